/*
 * Payment screen that shows the order, lists the pay methods in a two-column grid, and hands the
 * chosen method off over the event bus. onCreate reads the order from the launching Intent and
 * builds the grid from the two pay-type repositories. Each grid click goes to payTypeClick, which
 * broadcasts the request with this activity as the IPayView bridge. The handlers then call
 * onPaySuccess, onPayFail or onPayCancel, and activity results reach them through the bus. Success
 * and closing the page finish with a result code; failures keep the screen open.
 */
package com.fenmetix.libopensdk.service.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetix.libopensdk.architecture.network.NetError;
import com.fenmetix.libopensdk.architecture.ui.IPayView;
import com.fenmetix.libopensdk.base.FullscreenActivity;
import com.fenmetix.libopensdk.base.R;
import com.fenmetix.libopensdk.bus.Broadcast;
import com.fenmetix.libopensdk.bus.BusProvider;
import com.fenmetix.libopensdk.constant.DataKeys;
import com.fenmetix.libopensdk.constant.ResultCode;
import com.fenmetix.libopensdk.constant.TrackEventType;
import com.fenmetix.libopensdk.event.PayActivityResultEvent;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo;
import com.fenmetix.libopensdk.model.PayTypeInfo;
import com.fenmetix.libopensdk.model.PayUITypeInfo;
import com.fenmetix.libopensdk.model.PaymentInfo;
import com.fenmetix.libopensdk.repository.PayTypeInfoRepository;
import com.fenmetix.libopensdk.repository.PayUITypeInfoRepository;
import com.fenmetix.libopensdk.util.AnalyticsTrackUtil;
import com.fenmetix.libopensdk.util.AndroidUtil;
import com.fenmetix.libopensdk.util.LogUtil;
import com.fenmetix.libopensdk.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付总界面
 */
public class PayActivity extends FullscreenActivity implements IPayView {

  /**
   * Loading overlay looked up by resource name. It may be null if the layout lacks it, which
   * showLoading and hideLoading allow for.
   */
  private LinearLayout progressLinearLayout;

  private static final int COL = 2;
  /**
   * Upper bound on the shown product name, ellipsis included.
   */
  private static final int MAX_LENGTH = 12;
  public final static String PAYMENT_RESULT = "payment_result";
  private static final String ELLIPSIS = "...";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //set custom or default one
    int layoutId = AndroidUtil.getLayoutIdentifier(this, "opensdk_activity_pay_custom") == 0 ?
            AndroidUtil.getLayoutIdentifier(this,"opensdk_activity_pay"):
            AndroidUtil.getLayoutIdentifier(this,"opensdk_activity_pay_custom");
    // A layout named opensdk_activity_pay_custom, when the host app defines one, replaces the
    // default; a lookup result of 0 means the name is missing.
    setContentView(layoutId);
    progressLinearLayout = findViewById(AndroidUtil.getIdentifier(this, "loading"));
    //init data
    OpenSDKOrderInfo orderInfo = getIntent().getParcelableExtra(DataKeys.Payment.ORDER_INFO);

    //close button
    ImageView closeImageView = findViewById(AndroidUtil.getIdentifier(this, "close_pay"));
    // The close button and the back key both finish with PAY_CANCEL.
    closeImageView.setOnClickListener(v -> payCancelPage());

