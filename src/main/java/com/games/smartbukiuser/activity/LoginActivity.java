/*
 * Checks the mobile number and password fields on the device, then posts them with status "login"
 * to the account endpoint through VolleyApi. A progress dialog covers the request, and both
 * callbacks dismiss it. On result "1" the screen opens OTP verification with the mobile number and
 * the time of the reply, then finishes so Back does not return to the form. On "-1", on any other
 * result and on an unreadable reply, the user stays here and sees a snackbar.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.HideKeyboard;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log in with mobile number and password. The server then sends an OTP, which
 * OTPVerificationActivity checks with its shorter wait.
 */
public class LoginActivity extends BaseActivity {

    /**
     * onCreate sets these fields once, and the click handlers and the login callbacks read them.
     */
    Context context;
    ProgressDialog progressDialog;
    DisplayMessage displayMessage;
    RelativeLayout rlRoot;
    AppCompatEditText etMobileNo, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Login");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);
        etMobileNo = findViewById(R.id.etMobileNo);
        etPassword = findViewById(R.id.etPassword);

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before validation, so the keyboard is hidden whether or not the input
                // passes.
                new HideKeyboard(LoginActivity.this);
                // The trimmed text must be exactly 10 characters and its characters are not
                // checked here. For example, " 98765 43210 " trims to 11 characters, because of
                // the inner space, and fails.
                if (etMobileNo.getText().toString().trim().length() != 10) {
                    etMobileNo.setError("Enter 10 digit Mobile No.");
                    etMobileNo.requestFocus();
                } else if (etPassword.getText().toString().isEmpty()) {
                    etPassword.setError("Enter Password");
                    etPassword.requestFocus();
                } else {
                    login();
                }
            }
        });
        findViewById(R.id.txtRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration replaces this screen rather than stacking on it, because the next
                // line finishes this one.
                startActivity(new Intent(context, RegisterActivity.class));
                finish();
            }
        });
        findViewById(R.id.txtForgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forgot-password is stacked on top without finishing, so Back returns to this
                // form.
                startActivity(new Intent(context, ForgotActivity.class));
            }
        });
    }

    private void login() {
        // Each callback dismisses the dialog, and the success path does it before parsing, so a
        // parse failure still clears it.
        progressDialog.show();
        // Captured as a final local before the request, so the callback passes the same trimmed
        // number that was sent, even if the field is edited meanwhile.
        final String mobile = etMobileNo.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "login");
        params.put("mobile_no", mobile);
        params.put("password", etPassword.getText().toString());
        new VolleyApi(context, "https://games-api.example/user7/registerUserAccount/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                progressDialog.dismiss();
                try {
                    // The result is compared as a string. "1" opens OTP verification, "-1" shows
                    // the wrong-credentials message, and any other value shows a generic one.
                    String result = new JSONObject(response).getString("result");
                    if (result.equals("1")) {
                        Intent intent = new Intent(context, OTPVerificationActivity.class);
                        intent.putExtra("mobile_no", mobile);
                        // The time the reply arrived, in epoch milliseconds, which the OTP screen
                        // receives as current_time.
                        intent.putExtra("current_time", System.currentTimeMillis());
                        startActivity(intent);
                        finish();
                    } else if (result.equals("-1")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Wrong mobile no. or password.");
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    }
                } catch (JSONException e) {
                    // A missing "result" key or a non-JSON body lands here and gets the same
                    // message as an unknown result.
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                }
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                // Shows the error text exactly as VolleyApi passes it.
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        }).getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as Back; the super call still runs and its value is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
