/*
 * Shows the enquiry screen. One request to the getEnquiryInfo endpoint supplies a contact number,
 * which goes into txtWhatsapp, and HTML content, which goes into a WebView. Tapping the number
 * opens a chat in the com.whatsapp package when that app is installed; otherwise a toast appears.
 * contact_no is shared between the response handler and the click handler, and it stays "" until a
 * response has set it.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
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

public class EnquiryActivity extends BaseActivity {

    Context context;
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    RelativeLayout rlRoot;
    DisplayMessage displayMessage;
    WebView wvData;
    AppCompatTextView txtWhatsapp;
    String open_tag_regular = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}body{color: #000000; " +
            "text-align: justify; line-height:20px; font-size:15px;}</style></head><body>";
    String close_tag = "</body></html>";
    String contact_no="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Enquiry Form");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);
        txtWhatsapp=findViewById(R.id.txtWhatsapp);
        wvData = findViewById(R.id.wvData);
        // The request starts before the tap listener is set. A tap made before the response
        // arrives would use the empty contact_no.
        getData();
        txtWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean installed = whatsappInstalledOrNot();
                if (installed) {
                    Intent sendIntent = new Intent(Intent.ACTION_MAIN);
                    // ACTION_MAIN is aimed directly at the Conversation activity inside the
                    // com.whatsapp package.
                    sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                    sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators("91" + contact_no) + "@s.whatsapp.net");//phone number without "+" prefix
                    startActivity(sendIntent);
                } else {
                    Toast.makeText(context, "Whatsapp is not installed. Please install whatsapp", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getData() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        VolleyApi volleyApi = new VolleyApi(context, "https://service-host.example/userapi7/getEnquiryInfo/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // If "contact_no" is missing, JSONException skips the number and the content
                    // alike, but the dialog is still dismissed below.
                    contact_no=jsonObject.getString("contact_no");
                    txtWhatsapp.setText(contact_no);
                    // The number view is made visible only after a response has supplied the
                    // number.
                    txtWhatsapp.setVisibility(View.VISIBLE);
                    String description = open_tag_regular + jsonObject.getString("content") + close_tag;
                    wvData.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        });
        volleyApi.getResponse();
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent. That exception is
     * the only thing that makes this method return false.
     */
    private boolean whatsappInstalledOrNot() {
        String packageName = "com.whatsapp";
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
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
