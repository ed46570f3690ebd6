/*
 * Runs the Play Games login page of the SDK, driven by events on the SDK bus. A CreateEvent builds
 * the presenter and initialises PlayGamesCache. A NavigatorEvent for the PLAY_GAMES page then
 * takes one of three paths: an auto path that falls back to the guest page, a silent path that
 * re-enters a saved account by checking the device's Play Games player id against the cached one,
 * and an active path with interactive sign-in. Each path gets a Play Games server auth code and
 * player id, then hands them to the presenter with a wrapped ILoginView. The wrapper saves the
 * openId-to-player-id mapping on success and chooses the fallback on failure. The fields
 * gamesSignInClient, presenter and currentGooglePlayerId are shared by every step of a flow, so a
 * step only works after the earlier steps of that flow have set them.
 */
package com.fenmetix.opensdk.plugin

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.games.GamesSignInClient
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import com.fenmetix.libopensdk.architecture.domain.executor.impl.ThreadExecutor
import com.fenmetix.libopensdk.architecture.network.ServerError
import com.fenmetix.libopensdk.architecture.threading.MainThreadImpl
import com.fenmetix.libopensdk.architecture.ui.ILoginView
import com.fenmetix.libopensdk.bus.BusProvider
import com.fenmetix.libopensdk.bus.Navigator
import com.fenmetix.libopensdk.bus.Subscribe
import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.event.CreateEvent
import com.fenmetix.libopensdk.event.NavigatorEvent
import com.fenmetix.libopensdk.event.PlayGamesBindSuccessEvent
import com.fenmetix.libopensdk.model.ApiError
import com.fenmetix.libopensdk.model.UserResponse
import com.fenmetix.libopensdk.service.login.presenter.impl.ThirdPartyLoginImpl
import com.fenmetix.libopensdk.service.login.ui.ActivityWithDialog
import com.fenmetix.libopensdk.util.AndroidUtil
import com.fenmetix.libopensdk.util.LogUtil
import com.fenmetix.opensdk.playgames.PlayGamesCache
import com.fenmetix.opensdk.playgames.presenter.impl.PlayGamesLoginPresenterImpl
import com.fenmetix.opensdk.plugin.playgameslogin.R

/**
 * Play Games plugin on top of ThirdPartyLoginImpl; it inherits loginView, isBindAccount and the
 * loginSucceed, loginFailed and loginCancel calls that the paths below use.
 */
class PlayGamesLogin : ThirdPartyLoginImpl() {

    /**
     * Stays null until a CreateEvent arrives; every path that talks to the server checks for null
     * and falls back rather than failing.
     */
    private var presenter: PlayGamesLoginPresenterImpl? = null
    /**
     * Set again by each path before use; later steps of the same flow read this field rather than
     * fetching a new client.
     */
    private var gamesSignInClient: GamesSignInClient? = null
    /**
     * Carries the Play Games player id from the player callback to the wrapped view's
     * onLoginSuccess, which pairs it with the openId from the server response; it is cleared on
     * fail, on cancel, and after a successful save.
     */
    var currentGooglePlayerId: String? = null

    init {
        // Registering during construction makes the @Subscribe methods below reachable through the
        // bus for this instance.
        BusProvider.getInstance().register(this)
    }

