/*
 * Turns an order-verification response into a pay callback. A PayInfo is built from the response.
 * An ok response reports success or wait-check according to the pay status. A failed response
 * reports wait-check for a server format error and failure for any other error. When
 * isNeedQueryOrder is set, the stored pay info is deleted after success or after failure. Every
 * path returns true.
 */
package com.fenmetix.libsupersdk.interceptor;

import com.fenmetix.libsupersdk.asdk.PaySDKCallback;
import com.fenmetix.libsupersdk.constants.ErrorAction;
import com.fenmetix.libsupersdk.manager.OrderManager;
import com.fenmetix.libsupersdk.model.AResData;
import com.fenmetix.libsupersdk.model.AppPayInfo;
import com.fenmetix.libsupersdk.model.PayInfo;

public class DefaultCheckOrderInterceptor implements Interceptor<AResData> {

    private boolean isNeedQueryOrder;//如果需要，则支付成功或失败后本地删除支付信息
    private String orderId;//支付失败时用于删除本地支付信息的订单号

    public DefaultCheckOrderInterceptor(boolean isNeedQueryOrder,String orderId) {
        this.isNeedQueryOrder = isNeedQueryOrder;
        this.orderId = orderId;
    }

    /**
     * @param responseData 订单验证结果
     * @return 始终为true
     */
    @Override
    public boolean intercept(AResData responseData) {
        PayInfo payInfo = new PayInfo(responseData);

        if (payInfo.isOk()) {
            AppPayInfo appPayInfo = new AppPayInfo(payInfo);

            // Any status other than exactly "SUCCESS" (case-sensitive) goes to payWaitCheck, and
            // the stored pay info is kept.
            if (appPayInfo.getPayStatus().equals("SUCCESS")) {
                if(isNeedQueryOrder){
                    // The success path deletes by the order id from the response, while the
                    // failure path uses the orderId passed to the constructor.
                    OrderManager.getInstance().deletePayInfoForOrderId(payInfo.getOrderId());
                }
                PaySDKCallback.getInstance().paySuccess(appPayInfo);
            } else{
                PaySDKCallback.getInstance().payWaitCheck(appPayInfo);
            }
        } else {
            //服务器响应格式错误时按待确认处理
            if(payInfo.getErrorNo().equals(ErrorAction.SERVER_RESPONSE_FORMAT_ILLEGAL.errorNo)){
                PaySDKCallback.getInstance().payWaitCheck(new AppPayInfo(payInfo));
            }else{
                // payFail is called before the stored pay info for orderId is deleted.
                PaySDKCallback.getInstance().payFail(payInfo);
                if(isNeedQueryOrder){
                    OrderManager.getInstance().deletePayInfoForOrderId(orderId);
                }
            }
        }

        return true;
    }
}
