package dk.taltatix.beboerapp.ui.document

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dk.taltatix.beboerapp.models.DocumentGroupModel
import dk.taltatix.beboerapp.models.DocumentModel
import dk.taltatix.beboerapp.models.core.documents.Document

/**
 * Shared by the document screens, so a document marked as read is shown as read in the lists too.
 */
class DocumentsViewModel : ViewModel() {
    val documentData = MutableLiveData<DocumentData>()
    val searchDocumentData = MutableLiveData<ArrayList<Document>>()

    class DocumentData(
        val Documents: ArrayList<DocumentModel>,
        val DocumentGroups: ArrayList<DocumentGroupModel>
    )
}
