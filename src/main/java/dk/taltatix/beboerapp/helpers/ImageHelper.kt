package dk.taltatix.beboerapp.helpers

import dk.taltatix.beboerapp.utils.CoreAppService

class ImageHelper {
    companion object {
        /**
         * Attachment urls are paths on the API host. The shared Picasso client sends no
         * Authorization header, so the jwt goes in the query. Full urls keep their host.
         */
        fun createImageUrl(url: String): String {
            val address = if (url.startsWith("http")) url else CoreAppService.instance.baseAddress + url
            val separator = if (address.contains("?")) "&" else "?"
            return "$address${separator}jwt=${CoreAppService.instance.jwt}"
        }
    }
}
