/*
 * Drives the real-name screen. It turns form fields into request maps, hands them to a
 * CaptchaInteractor for verification codes and to a RealNameInteractor for the confirmation, and
 * reports back to the RealNameView. Each request first shows progress, and the outcomes handled
 * here hide it again, either directly or through updateHint. The presenter is itself the callback
 * for the confirmation, so success and fail below serve only that flow, while the captcha request
 * uses its own anonymous callback.
 */
package com.fenmetix.opensdk.ui.presenter;

import android.text.TextUtils;

import com.fenmetix.libopensdk.OpenSDKInstAdapter;
import com.fenmetix.libopensdk.architecture.domain.executor.Executor;
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread;
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor;
import com.fenmetix.libopensdk.architecture.network.ApiClient;
import com.fenmetix.libopensdk.architecture.presentation.presenter.base.AbstractPresenter;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.util.LogUtil;
import com.fenmetix.opensdk.ui.RealNameView;
import com.fenmetix.opensdk.ui.domain.interactors.CaptchaInteractor;
import com.fenmetix.opensdk.ui.domain.interactors.RealNameInteractor;

import java.util.HashMap;
import java.util.Map;

public class RealNamePresenter extends AbstractPresenter implements Interactor.Callback {
    private RealNameView mainView;
    private RealNameInteractor realNameInteractor;
    private CaptchaInteractor captchaInteractor;

    /**
     * Used both as the map key for the phone number and as the type value that makes verify demand
     * a phone number and a code.
     */
    private static final String MOBILE = "mobile";

    public RealNamePresenter(Executor executor, MainThread mainThread, RealNameView mainView) {
        super(executor, mainThread);
        LogUtil.d("RealNamePresenterImpl: 构造函数");
        this.mainView = mainView;
        captchaInteractor = new CaptchaInteractor(executor, mainThread, new ApiClient());
        // Each interactor gets its own ApiClient, and only the confirmation interactor is bound to
        // this presenter as its callback.
        realNameInteractor = new RealNameInteractor(executor, mainThread, this, new ApiClient());
        LogUtil.d("RealNamePresenterImpl: 初始化完成");
    }

    /**
     * 实名认证
     * @param captcha
     * @param mobile
     * @param username
     * @param gender
     * @param dateOfBirth
     * @param email
     * @param country
     */
    public void realnameConfirm(String captcha, String mobile, String username, String gender, String dateOfBirth, String email, String country) {
        LogUtil.d("RealNamePresenterImpl: realnameConfirm - 手机号 = " + mobile + ", 国家 = " + country);
        mainView.showProgress();
        // Seven form fields go into the map; RealNameInteractor then adds open_id and token before
        // sending it.
        Map<String, Object> map = new HashMap<>();
        map.put("captcha", captcha);
        map.put("mobile", mobile);
        map.put("country", country);
        map.put("username", username);
        map.put("gender", gender);
        map.put("dateOfBirth", dateOfBirth);
        map.put("email", email);
        realNameInteractor.realnameConfirm(map);
        LogUtil.d("RealNamePresenterImpl: realNameInteractor.realnameConfirm");
    }

    /**
     * 请求验证码
     * @param mobile
     * @param username
     * @param gender
     * @param dateOfBirth
     * @param email
     * @param country
     */
    public void requestCaptcha(String mobile, String username, String gender, String dateOfBirth, String email, String country) {
        LogUtil.d("RealNamePresenterImpl: requestCaptcha方法调用 - 手机号 = " + mobile + ", 国家 = " + country);
        mainView.showProgress();
        // Holds the same fields as the confirmation map, minus captcha.
        Map map = new HashMap();
        map.put(MOBILE, mobile);
        map.put("country", country);
        map.put("username", username);
        map.put("gender", gender);
        map.put("dateOfBirth", dateOfBirth);
        map.put("email", email);
        LogUtil.d("RealNamePresenterImpl: 创建MobileInfo - 手机号 = " + mobile + ", 国家 = " + country + ", 设备ID = " + OpenSDKInstAdapter.instance().getDeviceId());
        //请求验证码
        LogUtil.d("RealNamePresenterImpl: 调用captchaInteractor.requestCapcha");
        captchaInteractor.requestCapcha(map, new Interactor.Callback() {
            @Override
            public void success(Object arg) {
                LogUtil.d("RealNamePresenterImpl: 验证码请求成功");
                mainView.hideProgress();
                // Passes a fixed 60000L duration to the view once a code has been sent.
                mainView.captchaDuration(60000L);
            }

            @Override
            public void fail(ApiError e) {
                LogUtil.d("RealNamePresenterImpl: 验证码请求失败，错误 = " + e.getErrorMsg());
                // updateHint hides progress and shows the server message before the view resets
                // its captcha state.
                updateHint(e.getErrorMsg());
                mainView.resetCaptcha();
            }
        });
    }

    @Override
    public void success(Object arg) {
        // arg comes from RealNameInteractor, whose only success call passes the string "ok".
        LogUtil.d("RealNamePresenterImpl: 实名认证成功，结果 = " + arg.toString());
        mainView.hideProgress();
        mainView.onSuccess(arg.toString());
    }

    @Override
    public void fail(ApiError e) {
        LogUtil.d("RealNamePresenterImpl: 实名认证失败，错误 = " + e.getErrorMsg());
        mainView.hideProgress();
        mainView.onFail(e.getErrorMsg());
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. username and
     * dateOfBirth are always required, while mobile and captcha are required only when type equals
     * "mobile". For example, type "email" with an empty mobile returns true once name and birth
     * date are set. idType is only logged.
     */
    private boolean verify(String username, String idType, String dateOfBirth, String mobile, String country, String captcha, String type){
        LogUtil.d("RealNamePresenterImpl: verify方法调用 - 姓名 = " + username + ", 证件类型 = " + idType + ", 出生日期 = " + dateOfBirth + ", 手机号 = " + mobile + ", 国家 = " + country + ", 验证码 = " + captcha + ", 类型 = " + type);
        if (TextUtils.isEmpty(username)){
            LogUtil.d("RealNamePresenterImpl: 姓名为空");
            updateHint("Tên không phải là rỗng");
            return false;
        }
        if (TextUtils.isEmpty(dateOfBirth)){
            LogUtil.d("RealNamePresenterImpl: 出身日期为空");
            updateHint("Ngày sinh không thể bị bỏ trống");
            return false;
        }
        // Any type other than MOBILE ends the checks here as valid.
        if (!type.equals(MOBILE)){
            LogUtil.d("RealNamePresenterImpl: 不需要验证手机号");
            return true;
        }
        if (TextUtils.isEmpty(mobile)){
            LogUtil.d("RealNamePresenterImpl: 手机号为空");
            updateHint("Số điện thoại di động không phải là trống rỗng");
            return false;
        }
        if (TextUtils.isEmpty(captcha)){
            LogUtil.d("RealNamePresenterImpl: 验证码为空");
            updateHint("Captcha không thể trống rỗng");
            return false;
        }
        LogUtil.d("RealNamePresenterImpl: 验证通过");
        return true;
    }

    /**
     * Hides progress before the toast, so a failed step does not leave the progress from
     * showProgress on screen.
     */
    private void updateHint(String hint){
        LogUtil.d("RealNamePresenterImpl: updateHint - " + hint);
        mainView.hideProgress();
        mainView.showToast(hint);
    }
}
