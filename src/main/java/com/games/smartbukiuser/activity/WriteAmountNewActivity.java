/*
 * Collects bids on one game and sends them in a single request. onCreate builds the category codes
 * from the intent extras, fills the spinner with their labels, binds the bid list to a
 * BidAmountAdapter and wires the Add and Submit buttons. addBid checks the inputs, appends a
 * BidAmountModel, notifies the adapter and adds the amount to total_amount. saveBids turns the
 * list into three comma-joined parameters, posts them and acts on the returned result code.
 * Subclasses change the category set and the number check by overriding groupCategories and
 * isValidNumber.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.adapter.BidAmountAdapter;
import com.games.smartbukiuser.model.BidAmountModel;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes bids on one game for Teen Patti, Double, Dhai and Haru (categories 1 to 4). With
 * category_type "0" the user picks one of the game's own categories of the group, otherwise it is
 * category_type. Bids are listed on the screen and sent together.
 */
public class WriteAmountNewActivity extends BaseActivity {
    Context context;
    ProgressDialog progressDialog;
    DisplayMessage displayMessage;
    RelativeLayout rlRoot;
    AppCompatSpinner spCategory;
    AppCompatEditText etNumber, etAmount;
    AppCompatTextView txtTotalAmount;
    RecyclerView rvBidAmount;
    BidAmountAdapter bidAmountAdapter;
    /**
     * Holds BidAmountModel items and is the same list object the adapter reads, so an add here
     * followed by a notify call is how a new row appears.
     */
    ArrayList bidAmountList;
    /**
     * Category codes in the same order as the spinner labels, so spinner position i stands for
     * categories.get(i).
     */
    ArrayList<String> categories;
    /**
     * Running sum of the amounts added on this screen; it only grows, because nothing here removes
     * a bid.
     */
    int total_amount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_amount);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("gamename"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);
        ((AppCompatTextView) findViewById(R.id.txtGameName)).setText(getIntent().getStringExtra("gamename"));
        ((AppCompatTextView) findViewById(R.id.txtGameTime)).setText(getIntent().getStringExtra("starttime") + " - " + getIntent().getStringExtra("endtime"));

        categories = new ArrayList<>();
        String category_type = getIntent().getStringExtra("category_type");
        // Each character of groupCategories is kept if it appears in the "category" extra, so the
        // spinner follows the order of groupCategories. Example: extra "315" with "1234" keeps "1"
        // then "3", shown as Teen Patti and Dhai.
        if (category_type.equals("0")) {
            for (char code : groupCategories().toCharArray()) {
                if (getIntent().getStringExtra("category").contains(String.valueOf(code))) {
                    categories.add(String.valueOf(code));
                }
            }
        } else {
            // Any other category_type becomes the only choice and is not checked against
            // groupCategories.
            categories.add(category_type);
        }
        ArrayList<String> labels = new ArrayList<>();
        for (String category : categories) {
            labels.add(label(category));
        }
        spCategory = findViewById(R.id.spCategory);
        spCategory.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, labels));

        etNumber = findViewById(R.id.etNumber);
        etAmount = findViewById(R.id.etAmount);
        txtTotalAmount = findViewById(R.id.txtTotalAmount);
        bidAmountList = new ArrayList();
        bidAmountAdapter = new BidAmountAdapter(context, bidAmountList);
        rvBidAmount = findViewById(R.id.rvBidAmount);
        rvBidAmount.setLayoutManager(new LinearLayoutManager(context));
        rvBidAmount.setAdapter(bidAmountAdapter);
        // Shows the starting total of 0 before any bid is added.
        setTotal();

        findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBid();
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submitting with no bids only shows a message, so a request with empty lists is
                // never sent.
                if (bidAmountList.isEmpty()) {
                    displayMessage.displaySnackBarLong(rlRoot, "Add at least one bid.");
                } else {
                    saveBids();
                }
            }
        });
    }

    /**
     * The category codes this screen plays.
     */
    protected String groupCategories() {
        return "1234";
    }

    /**
     * Any number may be bid on categories 1 to 4.
     */
    protected boolean isValidNumber(String category, String number) {
        return true;
    }

    /**
     * The code must be "1" to "7"; label("5") reads index 4 and gives "SP".
     */
    static String label(String category) {
        return BidAmountAdapter.CATEGORY_LABELS[Integer.parseInt(category) - 1];
    }

    private void addBid() {
        // The selected spinner position indexes categories directly, which works because the
        // labels were built from that list in the same order.
        String category = categories.get(spCategory.getSelectedItemPosition());
        String number = etNumber.getText().toString().trim();
        String amount = etAmount.getText().toString().trim();
        // The checks run in order: empty number, number rejected by isValidNumber, then empty or
        // zero amount. Only the first failing field gets the error and focus.
        if (number.isEmpty()) {
            etNumber.setError("Enter Number");
            etNumber.requestFocus();
        } else if (!isValidNumber(category, number)) {
            etNumber.setError(number + " is not a " + label(category) + " number");
            etNumber.requestFocus();
        } else if (amount.isEmpty() || Integer.parseInt(amount) == 0) {
            etAmount.setError("Enter Amount");
            etAmount.requestFocus();
        } else {
            // The amount is parsed and turned back into text, so "050" is stored as "50".
            bidAmountList.add(new BidAmountModel(category, number, String.valueOf(Integer.parseInt(amount))));
            // Only the new last row is announced, so existing rows are not rebound.
            bidAmountAdapter.notifyItemInserted(bidAmountList.size() - 1);
            total_amount += Integer.parseInt(amount);
            setTotal();
            // Both fields are cleared so the next bid starts empty.
            etNumber.setText("");
            etAmount.setText("");
        }
    }

    private void setTotal() {
        txtTotalAmount.setText("Total Rs. " + total_amount);
    }

    /**
     * Sends the bids as comma lists matched by position, as getUserBiddings gives them back. Once
     * they are placed, home starts afresh, as after a wallet request, and loads the balances left.
     */
    private void saveBids() {
        // The dialog stays up until Success or Error dismisses it.
        progressDialog.show();
        // Three parallel lists in bid order, so index i of each belongs to the same bid.
        ArrayList<String> game_category = new ArrayList<>(), number = new ArrayList<>(), amount = new ArrayList<>();
        for (Object bid : bidAmountList) {
            game_category.add(((BidAmountModel) bid).getGame_category());
            number.add(((BidAmountModel) bid).getNumber());
            amount.add(((BidAmountModel) bid).getAmount());
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("gameid", getIntent().getStringExtra("gameid"));
        // Example: bids (1, "123", 50) and (3, "45", 20) give game_category "1,3", number "123,45"
        // and amount "50,20".
        params.put("game_category", TextUtils.join(",", game_category));
        params.put("number", TextUtils.join(",", number));
        params.put("amount", TextUtils.join(",", amount));
        new VolleyApi(context, "https://games-api.example/user7/saveUserBiddings/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                progressDialog.dismiss();
                try {
                    // Result "1" means placed, "2" not enough balance, "3" game closed; any other
                    // value gets the generic message.
                    String result = new JSONObject(response).getString("result");
                    if (result.equals("1")) {
                        displayMessage.displayToastLong(context, "Your bids are placed.");
                        startActivity(new Intent(context, HomeActivity.class));
                        // finish removes this screen, so back from home does not return to the
                        // bids that were just sent.
                        finish();
                    } else if (result.equals("2")) {
                        displayMessage.displaySnackBarLong(rlRoot, "Not enough balance in your wallet.");
                    } else if (result.equals("3")) {
                        displayMessage.displaySnackBarLong(rlRoot, "This game is closed now.");
                    } else {
                        displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    displayMessage.displaySnackBarLong(rlRoot, "Something went wrong.");
                }
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                // The error text from VolleyApi is shown unchanged.
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        }).getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
