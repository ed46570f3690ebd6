/*
 * Shows one stored account as a one-tap sign-in dialog, with a popup list for switching, adding or
 * deleting accounts. initView wires it together: the view model's allUsers stream fills the popup
 * and shows its first entry, and a pick in the popup replaces the shown account through its own
 * LiveData. setUser keeps the shown account in user, which login() hands to the presenter and
 * tokenExpired() deletes. When the stored list comes back empty, the dialog broadcasts either to
 * the all-methods page or to the default login, depending on how many sign-in keys exist.
 */
package com.fenmetix.opensdk.ui

import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData

import com.fenmetix.libopensdk.architecture.domain.executor.impl.ThreadExecutor
import com.fenmetix.libopensdk.architecture.network.ServerError
import com.fenmetix.libopensdk.architecture.threading.MainThreadImpl
import com.fenmetix.libopensdk.base.BaseDialogFragment
import com.fenmetix.libopensdk.bus.Broadcast
import com.fenmetix.libopensdk.bus.Navigator
import com.fenmetix.libopensdk.constant.ApiType
import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.model.ApiError
import com.fenmetix.libopensdk.repository.SignInRepository
import com.fenmetix.libopensdk.repository.dao.User
import com.fenmetix.libopensdk.util.ErrorUtil
import com.fenmetix.libopensdk.util.LogUtil
import com.fenmetix.libopensdk.viewModel.UserViewModel
import com.fenmetix.opensdk.presenter.QuickLoginPresenter
import com.fenmetix.opensdk.presenter.impl.QuickLoginPresenterImpl
import com.fenmetix.opensdk.quicklogin.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class QuickLoginFragmentKotlin : BaseDialogFragment() {
    private val userViewModel: UserViewModel by viewModels { userViewModelFactory() }
    private var user: User? = null
    private var pickedUser: LiveData<User?>? = null
    private lateinit var presenter: QuickLoginPresenter

    override fun setRootLayoutId(): Int {
        return R.layout.opensdk_quick_login
    }

    override fun initView(rootView: View) {
        rootView.findViewById<ImageView>(R.id.quick_close).visibility = View.GONE
        val login = rootView.findViewById<Button>(R.id.ok)
        login.setOnClickListener { login() }
        //account
        val accountIdView = rootView.findViewById<TextView>(R.id.account_id)
        val accountIcon = rootView.findViewById<ImageView>(R.id.account_type)
        val accountTime = rootView.findViewById<TextView>(R.id.timestamp)

        val otherLoginView = rootView.findViewById<TextView>(R.id.other_login)
        otherLoginView.setOnClickListener { otherLogin() }
        // The other-login link appears only when more than one sign-in key exists, for example two
        // keys show it and one hides it; INVISIBLE keeps its layout space so the dialog does not
        // shift.
        if (SignInRepository.findAllKeys().size > 1) {
            otherLoginView.visibility = View.VISIBLE
        } else {
            otherLoginView.visibility = View.INVISIBLE
        }
        // With no activity attached, the safe calls make moreView null, and it is handed to the
        // popup as null.
        val moreView = activity?.layoutInflater?.inflate(R.layout.opensdk_more_account_window, null)
        // The first lambda switches the shown account to a picked openId, the second starts adding
        // an account, and the third routes deletion of an openId through ConfirmDialog.
        val popupWindow = AccountHistoryWindow(moreView,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT, true,
            { openId: String ->
                // Only the latest pick is observed, so an earlier one cannot replace the shown
                // account; a null result leaves it unchanged.
                pickedUser?.removeObservers(this)
                val data = userViewModel.findByUid(openId)
                pickedUser = data
                data.observe(this, {
                    LogUtil.d("$openId: $it")
                    if (it != null) {
                        setUser(accountIdView, accountIcon, accountTime, it)
                    }
                })
            },
            { addUser() },
            { openId: String ->
                activity?.let { act -> ConfirmDialog(act) { userViewModel.delete(openId) } }
            })
        val accountFrame = rootView.findViewById<LinearLayout>(R.id.account_input_frame)
        val moreAccount = rootView.findViewById<ImageView>(R.id.more_account)
        accountFrame.setOnClickListener {
            // While the popup is open, the login and other-login buttons are hidden and the arrow
            // is turned 180 degrees; the dismiss listener below undoes all three.
            popupWindow.show(accountFrame, {
                login.visibility = View.INVISIBLE
                otherLoginView.visibility = View.INVISIBLE
            })
            moreAccount.rotation = 180f
        }
        popupWindow.setOnDismissListener {
            login.visibility = View.VISIBLE
            // The key count is checked again here, not cached, so the link follows the current
            // number of sign-in keys.
            if (SignInRepository.findAllKeys().size > 1) {
                otherLoginView.visibility = View.VISIBLE
            } else {
                otherLoginView.visibility = View.INVISIBLE
            }
            moreAccount.rotation = 0f
        }

        // Each new stored-user list resets the shown account to its first entry, replacing any
        // earlier popup pick. A null or empty list closes the popup and leaves for another sign-in
        // path, passing false so that page hides its back button.
        userViewModel.allUsers.observe(this, {
            LogUtil.d("observe users")
            if (it.isNullOrEmpty()) {
                popupWindow.dismiss()
                if (SignInRepository.findAllKeys().size > 1) {
                    otherLogin(false)
                } else {
                    addUser(false)
                }
            } else {
                popupWindow.submitList(it)
                setUser(accountIdView, accountIcon, accountTime, it[0])
            }
        })

        // The lateinit presenter is assigned last in initView; login() reads it, so it has to
        // exist before the login button is clicked.
        presenter = QuickLoginPresenterImpl(ThreadExecutor.getInstance(),
            MainThreadImpl.getInstance(), this)
    }

    private fun login() {
        // Nothing happens when the fragment has no context; user is passed as is and can be null
        // if no account has been shown yet.
        context?.let { presenter.login(it, user) }
    }

    override fun onLoginFail(error: ApiError) {
        // An expired token is recognised by matching errorMsg against the code string. The base
        // handler then gets an error built from an empty string in place of the original, and the
        // expired-token dialog follows.
        if (ServerError.TOKEN_EXPIRED.errorCodeString == error.errorMsg) {
            super.onLoginFail(ErrorUtil.responseError(""))
            tokenExpired()
        } else {
            super.onLoginFail(error)
        }
    }

    private fun otherLogin(showBackBtn:Boolean = true) {
        // Both flags travel as strings, so showBackBtn becomes "true" or "false"; check_status is
        // always "false".
        Navigator.buildEvent().pageId(UIPageType.ALL).withStr("back_button", showBackBtn.toString()).withStr("check_status", "false").broadcast()
    }

    private fun addUser(showBackBtn:Boolean = true) {
        Broadcast.buildEvent().apiId(ApiType.DEFAULT_LOGIN).withStr("back_button", showBackBtn.toString()).withStr("check_status", "false").broadcast()
    }

    private fun tokenExpired() {
        activity?.let { act -> TokenExpiredDialog(act) {
            // The shown account's openId is deleted, with an empty string used when no account is
            // set.
            userViewModel.delete(user?.openId ?: "")
        } }
    }

    private fun setUser(accountIdView: TextView, accountIcon: ImageView, accountTime: TextView, u: User) {
        user = u
        var name = u.name
        // Guest accounts have their name formatted into the opensdk_quick_nickname string; other
        // page types show the raw name.
        if (u.pageId == UIPageType.GUEST) {
            name = String.format(getString(R.string.opensdk_quick_nickname), name)
        }
        accountIdView.text = name
        // u.time is read as epoch milliseconds, and only month and day are kept, so a login on 5
        // March shows as "03-05".
        val sdf = SimpleDateFormat("MM-dd", Locale.getDefault())
        val format = sdf.format(Date(u.time))
        accountTime.text = getString(R.string.opensdk_account_last_login_time, format)

        val signInInfo = SignInRepository.findById(u.pageId)
        // The icon changes only when the account's page id has sign-in info; otherwise the
        // previous icon stays.
        signInInfo?.let {
            accountIcon.setImageDrawable(context?.getDrawable(it.quickIcon))
        }
    }

}
