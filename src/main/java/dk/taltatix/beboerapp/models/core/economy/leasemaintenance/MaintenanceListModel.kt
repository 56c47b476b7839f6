/*
 * Names an ArrayList of MaintenanceModel as its own concrete list type.
 */
package dk.taltatix.beboerapp.models.core.economy.leasemaintenance

class MaintenanceListModel : ArrayList<MaintenanceModel>()
