/*
 * Validates an amount and a UTR number, then posts both through VolleyApi, with a progress dialog
 * covering the request. Result "1" shows a toast and closes the screen, and "-1" reports the UTR
 * as already sent. Any other result, or unreadable JSON, asks the user to try again. Failed
 * requests show VolleyApi's error text in a snackbar.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
 * After paying through the wallet's QR code, the user sends the amount and the payment's 12-digit
 * UTR number; the server records a pending add request for the admin to check.
 */
public class WalletUtrNumberActivity extends BaseActivity {

    Context context;
    ProgressDialog progressDialog;
    DisplayMessage displayMessage;
    RelativeLayout rlRoot;
    AppCompatEditText etAmount, etUtrNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_utr_number);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Money by UTR");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);
        etAmount = findViewById(R.id.etAmount);
        etUtrNumber = findViewById(R.id.etUtrNumber);

        findViewById(R.id.btnSendRequest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new HideKeyboard(WalletUtrNumberActivity.this);
                // Both fields are trimmed before any check, so leading or trailing spaces never
                // reach the server.
                String amount = etAmount.getText().toString().trim();
                String utr = etUtrNumber.getText().toString().trim();
                // Rejects an empty amount and any amount whose integer value is 0, such as "000".
                // The || stops parseInt from running on an empty string.
                if (amount.isEmpty() || Integer.parseInt(amount) == 0) {
                    etAmount.setError("Enter Amount");
                    etAmount.requestFocus();
                } else if (!utr.matches("[0-9]{12}")) {
                    etUtrNumber.setError("Enter 12 digit UTR number");
                    etUtrNumber.requestFocus();
                } else {
                    // The amount is normalised through Integer before sending, so "0050" goes out
                    // as "50".
                    sendRequest(String.valueOf(Integer.parseInt(amount)), utr);
                }
            }
        });
    }

    private void sendRequest(String amount, String utr) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", amount);
        params.put("utr_number", utr);
        new VolleyApi(context, "https://games.example/user7/saveUtrRequestData/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                // Dismissed before parsing, so every outcome below leaves the dialog closed.
                progressDialog.dismiss();
                try {
                    String result = new JSONObject(response).getString("result");
                    if (result.equals("1")) {
                        // A toast rather than a snackbar, because the screen finishes on the next
                        // line and a snackbar on rlRoot would close with it.
                        displayMessage.displayToastLong(context, "Request sent. It shows in your statement until it is checked.");
                        finish();
                    } else if (result.equals("-1")) {
                        displayMessage.displaySnackBarLong(rlRoot, "This UTR number has already been sent.");
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Some issue found. Please try again.");
                    }
                } catch (JSONException e) {
                    // A missing "result" key or a non-JSON body gets the same retry message as an
                    // unknown result.
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Some issue found. Please try again.");
                }
            }

            @Override
            public void Error(String error) {
                // The typed amount and UTR stay in the fields, so the user can send them again.
                progressDialog.dismiss();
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
