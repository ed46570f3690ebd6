/*
 * Drives the login activity: it picks the first login page and swaps the fragments that make up
 * each page inside the view's container. onCreate registers on the bus and routes by saved users,
 * configuration and the switch-account flag. It posts Navigator or Broadcast events instead of
 * showing fragments itself, and the FragmentEvent that results comes back to switchFragment.
 * loginSuccess decides between a bind page and a new User record. loginWaiting and loginFail hide
 * and reshow whichever fragment was last reported through setCurrentFragment.
 */
package com.fenmetix.libopensdk.service.login.presenter.impl

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.fenmetix.libopensdk.architecture.domain.executor.Executor
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread
import com.fenmetix.libopensdk.architecture.presentation.presenter.base.AbstractPresenter
import com.fenmetix.libopensdk.architecture.ui.BaseView
import com.fenmetix.libopensdk.bus.Broadcast
import com.fenmetix.libopensdk.bus.BusProvider
import com.fenmetix.libopensdk.bus.Navigator
import com.fenmetix.libopensdk.bus.Subscribe
import com.fenmetix.libopensdk.constant.ApiType
import com.fenmetix.libopensdk.constant.BindType
import com.fenmetix.libopensdk.constant.DataKeys
import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.event.ApiEvent
import com.fenmetix.libopensdk.event.FragmentEvent
import com.fenmetix.libopensdk.isdk.IFragmentResult
import com.fenmetix.libopensdk.model.UserResponse
import com.fenmetix.libopensdk.repository.InitConfigRepository
import com.fenmetix.libopensdk.repository.SignInRepository
import com.fenmetix.libopensdk.repository.dao.User
import com.fenmetix.libopensdk.service.login.presenter.MainPresenter
import com.fenmetix.libopensdk.service.login.ui.FragmentFractory
import com.fenmetix.libopensdk.service.login.ui.MainView
import com.fenmetix.libopensdk.util.LogUtil

/**
 * The first entry of users drives the initial route, contentId is the container that fragments are
 * added to, and currentFragment changes only through setCurrentFragment.
 */
