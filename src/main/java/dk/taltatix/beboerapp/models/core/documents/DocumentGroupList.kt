/*
 * Names an ArrayList of DocumentGroupModel as its own concrete list type.
 */
package dk.taltatix.beboerapp.models.core.documents

import dk.taltatix.beboerapp.models.DocumentGroupModel

class DocumentGroupList : ArrayList<DocumentGroupModel>()
