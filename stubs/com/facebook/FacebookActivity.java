// Stands in for the Facebook login screen: it logs in the test account a test sets (with an access
// token made of the user id, a dot, then random text) or is cancelled when none is set. No network.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class FacebookActivity extends Activity {
    /** The logged-in test account; null: the user cancels. */
    public static volatile Profile account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Profile user = account;
        if (user == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent()
                    .putExtra("user_id", user.getId())
                    .putExtra("name", user.getName())
                    .putExtra("access_token", user.getId() + "." + UUID.randomUUID()));
        }
        finish();
    }
}