    //pay order product name
    String productName = orderInfo.getProductName();
    //pay order currency
    String currency = orderInfo.getCurrency();
    // An amount of 9.99 with currency "USD" is shown as "9.99 USD".
    String price = orderInfo.getOrderAmount() + " " + currency;
    TextView productText = this.findViewById(AndroidUtil.getIdentifier(this, "product"));
    TextView priceText = this.findViewById(AndroidUtil.getIdentifier(this, "price"));
    productText.setText(getString(AndroidUtil.getStringIdentifier(this,"opensdk_product"), truncate(productName)));
    priceText.setText(getString(AndroidUtil.getStringIdentifier(this,"opensdk_price"), price));
    //pay configuration data initialize
    List<PayTypeInfo> payTypes = PayTypeInfoRepository.INSTANCE.findAll();
    List<PayUITypeInfo> payUITypeInfos = PayUITypeInfoRepository.INSTANCE.findAll();
    RecyclerView recyclerView = this.findViewById(AndroidUtil.getIdentifier(this, "pay_page"));
    List<PayUITypeInfo> shownUITypes = new ArrayList<>();
    // Only UI entries that resolve to a pay type are shown, so shownUITypes positions match the grid.
    for (PayUITypeInfo uiType : payUITypeInfos) {
      PayTypeInfo info = PayUITypeInfoRepository.INSTANCE.findPayTypeInfoById(
          uiType.getPayUIType());
      if (info != null) {
        shownUITypes.add(uiType);
      }
    }
    recyclerView.addItemDecoration(new ItemDecorationSpace(ScreenUtil.dip2px(this, 6)));
    // The click position indexes shownUITypes, the same list the adapter draws from when it is
    // non-empty.
    PayRecyclerViewAdapter adapter = new PayRecyclerViewAdapter(this, payTypes, shownUITypes,
        (position) -> payTypeClick(position, shownUITypes, orderInfo));
    recyclerView.setLayoutManager(new GridLayoutManager(this, COL));
    recyclerView.setAdapter(adapter);
  }

  @Override public void onBackPressed() {
    payCancel();
    super.onBackPressed();
  }

  /**
   * Forwards activity results to the pay handlers through the bus.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    PayActivityResultEvent payActivityResultEvent = new PayActivityResultEvent(requestCode, resultCode, data);
    payActivityResultEvent.setContext(this);
    //内部传递事件
    BusProvider.getInstance().post(payActivityResultEvent);
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onPaySuccess(PaymentInfo data) {
    // send success message to client app

    Intent result = new Intent();
    // The PaymentInfo goes back to the caller under the PAYMENT_RESULT key with the PAY_SUCCESS
    // code.
    result.putExtra(PAYMENT_RESULT, data);
    setResult(ResultCode.PAY_SUCCESS.getCode(), result);
    finish();
  }

  @Override
  public void onPayFail(ApiError error) {
    LogUtil.d("PayActivity.onPayFail called: errorCode=" + error.getErrorCode() + ", errorMsg=" + error.getErrorMsg());
    
    String errorMessage;
    // A network error shows the localized timeout text. Any other error shows the server message
    // as given, which may be empty.
    if (error.getErrorCode() == NetError.NETWORK_ERROR) {
      errorMessage = this.getString(R.string.opensdk_network_timeout);
    } else {
      errorMessage = error.getErrorMsg();
    }

    LogUtil.d("PayActivity.onPayFail: final msg=" + errorMessage + ", isEmpty=" + (errorMessage == null || errorMessage.isEmpty()));

    // The analytics report gets the numeric error code as a string, along with the shown message.
    AnalyticsTrackUtil.INSTANCE.reportPay(TrackEventType.opensdk_pay_failed, null, error.getErrorCode().errorNo.toString(), errorMessage);
    LogUtil.d("pay fail: " + errorMessage);

    hideLoading();
    // The activity stays open so another method can be tried.
    showToast(errorMessage);
  }

  @Override
  public void onPayCancel() {
    AnalyticsTrackUtil.INSTANCE.reportPay(TrackEventType.opensdk_pay_cancel);
    // Unlike the user closing the page, a cancel from the pay flow keeps this screen open and only
    // removes the loading layer.
    hideLoading();
  }

  @Override
  public void onPayWaiting() {

  }

  private void payTypeClick(int position, List<PayUITypeInfo> uiPayTypeInfos, OpenSDKOrderInfo orderInfo) {
    try {
      List<PayTypeInfo> payTypes = PayTypeInfoRepository.INSTANCE.findAll();
      PayTypeInfo currentType = null;
      PayUITypeInfo currentUIType = null;
      // Mirrors the adapter. When UI entries are shown, the position selects one and its pay type
      // is found by UI type id. Otherwise the position indexes the raw pay type list and payUIType
      // is sent as "".
      if (!uiPayTypeInfos.isEmpty()) {
        currentUIType = uiPayTypeInfos.get(position);
        currentType = PayUITypeInfoRepository.INSTANCE.findPayTypeInfoById(
            currentUIType.getPayUIType());
      } else {
        currentType = payTypes.get(position);
      }

      String payUIType = currentUIType == null ? "" : currentUIType.getPayUIType();

      // The request is addressed by the pay type's apiId, and this activity is passed as the
      // bridge that receives the result callbacks.
      Broadcast.INSTANCE.buildEvent()
          .apiId(currentType.getApiId())
          .context(this)
          .bridge(this)
          .withAny(DataKeys.Payment.ORDER_INFO, orderInfo)
          .withAny(DataKeys.Payment.PAY_UI_TYPE, payUIType)
          .broadcast();

      showLoading();
    } catch (Exception e) {
      LogUtil.e("pay configuration error" + e.toString());
      onPayFail(
          new ApiError("fail", NetError.CONFIG_ERROR, "Pay configuration error"));
    }
  }

  private void payCancelPage() {
    payCancel();
  }

  private void payCancel() {
    setResult(ResultCode.PAY_CANCEL.getCode());
    finish();
  }

  /**
   * Longer names keep their first 9 characters plus "...", 12 in all. So "Golden Treasure Pack"
   * becomes "Golden Tr...", while a 12-character name is left whole.
   */
  private String truncate(String input) {
    if (input.length() > MAX_LENGTH) {
      return input.substring(0, MAX_LENGTH - ELLIPSIS.length()) + ELLIPSIS;
    } else {
      return input;
    }
  }

  private void showLoading() {
    if (progressLinearLayout != null) {
      progressLinearLayout.setVisibility(View.VISIBLE);
    }
  }

  private void hideLoading() {
    if (progressLinearLayout != null) {
      progressLinearLayout.setVisibility(View.GONE);
    }
  }
}
