/*
 * Static helpers for a web view: immersive full screen for a window, web view size from a
 * "width,height" string relative to the physical display, a signed and encoded query parameter for
 * a web URL, and saving a downloaded image to app-specific external storage. The methods share no
 * state.
 */
package com.fenmetix.supersdk.webutil

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.fenmetix.libsupersdk.manager.DataManager
import com.fenmetix.libsupersdk.util.Base64Util
import com.fenmetix.libsupersdk.util.JSONUtil
import com.fenmetix.libsupersdk.util.LogUtil

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.HashMap

import kotlin.math.roundToInt

class WebViewUtil {

    companion object {

        /**
         * decorView 全屏
         */
        fun fullscreen(window: Window?) {
            // Cutout mode needs API 28, so older devices only get the system UI flags below.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = window?.attributes?.apply {
                    layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
                window?.attributes = lp
            }
            // 隐藏虚拟导航栏
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            // 系统UI可见性变化时重新设置为沉浸式全屏
            if (window != null) {
                // The listener reapplies the full immersive sticky flag set whenever the system UI
                // visibility changes, so the single flag set just above is only the starting
                // state.
                window.decorView?.setOnSystemUiVisibilityChangeListener {
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                }
            }
        }

        /**
         * 获取对应的webView背景尺寸
         * @param backgroundSize 对应字符串
         */
        fun setWebViewSize(backgroundSize: String?, activity: Activity): Pair<Int, Int> {
            // getRealSize includes system decorations, so fractions are taken of the whole
            // physical screen.
            val point = Point()
            activity.windowManager.defaultDisplay.getRealSize(point)
            var realWidth = point.x
            var realHeight = point.y
            //默认的长宽为宽高的0.75
            var w = (realWidth * 0.75).toInt()
            var h = (realHeight * 0.75).toInt()
            if (!backgroundSize.isNullOrEmpty()) {
                val sizes = backgroundSize.split(',')
                // Anything other than exactly two parts keeps the 75% defaults; a parse failure on
                // the second part keeps the width already computed from the first.
                if (sizes.size == 2) {
                    try {
                        w = dealWithSize(sizes[0].toDouble(), realWidth)
                        h = dealWithSize(sizes[1].toDouble(), realHeight)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        LogUtil.d("传入背景宽高出错")
                    }
                }
            }
            return Pair(w, h)
        }

        /**
         * Below 1 the input is a fraction of realSize and above 1 it is pixels; with realSize
         * 1080, 0.5 gives 540, 1.0 gives 1080 and 600 stays 600, negatives fall back to 75%, and
         * NaN matches no branch and gives 0.
         */
        private fun dealWithSize(inputSize: Double, realSize: Int): Int {
            return when {
                inputSize < 0 -> (realSize * 0.75).roundToInt()
                inputSize < 1.0 -> (realSize * inputSize).roundToInt()
                inputSize == 1.0 -> realSize
                inputSize > 1 -> inputSize.roundToInt()
                else -> 0
            }
        }

        /** 重新组合weburl参数
         *
         */
        fun dealWithUrl(url: String?, data: Map<String, String>): String {
            val map = HashMap<String, String>()
            map["platform"] = "ANDROID"
            map["channel_id"] = DataManager.getInstance().appChannelId
            map["supersdk_uid"] = DataManager.getInstance().curUID
            map["game_id"] = DataManager.getInstance().appId
            map["timestamp"] = System.currentTimeMillis().div(1000).toString()
            // Caller entries are added last, so they replace any default key with the same name.
            map.putAll(data)
            // The signature covers every entry collected so far and is stored after signing, so
            // "sign" itself is not part of its input.
            val sign = WebEncryptUtil.generateSign(map, "YOUR_SIGN_KEY").lowercase()
            map["sign"] = sign
            val json = JSONUtil.mapToJsonStr(map)
            // Swapping these characters and dropping padding gives URL-safe Base64 that can go in
            // a query string without escaping.
            val encode = Base64Util.encode(json).replace("+", "-").replace("/", "_").replace("=", "")
            return if (url?.contains("?") == true) {
                //如果当前已经有其他参数了
                "$url&d=$encode"
            } else {
                "$url?d=$encode"
            }
        }

        /**
         * 保存获取的图片到本地
         */
        fun writeFile(context: Context, inputStream: InputStream): String? {
            // Every call writes the same webshare.png, replacing any earlier file.
            val filePath = context.getExternalFilesDir("share")?.absolutePath
            val file = File("$filePath/webshare.png")
            if (file.exists()) {
                file.delete()
            }
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(file)
                var len: Int
                val buffer = ByteArray(1024 * 10)
                // Copies in 10 KB chunks until read returns -1.
                while (inputStream.read(buffer).also { len = it } != -1) {
                    fos.write(buffer, 0, len)
                }
                // The path is returned only after the whole stream is copied; either caught
                // exception falls through to null.
                return file.absolutePath
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    // This also closes the caller's stream, so the caller must not reuse it.
                    inputStream.close()
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return null
        }

        /**
         * 文件路径是否存在
         */
        fun fileExist(filePath: String?): Boolean {
            // A null or empty path counts as missing without touching the file system.
            return !filePath.isNullOrEmpty() && File(filePath).exists()
        }
    }

}
