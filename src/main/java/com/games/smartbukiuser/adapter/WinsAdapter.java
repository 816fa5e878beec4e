/*
 * Shows a list of win records, where each row holds its own nested vertical list of per-number
 * wins. The owner fills the public winList with WinsModel objects. For each row, onBindViewHolder
 * writes the game name, time window, date, time and total win. It then builds a fresh
 * WinAmountAdapter over that record's win-amount list and attaches it to the row's inner
 * RecyclerView. The inner adapter casts each entry to WinAmountModel and turns its category code
 * into a coloured label. Both adapters return the position as the view type, so a holder is only
 * ever re-bound to the same position.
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
import com.games.smartbukiuser.model.WinAmountModel;
import com.games.smartbukiuser.model.WinsModel;

import java.util.ArrayList;

public class WinsAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate rows, to build each row's LinearLayoutManager, and to pass to every
     * WinAmountAdapter.
     */
    private Context context;
    private LayoutInflater mInflaters;
    /**
     * Raw list read by onBindViewHolder and getItemCount; every element must be a WinsModel or the
     * cast in onBindViewHolder throws ClassCastException. RecyclerView only redraws after a notify
     * call, so whoever changes this list must call one.
     */
    public ArrayList winList = new ArrayList();

    public WinsAdapter(Context context) {
        this.context = context;
        mInflaters = LayoutInflater.from(context);
    }

    /**
     * Non-static inner class, so it can read the outer context when building the inner layout
     * manager.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtGameName, txtGameTime, txtBidDate, txtBidTime, txtTotalAmountWin;
        RecyclerView rvWinAmount;
        RecyclerView.LayoutManager layoutManagerWinAmount;




        public ViewHolder(View itemView) {
            super(itemView);

            txtGameName=itemView.findViewById(R.id.txtGameName);
            txtGameTime=itemView.findViewById(R.id.txtGameTime);
            txtBidDate=itemView.findViewById(R.id.txtBidDate);
            txtBidTime=itemView.findViewById(R.id.txtBidTime);
            txtTotalAmountWin=itemView.findViewById(R.id.txtTotalAmountWin);
            rvWinAmount=itemView.findViewById(R.id.rvWinAmount);

            // Each holder gets its own LinearLayoutManager because one LayoutManager can be
            // attached to only one RecyclerView at a time.
            layoutManagerWinAmount = new LinearLayoutManager(context);
            rvWinAmount.setLayoutManager(layoutManagerWinAmount);
        }
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row the parent's layout params.
        final View convertView = mInflaters.inflate(R.layout.custom_my_wins, parent, false);
        final ViewHolder viewHolder = new ViewHolder(convertView);



        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // The position indexes winList directly, so winList must not shrink between getItemCount
        // and binding without a notify call.
        final WinsModel winsModel = (WinsModel)winList.get(position);
        viewHolder.txtGameName.setText(winsModel.getGame_name());
        // With start "10:00" and end "11:00" this shows " (10:00-11:00) ", spaces included.
        viewHolder.txtGameTime.setText(" ("+winsModel.getStart_time()+"-"+winsModel.getEnd_time()+") ");
        viewHolder.txtBidDate.setText(winsModel.getDate());
        viewHolder.txtBidTime.setText(winsModel.getTime());

        // The total is shown as given, with a currency prefix: "500" becomes "Rs. 500".
        viewHolder.txtTotalAmountWin.setText("Rs. "+winsModel.getTotal_win());

        // A new inner adapter is made on every bind. It keeps the record's list reference as-is,
        // without copying it.
        WinAmountAdapter waa= new WinAmountAdapter(context,winsModel.getWinAmountList());
        viewHolder.rvWinAmount.setAdapter(waa);


    }






    @Override
    public int getItemCount() {
        return winList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets a distinct view type, so RecyclerView never hands a holder made for
        // one position to another.
        return position;
    }


    /**
     * Public but non-static, so constructing it needs a WinsAdapter instance. Its own context and
     * mInflaters fields shadow the outer ones.
     */
    public class WinAmountAdapter extends RecyclerView.Adapter {

        private Context context;
        private ArrayList winAmountList;

        private LayoutInflater mInflaters;

        public WinAmountAdapter(Context context, ArrayList winAmountList) {
            this.context = context;
            mInflaters = LayoutInflater.from(context);
            this.winAmountList = winAmountList;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            AppCompatTextView txtNumber, txtBid, txtGameType, txtWin;

            public ViewHolder(View itemView) {
                super(itemView);

                txtNumber=itemView.findViewById(R.id.txtNumber);
                txtBid=itemView.findViewById(R.id.txtBid);
                txtGameType=itemView.findViewById(R.id.txtGameType);
                txtWin=itemView.findViewById(R.id.txtWin);

            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View convertView = mInflaters.inflate(R.layout.custom_win_amount, parent, false);
            final ViewHolder viewHolder = new ViewHolder(convertView);



            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;

            // Every element of winAmountList must be a WinAmountModel, or this cast throws.
            final WinAmountModel winAmountModel = (WinAmountModel)winAmountList.get(position);
            viewHolder.txtNumber.setText(winAmountModel.getNumber());
            viewHolder.txtBid.setText(winAmountModel.getAmount());
            viewHolder.txtWin.setText(winAmountModel.getWin_amount());
            // A null category makes the equals calls below throw NullPointerException.
            String category=winAmountModel.getGame_category();
            // Codes "1" to "7" map in order to Teen Patti/red, Double/green, Dhai/blue,
            // Haru/purple, SP/orange, DP/yellow and TP/pink. Any other value leaves the text and
            // colour from the layout.
            if(category.equals("1")){
                viewHolder.txtGameType.setText("Teen Patti");
                viewHolder.txtGameType.setTextColor(context.getResources().getColor(R.color.red));
            }else if(category.equals("2")){
                viewHolder.txtGameType.setText("Double");
                viewHolder.txtGameType.setTextColor(context.getResources().getColor(R.color.green));
            }else if(category.equals("3")){
                viewHolder.txtGameType.setText("Dhai");
                viewHolder.txtGameType.setTextColor(context.getResources().getColor(R.color.blue));
            }else if(category.equals("4")){
                viewHolder.txtGameType.setText("Haru");
                viewHolder.txtGameType.setTextColor(context.getResources().getColor(R.color.purple));
            }else if(category.equals("5")){
                viewHolder.txtGameType.setText("SP");
                viewHolder.txtGameType.setTextColor(context.getResources().getColor(R.color.orange));
            }else if(category.equals("6")){
                viewHolder.txtGameType.setText("DP");
                viewHolder.txtGameType.setTextColor(context.getResources().getColor(R.color.yellow));
            }else if(category.equals("7")){
                viewHolder.txtGameType.setText("TP");
                viewHolder.txtGameType.setTextColor(context.getResources().getColor(R.color.pink));
            }
        }






        @Override
        public int getItemCount() {
            // A null list passed to the constructor makes this throw as soon as RecyclerView asks
            // for the count.
            return winAmountList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Same per-position view type as the outer adapter.
            return position;
        }
    }

}
