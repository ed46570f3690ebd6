/*
 * Handles MyCard payments. An ApiEvent for MY_CARD sets up the presenter, with this object as its
 * view, and the pay bridge, then picks a region. With no config, or with multiple regions off, the
 * stored area is cleared and the order uses an empty area. Otherwise the stored area is used
 * unless it is missing or expired, in which case a dialog asks for one. createOrder sends the
 * order info with trade type and area to the presenter. pay launches the MyCard SDK activity. Its
 * result, with request code 9999, is checked and either sent to the presenter for server
 * verification or reported as a failure or cancel. The outcome callbacks forward to the bridge
 * once and then clear it.
 */
package com.fenmetix.opensdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenmetix.libopensdk.architecture.domain.executor.impl.ThreadExecutor;
import com.fenmetix.libopensdk.architecture.threading.MainThreadImpl;
import com.fenmetix.libopensdk.architecture.ui.IPayView;
import com.fenmetix.libopensdk.bus.BusProvider;
import com.fenmetix.libopensdk.bus.Subscribe;
import com.fenmetix.libopensdk.constant.ApiType;
import com.fenmetix.libopensdk.event.ActivityResultEvent;
import com.fenmetix.libopensdk.event.ApiEvent;
import com.fenmetix.libopensdk.event.PayActivityResultEvent;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo;
import com.fenmetix.libopensdk.model.Payment;
import com.fenmetix.libopensdk.repository.InitConfigRepository;
import com.fenmetix.libopensdk.repository.MyCardConfig;
import com.fenmetix.libopensdk.util.ErrorUtil;
import com.fenmetix.libopensdk.util.LogUtil;
import com.fenmetix.opensdk.MyCardView;
import com.fenmetix.opensdk.mycard.MyCardAreaUtil;
import com.fenmetix.opensdk.mycard.R;
import com.fenmetix.opensdk.mycard.ui.MyCardChoiceDialog;
import com.fenmetix.opensdk.presenter.MyCardPresenter;
import com.fenmetix.opensdk.presenter.impl.MyCardPresenterImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

/**
 * MyCard支付方式
 */
public class MyCard implements MyCardView {

    /**
     * Replaced on every MY_CARD event; checkOrder uses whichever presenter the latest event
     * created.
     */
    private MyCardPresenter presenter;
    /**
     * Receives exactly one outcome per order, because each callback sets it to null after
     * forwarding.
     */
    private IPayView bridge;
    public MyCard(){
        BusProvider.getInstance().register(this);
    }

    @Subscribe
    public void createOrder(ApiEvent event) {
        Context context = event.getContext();
        // Events for other APIs, or with no context, are ignored.
        if (event.getApiId() == ApiType.MY_CARD && context != null) {
            presenter = new MyCardPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
            bridge = (IPayView) event.getBridge();
            handleAreaInfo(context, event);
        }
    }

    @Override
    public void pay(Context context, Payment payment) {
        // String.valueOf turns a missing key into "null". For SandBoxMode this parses as false, so
        // a missing flag means sandbox off.
        String authCode = String.valueOf(payment.getExtra().get("auth_code"));
        String sandBoxMode = String.valueOf(payment.getExtra().get("SandBoxMode"));
        // The context must be an Activity, because the SDK is constructed from one.
        MyCardSDK sdk = new MyCardSDK((Activity)context);
        sdk.StartPayActivityForResult(Boolean.parseBoolean(sandBoxMode), authCode);
    }

    @Override
    public void onPaySuccess(Payment payment) {
        // After the first outcome the bridge is null, so a second success, cancel or fail for the
        // same order is dropped.
        if ( bridge != null) {
            bridge.onPaySuccess(payment.getPaymentInfo());
            bridge = null ;
        }
    }

    @Override
    public void onPayCancel() {
        if ( bridge != null) {
            bridge.onPayCancel();
            bridge = null ;
        }
    }

    @Override
    public void onPayFail(ApiError error) {
        if ( bridge != null) {
            bridge.onPayFail(error);
            bridge = null ;
        }
    }


    /**
     * Both result event types go through the same check; checkOrder filters them by request code.
     */
    @Subscribe
    public void payActivityForResult(PayActivityResultEvent event) {
        checkOrder(event.getRequestCode(), event.getResultCode(), event.getIntent(), event.getContext());
    }

