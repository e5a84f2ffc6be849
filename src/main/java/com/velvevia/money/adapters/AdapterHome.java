/*
 * Shows Home menu entries as cards with a title and an icon drawable taken from each entry.
 * onCreateViewHolder picks the row layout through a switch on lytToUse, which setLytToUse changes.
 * onBindViewHolder fills the title and icon and routes a tap on the parent layout to the optional
 * item click listener.
 */
package com.velvevia.money.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velvevia.money.R;
import com.velvevia.money.models.Home;

import java.util.List;

public class AdapterHome extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Home> items;
    private Context ctx;

    private AdapterHome.OnItemClickListener mOnItemClickListener;
    /**
     * This is the layout selector read in onCreateViewHolder. Set it before the list is shown,
     * because rows already created keep the layout they were inflated with.
     */
    private int lytToUse = 0;


    public interface OnItemClickListener {
        void onItemClick(View view, Home obj, int position);
    }

    public void setOnItemClickListener(final AdapterHome.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }
    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView titleText;
        View parentLayout;
        CardView cardView;


        OriginalViewHolder(View v) {
            super(v);
            iconImage =  (ImageView) v.findViewById(R.id.image);
            titleText = (TextView) v.findViewById(R.id.title);
            parentLayout = (View) v.findViewById(R.id.lyt_parent);
            cardView = (CardView) v.findViewById(R.id.card_view);
        }
    }


    public AdapterHome(Context ctx, List<Home> items) {
        this.items = items;
        this.ctx = ctx;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof OriginalViewHolder) {
            OriginalViewHolder nholder = (OriginalViewHolder) holder;
            Home p = items.get(position);

            nholder.titleText.setText(p.getTitle());
            nholder.iconImage.setImageDrawable(p.getImageDrw());

            // This lambda looks the item up again with items.get(position) at click time. It
            // therefore reports whatever entry sits at the bound position when the tap happens.
            nholder.parentLayout.setOnClickListener(v -> {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v, items.get(position), position);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Starts null, but the default branch assigns it for every value of lytToUse, so the
        // method never returns null.
        RecyclerView.ViewHolder viewHolder = null;

        // viewType is not used. With no getItemViewType override, RecyclerView passes 0 for every
        // row.
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;

        // Every layout choice currently uses the same item layout
        switch (lytToUse){
            default:
                v = inflater.inflate(R.layout.z_rv_home_item, parent, false);
                viewHolder = new OriginalViewHolder(v);
        }

       return viewHolder;
    }

    /**
     * The new value only affects holders created after this call.
     */
    public void setLytToUse(int lytToUse){
        this.lytToUse = lytToUse;
    }
}
