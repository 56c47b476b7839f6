package dk.taltatix.beboerapp.models.core.selfservice

/**
 * Gson matches constants by name.
 */
enum class ApplicationType {
    SatelliteDish,
    Dog,
    Cat,
    OtherAnimals,
    Installation
}
