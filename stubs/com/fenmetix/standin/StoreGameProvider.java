// Stands in for the content provider of the Huawei store app (authority
// com.huawei.appgallery.game.CONTENT_URI) that HuaweiDispatch reports resource copies to.
package com.fenmetix.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StoreGameProvider extends ContentProvider {
    public static final String AUTHORITY = "com.huawei.appgallery.game.CONTENT_URI";
    /** Every report received, as "method result", e.g. "submitResAction BEGIN". */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!method.equals("submitResAction") && !method.equals("submitUpdateResult")
                || extras == null || !extras.containsKey("result")) {
            throw new IllegalArgumentException("unknown call " + method);
        }
        CALLS.add(method + " " + extras.get("result"));
        Bundle answer = new Bundle();
        answer.putInt("returnCode", 0);
        return answer;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
