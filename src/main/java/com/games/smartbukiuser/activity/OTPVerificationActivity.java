/*
 * Verifies a 4-digit OTP for the mobile number passed in the intent and, on success, stores the
 * user session and opens HomeActivity. A countdown shown on a button runs for 30 seconds when the
 * "current_time" extra is present and 60 seconds otherwise. When it ends, it submits whatever OTP
 * is held at that moment. verifyOTP cancels the timer and hides its button first, so a manual
 * submit and the timer's end both lead to a single request path.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.HideKeyboard;
import com.games.smartbukiuser.utils.SessionManager;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPVerificationActivity extends BaseActivity {

    Context context;
    ProgressDialog progressDialog;
    RelativeLayout rlRoot;
    AppCompatEditText etOTP;
    AppCompatButton btnVerifyOTP, btnRemainTime;
    DisplayMessage displayMessage;
    /**
     * Stays empty until the verify button is tapped, so a countdown that ends first submits an
     * empty OTP.
     */
    String otp = "";
    SessionManager sessionManager;
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverification);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Verify OTP");

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);
        etOTP = findViewById(R.id.etOTP);
        btnVerifyOTP = findViewById(R.id.btnVerifyOTP);
        btnRemainTime = findViewById(R.id.btnRemainTime);

        btnVerifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HideKeyboard(OTPVerificationActivity.this);

                otp = etOTP.getText().toString().trim();
                // Only exactly four characters after trimming are accepted; "123" and "12345" both
                // get the error and keep the focus.
                if (otp.length() == 4) {
                    verifyOTP();
                } else {
                    etOTP.setError("Enter 4 digit OTP");
                    etOTP.requestFocus();
                }
            }
        });

        // The extra's presence alone picks the 30-second countdown; its value is never read.
        if (getIntent().hasExtra("current_time")) {
            countDownTimer = new CountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Minutes are millis / 60000 and seconds the remainder / 1000, without zero
                    // padding. For example, 65000 ms shows "1:5" and 45000 ms shows "0:45".
                    btnRemainTime.setText("Wait for OTP  - " +
                            millisUntilFinished / 60000 +
                            ":" +
                            millisUntilFinished % 60000 / 1000);
                }

                public void onFinish() {
                    // The countdown ending submits automatically rather than only re-enabling
                    // input.
                    verifyOTP();
                }
            }.start();
        } else {
            countDownTimer = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    btnRemainTime.setText("Wait for OTP  - " +
                            millisUntilFinished / 60000 +
                            ":" +
                            millisUntilFinished % 60000 / 1000);
                }

                public void onFinish() {
                    verifyOTP();
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown left running would submit from this closed screen.
        countDownTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // onBackPressed is empty here, so this only passes through to the superclass handler.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void verifyOTP() {
        // Cancelling first stops a running countdown from calling verifyOTP a second time after a
        // manual submit.
        countDownTimer.cancel();
        btnRemainTime.setVisibility(View.GONE);
        progressDialog.show();

        final HashMap<String, String> params = new HashMap<>();
        params.put("status", "verifyOTP");
        params.put("otp", otp);
        // The number comes from the launching intent; the server checks the OTP against it under
        // the "verifyOTP" status.
        params.put("mobile_no", getIntent().getStringExtra("mobile_no"));
        VolleyApi volleyApi = new VolleyApi(context, "https://games-api.example/user7/registerUserAccount/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The result is "-1" for a wrong OTP and "1" for success; any other value
                    // gives the generic message.
                    if (jsonObject.getString("result").equals("-1")) {
                        displayMessage.displaySnackBarLong(rlRoot, "You are entered wrong otp. Please Contact to Admin.");
                    } else if (jsonObject.getString("result").equals("1")) {
                        JSONObject jsondata = jsonObject.getJSONObject("data");

                        String id = jsondata.getString("id");
                        String name = jsondata.getString("name");
                        String mobile = jsondata.getString("mobile_no");
                        String type = jsondata.getString("new_user");
                        String verify = jsondata.getString("verify_by");
                        String ownreferal = jsondata.getString("ownreferal");
                        String deviceid = jsondata.getString("deviceid");

                        sessionManager.setUserDetails(id, name, mobile, type, verify, ownreferal, deviceid);
                        // A newly verified session starts with all three amounts at "0" until the
                        // home screen fetches real values.
                        sessionManager.updateUserAmount("0", "0", "0");

                        Intent intent = new Intent(context, HomeActivity.class);
                        // finish before startActivity keeps this screen off the back stack, so
                        // back from home cannot return here.
                        finish();
                        startActivity(intent);
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    }

                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String error) {
                displayMessage.displaySnackBarLong(rlRoot, error);
                progressDialog.dismiss();
            }
        });
        volleyApi.getResponse();
    }
}
