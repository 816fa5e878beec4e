/*
 * Lets the user change their password. The Update button checks that neither field is empty, and
 * updatePassword sends both values with status "password" to the editUserProfile endpoint. The
 * server's result code is turned into a snackbar message. The currentpassword and newpassword
 * fields carry the entered text from the click handler to the request.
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
import com.games.smartbukiuser.utils.SessionManager;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {

    Context context;
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    RelativeLayout rlRoot;
    DisplayMessage displayMessage;
    AppCompatEditText etCurrentPassword, etNewPassword;
    String currentpassword, newpassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Change Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);
        etCurrentPassword = findViewById(R.id.etCurrentPassword);
        etNewPassword = findViewById(R.id.etNewPassword);
        findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new HideKeyboard(ChangePasswordActivity.this);
                currentpassword = etCurrentPassword.getText().toString();
                newpassword = etNewPassword.getText().toString();
                // The current password is checked first, so when both fields are empty only that
                // field shows an error. Text made only of spaces counts as non-empty.
                if (!currentpassword.isEmpty()) {
                    if (!newpassword.isEmpty()) {
                        updatePassword();
                    } else {
                        etNewPassword.setError("Enter New Password");
                        etNewPassword.requestFocus();
                    }
                } else {
                    etCurrentPassword.setError("Enter Current Password");
                    etCurrentPassword.requestFocus();
                }
            }
        });
    }

    private void updatePassword() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The fixed status value "password" goes with the two password fields to the shared
        // profile-edit endpoint.
        params.put("status", "password");
        params.put("currentpassword", currentpassword);
        params.put("newpassword", newpassword);
        VolleyApi volleyApi = new VolleyApi(context, "https://service-host.example/userapi7/editUserProfile/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    // A result of "1" reports success and "0" a wrong current password. Any other
                    // value gets the generic retry message. The input fields are not cleared in
                    // any case.
                    if (result.equals("1")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Successfully Changed Password.");
                    } else if (result.equals("0")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Wrong Current Password.");
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Some issue found. Please try again.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Some issue found. Please try again.");
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                // On a request error, the dialog is closed and the error text is shown.
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        });
        volleyApi.getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
