/*
 * Checks the shared rules outside any screen: MyUtils validators by example input, DBHandler's
 * single stored profile, UserData.logOut clearing the session, and Page.setPageContent switching a
 * page between its states. The tests build DBHandler and read prefs on the Robolectric application
 * context, so each runs against that test's own storage.
 */
package com.velvevia.money.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvevia.money.R;
import com.velvevia.money.helpers.DBHandler;
import com.velvevia.money.models.ProfileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that sign-in and every screen rest on: validators, the stored profile, logout, page states. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void validatorsAcceptOnlyWellFormedInput() {
        // Ten digits pass; nine digits, letters or null fail.
        assertTrue(MyUtils.isValidNumber("9876500002"));
        assertFalse(MyUtils.isValidNumber("987650000"));
        assertFalse(MyUtils.isValidNumber("98765000ab"));
        assertFalse(MyUtils.isValidNumber(null));

        assertTrue(MyUtils.isValidPin("1234"));
        assertFalse(MyUtils.isValidPin("123"));
        assertFalse(MyUtils.isValidPin("12a4"));
        // OTPs are kept as text, so a leading zero counts and 0042 is four digits, while five
        // digits fail.
        assertTrue(MyUtils.isValidOtp("0042"));
        assertFalse(MyUtils.isValidOtp("00421"));

        // A six-letter password passes and a five-letter one fails.
        assertTrue(MyUtils.isValidPassword("secret"));
        assertFalse(MyUtils.isValidPassword("short"));
        assertFalse(MyUtils.isValidPassword(null));

        assertTrue(MyUtils.isValidEmail("shop@example.com"));
        assertFalse(MyUtils.isValidEmail("shop@"));
    }

    @Test
    public void profileIsEmptyNotNullThenReplacedWhole() {
        DBHandler db = new DBHandler(context);
        // Before any save, getAllData returns an empty model, not null, so callers can read its
        // token without a null check.
        ProfileModel empty = db.getAllData();
        assertNotNull(empty);
        assertNull(empty.getToken());

        db.addProfileData(profile("retailer1", "t1", "1002"));
        ProfileModel second = profile("distributor1", "t2", null);
        // A second save replaces the first profile as a whole; the first one's user id 1002 is not
        // merged into it.
        db.addProfileData(second);

        ProfileModel stored = db.getAllData();
        assertEquals("distributor1", stored.getUserName());
        assertEquals("t2", stored.getToken());
        assertNull("nothing of the first profile is kept", stored.getUserId());
    }

    @Test
    public void logOutClearsSessionAndProfile() {
        DBHandler db = new DBHandler(context);
        db.addProfileData(profile("retailer1", "t1", "1002"));
        UserData.setUserLogin(context, true);
        UserData.setRemitterId(context, "R-7");

        UserData.logOut(context);

        assertNull(db.getAllData().getToken());
        assertEquals("", UserData.getRemitterId(context));
        // The login flag lives in the UserData preferences under user_login; after logout it must
        // read false.
        assertFalse(context.getSharedPreferences("UserData", Context.MODE_PRIVATE).getBoolean("user_login", false));
    }

    @Test
    public void pageShowsOneStateAtATime() {
        // Inflated with no parent, which is enough to look up the state views by id.
        View root = LayoutInflater.from(context).inflate(R.layout.z_fragment_recycle_view_history, null);
        View parent = root.findViewById(R.id.viewParent);
        // The page content is the first child of viewParent; the no-internet and empty views are
        // found by id.
        View content = ((ViewGroup) parent).getChildAt(0);
        View noInternet = root.findViewById(R.id.lytNoInt);
        View empty = root.findViewById(R.id.lytEmpty);

        // State 2 shows only the no-internet view, 3 only the empty view, 1 only the content; each
        // call hides the others.
        Page.setPageContent(parent, 2);
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());

        Page.setPageContent(parent, 3);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, noInternet.getVisibility());

        Page.setPageContent(parent, 1);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, noInternet.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    /**
     * A profile with only name, token, user id and the RETAILER type set; userId may be null, as
     * the replacement test needs.
     */
    private static ProfileModel profile(String name, String token, String userId) {
        ProfileModel profile = new ProfileModel();
        profile.setUserName(name);
        profile.setToken(token);
        profile.setUserType("RETAILER");
        profile.setUserId(userId);
        return profile;
    }
}
