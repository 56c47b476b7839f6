/*
 * Declares LeaseAccountOverviewModel as a class with no properties or methods.
 */
package dk.taltatix.beboerapp.models.economy

class LeaseAccountOverviewModel
