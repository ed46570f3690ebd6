/*
 * Gson fills this initialization configuration from JSON, bundling user-center, pay-center
 * country, sign-in, payment, contract and payment UI sections into one object.
 */
package com.fenmetix.libopensdk.repository

import com.google.gson.annotations.SerializedName

/**
 * Every section is nullable, so a key missing from the JSON leaves that property null.
 */
data class InitMap(
    @SerializedName("usercenter_client_switch")
    val userCenter: UserCenterConfig?,//用户中心
    @SerializedName("usercenter_config_client")
    val userCenterSwitch: UserCenterSwitch?,//用户中心开关
    @SerializedName("paycenter_country_switch")
    val payCenterCountrySwitch: PayCenterCountrySwitch?,//支付国家
    @SerializedName("android_auth_type")
    val signInConfig: SignInConfig?,//登录
    @SerializedName("android_pay_platform")
    val payConfig: PayConfig?,//支付
    @SerializedName("show_contract")
    val contractConfig: ContractConfig?,//合同
    @SerializedName("android_pay_platform_ui")
    val payUIConfig: PayUIConfig?,//支付UI配置
)
