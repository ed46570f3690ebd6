// Stands in for Google's account chooser screen: it signs in the test account a test sets, with an
// ID token for the server client id asked for (the account id, a dot, then random text), fails
// with the status code a test sets, or is cancelled when no account is set. No network.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class SignInActivity extends Activity {
    /** The signed-in test account (its id token is not used); null: the user cancels. */
    public static volatile GoogleSignInAccount account;
    /** When not 0, the sign-in fails with this status code. */
    public static volatile int failWith;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        GoogleSignInAccount signedIn = account;
        if (failWith != 0 || signedIn == null) {
            data.putExtra("status", failWith != 0 ? failWith : GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
            setResult(RESULT_CANCELED, data);
        } else {
            boolean email = getIntent().getBooleanExtra("email", false);
            boolean idToken = getIntent().getStringExtra("server_client_id") != null;
            data.putExtra("id", signedIn.getId())
                    .putExtra("name", signedIn.getDisplayName())
                    .putExtra("email", email ? signedIn.getEmail() : null)
                    .putExtra("id_token", idToken ? signedIn.getId() + "." + UUID.randomUUID() : null);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
