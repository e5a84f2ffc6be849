/*
 * A list adapter for navigation drawer rows. Each row shows the icon and the name of a DataModal
 * from the array passed in. Rows are inflated from the layout id given to the constructor.
 */
package com.velvevia.money.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevia.money.R;
import com.velvevia.money.models.DataModal;

public class DrawerItemCustom extends ArrayAdapter<DataModal> {
    Context context;
    int layoutResource;
    /**
     * The same array that is also handed to ArrayAdapter. getView indexes it directly by position.
     */
    DataModal[] dataModals = null;

    /**
     * The context must be an Activity, because getView casts it to Activity to get the inflater.
     * The layout must contain imageViewIcon and textViewName.
     */
    public DrawerItemCustom(Context context, int layoutResourceId, DataModal[] objects) {

        super(context, layoutResourceId, objects);
        this.layoutResource = layoutResourceId;
        this.context = context;
        this.dataModals = objects;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // inflate the layout

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        // A new row is inflated on every call, using the parent only for layout params and not
        // attaching to it.
        view = inflater.inflate(layoutResource, parent, false);

        ImageView imgIcon = (ImageView) view.findViewById(R.id.imageViewIcon);

        TextView txtTitle = (TextView) view.findViewById(R.id.textViewName);

        // object item based on the position

        DataModal objectItem = dataModals[position];

        // set the icon and the item name

        imgIcon.setImageResource(objectItem.icon);
        // The icon is read as a resource id and the name as text, both directly from the model's
        // fields.
        txtTitle.setText(objectItem.name);

        return view;

    }
}
