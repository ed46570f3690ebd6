/*
 * Base for dialog pages that binds to a hosting FragmentBridge and registers itself as the current
 * page on start and when shown. Close, back and login success, waiting and failure are forwarded
 * to that bridge. Subclasses supply the layout id and set up views in initView, which runs on the
 * freshly inflated root before it is returned. The bridge is null after onDestroy, so each
 * forwarding call checks it first. Parameter maps, progress and cancellation have no effect at
 * this level.
 */
package com.fenmetix.libopensdk.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.fenmetix.libopensdk.architecture.ui.ILoginView;
import com.fenmetix.libopensdk.isdk.FragmentBridge;
import com.fenmetix.libopensdk.isdk.IFragmentResult;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.UserResponse;
import com.fenmetix.libopensdk.util.LogUtil;
import com.fenmetix.libopensdk.util.ToastUtil;

import java.util.Map;

/**
 * 所有DialogFragment的基类
 */
public abstract class BaseDialogFragment extends DialogFragment implements IFragmentResult, ILoginView {

    protected FragmentBridge mFragmentBridge;

    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        // Throws ClassCastException when the host activity does not implement FragmentBridge, so a
        // wrongly configured host fails at creation.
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
        if (context instanceof FragmentBridge) {
            mFragmentBridge = (FragmentBridge) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mFragmentBridge != null) {
            mFragmentBridge.setCurrentFragment(this);
        }

        LogUtil.d("onStart: " + getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d("onStop: " + getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("onDestory: " + getClass().getSimpleName());
        mFragmentBridge = null;


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            LogUtil.d("显示: " + getClass().getSimpleName());
            if (mFragmentBridge != null) {
                mFragmentBridge.setCurrentFragment(this);
            }
        } else {
            LogUtil.d("隐藏: " + getClass().getSimpleName());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With attachToRoot false, the framework adds the returned view, and the inflater does
        // not.
        View view = inflater.inflate(setRootLayoutId(), container, false);
        // A clickable root consumes touches instead of passing them to views beneath.
        view.setClickable(true);
        // Unlike BaseFragment, no initData step runs before initView here.
        initView(view);
        return view;
    }

    /**
     * Returns the layout resource id; it is called on each view creation.
     */
    public abstract int setRootLayoutId();

    public abstract void initView(final View v);

    public void onClose() {
        if (mFragmentBridge != null) {
            mFragmentBridge.onClose();
        }
    }

    public void onBack() {
        if (mFragmentBridge != null) {
            mFragmentBridge.onBack();
        }
    }

    /**
     * The parameter maps are dropped here; a subclass must override these to keep them.
     */
    @Override
    public void withObjMap(Map<String, Object> objMap) {

    }

    @Override
    public void withStrMap(Map<String,String> strMap) {
    }

    public void showMsg(String msg) {
        showToast(msg);
    }


    @Override
    public void onLoginSuccess(UserResponse resp) {
        if (mFragmentBridge != null) {
            mFragmentBridge.onLoginSuccess(resp);
        }
    }

    @Override
    public void onLoginWaiting(String msg) {
        if (mFragmentBridge != null) {
            mFragmentBridge.onLoginWaiting(msg);
        }
    }

    @Override
    public void onLoginFail(ApiError error) {
        if (mFragmentBridge != null) {
            mFragmentBridge.onLoginFail(error);
        }
    }

    @Override
    public void onLoginCancel() {

    }

    public void showToast(String msg) {
        // getActivity is null while the dialog is detached, and ToastUtil receives that value as
        // is.
        ToastUtil.showCustomToast(getActivity(), msg);
    }

    public void showProgress() {

    }

    public void hideProgress() {

    }

    /**
     * Factory for the no-arg UserViewModel.
     */
    protected ViewModelProvider.Factory userViewModelFactory() {
        // NewInstanceFactory builds each ViewModel through its no-argument constructor. A subclass
        // overrides this method to supply a factory that passes arguments.
        return new ViewModelProvider.NewInstanceFactory();
    }

}
