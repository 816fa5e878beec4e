/*
 * Binds each ResultsModel in resultsList to a custom_results row showing the game name, its
 * start–end window, the draw time, the current four numbers joined by " - " and the previous four.
 * The owning screen fills the public resultsList and notifies the adapter. onCreateViewHolder
 * inflates a row and caches its five text views in ViewHolder. onBindViewHolder then reads the
 * model at the bound position and writes every field, so a recycled row never keeps another game's
 * text.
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
import com.games.smartbukiuser.model.ResultsModel;

import java.util.ArrayList;

/**
 * Each game's window, draw time, today's numbers (stars until show_result is "1") and the last
 * numbers, in the order teen patti, double, dhai, haru.
 */
public class ResultsAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflaters;
    /**
     * Raw list filled by the owning screen. Every element must be a ResultsModel because
     * onBindViewHolder casts it, and changes only show once the adapter is notified.
     */
    public ArrayList resultsList = new ArrayList();

    public ResultsAdapter(Context context) {
        mInflaters = LayoutInflater.from(context);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtGameName, txtGameTime, txtDrawTime, txtResult, txtOldResult;

        public ViewHolder(View itemView) {
            super(itemView);
            txtGameName = itemView.findViewById(R.id.txtGameName);
            txtGameTime = itemView.findViewById(R.id.txtGameTime);
            txtDrawTime = itemView.findViewById(R.id.txtDrawTime);
            txtResult = itemView.findViewById(R.id.txtResult);
            txtOldResult = itemView.findViewById(R.id.txtOldResult);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflaters.inflate(R.layout.custom_results, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final ResultsModel resultsModel = (ResultsModel) resultsList.get(position);
        viewHolder.txtGameName.setText(resultsModel.getGame_name());
        viewHolder.txtGameTime.setText(resultsModel.getStart_time() + " - " + resultsModel.getEnd_time());
        viewHolder.txtDrawTime.setText("Result at " + resultsModel.getDraw_time());
        // Only the exact string "1" reveals the numbers. Any other value, such as "0" or "", shows
        // the fixed star mask. getShow_result must not return null.
        if (resultsModel.getShow_result().equals("1")) {
            viewHolder.txtResult.setText(resultsModel.getTeenpatti_num() + " - " + resultsModel.getDouble_num() + " - "
                    + resultsModel.getDhai_num() + " - " + resultsModel.getHaru_num());
        } else {
            viewHolder.txtResult.setText("*** - ** - ** - *");
        }
        // The previous numbers are shown whatever show_result holds, so they stay visible while
        // today's numbers are still masked.
        viewHolder.txtOldResult.setText("Last: " + resultsModel.getOld_teenpatti_num() + " - " + resultsModel.getOld_double_num() + " - "
                + resultsModel.getOld_dhai_num() + " - " + resultsModel.getOld_haru_num());
    }

    @Override
    public int getItemCount() {
        return resultsList.size();
    }
}
