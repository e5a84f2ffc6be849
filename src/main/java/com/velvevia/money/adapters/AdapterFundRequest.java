/*
 * Fills display-only cards with RechargeHistory.DATum entries. onCreateViewHolder inflates each
 * row and caches its views in the static ViewHolder. onBindViewHolder copies the entry's operator,
 * amount, mobile, two ids, creation date and status into those views, and the status picks the
 * bottom strip's colour and icon. No click listener is attached to any view.
 */
package com.velvevia.money.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velvevia.money.R;
import com.velvevia.money.custom.CircularImageView;
import com.velvevia.money.custom.CustomTextView;
import com.velvevia.money.models.RechargeHistory;

import java.util.ArrayList;

/**
 * Shows RechargeHistory.DATum rows (FundRequestStatus's fund requests) in fragment_fund_request_status.
 * The list is kept by reference.
 */
public class AdapterFundRequest extends RecyclerView.Adapter<AdapterFundRequest.ViewHolder> {
    private ArrayList<RechargeHistory.DATum> items;
    private Context ctx;

    public AdapterFundRequest(Context ctx, ArrayList<RechargeHistory.DATum> items) {
        this.items = items;
        this.ctx = ctx;
    }

    /**
     * Being static, the holder keeps no reference to the adapter. Its views are looked up once per
     * inflated row, not on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView nameText;
        CustomTextView amountText;
        CustomTextView mobileText;
        CustomTextView liveIdText;
        CustomTextView transIdText;
        CustomTextView dateText;
        CustomTextView statusText;
        ImageView arrowImage;
        CircularImageView photoImage;
        CardView cardView;
        LinearLayout bottomLayout;


        public ViewHolder(@NonNull View v) {
            super(v);
            nameText = (CustomTextView) v.findViewById(R.id.txtName);
            amountText = (CustomTextView) v.findViewById(R.id.txtAmount);
            mobileText = (CustomTextView) v.findViewById(R.id.txtMobile);
            liveIdText = (CustomTextView) v.findViewById(R.id.txtLiveId);
            transIdText = (CustomTextView) v.findViewById(R.id.txtTransId);
            dateText = (CustomTextView) v.findViewById(R.id.txtDate);
            statusText = (CustomTextView) v.findViewById(R.id.txtStatus);
            arrowImage = (ImageView) v.findViewById(R.id.imgArrow);
            photoImage = (CircularImageView) v.findViewById(R.id.imgPhoto);
            cardView = (CardView) v.findViewById(R.id.cardView);
            bottomLayout = (LinearLayout) v.findViewById(R.id.lytBottom);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            RechargeHistory.DATum p = items.get(position);

            // An amount of 500 shows as "₹ 500".
            String amount = "₹ " + p.getAmount();
            // The "Live Id" line carries the agent transaction id and the "Tran Id" line carries
            // the transaction id.
            String liveId = "Live Id: " + p.getAgentTrid();
            String transId = "Tran Id: " + p.getTransactionId();


            // The name slot of the row shows the operator, not a person's name.
            holder.nameText.setText(p.getOperator());
            holder.amountText.setText(amount);
            holder.mobileText.setText(p.getMobile());
            holder.liveIdText.setText(liveId);
            holder.transIdText.setText(transId);
            holder.dateText.setText(p.getDateCreated());
            holder.statusText.setText(p.getStatus());

            // Only "SUCCESS" in any letter case, such as "success", takes the first colour and the
            // checked icon; a value like "FAILED" or "PENDING" takes the other pair. Status must
            // not be null. Setting both branches stops a recycled row from carrying the previous
            // entry's look.
            if (p.getStatus().equalsIgnoreCase("SUCCESS")){
                holder.bottomLayout.setBackgroundColor(Color.parseColor("#A5D6A7"));
                holder.photoImage.setImageResource(R.drawable.checked);
            }else {
                holder.bottomLayout.setBackgroundColor(Color.parseColor("#E4643C"));
                holder.photoImage.setImageResource(R.drawable.close_button);
            }

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflated layout must hold every id the ViewHolder looks up. findViewById returns
        // null for a missing id, and setText on that null then throws during binding.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_fund_request_status, parent, false));
    }
}
