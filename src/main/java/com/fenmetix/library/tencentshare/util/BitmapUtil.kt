/*
 * Stateless companion helpers: load a bitmap from a file path, encode a bitmap as JPEG bytes, and
 * build a transaction string stamped with the current time.
 */
package com.fenmetix.library.tencentshare.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import java.io.ByteArrayOutputStream

class BitmapUtil {
    companion object {
        fun createBitmap(path: String?) = try {
            BitmapFactory.decodeFile(path)
        } catch (e: Exception) {
            null
        }

        /**
         * Encodes at JPEG quality 100 and then recycles the bitmap, so callers must not use it
         * afterwards; returns null only if recycle or close throws.
         */
        fun bmpToByteArray(bitmap: Bitmap): ByteArray? {
            val output = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
            val result = output.toByteArray()
            try {
                bitmap.recycle()
                output.close()
                return result
            } catch (e: Exception) {
                Log.e("SuperSDK", e.toString())
            }
            return null
        }

        /**
         * A type of "img" gives "img" followed by the epoch-millis digits; a null type gives the
         * digits alone.
         */
        fun buildTransaction(type: String?): String {
            return if (type == null) System.currentTimeMillis().toString()
            else type + System.currentTimeMillis()
        }
    }

}
