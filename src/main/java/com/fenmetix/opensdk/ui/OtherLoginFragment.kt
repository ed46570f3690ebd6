/*
 * Login screen that lists the sign-in methods from SignInRepository and gates most of them behind
 * an agreement checkbox. initView removes the guest entry when guest login is off, picks a grid or
 * a single column, and shows the contract line with two clickable links. Tapping an entry checks
 * the agreement, shows the loading overlay and broadcasts a navigation event with this fragment as
 * bridge. The checkbox and contract container set in initView are read later by contractNotChecked
 * and loginTypeClick, so initView must run before any click.
 */
package com.fenmetix.opensdk.ui

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenmetix.libopensdk.base.AbstractLoginFragment
import com.fenmetix.libopensdk.bus.Navigator
import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.model.SignInInfo
import com.fenmetix.libopensdk.repository.InitConfigRepository
import com.fenmetix.libopensdk.repository.SignInRepository
import com.fenmetix.libopensdk.service.pay.ui.ItemDecorationSpace
import com.fenmetix.libopensdk.util.OpenSDKUtil
import com.fenmetix.libopensdk.util.ScreenUtil
import com.fenmetix.libopensdk.util.TextViewUtil
import com.fenmetix.opensdk.otherlogin.R

class OtherLoginFragment : AbstractLoginFragment() {

    /**
     * These views stay null until initView assigns them.
     */
    private var contractContainer: LinearLayout? = null
    private var checkBox: CheckBox? = null
    private var loading: LinearLayout? = null

    override fun setRootLayoutId(): Int {
        return R.layout.opensdk_other_login_fragment
    }

    override fun initView(rootView: View) {

        loading = rootView.findViewById(R.id.loading)
        val back: ImageView = rootView.findViewById(R.id.back)
        val close: ImageView = rootView.findViewById(R.id.close)
        back.setOnClickListener {
            onBack()
        }

        // The back button starts hidden and is shown only if isShowBackBtn() returns true. The
        // close button stays gone.
        back.visibility = View.INVISIBLE
        close.visibility = View.GONE

        val recyclerView: RecyclerView = rootView.findViewById(R.id.other_login)
        // toMutableList makes a copy, so removing the guest entry does not touch the repository's
        // data.
        val list = SignInRepository.findAll().toMutableList()
        // The predicate can match only when guest login is disabled. When guests are allowed, the
        // list is kept whole. Only the first GUEST entry is removed.
        val guest = list.find { !OpenSDKUtil.CAN_GUEST_LOGIN && it.pageId == UIPageType.GUEST }
        if (guest != null) {
            list.remove(guest)
        }

        recyclerView.addItemDecoration(ItemDecorationSpace(ScreenUtil.dip2px(activity as Context, 6f)))
        // The click lambda looks up the entry by index in the same filtered list that the adapter
        // receives.
        val adapter = OtherLoginRecyclerViewAdapter(activity as Activity, list) { index ->
            loginTypeClick(list[index])
        }
        // The layout is chosen by the repository's key count, not by the filtered list's size. For
        // example, two keys with the guest entry removed leave one item in a two-column grid.
        if (SignInRepository.findAllKeys().size > 1) {
            recyclerView.layoutManager = GridLayoutManager(activity as Context, 2)
        } else {
            // A single column wraps its content instead of keeping the layout's own size.
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            recyclerView.layoutParams = params
            recyclerView.layoutManager = LinearLayoutManager(activity as Context)
        }

        recyclerView.adapter = adapter

        contractContainer = rootView.findViewById(R.id.contract_container)
        val contractConfig = InitConfigRepository.getContractConfig()
        // The switch must equal the string "true". A null config or any other value hides the
        // container. INVISIBLE keeps its space, and a hidden container makes contractNotChecked
        // return false, so no method is gated.
        if (contractConfig?.switch == "true") {
            contractContainer?.visibility = View.VISIBLE
        } else {
            contractContainer?.visibility = View.INVISIBLE
        }

        checkBox = rootView.findViewById(R.id.check_contract)
        // The box starts ticked, so the agreement counts as accepted until the user unticks it.
        checkBox?.isChecked = true
        if (isShowBackBtn()){
            back.visibility = View.VISIBLE
        }

        val otherPrivacyAgree: TextView = rootView.findViewById(R.id.other_privacy_agree)

        val agreeStr = getString(R.string.opensdk_already_read)
        val contractUrl = getString(R.string.game_contract_url)
        val and = getString(R.string.opensdk_contract_and)
        val privacyUrl = getString(R.string.game_privacy_url)
        // The text reads contract link, joining word, privacy link, then the agreement sentence.
        // clickUrl names the two link texts to highlight inside it.
        val content = "$contractUrl$and$privacyUrl$agreeStr"


        val clickUrl = arrayOf(contractUrl, privacyUrl)

        val highLightColor = resources.getColor(R.color.opensdk_blueView)

        otherPrivacyAgree.movementMethod = LinkMovementMethod.getInstance()
        otherPrivacyAgree.setText(TextViewUtil.addClickPart(highLightColor, content, clickUrl) {
            // The callback receives the clicked part's text, and an equality check against the two
            // link strings picks which page to open.
            if (it.equals(contractUrl)) {
                displayContract()
            } else if (it.equals(privacyUrl)){
                displayPrivacy()
            }
        }, TextView.BufferType.SPANNABLE)
    }

    override fun withStrMap(data: MutableMap<String, String>) {
        val checkStatus = data["check_status"]
        if (!TextUtils.isEmpty(checkStatus)) {

        }
    }

    private fun loginTypeClick(signInInfo: SignInInfo) {
        // Email-code and mobile-code sign-in stay reachable even when the agreement is unticked.
        // Every other method stops here with a toast.
        if (contractNotChecked() &&
            (signInInfo.pageId != UIPageType.EMAIL_CODE
                    && signInInfo.pageId != UIPageType.MOBILE_CODE)) {
            showToast(resources.getString(R.string.opensdk_agreement_not_checked))
            return
        }
        // The overlay is shown before the event is broadcast and stays up until hideProgress is
        // called.
        showProgress()
        // The back and close flags are always sent as "true", and the checkbox state as "true" or
        // "false". checkBox!! throws if initView has not run.
        Navigator.buildEvent()
            .pageId(signInInfo.pageId)
            .context(activity as Context)
            .bridge(this)
            .withStr("back_button", "true")
            .withStr("close_button", "true")
            .withStr("check_status", checkBox!!.isChecked.toString())
            .broadcast()
    }

    private fun displayContract() {
        // Unlike loginTypeClick, this event carries no context or bridge.
        Navigator.buildEvent()
            .pageId(UIPageType.GAME_CONTRACT)
            .broadcast()
    }

    private fun displayPrivacy() {
        Navigator.buildEvent()
            .pageId(UIPageType.GAME_PRIVACY)
            .broadcast()
    }

    /**
     * Returns true only when the container is visible, the checkbox exists and it is unticked.
     * Before initView, or with the container hidden, it returns false.
     */
    private fun contractNotChecked():Boolean = contractContainer != null
            && contractContainer!!.visibility == View.VISIBLE
                && checkBox != null
                && !checkBox!!.isChecked

    override fun showProgress() {
        // The fragment's own overlay is shown first, then the base class's progress handling runs.
        loading?.visibility = View.VISIBLE
        super.showProgress()
    }

    override fun hideProgress() {
        loading?.visibility = View.GONE
        super.hideProgress()
    }
}
