package com.fenmetix.libopensdk.repository

import com.fenmetix.libopensdk.api.InitHandler

/**
 * Sample init response that main passes to InitHandler. The top level holds country, init_map,
 * time and status. Each country entry pairs a display name with a two-letter code and a dialing
 * prefix, for example CN with +86. Most switch values inside init_map are the strings "true" or
 * "false", not booleans. showBalance, however, is a real boolean and rote is a number, so a model
 * reading these fields must declare the matching type for each. In android_pay_platform_ui, the
 * payLabel, payPlatform and extendParam arrays each hold seven entries. At index 2, for example,
 * they give "qiwi", "Xsolla" and "16". Several keys have no field in InitMap, among them
 * bindmobile_server_switch, ios_ui, onekey_server_switch and pay_realname_switch. The same is true
 * of the country list and of time.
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
        "                \"VK\"\n" +
        "                \"HuaWei\"\n" +
        "            ],\n" +
        "            \"switch\":\"true\",\n" +
        "            \"superLoginMode\":\"true\",\n" +
        "            \"firstLoginAutoGuest\":\"true\",\n" +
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
 * Feeds the sample payload to InitHandler and prints whatever handle returns, so the parsing can
 * be checked outside the SDK flow.
 */
fun main(args: Array<String>) {
    var handle = InitHandler().handle(json)
    println(handle)
}
