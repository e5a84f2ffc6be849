/*
 * Builds the retailer home screen: a banner pager with dot indicators that moves forward every
 * three seconds, and four grids of service tiles whose taps open payment, bill, transfer and
 * account screens. createView inflates the layout and passes it through setupCategories, which
 * creates the API service and wires each grid to a handler that switches on tile position, then
 * through setupBanner. The three AEPS bank tiles first ask the server for the outlet record and
 * start the AEPS screen only for an approved outlet with an id; that screen's reply comes back in
 * onActivityResult. Pending slider callbacks and server requests are dropped in onDestroy.
 */
package com.velvevia.money.fragments.retailers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelbevik.aepslib.AepsActivity;
import com.google.gson.JsonObject;
import com.prodevsblog.myutils.small.Convert;
import com.prodevsblog.myutils.small.SpacingItemDecoration;
import com.velvevia.money.R;
import com.velvevia.money.activity.retailers.AccountOpen;
import com.velvevia.money.activity.retailers.AepsWithdrawActivity;
import com.velvevia.money.activity.retailers.BbpsBillPayActivity;
import com.velvevia.money.activity.retailers.MobilePostpaid;
import com.velvevia.money.activity.retailers.MobileRechargeActivity;
import com.velvevia.money.activity.retailers.MoneyTransferCheckActivity;
import com.velvevia.money.activity.retailers.MyAepsActivity;
import com.velvevia.money.activity.retailers.RechargeActivity;
import com.velvevia.money.adapters.AdapterHome;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.fragments.NewBaseFragment;
import com.velvevia.money.models.Home;
import com.velvevia.money.models.Records;
import com.velvevia.money.utils.DataGenerator;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class RetailerHomeFragment extends NewBaseFragment {


    /**
     * Request code that ties the AEPS screen started in validateAEPS to its reply in
     * onActivityResult.
     */
    private static final int AEPS_RESULT_CODE = 300;
    ViewPager viewPager;
    ApiService apiService;
    /**
     * Titles and icons are paired by index, and that index is the position each click handler
     * switches on, so reordering one array means reordering its partner and the matching switch
     * cases.
     */
    int[] aepsTitles= new int[]{ R.string.hint_aeps_icici,
            R.string.hint_aeps_yes,R.string.hint_aeps_fino,R.string.withdrawal};
    int aepsIcons[]=new int[]{ R.drawable.aeps_icici, R.drawable.aeps_yes, R.drawable.aeps_fino, R.drawable.pay};

    int[] dmtTitles = new int[]{R.string.hint_money_transfer_one,R.string.mini_atm,R.string.hint_passbook,R.string.hint_money_transfer_nepal};
    int dmtIcons[]=new int[]{R.drawable.openbank, R.drawable.mposs, R.drawable.passbook, R.drawable.nepal_transfer};

    /**
     * Eight recharge and bill tiles; positions 3 to 7 all open BbpsBillPayActivity and differ only
     * in the bill_type extra.
     */
    int[] rechargeTitles=new int[]{ R.string.hint_mobile,R.string.hint_mob_instant,
            R.string.hint_dth, R.string.hint_land_line,R.string.hint_water,R.string.hint_electricity, R.string.hint_gas,
            R.string.hint_broadband };
    int rechargeIcons[]=new int[]{R.drawable.mobile,R.drawable.smartphone, R.drawable.dth, R.drawable.landline, R.drawable.water_bill,
            R.drawable.electricity, R.drawable.gas, R.drawable.broadband};

    /**
     * Eleven banner pages; the length is both the number of dots and the point where the auto
     * slider wraps back to the first page.
     */
    int[] bannerImages=new int[]{R.drawable.banner_home_1, R.drawable.banner_home_2,
            R.drawable.banner_home_3,R.drawable.banner_home_4, R.drawable.banner_home_5, R.drawable.banner_home_6, R.drawable.banner_home_7, R.drawable.banner_home_8,
            R.drawable.banner_home_9, R.drawable.banner_home_10, R.drawable.banner_home_11};

    int[] financeTitles=new int[]{R.string.bank_acc,  R.string.insurance_health};
    int financeIcons[]=new int[]{R.drawable.openbank, R.drawable.healthinsurance};
    /**
     * Banner-advancing runnable, kept in a field so onDestroy can remove it from the handler.
     */
    private Runnable runnable = null;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private Handler handler= new Handler();
    /**
     * Rebuilds the indicator row on each call: every dot is drawn as an outline, then the one at
     * current is filled. For size 11 and current 2, eleven 15-pixel dots with 10-pixel margins are
     * added and the third is filled. With size 0 nothing is added and the guard below skips the
     * fill; otherwise current must be below size.
     */
    private void addBottomDots(LinearLayout layout_dots, int size, int current) {
        ImageView[] dots = new ImageView[size];
        // Clearing first keeps the row at exactly size dots across repeated page changes.
        layout_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(getActivity());
            int dotSize = 15;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dotSize,dotSize));
            params.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.shape_circle_outline);
            layout_dots.addView(dots[i]);
        }
        if (dots.length > 0) {
            dots[current].setImageResource(R.drawable.shape_circle);
        }
    }

    /**
     * Positions 0 to 2 hand a vendor name to validateAEPS, which opens its own screen once the
     * server replies, so intent stays null and the guard returns; only position 3 opens a screen
     * here.
     */
    private void handleAepsClick(View view, Home tile, int position) {
        Intent intent = null;
        switch (position) {
            case 0:
                validateAEPS("ICICI");
                break;
            case 1:
                validateAEPS("YES");
                break;
            case 2:
                validateAEPS("FINO");
                break;
            case 3:
                intent = new Intent(getActivity(), AepsWithdrawActivity.class);
                break;
        }

        // Returns when no case set an intent or the fragment has lost its activity, since the
        // start and the slide animation both need the activity.
        if (intent == null || getActivity() == null) return;
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    /**
     * Maps recharge tile positions to screens: position 2 reuses RechargeActivity with
     * recharge_type DTH, and positions 3 to 7 share BbpsBillPayActivity, told apart by the
     * bill_type code; the water tile at position 4, for example, sends "10".
     */
    private void handleRechargeClick(View view, Home tile, int position) {

        Intent intent = null;
        switch (position) {
            case 0:
                intent = new Intent(getActivity(), MobileRechargeActivity.class);
                break;
            case 1:
                intent = new Intent(getActivity(), MobilePostpaid.class);
                break;
            case 2:
                intent = new Intent(getActivity(), RechargeActivity.class);
                intent.putExtra("recharge_type", "DTH");
                break;
            case 3:
                intent = new Intent(getActivity(), BbpsBillPayActivity.class);
                intent.putExtra("bill_type","14");
                break;
            case 4:
                intent = new Intent(getActivity(), BbpsBillPayActivity.class);
                intent.putExtra("bill_type","10");
                break;
            case 5:
                intent = new Intent(getActivity(), BbpsBillPayActivity.class);
                intent.putExtra("bill_type","5");
                break;
            case 6:
                intent = new Intent(getActivity(), BbpsBillPayActivity.class);
                intent.putExtra("bill_type","6");
                break;
            case 7:
                intent = new Intent(getActivity(), BbpsBillPayActivity.class);
                intent.putExtra("bill_type","13");
                break;
        }

        if (intent == null || getActivity() == null) return;
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }



    /**
     * Positions follow dmtTitles. Positions 0 and 3 open a screen; 1 and 2 show a toast and fall
     * through the null-intent guard.
     */
    private void handleDMT(View view, Home tile, int position) {

        Intent intent = null;
        switch (position) {
            case 0:
                intent = new Intent(getActivity(), MoneyTransferCheckActivity.class);
                break;
            case 1:

                Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT).show();

                break;
            case 2:
                Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                intent = new Intent(getActivity(), com.velvevia.money.nepalmoneytransfer.MoneyTransferNepal.class);
                break;
        }

        if (intent == null || getActivity() == null) return;
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Position 0 opens account opening through the shared guard; position 1 opens a web page with
     * ACTION_VIEW and leaves intent null, so the guard adds nothing.
     */
    private void handleFinance(View view, Home tile, int position) {

        Intent intent = null;
        switch (position) {
            case 0:
                intent = new Intent(getActivity(), AccountOpen.class);
                break;
            case 1:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.easypolicy.com/epnew/Partners/index.html?y4HB3Qxc0OepYJfDj2EDziBg3KHh8zh7468M2QnTwgWVdM2EQGMszcaTg7QbY4Y8BHQmAINRPPKDWF2nIPZH2iiyooUasANKbGOZ8pz3Rp90aHwocX9L738e0t8DufpW0RSohy1vhfw2N04PbSOOzgZOEvlNBMjBaHzxcIKtpn77SH+3bnJ1VAG77JRsUkJN11CDmAmBiWL+2gVmXsZ5AkRS5TmmIU8JyWW9ebE1Umf2mUeqgl9VSoALh1K7VG0Fs+V8jpQf4uXGw2WaQkcXIhpH7w+FJI3bmn1/zg1Rgozf2vklw3rYBtgnCGHB3yiiVMBx7o1pbDrtVPmPz2G193E2Eoaw5nqWMkG+X4AFRjC6tJG0EqgGZgG5rlI/g+YVIlkmnXTSu5/Wi8gjXSY2XzwbURvCr/vLep2lBjNmfg0yDoTZnv2hjTPI7jq606JL1GabiRXGwk/bjxaA3MTe8mXfsoJZZdcFIeUrQREPER9NH8sy9DfnJPKv+WmpB1vd/Q75gbySp8ncVTdM+2Kd1rdOWt0psyeF6Lo3biDjmsf5ZJGVDpMlAHRCF/hnbhESk1GbSXu9p+QIUz1sLqFyTIU4b5frOT+qPzfLV6Hffmx74rp1jkuixidKEojHSOsL3GX+vHj3CyCAHw9eMuraL6WdpYtGF8YSLtG7MFv62U+t3M2P3bo5npNM3X+bNbscfvZex9Kg5XwfQ+jTpfKCOyotqRmCcOHorylpI4O2qqsZwk7ePnkLRJG/3PPawDBUcc/TUOYjdU2MpaJtJt8tJSP8rXYwO2ldac/Ai6QNmnY="));
                // Started from the fragment rather than through the guard below, so no slide
                // animation is applied.
                startActivity(browserIntent);
                break;
            case 6:

                Toast.makeText(getActivity(), "coming soon", Toast.LENGTH_SHORT).show();

                break;
        }

        if (intent == null || getActivity() == null) return;
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Moves the pager one page forward every 3000 ms and wraps to the first page; with count 11,
     * page 10 goes to page 0. The lambda reposts itself by reading the runnable field, which is
     * assigned before the first post, so it keeps running until onDestroy removes it.
     */
    private void startAutoSlider(final int count) {
        runnable = () -> {
            int pos = viewPager.getCurrentItem();
            pos = pos + 1;
            if (pos >= count) pos = 0;
            viewPager.setCurrentItem(pos);
            handler.postDelayed(runnable, 3000);
        };
        handler.postDelayed(runnable, 3000);
    }

    /** The banners above the tiles: the dots follow the page, and the pages move every 3 s. */
    View setupBanner(View view) {
        viewPager = view.findViewById(R.id.pager);
        LinearLayout dots = view.findViewById(R.id.layout_dots);
        // The callback given to DataGenerator.setupBanners redraws the dots for the pager's
        // current page each time it runs.
        DataGenerator.setupBanners(getActivity(), viewPager, bannerImages, () -> addBottomDots(dots, bannerImages.length, viewPager.getCurrentItem()));
        startAutoSlider(bannerImages.length);
        return view;
    }

    @Override
    public void onDestroy() {
        // runnable is set only by startAutoSlider, so it stays null if the banner was never set
        // up.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // clear disposes the pending outlet request so its callbacks cannot reach a destroyed
        // fragment.
        disposable.clear();
        super.onDestroy();
    }
    /**
     * Holds the outlet-record requests started by validateAEPS until onDestroy clears them.
     */
    private CompositeDisposable disposable= new CompositeDisposable();

    /**
     * Shows a blocking wait dialog, asks the server for the user's record with the session token,
     * and picks the next screen from the reply on the main thread. AepsActivity is started for a
     * result only for ERRORCODE 0, outlet status APPROVE and a non-empty outlet id, carrying the
     * vendor, a fresh transaction id and colour resource ids. A failed request closes the dialog
     * and shows the error message.
     */
    private void validateAEPS(String vendor) {


        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);

        HashMap<String, String> param = new HashMap<>();
        param.put("token", token);
        // The request runs on an io thread and is delivered on the main thread, where the dialog
        // and navigation calls must happen.
        disposable.add(

                apiService.findRecord(param).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<Records>() {
                            @Override
                            public void onError(Throwable e) {
                                MyDialog.exit(waitDialog);
                                MyDialog.errorDialog(getActivity(),e.getMessage());
                            }

                            @Override
                            public void onSuccess(Records model) {
                                MyDialog.exit(waitDialog);
                                Intent intent=null;
                                if (model.getERRORCODE() == 0) {
                                    String outlet = model.getDATA().getOutletid();
                                    if(model.getDATA().getOutletStatus().equals("APPROVE")){
                                        // An approved outlet with an empty id opens MyAepsActivity
                                        // below, as every other reply does.
                                        if (!outlet.isEmpty()) {
                                            intent = new Intent(getActivity(), AepsActivity.class);
                                            intent.putExtra("agent_id", outlet);
                                            intent.putExtra("developer_id", "YOUR_DEVELOPER_ID");
                                            intent.putExtra("password", "YOUR_AEPS_PASSWORD");
                                            intent.putExtra("bankVendorType", vendor);
                                            // Each launch gets its own id from
                                            // createMultipleTransactionID.
                                            intent.putExtra("clientTransactionId", createMultipleTransactionID());
                                            intent.putExtra("primary_color", R.color.colorPrimary);
                                            intent.putExtra("accent_color", R.color.colorAccent);
                                            intent.putExtra("primary_dark_color", R.color.colorPrimary);
                                            // If an AepsActivity is already in the task, the
                                            // activities above it are closed and it is brought
                                            // forward.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            // Started from the fragment, so the reply is routed to
                                            // this fragment's onActivityResult with
                                            // AEPS_RESULT_CODE; the return skips the
                                            // MyAepsActivity launch below.
                                            startActivityForResult(intent, AEPS_RESULT_CODE);
                                            return;
                                        }
                                        intent=new Intent(getActivity(), MyAepsActivity.class);

                                    }else {
                                        intent=new Intent(getActivity(), MyAepsActivity.class);
                                    }

                                }else{
                                    intent=new Intent(getActivity(), MyAepsActivity.class);
                                }
                                // The fragment is attached here: onDestroy clears the request
                                // before it detaches.
                                Objects.requireNonNull(getActivity()).startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                        })
        );
    }



    View setupCategories(View view) {

        // apiService is created here, before any tile can be tapped, because validateAEPS uses it.
        apiService = ApiClient.getClient(getContext()).create(ApiService.class);
        setupRecycler(view, R.id.recyclerView, DataGenerator.getCategory(getActivity(), aepsTitles, aepsIcons), (View view1, Home tile, int pos) ->{

            handleAepsClick(view1, tile, pos);
        });

        setupRecycler(view, R.id.recyclerViewRecharge, DataGenerator.getCategory(getActivity(), rechargeTitles, rechargeIcons), ((View view1, Home tile, int pos) ->{

            handleRechargeClick(view1, tile, pos);
        } ));

        setupRecycler(view, R.id.recyclerView_dmt, DataGenerator.getCategory(getActivity(), dmtTitles, dmtIcons), (View view1, Home tile, int pos) ->{

            handleDMT(view1, tile, pos);
        } );

        setupRecycler(view, R.id.recyclerViewfinanace, DataGenerator.getCategory(getActivity(), financeTitles, financeIcons), (View view1, Home tile, int pos) ->{

            handleFinance(view1, tile, pos);
        });
        return view;
    }

    /**
     * Lays the tiles in a four-column grid with 8 dp gaps, edge gaps included, converted to pixels
     * for the decoration, and forwards each tap with its position to listener. The 4 given to
     * GridLayoutManager must match spanCount, or the decoration spaces columns that do not exist.
     * Nested scrolling is turned off for the grid.
     */
    void setupRecycler(View view,int id, List<Home> items,AdapterHome.OnItemClickListener listener) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(id);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        int spanCount = 4;
        int spacing = 8;
        boolean includeEdge = true;
        recyclerView.addItemDecoration(new SpacingItemDecoration(spanCount, MyUtils.dpToPx(Objects.requireNonNull(getActivity()),spacing), includeEdge));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        //  set data and list adapter
        AdapterHome mAdapter = new AdapterHome(getActivity(), items);
        recyclerView.setAdapter(mAdapter);

        // on item list clicked
        mAdapter.setOnItemClickListener((View view1, Home tile, int position) -> {
            listener.onItemClick(view1,tile,position);
        });
    }

    /**
     * Joins the current time in yyMMddHHmmssSS with a random number from 100000 to 999999: min is
     * 10^5, max is 10^6, and nextInt(900000) adds 0 to 899999. SS prints milliseconds with at
     * least two digits, so 5 ms gives "05" and 123 ms gives "123", making the time part 14 or 15
     * characters and the id 20 or 21. Any failure returns the empty string.
     */
    public final String createMultipleTransactionID() {
        String transactionId="";
        try {
            @SuppressLint("SimpleDateFormat") final SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmssSS");
            final Date date = new Date();
            final Random r = new Random();
            final int min=(int) Math.pow(10,5);
            final int max=(int) Math.pow(10,6);
            final int randomNumber=min+r.nextInt(max-min);
            transactionId=df.format(date)+ randomNumber;
        }
        catch (Throwable t){

        }
        return transactionId;
    }






    /**
     * The view passes through setupCategories first, which creates apiService and the grids, then
     * through setupBanner, which starts the slider.
     */
    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setupBanner(setupCategories(inflater.inflate(R.layout.z_fragment_retailer_home, container, false)));
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }



    /**
     * For AEPS_RESULT_CODE with RESULT_OK and data, a statusCode of "0" appends the
     * transactionAmount from the JSON data to the message unless the amount is "0", and the
     * message goes to the AEPS dialog, or an error dialog if it is null or empty. With message
     * "Success" and amount "500", the dialog reads "Success" with a second line "Amount : 500".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            MyUtils.dumpIntent(data);
        }
        if (requestCode == AEPS_RESULT_CODE && resultCode == Activity.RESULT_OK && data != null) {
            MyUtils.dumpIntent(data);
            String message = data.getStringExtra("message");
            if (Objects.requireNonNull(data.getStringExtra("statusCode")).equalsIgnoreCase("0")) {
                // A missing data string, unparseable JSON or missing amount is caught here, and
                // the message is shown without the amount.
                try {
                    JsonObject jsonObject = Convert.toJsonObject(Objects.requireNonNull(data.getStringExtra("data")));
                    if (jsonObject != null) {
                        String transactionAmount = jsonObject.get("transactionAmount").getAsString();
                        if (!transactionAmount.equalsIgnoreCase("0")) {
                            message += "\nAmount : " + transactionAmount;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
            if (message != null && !message.isEmpty()) {
                MyDialog.aepsDialog(getActivity(), message);
            } else {
                MyDialog.errorDialog(getActivity(), "Invalid Result..");
            }

        } else {
            // Covers other request codes, cancelled results and replies without data; only a
            // non-empty message is shown, as a toast.
            if (data != null && data.getStringExtra("message") != null && !data.getStringExtra("message").isEmpty()) {
                Toast.makeText(getActivity(), "" +
                        data.getStringExtra("message"), Toast.LENGTH_SHORT).show();
            }

        }
    }
}
