/*
 * Lists contacts by name and gives each row two buttons that share a referral message, either by
 * SMS or through WhatsApp. The message is refer_msg_worksetu followed directly by referral_code.
 * Before sharing, each click looks up the row's id in DatabaseNumber. When the answer is "0", it
 * calls saveShareDone on the hosting ReferEarnActivity with the row position. So the constructor's
 * context must be that activity. whatsappInstalledOrNot decides which WhatsApp package, if any,
 * receives the intent.
 */
package com.games.smartbukiuser.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.activity.ReferEarnActivity;
import com.games.smartbukiuser.model.WorksetuModel;
import com.games.smartbukiuser.utils.DatabaseNumber;

import java.util.ArrayList;

public class WorksetuAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Raw list whose elements are cast to WorksetuModel in both click handlers and in
     * onBindViewHolder.
     */
    public ArrayList worksetuList = new ArrayList();

    DatabaseNumber database;
    String refer_msg_worksetu,referral_code;

    public WorksetuAdapter(Context context,String refer_msg_worksetu,String referral_code) {
        this.context = context;
        this.refer_msg_worksetu=refer_msg_worksetu;
        this.referral_code=referral_code;
        // One DatabaseNumber per adapter, built on the same context and queried on every share
        // click.
        database=new DatabaseNumber(context);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

         AppCompatTextView txtName;
         AppCompatImageView imgShare, imgWhatsapp;

        public ViewHolder(View itemView) {
            super(itemView);

            txtName=itemView.findViewById(R.id.txtName);
            imgShare=itemView.findViewById(R.id.imgShare);
            imgWhatsapp=itemView.findViewById(R.id.imgWhatsapp);

            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's position at click time. If the item has
                    // just been removed it is -1, and get(-1) throws.
                    final WorksetuModel model =(WorksetuModel) worksetuList.get(getAdapterPosition());
                    String show_tick=database.getWorksetuDelete(model.getId());
                    if(show_tick.equals("0"))
                    ((ReferEarnActivity)context).saveShareDone(getAdapterPosition());
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    // The smsto: URI addresses the contact and the sms_body extra pre-fills the
                    // text; the messaging app lets the user send it.
                    sendIntent.setData(Uri.parse("smsto:"+model.getNumber()));
                    sendIntent.putExtra("sms_body", refer_msg_worksetu+referral_code);
                    context.startActivity(sendIntent);
                }
            });


            imgWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final WorksetuModel model =(WorksetuModel) worksetuList.get(getAdapterPosition());
                    String show_tick=database.getWorksetuDelete(model.getId());
                    // The if governs only saveShareDone; despite its indentation, the WhatsApp
                    // block below runs on every tap.
                    if(show_tick.equals("0"))
                        ((ReferEarnActivity)context).saveShareDone(getAdapterPosition());


                        int app_installed = whatsappInstalledOrNot();



                        // A result of 0 means neither package was found, so a toast replaces the
                        // launch.
                        if (app_installed != 0) {
                            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
                            // The action set here replaces ACTION_MAIN, so the intent is a VIEW of
                            // the link below.
                            sendIntent.setAction(Intent.ACTION_VIEW);

                            // Pinning the package makes the chosen WhatsApp app handle the link
                            // rather than a browser.
                            if (app_installed == 1) {
                                sendIntent.setPackage("com.whatsapp");
                            } else if (app_installed == 2) {
                                sendIntent.setPackage("com.whatsapp.w4b");
                            }

                            // The number is normalised before the country code is added: "+91
                            // 12345 67890" loses "+91" and spaces to give "1234567890", then
                            // becomes "911234567890".
                            sendIntent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + "91" + model.getNumber().replace("+91","").replace(" ","") + "&text=" + refer_msg_worksetu+referral_code));

                            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(sendIntent);

                        } else {
                            Toast.makeText(context, "Whatsapp is not installed. Please install whatsapp", Toast.LENGTH_SHORT).show();
                        }

                }
            });


        }
    }



        @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the adapter's context each time; attachToRoot is false because
        // RecyclerView adds the row.
        final View convertView = LayoutInflater.from(context).inflate(R.layout.custom_worksetu, parent, false);
        final ViewHolder viewHolder = new ViewHolder(convertView);



        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        final WorksetuModel worksetuModel = (WorksetuModel) worksetuList.get(position);
            viewHolder.txtName.setText(worksetuModel.getName());

    }

    @Override
    public int getItemCount() {
        return worksetuList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so holders are never shared
        // between positions.
        return position;
    }




    // 1 = WhatsApp, 2 = WhatsApp Business, 0 = neither installed
    private int whatsappInstalledOrNot() {
        int app_installed;
        try {

            // Plain WhatsApp is checked first, so with both apps installed the result is 1.
            // getPackageInfo throws NameNotFoundException for an absent package, which drives the
            // fallback.
            context.getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            app_installed = 1;

        } catch (PackageManager.NameNotFoundException e) {

            try {

                context.getPackageManager().getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                app_installed = 2;

            } catch (PackageManager.NameNotFoundException e1) {

                app_installed = 0;

            }
        }

        return app_installed;
    }


}
