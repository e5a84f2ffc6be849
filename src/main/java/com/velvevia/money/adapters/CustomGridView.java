/*
 * A grid adapter built from two parallel arrays, one of labels and one of image resource ids. Each
 * cell shows the label and the image found at the same index. The label array alone sets the cell
 * count.
 */
package com.velvevia.money.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevia.money.R;

public class CustomGridView extends BaseAdapter {

    /**
     * Its length is the grid's cell count. Each index is matched to the same index in
     * gridViewImageId.
     */
    private final String[] gridViewString;
    /**
     * This must have at least as many entries as gridViewString. getView reads the same position
     * from both arrays.
     */
    private final int[] gridViewImageId;

    private Context mContext;

    public CustomGridView(Context context, String[] gridViewString, int[] gridViewImageId) {
        mContext = context;
        this.gridViewImageId = gridViewImageId;
        this.gridViewString = gridViewString;
    }

    @Override
    public int getCount() {
        // The count comes from the label array only.
        return gridViewString.length;
    }

    @Override
    public Object getItem(int position) {

        // No item object is exposed. Callers must use the position to index the arrays they passed
        // in.
        return null;
    }

    @Override
    public long getItemId(int position) {

        // Every cell reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View gridView;

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // When there is no recycled view to reuse, a new cell is inflated with no parent.
        // Otherwise the recycled view is reused and its text and image are replaced.
        if (convertView == null) {

            gridView = new View(mContext);

            gridView = inflater.inflate(R.layout.grid_view_account, null);

        } else {
            gridView = convertView;
        }

        TextView textView = (TextView) gridView
                .findViewById(R.id.android_gridview_text);

        ImageView imageView = (ImageView) gridView
                .findViewById(R.id.android_gridview_image);

        // The label and the image are read from the same position, so the two arrays stay paired
        // by index.
        textView.setText(gridViewString[position]);

        imageView.setImageResource(gridViewImageId[position]);

        return gridView;
    }

}
