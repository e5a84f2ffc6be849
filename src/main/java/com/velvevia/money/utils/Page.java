package com.velvevia.money.utils;

import android.view.View;
import android.view.ViewGroup;

import com.velvevia.money.R;

/**
 * Switches a page between its three states. viewParent (R.id.viewParent) is a ViewGroup whose
 * direct children are the page's own content plus the two state views of layout page_states:
 * R.id.lytNoInt (no network / request failed, tap to retry) and R.id.lytEmpty (nothing to show).
 * State 1 shows the content children, 2 only lytNoInt, 3 only lytEmpty.
 */
public class Page {
    public static final int STATE_CONTENT = 1;
    public static final int STATE_NO_INTERNET = 2;
    public static final int STATE_EMPTY = 3;

    /**
     * A null viewParent (a screen whose layout has no state container) is left alone.
     */
    public static void setPageContent(View viewParent, int state) {
        if (!(viewParent instanceof ViewGroup))
            return;
        ViewGroup parent = (ViewGroup) viewParent;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            boolean visible;
            if (child.getId() == R.id.lytNoInt) {
                visible = state == STATE_NO_INTERNET;
            } else if (child.getId() == R.id.lytEmpty) {
                visible = state == STATE_EMPTY;
            } else {
                visible = state == STATE_CONTENT;
            }
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
