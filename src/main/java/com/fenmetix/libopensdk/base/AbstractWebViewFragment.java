/*
 * Base for web-view pages that binds to a hosting activity implementing WebViewBridge in onCreate.
 * Back and close presses are forwarded to that bridge after BaseFragment's own handling. The page
 * has no arguments to parse.
 */
package com.fenmetix.libopensdk.base;

import android.os.Bundle;

import com.fenmetix.libopensdk.isdk.WebViewBridge;
import com.fenmetix.libopensdk.util.LogUtil;

/**
 * Description: web view
 */
public abstract class AbstractWebViewFragment extends BaseFragment {

	private WebViewBridge mBridge;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);

		if (!(getActivity() instanceof WebViewBridge)) {
			throw new ClassCastException("Hosting Activity must implement WebViewBridge");
		} else {
			mBridge = (WebViewBridge) getActivity();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The bridge is cleared on destroy, which is why onBack and onClose check it for null
		// before forwarding.
		mBridge = null;
	}

	@Override
	public void initData() {

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			LogUtil.d("显示: " + getClass().getSimpleName());
		} else {
			LogUtil.d("隐藏: " + getClass().getSimpleName());
		}
	}

	@Override
	public void onBack() {
		super.onBack();
		if (mBridge != null) {
			mBridge.onBack();
		}
	}

	@Override
	public void onClose() {
		super.onClose();
		if (mBridge != null) {
			mBridge.onClose();
		}
	}

	public WebViewBridge getBridge() {
		return mBridge;
	}

}
