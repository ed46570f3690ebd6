/*
 * Keeps the init configuration in one process-wide object and turns its sign-in, pay and pay-UI
 * lists into entries saved in SignInRepository, PayTypeInfoRepository and PayUITypeInfoRepository.
 * setInitConfig must run before the getters have anything to return. Until then, or when a nested
 * section is missing, the getters return null, and getSuperLoginMode returns false. Each
 * configured name must pass two filters. First comes a per-name switch read through
 * AndroidUtil.getAppMetaData. Then comes an exact-case match in a when table that maps the name to
 * string, drawable and type constants. A sample payload and a main function at the end feed that
 * payload straight into InitHandler.
 */
package com.fenmetix.libopensdk.repository

import android.app.Activity

import com.fenmetix.libopensdk.api.InitHandler
import com.fenmetix.libopensdk.base.R
import com.fenmetix.libopensdk.constant.ApiType
import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.model.PayTypeInfo
import com.fenmetix.libopensdk.model.PayUITypeInfo
import com.fenmetix.libopensdk.model.SignInInfo
import com.fenmetix.libopensdk.util.AndroidUtil
import com.fenmetix.libopensdk.util.LogUtil

/**
 * desc: 初始化配置Repository
 */
object InitConfigRepository {
    /**
     * Replaced as a whole by setInitConfig and null until the first call. Passing null sends every
     * getter back to null, but nothing in this object removes entries already saved in the
     * repositories.
     */
    private var initConfig: InitConfig? = null

    /**
     * Stores the config before parsing it, so the getters already see the new config while the
     * repositories are being filled. The Activity is used only for the switch lookups. Whether a
     * second call duplicates repository entries depends on how those repositories save.
     */
    fun setInitConfig(activity: Activity, initConfig: InitConfig?) {
        this.initConfig = initConfig
        parseSignInAndPay(activity, initConfig)
    }

    /**
     * This getter and the ones below read one section of the stored config through safe calls.
     * Each returns the stored object itself, or null if the config or any level on the path is
     * missing.
     */
    fun getContractConfig(): ContractConfig? {
        return initConfig?.initMap?.contractConfig
    }

    fun getUserCenterConfig(): UserCenterConfig? {
        return initConfig?.initMap?.userCenter
    }

    fun getUserCenterSwitch(): UserCenterSwitch? {
        return initConfig?.initMap?.userCenterSwitch
    }

    fun getPayCenterCountrySwitch(): PayCenterCountrySwitch? {
        return initConfig?.initMap?.payCenterCountrySwitch
    }

    fun getCountryList(): List<Country>? {
        return initConfig?.country
    }

    /**
     * Returns null only when the config or its country list is null. An index outside the list
     * throws IndexOutOfBoundsException from List.get instead of returning null.
     */
    fun getCountryByIndex(index: Int): Country? {
        return initConfig?.country?.get(index)
    }

    fun getMyCardConfig(): MyCardConfig? {
        return initConfig?.initMap?.payConfig?.myCardConfig
    }

    /**
     * Uses the nullable-String toBoolean, so only a value equal to "true" (case ignored) gives
     * true. A missing section, null, or text such as "1" or "yes" gives false.
     */
    fun getSuperLoginMode(): Boolean {
        return initConfig?.initMap?.signInConfig?.superLoginMode.toBoolean()
    }

    /**
     * Returns the raw string with no conversion, so callers decide how to read it. It is null when
     * the config or the sign-in section is missing.
     */
    fun isFirstLoginAutoGuest(): String? {
        return initConfig?.initMap?.signInConfig?.firstLoginAutoGuest
    }

