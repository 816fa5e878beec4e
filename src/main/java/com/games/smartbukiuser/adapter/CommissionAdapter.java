/*
 * Lists commission entries, each row showing a date, a time and an amount in rupees. Callers fill
 * the public commissionList with CommissionModel items and notify the adapter. Only the inflater
 * is kept, because binding needs no other context.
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
import com.games.smartbukiuser.model.CommissionModel;

import java.util.ArrayList;

public class CommissionAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflaters;
    /**
     * Raw list of CommissionModel items; getItemCount reads its size directly.
     */
    public ArrayList commissionList = new ArrayList();

    public CommissionAdapter(Context context) {
        mInflaters = LayoutInflater.from(context);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtDate, txtTime, txtCommission;

        public ViewHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtCommission = itemView.findViewById(R.id.txtCommission);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflaters.inflate(R.layout.custom_commission, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final CommissionModel commissionModel = (CommissionModel) commissionList.get(position);
        viewHolder.txtDate.setText(commissionModel.getDate());
        viewHolder.txtTime.setText(commissionModel.getTime());
        // Example: a commission of "25" shows as "Rs. 25".
        viewHolder.txtCommission.setText("Rs. " + commissionModel.getCommission());
    }

    @Override
    public int getItemCount() {
        return commissionList.size();
    }
}
