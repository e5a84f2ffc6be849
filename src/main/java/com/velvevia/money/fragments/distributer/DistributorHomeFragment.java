/*
 * Distributor home screen. It shows a four-column tile grid built from parallel label and icon
 * arrays, plus a banner pager that moves forward every three seconds with a row of dots marking
 * the current banner. Tile taps go through handleTopClick, which maps the tile position to an
 * activity. The slider runnable reposts itself on the fragment's Handler until onDestroy removes
 * it.
 */
package com.velvevia.money.fragments.distributer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prodevsblog.myutils.small.SpacingItemDecoration;
import com.velvevia.money.R;
import com.velvevia.money.activity.distributer.AddRetailerActivity;
import com.velvevia.money.activity.distributer.CreditDebitActivity;
import com.velvevia.money.activity.retailers.BbpsBillPayActivity;
import com.velvevia.money.activity.retailers.MobileRechargeActivity;
import com.velvevia.money.activity.retailers.PassBookActivity;
import com.velvevia.money.adapters.AdapterHome;
import com.velvevia.money.fragments.NewBaseFragment;
import com.velvevia.money.models.Home;
import com.velvevia.money.utils.DataGenerator;
import com.velvevia.money.utils.MyUtils;

import java.util.List;
import java.util.Objects;

public class DistributorHomeFragment extends NewBaseFragment {


    ViewPager bannerPager;
    /**
     * labelIds and iconIds are parallel: index i gives tile i its text and icon, and
     * handleTopClick depends on the same order (0 add retailer, 1 passbook, 3 send/receive fund).
     */
    int[] labelIds = {R.string.hint_add_retailer, R.string.hint_passbook,
            R.string.hint_package, R.string.hint_send_receive_fund};
    int[] iconIds = {R.drawable.businessman, R.drawable.passbook, R.drawable.money_transfer,
            R.drawable.rupees1};

    /**
     * Five banners; this length is both the slider's wrap count and the number of dots.
     */
    int[] bannerIds = {R.drawable.banner_home_3, R.drawable.banner1, R.drawable.banner2,
            R.drawable.banner3, R.drawable.banner4};
    private Runnable runnable = null;
    /**
     * A Handler made with the no-arg constructor binds to the looper of the thread that creates
     * the fragment, normally the main thread, so slider ticks run on the UI thread.
     */
    private Handler handler = new Handler();

    public DistributorHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    /**
     * Rebuilds the dot row from scratch on every call: size outline dots, each 15x15 px with 10 px
     * margins, then fills the one at current. current must be below size when size is above 0;
     * with size 0 the row is just emptied.
     */
    private void addBottomDots(LinearLayout ll_dots, int size, int current) {
        ImageView[] dots = new ImageView[size];
        ll_dots.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));

            layoutParams.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(layoutParams);

            dots[i].setImageResource(R.drawable.shape_circle_outline);
            ll_dots.addView(dots[i]);
        }
        if (dots.length > 0)
            dots[current].setImageResource(R.drawable.shape_circle);
    }


    /**
     * Position 2 (package) has no case, so that tile does nothing. An activity only starts when
     * one was chosen and the fragment is still attached.
     */
    private void handleTopClick(View view, Home tile, int position) {
        Intent intent = null;

        switch (position) {
            case 0:
                intent = new Intent(getActivity(), AddRetailerActivity.class);
                break;

            case 1:
                intent = new Intent(getActivity(), PassBookActivity.class);
                break;

            case 3:
                intent = new Intent(getActivity(), CreditDebitActivity.class);
                break;


        }

        if (intent != null && getActivity() != null) {
            getActivity().startActivity(intent);
        }
    }

    /**
     * Maps bottom-tile positions to screens: 0 goes to mobile recharge, and 3 to 7 go to the
     * bill-pay screen with a different bill_type extra each. Positions 1, 2 and any others start
     * nothing.
     */
    private void handleBottomClick(View view, Home tile, int position) {
        Intent intent = null;

        switch (position) {
            case 0:
                intent = new Intent(getActivity(), MobileRechargeActivity.class);
                break;

            case 3:
                intent = new Intent(getActivity(), BbpsBillPayActivity.class);
                intent.putExtra("bill_type", "14");
                break;

            case 4:
                intent = new Intent(getActivity(), BbpsBillPayActivity.class);
                intent.putExtra("bill_type", "13");
                break;
            case 5:
                intent = new Intent(getActivity(), BbpsBillPayActivity.class);
                intent.putExtra("bill_type", "10");
                break;
            case 6:
                intent = new Intent(getActivity(), BbpsBillPayActivity.class);
                intent.putExtra("bill_type", "5");
                break;
            case 7:
                intent = new Intent(getActivity(), BbpsBillPayActivity.class);
                intent.putExtra("bill_type", "6");
                break;




        }

        if (intent != null && getActivity() != null) {
            getActivity().startActivity(intent);
        }
    }

    /**
     * Each tick moves one page forward and wraps to 0 at count, so with count 5 the order is
     * 0,1,2,3,4,0. It then reposts itself 3000 ms later, which keeps it running until its
     * callbacks are removed.
     */
    private void startAutoSlider(final int count) {
        runnable = new Runnable() {
            @Override
            public void run() {
                int pos = bannerPager.getCurrentItem();
                pos = pos + 1;
                if (pos >= count) pos = 0;
                bannerPager.setCurrentItem(pos);
                handler.postDelayed(runnable, 3000);
            }
        };
        handler.postDelayed(runnable, 3000);
    }


    /**
     * bannerPager must be assigned before startAutoSlider, because its runnable reads the pager on
     * every tick. The dots callback reads the pager's current item each time it fires.
     */
    View setupHome(View view) {
        setupRecycler(view, R.id.recyclerView, DataGenerator.getCategory(getActivity(), labelIds, iconIds), (view1, tile, position) -> handleTopClick(view1, tile, position));
        bannerPager = view.findViewById(R.id.pager);
        LinearLayout dots = view.findViewById(R.id.layout_dots);
        DataGenerator.setupBanners(getActivity(), bannerPager, bannerIds, () -> addBottomDots(dots, bannerIds.length, bannerPager.getCurrentItem()));
        startAutoSlider(bannerIds.length);

        return view;
    }


    /**
     * Four columns with 8 dp spacing; the decoration's span count has to match the grid's. Nested
     * scrolling is off so the grid doesn't scroll on its own inside a scrolling parent.
     */
    void setupRecycler(View view, int recyclerId, List<Home> items, AdapterHome.OnItemClickListener listener) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(recyclerId);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.addItemDecoration(new SpacingItemDecoration(4, MyUtils.dpToPx(Objects.requireNonNull(getActivity()), 8), true));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        //set data and list adapter
        AdapterHome mAdapter = new AdapterHome(getActivity(), items);
        recyclerView.setAdapter(mAdapter);

        // on item list clicked
        mAdapter.setOnItemClickListener(listener);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the retailer home layout, which must contain recyclerView, pager and layout_dots.
        View view = inflater.inflate(R.layout.z_fragment_retailer_home, container, false);

        setupHome(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Removes the pending slider post; otherwise the self-reposting runnable would keep running
     * after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (runnable != null)
            handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
