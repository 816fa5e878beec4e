/*
 * Binds BidAmountModel items into custom_bid_amount rows, showing the category label in its
 * colour, the number, and the amount in rupees. The adapter reads the list passed to its
 * constructor, so changes the caller makes to that list appear once the caller notifies the
 * adapter. Category codes map to CATEGORY_LABELS and CATEGORY_COLORS, two parallel arrays indexed
 * by code minus one.
 */
package com.games.smartbukiuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.model.BidAmountModel;

import java.util.ArrayList;

/**
 * The bids of one bidding, or those being written: category, number and amount. Categories "1" to
 * "7" get the labels and colours that WinsAdapter gives them.
 */
public class BidAmountAdapter extends RecyclerView.Adapter {

    /**
     * Public so WriteAmountNewActivity.label can use the same names; the order must match
     * CATEGORY_COLORS.
     */
    public static final String[] CATEGORY_LABELS = {"Teen Patti", "Double", "Dhai", "Haru", "SP", "DP", "TP"};
    /**
     * Same length and order as CATEGORY_LABELS: index i colours label i.
     */
    static final int[] CATEGORY_COLORS = {R.color.red, R.color.green, R.color.blue, R.color.purple, R.color.orange, R.color.yellow, R.color.pink};

    private Context context;
    private LayoutInflater mInflaters;
    /**
     * The constructor stores the caller's list reference, not a copy.
     */
    public ArrayList bidAmountList;

    public BidAmountAdapter(Context context, ArrayList bidAmountList) {
        this.context = context;
        mInflaters = LayoutInflater.from(context);
        this.bidAmountList = bidAmountList;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtGameType, txtNumber, txtBid;

        public ViewHolder(View itemView) {
            super(itemView);
            txtGameType = itemView.findViewById(R.id.txtGameType);
            txtNumber = itemView.findViewById(R.id.txtNumber);
            txtBid = itemView.findViewById(R.id.txtBid);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflaters.inflate(R.layout.custom_bid_amount, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final BidAmountModel bidAmountModel = (BidAmountModel) bidAmountList.get(position);
        int category = Integer.parseInt(bidAmountModel.getGame_category());
        // Example: code "6" gives index 5, "DP" in yellow. A code outside 1 to 7 sets no label or
        // colour, so the row keeps whatever its recycled view last showed.
        if (category >= 1 && category <= CATEGORY_LABELS.length) {
            viewHolder.txtGameType.setText(CATEGORY_LABELS[category - 1]);
            viewHolder.txtGameType.setTextColor(context.getResources().getColor(CATEGORY_COLORS[category - 1]));
        }
        viewHolder.txtNumber.setText(bidAmountModel.getNumber());
        viewHolder.txtBid.setText("Rs. " + bidAmountModel.getAmount());
    }

    @Override
    public int getItemCount() {
        return bidAmountList.size();
    }
}
