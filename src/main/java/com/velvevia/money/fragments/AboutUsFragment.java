/*
 * Fragment that shows fixed app information: it inflates the about layout and fills three text
 * views with a constant version string, a date built from a fixed millisecond timestamp, and a
 * website address.
 */
package com.velvevia.money.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velvevia.money.R;
import com.velvevia.money.utils.MyUtils;

public class AboutUsFragment extends NewBaseFragment {

    /**
     * The framework needs this empty public constructor to recreate the fragment.
     */
    public AboutUsFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_fragment_about_us, container, false);
        // The timestamp is a compile-time constant, so the shown update time only changes when
        // this literal is edited.
        String updateTime = MyUtils.getDate(1599720324794L);
        ((TextView) view.findViewById(R.id.txtAppVersion)).setText("1.00.0.02.5");
        ((TextView) view.findViewById(R.id.txtUpdateTime)).setText(updateTime);
        ((TextView) view.findViewById(R.id.txtWebsite)).setText("https://www.company.example/");
        return view;
    }
}