    /**
     * 解析登录方式和支付方式
     */
    private fun parseSignInAndPay(activity: Activity, initConfig: InitConfig?) {
        // Walks the configured sign-in names in list order and saves each one that getSignInInfo
        // maps, so the save order follows the config. A name with no branch or with its switch off
        // gives null and is skipped.
        val signIn = initConfig?.initMap?.signInConfig?.types
        signIn?.forEach {
            val signInType = getSignInInfo(activity, it)
            signInType?.let { type ->
                SignInRepository.save(type)
            }
        }

        // Uses the same pattern for pay platforms. A name such as "WeChat" has no branch in
        // getPayTypeInfo, so it produces null and is never saved.
        val pay = initConfig?.initMap?.payConfig?.platform
        pay?.forEach {
            val payType = getPayTypeInfo(activity, it)
            payType?.let { type ->
                PayTypeInfoRepository.save(type)
            }
        }

        val payUiConfig = initConfig?.initMap?.payUIConfig
        val payLabel = payUiConfig?.payLabel
        // payLabel drives the loop, and payPlatform, extendParam and extendIcon are read at the
        // same index as parallel lists. For example, label index 2 pairs with payPlatform[2] and
        // extendParam[2]. A list that is missing yields "" at every index. A list that is present
        // but shorter than payLabel makes get(i) throw.
        payLabel?.forEachIndexed { i, it ->
            val platform = payUiConfig?.payPlatform?.get(i) ?: ""
            val payParam = payUiConfig?.extendParam?.get(i) ?: ""
            val extendIcon = payUiConfig?.extendIcon?.get(i) ?: ""
            // The label serves as the type for both the switch and the when match. The platform,
            // parameter and icon strings pass through unchanged, with the icon string landing in
            // the payText parameter.
            val payUIType = getPayUITypeInfo(activity, it, platform, payParam, extendIcon)
            payUIType?.let { type ->
                PayUITypeInfoRepository.save(type)
            }
        }
    }

    /**
     * 根据登录类型配置具体ui信息
     */
    private fun getSignInInfo(activity: Activity, type: String): SignInInfo? {
        // A known name still returns null unless its switch reads "true". The switch is checked
        // before the when, so the lookup also runs for names that have no branch.
        if (!isSwitchedOn(activity, type)) return null
        // Matching is exact and case-sensitive, so "google" or "LINE" falls to else. Guest, HuaWei
        // and Google set textColor explicitly, while the other branches leave it to the SignInInfo
        // default.
        when (type) {
            "Guest" -> {
                return SignInInfo(
                    UIPageType.GUEST,
                    type,
                    R.string.opensdk_sign_in_guest,
                    R.drawable.opensdk_sign_in_guest,
                    R.drawable.opensdk_sign_in_guest,
                    R.drawable.opensdk_other_back_grey,
                    textColor = R.color.opensdk_text_black,
                )
            }
            "Facebook" -> {
                return SignInInfo(
                    UIPageType.FACEBOOK,
                    type,
                    R.string.opensdk_sign_in_facebook,
                    R.drawable.opensdk_sign_in_facebook,
                    R.drawable.opensdk_quick_login_facebook,
                    R.drawable.opensdk_other_back_blue,
                )
            }
            "HuaWei" -> {
                return SignInInfo(
                    UIPageType.HuaWei,
                    type,
                    R.string.opensdk_sign_in_huawei,
                    R.drawable.opensdk_sign_huawei,
                    R.drawable.opensdk_sign_huawei,
                    R.drawable.opensdk_other_back_grey,
                    textColor = R.color.opensdk_text_black,
                )
            }
            "PlayGames" -> {
                return SignInInfo(
                    UIPageType.PLAY_GAMES,
                    type,
                    R.string.opensdk_sign_in_play_games,
                    R.drawable.opensdk_sign_in_play_games,
                    R.drawable.opensdk_quick_login_play_games,
                    R.drawable.opensdk_other_back_light_green,
                )
            }
            "Google" -> {
                return SignInInfo(
                    UIPageType.GOOGLE,
                    type,
                    R.string.opensdk_sign_in_google,
                    R.drawable.opensdk_sign_in_google,
                    R.drawable.opensdk_quick_login_google,
                    R.drawable.opensdk_other_back_grey,
                    textColor = R.color.opensdk_text_black,
                )
            }
            "Twitter" -> {
                return SignInInfo(
                    UIPageType.TWITTER,
                    type,
                    R.string.opensdk_sign_in_twitter,
                    R.drawable.opensdk_sign_in_twitter,
                    R.drawable.opensdk_quick_login_twitter,
                    R.drawable.opensdk_other_back_cyan,
                )
            }
            "Line" -> {
                return SignInInfo(
                    UIPageType.LINE,
                    type,
                    R.string.opensdk_sign_in_line,
                    R.drawable.opensdk_sign_in_line,
                    R.drawable.opensdk_quick_login_line,
                    R.drawable.opensdk_other_back_green,
                )
            }
            "VK" ->{
                // Passes the literal "VK", which equals type inside this branch, so the stored
                // name matches what the other branches store.
                return SignInInfo(
                    UIPageType.VK,
                    "VK",
                    R.string.opensdk_sign_in_VK,
                    R.drawable.opensdk_sign_in_vk,
                    R.drawable.opensdk_quick_login_vk,
                    R.drawable.opensdk_other_back_vk,
                )
            }
            "Dynamic" -> {
                // The config name "Dynamic" maps to the MOBILE_CODE page type, so the stored name
                // and the page constant differ.
                return SignInInfo(
                    UIPageType.MOBILE_CODE,
                    type,
                    R.string.opensdk_sign_in_mobile_code,
                    R.drawable.opensdk_sign_in_mobile_code,
                    R.drawable.opensdk_quick_login_mobile,
                    R.drawable.opensdk_other_back_red,
                )
            }
            "EmailCode" -> {
                return SignInInfo(
                    UIPageType.EMAIL_CODE,
                    type,
                    R.string.opensdk_sign_in_email_code,
                    R.drawable.opensdk_sign_in_email,
                    R.drawable.opensdk_quick_login_email,
                    R.drawable.opensdk_other_back_yellow,
                )
            }
            else -> {
                return null
            }
        }
    }

