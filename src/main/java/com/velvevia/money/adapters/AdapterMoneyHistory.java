/*
 * Lists MoneyHistory.DATum transfers as labelled text lines in money_history cards.
 * onCreateViewHolder inflates a card and caches its ten views in OriginalViewHolder.
 * onBindViewHolder puts a label in front of each field and sets it. A card click is passed to
 * mOnItemClickListener, with the item and its position, whenever a listener is set.
 */
package com.velvevia.money.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velvevia.money.R;
import com.velvevia.money.models.MoneyHistory;

import java.util.List;

public class AdapterMoneyHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<MoneyHistory.DATum> items;
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;


    public interface OnItemClickListener {
        void onItemClick(View view, MoneyHistory.DATum obj, int position);
    }


    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView   mobileText;
        TextView   amountText;
        TextView   beneCodeText;
        TextView   beneNameText;
        TextView   beneAccountText;
        TextView   ifscCodeText;
        TextView   dateText;
        TextView   statusText;
        TextView   topupTransIdText;


        /**
         * Here findViewById is generic, so each result is cast to the field's declared type
         * without a written cast. A view of the wrong type still fails with ClassCastException at
         * the assignment.
         */
        OriginalViewHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.card_view);
            mobileText = v.findViewById(R.id.mobile);
            amountText = v.findViewById(R.id.amount);
            beneCodeText = v.findViewById(R.id.bene_code);
            beneNameText = v.findViewById(R.id.bene_name);
            beneAccountText = v.findViewById(R.id.bene_ac);
            ifscCodeText = v.findViewById(R.id.ifsc_code);
            dateText = v.findViewById(R.id.date);
            statusText = v.findViewById(R.id.status);
            topupTransIdText = v.findViewById(R.id.topup_trid);

        }
    }

    public AdapterMoneyHistory(Context ctx, List<MoneyHistory.DATum> items) {
        this.items = items;
        this.ctx = ctx;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OriginalViewHolder) {
            OriginalViewHolder nholder = (OriginalViewHolder) holder;
            MoneyHistory.DATum p = items.get(position);

            // The rupee sign goes on first and the label after it, so 500 shows as "Amount :₹
            // 500".
            String amount = "₹ "+p.getAmount();

            // Labels are joined with no space after the colon, so a status of "SUCCESS" reads
            // "status :SUCCESS". A null field shows as the text "null", because string
            // concatenation converts it.
            nholder.beneNameText.setText("Beneficiary Name:"+p.getBeneName());
            nholder.amountText.setText("Amount :"+amount);
            nholder.mobileText.setText("mobile :"+p.getMobile());
            nholder.beneCodeText.setText("Benecode :"+p.getBeneCode());
            nholder.dateText.setText("Date :"+p.getDateCreated());
            nholder.beneAccountText.setText("Account :"+p.getBeneAc());
            nholder.ifscCodeText.setText("IFSC Code :"+p.getIfscCode());
            nholder.statusText.setText("status :"+p.getStatus());
            nholder.topupTransIdText.setText("Transaction Id :"+p.getTransactionId());
            // A new listener is set on every bind, capturing that bind's item and position. The
            // field is checked at click time, so a listener set later still receives clicks.
            nholder.cardView.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, p, position);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.money_history, parent, false);
        return new OriginalViewHolder(v);
    }

    /**
     * Passing null stops clicks from being forwarded.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }
}
