/*
 * Gson fills Complaint.status by matching these exact constant names, case included.
 */
package dk.taltatix.beboerapp.models.core.selfservice.complaints

enum class ComplaintStatus {
    Created,
    Processed
}
