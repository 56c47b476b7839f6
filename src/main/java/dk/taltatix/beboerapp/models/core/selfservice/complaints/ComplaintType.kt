/*
 * Complaint kinds; Gson matches JSON type values to these exact names.
 */
package dk.taltatix.beboerapp.models.core.selfservice.complaints

enum class ComplaintType {
    None,
    Neighbor
}
