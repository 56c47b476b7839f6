/*
 * Holds boolean visibility flags that Gson reads from JSON, split into one group for a contact and
 * one for a parent contact. Each property is bound by @SerializedName to a key spelled exactly
 * like it, so renaming a Kotlin property keeps the JSON key unchanged. As a data class, two
 * instances are equal only when every flag matches.
 */
package dk.taltatix.beboerapp.models.core.settings

import com.google.gson.annotations.SerializedName

/**
 * The groups differ: only the contact group has a title flag, and only the parent group has name,
 * note and extra-note flags.
 */
data class ContactSettings(
    @SerializedName("showContactAddress")
    val showContactAddress: Boolean,

    @SerializedName("showContactEmail")
    val showContactEmail: Boolean,

    @SerializedName("showContactUrl")
    val showContactUrl: Boolean,

    @SerializedName("showContactImage")
    val showContactImage: Boolean,

    @SerializedName("showContactPhone")
    val showContactPhone: Boolean,

    @SerializedName("showContactMobile")
    val showContactMobile: Boolean,

    @SerializedName("showContactWorkPhone")
    val showContactWorkPhone: Boolean,

    @SerializedName("showContactPrivatePhone")
    val showContactPrivatePhone: Boolean,

    @SerializedName("showContactTitle")
    val showContactTitle: Boolean,

    @SerializedName("showContactOfficeHours")
    val showContactOfficeHours: Boolean,

    @SerializedName("showParentContactAddress")
    val showParentContactAddress: Boolean,

    @SerializedName("showParentContactEmail")
    val showParentContactEmail: Boolean,

    @SerializedName("showParentContactUrl")
    val showParentContactUrl: Boolean,

    @SerializedName("showParentContactExtraNote")
    val showParentContactExtraNote: Boolean,

    @SerializedName("showParentContactImage")
    val showParentContactImage: Boolean,

    @SerializedName("showParentContactName")
    val showParentContactName: Boolean,

    @SerializedName("showParentContactNote")
    val showParentContactNote: Boolean,

    @SerializedName("showParentContactOfficeHours")
    val showParentContactOfficeHours: Boolean,

    @SerializedName("showParentContactPhone")
    val showParentContactPhone: Boolean,

    @SerializedName("showParentContactMobile")
    val showParentContactMobile: Boolean,

    @SerializedName("showParentContactWorkPhone")
    val showParentContactWorkPhone: Boolean,

    @SerializedName("showParentContactPrivatePhone")
    val showParentContactPrivatePhone: Boolean,
)
