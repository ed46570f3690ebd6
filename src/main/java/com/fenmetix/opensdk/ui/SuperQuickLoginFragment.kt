/*
 * Signs in straight away with the first stored account, with no user input, once the view is
 * initialised. On failure, an expired token deletes that account and then goes to the quick-login
 * page if accounts remain, or to the default login if none do. Any other failure goes to the
 * quick-login page.
 */
package com.fenmetix.opensdk.ui

import android.view.View

import androidx.fragment.app.viewModels

import com.fenmetix.libopensdk.architecture.domain.executor.impl.ThreadExecutor
import com.fenmetix.libopensdk.architecture.network.ServerError
import com.fenmetix.libopensdk.architecture.threading.MainThreadImpl
import com.fenmetix.libopensdk.architecture.ui.ILoginView
import com.fenmetix.libopensdk.base.BaseDialogFragment
import com.fenmetix.libopensdk.bus.Broadcast
import com.fenmetix.libopensdk.bus.Navigator
import com.fenmetix.libopensdk.constant.ApiType
import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.model.ApiError
import com.fenmetix.libopensdk.repository.dao.User
import com.fenmetix.libopensdk.viewModel.UserViewModel
import com.fenmetix.opensdk.presenter.QuickLoginPresenter
import com.fenmetix.opensdk.presenter.impl.QuickLoginPresenterImpl
import com.fenmetix.opensdk.quicklogin.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SuperQuickLoginFragment : BaseDialogFragment() {
    private val userViewModel: UserViewModel by viewModels { userViewModelFactory() }
    private var presenter: QuickLoginPresenter? = null
    private var user : User? = null
    override fun setRootLayoutId() : Int {
        return R.layout.opensdk_super_quick_login
    }

    override fun initView(rootView: View?) {
        presenter = QuickLoginPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this)
        // GlobalScope is not bound to the fragment's lifecycle, so the activity is checked before
        // logging in. queryFirstUser may yield null, and that null is passed to the presenter
        // unchanged.
        GlobalScope.launch(Dispatchers.Main) {
            user = userViewModel.queryFirstUser()
            activity?.let {
                presenter?.login(it, user)
            }
        }
    }

    override fun onLoginFail(error: ApiError) {
        if (ServerError.TOKEN_EXPIRED.errorCodeString == error.errorMsg) {
            // The delete is started before queryAll runs, and the query's result decides where to
            // go next.
            userViewModel.delete(user?.openId ?: "")
            GlobalScope.launch(Dispatchers.Main) {
                val query = userViewModel.queryAll()
                // The base failure handling runs inside the coroutine after the query and gets the
                // original error; a null or empty result falls back to the default login.
                super.onLoginFail(error)
                if (query.isNullOrEmpty()) {
                    Broadcast.buildEvent().apiId(ApiType.DEFAULT_LOGIN).broadcast()
                } else {
                    Navigator.buildEvent().pageId(UIPageType.QUICK).broadcast()
                }
            }
        } else {
            super.onLoginFail(error)
            Navigator.buildEvent().pageId(UIPageType.QUICK).broadcast()
        }
    }

    private fun tokenExpired() {
        // Clears the current account, using an empty string when none is set, then opens the guest
        // page with isSuperLogin passed as the string "true".
        userViewModel.delete(user?.openId ?: "")
        Navigator.buildEvent().pageId(UIPageType.GUEST).withStr("isSuperLogin", "true").broadcast()
    }

}
