// Stand-in for the MyCard payment SDK's pay screen: the player's checkout of the auth code at the
// stand-in MyCard service; a cancel ends it with RESULT_CANCELED, anything else with RESULT_OK and
// the result JSON.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenmetix.standin.PayServices;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardPayActivity extends Activity {
    private static final int PAID = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayServices.Ticket ticket = PayServices.checkout("MyCard", getIntent().getStringExtra(MyCardSDK.AUTH_CODE), null);
        if (ticket != null && ticket.outcome == PayServices.Answer.CANCEL) {
            setResult(RESULT_CANCELED);
        } else {
            JSONObject result = new JSONObject();
            try {
                if (ticket == null) {
                    result.put("returnCode", 0).put("returnMsg", "AuthCode not found");
                } else {
                    result.put("returnCode", 1).put("facTradeSeq", ticket.orderId)
                            .put("payResult", ticket.outcome == PayServices.Answer.PAID ? PAID : 0);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            setResult(RESULT_OK, new Intent().putExtra(Config.PaySDK_Result, result.toString()));
        }
        finish();
    }
}
