/*
 * Shows the user's commission total and a list of individual commission entries. onCreate prepares
 * the toolbar and an empty vertical RecyclerView, then calls updateBalance(true). That request
 * stores the wallet, win and commission amounts in SessionManager, shows the commission figure and
 * then starts getCommissionList. Each commission record becomes a CommissionModel with a
 * reformatted date and time, shown through a CommissionAdapter. Tapping the commission text
 * refreshes only the amounts.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.adapter.CommissionAdapter;
import com.games.smartbukiuser.model.CommissionModel;
import com.games.smartbukiuser.utils.BannerAdsLoader;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.SessionManager;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommissionsActivity extends AppCompatActivity {
    Context context;
    /**
     * Server amounts are kept as strings. Only commission is displayed here, but all three are
     * saved to SessionManager on success.
     */
    String wallet_balance = "0", win_amount = "0", commission = "0";

    DisplayMessage displayMessage;
    ProgressDialog progressDialog;

    RelativeLayout rlRoot;
    AppCompatTextView txtCommission;
    RecyclerView rvCommission;
    RecyclerView.LayoutManager layoutManagerCommission;

    /**
     * commissionList is created once in onCreate and only appended to. getCommissionList runs only
     * from the first updateBalance call, so entries are not added twice.
     */
    ArrayList commissionList;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_commissions);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Commission");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = MyCommissionsActivity.this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);

        sessionManager = new SessionManager(context);

        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);

        findViewById(R.id.imgBanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BannerAdsLoader(context, "cricquiz");
            }
        });

        txtCommission = findViewById(R.id.txtCommission);

        commissionList = new ArrayList();

        rvCommission = findViewById(R.id.rvCommission);
        rvCommission.setNestedScrollingEnabled(false);
        layoutManagerCommission = new LinearLayoutManager(context);
        rvCommission.setLayoutManager(layoutManagerCommission);

        // Passing true makes the commission list load only after the amounts request succeeds with
        // result "1".
        updateBalance(true);

        txtCommission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false refreshes the commission figure without re-fetching the list,
                // which would append duplicates to commissionList.
                updateBalance(false);
            }
        });
    }

    /**
     * Makes the same amounts request as the bid screen, but this one shows the commission value,
     * so commission "40" gives "Rs. 40". A result other than "1" logs the user out through
     * SessionManager, and a JSON error leaves the previous text in place.
     */
    private void updateBalance(final boolean is_data) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        VolleyApi getDetails = new VolleyApi(context, "https://games-api.example/user7/getUserAmounts/", params, new VolleyResultListner() {
            @Override
            public void Success(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("result").equals("1")) {
                        wallet_balance = jsonObject.getString("wallet");
                        win_amount = jsonObject.getString("win_amount");
                        commission = jsonObject.getString("commission");
                        sessionManager.updateUserAmount(wallet_balance, win_amount, commission);

                        txtCommission.setText("Rs. " + commission);
                        if (is_data)
                            getCommissionList();
                    } else {
                        sessionManager.logoutUser();
                    }
                } catch (JSONException e) {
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
        getDetails.getResponse();
    }

    /**
     * Fetches the user's commission records. Each record's date field is parsed once and formatted
     * twice: as day-month-year for the date, and as a 12-hour clock with AM/PM for the time. A
     * time part of "21:15:00" becomes "09:15 PM".
     */
    private void getCommissionList() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        VolleyApi volleyApi = new VolleyApi(context, "https://games-api.example/user7/getUserCommissions/", params, new VolleyResultListner() {
            @Override
            public void Success(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArrayCommissions = jsonObject.getJSONArray("commissions");

                    for (int i = 0; i < jsonArrayCommissions.length(); i++) {
                        JSONObject jsonObjectCommission = jsonArrayCommissions.getJSONObject(i);

                        SimpleDateFormat sdfinput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat sdfoutputdate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        SimpleDateFormat sdfoutputtime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date inputDate = sdfinput.parse(jsonObjectCommission.getString("date"));
                        String date = sdfoutputdate.format(inputDate);
                        String time = sdfoutputtime.format(inputDate);

                        // id and commission are taken from the record unchanged; date and time are
                        // the formatted strings above.
                        CommissionModel commissionModel = new CommissionModel(jsonObjectCommission.getString("id"), jsonObjectCommission.getString("commission"), date, time);
                        commissionList.add(commissionModel);
                    }

                    // An empty array leaves the RecyclerView without an adapter. Any exception in
                    // the loop also skips this step, so a single unparseable date hides every
                    // entry.
                    if (commissionList.size() > 0) {
                        CommissionAdapter ca = new CommissionAdapter(context);
                        ca.commissionList = commissionList;
                        rvCommission.setAdapter(ca);
                    }

                } catch (Exception e) {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back, and super is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
