/*
 * Fragment that only inflates the fragment_product_list layout and adds no behaviour of its own.
 * Its public no-argument constructor lets the system re-create it.
 */
package com.velvevia.money.fragments.retailers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velvevia.money.R;

public class ProductList extends Fragment {

    public ProductList() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_product_list, container, false);
    }
}
