/*
 * Shrinks an image from a content URI and saves it to a file as PNG. It reads the source twice:
 * the first pass reads only the size to choose a sample factor, and the second decodes the pixels
 * at that factor.
 */
package com.github.symerio.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

internal fun copyImageToFile(appContext: Context, uri: Uri, target: File) {
    val stream = appContext.contentResolver.openInputStream(uri) ?: error("cannot open image")
    stream.use { boundsInput ->
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated. This pass consumes the stream, so a second stream is opened below.
        BitmapFactory.decodeStream(boundsInput, null, bounds)
        val maxDim = 1440
        // Halve the sample size until the decoded width fits within maxDim
        var sample = 1
        // The factor doubles, using integer division. For example, a width of 4000 gives 4000,
        // then 2000, then 1000, so the loop stops at 4.
        while (bounds.outWidth / sample > maxDim) sample *= 2
        stream.close()

        val second = appContext.contentResolver.openInputStream(uri) ?: error("cannot open image")
        second.use { input ->
            val opts = BitmapFactory.Options().apply { inSampleSize = sample }
            val bitmap = BitmapFactory.decodeStream(input, null, opts) ?: error("decode failed")
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            bitmap.recycle()
        }
    }
}
