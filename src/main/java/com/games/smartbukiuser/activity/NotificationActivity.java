/*
 * Lists the notifications returned by the server, with an empty-state layout when there are none.
 * onCreate prepares the views and an adapter, then makes one request. Its success callback parses
 * every entry into a NotificationsModel and either hands the list to the adapter and reveals the
 * RecyclerView, or reveals the empty layout. Parse failures and request errors are reported in a
 * snackbar.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.adapter.NotificationsAdapter;
import com.games.smartbukiuser.model.NotificationsModel;
import com.games.smartbukiuser.utils.BannerAdsLoader;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends BaseActivity {

    Context context;
    ProgressDialog progressDialog;
    DisplayMessage displayMessage;
    RecyclerView rvNotifications;
    NotificationsAdapter notificationsAdapter;
    /**
     * Filled only by the success callback of getNotifications, which runs once per onCreate.
     */
    ArrayList notificationsList;
    RelativeLayout rlRoot;
    LinearLayout llEmptyNotifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);
        findViewById(R.id.imgBanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BannerAdsLoader(context, "iplquiz");
            }
        });

        llEmptyNotifications = findViewById(R.id.llEmptyNotifications);
        rvNotifications = findViewById(R.id.rvNotifications);
        notificationsList = new ArrayList<>();
        // Created up front but attached to the RecyclerView only when the response contains at
        // least one notification.
        notificationsAdapter = new NotificationsAdapter(context);

        getNotifications();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void getNotifications() {
        progressDialog.show();

        final HashMap<String, String> params = new HashMap<>();
        // Sends an empty parameter map; the callback is registered here and the request starts
        // only when getResponse is called below.
        VolleyApi volleyApi = new VolleyApi(context, "https://games-api.example/user7/getNotificationList/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObjectRoot = new JSONObject(response);
                    JSONArray jsonArrayData = jsonObjectRoot.getJSONArray("notifications");
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONObject jsonObjectData = jsonArrayData.getJSONObject(i);

                        // All seven keys are read as strings, so an entry missing any of them
                        // throws JSONException and the whole list is abandoned for the error
                        // snackbar.
                        NotificationsModel notificationsModel = new NotificationsModel(jsonObjectData.getString("id"),
                                jsonObjectData.getString("title"),
                                jsonObjectData.getString("message"),
                                jsonObjectData.getString("image"),
                                jsonObjectData.getString("url"),
                                jsonObjectData.getString("menu"),
                                jsonObjectData.getString("date"));

                        notificationsList.add(notificationsModel);
                    }

                    // Exactly one of the two views is made visible: the list when entries exist,
                    // otherwise the empty-state layout.
                    if (notificationsList.size() > 0) {
                        notificationsAdapter.notificationsList = notificationsList;
                        rvNotifications.setAdapter(notificationsAdapter);
                        rvNotifications.setVisibility(View.VISIBLE);
                    } else {
                        llEmptyNotifications.setVisibility(View.VISIBLE);
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // JSON failures get a generic message rather than the raw exception, and the
                    // dialog is closed here because the dismiss in the try block was skipped.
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
