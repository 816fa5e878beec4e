/*
 * Lists the games with their start and end times and an open or closed status. A game counts as
 * open only when isPlay is exactly "1". That same test decides both the status text and colour and
 * whether a tap opens GameCategoryActivity. Callers fill the public gameList with GameListModel
 * items and notify the adapter.
 */
package com.games.smartbukiuser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.activity.GameCategoryActivity;
import com.games.smartbukiuser.model.GameListModel;

import java.util.ArrayList;

/**
 * The games with their times. A game whose isPlay is "1" opens its categories; a closed one only
 * says so.
 */
public class GameListAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater mInflaters;
    /**
     * Raw list of GameListModel items, filled by the screen that owns this adapter.
     */
    public ArrayList gameList = new ArrayList();

    public GameListAdapter(Context context) {
        this.context = context;
        mInflaters = LayoutInflater.from(context);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtGameName, txtGameTime, txtStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            txtGameName = itemView.findViewById(R.id.txtGameName);
            txtGameTime = itemView.findViewById(R.id.txtGameTime);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameListModel gameListModel = (GameListModel) gameList.get(getAdapterPosition());
                    // Any isPlay value other than "1", such as "0", shows a short toast and does
                    // not open the game.
                    if (!gameListModel.getIsPlay().equals("1")) {
                        Toast.makeText(context, gameListModel.getGame_name() + " is closed now.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The extras use the keys gamename, category, gameid, starttime and endtime,
                    // the same keys WriteAmountNewActivity reads from its intent.
                    Intent intent = new Intent(context, GameCategoryActivity.class);
                    intent.putExtra("gamename", gameListModel.getGame_name());
                    intent.putExtra("category", gameListModel.getCategory());
                    intent.putExtra("gameid", gameListModel.getGame_id());
                    intent.putExtra("starttime", gameListModel.getStart_time());
                    intent.putExtra("endtime", gameListModel.getEnd_time());
                    context.startActivity(intent);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflaters.inflate(R.layout.custom_game_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final GameListModel gameListModel = (GameListModel) gameList.get(position);
        // This is the same open test the click uses, so the status shown always agrees with what a
        // tap does.
        boolean open = gameListModel.getIsPlay().equals("1");
        viewHolder.txtGameName.setText(gameListModel.getGame_name());
        viewHolder.txtGameTime.setText(gameListModel.getStart_time() + " - " + gameListModel.getEnd_time());
        // Text and colour are both set on every bind, so a recycled row never keeps the status of
        // an earlier game.
        viewHolder.txtStatus.setText(open ? "Play Now" : "Closed");
        viewHolder.txtStatus.setTextColor(context.getResources().getColor(open ? R.color.green : R.color.red));
    }

    @Override
    public int getItemCount() {
        return gameList.size();
    }
}
