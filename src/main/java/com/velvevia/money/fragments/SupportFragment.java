/*
 * Fragment that only inflates the support layout. It inherits the profile fields from the base
 * class but uses none of them, and because onRetry isn't overridden, a tap on a no-internet view
 * would do nothing.
 */
package com.velvevia.money.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvevia.money.R;

public class SupportFragment extends NewBaseFragment {
    public SupportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.z_fragment_support, container, false);
    }
}
