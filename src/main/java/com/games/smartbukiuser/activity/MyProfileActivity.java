/*
 * Lets the user view and edit their profile. onCreate fills the user id, name, mobile and email
 * fields from SessionManager's stored details. It wires the update button to validate input and
 * call updateUser, and another button to open MyAccountsListActivity. updateUser sends the new
 * name and email to the server and, on success, writes them back into SessionManager so later
 * screens see the change.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.utils.BannerAdsLoader;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.HideKeyboard;
import com.games.smartbukiuser.utils.SessionManager;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends BaseActivity {
    Context context;
    /**
     * Snapshot of the form taken when the update button is pressed; updateUser and its success
     * callback read these fields rather than the views.
     */
    String name, mobile, email;

    AppCompatEditText etUserid, etFullName, etMobileNo, etEmail;

    DisplayMessage displayMessage;
    ProgressDialog progressDialog;

    RelativeLayout rlRoot;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("My Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = MyProfileActivity.this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);

        sessionManager = new SessionManager(context);

        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);

        findViewById(R.id.imgBanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BannerAdsLoader(context, "genquiz");
            }
        });

        etUserid = findViewById(R.id.etUserid);
        etFullName = findViewById(R.id.etFullName);
        etMobileNo = findViewById(R.id.etMobileNo);
        etEmail = findViewById(R.id.etEmail);

        // The id is shown with a "User ID - " prefix, so the field's text is not the raw id.
        etUserid.setText("User ID - " + sessionManager.getUserDetails().get("id"));
        etFullName.setText(sessionManager.getUserDetails().get("name"));
        etMobileNo.setText(sessionManager.getUserDetails().get("mobile"));
        etEmail.setText(sessionManager.getUserDetails().get("email"));

        findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new HideKeyboard(MyProfileActivity.this);

                // Text is read as entered, without trimming, so a name made only of spaces passes
                // the empty check.
                name = etFullName.getText().toString();
                mobile = etMobileNo.getText().toString();
                email = etEmail.getText().toString();

                // Checks run in order and stop at the first failure, so only one field shows an
                // error at a time. Name is required; email may be left empty but, if given, must
                // match Patterns.EMAIL_ADDRESS.
                if (name.isEmpty()) {
                    etFullName.setError("Enter Full Name");
                    etFullName.requestFocus();
                } else if (!email.isEmpty() && !isEmailValid(email)) {
                    etEmail.setError("Enter Valid Email ID");
                    etEmail.requestFocus();
                } else {
                    updateUser();
                }
            }
        });

        findViewById(R.id.btnViewAccounts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyAccountsListActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        });
    }

    /**
     * Sends status "profile" with name and email; the mobile value is not part of the request. On
     * result "1" SessionManager's stored name and email are updated and a success message is
     * shown. Any other result shows a generic retry message and leaves the stored details
     * unchanged.
     */
    private void updateUser() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "profile");
        params.put("name", name);
        params.put("email", email);
        VolleyApi volleyApi = new VolleyApi(context, "https://games-api.example/user7/editUserProfile/", params, new VolleyResultListner() {
            @Override
            public void Success(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("result").equals("1")) {
                        sessionManager.updateUserDetails(name, email);
                        displayMessage.displaySnackBarLong(rlRoot, "Successfully Updated Profile.");
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Some issue found. Please try again.");
                    }
                } catch (JSONException e) {
                    // An unparseable response shows no message, only a stack trace, but the dialog
                    // is still dismissed.
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String s) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, s);
            }
        });
        volleyApi.getResponse();
    }

    /**
     * Returns true only when the whole string matches the platform email pattern; the caller skips
     * this check for an empty email.
     */
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, and super still runs.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