    /**
     * 根据支付类型配置具体pay信息
     */
    private fun getPayTypeInfo(activity: Activity, type: String): PayTypeInfo? {
        // Applies the same gate as sign-in: the switch must read "true" for this type. The name
        // string stored in each PayTypeInfo equals the matched key, so it keeps the config's exact
        // spelling.
        if (!isSwitchedOn(activity, type)) return null
        when (type) {
            "GooglePlay" -> {
                return PayTypeInfo(
                    ApiType.GOOGLE_PAY,
                    R.string.opensdk_pay_google_play,
                    "GooglePlay",
                    R.drawable.opensdk_pay_googlepay
                )
            }
            "PayPal" -> {
                return PayTypeInfo(
                    ApiType.PAY_PAL,
                    R.string.opensdk_pay_pay_pal,
                    "PayPal",
                    R.drawable.opensdk_pay_paypal
                )
            }
            "MyCard" -> {
                return PayTypeInfo(
                    ApiType.MY_CARD,
                    R.string.opensdk_pay_mycard,
                    "MyCard",
                    R.drawable.opensdk_pay_mycard
                )
            }
            "Xsolla" -> {
                return PayTypeInfo(
                    ApiType.XSOLLA,
                    R.string.opensdk_pay_xsolla,
                    "Xsolla",
                    R.drawable.opensdk_pay_xsolla
                )
            }
            "AliPayOversea" -> {
                return PayTypeInfo(
                    ApiType.ALIPAYOVERSEA,
                    R.string.opensdk_pay_alipayoversea,
                    "AliPayOversea",
                    R.drawable.opensdk_pay_alipay
                )
            }
            "Ebanx" -> {
                return PayTypeInfo(
                    ApiType.EBANX,
                    R.string.opensdk_pay_ebanx,
                    "Ebanx",
                    R.drawable.opensdk_pay_ebanx
                )
            }
            "Coda" -> {
                return PayTypeInfo(
                    ApiType.CODA,
                    R.string.opensdk_pay_coda,
                    "Coda",
                    R.drawable.opensdk_pay_coda
                )
            }
            "WorldPay" -> {
                return PayTypeInfo(
                    ApiType.WORLDPAY,
                    R.string.opensdk_pay_worldpay,
                    "WorldPay",
                    R.drawable.opensdk_pay_worldpay
                )
            }
            "LanlaTia" -> {
                return PayTypeInfo(
                    ApiType.LANLATIA,
                    R.string.opensdk_pay_lanlatia,
                    "LanlaTia",
                    R.drawable.opensdk_pay_lanlatia
                )
            }
            else -> {
                return null
            }
        }
    }

