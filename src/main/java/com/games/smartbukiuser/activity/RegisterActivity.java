/*
 * Validates the name, mobile number and password on the device, then posts them with the trimmed
 * referral code and status "register" to the same account endpoint the login screen uses. The
 * progress dialog shown before the request is dismissed first in both callbacks. Result "1" opens
 * OTP verification with the mobile number and finishes this screen. "-1" reports the number as
 * already registered, and any other result or unreadable JSON shows a generic snackbar. The
 * referral code is the only field that may be blank.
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
 * Sign up with name, 10-digit mobile number, password and an optional referral code. The server
 * sends an OTP to the mobile number, which OTPVerificationActivity checks.
 */
public class RegisterActivity extends BaseActivity {

    Context context;
    ProgressDialog progressDialog;
    DisplayMessage displayMessage;
    RelativeLayout rlRoot;
    AppCompatEditText etName, etMobileNo, etPassword, etReferalCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Sign Up");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);
        etName = findViewById(R.id.etName);
        etMobileNo = findViewById(R.id.etMobileNo);
        etPassword = findViewById(R.id.etPassword);
        etReferalCode = findViewById(R.id.etReferalCode);

        findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before validation, so the keyboard is hidden whether or not the input
                // passes.
                new HideKeyboard(RegisterActivity.this);
                // The checks run in order and stop at the first failure, which gets the error mark
                // and the focus. For example, a blank name with a bad number flags only the name.
                if (etName.getText().toString().trim().isEmpty()) {
                    etName.setError("Enter Full Name");
                    etName.requestFocus();
                } else if (etMobileNo.getText().toString().trim().length() != 10) {
                    etMobileNo.setError("Enter 10 digit Mobile No.");
                    etMobileNo.requestFocus();
                } else if (etPassword.getText().toString().isEmpty()) {
                    etPassword.setError("Enter Password");
                    etPassword.requestFocus();
                } else {
                    register();
                }
            }
        });
        findViewById(R.id.txtLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login replaces this screen rather than stacking on it, because the next line
                // finishes this one.
                startActivity(new Intent(context, LoginActivity.class));
                finish();
            }
        });
    }

    private void register() {
        progressDialog.show();
        // Captured as a final local, so the callback passes exactly the number that was sent.
        final String mobile = etMobileNo.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "register");
        params.put("name", etName.getText().toString().trim());
        params.put("mobile_no", mobile);
        params.put("password", etPassword.getText().toString());
        // Sent even when left blank, as an empty string after trimming.
        params.put("referal_code", etReferalCode.getText().toString().trim());
        new VolleyApi(context, "https://games-api.example/user7/registerUserAccount/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                progressDialog.dismiss();
                try {
                    // The result is compared as a string: "1" for success, "-1" for a number
                    // already registered, and anything else for a generic failure.
                    String result = new JSONObject(response).getString("result");
                    if (result.equals("1")) {
                        Intent intent = new Intent(context, OTPVerificationActivity.class);
                        // This intent carries only mobile_no.
                        intent.putExtra("mobile_no", mobile);
                        startActivity(intent);
                        // Finishing removes the sign-up form from the back stack, so Back from OTP
                        // verification does not return to it.
                        finish();
                    } else if (result.equals("-1")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Mobile no. is already registered. Please login.");
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    }
                } catch (JSONException e) {
                    // A missing "result" key or a non-JSON body gets the same message as an
                    // unknown result.
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                }
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                // Shows the error text exactly as VolleyApi passes it, and the form keeps what the
                // user typed.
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
