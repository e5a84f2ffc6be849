/*
 * Shows recharge plans as cards. Each card has three labelled text lines built from the plan's
 * validity, talktime and value. There is one holder type, inflated from the plan card layout. A
 * tap on a card goes to an optional listener along with the plan and the position it was bound at.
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
import com.velvevia.money.models.RechargePlanList;

import java.util.ArrayList;

public class AdapterRechargePlan extends RecyclerView.Adapter<AdapterRechargePlan.ViewHolder> {
    /**
     * This is the caller's list, used as is. Its size is the item count.
     */
    private ArrayList<RechargePlanList.PLAN> items;
    /**
     * May be null. In that case the click handler returns without doing anything.
     */
    private OnItemClickListener mOnItemClickListener;
    private Context ctx;

    /**
     * Receives the tapped view, the plan bound to that row and the row's bind-time position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RechargePlanList.PLAN obj, int pos);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public AdapterRechargePlan(Context context, ArrayList<RechargePlanList.PLAN> items) {
        this.items = items;
        ctx = context;
    }

    /**
     * This holder is static, so it keeps no reference to the adapter. It finds the three text
     * views and the card once per created row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView rechargeValue;
        TextView talktime;
        TextView validity;

        CardView cardView;

        public ViewHolder(@NonNull View v) {
            super(v);

            rechargeValue = (TextView) v.findViewById(R.id.recharge_value);
            talktime = (TextView) v.findViewById(R.id.talktime);
            validity = (TextView) v.findViewById(R.id.validity);

            cardView = (CardView) v.findViewById(R.id.cardView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The parameter is already a ViewHolder, so this only filters out null.
        if (holder instanceof ViewHolder) {
            final RechargePlanList.PLAN p = items.get(position);
            // Each line is the label string joined to the getter's value. A null value is shown as
            // the text "null".
            holder.rechargeValue.setText("Recharge Validity : "+ p.getRechargeValidity());
            holder.talktime.setText("Recharge TALKTIME : "+p.getRechargeTalktime());
            holder.validity.setText("Recharge Amount :  "+p.getRechargeValue());
            // The plan and the position are captured at bind time. The listener gets those
            // captured values.
            holder.cardView.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, p, position);
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same plan card layout, so viewType is not read.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_card, parent, false);
        return new ViewHolder(v);
    }
}
