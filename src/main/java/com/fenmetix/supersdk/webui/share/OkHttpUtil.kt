/*
 * Downloads an image over HTTP with one shared OkHttp client, decodes it into a Bitmap and reports
 * the result through RequestPictureCallBack. A usable url is enqueued, so onSuccess or onFailed
 * run later on an OkHttp background thread. A null or empty url calls onFailed at once on the
 * caller's thread.
 */
package com.fenmetix.supersdk.webui.share

import android.content.Context
import android.graphics.BitmapFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

object OkHttpUtil {
    private val okhttpClient = OkHttpClient.Builder()
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    fun getPicture(context: Context, url: String?, requestPictureCallBack: RequestPictureCallBack) {
        if (!url.isNullOrEmpty()) {
            val request: Request = Request.Builder().get().url(url).build()
            okhttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    requestPictureCallBack.onFailed()
                }

                override fun onResponse(call: Call, response: Response) {
                    // The whole body is read into memory before the status is checked.
                    val bytes = response.body?.bytes()
                    val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                    // A non-2xx response fails even if its body decodes, and so does a 2xx body
                    // that BitmapFactory cannot decode.
                    if (!response.isSuccessful || bitmap == null) {
                        requestPictureCallBack.onFailed()
                    } else {
                        requestPictureCallBack.onSuccess(bitmap)
                    }
                }
            })
        } else {
            requestPictureCallBack.onFailed()
        }
    }
}
