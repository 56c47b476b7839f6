package dk.taltatix.beboerapp.helpers

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File

class FileHelper {
    companion object {
        /**
         * The file path behind a content uri. When the provider has no readable file, as document
         * providers do, the content is copied into the cache under its display name and that
         * path is returned. Null when the uri cannot be read.
         */
        fun getRealPathFromUri(context: Context, uri: Uri): String? {
            return try {
                var name = "attachment"
                context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                        val path = if (dataIndex != -1) cursor.getString(dataIndex) else null
                        if (!path.isNullOrBlank() && File(path).canRead()) return path

                        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (nameIndex != -1) name = cursor.getString(nameIndex) ?: name
                    }
                }

                val file = File(context.cacheDir, name)
                val input = context.contentResolver.openInputStream(uri) ?: return null
                input.use { file.outputStream().use { output -> it.copyTo(output) } }
                file.path
            } catch (ex: Exception) {
                null
            }
        }

        // From the url's file extension, e.g. "image/jpeg" for ".jpg"; null when it has none
        fun getMimeType(url: String): String? {
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            if (extension.isNullOrEmpty()) return null
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
        }
    }
}
