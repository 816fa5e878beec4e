/*
 * Lists notifications, each row showing a title, a message and a date. Callers fill the public
 * notificationsList with NotificationsModel items and notify the adapter. Rows have no click
 * handling, and only the inflater is kept.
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
import com.games.smartbukiuser.model.NotificationsModel;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflaters;
    /**
     * Raw list of NotificationsModel items; each bind casts the item at its position to that type.
     */
    public ArrayList notificationsList = new ArrayList();

    public NotificationsAdapter(Context context) {
        mInflaters = LayoutInflater.from(context);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtTitle, txtMessage, txtDate;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtMessage = itemView.findViewById(R.id.txtMessage);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflaters.inflate(R.layout.custom_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final NotificationsModel notificationsModel = (NotificationsModel) notificationsList.get(position);
        // Title, message and date are shown exactly as the model holds them.
        viewHolder.txtTitle.setText(notificationsModel.getTitle());
        viewHolder.txtMessage.setText(notificationsModel.getMessage());
        viewHolder.txtDate.setText(notificationsModel.getDate());
    }

    @Override
    public int getItemCount() {
        return notificationsList.size();
    }
}
