// Stand-in for the MyCard payment SDK's constants: the result extra's key.
package tw.com.mycard.paymentsdk.baseLib;

public final class Config {
    /** Extra of the pay activity's result: the result JSON (returnCode, payResult, facTradeSeq). */
    public static final String PaySDK_Result = "PaySDK_Result";

    private Config() {
    }
}
