/*
 * Holds one user-related server response that Gson parses, with @SerializedName mapping keys such
 * as error_no and is_real to these properties.
 */
package com.fenmetix.libopensdk.model

import com.google.gson.annotations.SerializedName
import com.fenmetix.libopensdk.constant.UIPageType

/**
 * Keys with no annotation, such as status and user, must match the property name exactly.
 */
data class UserResponse(
    val status: String,
    @SerializedName("error_no")
    val errorCode: Int?,
    @SerializedName("error_msg")
    val errorMsg: String?,
    @SerializedName("is_real")
    val isRealName: Boolean?,
    @SerializedName("is_mobile")
    val isMobile: Boolean?,
    @SerializedName("is_visitor")
    val isVisitor: Boolean?,
    @SerializedName("realNameVn")
    val realNameVn: Int?,
    @SerializedName("need_real")
    val needRealName: Int?,
    val user: LoginInfo?,
    var pageId: UIPageType? = null,
    @SerializedName("need_bind")
    var needBind: Int,
    @SerializedName("accountList")
    var bindAccounts:Array<String>?,
)
