/*
 * Shows the signed-in user's win amount and a list of past wins, each with its per-bet breakdown.
 * On creation it requests the user's amounts; on a result of "1" it stores the wallet, win and
 * commission values in the session, shows the win amount and then requests the wins list. Each win
 * row's comma-separated fields are split and paired by index into breakdown models, and their win
 * values are summed into the row's total. The finished list goes to a WinsAdapter only when at
 * least one row was parsed.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.adapter.WinsAdapter;
import com.games.smartbukiuser.model.WinAmountModel;
import com.games.smartbukiuser.model.WinsModel;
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

public class MyWinsActivity extends BaseActivity {

    Context context;
    ProgressDialog progressDialog;
    DisplayMessage displayMessage;
    SessionManager sessionManager;
    RelativeLayout rlRoot;

    /**
     * Hold the last amounts from the balance response as the server's strings. They start at "0"
     * and are written to the session together on each response whose result is "1".
     */
    String wallet_balance = "0", win_amount = "0", commission = "0";

    AppCompatTextView txtWinAmount;

    RecyclerView rvMyWins;
    RecyclerView.LayoutManager layoutManagerMyWins;
    /**
     * winList gathers one WinsModel per win row for the life of the screen and is never cleared.
     * winAmountList is replaced for every row, so each WinsModel keeps its own breakdown list.
     */
    ArrayList winList, winAmountList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wins);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Wins");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);
        sessionManager = new SessionManager(context);
        findViewById(R.id.imgBanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BannerAdsLoader(context, "genquiz");
            }
        });

        txtWinAmount = findViewById(R.id.txtWinAmount);
        winList = new ArrayList<>();
        rvMyWins = findViewById(R.id.rvMyWins);
        rvMyWins.setNestedScrollingEnabled(false);
        layoutManagerMyWins = new LinearLayoutManager(context);
        rvMyWins.setLayoutManager(layoutManagerMyWins);

        // Passing true chains the wins request onto a successful balance response, so the list
        // loads only after the server reports result "1".
        updateBalance(true);

        txtWinAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap refreshes only the balance; false keeps the wins list from being requested
                // again and appended a second time to winList.
                updateBalance(false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Requests the user's amounts with no parameters, and loads the wins list afterwards only when
     * is_data is true.
     */
    private void updateBalance(final boolean is_data) {

        progressDialog.show();
        final HashMap<String, String> params = new HashMap<>();
        new VolleyApi(context, "https://games-api.example/user7/getUserAmounts/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any result other than "1" logs the user out instead of updating the screen.
                    // A missing key throws JSONException, which is only printed, so the remaining
                    // assignments and the list request are skipped.
                    if (jsonObject.getString("result").equals("1")) {

                        wallet_balance = jsonObject.getString("wallet");
                        win_amount = jsonObject.getString("win_amount");
                        commission = jsonObject.getString("commission");

                        sessionManager.updateUserAmount(wallet_balance, win_amount, commission);
                        txtWinAmount.setText("Rs. " + win_amount);
                        if (is_data) {
                            getWinsList();
                        }
                    } else {
                        sessionManager.logoutUser();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a JSONException too, so the dialog closes on every success
                // callback.
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        }).getResponse();
    }

    /**
     * Fetches the wins and turns each JSON row into a WinsModel with a formatted date, time, slot
     * range and win breakdown.
     */
    private void getWinsList() {

        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        new VolleyApi(context, "https://games-api.example/user7/getUserWins/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArrayWins = jsonObject.getJSONArray("wins");

                    for (int i = 0; i < jsonArrayWins.length(); i++) {
                        JSONObject jsonObjectWins = jsonArrayWins.getJSONObject(i);

                        // The server's 24-hour timestamp is split into a day-month-year date and a
                        // 12-hour time. For example, 14:30:00 becomes "02:30 PM".
                        SimpleDateFormat sdfinput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat sdfoutputdate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        SimpleDateFormat sdfoutputtime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date inputDate = sdfinput.parse(jsonObjectWins.getString("date"));
                        String strdate = sdfoutputdate.format(inputDate);
                        String strtime = sdfoutputtime.format(inputDate);

                        SimpleDateFormat sdfinputSE = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat sdfoutputSE = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        // Slot start and end arrive as bare HH:mm:ss and are shown the same
                        // 12-hour way, so 09:00:00 becomes "09:00 AM".
                        String strstart_time = sdfoutputSE.format(sdfinputSE.parse(jsonObjectWins.getString("start_time")));
                        String strend_time = sdfoutputSE.format(sdfinputSE.parse(jsonObjectWins.getString("end_time")));

                        // The four fields are parallel comma-separated lists, and entry j of each
                        // forms one breakdown item. The loop runs over the category count.
                        String s_cat[] = jsonObjectWins.getString("game_category").split(",");
                        String s_num[] = jsonObjectWins.getString("number").split(",");
                        String s_amt[] = jsonObjectWins.getString("amount").split(",");
                        String s_win[] = jsonObjectWins.getString("win_amount").split(",");

                        double total_finalwin = 0;
                        winAmountList = new ArrayList<>();
                        for (int j = 0; j < s_cat.length; j++) {
                            WinAmountModel winAmountModel = new WinAmountModel(s_cat[j], s_num[j], s_amt[j], s_win[j]);
                            winAmountList.add(winAmountModel);
                            // The row total is the sum of its win entries. For example, "10,20.5"
                            // gives 30.5, and "10,20" gives 30.0, which String.valueOf then shows
                            // as "30.0".
                            total_finalwin += Double.parseDouble(s_win[j]);
                        }

                        WinsModel winsModel = new WinsModel(jsonObjectWins.getString("id"),
                                String.valueOf(total_finalwin),
                                strdate,
                                strtime,
                                jsonObjectWins.getString("game_name"),
                                strstart_time,
                                strend_time,
                                winAmountList);
                        winList.add(winsModel);
                    }

                    // With no rows, no adapter is attached and the RecyclerView stays empty.
                    if (winList.size() > 0) {
                        WinsAdapter wa = new WinsAdapter(context);
                        wa.winList = winList;
                        rvMyWins.setAdapter(wa);
                    }

                } catch (Exception e) {
                    // The broad catch means a bad date, number or missing key in any row ends
                    // parsing, and the adapter is never attached.
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), error);
            }
        }).getResponse();
    }
}
