package com.fenmetix.libsupersdk.event;

import android.content.Context;

/**
 * Activity.onRequestPermissionsResult: data "request_code" as decimal text, objData
 * "permissions" (String[]) and "grant_results" (int[]).
 */
public class RequestPermissionsResultEvent extends BaseEvent {
    public RequestPermissionsResultEvent(Context context, int requestCode, String[] permissions,
                                         int[] grantResults) {
        super(context);
        setData("request_code", String.valueOf(requestCode));
        setObjData("permissions", permissions);
        setObjData("grant_results", grantResults);
    }
}
