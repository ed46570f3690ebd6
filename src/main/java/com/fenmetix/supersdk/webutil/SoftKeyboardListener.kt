/*
 * Detects the soft keyboard opening and closing from changes in the height of the window's visible
 * display frame. The constructor records the starting height as both the maximum and the baseline,
 * then registers a global layout callback that reports jumps of more than 200 pixels from the
 * baseline. setListener builds an instance and attaches the receiver, without returning the
 * instance.
 */
package com.fenmetix.supersdk.webutil

import android.app.Activity
import android.graphics.Rect
import android.view.View

class SoftKeyboardListener(activity: Activity) {
    /**
     * Baseline for comparisons; it only moves when a show or hide is reported or when it was 0, so
     * changes of 200 or less never shift it.
     */
    var rootViewVisibleHeight = 0        //纪录根视图的显示高度
    var rootViewMaxHeight = 0
    private var onSoftKeyboardChangeListener: OnSoftKeyboardChangeListener? = null

    interface OnSoftKeyboardChangeListener {
        fun keyboardShow(rootHeight: Int, keyboardHeight : Int)
        fun keyboardHide(rootHeight: Int, keyboardHeight : Int)
    }

    private val rootView: View

    init {
        //获取activity的根视图
        rootView = activity.window.decorView
        val rect = Rect()
        rootView.run {
            getWindowVisibleDisplayFrame(rect)
            rootViewMaxHeight = (rect.bottom - rect.top)
            rootViewVisibleHeight = rootViewMaxHeight
        }
        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            //获取当前根视图在屏幕上显示的大小
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val visibleHeight = r.bottom - r.top
            // If the constructor measured 0, the first layout pass sets the baseline instead of
            // being treated as a keyboard change.
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight
                return@addOnGlobalLayoutListener
            }
            //根视图显示高度没有变化，可以不用处理
            if (rootViewVisibleHeight == visibleHeight) {
                return@addOnGlobalLayoutListener
            }else if(visibleHeight > rootViewMaxHeight){ //高于初始最大高度时不处理
                return@addOnGlobalLayoutListener
            }
            //根视图显示高度变小超过200，可以看作软键盘显示了
            if (rootViewVisibleHeight - visibleHeight > 200) {
                // Show reports the old baseline and the shrink; for example, a baseline of 2000
                // and a visible height of 1200 gives keyboardShow(2000, 800).
                onSoftKeyboardChangeListener?.keyboardShow(rootViewVisibleHeight,rootViewVisibleHeight - visibleHeight)
                rootViewVisibleHeight = visibleHeight
                return@addOnGlobalLayoutListener
            }

            //根视图显示高度变大超过200，可以看作软键盘隐藏了
            if (visibleHeight - rootViewVisibleHeight > 200) {
                // Hide reports the new height and the growth, so going from 1200 back to 2000
                // gives keyboardHide(2000, 800).
                onSoftKeyboardChangeListener?.keyboardHide(visibleHeight,visibleHeight - rootViewVisibleHeight)
                rootViewVisibleHeight = visibleHeight
                return@addOnGlobalLayoutListener
            }
        }
    }

    companion object {
        fun setListener(
            activity: Activity,
            onSoftKeyboardChangeListener: OnSoftKeyboardChangeListener
        ) {
            SoftKeyboardListener(activity).apply {
                this.onSoftKeyboardChangeListener = onSoftKeyboardChangeListener
            }
        }
    }
}
