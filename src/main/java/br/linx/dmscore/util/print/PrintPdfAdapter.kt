/*
 * Hands an existing PDF file to the Android print framework without rendering anything. onLayout
 * names the document and reports it as a document with no page count. onWrite copies the file's
 * bytes into the destination the framework provides. onFinish passes the end of the job on to the
 * caller's Runnable.
 */
package br.linx.dmscore.util.print

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Prints an existing PDF file as it is. nome is the document's name in the print job;
 * onFinish runs when the print framework is done with the document.
 */
class PrintPdfAdapter(
    private val file: File,
    private val nome: String,
    private val onFinish: Runnable
) : PrintDocumentAdapter() {

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal,
        callback: LayoutResultCallback,
        extras: Bundle?
    ) {
        if (cancellationSignal.isCanceled) {
            callback.onLayoutCancelled()
            return
        }
        val info = PrintDocumentInfo.Builder(nome)
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .build()
        // Passing true marks the content as changed, so the framework goes on to call onWrite.
        callback.onLayoutFinished(info, true)
    }

    override fun onWrite(
        pages: Array<out PageRange>?,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback
    ) {
        try {
            // use closes both streams even when the copy fails. Any exception, such as a missing
            // file, is reported through onWriteFailed with its message.
            FileInputStream(file).use { entrada ->
                FileOutputStream(destination.fileDescriptor).use { saida ->
                    entrada.copyTo(saida)
                }
            }
            // The whole file is always copied, so all pages are reported whatever range was asked
            // for.
            callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (e: Exception) {
            callback.onWriteFailed(e.message)
        }
    }

    override fun onFinish() {
        super.onFinish()
        // The caller's Runnable runs after the framework's own onFinish.
        onFinish.run()
    }
}
