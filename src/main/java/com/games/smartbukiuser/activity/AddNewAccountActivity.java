/*
 * Lets the user add a payout account, either a bank account or a wallet id, chosen by the
 * launching intent's "type" extra. The "0" type shows the bank fields; any other value shows the
 * wallet field. The button handler checks the visible fields and then calls addAccount, which
 * posts every field to the accounts endpoint. When the server answers with result "1", the screen
 * finishes with RESULT_OK and hands back any "accountid" it was given. Otherwise it shows a
 * snackbar and stays open.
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

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.SessionManager;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewAccountActivity extends BaseActivity {

    Context context;
    AppCompatEditText etPaytmWalletId, etAccountHolderName, etAccountNumber, etIFSCCode;
    LinearLayout llBankAccount;

    ProgressDialog progressDialog;
    SessionManager sessionManager;

    /**
     * These start empty and are filled only in the branch for the chosen type, so the fields of
     * the other type reach the server as empty strings.
     */
    String paytm_wallet_id = "", account_holder_name = "", account_number = "", ifsc_code = "", accountid = "";

    RelativeLayout rlRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_account);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Account");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        sessionManager = new SessionManager(context);
        progressDialog = CustomProgressDialog.getProgressDialog(context);

        rlRoot = findViewById(R.id.rlRoot);

        // The account id is optional and is only echoed back in the result intent; it is never
        // sent in the request.
        if (getIntent().hasExtra("accountid")) {
            accountid = getIntent().getStringExtra("accountid");
        }

        etPaytmWalletId = findViewById(R.id.etPaytmWalletId);

        llBankAccount = findViewById(R.id.llBankAccount);
        etAccountHolderName = findViewById(R.id.etAccountHolderName);
        etAccountNumber = findViewById(R.id.etAccountNumber);
        etIFSCCode = findViewById(R.id.etIFSCCode);

        // The caller must supply the "type" extra: if it is missing, getStringExtra returns null
        // and equals throws here.
        if (getIntent().getStringExtra("type").equals("0")) {
            llBankAccount.setVisibility(View.VISIBLE);
        } else {
            etPaytmWalletId.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.btnAddAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order (holder name, account number, IFSC code), and only the first
                // failing field gets the error and focus. For example, an empty name with a bad
                // IFSC code marks only the name.
                if (getIntent().getStringExtra("type").equals("0")) {
                    account_holder_name = etAccountHolderName.getText().toString();
                    account_number = etAccountNumber.getText().toString();
                    ifsc_code = etIFSCCode.getText().toString();
                    if (!account_holder_name.isEmpty()) {
                        if (!account_number.isEmpty()) {
                            // Only the length is checked, with no check of the characters, so any
                            // 11-character entry is accepted as an IFSC code.
                            if (ifsc_code.length() == 11) {
                                addAccount();
                            } else {
                                etIFSCCode.setError("Enter Correct IFSC Code");
                                etIFSCCode.requestFocus();
                            }
                        } else {
                            etAccountNumber.setError("Enter Account Number");
                            etAccountNumber.requestFocus();
                        }
                    } else {
                        etAccountHolderName.setError("Enter Account Holder Name");
                        etAccountHolderName.requestFocus();
                    }
                } else {
                    paytm_wallet_id = etPaytmWalletId.getText().toString();
                    // Only the length is checked: any entry of exactly 10 characters passes,
                    // digits or not.
                    if (paytm_wallet_id.length() == 10) {
                        addAccount();
                    } else {
                        etPaytmWalletId.setError("Enter 10 digit wallet id");
                        etPaytmWalletId.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Shows the progress dialog before the request; both callbacks dismiss it. The "type"
     * parameter is read again from the intent, so it always matches the layout shown in onCreate.
     */
    private void addAccount() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "add");
        params.put("type", getIntent().getStringExtra("type"));
        params.put("acc_holder_name", account_holder_name);
        params.put("acc_number", account_number);
        params.put("ifsc_code", ifsc_code);
        params.put("walletid", paytm_wallet_id);
        VolleyApi volleyApi = new VolleyApi(context, "https://app.example/user7/getUserAccountsAction/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server signals success only by the string "1" in "result". Any other
                    // value, or a body that does not parse, falls through to the same generic
                    // snackbar.
                    if (jsonObject.getString("result").equals("1")) {
                        Intent intent = new Intent();
                        // The result intent carries "accountid" only if it came in, so the caller
                        // can tell which request this result answers.
                        if (getIntent().hasExtra("accountid")) {
                            intent.putExtra("accountid", accountid);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), "Some error found. Try again.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), "Some error found. Try again.");
                }
                // Runs after both the success and the failure branch, because the JSON exception
                // is caught above.
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), error);
            }
        });
        volleyApi.getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
