/*
 * Shows one game's past results, each row holding a date and four numbers: Teen Patti, Double,
 * Dhai and Haru. Callers fill the public gameResultList with RecordResultModel items and notify
 * the adapter. A single flag per row decides whether the real numbers or star placeholders are
 * shown.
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
import com.games.smartbukiuser.model.RecordResultModel;

import java.util.ArrayList;

/**
 * One game's past results, a row per draw. The numbers show only when show_result is "1".
 */
public class RecordResultAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflaters;
    /**
     * Raw list of RecordResultModel items; each bind casts the item at its position to that type.
     */
    public ArrayList gameResultList = new ArrayList();

    public RecordResultAdapter(Context context) {
        mInflaters = LayoutInflater.from(context);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtResultDate, txtTeenpattiNum, txtDoubleNum, txtDhaiNum, txtHaruNum;

        public ViewHolder(View itemView) {
            super(itemView);
            txtResultDate = itemView.findViewById(R.id.txtResultDate);
            txtTeenpattiNum = itemView.findViewById(R.id.txtTeenpattiNum);
            txtDoubleNum = itemView.findViewById(R.id.txtDoubleNum);
            txtDhaiNum = itemView.findViewById(R.id.txtDhaiNum);
            txtHaruNum = itemView.findViewById(R.id.txtHaruNum);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflaters.inflate(R.layout.custom_record_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final RecordResultModel recordResultModel = (RecordResultModel) gameResultList.get(position);
        // Any show_result value other than "1" hides the numbers. The date is still shown.
        boolean shown = recordResultModel.getShow_result().equals("1");
        viewHolder.txtResultDate.setText(recordResultModel.getResult_date());
        // The placeholders are three, two, two and one stars for the four columns, and they are
        // set on every bind so recycled rows do not keep earlier numbers.
        viewHolder.txtTeenpattiNum.setText(shown ? recordResultModel.getTeenpatti_num() : "***");
        viewHolder.txtDoubleNum.setText(shown ? recordResultModel.getDouble_num() : "**");
        viewHolder.txtDhaiNum.setText(shown ? recordResultModel.getDhai_num() : "**");
        viewHolder.txtHaruNum.setText(shown ? recordResultModel.getHaru_num() : "*");
    }

    @Override
    public int getItemCount() {
        return gameResultList.size();
    }
}
