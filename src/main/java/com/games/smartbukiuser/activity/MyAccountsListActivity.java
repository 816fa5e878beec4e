/*
 * Loads the payout accounts of one type from the server and lists them in a RecyclerView, with an
 * empty-state text when none come back. The type extra given at start drives the title, the
 * request, how each row is drawn and which extras are returned. Adding an account opens
 * AddNewAccountActivity for a result, and a RESULT_OK reply reloads the list. When the screen was
 * started for a result, tapping a row returns that account and finishes; otherwise taps do
 * nothing.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.model.MyAccountsModel;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's payout accounts of the "type" extra: "0" bank accounts, "1" wallet ids. Started for
 * a result, a tap on an account returns it: acc_id, acc_holder_name, acc_number and ifsc_code for a
 * bank account, paytm_id and paytm_wallet_id for a wallet.
 */
public class MyAccountsListActivity extends BaseActivity {

    Context context;
    ProgressDialog progressDialog;
    RelativeLayout rlRoot;
    RecyclerView rvAccounts;
    AppCompatTextView txtEmpty;
    /**
     * An untyped list of MyAccountsModel, shared by the load callback and the adapter. It is
     * cleared and refilled on each load.
     */
    ArrayList accountsList;
    /**
     * The "type" extra must be present, because onCreate calls equals on it. Any value other than
     * "0" is handled as wallets everywhere in this class.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_accounts_list);

        type = getIntent().getStringExtra("type");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(type.equals("0") ? "Bank Accounts" : "Wallet IDs");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        rlRoot = findViewById(R.id.rlRoot);
        txtEmpty = findViewById(R.id.txtEmpty);
        accountsList = new ArrayList();
        rvAccounts = findViewById(R.id.rvAccounts);
        rvAccounts.setLayoutManager(new LinearLayoutManager(context));

        findViewById(R.id.btnAddNewAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddNewAccountActivity.class);
                intent.putExtra("type", type);
                // accountid is forwarded to the add screen only when this screen received one.
                if (getIntent().hasExtra("accountid")) {
                    intent.putExtra("accountid", getIntent().getStringExtra("accountid"));
                }
                // Request code 1300 is matched in onActivityResult, which reloads the list after
                // an account is added.
                startActivityForResult(intent, 1300);
            }
        });

        // The first load. After this, only onActivityResult starts another.
        getAccounts();
    }

    private void getAccounts() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "list");
        // The same type string that picked the title, so the list matches the screen.
        params.put("type", type);
        new VolleyApi(context, "https://app.example/user7/getUserAccountsAction/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                // Cleared before parsing, so a reload replaces the rows instead of appending to
                // them.
                accountsList.clear();
                try {
                    JSONArray jsonArrayAccounts = new JSONObject(response).getJSONArray("accounts");
                    for (int i = 0; i < jsonArrayAccounts.length(); i++) {
                        JSONObject jsonObjectAccount = jsonArrayAccounts.getJSONObject(i);
                        // Every account object must carry all five keys, bank fields and walletid
                        // alike. A missing key throws, which keeps the accounts already parsed and
                        // drops the rest.
                        accountsList.add(new MyAccountsModel(jsonObjectAccount.getString("id"),
                                jsonObjectAccount.getString("acc_holder_name"), jsonObjectAccount.getString("acc_number"),
                                jsonObjectAccount.getString("ifsc_code"), jsonObjectAccount.getString("walletid")));
                    }
                } catch (Exception e) {
                    // Parse errors are only logged. The lines below still run, so the list shows
                    // whatever was parsed, or the empty text.
                    e.printStackTrace();
                }
                // A new adapter is set on every load rather than notifying the existing one.
                rvAccounts.setAdapter(new AccountsAdapter());
                // The empty text shows whenever nothing parsed, including when the response could
                // not be read.
                txtEmpty.setVisibility(accountsList.isEmpty() ? View.VISIBLE : View.GONE);
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                // After a failed request, the previous rows and empty state stay as they were.
                progressDialog.dismiss();
                new DisplayMessage().displaySnackBarLong(rlRoot, error);
            }
        }).getResponse();
    }

    /**
     * Returns the account to the screen that asked for one, and closes.
     */
    private void selectAccount(MyAccountsModel myAccountsModel) {
        Intent intent = new Intent();
        // Uses the same test on type as the title and the rows, so the caller gets the extras for
        // the kind of list it asked for.
        if (type.equals("0")) {
            intent.putExtra("acc_id", myAccountsModel.getId());
            intent.putExtra("acc_holder_name", myAccountsModel.getAcc_holder_name());
            intent.putExtra("acc_number", myAccountsModel.getAcc_number());
            intent.putExtra("ifsc_code", myAccountsModel.getIfsc_code());
        } else {
            intent.putExtra("paytm_id", myAccountsModel.getId());
            intent.putExtra("paytm_wallet_id", myAccountsModel.getWalletid());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add screen reloads; a cancelled one keeps the current
        // list.
        if (requestCode == 1300 && resultCode == RESULT_OK) {
            getAccounts();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads accountsList and type straight from the activity, so new data appears only when an
     * adapter is set again, as getAccounts does.
     */
    public class AccountsAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.custom_my_accounts, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final MyAccountsModel myAccountsModel = (MyAccountsModel) accountsList.get(position);
            // A bank row shows three lines: holder name, account number, then "IFSC " followed by
            // the code. A wallet row shows only the wallet id.
            if (type.equals("0")) {
                viewHolder.txtAccount.setText(myAccountsModel.getAcc_holder_name() + "\n" + myAccountsModel.getAcc_number()
                        + "\nIFSC " + myAccountsModel.getIfsc_code());
            } else {
                viewHolder.txtAccount.setText(myAccountsModel.getWalletid());
            }
        }

        @Override
        public int getItemCount() {
            return accountsList.size();
        }

        /**
         * The click listener is attached once per holder and reads the row's position at tap time,
         * not at bind time.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            AppCompatTextView txtAccount;

            public ViewHolder(View view) {
                super(view);
                txtAccount = view.findViewById(R.id.txtAccount);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getCallingActivity is null unless this screen was started with
                        // startActivityForResult, so taps on a plainly launched list are ignored.
                        if (getCallingActivity() != null) {
                            selectAccount((MyAccountsModel) accountsList.get(getAdapterPosition()));
                        }
                    }
                });
            }
        }
    }
}
