/*
 * Gathers a new neighbor complaint: neighbor and complainant details, incident, consent and files
 * as strings. Every property is var, so values can change after construction.
 */
package dk.taltatix.beboerapp.models.core.selfservice.complaints

data class CreateNeighborComplaint(
    var neighborCity: String,
    var neighborPostalCode: String,
    var neighborAddress: String,
    var neighborName: String,
    var processingOfPersonalDataConsent: Boolean,
    var relatedCaseNumber: String,
    var description: String,
    var email: String,
    var phone: String,
    var city: String,
    var postalCode: String,
    var address: String,
    var name: String,
    var incidentTimestamp: String,
    var incidentLocation: String,
    var witnessDescription: String,

    var files: List<String>
)
