/*
 * Handles a login verification response. On an ok response it reports login or account switch,
 * stores the user in DataManager and the user SDK, and may start the anti-addiction heartbeat. It
 * then shows any direct_notice dialog, saves pi and posts a LoginSuccessEvent on the bus. On a
 * failed response it may show an anti-addiction dialog and replaces the error number with
 * SDK_LOGIN_VERIFY_FAILED. It then reports switch failure and clears the stored user if someone
 * was logged in, or reports login failure otherwise.
 */
package com.fenmetix.libsupersdk.interceptor;

import android.app.Dialog;
import android.text.TextUtils;

import com.fenmetix.libsupersdk.asdk.UserSDKCallback;
import com.fenmetix.libsupersdk.bus.BusProvider;
import com.fenmetix.libsupersdk.constants.ErrorAction;
import com.fenmetix.libsupersdk.event.LoginSuccessEvent;
import com.fenmetix.libsupersdk.event.RealNameAlertEvent;
import com.fenmetix.libsupersdk.isdk.IDialogClick;
import com.fenmetix.libsupersdk.manager.AntiAddictionManager;
import com.fenmetix.libsupersdk.manager.DataManager;
import com.fenmetix.libsupersdk.model.AResData;
import com.fenmetix.libsupersdk.model.AppUserInfo;
import com.fenmetix.libsupersdk.model.UserInfo;
import com.fenmetix.libsupersdk.sdk.SDKContainer;
import com.fenmetix.libsupersdk.util.DialogUtil;
import com.fenmetix.libsupersdk.util.LogUtil;

public class DefaultLoginInterceptor implements Interceptor<AResData> {

    @Override
    public boolean intercept(AResData responseData) {
        UserInfo userInfo = new UserInfo(responseData);

        AppUserInfo appUserInfo = new AppUserInfo(userInfo);

        if(userInfo.isOk()) {
            // A switch is reported only when a user is already logged in and the uid differs, so
            // logging in again with the same uid counts as plain login success. These callbacks
            // run before setUserInfo, so DataManager still holds the previous user while they
            // execute.
            if(DataManager.getInstance().isLogin() && !DataManager.getInstance().getCurUID().equals(userInfo.getSuperSDKUid())) {
                UserSDKCallback.getInstance().accountSwitchSuccess(appUserInfo);
            } else {
                UserSDKCallback.getInstance().loginSuccess(appUserInfo);
            }

            DataManager.getInstance().setUserInfo(userInfo);
            // The user SDK may be absent, in which case only DataManager gets the new user.
            if(SDKContainer.instance().getUserSDK() != null) {
                SDKContainer.instance().getUserSDK().setUserInfo(userInfo);
            }

            // parseBoolean is true only for "true" in any case, so a missing or other value leaves
            // the heartbeat off.
            boolean ifNeedHeart = Boolean.parseBoolean(userInfo.getData("anti_addiction_switch"));
            if(ifNeedHeart) {
                String interval= userInfo.getData("anti_addiction_interval");
                // A missing or empty interval falls back to "60000", so Long.valueOf gets 60000;
                // "30000" would give 30000.
                if(TextUtils.isEmpty(interval)){
                    interval = "60000";
                }
                AntiAddictionManager.getInstance().startHeart(Long.valueOf(interval));
            }
            

            showSuccessNoticeDialog(userInfo);

            DataManager.getInstance().setPi(userInfo.getExtra("pi"));

            // 通过sdk提供的bus广播登录成功事件
            LoginSuccessEvent loginSuccessEvent = new LoginSuccessEvent();
            loginSuccessEvent.setSupersdkUid(userInfo.getSuperSDKUid());
            BusProvider.getInstance().post(loginSuccessEvent);
        } else {
            if(DataManager.getInstance().isLogin()){
                // The dialog reads the server's own error number, so it must run before setErrorNo
                // overwrites it below.
                showAntiAddictionDialog(appUserInfo);

                // The stored user is cleared only on this already-logged-in path, not on a plain
                // login failure.
                DataManager.getInstance().setUserInfo(null);

                appUserInfo.setErrorNo(ErrorAction.SDK_LOGIN_VERIFY_FAILED.errorNo);
                UserSDKCallback.getInstance().accountSwitchFail(appUserInfo);

            }else {
                showAntiAddictionDialog(appUserInfo);

                appUserInfo.setErrorNo(ErrorAction.SDK_LOGIN_VERIFY_FAILED.errorNo);
                UserSDKCallback.getInstance().loginFail(appUserInfo);
            }
        }

        return true;
    }

    /**
     *  登录成功后展示direct_notice消息
     */
    private void showSuccessNoticeDialog(UserInfo userInfo){

        LogUtil.d("SuperSDK", "showSuccessNoticeDialog userInfo:" + userInfo.toJson());

        boolean isShow = false;

        // The dialog is considered only when the extra map holds a direct_notice key; its value is
        // then cast to String.
        if(userInfo.isOk() && userInfo.getExtra().containsKey("direct_notice")){
            isShow = true;
        }
        LogUtil.d("SuperSDK", "showSuccessNoticeDialog:" + isShow);

        if(isShow){

            String msg = (String) userInfo.getExtra().get("direct_notice");

            LogUtil.d("SuperSDK", "showSuccessNoticeDialog direct_notice:" + msg);

            // A null or empty notice shows nothing even though the key exists.
            if(msg != null && !msg.isEmpty()) {
                DialogUtil.showCustomDialog(DataManager.getInstance().getActivity(), msg, new IDialogClick() {
                    @Override
                    public void onDialogClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 展示防沉迷弹框
     */
    private void showAntiAddictionDialog(AppUserInfo userInfo){
        // Only 22001 and 2010 show a dialog; any other code shows nothing. Both show getError() as
        // the message.
        int errorCode = userInfo.getErrorNo();

        if(errorCode == 22001) {
            DialogUtil.showCustomDialog(DataManager.getInstance().getActivity(), userInfo.getError(), new IDialogClick() {
                @Override
                public void onDialogClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }else if(errorCode == 2010){
            DialogUtil.showCustomDialog(DataManager.getInstance().getActivity(), userInfo.getError(), new IDialogClick() {
                @Override
                public void onDialogClick(Dialog dialog) {
                    dialog.dismiss();
                    // For 2010, dismissing the dialog also posts a RealNameAlertEvent with action
                    // "exit" on the bus, after the dialog closes.
                    RealNameAlertEvent realNameAlertEvent = new RealNameAlertEvent();
                    realNameAlertEvent.setData("action", "exit");
                    BusProvider.getInstance().post(realNameAlertEvent);
                }
            });
        }

    }



}
