/*
 * Declares DogApplication as a class with no properties or methods.
 */
package dk.taltatix.beboerapp.models.core.selfservice

class DogApplication
