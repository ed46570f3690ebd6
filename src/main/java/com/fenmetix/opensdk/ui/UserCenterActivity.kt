/*
 * Hosts a full-screen WebView user-center page and turns actions coming from that page into
 * activity results. On creation it loads the stored user, or a blank placeholder, plus role info
 * and a URL from the intent. It then sets up the WebView, a UserCenterPresenterImpl, and a
 * UserCenterJSHook exposed to JavaScript as "Android". The public methods mostly set a ResultCode
 * for the caller and finish. The activity stays registered on the event bus from initParams until
 * onDestroy, so activity results and BindEvents are relayed through the bus and the presenter
 * while it lives.
 */
package com.fenmetix.opensdk.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.RotateAnimation
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.fenmetix.libopensdk.architecture.network.ServerError
import com.fenmetix.libopensdk.base.FullscreenActivity
import com.fenmetix.libopensdk.bus.BusProvider
import com.fenmetix.libopensdk.bus.Subscribe
import com.fenmetix.libopensdk.constant.DataKeys
import com.fenmetix.libopensdk.constant.ResultCode
import com.fenmetix.libopensdk.constant.TrackEventType
import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.event.BindEvent
import com.fenmetix.libopensdk.event.LoginActivityResultEvent
import com.fenmetix.libopensdk.event.PlayGamesBindSuccessEvent
import com.fenmetix.libopensdk.model.GameRoleInfo
import com.fenmetix.libopensdk.model.SignInInfo
import com.fenmetix.libopensdk.repository.SignInRepository
import com.fenmetix.libopensdk.repository.dao.User
import com.fenmetix.libopensdk.util.AnalyticsTrackUtil
import com.fenmetix.libopensdk.util.LogUtil
import com.fenmetix.libopensdk.util.OpenSDKUtil
import com.fenmetix.libopensdk.viewModel.UserViewModel
import com.fenmetix.opensdk.presenter.UserCenterPresenterImpl
import com.fenmetix.opensdk.usercenter.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserCenterActivity : FullscreenActivity() {
    companion object {
        const val URL = "url"

        /**
         * Builds and shows a dialog with one positive and one negative button, each wired to the
         * given listener.
         */
        fun showDialog(
            activity: Activity,
            title: String,
            message: String,
            positiveContent: String,
            negativeContent: String,
            onPositiveClickListener: DialogInterface.OnClickListener,
            onNegativeClickListener: DialogInterface.OnClickListener
        ) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)

            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(positiveContent, onPositiveClickListener)
            builder.setNegativeButton(negativeContent, onNegativeClickListener)

            // With cancelling off, the back key and outside touches do not dismiss the dialog, so
            // the user must pick one of the two buttons.
            builder.setCancelable(false)
            val dialog = builder.create()

            dialog.show()
        }
    }

    /**
     * Holds the WebView's pending file-chooser callback from onShowFileChooser until the Photo
     * Picker returns. Each callback is answered once and then cleared.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null

    // Photo Picker callback, hands the result to the WebView file chooser
    private val pickMedia =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
            try {
                // A null uri means the picker was closed without a choice. Answering null still
                // completes the page's file request instead of leaving it pending.
                if (uri != null) {
                    LogUtil.d("pickMedia: user selected uri=$uri")
                    mFilePathCallback?.onReceiveValue(arrayOf(uri))
                } else {
                    LogUtil.d("pickMedia: user cancelled or no image selected")
                    mFilePathCallback?.onReceiveValue(null)
                }
            } catch (e: Exception) {
                LogUtil.e("pickMedia callback error: " + e.message)
            } finally {
                // Cleared in every case, including after an exception, so a later picker result
                // can never reuse a callback that was already consumed.
                mFilePathCallback = null
            }
        }

    private var webView: WebView? = null

    private var presenter: UserCenterPresenterImpl? = null

    /**
     * Never null once the launched block in initParams has run, because a blank placeholder
     * replaces a missing stored user.
     */
    private var user: User? = null

    /**
     * Snapshot taken once in initParams and later handed to the presenter by bindAccount.
     */
    private var bindList: List<SignInInfo> = emptyList()

    private var roleInfo: GameRoleInfo? = null

    /**
     * NewInstanceFactory builds UserViewModel through its no-argument constructor.
     */
    private val userViewModel by viewModels<UserViewModel> { ViewModelProvider.NewInstanceFactory() }

    lateinit var animation: RotateAnimation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.opensdk_user_center)

        initParams()
    }

    private fun initParams() {
        // Runs on the main thread. The WebView is set up only after user is assigned, so anything
        // the page triggers later sees a non-null user.
        lifecycleScope.launch(Dispatchers.Main) {
            user = userViewModel.queryFirstUser()
            if (user == null) {
                user = User(
                    openId = "",
                    userId = "",
                    token = "",
                    name = "",
                    pageId = null,
                    time = 0,
                    isMobile = false
                )
            }
            roleInfo = intent.getParcelableExtra(DataKeys.User.ROLE_INFO)
            val url = intent.getStringExtra(URL)
            initWebView(url)
        }
        // These lines run without waiting for the launched block. The bind list is loaded and the
        // bus is registered even while the user query is still pending.
        bindList = SignInRepository.findAll()
        BusProvider.getInstance().register(this)
    }

    /**
     * Detaches and destroys the WebView before dropping the reference, and unregisters from the
     * bus to match the registration in initParams.
     */
    override fun onDestroy() {
        webView?.removeAllViews()
        webView?.destroy()
        webView = null
        BusProvider.getInstance().unregister(this)
        super.onDestroy()
    }

    private fun initWebView(url: String?) {
        webView = findViewById<View>(R.id.webview) as WebView
        if (webView == null) {
            finish()
            return
        }

        // Until this line runs, initJs, bindAccount and thirdBindResult do nothing, since each
        // calls the presenter through a null-safe call.
        presenter = UserCenterPresenterImpl(webView!!, this)
        val loadingView = findViewById<ImageView>(R.id.loading_usercenter)
        val webSettings = webView!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webSettings.allowFileAccess = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.setNeedInitialFocus(true)
        webSettings.displayZoomControls = false
        // The hook receives only a weak reference to this activity.
        webView!!.addJavascriptInterface(UserCenterJSHook(WeakReference(this)), "Android")
        webView!!.setWebChromeClient(object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams?
            ): Boolean {
                // Ensure previous callback is cleared
                mFilePathCallback?.onReceiveValue(null)
                // The earlier callback was answered with null just above, so it is not left
                // hanging before the new one takes its place.
                mFilePathCallback = null
                mFilePathCallback = filePathCallback
                return try {
                    // Launch Photo Picker for images and videos
                    pickMedia.launch(
                        PickVisualMediaRequest(
                            ActivityResultContracts.PickVisualMedia.ImageAndVideo
                        )
                    )
                    // Returning true tells the WebView that the app owns this chooser and will
                    // answer the callback later through pickMedia.
                    true
                } catch (e: Exception) {
                    // If the picker cannot be launched, the callback is answered with null right
                    // away and false is returned, so the page's request still completes.
                    LogUtil.e("pickMedia launch failed: " + e.message)
                    mFilePathCallback?.onReceiveValue(null)
                    mFilePathCallback = null
                    false
                }
            }

            // Hides the page while a full-screen custom view, such as a video, is shown.
            // onHideCustomView shows it again.
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                webView?.visibility = View.GONE
                super.onShowCustomView(view, callback)
            }

            override fun onHideCustomView() {
                webView?.visibility = View.VISIBLE
                super.onHideCustomView()
            }
        })
        webView!!.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Hide the loading indicator once the page is loaded
                loadingView?.clearAnimation()
                loadingView?.visibility = View.GONE
            }
        })

        // Together with LOAD_NO_CACHE, this makes every opening fetch the page fresh.
        webView!!.clearCache(true)
        if (!url.isNullOrEmpty()) {
            webView!!.loadUrl(url)
        } else {
            LogUtil.e("initWebView: url is null or empty, skip loadUrl")
        }
    }

    /**
     * Every activity result is wrapped with this activity as context and posted on the bus for
     * subscribers to handle. Any exception is printed and swallowed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        try {
            LogUtil.d("onActivityResult: ${this::class.java.simpleName}")
            val event = LoginActivityResultEvent(requestCode, resultCode, intent)
            event.context = this
            BusProvider.getInstance().post(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passes the current user and role info to the presenter under the given method name.
     */
    fun initJs(method: String) {
        presenter?.init(method, user, roleInfo)
    }

    fun switchAccount() {
        setResult(ResultCode.NATIVE_SWITCH_ACCOUNT.code)
        finish()
    }

    /**
     * Removes the stored record for the current openId and reports LOGOUT. If user is still null,
     * the activity only finishes, with no result set here.
     */
    fun logout() {
        if (user != null) {
            userViewModel.delete(user!!.openId)
            setResult(ResultCode.LOGOUT.code)
        }
        finish()
    }

    fun login() {
        setResult(ResultCode.NATIVE_LOGIN.code)
        finish()
    }

    fun close() {
        finish()
    }

    fun bindAccount(callBackMethod: String, type: UIPageType) {
        presenter?.bindAccount(callBackMethod, type, bindList)
    }

    /**
     * Any missing extra becomes an empty string. isMobile is true only when "is_mobile" parses as
     * true: for example "TRUE" gives true, while "yes" or an empty value gives false.
     */
    fun bindSuccess(intent: Intent) {
        val openId = intent.getStringExtra("open_id") ?: ""
        val token = intent.getStringExtra("token") ?: ""
        val nickname = intent.getStringExtra("nickname") ?: ""
        val oauthType = intent.getStringExtra("oauth_type") ?: ""
        val userId = intent.getStringExtra("user_id") ?: ""
        val pageId = UIPageType.getPageTypeByName(oauthType)
        val mobileStr = intent.getStringExtra("is_mobile") ?: ""
        var isMobile = false
        if (mobileStr.isNotEmpty()) isMobile = mobileStr.toBoolean()

        LogUtil.d("存储账号供登录使用 nickname:$nickname,pageId:$pageId, oauth_type:$oauthType, openId:$openId, userId:$userId")

        // check if back to guest
        userViewModel.viewModelScope.launch {
            val user = userViewModel.queryById(openId)
            if (user?.pageId == UIPageType.GUEST) { // if guest login
                LogUtil.d("隐藏游客登录")
                OpenSDKUtil.CAN_GUEST_LOGIN = false
            }
        }
        val now = System.currentTimeMillis()
        // Builds the new record for the bound account, stamped with the current time in
        // milliseconds, and inserts it for later logins.
        val user = User(
            openId = openId,
            userId = userId,
            token = token,
            name = nickname,
            pageId = pageId,
            time = now,
            isMobile = isMobile
        )

        userViewModel.insert(user)

        // PlayGames: notify that the account was bound with its googlePlayerId
        if (pageId == UIPageType.PLAY_GAMES) {
            val googlePlayerId = intent.getStringExtra("googlePlayerId")
            // The PlayGames event is posted only when both openId and googlePlayerId are
            // non-empty. Otherwise the failure is only logged.
            if (openId.isNotEmpty() && !googlePlayerId.isNullOrEmpty()) {
                BusProvider.getInstance().post(PlayGamesBindSuccessEvent(openId, googlePlayerId))
            } else {
                LogUtil.e("PlayGames bindSuccess: googlePlayerId missing, skip SP cache")
            }
        }

        LogUtil.d("绑定完成")
        // Finishes with NATIVE_BIND_SUCCESS and returns the received intent unchanged as result
        // data.
        bindSuccessFinish(intent)
    }

    fun bindSuccessFinish(intent: Intent) {
        setResult(ResultCode.NATIVE_BIND_SUCCESS.code, intent)
        AnalyticsTrackUtil.reportLogin(TrackEventType.guest_bind_success)
        finish()
    }

    fun bindCancel() {
        setResult(ResultCode.NATIVE_BIND_CANCEL.code)
        AnalyticsTrackUtil.reportLogin(TrackEventType.guest_bind_cancle)
        finish()
    }

    /**
     * Unlike bindCancel, this sets the result and reports the failure but does not finish the
     * activity. The conflict toast is posted to the UI thread, so it shows whichever thread calls
     * this.
     */
    fun bindFailed(errorCode: String, errorMsg: String) {
        if (errorCode == ServerError.PG_BOUND_CONFLICT.errorCodeString) {
            runOnUiThread {
                showToast(getString(R.string.opensdk_play_games_bound_conflict))
            }
        }
        setResult(ResultCode.NATIVE_BIND_FAILED.code)
        AnalyticsTrackUtil.reportLogin(TrackEventType.guest_bind_failed, errorCode, errorMsg)
    }

    /**
     * Delivered by the bus only while this activity is registered, between initParams and
     * onDestroy. Each event is forwarded to the presenter.
     */
    @Subscribe
    fun thirdBindResult(event: BindEvent) {
        presenter?.bindAccountResult(event)
    }
}
