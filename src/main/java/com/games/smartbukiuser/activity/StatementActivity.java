/*
 * Fetches the wallet balance and the statement entries once, in onCreate, with no request
 * parameters, and shows the entries through StatementAdapter in a RecyclerView. Each entry's
 * server timestamp is split into a date string and a 12-hour time string before it goes into a
 * StatementModel. The adapter is attached only when at least one entry parsed; otherwise the list
 * has no adapter. Each tap on the banner image hands a fixed key to BannerAdsLoader.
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
import com.games.smartbukiuser.adapter.StatementAdapter;
import com.games.smartbukiuser.model.StatementModel;
import com.games.smartbukiuser.utils.BannerAdsLoader;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The wallet balance and the user's statements, credits and debits, newest first.
 */
public class StatementActivity extends BaseActivity {
    Context context;
    ProgressDialog progressDialog;
    RelativeLayout rlRoot;
    AppCompatTextView txtWalletBalance;
    RecyclerView rvStatement;
    /**
     * An untyped list that the response callback fills and hands to the adapter by reference. It
     * is never cleared, since the screen loads only once.
     */
    ArrayList statementList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Statement");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        rlRoot = findViewById(R.id.rlRoot);
        findViewById(R.id.imgBanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap constructs a new loader with the key "genquiz" and does not keep it.
                new BannerAdsLoader(context, "genquiz");
            }
        });

        txtWalletBalance = findViewById(R.id.txtWalletBalance);
        statementList = new ArrayList();
        rvStatement = findViewById(R.id.rvStatement);
        rvStatement.setLayoutManager(new LinearLayoutManager(context));

        getStatementList();
    }

    private void getStatementList() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        new VolleyApi(context, "https://games-api.example/user7/getUserStatements/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The balance is the server's string after "Wallet Balance Rs. ". It is set
                    // before the entries are parsed, so it stays visible even if that parsing
                    // fails.
                    txtWalletBalance.setText("Wallet Balance Rs. " + jsonObject.getString("wallet"));
                    JSONArray jsonArrayStatement = jsonObject.getJSONArray("statements");
                    // The formats are built once per response and reused for every entry.
                    // Locale.ENGLISH keeps the digits and the AM/PM text the same on every device.
                    SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    SimpleDateFormat output_date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    SimpleDateFormat output_time = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                    for (int i = 0; i < jsonArrayStatement.length(); i++) {
                        JSONObject jsonObjectStatement = jsonArrayStatement.getJSONObject(i);
                        // The timestamp must match yyyy-MM-dd HH:mm:ss. A time of 14:05:30 becomes
                        // "02:05 PM", and the date part is reordered to day-month-year. A value
                        // that does not parse throws ParseException and ends the loop.
                        Date date_statement = input.parse(jsonObjectStatement.getString("date"));
                        statementList.add(new StatementModel(jsonObjectStatement.getString("id"),
                                jsonObjectStatement.getString("amount"), jsonObjectStatement.getString("reason"),
                                jsonObjectStatement.getString("statement_status"), jsonObjectStatement.getString("statement_reason"),
                                output_date.format(date_statement), output_time.format(date_statement),
                                jsonObjectStatement.getString("type"), jsonObjectStatement.getString("payment_type"),
                                jsonObjectStatement.getString("acc_number")));
                    }
                    // With zero entries no adapter is set, and nothing on this screen shows an
                    // empty message.
                    if (statementList.size() > 0) {
                        StatementAdapter sa = new StatementAdapter(context);
                        // The adapter's public field is assigned directly, so the adapter shares
                        // this list.
                        sa.statementList = statementList;
                        rvStatement.setAdapter(sa);
                    }
                } catch (Exception e) {
                    // Any JSON or date error skips the adapter setup above. Entries parsed before
                    // the error stay in the list, but none of them are shown.
                    e.printStackTrace();
                }
                // Reached after either outcome of the try, so the dialog always closes on a
                // successful response.
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                // The balance text and the list stay as set in the layout.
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
