/*
 * Shows each past bidding as a card with the game name and times, the bid date and time, the
 * total, the balance left, and a nested list of its bids. Callers fill the public biddingList with
 * BiddingsModel items and notify the adapter. Every bind gives the nested RecyclerView a fresh
 * BidAmountAdapter over that bidding's own bid list.
 */
package com.games.smartbukiuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.model.BiddingsModel;

import java.util.ArrayList;

/**
 * The user's biddings, one row per bidding with its bids nested, as WinsAdapter shows wins.
 */
public class BiddingsAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater mInflaters;
    /**
     * Raw list of BiddingsModel items, filled by the screen that owns this adapter.
     */
    public ArrayList biddingList = new ArrayList();

    public BiddingsAdapter(Context context) {
        this.context = context;
        mInflaters = LayoutInflater.from(context);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtGameName, txtGameTime, txtBidDate, txtBidTime, txtTotalAmount, txtAvailableBalance;
        RecyclerView rvBidAmount;

        public ViewHolder(View itemView) {
            super(itemView);
            txtGameName = itemView.findViewById(R.id.txtGameName);
            txtGameTime = itemView.findViewById(R.id.txtGameTime);
            txtBidDate = itemView.findViewById(R.id.txtBidDate);
            txtBidTime = itemView.findViewById(R.id.txtBidTime);
            txtTotalAmount = itemView.findViewById(R.id.txtTotalAmount);
            txtAvailableBalance = itemView.findViewById(R.id.txtAvailableBalance);
            rvBidAmount = itemView.findViewById(R.id.rvBidAmount);
            // The layout manager is set once per holder, because the holder is reused; only the
            // nested adapter changes on each bind.
            rvBidAmount.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflaters.inflate(R.layout.custom_my_biddings, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final BiddingsModel biddingsModel = (BiddingsModel) biddingList.get(position);
        viewHolder.txtGameName.setText(biddingsModel.getGame_name());
        // Example: start "10:00" and end "11:00" give " (10:00-11:00) ", spaces included on both
        // sides.
        viewHolder.txtGameTime.setText(" (" + biddingsModel.getStart_time() + "-" + biddingsModel.getEnd_time() + ") ");
        viewHolder.txtBidDate.setText(biddingsModel.getDate());
        viewHolder.txtBidTime.setText(biddingsModel.getTime());
        viewHolder.txtTotalAmount.setText("Total Rs. " + biddingsModel.getTotal_amount());
        viewHolder.txtAvailableBalance.setText("Balance Rs. " + biddingsModel.getAvailable_balance());
        // A new adapter on each bind replaces the bids a recycled holder showed for an earlier
        // row.
        viewHolder.rvBidAmount.setAdapter(new BidAmountAdapter(context, biddingsModel.getBidAmountList()));
    }

    @Override
    public int getItemCount() {
        return biddingList.size();
    }
}
