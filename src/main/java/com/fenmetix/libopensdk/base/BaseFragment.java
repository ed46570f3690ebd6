/*
 * Base for the SDK's full-screen pages. It inflates the subclass's layout and runs initData before
 * initView, so the views can use parsed state. Callers pass in two parameter maps through
 * withObjMap and withStrMap. Argument helpers return an empty string or an empty list when the
 * bundle or key is missing. Back, close, progress and the immediate-back hook do nothing by
 * default.
 */
package com.fenmetix.libopensdk.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenmetix.libopensdk.architecture.ui.IUiView;
import com.fenmetix.libopensdk.isdk.IFragmentResult;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.util.LogUtil;
import com.fenmetix.libopensdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements IFragmentResult, IUiView {

	private Map<String, Object> objMap;
	private Map<String, String> strMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d("onCreateView");
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(setRootLayoutId(), container, false);
		view.setClickable(true);
		// initData comes first, so flags parsed from arguments, such as the login page's button
		// settings, are ready when initView builds the views.
		initData();
		initView(view);
		return view;
	}

	public abstract int setRootLayoutId();

	public abstract void initView(final View v);

	@Override
	public boolean onBackImmediate() {
		// Returning false means the immediate-back hook is not handled by default.
		return false;
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onBack() {

	}

	@Override
	public void withObjMap(Map<String, Object> objMap) {
		this.objMap = objMap;
	}

	@Override
	public void withStrMap(Map<String, String> strMap) {
		LogUtil.d("传入 strMap");
		this.strMap = strMap;
	}

	public Map<String, Object> getObjMap() {
		return this.objMap;
	}

	public String getStrFromParams(String key) {
		// Needs withStrMap to have been called first; a missing key gives null.
		return strMap.get(key);
	}

	public Map<String, String> getStrMap() {
		return strMap;
	}

	@Override
	public void showMsg(ApiError error) {
		if (error != null) {
			showToast(error.getErrorMsg());
		}
	}

	public abstract void initData();

	public String getArgsFromBundle(String key) {
		Bundle bundle = getArguments();
		if (null != bundle) {
			if (bundle.containsKey(key)) {
				// Bundle.getString returns null when the key holds a value that is not a String.
				return bundle.getString(key);
			}

		}
		return "";
	}

	public <T extends Parcelable> List<T> getObjectFromBundle(String key) {
		Bundle bundle = getArguments();
		// The list holds at most one element, the parcelable stored under the key, and that
		// element may be null.
		List<T> result = new ArrayList<>();
		if (null != bundle) {
			if (bundle.containsKey(key)) {
				T obj = bundle.getParcelable(key);
				result.add(obj);
			}
		}

		return result;
	}

	public void showToast(String msg) {
		ToastUtil.showCustomToast(getActivity(), msg);
	}

	@Override
	public void showProgress() {

	}

	@Override
	public void hideProgress() {

	}

	public <T> T getObjFromParams(String key) {
		// Needs withObjMap to have been called first; a missing key gives null.
		if (objMap.containsKey(key)) {
			try {
				return (T) objMap.get(key);
			} catch (ClassCastException e) {
				return null;
			}
		} else {
			return null;
		}
	}

}
