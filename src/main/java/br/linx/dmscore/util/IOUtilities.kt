package br.linx.dmscore.util

import android.content.Context
import android.util.Log

object IOUtilities {

    /**
     * Writes mensagem to the Android log, tagged with the calling screen's class name.
     */
    @JvmStatic
    fun logger(context: Context, mensagem: String) {
        Log.i(context.javaClass.simpleName, mensagem)
    }
}
