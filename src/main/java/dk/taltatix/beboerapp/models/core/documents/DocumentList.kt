/*
 * Names an ArrayList of Document as its own concrete list type.
 */
package dk.taltatix.beboerapp.models.core.documents

class DocumentList : ArrayList<Document>()
