/*
 * Base for login pages that forwards lifecycle and login outcomes to the hosting activity through
 * a FragmentBridge. The bridge is taken from the activity in onCreate and refreshed on each
 * attach. It is registered as the current page on start and whenever the page is shown again, and
 * dropped on destroy, so every forwarding method checks it for null. Each login outcome first
 * hides progress and then hands the result to the bridge. The back, close and privacy-contract
 * flags are read from the arguments in initData, which BaseFragment calls before building the
 * views.
 */
package com.fenmetix.libopensdk.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenmetix.libopensdk.architecture.ui.ILoginView;
import com.fenmetix.libopensdk.constant.DataKeys;
import com.fenmetix.libopensdk.constant.UIPageType;
import com.fenmetix.libopensdk.isdk.FragmentBridge;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.UserResponse;
import com.fenmetix.libopensdk.util.LogUtil;

public abstract class AbstractLoginFragment extends BaseFragment implements ILoginView {

	private FragmentBridge mFragmentBridge;
	private UIPageType previousPage;
	/**
	 * Argument key for the page shown before this one. It is read back with Bundle.get and cast to
	 * UIPageType, so the stored value must be that enum or null.
	 */
	public static final String PREVIOUS_PAGE = "previousPage";
	/**
	 * These defaults hold when the matching argument is absent or empty: back hidden, close shown,
	 * contract unchecked.
	 */
	private boolean showBackBtn = false;
	private boolean showCloseBtn = true;
	private boolean checkContract = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);

		// Throws ClassCastException when the host does not implement FragmentBridge, so a wrongly
		// configured host fails as soon as the page is created.
		if (!(getActivity() instanceof FragmentBridge)) {
			throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
		} else {
			mFragmentBridge = (FragmentBridge) getActivity();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A retained page is attached again to the activity that a configuration change
		// recreates, and forwards to that one.
		if (context instanceof FragmentBridge)
			mFragmentBridge = (FragmentBridge) context;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mFragmentBridge != null)
			mFragmentBridge.setCurrentFragment(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mFragmentBridge = null;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			LogUtil.d("显示: " + getClass().getSimpleName());
			if (mFragmentBridge != null)
				mFragmentBridge.setCurrentFragment(this);
		} else {
			LogUtil.d("隐藏: " + getClass().getSimpleName());
		}
		// Runs on both show and hide, so a page switched either way does not keep a progress that
		// a subclass's showProgress put up.
		hideProgress();
	}


	@Override
	public void onResume() {
		// Clears progress before resuming, so a page that comes back to the foreground starts
		// without a spinner.
		hideProgress();
		super.onResume();
	}

	@Override
	public void onBack() {
		super.onBack();
		if (mFragmentBridge != null) {
			mFragmentBridge.onBack();
		}
	}

	@Override
	public void onClose() {
		super.onClose();
		if (mFragmentBridge != null) {
			mFragmentBridge.onClose();
		}
	}

	@Override
	public void onLoginSuccess(UserResponse resp) {
		hideProgress();
		if (mFragmentBridge != null) {
			mFragmentBridge.onLoginSuccess(resp);
		}
	}

	@Override
	public void onLoginWaiting(String msg) {
		hideProgress();
		if (mFragmentBridge != null) {
			mFragmentBridge.onLoginWaiting(msg);
		}
	}

	@Override
	public void onLoginFail(ApiError error) {
		hideProgress();
		if (mFragmentBridge != null) {
			mFragmentBridge.onLoginFail(error);
		}
	}

	@Override
	public void onLoginCancel() {
		hideProgress();
		if (mFragmentBridge != null) {
			mFragmentBridge.onLoginCancel();
		}
	}

	@Override
	public void initData() {
		checkStatus();
	}

	/**
	 * Sets a flag true only when its text is "true" in any case. Any other non-empty text sets it
	 * false, and an empty or missing value keeps the default. For example, CLOSE_BUTTON "TRUE"
	 * gives true, "no" gives false, and no key keeps true.
	 */
	private void checkStatus() {
		Bundle bundle = getArguments();
		if (null != bundle) {
			if (bundle.containsKey(PREVIOUS_PAGE)) {
				// Left null when the key is missing, so getPreviousPage can return null.
				previousPage = (UIPageType) bundle.get(PREVIOUS_PAGE);
			}
			//查看有没有BACK按钮
			String backBtnValue = getArgsFromBundle(DataKeys.UI.BACK_BUTTON);
			if (!TextUtils.isEmpty(backBtnValue)) {
				if ("true".equalsIgnoreCase(backBtnValue)) {
					showBackBtn = true;
				} else {
					showBackBtn = false;
				}
			}

			//查看有没有CLOSE按钮
			String closeBtnValue = getArgsFromBundle(DataKeys.UI.CLOSE_BUTTON);
			if (!TextUtils.isEmpty(closeBtnValue)) {
				if ("true".equalsIgnoreCase(closeBtnValue)) {
					showCloseBtn = true;
				} else {
					showCloseBtn = false;
				}
			}

			//检查隐私条款状态
			String checkContractValue = getArgsFromBundle(DataKeys.Contract.CHECK_STATUS);
			if (!TextUtils.isEmpty(checkContractValue)) {
				if ("true".equalsIgnoreCase(checkContractValue)) {
					checkContract = true;
				} else {
					checkContract = false;
				}
			}
		}

	}

	public FragmentBridge getBridge() {
		return mFragmentBridge;
	}

	public UIPageType getPreviousPage() {
		return previousPage;
	}

	public boolean isShowBackBtn() {
		return showBackBtn;
	}

	public boolean isShowCloseBtn() {
		return showCloseBtn;
	}

	public boolean isCheckContract() {
		return checkContract;
	}

}
