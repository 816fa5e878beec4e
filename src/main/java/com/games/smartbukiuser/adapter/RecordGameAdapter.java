/*
 * Lists the games that have records, showing only each game's name. Callers fill the public
 * gameList with RecordGameModel items and notify the adapter. Tapping a row sends that game's id
 * and name to RecordResultActivity.
 */
package com.games.smartbukiuser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.activity.RecordResultActivity;
import com.games.smartbukiuser.model.RecordGameModel;

import java.util.ArrayList;

/**
 * The games that have old records. A tap opens that game's records in RecordResultActivity.
 */
public class RecordGameAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater mInflaters;
    /**
     * Raw list of RecordGameModel items, filled by the screen that owns this adapter.
     */
    public ArrayList gameList = new ArrayList();

    public RecordGameAdapter(Context context) {
        this.context = context;
        mInflaters = LayoutInflater.from(context);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtGameName;

        public ViewHolder(View itemView) {
            super(itemView);
            txtGameName = itemView.findViewById(R.id.txtGameName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's model is read at tap time through the holder's current position,
                    // so recycled holders open the right game.
                    RecordGameModel recordGameModel = (RecordGameModel) gameList.get(getAdapterPosition());
                    Intent intent = new Intent(context, RecordResultActivity.class);
                    // Only the id and the name are passed on; RecordResultActivity gets these
                    // under the keys gameid and gamename.
                    intent.putExtra("gameid", recordGameModel.getGame_id());
                    intent.putExtra("gamename", recordGameModel.getGame_name());
                    context.startActivity(intent);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflaters.inflate(R.layout.custom_record_game, parent, false));
    }

    /**
     * Binding sets only the name, because the click listener reads its data from the list when
     * tapped.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).txtGameName.setText(((RecordGameModel) gameList.get(position)).getGame_name());
    }

    @Override
    public int getItemCount() {
        return gameList.size();
    }
}
