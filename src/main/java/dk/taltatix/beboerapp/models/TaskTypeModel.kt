/*
 * Declares TaskTypeModel as a class with no properties or methods.
 */
package dk.taltatix.beboerapp.models

class TaskTypeModel
