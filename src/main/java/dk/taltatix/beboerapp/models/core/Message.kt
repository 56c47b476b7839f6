/*
 * Represents one message that Gson reads from JSON, and also implements Parcelable and
 * Serializable so it can be passed through an Android Parcel or a Java object stream.
 * writeToParcel and CREATOR must handle the fields in the same order, because a Parcel is read
 * back in sequence with no keys.
 */
package dk.taltatix.beboerapp.models.core

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

data class Message (
        @SerializedName("id")
        val id: Int,
        @SerializedName("isRead")
        var isRead: Boolean,
        @SerializedName("messageId")
        val messageId: Int,
        @SerializedName("senderName")
        val senderName: String,
        @SerializedName("text")
        val text: String,
        @SerializedName("timestamp")
        val timestamp: Date,
        @SerializedName("title")
        val title: String

) : Parcelable, Serializable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        // The Boolean is stored as the Int 1 or 0, and createFromParcel treats any nonzero value
        // as true.
        out.writeInt(if (isRead) 1 else 0)
        out.writeInt(messageId)
        out.writeString(senderName)
        out.writeString(text)
        // Date is written with Java serialization, so the creator casts the result of
        // readSerializable back to Date.
        out.writeSerializable(timestamp)
        out.writeString(title)
    }


    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Message> = object : Parcelable.Creator<Message> {

            // Reads in exactly the write order, and !! turns a null string into a
            // NullPointerException because these properties are non-null.
            override fun createFromParcel(parcel: Parcel) = Message(
                    id = parcel.readInt(),
                    isRead = parcel.readInt() != 0,
                    messageId = parcel.readInt(),
                    senderName = parcel.readString()!!,
                    text = parcel.readString()!!,
                    timestamp = parcel.readSerializable() as Date,
                    title = parcel.readString()!!)

            // The returned array has the requested size but holds only nulls until its slots are
            // filled.
            override fun newArray(size: Int): Array<Message?> = arrayOfNulls(size)
        }
    }

}