    /**
     * 根据支付类型配置具体pay ui信息
     */
    private fun getPayUITypeInfo(
        activity: Activity,
        type: String,
        payType: String,
        payParam: String,
        payText: String
    ): PayUITypeInfo? {
        // 未配置开关时默认展示
        var showDefault = true
        // A null value makes info!! throw, and the empty catch absorbs it, leaving showDefault
        // true. An empty string also shows the entry. Otherwise only "true" (case ignored) shows
        // it, so "false" or "no" hides it. Unlike isSwitchedOn, a missing or failing lookup shows
        // the entry instead of hiding it.
        try {
            val info = AndroidUtil.getAppMetaData(activity, type)
            showDefault = if (info!!.isEmpty()) {
                true
            } else {
                info.toBoolean()
            }
        } catch (e: Exception) {
        }
        if (!showDefault) {
            // A hidden label is logged and skipped, so it never reaches PayUITypeInfoRepository.
            LogUtil.d("getPayUITypeInfo not show $type")
            return null
        }
        LogUtil.d("getPayUITypeInfo show text $payText")

        // The keys here are payLabel values, not platform names, and their case differs from the
        // keys in getPayTypeInfo: "paypal" here, "PayPal" there. Each key, including
        // "paysafeCrard", must match the config label exactly. Any other label returns null after
        // the show log above has already been written.
        when (type) {
            "paypal" -> {
                return PayUITypeInfo(
                    "paypal",
                    payType,
                    payParam,
                    payText,
                    R.drawable.opensdk_pay_paypal
                )
            }
            "xsolla" -> {
                return PayUITypeInfo(
                    "xsolla",
                    payType,
                    payParam,
                    payText,
                    R.drawable.opensdk_pay_xsolla
                )
            }
            "AliPayOversea" -> {
                return PayUITypeInfo(
                    "AliPayOversea",
                    payType,
                    payParam,
                    payText,
                    R.drawable.opensdk_pay_alipay
                )
            }

            //paysafecard
            "paysafeCrard" -> {
                return PayUITypeInfo(
                    "paysafeCrard",
                    payType,
                    payParam,
                    payText,
                    R.drawable.opensdk_pay_safecard
                )
            }

            //jcb
            "jcb" -> {
                return PayUITypeInfo(
                    "jcb",
                    payType,
                    payParam,
                    payText,
                    R.drawable.opensdk_pay_jcb
                )
            }

            //coda
            "Coda" -> {
                return PayUITypeInfo(
                    "Coda",
                    payType,
                    payParam,
                    payText,
                    R.drawable.opensdk_pay_coda
                )
            }

            //qiwi
            "qiwi" -> {
                return PayUITypeInfo(
                    "qiwi",
                    payType,
                    payParam,
                    payText,
                    R.drawable.opensdk_pay_qiwi
                )
            }

            //visa
            "visa" -> {
                return PayUITypeInfo(
                    "visa",
                    payType,
                    payParam,
                    payText,
                    R.drawable.opensdk_pay_visa
                )
            }

            //ebanx
            "Ebanx" -> {
                return PayUITypeInfo(
                    "Ebanx",
                    payType,
                    payParam,
                    payText,
                    R.drawable.opensdk_pay_ebanx
                )
            }
            //lanlatia
            "lanlatia" -> {
                return PayUITypeInfo(
                    "lanlatia",
                    payType,
                    payParam,
                    payText,
                    R.drawable.opensdk_pay_lanlatia
                )
            }
            //亚马逊
            "amazonPay" -> {
                return PayUITypeInfo(
                    "amazonPay",
                    payType,
                    payParam,
                    payText,
                    R.drawable.opensdk_pay_amazonpay
                )
            }
            //googlepay
            "googlePay" -> {
                return PayUITypeInfo(
                    "googlePay",
                    payType,
                    payParam,
                    payText,
                    R.drawable.opensdk_pay_googlepay
                )
            }
            else -> {
                return null
            }
        }
    }

