package com.velvevia.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.velvevia.money.activity.distributer.DistributorHomeActivity;
import com.velvevia.money.activity.retailers.RetailerHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The banners above the home tiles of both accounts, from sign-in against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeBannersTest {

    @Rule
    public final Ui.FreshBackend backend = new Ui.FreshBackend();

    @Test
    public void bothHomesSlideTheirBannersEveryThreeSecondsWithTheDotsFollowing() {
        slides(Ui.home("retailer1", "retail@2024", "1234", RetailerHomeActivity.class), 11);
        slides(Ui.home("distributor1", "dist@2024", "4321", DistributorHomeActivity.class), 5);
    }

    /** The home shows its pages with one dot each; the filled dot follows the page, moved by hand or every 3 s. */
    private static void slides(Activity home, int pages) {
        ViewPager pager = home.findViewById(R.id.pager);
        ViewGroup dots = home.findViewById(R.id.layout_dots);
        assertEquals(pages, pager.getAdapter().getCount());
        assertEquals(pages, dots.getChildCount());
        assertEquals(0, filledDot(dots));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, filledDot(dots));
        pager.setCurrentItem(pages - 1);
        assertEquals(pages - 1, filledDot(dots));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, filledDot(dots));
    }

    /** The position of the one filled dot (shape_circle; the others are outlines). */
    private static int filledDot(ViewGroup dots) {
        Drawable.ConstantState filled = dots.getContext().getDrawable(R.drawable.shape_circle).getConstantState();
        int found = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (filled.equals(((ImageView) dots.getChildAt(i)).getDrawable().getConstantState())) {
                assertEquals("more than one filled dot", -1, found);
                found = i;
            }
        }
        return found;
    }
}