    @Subscribe
    fun onCreate(event: CreateEvent) {
        // A new presenter is built on each CreateEvent, replacing any earlier one.
        presenter = PlayGamesLoginPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance())
        // Initialised from the event's context; the mapping reads and writes in every path go
        // through this same PlayGamesCache object.
        PlayGamesCache.init(event.context)
    }

    @Subscribe
    fun onPlayGamesBindSuccess(event: PlayGamesBindSuccessEvent) {
        // The mapping comes straight from the bind event; a cache error is only logged, so it does
        // not propagate into the bus dispatch.
        try {
            PlayGamesCache.saveMapping(event.openId, event.googlePlayerId)
            LogUtil.d("PlayGames Bind: saved mapping openId=${event.openId} -> googlePlayerId=${event.googlePlayerId}")
        } catch (e: Exception) {
            LogUtil.d("PlayGames onPlayGamesBindSuccess exception: ${e.message}")
        }
    }

    @Subscribe
    fun login(event: NavigatorEvent) {
        // This subscriber sees every NavigatorEvent, so only events for the PLAY_GAMES page get
        // past this line.
        if (event.pageId != UIPageType.PLAY_GAMES) return

        // Flags arrive as strings: "true" in any letter case gives true, and a missing map or key
        // gives false.
        val autoGuestFallback = event.strMap?.get("autoGuestFallback")?.toBoolean() ?: false
        LogUtil.d("PlayGames login: event received, autoGuestFallback=$autoGuestFallback")

        // A null or non-Activity context ends the login; only auto mode goes on to a fallback, and
        // the other modes just return.
        val mActivity = event.context as? Activity
        if (mActivity == null) {
            LogUtil.d("PlayGames login: event.context is null or not Activity, cannot proceed, autoGuestFallback=$autoGuestFallback")
            if (autoGuestFallback) fallbackToGuestLogin()
            return
        }

        try {
            // The services check runs before any Play Games call; any result other than SUCCESS
            // diverts the flow without touching the Play Games SDK.
            val status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity)
            if (status != ConnectionResult.SUCCESS) {
                LogUtil.d("PlayGames GMS Check Failed: statusCode=$status (device not supported)")
                if (autoGuestFallback) {
                    fallbackToGuestLogin()
                } else {
                    // A null view makes hideLoading a no-op; the event's silentLogin flag then
                    // picks between the quick page and loginFailed.
                    fallbackToQuickLogin(null, event, "GMS not available, statusCode=$status")
                }
                return
            }
            LogUtil.d("PlayGames GMS Check Success: device supports GMS")
        } catch (e: Exception) {
            LogUtil.d("PlayGames GMS Check Exception: ${e.message}")
            if (autoGuestFallback) {
                fallbackToGuestLogin()
            } else {
                fallbackToQuickLogin(null, event, "GMS check exception: ${e.message}")
            }
            return
        }

        // Precedence is auto, then silent, then active. For example, an event with both
        // autoGuestFallback and silentLogin set to true takes the auto path.
        if (autoGuestFallback) {
            LogUtil.d("PlayGames AutoLogin: start")
            handleAutoLogin(mActivity, event)
            return
        }

        val silentLogin = event.strMap?.get("silentLogin")?.toBoolean() ?: false
        if (silentLogin) {
            // A missing open_id or token becomes an empty string, which handleSilentLogin treats
            // as a reason to fall back to quick login.
            val openId = event.strMap?.get("open_id") ?: ""
            val token = event.strMap?.get("token") ?: ""
            LogUtil.d("PlayGames SilentLogin: start, openId=$openId")
            handleSilentLogin(mActivity, openId, token, event)
            return
        }

        LogUtil.d("PlayGames ActiveLogin: start")
        handleActiveLogin(mActivity, event)
    }

    /**
     * Initialises the SDK and races isAuthenticated against a timeout. An authenticated player
     * goes straight to the auth code step, and an unauthenticated one goes to signIn; any failure,
     * timeout or exception ends on the guest page.
     */
    private fun handleAutoLogin(mActivity: Activity, event: NavigatorEvent) {
        LogUtil.d("PlayGames AutoLogin [1/4]: start, calling PlayGamesSdk.initialize")
        try {
            PlayGamesSdk.initialize(mActivity)
            gamesSignInClient = PlayGames.getGamesSignInClient(mActivity)
            val client = gamesSignInClient
            if (client == null) {
                LogUtil.d("PlayGames AutoLogin [1/4]: gamesSignInClient null after initialize, fallback to Guest")
                fallbackToGuestLogin()
                return
            }

            // Play Services Task listeners added without an executor run on the main thread, like
            // this handler. The resolved flag is therefore only touched on one thread and lets
            // only the first of timeout, success or failure act.
            val handler = Handler(Looper.getMainLooper())
            var resolved = false
            val timeoutRunnable = Runnable {
                if (!resolved) {
                    resolved = true
                    LogUtil.d("PlayGames AutoLogin [2/4]: isAuthenticated timeout (${SILENT_LOGIN_TIMEOUT_MS}ms), fallback to Guest")
                    fallbackToGuestLogin()
                }
            }
            // After SILENT_LOGIN_TIMEOUT_MS (5000 ms) with no answer, the guest fallback runs and
            // a later answer is ignored through resolved.
            handler.postDelayed(timeoutRunnable, SILENT_LOGIN_TIMEOUT_MS)

            LogUtil.d("PlayGames AutoLogin [2/4]: calling isAuthenticated(), timeout=${SILENT_LOGIN_TIMEOUT_MS}ms")
            // Each listener checks resolved, sets it, and removes the pending timeout before
            // acting, so the guest fallback cannot run a second time.
            client.isAuthenticated.addOnSuccessListener { result ->
                if (resolved) return@addOnSuccessListener
                resolved = true
                handler.removeCallbacks(timeoutRunnable)

                val isAuth = result.isAuthenticated
                LogUtil.d("PlayGames AutoLogin [2/4]: isAuthenticated=$isAuth")

                if (isAuth) {
                    handleAutoGetServerAuthCode(mActivity, event)
                } else {
                    LogUtil.d("PlayGames AutoLogin [2/4]: not authenticated, calling signIn() for account selection")
                    handleAutoSignIn(mActivity, event)
                }
            }.addOnFailureListener { e ->
                if (resolved) return@addOnFailureListener
                resolved = true
                handler.removeCallbacks(timeoutRunnable)
                LogUtil.d("PlayGames AutoLogin [2/4]: isAuthenticated failed: ${e.message}, fallback to Guest")
                fallbackToGuestLogin()
            }
        } catch (e: Exception) {
            LogUtil.d("PlayGames AutoLogin [1/4]: exception: ${e.message}, fallback to Guest")
            fallbackToGuestLogin()
        }
    }

    /**
     * Shows the account picker through signIn, with no timeout, so it waits as long as the sign-in
     * UI stays open; every outcome except an authenticated result ends on the guest page.
     */
    private fun handleAutoSignIn(mActivity: Activity, event: NavigatorEvent) {
        LogUtil.d("PlayGames AutoLogin [2b/4]: calling signIn() for account selection")
        val client = gamesSignInClient
        if (client == null) {
            LogUtil.d("PlayGames AutoLogin [2b/4]: gamesSignInClient null, fallback to Guest")
            fallbackToGuestLogin()
            return
        }
        client.signIn().addOnSuccessListener { result ->
            LogUtil.d("PlayGames AutoLogin [2b/4]: signIn result, isAuthenticated=${result.isAuthenticated}")
            if (result.isAuthenticated) {
                handleAutoGetServerAuthCode(mActivity, event)
            } else {
                LogUtil.d("PlayGames AutoLogin [2b/4]: signIn returned not authenticated, fallback to Guest")
                fallbackToGuestLogin()
            }
        }.addOnFailureListener { e ->
            // Read the status code reflectively; -1 when the exception has none
            val statusCode = runCatching { (e.javaClass.getMethod("getStatusCode").invoke(e) as? Int) ?: -1 }.getOrDefault(-1)
            // The cancelled check only changes the log text; both branches fall back to guest.
            if (statusCode == CommonStatusCodes.CANCELED) {
                LogUtil.d("PlayGames AutoLogin [2b/4]: signIn cancelled by user (statusCode=16), fallback to Guest")
            } else {
                LogUtil.d("PlayGames AutoLogin [2b/4]: signIn failed: ${e.message} (statusCode=$statusCode), fallback to Guest")
            }
            fallbackToGuestLogin()
        }
    }

    /**
     * Checks its preconditions in order (manifest client id, sign-in client, presenter, bridge
     * view), then requests a server auth code, fetches the current player, and passes both to
     * loginSucceed with the presenter.
     */
    private fun handleAutoGetServerAuthCode(mActivity: Activity, event: NavigatorEvent) {
        LogUtil.d("PlayGames AutoLogin [3/4]: start, getting oAuth2WebClientId")
        // Reads the app manifest meta-data entry named by OAUTH_2_WEB_CLIENT_ID; a null or empty
        // value stops the flow at the guest page.
        val oAuth2WebClientId = AndroidUtil.getAppMetaData(mActivity, OAUTH_2_WEB_CLIENT_ID)
        if (oAuth2WebClientId.isNullOrEmpty()) {
            LogUtil.d("PlayGames AutoLogin [3/4]: oAuth2WebClientId not set in AndroidManifest, fallback to Guest")
            fallbackToGuestLogin()
            return
        }

        val client = gamesSignInClient
        if (client == null) {
            LogUtil.d("PlayGames AutoLogin [3/4]: gamesSignInClient null, fallback to Guest")
            fallbackToGuestLogin()
            return
        }

        val local = presenter
        if (local == null) {
            LogUtil.d("PlayGames AutoLogin [3/4]: presenter null, fallback to Guest")
            fallbackToGuestLogin()
            return
        }

        val originalLoginView = event.bridge as? ILoginView
        // The inherited loginView is replaced so the server result goes through the auto wrapper;
        // a bridge that is not an ILoginView leaves it null and ends at the guest page.
        loginView = wrapLoginViewForAuto(originalLoginView)
        if (loginView == null) {
            LogUtil.d("PlayGames AutoLogin [3/4]: loginView is null (bridge not ILoginView), fallback to Guest")
            fallbackToGuestLogin()
            return
        }

        LogUtil.d("PlayGames AutoLogin [3/4]: calling requestServerSideAccess")
        // With false as the second argument, requestServerSideAccess does not force a new refresh
        // token; the code it returns is what the server login receives.
        client.requestServerSideAccess(oAuth2WebClientId, false)
            .addOnSuccessListener { serverAuthCode ->
                LogUtil.d("PlayGames AutoLogin [3/4]: got serverAuthCode (len=${serverAuthCode.length}), calling getPlayersClient")
                PlayGames.getPlayersClient(mActivity).currentPlayer.addOnSuccessListener { player ->
                    LogUtil.d("PlayGames AutoLogin [4/4]: got playerId=${player.playerId}, displayName=${player.displayName}, calling server login")

                    // The player id is stored before loginSucceed so the wrapper's onLoginSuccess
                    // can pair it with the openId that comes back.
                    currentGooglePlayerId = player.playerId
                    loginSucceed(local, player.displayName, "PlayGames", player.playerId, serverAuthCode)
                }.addOnFailureListener { e ->
                    LogUtil.d("PlayGames AutoLogin [4/4]: getPlayerId failed: ${e.message}, fallback to Guest")
                    // The auto wrapper is cleared before falling back, so it is not left installed
                    // on the instance.
                    loginView = null
                    fallbackToGuestLogin()
                }
            }.addOnFailureListener { e ->
                LogUtil.d("PlayGames AutoLogin [3/4]: requestServerSideAccess failed: ${e.message}, fallback to Guest")
                // Same reset as in the player failure branch, here after the auth code request
                // fails.
                loginView = null
                fallbackToGuestLogin()
            }
    }

    /**
     * Wraps the bridge view for auto login. Success saves the mapping and then forwards; failure
     * and cancel never reach the original view and broadcast the guest page instead; waiting
     * messages pass through.
     */
    private fun wrapLoginViewForAuto(originalView: ILoginView?): ILoginView? {
        if (originalView == null) return null
        return object : ILoginView {
            override fun onLoginSuccess(userResponse: UserResponse) {
                val openId = userResponse.user?.openInfo?.openId
                val googlePlayerId = currentGooglePlayerId
                // Both ids must be non-empty. For example, a response with no openId saves nothing
                // and leaves currentGooglePlayerId set.
                if (!openId.isNullOrEmpty() && !googlePlayerId.isNullOrEmpty()) {
                    try {
                        PlayGamesCache.saveMapping(openId, googlePlayerId)
                        LogUtil.d("PlayGames AutoLogin: saved SP mapping $openId -> $googlePlayerId")
                    } catch (e: Exception) {
                        LogUtil.d("PlayGames AutoLogin: saveMapping exception: ${e.message}")
                    }
                    currentGooglePlayerId = null
                }
                LogUtil.d("PlayGames AutoLogin: SERVER LOGIN SUCCESS, entering game, openId=$openId")
                originalView.onLoginSuccess(userResponse)
            }

            /**
             * Server failures are not forwarded; the guest page takes over.
             */
            override fun onLoginFail(error: ApiError) {
                currentGooglePlayerId = null
                LogUtil.d("PlayGames AutoLogin: server login failed: ${error.errorMsg}, fallback to Guest")
                fallbackToGuestLogin()
            }

            override fun onLoginCancel() {
                currentGooglePlayerId = null
                LogUtil.d("PlayGames AutoLogin: login cancelled, fallback to Guest")
                fallbackToGuestLogin()
            }

            override fun onLoginWaiting(msg: String) {
                originalView.onLoginWaiting(msg)
            }
        }
    }

    /**
     * Logs in as a different Play Games account: it gets a fresh auth code, calls loginCheck for
     * newPlayerId, and on success saves the new mapping, hides loading and forwards to silentView.
     * Every failure goes to quick login, so this path never calls itself again.
     */
    private fun handleSwitchAccountLogin(mActivity: Activity, newPlayerId: String, silentView: ILoginView?, event: NavigatorEvent) {
        LogUtil.d("PlayGames SwitchAccountLogin: start, newPlayerId=$newPlayerId")
        val oAuth2WebClientId = AndroidUtil.getAppMetaData(mActivity, OAUTH_2_WEB_CLIENT_ID)
        if (oAuth2WebClientId.isNullOrEmpty()) {
            LogUtil.d("PlayGames SwitchAccountLogin: oAuth2WebClientId empty, fallback to QuickLogin")
            fallbackToQuickLogin(silentView, event, "oAuth2WebClientId empty")
            return
        }

        val client = gamesSignInClient
        if (client == null) {
            LogUtil.d("PlayGames SwitchAccountLogin: gamesSignInClient null, fallback to QuickLogin")
            fallbackToQuickLogin(silentView, event, "client null")
            return
        }

        val local = presenter
        if (local == null) {
            LogUtil.d("PlayGames SwitchAccountLogin: presenter null, fallback to QuickLogin")
            fallbackToQuickLogin(silentView, event, "presenter null")
            return
        }

        client.requestServerSideAccess(oAuth2WebClientId, false)
            .addOnSuccessListener { serverAuthCode ->
                LogUtil.d("PlayGames SwitchAccountLogin: got serverAuthCode, calling loginCheck, newPlayerId=$newPlayerId")
                val switchLoginView = object : ILoginView {
                    override fun onLoginSuccess(userResponse: UserResponse) {
                        val openId = userResponse.user?.openInfo?.openId
                        if (!openId.isNullOrEmpty()) {
                            // The mapping is keyed by the openId the server returns, which can
                            // differ from the openId the silent login started with.
                            PlayGamesCache.saveMapping(openId, newPlayerId)
                            LogUtil.d("PlayGames SwitchAccountLogin: saved mapping $openId -> $newPlayerId")
                        }
                        LogUtil.d("PlayGames SwitchAccountLogin: login success, entering game")
                        hideLoading(silentView)
                        silentView?.onLoginSuccess(userResponse)
                    }

                    override fun onLoginFail(error: ApiError) {
                        LogUtil.d("PlayGames SwitchAccountLogin: failed: ${error.errorMsg}, fallback to QuickLogin")
                        fallbackToQuickLogin(silentView, event, "switch login failed: ${error.errorMsg}")
                    }

                    override fun onLoginCancel() {
                        LogUtil.d("PlayGames SwitchAccountLogin: cancelled, fallback to QuickLogin")
                        fallbackToQuickLogin(silentView, event, "switch login cancelled")
                    }

                    override fun onLoginWaiting(msg: String) {
                        silentView?.onLoginWaiting(msg)
                    }
                }

                // The first argument is an empty string, and only newPlayerId and the fresh code
                // identify the account, so the old openId and token play no part.
                local.loginCheck("", newPlayerId, serverAuthCode, PLATFORM_VERSION, switchLoginView, null)
            }
            .addOnFailureListener { e ->
                LogUtil.d("PlayGames SwitchAccountLogin: requestServerSideAccess failed: ${e.message}, fallback to QuickLogin")
                fallbackToQuickLogin(silentView, event, "switch auth failed: ${e.message}")
            }
    }

    /**
     * Broadcasts the GUEST page with isSuperLogin set to "true"; a broadcast exception is only
     * logged, so any failure branch can call this without its own try.
     */
    private fun fallbackToGuestLogin() {
        LogUtil.d("PlayGames AutoLogin: fallback to Guest login")
        try {
            Navigator.buildEvent()
                .pageId(UIPageType.GUEST)
                .withStr("isSuperLogin", "true")
                .broadcast()
        } catch (e: Exception) {
            LogUtil.d("PlayGames fallbackToGuestLogin: broadcast exception: ${e.message}")
        }
    }

    /**
     * Silent re-entry for a saved openId and token. It shows loading, reads the device's current
     * player id under a timeout, and compares that id with the cached mapping to choose among
     * quick login, full login, account switch and fast token check.
     */
    private fun handleSilentLogin(mActivity: Activity, openId: String, token: String, event: NavigatorEvent) {
        LogUtil.d("PlayGames SilentLogin: checkGuestStatus start (fire-and-forget)")
        // Started without waiting for a result; with a null presenter the safe call skips it.
        presenter?.checkGuestStatus(mActivity)

        val silentView = event.bridge as? ILoginView

        // This check runs before showLoading, so no dialog is shown for an event that lacks
        // credentials.
        if (openId.isEmpty() || token.isEmpty()) {
            LogUtil.d("PlayGames SilentLogin: openId or token is empty, fallback to QuickLogin")
            fallbackToQuickLogin(silentView, event, "openId or token empty")
            return
        }

        // The openId is passed as the waiting message; every fallbackToQuickLogin call later hides
        // the dialog again.
        showLoading(silentView, openId)

        try {
            PlayGamesSdk.initialize(mActivity)
            gamesSignInClient = PlayGames.getGamesSignInClient(mActivity)

            // Same resolved-and-timeout pattern as the auto path; here a timeout is treated as
            // having no account and leads to quick login.
            val handler = Handler(Looper.getMainLooper())
            var resolved = false
            val timeoutRunnable = Runnable {
                if (!resolved) {
                    resolved = true
                    LogUtil.d("PlayGames SilentLogin: getPlayerId timeout (${SILENT_LOGIN_TIMEOUT_MS}ms), treat as Case1, fallback to QuickLogin")
                    fallbackToQuickLogin(silentView, event, "getPlayerId timeout")
                }
            }
            handler.postDelayed(timeoutRunnable, SILENT_LOGIN_TIMEOUT_MS)

            PlayGames.getPlayersClient(mActivity).currentPlayer.addOnSuccessListener { player ->
                if (resolved) return@addOnSuccessListener
                resolved = true
                handler.removeCallbacks(timeoutRunnable)
                try {
                    val googlePlayerIdNew = player.playerId
                    val cachedPlayerId = PlayGamesCache.getCachedPlayerId(openId)
                    LogUtil.d("PlayGames SilentLogin: googlePlayerIdNew=$googlePlayerIdNew, cachedPlayerId=$cachedPlayerId")

                    // Cases are tried in order. With an empty device id the flow goes to quick
                    // login, with no cached id to a full login, and with differing ids to a
                    // switch. For example, cached "A" and device "B" trigger a switch, while
                    // cached "A" and device "A" go to the fast token check.
                    when {
                        googlePlayerIdNew.isEmpty() -> {
                            LogUtil.d("PlayGames SilentLogin: Case1 - no Google account, fallback to QuickLogin")
                            fallbackToQuickLogin(silentView, event, "no Google account")
                        }
                        cachedPlayerId.isEmpty() -> {
                            LogUtil.d("PlayGames SilentLogin: Case2 - cache missing, do full login")
                            handleSilentFullLogin(mActivity, openId, token, googlePlayerIdNew, silentView, event)
                        }
                        googlePlayerIdNew != cachedPlayerId -> {
                            LogUtil.d("PlayGames SilentLogin: Case4 - account switched! new=$googlePlayerIdNew, cached=$cachedPlayerId, re-login with new account")
                            // The old mapping is removed before the switch starts, so the pairing
                            // of this openId with the previous player id no longer stands even if
                            // the switch fails.
                            PlayGamesCache.removeMapping(openId)
                            // runOnUiThread runs the toast at once when already on the UI thread,
                            // and posts it otherwise.
                            mActivity.runOnUiThread {
                                Toast.makeText(mActivity,
                                    mActivity.getString(R.string.opensdk_play_games_account_changed),
                                    Toast.LENGTH_SHORT).show()
                            }
                            handleSwitchAccountLogin(mActivity, googlePlayerIdNew, silentView, event)
                        }
                        else -> {
                            LogUtil.d("PlayGames SilentLogin: Case3 - normal silent login, openId=$openId")
                            handleSilentFastCheck(mActivity, openId, token, googlePlayerIdNew, silentView, event)
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.d("PlayGames SilentLogin: exception in success callback: ${e.message}, fallback to QuickLogin")
                    fallbackToQuickLogin(silentView, event, "success callback exception: ${e.message}")
                }
            }.addOnFailureListener { e ->
                if (resolved) return@addOnFailureListener
                resolved = true
                handler.removeCallbacks(timeoutRunnable)
                LogUtil.d("PlayGames SilentLogin: getPlayerId failed: ${e.message}, fallback to QuickLogin")
                fallbackToQuickLogin(silentView, event, "getPlayerId failed: ${e.message}")
            }
        } catch (e: Exception) {
            LogUtil.d("PlayGames SilentLogin: exception: ${e.message}, fallback to QuickLogin")
            fallbackToQuickLogin(silentView, event, "silent login exception: ${e.message}")
        }
    }

    /**
     * Gets a new server auth code and calls silentLoginCheck with the saved openId and token. It
     * is reached on a cache miss and after the fast check reports an expired token; all
     * precondition failures go to quick login.
     */
    private fun handleSilentFullLogin(mActivity: Activity, openId: String, token: String, googlePlayerIdNew: String, silentView: ILoginView?, event: NavigatorEvent) {
        LogUtil.d("PlayGames SilentFullLogin: requesting serverAuthCode, openId=$openId")
        val oAuth2WebClientId = AndroidUtil.getAppMetaData(mActivity, OAUTH_2_WEB_CLIENT_ID)
        if (oAuth2WebClientId.isNullOrEmpty()) {
            LogUtil.d("PlayGames SilentFullLogin: oAuth2WebClientId is empty, fallback to QuickLogin")
            fallbackToQuickLogin(silentView, event, "oAuth2WebClientId empty")
            return
        }
        val client = gamesSignInClient
        if (client == null) {
            LogUtil.d("PlayGames SilentFullLogin: gamesSignInClient is null, fallback to QuickLogin")
            fallbackToQuickLogin(silentView, event, "gamesSignInClient null")
            return
        }
        val local = presenter
        if (local == null) {
            LogUtil.d("PlayGames SilentFullLogin: presenter is null, fallback to QuickLogin")
            fallbackToQuickLogin(silentView, event, "presenter null")
            return
        }
        client.requestServerSideAccess(oAuth2WebClientId, false)
            .addOnSuccessListener { serverAuthCode ->
                LogUtil.d("PlayGames SilentFullLogin: got serverAuthCode, calling presenter, openId=$openId")
                // The silent wrapper saves the mapping on success and turns the PG_AUTH_FAILED
                // reply into an account switch.
                val wrappedLoginView = wrapLoginViewForSilent(mActivity, silentView, openId, googlePlayerIdNew, event)
                local.silentLoginCheck(openId, token, serverAuthCode, PLATFORM_VERSION, wrappedLoginView)
            }
            .addOnFailureListener { e ->
                LogUtil.d("PlayGames SilentFullLogin: requestServerSideAccess failed: ${e.message}, fallback to QuickLogin")
                fallbackToQuickLogin(silentView, event, "requestServerSideAccess failed: ${e.message}")
            }
    }

    /**
     * Checks the saved token through fastCheckLogin without asking Play Games for an auth code.
     * Success goes straight to silentView, and an expired token triggers a full login.
     */
    private fun handleSilentFastCheck(mActivity: Activity, openId: String, token: String, googlePlayerIdNew: String, silentView: ILoginView?, event: NavigatorEvent) {
        LogUtil.d("PlayGames SilentFastCheck: start, openId=$openId")
        val local = presenter
        if (local == null) {
            LogUtil.d("PlayGames SilentFastCheck: presenter is null, fallback to QuickLogin")
            fallbackToQuickLogin(silentView, event, "presenter null")
            return
        }
        val fastCheckView = object : ILoginView {
            override fun onLoginSuccess(userResponse: UserResponse) {
                LogUtil.d("PlayGames SilentFastCheck: token valid, entering game, openId=$openId")
                silentView?.onLoginSuccess(userResponse)
            }

            override fun onLoginFail(error: ApiError) {
                val errorCode = error.errorMsg
                // The server's error code arrives in errorMsg as a string and is compared with
                // TOKEN_EXPIRED's code string; any other code goes to quick login.
                if (ServerError.TOKEN_EXPIRED.errorCodeString == errorCode) {
                    LogUtil.d("PlayGames SilentFastCheck: token expired (1013), trigger full login once, openId=$openId")
                    // The full login's wrapper never calls the fast check again, so one expired
                    // token leads to at most one full login attempt.
                    handleSilentFullLogin(mActivity, openId, token, googlePlayerIdNew, silentView, event)
                } else {
                    LogUtil.d("PlayGames SilentFastCheck: failed ($errorCode), fallback to QuickLogin, openId=$openId")
                    fallbackToQuickLogin(silentView, event, "fastCheck failed: $errorCode")
                }
            }

            override fun onLoginCancel() {
                LogUtil.d("PlayGames SilentFastCheck: cancelled, fallback to QuickLogin")
                fallbackToQuickLogin(silentView, event, "fastCheck cancelled")
            }

            // Waiting messages are dropped; the dialog from showLoading is already on screen.
            override fun onLoginWaiting(msg: String) {}
        }
        local.fastCheckLogin(openId, token, PLATFORM_VERSION, fastCheckView)
    }

    private fun showLoading(silentView: ILoginView?, openId: String) {
        LogUtil.d("PlayGames SilentLogin: showLoading, openId=$openId")
        // Any exception thrown by the view is logged and not rethrown, so the silent flow
        // continues.
        try { silentView?.onLoginWaiting(openId) } catch (e: Exception) { LogUtil.d("PlayGames showLoading exception: ${e.message}") }
    }

    private fun hideLoading(silentView: ILoginView?) {
        LogUtil.d("PlayGames SilentLogin: hideLoading")
        try {
            // Only an ActivityWithDialog view has its dialog dismissed, on its own UI thread; any
            // other view, or null, is left untouched.
            val activityWithDialog = silentView as? ActivityWithDialog
            if (activityWithDialog != null) activityWithDialog.runOnUiThread { activityWithDialog.dismissLoginDialog() }
        } catch (e: Exception) { LogUtil.d("PlayGames hideLoading exception: ${e.message}") }
    }

    /**
     * Hides loading, then reads the original event's silentLogin flag. In silent mode it
     * broadcasts the QUICK page with isSuperLogin "false"; otherwise it reports loginFailed with
     * the services-unavailable message, which needs an Activity context.
     */
    private fun fallbackToQuickLogin(silentView: ILoginView?, event: NavigatorEvent, reason: String) {
        LogUtil.d("PlayGames fallbackToQuickLogin: reason=$reason")

        hideLoading(silentView)
        val silentLogin = event.strMap?.get("silentLogin")?.toBoolean() ?: false
        if (silentLogin) {
            Navigator.buildEvent()
                .pageId(UIPageType.QUICK)
                .withStr("isSuperLogin", "false")
                .broadcast()
        } else {
            // Without an Activity context to read the string from, nothing is reported.
            val activity = event.context as? Activity ?: return
            loginFailed(activity.getString(R.string.opensdk_play_games_gms_not_available))
        }
    }

    /**
     * Interactive login. It wraps the bridge view, records isBindAccount, and runs signIn; an
     * authenticated result continues to getServerAuthToken and then getCurrentPlayerId, which ends
     * in loginSucceed.
     */
    private fun handleActiveLogin(mActivity: Activity, event: NavigatorEvent) {
        PlayGamesSdk.initialize(mActivity)
        loginView = wrapLoginView(event.bridge as ILoginView?)
        // isBindAccount is checked later in wrapLoginView's onLoginFail to decide on the
        // bound-conflict toast.
        isBindAccount = event.strMap?.get("isBindAccount")?.toBoolean() ?: false

        gamesSignInClient = PlayGames.getGamesSignInClient(mActivity)
        gamesSignInClient?.signIn()
            ?.addOnSuccessListener { result ->
                if (result.isAuthenticated) {
                    getServerAuthToken(mActivity)
                } else {
                    loginFailed(mActivity.getString(R.string.opensdk_play_games_authenticate_failed))
                }
            }
            ?.addOnFailureListener { e ->
                val statusCode = runCatching { (e.javaClass.getMethod("getStatusCode").invoke(e) as? Int) ?: -1 }.getOrDefault(-1)
                // A reflective status code of -1 means the exception has no getStatusCode. Only
                // CANCELED maps to loginCancel; every other code maps to loginFailed.
                if (statusCode == CommonStatusCodes.CANCELED) {
                    LogUtil.d("PlayGames ActiveLogin: signIn Cancelled by user")
                    loginCancel(mActivity.getString(R.string.opensdk_play_games_authenticate_failed))
                } else {
                    LogUtil.d("PlayGames ActiveLogin: signIn Failed: ${e.message}")
                    loginFailed(mActivity.getString(R.string.opensdk_play_games_authenticate_failed))
                }
            }
    }

    /**
     * Wraps the view for full silent login. Success saves openId to googlePlayerId with errors
     * logged; PG_AUTH_FAILED shows a toast and switches to the same player id; other failures and
     * cancel go to quick login.
     */
    private fun wrapLoginViewForSilent(mActivity: Activity, originalView: ILoginView?, openId: String, googlePlayerId: String, event: NavigatorEvent): ILoginView? {
        if (originalView == null) return null
        return object : ILoginView {
            override fun onLoginSuccess(userResponse: UserResponse) {
                try {
                    PlayGamesCache.saveMapping(openId, googlePlayerId)
                    LogUtil.d("PlayGames SilentLogin: Case2 success, updated mapping $openId -> $googlePlayerId")
                } catch (e: Exception) {
                    LogUtil.d("PlayGames SilentLogin: saveMapping exception: ${e.message}")
                }
                originalView.onLoginSuccess(userResponse)
            }

            override fun onLoginFail(error: ApiError) {
                val errorCode = error.errorMsg
                if (ServerError.PG_AUTH_FAILED.errorCodeString == errorCode) {
                    LogUtil.d("PlayGames SilentFullLogin: PG auth mismatch (1041), re-login with playerId=$googlePlayerId")
                    mActivity.runOnUiThread {
                        Toast.makeText(mActivity,
                            mActivity.getString(R.string.opensdk_play_games_account_changed),
                            Toast.LENGTH_SHORT).show()
                    }
                    // The switch login's own failures go to quick login and never come back to
                    // this wrapper, so the mismatch reply causes at most one switch.
                    handleSwitchAccountLogin(mActivity, googlePlayerId, originalView, event)
                } else {
                    LogUtil.d("PlayGames SilentLogin: server login failed: ${error.errorMsg}, fallback to QuickLogin")
                    fallbackToQuickLogin(originalView, event, "server login failed: ${error.errorMsg}")
                }
            }

            override fun onLoginCancel() {
                LogUtil.d("PlayGames SilentLogin: server login cancelled, fallback to QuickLogin")
                fallbackToQuickLogin(originalView, event, "server login cancelled")
            }

            override fun onLoginWaiting(msg: String) {
                originalView.onLoginWaiting(msg)
            }
        }
    }

    /**
     * Wraps the view for active login. Success saves the mapping when both ids are present, while
     * failure and cancel clear the pending player id; every call is then forwarded to the original
     * view.
     */
    private fun wrapLoginView(originalView: ILoginView?): ILoginView? {
        if (originalView == null) return null
        return object : ILoginView {
            override fun onLoginSuccess(userResponse: UserResponse) {
                val openId = userResponse.user?.openInfo?.openId
                val googlePlayerId = currentGooglePlayerId
                if (!openId.isNullOrEmpty() && !googlePlayerId.isNullOrEmpty()) {
                    PlayGamesCache.saveMapping(openId, googlePlayerId)
                    LogUtil.d("PlayGamesLogin: Saved mapping $openId -> $googlePlayerId")
                    currentGooglePlayerId = null
                }
                originalView.onLoginSuccess(userResponse)
            }

            override fun onLoginFail(error: ApiError) {
                currentGooglePlayerId = null
                // The toast appears only when binding, when the code is PG_BOUND_CONFLICT and when
                // the view is an ActivityWithDialog; the failure is forwarded in every case.
                if (isBindAccount && ServerError.PG_BOUND_CONFLICT.errorCodeString == error.errorMsg) {
                    val activityWithDialog = originalView as? ActivityWithDialog
                    activityWithDialog?.runOnUiThread {
                        Toast.makeText(
                            activityWithDialog,
                            activityWithDialog.getString(R.string.opensdk_play_games_bound_conflict),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                originalView.onLoginFail(error)
            }

            override fun onLoginCancel() {
                currentGooglePlayerId = null
                originalView.onLoginCancel()
            }

            override fun onLoginWaiting(msg: String) {
                originalView.onLoginWaiting(msg)
            }
        }
    }

    private fun getServerAuthToken(mActivity: Activity) {
        // A missing manifest client id fails the login with its own message before any server-side
        // access request.
        val oAuth2WebClientId = AndroidUtil.getAppMetaData(mActivity, OAUTH_2_WEB_CLIENT_ID)
        if (oAuth2WebClientId.isNullOrEmpty()) {
            loginFailed(mActivity.getString(R.string.opensdk_play_games_oauth_empty))
            return
        }
        gamesSignInClient?.requestServerSideAccess(oAuth2WebClientId, false)
            ?.addOnSuccessListener { authToken ->
                getCurrentPlayerId(mActivity, authToken)
            }
            ?.addOnFailureListener {
                LogUtil.d("RequestServerSideAccess Failed:${it.message}")
                loginFailed(mActivity.getString(R.string.opensdk_play_games_token_failed))
            }
    }

    private fun getCurrentPlayerId(mActivity: Activity, serverAuthToken: String) {
        PlayGames.getPlayersClient(mActivity)
            .currentPlayer
            .addOnSuccessListener { player ->
                LogUtil.d("${player.displayName} is logging in")
                // Set before loginSucceed for the same reason as in the auto path, so
                // wrapLoginView can save the mapping on success.
                currentGooglePlayerId = player.playerId
                loginSucceed(presenter, player.displayName, "PlayGames", player.playerId, serverAuthToken)
            }
            .addOnFailureListener {
                LogUtil.d("GetCurrentPlayerId Failed:${it.message}")
                loginFailed(mActivity.getString(R.string.opensdk_play_games_playerId_failed))
            }
    }

    companion object {
        /**
         * Shared by the isAuthenticated wait in the auto path and the current-player wait in the
         * silent path.
         */
        private const val SILENT_LOGIN_TIMEOUT_MS = 5000L
        /**
         * The manifest meta-data key that holds the web client id for requestServerSideAccess.
         */
        private const val OAUTH_2_WEB_CLIENT_ID = "OAUTH_2_WEB_CLIENT_ID"
    }
}
