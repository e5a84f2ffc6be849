/*
 * Lists Operator.NETWORK entries for selection in rv_select_operator_item rows. onBindViewHolder
 * always shows the operator name. When the operator code is empty, the row reads "Not Available"
 * and gets no click listener. Otherwise the code line is blanked, and a tap is passed to
 * mOnItemClickListener with the entry and its position.
 */
package com.velvevia.money.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvevia.money.R;
import com.velvevia.money.models.Operator;

import java.util.List;

public class AdapterOperator extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<Operator.NETWORK> items;
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Caches the row's name, code and parent views so binding does not call findViewById again.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder{
        TextView operatorNameText;
        TextView operatorCodeText;
        RelativeLayout parentLayout;


        OriginalViewHolder(View v) {
            super(v);
            operatorNameText = (TextView) v.findViewById(R.id.txtOperatorName);
            operatorCodeText = (TextView) v.findViewById(R.id.txtOperatorCode);
            parentLayout = (RelativeLayout) v.findViewById(R.id.lytParent);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Operator.NETWORK obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }
    public AdapterOperator(Context ctx, List<Operator.NETWORK> items) {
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
            Operator.NETWORK p = items.get(position);

            nholder.operatorNameText.setText(p.getOperatorName());
            // getOperatorCode() must not be null, since equals is called on it. Only the exact
            // empty string counts as unavailable, so a code made of spaces is treated as
            // available.
            if (p.getOperatorCode().equals("")) {
                nholder.operatorCodeText.setText("Not Available");
                // Clearing the listener matters because holders are reused. Without it, a row that
                // last showed an available operator would stay tappable.
                nholder.parentLayout.setOnClickListener(null);
            } else {
                // Blanking the text keeps a recycled row from still showing "Not Available"; the
                // code value itself is never displayed.
                nholder.operatorCodeText.setText("");
                nholder.parentLayout.setOnClickListener(v -> {
                    // The listener field is read at tap time, so one set after binding still
                    // receives taps, and a null listener simply drops them.
                    if(mOnItemClickListener != null){
                        mOnItemClickListener.onItemClick(v, p, position);
                    }
                });
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_select_operator_item, parent, false);
        return new OriginalViewHolder(v);
    }

}
