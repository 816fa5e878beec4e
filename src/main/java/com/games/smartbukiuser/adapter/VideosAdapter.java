/*
 * Lists VideosModel titles in custom_videos rows and opens VideoPlayerActivity with the tapped
 * video's address. The click listener is attached once, when the ViewHolder is created.
 * onBindViewHolder only sets the title, and the listener looks the item up by the holder's current
 * adapter position at tap time.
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
import com.games.smartbukiuser.activity.VideoPlayerActivity;
import com.games.smartbukiuser.model.VideosModel;

import java.util.ArrayList;

/**
 * The info videos by title. A tap plays the video in VideoPlayerActivity.
 */
public class VideosAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater mInflaters;
    /**
     * Every element must be a VideosModel because both the bind and the tap handler cast it.
     */
    public ArrayList videosList = new ArrayList();

    public VideosAdapter(Context context) {
        this.context = context;
        mInflaters = LayoutInflater.from(context);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            // The item is looked up when the tap happens rather than when the row is bound, so a
            // recycled holder opens the video it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    // The address is passed under the key "url", and the player screen must read
                    // that same key.
                    intent.putExtra("url", ((VideosModel) videosList.get(getAdapterPosition())).getUrl());
                    context.startActivity(intent);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflaters.inflate(R.layout.custom_videos, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).txtTitle.setText(((VideosModel) videosList.get(position)).getTitle());
    }

    @Override
    public int getItemCount() {
        return videosList.size();
    }
}
