/*
 * Keeps its own copy of an order answer's flag, error and text data, read through fixed-key
 * getters that return null when the server left a key out. The AResData constructor takes a
 * freshly parsed answer. The protected copy constructor lets subclasses such as AppPayInfo rewrap
 * an existing PayInfo without parsing again.
 */
package com.fenmetix.libsupersdk.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Order answer of the server; data keys order_id, order_amount, product_name, product_id,
 * currency_type, pay_status (see SDKUtil).
 */
public class PayInfo extends ErrorInfo {
    private final boolean ok;
    private final Map<String, String> data = new HashMap<>();

    public PayInfo(AResData resData) {
        ok = resData.isOk();
        setErrorNo(resData.getErrorNo());
        setError(resData.getErrorMsg());
        // putAll copies the entries, so later changes to the AResData map do not reach this order.
        data.putAll(resData.getData());
    }

    protected PayInfo(PayInfo payInfo) {
        ok = payInfo.ok;
        setErrorNo(payInfo.getErrorNo());
        setError(payInfo.getError());
        data.putAll(payInfo.data);
    }

    public boolean isOk() {
        return ok;
    }

    public String getOrderId() {
        return data.get("order_id");
    }

    public String getOrderAmount() {
        return data.get("order_amount");
    }

    public String getProductName() {
        return data.get("product_name");
    }

    public String getProductId() {
        return data.get("product_id");
    }

    public String getCurrencyType() {
        return data.get("currency_type");
    }

    protected String getData(String key) {
        return data.get(key);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = super.toJSONObject();
        try {
            // The text values go under "data", beside error_no and error_msg from the base class.
            json.put("data", new JSONObject(data));
        } catch (JSONException ignored) {
        }
        return json;
    }
}
