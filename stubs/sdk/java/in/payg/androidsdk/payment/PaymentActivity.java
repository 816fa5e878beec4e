/*
 * Stand-in for a billing SDK that no registry here serves; the app compiles and runs against it.
 * It takes no payment: every payment it is asked for ends unpaid.
 */
package in.payg.androidsdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The PayG payment screen: it finishes at once with result "failed" and no order key.
 */
public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("result", "failed"));
        finish();
    }
}
