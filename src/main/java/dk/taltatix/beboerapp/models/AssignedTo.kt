/*
 * Declares an empty class with no properties or methods.
 */
package dk.taltatix.beboerapp.models

class AssignedTo
