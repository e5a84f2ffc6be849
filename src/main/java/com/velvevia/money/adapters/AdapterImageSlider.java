/*
 * Feeds a ViewPager with one image page per Image entry. instantiateItem inflates
 * z_item_slider_image, shows the entry's drawable, adds the page to the container and returns the
 * view itself as the page key. isViewFromObject matches pages by identity, and destroyItem removes
 * that same view. Taps on the ripple layout go to the optional OnItemClickListener along with the
 * Image.
 */
package com.velvevia.money.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.balysv.materialripple.MaterialRippleLayout;
import com.velvevia.money.R;
import com.velvevia.money.models.Image;

import java.util.List;

public class AdapterImageSlider extends PagerAdapter {

    private Activity act;
    private List<Image> items;


    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Image obj);
    }

    public AdapterImageSlider(Activity activity, List<Image> items) {
        this.act = activity;
        this.items = items;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view returned by instantiateItem. The cast therefore needs the
        // root of z_item_slider_image to be a RelativeLayout, or it throws ClassCastException.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Image getItem(int pos) {
        return items.get(pos);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        Image o = items.get(position);
        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because the page is added by the explicit addView below, and
        // PagerAdapter leaves adding the view to the adapter.
        View v = inflater.inflate(R.layout.z_item_slider_image, container, false);

        ImageView image = (ImageView) v.findViewById(R.id.image);
        MaterialRippleLayout lyt_parent = (MaterialRippleLayout) v.findViewById(R.id.lyt_parent);

        image.setImageDrawable(o.imageDrw);


        // The listener field is checked at tap time, so a listener set after the page was built
        // still receives taps.
        lyt_parent.setOnClickListener(v1 -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v1, o);
            }
        });

        container.addView(v);

        return v;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The identity check works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    /**
     * Replaces the list and tells the pager to refresh, after which getCount reads the new size.
     */
    public void setItems(List<Image> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
