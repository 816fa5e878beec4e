/*
 * Runs a three-step password recovery flow: the user enters a mobile number, then an OTP, then is
 * offered a way back to login. The three panels llSendOtp, llVerifyOtp and llLogin are switched in
 * that order, and only a server result of "1" advances to the next one. Both requests go to the
 * same endpoint and differ only by their "status" parameter. The fields mobile and otp are set by
 * the button handlers and read by checkMobileSendOtp and verifyOtpSendPwd, so the OTP step reuses
 * the number captured in the first step. One shared progress dialog covers each request.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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

public class ForgotActivity extends BaseActivity {

    Context context;

    ProgressDialog progressDialog;
    SessionManager sessionManager;

    RelativeLayout rlRoot;

    /**
     * Only one panel is meant to be active at a time; this code hides the current panel and shows
     * the next on success, and never goes back a step.
     */
    LinearLayout llSendOtp, llVerifyOtp, llLogin;

    AppCompatEditText etMobileNo, etOtp;

    AppCompatButton btnSendOtp, btnVerifyOtp;

    AppCompatButton btnLoginNow;

    DisplayMessage displayMessage;

    /**
     * The value of mobile is captured only when Send OTP is tapped, so later edits to the mobile
     * field do not change the number sent with the OTP.
     */
    String mobile, otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        Toolbar toolbar = findViewById (R.id.toolbar);
        setSupportActionBar (toolbar);
        //noinspection ConstantConditions
        getSupportActionBar ().setTitle ("Forgot Password");
        getSupportActionBar ().setDisplayHomeAsUpEnabled (true);

        context = this;

        // The same dialog is shown at the start of each request, and every branch of both
        // callbacks dismisses it.
        progressDialog = CustomProgressDialog.getProgressDialog (context);
        sessionManager = new SessionManager (context);

        displayMessage = new DisplayMessage();

        rlRoot = findViewById (R.id.rlRoot);

        llSendOtp = findViewById (R.id.llSendOtp);
        llVerifyOtp = findViewById (R.id.llVerifyOtp);
        llLogin = findViewById (R.id.llLogin);

        etMobileNo = findViewById (R.id.etMobileNo);
        etOtp = findViewById (R.id.etOtp);

        btnSendOtp = findViewById (R.id.btnSendOtp);
        btnVerifyOtp = findViewById (R.id.btnVerifyOtp);

        btnLoginNow = findViewById (R.id.btnLoginNow);

        btnSendOtp.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The keyboard is hidden on every tap, whether or not the input then passes the
                // check.
                new HideKeyboard (ForgotActivity.this);

                mobile = etMobileNo.getText ().toString ().trim ();

                // Length is the only check, and it is done after trim, so "  9876543210 " passes
                // as 10 characters while a value with an inner space counts that space.
                if(mobile.length () == 10) {
                    checkMobileSendOtp ();
                } else {
                    etMobileNo.setError ("Enter 10 digit Mobile No.");
                    etMobileNo.requestFocus ();
                }

            }
        });

        btnVerifyOtp.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new HideKeyboard (ForgotActivity.this);

                otp = etOtp.getText ().toString ().trim ();

                // The OTP must be exactly 4 characters after trimming, or no request is sent.
                if(otp.length () == 4) {
                    verifyOtpSendPwd ();
                } else {
                    etOtp.setError ("Enter 4 digit OTP");
                    etOtp.requestFocus ();
                }
            }
        });

        btnLoginNow.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent login = new Intent (context, LoginActivity.class);
                // finish() is called before the login screen starts, which removes this screen
                // from the back stack, so pressing back from login does not return here.
                finish ();
                startActivity (login);

            }
        });

    }

    private void checkMobileSendOtp() {

        progressDialog.show ();

        HashMap<String, String> params = new HashMap<String, String>();
        // The "status" value selects which step the shared endpoint performs; this call asks it to
        // check that the number is registered.
        params.put ("status", "verify_mobile");
        params.put ("mobile_no", mobile);

        VolleyApi volleyApi = new VolleyApi (context, "https://games-portal.example/api7/forgotAccountPassword/", params, new VolleyResultListner() {

            @Override
            public void Success(String response) {

                try {

                    JSONObject jsonObject = new JSONObject (response);
                    // A "result" of "-1" means the number is unknown, "1" moves to the OTP panel,
                    // and any other value gets a generic message. A missing "result" key throws
                    // JSONException, which the catch below handles.
                    if(jsonObject.getString ("result").equals ("-1")) {

                        displayMessage.displaySnackBarLong (rlRoot, "Mobile no. is not register.");

                    } else if(jsonObject.getString ("result").equals ("1")) {

                        llSendOtp.setVisibility (View.GONE);
                        llVerifyOtp.setVisibility (View.VISIBLE);

                    } else {
                        displayMessage.displaySnackBarLong (rlRoot, "Something went wrong.");
                    }

                    // The dialog is dismissed after every outcome of the if chain, and the catch
                    // block also dismisses it if parsing fails.
                    progressDialog.dismiss ();

                } catch (JSONException e) {

                    e.printStackTrace ();
                    displayMessage.displaySnackBarLong (rlRoot, "Something went wrong.");
                    progressDialog.dismiss ();

                }

            }

            @Override
            public void Error(String error) {

                // Transport errors show the error text from VolleyApi directly to the user.
                displayMessage.displaySnackBarLong (rlRoot, error);
                progressDialog.dismiss ();

            }

        });

        // getResponse issues the request built above, and the listener handles its outcome.
        volleyApi.getResponse ();

    }

    private void verifyOtpSendPwd() {

        progressDialog.show ();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put ("status", "verify_otp");
        // The mobile number from step one is sent together with the OTP so the server can match
        // them.
        params.put ("mobile_no", mobile);
        params.put ("otp", otp);

        VolleyApi volleyApi = new VolleyApi (context, "https://games-portal.example/api7/forgotAccountPassword/", params, new VolleyResultListner() {

            @Override
            public void Success(String response) {

                try {

                    JSONObject jsonObject = new JSONObject (response);
                    // "-1" means a wrong OTP and keeps the verify panel open, while "1" swaps it
                    // for the login panel.
                    if(jsonObject.getString ("result").equals ("-1")) {

                        displayMessage.displaySnackBarLong (rlRoot, "Wrong OTP is entered.");

                    } else if(jsonObject.getString ("result").equals ("1")) {

                        llVerifyOtp.setVisibility (View.GONE);
                        llLogin.setVisibility (View.VISIBLE);

                    } else {
                        displayMessage.displaySnackBarLong (rlRoot, "Something went wrong.");
                    }

                    progressDialog.dismiss ();

                } catch (JSONException e) {

                    e.printStackTrace ();
                    displayMessage.displaySnackBarLong (rlRoot, "Something went wrong.");
                    progressDialog.dismiss ();

                }

            }

            @Override
            public void Error(String error) {

                displayMessage.displaySnackBarLong (rlRoot, error);
                progressDialog.dismiss ();

            }

        });

        volleyApi.getResponse ();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId () == android.R.id.home) {
            // The toolbar's up arrow is handled like the system back button.
            onBackPressed ();
        }
        return super.onOptionsItemSelected (item);

    }

}
