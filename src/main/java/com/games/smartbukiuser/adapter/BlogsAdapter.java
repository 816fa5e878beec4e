/*
 * Lists blog posts, each row showing an image, a title and a date. Callers fill the public
 * blogsList with BlogsModel items and notify the adapter. Each holder's click listener is set
 * once, when the holder is created, and it reads the post at the holder's current position. It
 * then passes that post's title, image path and description to BlogDetailActivity.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.games.smartbukiuser.R;
import com.games.smartbukiuser.activity.BlogDetailActivity;
import com.games.smartbukiuser.model.BlogsModel;
import com.games.smartbukiuser.utils.VolleyApi;

import java.util.ArrayList;

/**
 * The blog posts with their image, title and date. A tap opens the post in BlogDetailActivity.
 */
public class BlogsAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater mInflaters;
    /**
     * Raw list of BlogsModel items, filled by the screen that owns this adapter.
     */
    public ArrayList blogsList = new ArrayList();

    public BlogsAdapter(Context context) {
        this.context = context;
        mInflaters = LayoutInflater.from(context);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView imgBlog;
        AppCompatTextView txtTitle, txtDate;

        public ViewHolder(View itemView) {
            super(itemView);
            imgBlog = itemView.findViewById(R.id.imgBlog);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDate = itemView.findViewById(R.id.txtDate);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, not when the holder is bound, so
                    // a recycled holder opens the post it currently shows.
                    BlogsModel blogsModel = (BlogsModel) blogsList.get(getAdapterPosition());
                    Intent intent = new Intent(context, BlogDetailActivity.class);
                    intent.putExtra("title", blogsModel.getBlog_title());
                    // The image is passed as the raw relative path, not the full address built for
                    // the list image.
                    intent.putExtra("image", blogsModel.getBlog_image());
                    intent.putExtra("description", blogsModel.getBlog_description());
                    context.startActivity(intent);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflaters.inflate(R.layout.custom_blogs, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final BlogsModel blogsModel = (BlogsModel) blogsList.get(position);
        // Image paths are relative to the server's host, as BlogDetailActivity reads them.
        viewHolder.imgBlog.setImageURI(VolleyApi.serverUrl("https://app.example/" + blogsModel.getBlog_image()));
        viewHolder.txtTitle.setText(blogsModel.getBlog_title());
        viewHolder.txtDate.setText(blogsModel.getDate());
    }

    @Override
    public int getItemCount() {
        return blogsList.size();
    }
}
