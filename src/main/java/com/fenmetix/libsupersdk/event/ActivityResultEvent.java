package com.fenmetix.libsupersdk.event;

import android.content.Context;
import android.content.Intent;

/**
 * Activity.onActivityResult: data "request_code", "result_code" as decimal text, objData
 * "intent_data" the Intent (may be null).
 */
public class ActivityResultEvent extends BaseEvent {
    public ActivityResultEvent(Context context, int requestCode, int resultCode, Intent data) {
        super(context);
        setData("request_code", String.valueOf(requestCode));
        setData("result_code", String.valueOf(resultCode));
        setObjData("intent_data", data);
    }
}
