/*
 * Runs the SDK's login screen: it loads the stored users, hands them to a presenter that drives
 * the login fragments in R.id.content, and turns the presenter's callbacks into toasts, dialogs
 * and an activity result. Every exit path sets a result code before finishing: LOGIN_CANCEL on
 * back, close or cancel, and LOGIN_SUCCESS with an Intent of account extras on success. A
 * successful login first goes through presenter.loginSuccess and is saved through UserViewModel.
 * When the response asks for real-name verification, a RealNameEvent is posted on the bus before
 * the activity finishes.
 */
package com.fenmetix.libopensdk.service.login.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.fenmetix.libopensdk.architecture.domain.executor.impl.ThreadExecutor
import com.fenmetix.libopensdk.architecture.network.NetError
import com.fenmetix.libopensdk.architecture.network.ServerError
import com.fenmetix.libopensdk.architecture.threading.MainThreadImpl
import com.fenmetix.libopensdk.base.R
import com.fenmetix.libopensdk.bus.BusProvider
import com.fenmetix.libopensdk.constant.ResultCode
import com.fenmetix.libopensdk.constant.TrackEventType
import com.fenmetix.libopensdk.event.LoginActivityResultEvent
import com.fenmetix.libopensdk.event.RealNameEvent
import com.fenmetix.libopensdk.isdk.FragmentBridge
import com.fenmetix.libopensdk.model.ApiError
import com.fenmetix.libopensdk.model.UserResponse
import com.fenmetix.libopensdk.repository.SignInRepository
import com.fenmetix.libopensdk.repository.dao.User
import com.fenmetix.libopensdk.service.login.presenter.MainPresenter
import com.fenmetix.libopensdk.service.login.presenter.impl.MainPresenterImpl
import com.fenmetix.libopensdk.util.AnalyticsTrackUtil
import com.fenmetix.libopensdk.util.LogUtil
import com.fenmetix.libopensdk.viewModel.UserViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.Serializable

internal class MainLoginActivity : ActivityWithDialog(), FragmentBridge, MainView {

    private var presenter: MainPresenter? = null
    /**
     * Set when the user picks the switch action on the waiting dialog and cleared by the next
     * onLoginWaiting; while set, late success or failure callbacks are ignored so the abandoned
     * login cannot close the screen.
     */
    private var switchAccount: Boolean = false

