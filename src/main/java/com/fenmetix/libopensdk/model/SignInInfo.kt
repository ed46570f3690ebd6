/*
 * Describes one sign-in option: its page, auth type and resource ids for its name and images.
 */
package com.fenmetix.libopensdk.model

import com.fenmetix.libopensdk.base.R
import com.fenmetix.libopensdk.constant.UIPageType

/**
 * default is the only var, so it alone can change after construction.
 */
data class SignInInfo(
    val pageId: UIPageType,
    val authType: String,
    val name: Int,
    val icon: Int,
    val quickIcon: Int,
    val background: Int,
    val checkContract: Boolean = false,
    val canBack: Boolean = false,
    val canClose: Boolean = false,
    var default: Boolean = false,
    val textColor: Int = R.color.opensdk_text_white
)
