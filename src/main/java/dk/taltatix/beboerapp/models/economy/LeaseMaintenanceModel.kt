/*
 * Declares LeaseMaintenanceModel as a class with no properties or methods.
 */
package dk.taltatix.beboerapp.models.economy

class LeaseMaintenanceModel
