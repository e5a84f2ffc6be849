/*
 * Base for the app's fragments. On create it loads the stored profile through DBHandler and copies
 * the token, user id, user type, mobile and wallet balance into public fields that subclasses send
 * in their requests. Subclasses supply their layout through createView. onCreateView calls it and,
 * when the layout holds a lytNoInt view, routes clicks on that view to onRetry, which does nothing
 * here and is overridden by screens that can reload. isVisible mirrors the user-visible hint so
 * subclasses can decide whether to show dialogs.
 */
package com.velvevia.money.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvevia.money.R;
import com.velvevia.money.helpers.DBHandler;
import com.velvevia.money.models.ProfileModel;

import java.util.Calendar;

public abstract class NewBaseFragment extends Fragment {
    private Calendar calendar;
    private String parsedDate;
    public String token, userId, userType, walletAmount, userMobile;
    public View viewParent;
    public boolean isVisible = false;
    /**
     * Static, so these date and time parts are shared by every fragment instance instead of being
     * held per screen.
     */
    public static int mYear, mMonth, mrYear, mrMonth, mDay, mrDay, mHour, mMinute;
    ProfileModel profile;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before createView, so subclasses can use the token and ids when building their
        // views. The profile is read once per create, so later changes to the stored data only
        // show after the fragment is recreated.
        profile = new DBHandler(getActivity()).getAllData();
        userType = profile.getUserType();
        userId = profile.getUserId();
        token = profile.getToken();
        userMobile = profile.getMobile();
        walletAmount = profile.getWalletBalance();
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        this.isVisible = isVisible;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        View lytNoInt = view.findViewById(R.id.lytNoInt);
        if (lytNoInt != null)
            lytNoInt.setOnClickListener(this::onRetry);
        return view;
    }

    public void onRetry(View view) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