class MainPresenterImpl(
    threadExecutor: Executor,
    mainThread: MainThread,
    private val signInRepository: SignInRepository,
    private val users: List<User>?,
    private val contentId: Int,
    private val mainView: MainView,
    private var currentFragment: Fragment? = null
) : MainPresenter, AbstractPresenter(threadExecutor, mainThread) {

    override fun onCreate(intent: Intent?) {
        BusProvider.getInstance().register(this)
        // A missing intent or extra gives null, and null.toBoolean() is false, so only the "true"
        // sent by OpenSDKLogin.switchAccount marks a switch.
        displayDefaultLogin(intent?.getStringExtra(DataKeys.Common.SWITCH_ACCOUNT).toBoolean())
    }

    override fun displayDefaultLogin(isSwitchAccount: Boolean) {
        LogUtil.d("displayDefaultLogin: users=${users?.size}, isSwitchAccount=$isSwitchAccount")
        // Super-login mode needs the config flag and is always dropped while switching account.
        val isSuperLoginMode = InitConfigRepository.getSuperLoginMode() && !isSwitchAccount
        // 首次进入：有历史用户信息
        if (!users.isNullOrEmpty()) {
            // Any exception while reading the first user falls through to the quick login below
            // instead of ending the route.
            try {
                val firstUser = users[0]
                LogUtil.d("displayDefaultLogin: firstUser.pageId=${firstUser.pageId}, openId=${firstUser.openId}")
                // 首次进入，有PlayGames token时直接silent login
                // switchAccount=true 时跳过
                if (firstUser.pageId == UIPageType.PLAY_GAMES && !isSwitchAccount) {
                    LogUtil.d("displayDefaultLogin: PlayGames account detected, routing to silent login")
                    openPlayGamesSilentLogin(firstUser)
                    return
                }
            } catch (e: Exception) {
                LogUtil.d("displayDefaultLogin: PlayGames routing exception, fallback to QuickLogin. ${e.message}")
            }
            // Every other case with saved users ends on QUICK. For example, a switch with a
            // PLAY_GAMES first user opens QUICK with super-login false.
            openQuickLogin(isSuperLoginMode)
            return
        }

        // 首次进入，没有历史用户信息
        val isAutoGuest = InitConfigRepository.isFirstLoginAutoGuest().toBoolean()
        if (isAutoGuest && !isSwitchAccount) {
            // With no saved users, a stored PLAY_GAMES record picks the path. For example,
            // auto-guest on, no record and no switch leads straight to GUEST.
            val hasPG = signInRepository.findById(UIPageType.PLAY_GAMES) != null
            LogUtil.d("displayDefaultLogin: no local user, isAutoGuest=true, hasPlayGames=$hasPG")
            if (hasPG) {
                // 有 PlayGames：直接广播
                LogUtil.d("displayDefaultLogin: → openAutoPlayGamesThenGuest")
                openAutoPlayGamesThenGuest()
            } else {
                // 无 PlayGames：直接静默创建游客
                LogUtil.d("displayDefaultLogin: → openGuestLogin (PlayGames not configured)")
                openGuestLogin()
            }
        } else {
            // 无自动游客模式 或 用户主动切换 → 显示手动登录页
            LogUtil.d("displayDefaultLogin: no local user, isAutoGuest=false → openDefaultLogin")
            openDefaultLogin()
        }
    }

    /**
     * 打开默认登录页面
     */
    private fun openDefaultLogin() {
        // receiveApi below answers DEFAULT_LOGIN ApiEvents by navigating to the ALL page, and that
        // step only runs while this presenter is registered.
        Broadcast.buildEvent().apiId(ApiType.DEFAULT_LOGIN).broadcast()
    }

    private fun openQuickLogin(isSuperLogin: Boolean) {
        Navigator.buildEvent().pageId(UIPageType.QUICK).withStr(DataKeys.Common.SUPER_LOGIN, isSuperLogin.toString()).broadcast()
    }

    /**
     * PlayGames 自动登录（带 silentLogin=true 标记）
     */
    private fun openPlayGamesSilentLogin(user: User) {
        try {
            LogUtil.d("openPlayGamesSilentLogin: openId=${user.openId}")
            // Passes the saved openId and token with the silent flag; the as? casts pass null when
            // mainView is not an Activity or BaseView.
            Navigator.buildEvent()
                .pageId(UIPageType.PLAY_GAMES)
                .context(mainView as? Activity)
                .withStr(DataKeys.User.OPEN_ID, user.openId)
                .withStr(DataKeys.User.TOKEN, user.token)
                .withStr(DataKeys.Common.SILENT_LOGIN, "true")   // 标记静默登录
                .bridge(mainView as? BaseView)
                .broadcast()
        } catch (e: Exception) {
            // A failure while building or posting the event drops to QUICK without super-login.
            LogUtil.d("openPlayGamesSilentLogin exception: ${e.message}, fallback to QuickLogin")
            openQuickLogin(false)
        }
    }

    /**
     * 首次进入 + 无本地用户：尝试 PlayGames 登录，失败时回退游客
     */
    private fun openAutoPlayGamesThenGuest() {
        try {
            LogUtil.d("openAutoPlayGamesThenGuest: broadcasting auto PG + guest fallback")
            Navigator.buildEvent()
                .pageId(UIPageType.PLAY_GAMES)
                .context(mainView as? Activity)
                .withStr(DataKeys.Common.AUTO_GUEST_FALLBACK, "true")  // 失败时回退游客
                .bridge(mainView as? BaseView)
                .broadcast()
        } catch (e: Exception) {
            LogUtil.d("openAutoPlayGamesThenGuest broadcast exception: ${e.message}, fallback to Guest")
            openGuestLogin()
        }
    }

    /**
     * 打开游客登录（isSuperLogin=true）
     */
    private fun openGuestLogin() {
        // Guest login always sets super-login to "true", whatever mode is configured.
        Navigator.buildEvent()
            .pageId(UIPageType.GUEST)
            .withStr(DataKeys.Common.SUPER_LOGIN, "true")
            .broadcast()
    }

    override fun onDestroy() {
        BusProvider.getInstance().unregister(this)
    }

    @Subscribe
    fun receiveApi(event: ApiEvent) {
        when (event.apiId) {
            ApiType.DEFAULT_LOGIN -> {
                // A null strMap is forwarded as an empty map.
                val map = event.strMap ?: emptyMap<String, String>()
                Navigator.buildEvent().pageId(UIPageType.ALL).withStrMap(map).broadcast()
            }
            else -> {}
        }
    }

    @Subscribe
    fun switchFragment(event: FragmentEvent) {
        val fragmentClass = event.fragmentClass
        val data = event.data
        val objData = event.objData
        val fragmentManager = mainView.fm
        val transaction = fragmentManager.beginTransaction()
        // Fragments are looked up with their class name as tag, so an existing instance is reused
        // and gets the new data. The factory runs only when none exists, and a null from it ends
        // the event before anything is committed.
        var fragment = fragmentManager.findFragmentByTag(fragmentClass.name)
        if (fragment == null) {
            fragment = FragmentFractory.createFragment(fragmentClass, data)
            if (fragment == null) {
                LogUtil.d("${fragmentClass.name} not exists")
                return
            }
        }
        // Data is handed over before the add or show is committed; fragments that do not implement
        // IFragmentResult receive none.
        val isFragmentResult = fragment is IFragmentResult
        if (isFragmentResult && data != null) {
            (fragment as IFragmentResult).withStrMap(data)
        }
        if (isFragmentResult && objData != null) {
            (fragment as IFragmentResult).withObjMap(objData)
        }

        // currentFragment is not updated here; callers must report the shown fragment through
        // setCurrentFragment, or hide and show act on a stale one.
        if (!fragment.isAdded) {
            // The tag is the instance's runtime class name, which matches the lookup above when
            // the factory returns exactly that class.
            transaction.add(contentId, fragment, fragment.javaClass.name)
            // Each newly added fragment goes on the back stack, so Back undoes the add together
            // with the hide of the previous fragment.
            transaction.addToBackStack(null)
            currentFragment?.let { transaction.hide(it) }
        } else {
            if (currentFragment != fragment) {
                currentFragment?.let { transaction.hide(it) }
            }
            transaction.show(fragment)
        }
        // commitAllowingStateLoss lets the change go through even after the activity saved its
        // state, but the change is then lost if that state is restored.
        transaction.commitAllowingStateLoss()
    }

    override fun setCurrentFragment(fragment: Fragment) {
        currentFragment = fragment
    }

    override fun hideCurrentFragment() {
        if (currentFragment != null) {
            val transaction = mainView.fm.beginTransaction()
            transaction.hide(currentFragment!!).commitAllowingStateLoss()
        }
    }

    override fun showCurrentFragment() {
        if (currentFragment != null) {
            val transaction = mainView.fm.beginTransaction()
            transaction.show(currentFragment!!).commitAllowingStateLoss()
        }
    }

    private fun clearFragments() {
        val fragmentManager = mainView.fm
        for (fragment in fragmentManager.fragments) {
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            }
        }
    }

    /**
     * Returns a User only when no binding is required and the response holds login data. It
     * returns null after opening a bind page, or when user is absent.
     */
    override fun loginSuccess(userResponse: UserResponse): User? {
        val needBind = userResponse.needBind
        // isOptional only sets the bind page's close button; email is checked before mobile, so
        // BIND_EMAIL wins when both checks match.
        val isOptional = BindType.isOptional(needBind)
        when {
            BindType.isBindEmail(needBind) -> {
                Navigator.buildEvent().pageId(UIPageType.BIND_EMAIL)
                    .withAny(DataKeys.User.INFO, userResponse)
                    .withStr(DataKeys.UI.CLOSE_BUTTON, isOptional.toString())
                    .broadcast()
            }
            BindType.isBindMobile(needBind) -> {
                Navigator.buildEvent().pageId(UIPageType.BIND_MOBILE)
                    .withAny(DataKeys.User.INFO, userResponse)
                    .withStr(DataKeys.UI.CLOSE_BUTTON, isOptional.toString())
                    .broadcast()
            }
            else -> {
                val loginInfo = userResponse.user
                if (loginInfo != null) {
                    val openId = loginInfo.openInfo.openId
                    val userId = loginInfo.userInfo.userId
                    val token = loginInfo.openInfo.token
                    val pageId = userResponse.pageId
                    // A missing extra or nickname is stored as an empty string, and a null
                    // isMobile counts as false.
                    val nickName = loginInfo.extra?.nickname ?: ""
                    val currentTime = System.currentTimeMillis()
                    val isMobile = userResponse.isMobile == true
                    return User(openId, userId, token, nickName, pageId, currentTime, isMobile)
                }
            }
        }
        return null
    }

    override fun loginWaiting() {
        // The current fragment stays hidden while a login request runs; loginFail shows it again
        // so the user can retry.
        hideCurrentFragment()
    }

    override fun loginFail() {
        showCurrentFragment()
    }

    /**
     * Re-runs the routing as a switch, which skips the Play Games silent login, automatic guest
     * login and super-login mode.
     */
    override fun switchAccount() {
        displayDefaultLogin(true)
    }
}