    private val userViewModel: UserViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.opensdk_login_page)
        // Back press ends the whole login flow with LOGIN_CANCEL instead of popping fragments;
        // fragment back navigation goes through onBack or onBackImmediate.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    setResult(ResultCode.LOGIN_CANCEL.code)
                    finish()
                }
            })
        // The presenter exists only after queryAll returns, so until then every presenter?.call in
        // this class does nothing.
        lifecycleScope.launch(Dispatchers.Main) {
            initPresenter(userViewModel.queryAll())
        }
    }

    private fun initPresenter(users: List<User>) {
        // The stored users are passed in so the presenter can offer them, and R.id.content is the
        // container it places fragments into.
        presenter = MainPresenterImpl(
            ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), SignInRepository,
            users, R.id.content, this, null
        )
        presenter?.onCreate(intent)
    }

    public override fun onDestroy() {
        presenter?.onDestroy()
        super.onDestroy()
    }

    override fun onStop() {
        LogUtil.d("onStop: " + javaClass.simpleName)
        super.onStop()
    }

    override fun onStart() {
        LogUtil.d("onStart: " + javaClass.simpleName)
        super.onStart()
    }

    override fun onResume() {
        LogUtil.d("onResume: " + javaClass.simpleName)
        super.onResume()
    }

    override fun onPause() {
        LogUtil.d("onPause: " + javaClass.simpleName)
        super.onPause()
    }

    override fun setCurrentFragment(currentFragment: Fragment) {
        presenter?.setCurrentFragment(currentFragment)
    }

    override fun getFM(): FragmentManager {
        return supportFragmentManager
    }

    override fun onClose() {
        setResult(ResultCode.LOGIN_CANCEL.code)
        finish()
    }

    override fun onBack() {
        supportFragmentManager.popBackStack()
    }

    override fun onBackImmediate(): Boolean {
        return supportFragmentManager.popBackStackImmediate()
    }

    override fun onLoginSuccess(userResponse: UserResponse) {
        // Skipped after a switch so the dialog and result of the abandoned attempt are left alone.
        if(switchAccount){
            return
        }
        dismissLoginDialog()
        handleResult(userResponse)
    }

    override fun onLoginFail(error: ApiError) {
        if(switchAccount){
            return
        }
        dismissLoginDialog()
        presenter?.loginFail()
        AnalyticsTrackUtil.reportLogin(
            TrackEventType.opensdk_login_failed,
            error.errorCode?.errorNo.toString(),
            error.errorMsg
        )

        // Picks the toast text, for example: NETWORK_ERROR gives the timeout text; RESPONSE_ERROR
        // with the token-expired code string gives the another-device text; any other error keeps
        // the universal text.
        var errMsg = getString(R.string.opensdk_login_error_universal)
        if(error.errorCode == NetError.NETWORK_ERROR){
            errMsg = getString(R.string.opensdk_network_timeout)
        }else if(error.errorCode == NetError.RESPONSE_ERROR){
            // Matches a fixed server message text exactly, so any change in the server wording
            // falls back to the universal text.
            if(error.errorMsg == "安全验证码无效"){
                errMsg = getString(R.string.opensdk_login_error_invalidVerificationCode)
            }else if(ServerError.TOKEN_EXPIRED.errorCodeString == error.errorMsg){
                errMsg = getString(R.string.opensdk_login_error_anotherDevice)
            }
        }
        showToast(errMsg)
    }

    override fun onLoginCancel() {
        dismissLoginDialog()
        setResult(ResultCode.LOGIN_CANCEL.code)
        finish()
    }

    /**
     * Each new waiting state resets switchAccount, so only a switch chosen on this dialog
     * suppresses the results that follow.
     */
    override fun onLoginWaiting(msg: String) {
        LogUtil.d("onLoginWaiting: " + javaClass.simpleName)
        switchAccount = false
        presenter?.loginWaiting()
        showLoginDialog(msg) {
            AnalyticsTrackUtil.reportLogin(TrackEventType.loging_in_switch)
            switchAccount = true
            presenter?.switchAccount()
        }
    }

    /**
     * Left empty; progress is shown through the login dialog opened in onLoginWaiting.
     */
    override fun hideProgress() {
    }

    override fun showProgress() {
    }

    /**
     * A null error shows nothing; network errors get the local timeout text and other errors show
     * the server message as it is.
     */
    override fun showMsg(msg: ApiError?) {
        if (msg != null)
            showToast(if(msg.errorCode == NetError.NETWORK_ERROR) getString(R.string.opensdk_network_timeout) else msg.errorMsg)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtil.d("onActivityResult: " + javaClass.simpleName)
        // The result is posted on the bus before the superclass call, with this activity as
        // context, so bus subscribers can handle it.
        val event = LoginActivityResultEvent(requestCode, resultCode, data)
        event.setContext(this)
        BusProvider.getInstance().post(event)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun handleResult(userResponse: UserResponse) {
        // The response carries login credentials, so only its arrival is logged
        LogUtil.d("LoginResult UserResponse received")
        // A null presenter or a null return from loginSuccess skips saving, the result and
        // finishing, so the screen stays open.
        val user = presenter?.loginSuccess(userResponse)
        user?.let {
            userViewModel.insert(user)
            setResult(ResultCode.LOGIN_SUCCESS.code, depositIntent(user, userResponse))
            // The result is set before branching, so the caller receives LOGIN_SUCCESS even when
            // the real-name flow is opened.
            if(userResponse.realNameVn != null && userResponse.realNameVn.equals(1)){
                LogUtil.d("LoginResult 调起实名认证窗口")
                openForceRealName()
            }else{
                LogUtil.d("LoginResult 登陆成功")
                finish()
            }
        }
    }

    /**
     * The event is marked forced and carries this activity as context; the activity finishes right
     * after posting it.
     */
    private fun openForceRealName(){
        val event = RealNameEvent()
        event.force = true
        event.setContext(this)
        BusProvider.getInstance().post(event)
        finish()
    }

    /**
     * Builds the success extras: open_id and token from the saved user, oauth_type from the user's
     * page action name, and bind_accounts and is_mobile from the response.
     */
    private fun depositIntent(user: User, response: UserResponse): Intent {
        val resultIntent = Intent()
        resultIntent.putExtra("open_id", user.openId)
        resultIntent.putExtra("token", user.token)
        resultIntent.putExtra("oauth_type", user.pageId?.actionName)
        resultIntent.putExtra("bind_accounts", response.bindAccounts)
        // The cast selects the Serializable overload of putExtra.
        resultIntent.putExtra("is_mobile", response.isMobile as Serializable?)
        return resultIntent
    }
}
