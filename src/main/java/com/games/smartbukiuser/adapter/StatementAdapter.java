/*
 * Binds each StatementModel in statementList to a custom_statement row. The row shows a signed,
 * coloured amount, the reason, a status word with an optional note, the date and time, and an
 * account line that appears only when an account number exists. The adapter keeps the Context to
 * resolve the green and red colours and the LayoutInflater to build rows. Every field is set on
 * each bind, including the account row's visibility, so recycled rows carry nothing over from an
 * earlier statement.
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
import com.games.smartbukiuser.model.StatementModel;

import java.util.ArrayList;

/**
 * Statement rows: type "1" is a credit, any other a debit; statement status "0" is pending, "1"
 * done and "2" rejected, with the statement's reason.
 */
public class StatementAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater mInflaters;
    /**
     * Every element must be a StatementModel because onBindViewHolder casts it. The owner fills
     * the list and notifies the adapter.
     */
    public ArrayList statementList = new ArrayList();

    public StatementAdapter(Context context) {
        this.context = context;
        mInflaters = LayoutInflater.from(context);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtAmount, txtReason, txtStatus, txtDateTime, txtAccount;

        public ViewHolder(View itemView) {
            super(itemView);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtReason = itemView.findViewById(R.id.txtReason);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtDateTime = itemView.findViewById(R.id.txtDateTime);
            txtAccount = itemView.findViewById(R.id.txtAccount);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflaters.inflate(R.layout.custom_statement, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final StatementModel statementModel = (StatementModel) statementList.get(position);
        // Only "1" counts as a credit and gets "+ Rs. " in green. Every other type gets "- Rs. "
        // in red. For example, type "2" with amount "50" shows "- Rs. 50".
        boolean credit = statementModel.getType().equals("1");
        viewHolder.txtAmount.setText((credit ? "+ Rs. " : "- Rs. ") + statementModel.getAmount());
        viewHolder.txtAmount.setTextColor(context.getResources().getColor(credit ? R.color.green : R.color.red));
        viewHolder.txtReason.setText(statementModel.getReason());
        String status = statementModel.getStmt_status();
        // Any status other than "0" or "1", such as "2", "" or an unknown code, falls through to
        // "Rejected".
        String statusText = status.equals("0") ? "Pending" : status.equals("1") ? "Success" : "Rejected";
        // A non-empty stmt_reason is appended in parentheses, so status "2" with a reason shows
        // "Rejected (reason)". stmt_reason must not be null.
        if (!statementModel.getStmt_reason().isEmpty()) {
            statusText += " (" + statementModel.getStmt_reason() + ")";
        }
        viewHolder.txtStatus.setText(statusText);
        viewHolder.txtDateTime.setText(statementModel.getDate() + " " + statementModel.getTime());
        // An empty account number clears the text and also hides the view, so a recycled row never
        // shows the previous statement's account.
        viewHolder.txtAccount.setText(statementModel.getAcc_number().isEmpty() ? "" : "Account " + statementModel.getAcc_number());
        viewHolder.txtAccount.setVisibility(statementModel.getAcc_number().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return statementList.size();
    }
}
