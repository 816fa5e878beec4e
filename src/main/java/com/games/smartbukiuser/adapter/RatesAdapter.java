/*
 * Binds RatesModel items into custom_rates rows: the game name, then three cells for the Teen
 * Patti, Jodi and Single rates. Callers fill the public ratesList and notify the adapter.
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
import com.games.smartbukiuser.model.RatesModel;

import java.util.ArrayList;

/**
 * One row per game with its teenpatti, jodi and single rates. ratesList holds RatesModel items.
 */
public class RatesAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflaters;
    public ArrayList ratesList = new ArrayList();

    public RatesAdapter(Context context) {
        mInflaters = LayoutInflater.from(context);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtGameName, txtTeenpattiRate, txtJodiRate, txtSingleRate;

        public ViewHolder(View itemView) {
            super(itemView);
            txtGameName = itemView.findViewById(R.id.txtGameName);
            txtTeenpattiRate = itemView.findViewById(R.id.txtTeenpattiRate);
            txtJodiRate = itemView.findViewById(R.id.txtJodiRate);
            txtSingleRate = itemView.findViewById(R.id.txtSingleRate);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflaters.inflate(R.layout.custom_rates, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final RatesModel ratesModel = (RatesModel) ratesList.get(position);
        viewHolder.txtGameName.setText(ratesModel.getGame_name());
        // Each cell puts its label on one line and the value below it. Example: a rate of "140"
        // shows as "Teen Patti", then "140" on the next line.
        viewHolder.txtTeenpattiRate.setText("Teen Patti\n" + ratesModel.getTeenpatti_rate());
        viewHolder.txtJodiRate.setText("Jodi\n" + ratesModel.getJodi_rate());
        viewHolder.txtSingleRate.setText("Single\n" + ratesModel.getSingle_rate());
    }

    @Override
    public int getItemCount() {
        return ratesList.size();
    }
}
