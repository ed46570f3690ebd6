/*
 * Holds string constants for the MyCard flow: the preference file and its keys, the two area
 * values the choice dialog returns, and version and SDK-type markers.
 */
package com.fenmetix.opensdk.mycard

class MyCardKeys {
    companion object{
        const val MY_CARD_AREA_FILE = "myCard_area_file"
        const val MY_CARD_AREA = "area"
        const val MY_CARD_CHOICE_TIME = "time"
        const val AUTH_CODE = "auth_code"
        const val MY_CARD_TW = "tw"
        const val MY_CARD_NO_TW = "other"
        const val SANDBOX: String = "SandBoxMode"
        const val PLATFORM_VERSION: String = "1.0"

        const val ANDROID_SDK = "1"
        const val WEB_SDK = "2"
    }
}
