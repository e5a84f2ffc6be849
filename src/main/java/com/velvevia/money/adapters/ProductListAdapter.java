/*
 * Shows product tiles, each with a title and a drawable, from a list of Home models. A tap on a
 * tile's parent layout calls an optional listener. The listener gets the item currently in the
 * list at the position the row was bound at.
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

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, kept by reference. Both binding and click handling read from it.
     */
    private List<Home> items;

    /**
     * Taps are ignored while this is null.
     */
    private OnItemClickListener mOnItemClickListener;
    private Context ctx;

    public interface OnItemClickListener {
        void onItemClick(View view, Home obj, int pos);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public ProductListAdapter(Context context, List<Home> items) {
        this.items = items;
        ctx = context;
    }

    /**
     * Finds the image, title, parent layout and card once per inflated tile. Only the image, title
     * and parent layout are used when binding.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        View parentLayout;
        CardView cardView;

        OriginalViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.image);
            title = (TextView) v.findViewById(R.id.title);
            parentLayout = (View) v.findViewById(R.id.lyt_parent);
            cardView = (CardView) v.findViewById(R.id.card_view);



        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OriginalViewHolder) {
            OriginalViewHolder viewHolder = (OriginalViewHolder) holder;

            Home p = items.get(position);
            viewHolder.title.setText(p.getTitle());
            // The image comes as a drawable object from the model, not as a resource id.
            viewHolder.image.setImageDrawable(p.getImageDrw());

            // The tap listener is on the parent layout, not on the card.
            viewHolder.parentLayout.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    // Unlike the other adapters, this looks the item up again when the tile is
                    // tapped, using the position captured at bind time. So it returns whatever
                    // record is at that index now.
                    mOnItemClickListener.onItemClick(view, items.get(position), position);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every tile uses the product_list_ecommerce layout, inflated without being attached.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_ecommerce, parent, false);
        return new OriginalViewHolder(v);
    }
}
