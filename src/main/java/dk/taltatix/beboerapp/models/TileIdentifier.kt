/*
 * Lists the tiles the app knows, pairing each with an integer value. Gson reads and writes each
 * constant by the string in its SerializedName, which matches the constant's own name, not by that
 * integer.
 */
package dk.taltatix.beboerapp.models

import com.google.gson.annotations.SerializedName

/**
 * value runs from 0 to 21 in declaration order, so each constant's value equals its ordinal, but
 * Gson never uses it.
 */
enum class TileIdentifier (val value: Int) {
    @SerializedName("LatestTask")
    LatestTask(0),
    @SerializedName("CreateTask")
    CreateTask(1),
    @SerializedName("MyTasks")
    MyTasks(2),
    @SerializedName("Messages")
    Messages(3),
    @SerializedName("Contact")
    Contact(4),
    @SerializedName("Documents")
    Documents(5),
    @SerializedName("Profile")
    Profile(6),
    @SerializedName("Economy")
    Economy(7),
    @SerializedName("SelfService")
    SelfService(8),
    /**
     * Constants from here on carry another tile's name as a prefix plus an underscore, and their
     * JSON names keep that spelling exactly.
     */
    @SerializedName("SelfService_MyApplications")
    SelfService_MyApplications(9),
    @SerializedName("SelfService_Termination")
    SelfService_Termination(10),
    @SerializedName("SelfService_Installations")
    SelfService_Installations(11),
    @SerializedName("SelfService_Parabole")
    SelfService_Parabole(12),
    @SerializedName("SelfService_Dog")
    SelfService_Dog(13),
    @SerializedName("SelfService_Cat")
    SelfService_Cat(14),
    @SerializedName("SelfService_OtherAnimals")
    SelfService_OtherAnimals(15),
    @SerializedName("Economy_LeaseRent")
    Economy_LeaseRent(16),
    @SerializedName("Economy_AccountOverview")
    Economy_AccountOverview(17),
    @SerializedName("Economy_LaundryConsumption")
    Economy_LaundryConsumption(18),
    @SerializedName("Economy_LeaseMaintenance")
    Economy_LeaseMaintenance(19),
    @SerializedName("SelfService_Complaint")
    SelfService_Complaint(20),
    /**
     * This JSON name uses the plural Complaints_List, unlike SelfService_Complaint above, so input
     * must match it exactly to map here.
     */
    @SerializedName("SelfService_Complaints_List")
    SelfService_Complaints_List(21)

}
