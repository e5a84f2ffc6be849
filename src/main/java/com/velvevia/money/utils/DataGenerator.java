/*
 * Turns arrays of resource ids into model lists: Home items that each pair a title string with a
 * drawable, and Image items that fill a ViewPager banner through AdapterImageSlider.
 */
package com.velvevia.money.utils;

import android.app.Activity;
import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.velvevia.money.adapters.AdapterImageSlider;
import com.velvevia.money.models.Home;
import com.velvevia.money.models.Image;

import java.util.ArrayList;
import java.util.List;

public class DataGenerator {


    public static List<Home> getCategory(Context ctx, int[] titleId, int[] imageId) {
        // Despite its name this holds the shorter array's length, so extra entries in the longer
        // array are ignored; 5 title ids and 3 image ids give 3 items.
        int max_length = titleId.length > imageId.length ? imageId.length : titleId.length;
        List<Home> items = new ArrayList<>();
        for (int i = 0; i < max_length; i++) {
            Home obj = new Home();
            // Each item's id is its index, and its title and drawable come from the same position
            // in both arrays, so the two arrays must be ordered to match.
            obj.setId(i).setTitle(ctx.getResources().getString(titleId[i])).setImageDrw(ctx.getResources().getDrawable(imageId[i]));
            items.add(obj);
        }
        return items;
    }

    /**
     * Fills the banner pager with one page a drawable (AdapterImageSlider) and runs onPage for the
     * first page and again each time another page is selected (the pager's current item).
     */
    public static void setupBanners(Activity act, ViewPager pager, int[] imageId, Runnable onPage) {
        List<Image> items = new ArrayList<>();
        // Items keep the order of imageId, so page n shows imageId[n]; each one stores both the
        // raw id and its loaded drawable.
        for (int id : imageId) {
            Image obj = new Image();
            obj.image = id;
            obj.imageDrw = act.getResources().getDrawable(id);
            items.add(obj);
        }
        pager.setAdapter(new AdapterImageSlider(act, items));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPage.run();
            }
        });
        onPage.run();
    }
}
