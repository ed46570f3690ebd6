/*
 * Base for back-stack pages that report themselves to a hosting BackHandledInterface on start and
 * when shown, so the activity knows which page is current when back is pressed. Layouts and view
 * ids are looked up by resource name through AndroidUtil. setContentView also creates the progress
 * dialog that the loading methods use. close posts a BackPressedEvent on the shared bus, while
 * popBackStack pops the activity's fragment manager directly.
 */
package com.fenmetix.libopensdk.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenmetix.libopensdk.bus.BusProvider;
import com.fenmetix.libopensdk.event.BackPressedEvent;
import com.fenmetix.libopensdk.isdk.BackHandledInterface;
import com.fenmetix.libopensdk.isdk.IBackPressed;
import com.fenmetix.libopensdk.util.AndroidUtil;
import com.fenmetix.libopensdk.util.LogUtil;
import com.fenmetix.libopensdk.util.NetworkUtil;

/**
 * Description : 用于backStack的基类
 */
public class BackHandledFragment extends Fragment implements IBackPressed {

	public static final String ARGS = "args";
	protected BackHandledInterface mBackHandledInterface;

	public View rootView;
	/**
	 * Created only by setContentView. Until then, and after onDestroy, the loading methods do
	 * nothing.
	 */
	private BaseProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		if (!(getActivity() instanceof BackHandledInterface)) {
			throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
		} else {
			mBackHandledInterface = (BackHandledInterface) getActivity();
		}

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A retained page is attached again to the activity that a configuration change
		// recreates, and reports to that one.
		if (context instanceof BackHandledInterface)
			mBackHandledInterface = (BackHandledInterface) context;
	}

	@Override
	public void onStart() {
		super.onStart();
		mBackHandledInterface.setCurrentFragment(this);

		LogUtil.d("onStart: " + getClass().getSimpleName());
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		mBackHandledInterface = null;
		progressDialog = null;
		LogUtil.d("onDestroy: " + getClass().getSimpleName());
	}

	/**
	 * 返回 true 表示拦截了事件，false 表示没有拦截
	 */
	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			LogUtil.d("显示: " + getClass().getSimpleName());
			mBackHandledInterface.setCurrentFragment(this);
		} else {
			LogUtil.d("隐藏: " + getClass().getSimpleName());
		}
	}

	public void setContentView(final LayoutInflater inflater, ViewGroup container, String resName) {
		rootView = inflater.inflate(AndroidUtil.getLayoutIdentifier(getActivity(), resName), container, false);
		// A clickable root consumes touches, so they do not fall through to a page shown beneath
		// it in the same container.
		rootView.setClickable(true);
		initView();
	}

	protected <T> T findView(View view, String idName) {
		// The cast is unchecked, so the type the caller assigns to decides the result.
		return (T) view.findViewById(AndroidUtil.getIdentifier(getActivity(), idName));
	}

	protected <T> T findView(String idName) {
		return (T) rootView.findViewById(AndroidUtil.getIdentifier(getActivity(), idName));
	}

	protected void finish() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	private void initView() {
		progressDialog = new BaseProgressDialog(getActivity());
	}

	public void showLoadingDialog() {
		// Skips the spinner while the device is offline.
		if (progressDialog != null && NetworkUtil.isOnline(getActivity())) {
			progressDialog.showLoadingDialog();
		}

	}

	/**
	 * Calls BaseProgressDialog.dismissLoadingDialog, which drops the dialog instance, so the next
	 * show builds a new one.
	 */
	public void hideLoadingDialog() {
		if (progressDialog != null) {
			progressDialog.dismissLoadingDialog();
		}
	}

	/**
	 * Calls BaseProgressDialog.hideLoadingDialog, which only hides the window and keeps the
	 * instance for reuse.
	 */
	public void dismissLoadingDialog() {
		if (progressDialog != null) {
			progressDialog.hideLoadingDialog();
		}
	}

	public void close() {
		// What happens next is decided by whatever subscribes to BackPressedEvent on the bus.
		BackPressedEvent event = new BackPressedEvent();
		BusProvider.getInstance().post(event);
	}

	public void popBackStack(){
		// popBackStackImmediate pops synchronously and returns false when nothing is on the stack.
		// getActivity must be non-null at this point.
		if(getActivity().getSupportFragmentManager().popBackStackImmediate()){
			LogUtil.d("popBackStack success");
		}else{
			LogUtil.d("popBackStack fail");
		}

	}
}
