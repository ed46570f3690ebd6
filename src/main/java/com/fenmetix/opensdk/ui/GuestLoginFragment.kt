package com.fenmetix.opensdk.ui

import android.view.View

import com.fenmetix.libopensdk.architecture.domain.executor.impl.ThreadExecutor
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.architecture.network.ApiClient
import com.fenmetix.libopensdk.architecture.threading.MainThreadImpl
import com.fenmetix.libopensdk.base.BaseDialogFragment
import com.fenmetix.libopensdk.bus.Broadcast
import com.fenmetix.libopensdk.constant.ApiType
import com.fenmetix.libopensdk.model.ApiError
import com.fenmetix.libopensdk.model.UserResponse
import com.fenmetix.libopensdk.util.OpenSDKUtil
import com.fenmetix.libopensdk.util.SharedPrefsUtil
import com.fenmetix.opensdk.domain.impl.GuestLoginInteractorImpl
import com.fenmetix.opensdk.quicklogin.R

/**
 * The GUEST page: logs in as this device's guest as soon as it opens, and again each time a
 * GUEST navigation shows it; a failure leads back to the page of all sign-in types.
 */
class GuestLoginFragment : BaseDialogFragment() {

    override fun setRootLayoutId(): Int = R.layout.opensdk_super_quick_login

    override fun initView(rootView: View) {
        login()
    }

    override fun withStrMap(strMap: MutableMap<String, String>) {
        // A fragment not yet added logs in from initView.
        if (isAdded) login()
    }

    private fun login() {
        val context = activity ?: return
        onLoginWaiting(getString(R.string.opensdk_sign_in_guest))
        val tempId = SharedPrefsUtil.getString(context, "guest_user_info", "temp_id", "")
        GuestLoginInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), ApiClient())
            .login(OpenSDKUtil.getUniqueClientId(context), tempId, object : Interactor.Callback<UserResponse> {
                override fun success(result: UserResponse) = onLoginSuccess(result)

                override fun fail(error: ApiError) = onLoginFail(error)
            })
    }

    override fun onLoginFail(error: ApiError) {
        super.onLoginFail(error)
        Broadcast.buildEvent().apiId(ApiType.DEFAULT_LOGIN).broadcast()
    }
}
