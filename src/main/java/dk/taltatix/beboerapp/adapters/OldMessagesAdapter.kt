package dk.taltatix.beboerapp.adapters

import android.graphics.Typeface

import dk.taltatix.beboerapp.models.core.Message

/**
 * Messages that have been read.
 */
class OldMessagesAdapter(adapterOnClick: (Message) -> Unit) : NewMessagesAdapter(Typeface.NORMAL, adapterOnClick)
