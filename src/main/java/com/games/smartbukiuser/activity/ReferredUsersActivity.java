/*
 * Fetches the referred users once, in onCreate, with an empty parameter map, and shows each one as
 * a two-line text row in a ListView. The list's empty view is the txtEmpty text, which the
 * ListView shows by itself whenever it has no rows. A progress dialog covers the request and both
 * callbacks dismiss it. A failed request shows the error in a snackbar and leaves the list without
 * an adapter.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The users who signed up with the user's referral code, with the date they joined.
 */
public class ReferredUsersActivity extends BaseActivity {

    Context context;
    ProgressDialog progressDialog;
    RelativeLayout rlRoot;
    ListView lvReferredUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referred_users);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Referred Users");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        rlRoot = findViewById(R.id.rlRoot);
        lvReferredUsers = findViewById(R.id.lvReferredUsers);
        // While there is no adapter yet, or the adapter is empty, the ListView shows this text
        // instead of rows.
        lvReferredUsers.setEmptyView(findViewById(R.id.txtEmpty));

        getReferredUsers();
    }

    private void getReferredUsers() {
        progressDialog.show();
        // The map stays empty, so this screen sends no fields to the endpoint.
        HashMap<String, String> params = new HashMap<>();
        new VolleyApi(context, "https://games-portal.example/appuser7/getReferredUsers/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                // A fresh list on each response; it is handed to the ArrayAdapter below.
                ArrayList<String> users = new ArrayList<>();
                try {
                    JSONArray jsonArrayUsers = new JSONObject(response).getJSONArray("users");
                    for (int i = 0; i < jsonArrayUsers.length(); i++) {
                        JSONObject jsonObjectUser = jsonArrayUsers.getJSONObject(i);
                        // The row text is the name, a newline, then "Joined " followed by the date
                        // string exactly as the server sent it.
                        users.add(jsonObjectUser.getString("name") + "\nJoined " + jsonObjectUser.getString("date"));
                    }
                } catch (Exception e) {
                    // A parse failure keeps the users added so far. The adapter is still set, so
                    // the empty text shows if there are none.
                    e.printStackTrace();
                }
                lvReferredUsers.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, users));
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                // The list keeps whatever adapter it had, possibly none, so the empty text may
                // stay visible under the snackbar.
                progressDialog.dismiss();
                new DisplayMessage().displaySnackBarLong(rlRoot, error);
            }
        }).getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
