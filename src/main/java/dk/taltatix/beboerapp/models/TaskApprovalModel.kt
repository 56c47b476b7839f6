/*
 * Declares TaskApprovalModel as a class with no properties or methods.
 */
package dk.taltatix.beboerapp.models

class TaskApprovalModel
