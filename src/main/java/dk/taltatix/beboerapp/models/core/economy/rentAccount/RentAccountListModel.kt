/*
 * Names an ArrayList of RentAccountModel as its own concrete list type.
 */
package dk.taltatix.beboerapp.models.core.economy.rentAccount

class RentAccountListModel : ArrayList<RentAccountModel>()
