/*
 * Shows the fragment_sale_history layout as a fragment with no data or behaviour of its own.
 */
package com.velvevia.money.fragments.retailers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velvevia.money.R;

public class SaleHistory extends Fragment {

    /**
     * The view is inflated without attaching it, leaving the fragment manager to add it to
     * container.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sale_history, container, false);
    }
}
