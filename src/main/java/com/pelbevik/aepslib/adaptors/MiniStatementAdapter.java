/*
 * Shows mini-statement entries in a RecyclerView, one row per entry, each row inflated from
 * mini_statement_item. Rows are grouped by date: a row shows its date label only when its date
 * differs from the entry above it, and otherwise shows a separate marker view. The amount is
 * coloured and suffixed by transaction type. The list passed to the constructor is read directly
 * on every bind, so the adapter must be notified whenever that list changes.
 */
package com.pelbevik.aepslib.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.model.ministatement.Ministatement;

import java.util.List;

public class MiniStatementAdapter extends RecyclerView.Adapter<MiniStatementAdapter.MyViewHolder> {
    private Context context;
    private List<Ministatement> statementList;

    /**
     * Date of the row above the one being bound; empty for the first row.
     */
    private String headerDate = "";

    public MiniStatementAdapter(Context context, List<Ministatement> statementList) {
        this.context = context;
        this.statementList = statementList;


    }

    @Override
    public int getItemCount() {
        return statementList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The date is shown only when it differs from the date of the item above
        headerDate = position == 0 ? "" : statementList.get(position - 1).getDate();
        // Position 0 always takes this branch. The choice compares against the previous entry in
        // the list, not the last row bound, so it stays right however rows are recycled or rebound
        // while scrolling. Example: dates A, A, B bind as label A, then marker only, then label B.
        if (headerDate.equals("")) {
            headerDate = statementList.get(position).getDate();
            holder.dateText.setText(statementList.get(position).getDate());
            holder.dateText.setVisibility(View.VISIBLE);
            holder.rupeesView.setVisibility(View.GONE);
        } else {
            if (headerDate.equalsIgnoreCase(statementList.get(position).getDate())) {
                headerDate = statementList.get(position).getDate();

                holder.dateText.setVisibility(View.GONE);
                holder.rupeesView.setVisibility(View.VISIBLE);
            } else {
                headerDate = statementList.get(position).getDate();
                holder.dateText.setText(statementList.get(position).getDate());
                holder.dateText.setVisibility(View.VISIBLE);
                holder.rupeesView.setVisibility(View.GONE);
            }
        }

        // Only a type of Cr, in any letter case, counts as credit, and every other value is shown
        // as a red debit. Example: amount " 500 " with type "cr" shows "₹500 Cr".
        if (statementList.get(position).getTxnType().equalsIgnoreCase("Cr")) {
            holder.coinIcon.setBackgroundResource(R.drawable.ic_coins);
            holder.amountText.setTextColor(context.getResources().getColor(R.color.green));
            holder.amountText.setText("₹" + statementList.get(position).getAmount().trim() + " Cr");
        } else {
            holder.coinIcon.setBackgroundResource(R.drawable.ic_business);
            holder.amountText.setTextColor(context.getResources().getColor(R.color.red));
            holder.amountText.setText("₹" + statementList.get(position).getAmount().trim() + " Dr");
        }

        holder.narrationText.setText(statementList.get(position).getNarration());

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself, while passing the
        // parent still applies its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.mini_statement_item, viewGroup, false);
        return new MyViewHolder(view);
    }


    /**
     * Looks up the row's views once when the row is inflated, so that binding only sets their
     * values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView dateText, amountText, narrationText;
        ImageView coinIcon;
        View rupeesView;

        public MyViewHolder(@NonNull View itemView) {

            super(itemView);
            dateText = itemView.findViewById(R.id.tvDate);
            amountText = itemView.findViewById(R.id.tvDrAmount);
            narrationText = itemView.findViewById(R.id.tvNarration);
            coinIcon = itemView.findViewById(R.id.ivCoin);
            rupeesView = itemView.findViewById(R.id.viewRupees);

        }
    }
}
