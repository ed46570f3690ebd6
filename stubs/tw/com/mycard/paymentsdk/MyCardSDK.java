// Stand-in for the MyCard payment SDK's entry: starts its pay screen for an auth code, which
// answers the calling activity with request code 9999.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

public class MyCardSDK {
    static final int REQUEST_CODE = 9999;
    static final String AUTH_CODE = "auth_code";
    private final Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
    }

    public void StartPayActivityForResult(boolean sandBoxMode, String authCode) {
        activity.startActivityForResult(new Intent(activity, MyCardPayActivity.class)
                .putExtra(AUTH_CODE, authCode), REQUEST_CODE);
    }
}
