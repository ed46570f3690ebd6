/*
 * Stores the chosen MyCard area and the time it was chosen in one SharedPrefsUtil file. setArea
 * and setChoiceAreaTime record a choice, judgeTimeout decides whether it has expired, and clear
 * wipes the whole file.
 */
package com.fenmetix.opensdk.mycard

import android.content.Context
import com.fenmetix.libopensdk.util.SharedPrefsUtil

object MyCardAreaUtil {

    fun setArea(context: Context, area: String) {
        SharedPrefsUtil.putString(context, MyCardKeys.MY_CARD_AREA_FILE, MyCardKeys.MY_CARD_AREA, area)
    }

    fun getArea(context: Context): String {
        return SharedPrefsUtil.getString(context, MyCardKeys.MY_CARD_AREA_FILE, MyCardKeys.MY_CARD_AREA,"")
    }

    fun setChoiceAreaTime(context: Context) {
        SharedPrefsUtil.putLong(context, MyCardKeys.MY_CARD_AREA_FILE, MyCardKeys.MY_CARD_CHOICE_TIME,System.currentTimeMillis())
    }

    fun clear(context: Context){
        SharedPrefsUtil.clear(context,MyCardKeys.MY_CARD_AREA_FILE)
    }

    /**
     * With no stored time the default 0 is used, so any timeout shorter than the time since the
     * epoch reports true, for example on a fresh install.
     */
    fun judgeTimeout(context: Context, timeoutTime: Long): Boolean {
        val lastTime = SharedPrefsUtil.getLong(context, MyCardKeys.MY_CARD_AREA_FILE, MyCardKeys.MY_CARD_CHOICE_TIME, 0)
        val currentTime = System.currentTimeMillis()
        return currentTime > lastTime + timeoutTime
    }
}
