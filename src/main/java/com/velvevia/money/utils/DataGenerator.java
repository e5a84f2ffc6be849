package com.velvevia.money.utils;

import android.content.Context;

import com.velvevia.money.models.Home;

import java.util.ArrayList;
import java.util.List;

public class DataGenerator {


    public static List<Home> getCategory(Context ctx, int[] titleId, int[] imageId) {
        // Uses the shorter array's length, so extra entries are dropped. For example, 5 titles and
        // 3 images give 3 items with ids 0 to 2.
        int max_length = titleId.length > imageId.length ? imageId.length : titleId.length;
        List<Home> items = new ArrayList<>();
        for (int i = 0; i < max_length; i++) {
            Home obj = new Home();
            obj.setId(i).setTitle(ctx.getResources().getString(titleId[i])).setImageDrw(ctx.getResources().getDrawable(imageId[i]));
            items.add(obj);
        }
        return items;
    }
}