    @Subscribe
    public void activityForResult(ActivityResultEvent event) {
        checkOrder(event.getRequestCode(), event.getResultCode(), event.getIntent(), event.getContext());
    }


    // 处理可选择支付的区域
    private void handleAreaInfo(Context context, ApiEvent event) {
        MyCardConfig config = InitConfigRepository.INSTANCE.getMyCardConfig();
        // With no MyCard config, any stored area is cleared and the order goes out with an empty
        // area.
        if (config == null) {
            MyCardAreaUtil.INSTANCE.clear(context);
            createOrder(context, "", event);
            return;
        }

        // Any value other than "true" (case-insensitive), including null, turns region selection
        // off.
        if (!Boolean.parseBoolean(config.getMultiple_regions())) {
            MyCardAreaUtil.INSTANCE.clear(context);
            createOrder(context, "", event);
            return;
        }

        // With region selection on but no stored area, the user must choose before an order is
        // created.
        if (TextUtils.isEmpty(MyCardAreaUtil.INSTANCE.getArea(context))) {
            choiceArea(context, event);
            return ;
        }

        // An area chosen longer ago than the configured expiry is treated as unset, and the dialog
        // is shown again.
        if (MyCardAreaUtil.INSTANCE.judgeTimeout(context, config.getExpiry_time())) {
            choiceArea(context, event);
            return;
        }

        createOrder(context, MyCardAreaUtil.INSTANCE.getArea(context), event);
    }

    // 区域选择
    private void choiceArea(Context context, ApiEvent event) {
        // The order is created only from the dialog's callback, after the area and the time of
        // choice are saved. The lambda returns null because the callback's declared type needs a
        // return value.
        new MyCardChoiceDialog((Activity) context, area -> {
            MyCardAreaUtil.INSTANCE.setArea(context, area);
            MyCardAreaUtil.INSTANCE.setChoiceAreaTime(context);
            createOrder(context, area, event);
            return null;
        });
    }


    // 向支付服务器发送订单请求
    private void createOrder(Context context, String area, ApiEvent event) {
        // Without order info the flow stops here with only a log line, and the bridge gets no
        // outcome.
        OpenSDKOrderInfo orderInfo = (OpenSDKOrderInfo) event.getObj("order_info");
        if (orderInfo == null) {
            LogUtil.e("订单信息为空，请重试");
            return;
        }
        Map<String, String> buy_info = new HashMap<>();
        // Trade type is always "1"; area is "" when regions are off.
        buy_info.put("trade_type", "1");
        buy_info.put("area", area);
        presenter.createOrder(context, orderInfo, buy_info);
    }



    private void checkOrder(int requestCode, int resultCode, Intent data, Context context) {
        switch (requestCode) {
            // Only request code 9999 is handled; results with any other code are ignored.
            case 9999: {

                if (Activity.RESULT_OK == resultCode) { //支付完成
                    try {
                        // Malformed result JSON lands in the catch below and is reported as a
                        // payment failure.
                        JSONObject result = new JSONObject(data.getStringExtra(Config.PaySDK_Result));
                        LogUtil.d("MyCard PayResult: " + result);
                        // Only returnCode 1 with payResult 3 goes on to server verification.
                        // optInt returns 0 for missing keys, so an incomplete result counts as a
                        // failure.
                        if (result.optInt("returnCode") == 1 &&
                                result.optInt("payResult") == 3) {
                            String facTradeSeq = result.optString("facTradeSeq");
                            String area = MyCardAreaUtil.INSTANCE.getArea(context);
                            // The stored area is read again here, so it matches the area used when
                            // the order was created.
                            presenter.checkOrder(facTradeSeq, area);
                        } else {
                            onPayFail(ErrorUtil.INSTANCE.responseError(context.getString(R.string.opensdk_my_card_fail)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onPayFail(ErrorUtil.INSTANCE.responseError(context.getString(R.string.opensdk_my_card_fail)));
                    }
                } else {
                    // Any result code other than RESULT_OK is reported as a cancel.
                    onPayCancel();
                }
                break;
            }
        }

    }

}
