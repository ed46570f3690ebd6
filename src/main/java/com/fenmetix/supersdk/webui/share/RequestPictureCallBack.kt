package com.fenmetix.supersdk.webui.share

import android.graphics.Bitmap

/** Result of OkHttpUtil.getPicture, called on an OkHttp worker thread. */
interface RequestPictureCallBack {
    fun onSuccess(bitmap: Bitmap)
    fun onFailed()
}