    /**
     * 配置开关是否展示
     */
    private fun isSwitchedOn(activity: Activity, type: String): Boolean {
        // Defaults to off: any exception, a null value, or text other than "true" (case ignored)
        // returns false. So a type whose switch is not set is never turned into sign-in or pay
        // info.
        return try {
            AndroidUtil.getAppMetaData(activity, type).toBoolean()
        } catch (e: Exception) {
            false
        }
    }

}

/**
 * Sample init response used only by main. It holds a status, a time value, a country list of three
 * entries and an init_map of named switch sections, with spaces before and after the object.
 */
val json = "  {\n" +
        "    \"country\":[\n" +
        "        {\n" +
        "            \"name\":\"中国\",\n" +
        "            \"code\":\"CN\",\n" +
        "            \"number\":\"+86\"\n" +
        "        },\n" +
        "        {\n" +
        "            \"name\":\"台湾\",\n" +
        "            \"code\":\"TW\",\n" +
        "            \"number\":\"+886\"\n" +
        "        },\n" +
        "        {\n" +
        "            \"name\":\"にほんこく\",\n" +
        "            \"code\":\"JP\",\n" +
        "            \"number\":\"+81\"\n" +
        "        }\n" +
        "    ],\n" +
        "    \"init_map\":{\n" +
        "        \"bindmobile_server_switch\":{\n" +
        "            \"switch\":\"false\"\n" +
        "        },\n" +
        "        \"usercenter_config_client\":{\n" +
        "            \"items1\":[\n" +
        "                \"customerService\",\n" +
        "                \"userPrivacy\",\n" +
        "                \"manageAccount\"\n" +
        "            ],\n" +
        "            \"items2\":[\n" +
        "                \"deleteApply\"\n" +
        "            ],\n" +
        "            \"switch\":\"true\",\n" +
        "            \"showBalance\":false\n" +
        "        },\n" +
        "        \"usercenter_client_switch\":{\n" +
        "            \"center_url\":\"http://203.0.113.10\",\n" +
        "            \"bind_url\":\"\",\n" +
        "            \"switch\":\"true\"\n" +
        "        },\n" +
        "        \"paycenter_country_switch\":{\n" +
        "        \"alipay_country\":\"https://pay.example/shop/index.html#/aliChoosepayment\",\n" +
        "        \"ebanx_country\":\"https://pay.example/shop/index.html#/Choosecountry2\",\n" +
        "        \"coda_country\":\"https://pay.example/shop/index.html#/Choosecountry3\",\n" +
        "        \"last_country\":\"https://pay.example/shop/index.html#/Choosecountry4\",\n" +
        "        \"switch\":\"true\",\n" +
        "        \"target\":[\n" +
        "            \"client\"\n" +
        "        ]\n" +
        "        },\n" +
        "        \"android_register_type\":{\n" +
        "            \"register_type\":[\n" +
        "                \"Account\",\n" +
        "                \"Mobile\"\n" +
        "            ],\n" +
        "            \"switch\":\"true\"\n" +
        "        },\n" +
        "        \"realname_client_switch\":{\n" +
        "            \"realname_url\":\"http://test.example/opensdk-router/open/user/realname\",\n" +
        "            \"switch\":\"true\"\n" +
        "        },\n" +
        "        \"ios_pay_platform\":{\n" +
        "            \"platform\":[\n" +
        "                \"ApplePay\",\n" +
        "                \"Alipay\",\n" +
        "                \"UnionPay\"\n" +
        "            ],\n" +
        "            \"my_pay_info\":{\n" +
        "                \"platform\":\"AiBeiPay\",\n" +
        "                \"url\":\"https://web.iapppay.com/pay/gateway\"\n" +
        "            },\n" +
        "            \"switch\":\"true\"\n" +
        "        },\n" +
        "        \"verification_client_code\":{\n" +
        "            \"switch\":\"false\",\n" +
        "            \"picture_url\":\"http://test.example:8092/slider-code/open/\"\n" +
        "        },\n" +
        "        \"code_affect_auth\":{\n" +
        "            \"affect\":\"auth\",\n" +
        "            \"switch\":\"false\"\n" +
        "        },\n" +
        "        \"android_pay_platform\":{\n" +
        "            \"platform\":[\n" +
        "                \"WeChat\",\n" +
        "                \"Alipay\",\n" +
        "                \"UnionPay\",\n" +
        "                \"GooglePlay\",\n" +
        "                \"MyCard\",\n" +
        "                \"PayPal\"\n" +
        "            ],\n" +
        "            \"switch\":\"true\"\n" +
        "        },\n" +
        "        \n" +
        "        \"android_pay_platform_ui\":{\n" +
        "            \"payLabel\":[\n" +
        "                \"visa\",\n" +
        "                \"paypal\",\n" +
        "                \"qiwi\",\n" +
        "                \"paysafeCrard\",\n" +
        "                \"amazonPay\",\n" +
        "                \"googlePay\",\n" +
        "                \"jcb\"\n" +
        "            ],\n" +
        "            \"payPlatform\":[\n" +
        "                \"WorldPay\",\n" +
        "                \"PayPal\",\n" +
        "                \"Xsolla\",\n" +
        "                \"Xsolla\",\n" +
        "                \"Xsolla\",\n" +
        "                \"GooglePlay\",\n" +
        "                \"WorldPay\"\n" +
        "            ],\n" +
        "            \"extendParam\":[\n" +
        "                \"\",\n" +
        "                \"\",\n" +
        "                \"16\",\n" +
        "                \"57\",\n" +
        "                \"235\",\n" +
        "                \"\",\n" +
        "                \"\"\n" +
        "            ],\n" +
        "            \"switch\":\"true\",\n" +
        "            \"target\":[\n" +
        "                \"client\"\n" +
        "            ]\n" +
        "        },\n" +
        "        \n" +
        "        \"ios_ui\":{\n" +
        "            \"style\":\"1\"\n" +
        "        },\n" +
        "        \"show_contract\":{\n" +
        "            \"switch\":\"true\",\n" +
        "            \"contract_url\":\"https://portal.example/#/v2/useragreement?from=client\",\n" +
        "            \"privacy_url\":\"https://portal.example/#/v2/userprivacy?from=client\"\n" +
        "        },\n" +
        "        \"android_auth_type\":{\n" +
        "            \"auth_type\":[\n" +
        "                \"Facebook\",\n" +
        "                \"Google\",\n" +
        "                \"PlayGames\",\n" +
        "                \"AppleLogin\",\n" +
        "                \"GameCenter\",\n" +
        "                \"Twitter\",\n" +
        "                \"Account\",\n" +
        "                \"Line\",\n" +
        "                \"EmailCode\",\n" +
        "                \"Guest\",\n" +
        "                \"VK\",\n" +
        "                \"HuaWei\"\n" +
        "            ],\n" +
        "            \"switch\":\"true\",\n" +
        "            \"superLoginMode\":\"true\",\n" +
        "            \"firstLoginAutoGuest\":\"true\"\n" +
        "        },\n" +
        "        \"pay_realname_switch\":{\n" +
        "            \"switch\":\"false\"\n" +
        "        },\n" +
        "        \"onekey_server_switch\":{\n" +
        "            \"switch\":\"true\",\n" +
        "            \"rote\":25\n" +
        "        },\n" +
        "        \"force_bindmobile_server_switch\":{\n" +
        "            \"switch\":\"false\"\n" +
        "        }\n" +
        "    },\n" +
        "    \"time\":1665653831495,\n" +
        "    \"status\":\"ok\"\n" +
        "}  "

/**
 * Runs InitHandler().handle on the sample and prints the result to the console. It never calls
 * setInitConfig, so it fills none of the repositories above.
 */
fun main(args: Array<String>) {
    println(InitHandler().handle(json))
}
