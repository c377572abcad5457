package br.linx.dmscore.util.print

import android.content.Context
import android.view.View
import java.io.File
import java.io.FileInputStream

object PrintPDFUtil {

    private val CABECALHO_PDF = "%PDF".toByteArray(Charsets.US_ASCII)

    /**
     * Tells callback whether file is a real PDF (not empty and starting with "%PDF"), passing
     * the file along. view is the screen the print starts from.
     */
    @JvmStatic
    fun validPdf(context: Context, view: View, file: File, callback: (Boolean, File) -> Unit) {
        callback(file.length() > 0 && comecaComCabecalhoPdf(file), file)
    }

    private fun comecaComCabecalhoPdf(file: File): Boolean {
        val cabecalho = ByteArray(CABECALHO_PDF.size)
        val lidos = FileInputStream(file).use { it.read(cabecalho) }
        return lidos == cabecalho.size && cabecalho.contentEquals(CABECALHO_PDF)
    }
}
