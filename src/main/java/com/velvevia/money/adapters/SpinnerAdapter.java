/*
 * Renders AccountList.DATum items in a spinner, each row labelled "Account :: " followed by its
 * account number. The collapsed view and every drop-down row go through one private builder, so
 * both look the same. The list passed to the constructor is the adapter's backing data.
 */
package com.velvevia.money.adapters;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvevia.money.R;
import com.velvevia.money.models.AccountList;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<AccountList.DATum> {

    private Activity activity;

    private ArrayList<AccountList.DATum> items = new ArrayList<>();


    public SpinnerAdapter(Activity context, int resource, ArrayList<AccountList.DATum> objects) {
        super(context, resource, objects);
        this.activity = context;
        this.items = objects;
    }

    /**
     * Inflates a new spinner_layout row on every call instead of reusing convertView, so no text
     * from an earlier position can carry over into this row.
     */
    private View initView(int position, View convertView, ViewGroup parent) {
        View view = activity.getLayoutInflater().inflate(R.layout.spinner_layout, parent, false);
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        AccountList.DATum dataItem = getItem(position);
        TextView txt = view.findViewById(R.id.txt);
        // A null list element leaves the row showing the layout's own text.
        if (dataItem != null)
            txt.setText("Account :: " + dataItem.getAccountNumber());

        return view;

    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return initView(position, convertView, parent);
    }
}
