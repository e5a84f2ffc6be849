/*
 * Lists AEPS withdrawal history and lets the user request a payout for an entry. loadHistory
 * fetches the history and appends it to the shared items list, which the adapter renders. A click
 * on an entry opens choosePayoutMode, and confirming runs payout, which reloads the list after
 * success. Because loadHistory only appends, swipe refresh, onRetry and a successful payout clear
 * items before calling it. A response message of "Token expire" on either request ends the session
 * through logOut, and all requests join one CompositeDisposable that onDestroy clears.
 */
package com.velvevia.money.fragments.retailers;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.velvevia.money.R;
import com.velvevia.money.activity.LoginActivity;
import com.velvevia.money.adapters.AdapterAepsHistory;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.fragments.NewBaseFragment;
import com.velvevia.money.models.AepsHistory;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;
import com.velvevia.money.utils.Page;
import com.velvevia.money.utils.UserData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class AepsWithdrawHistoryFragment extends NewBaseFragment {
    AdapterAepsHistory adapter;
    RecyclerView recyclerView;

    ProgressBar progressBar;
    NestedScrollView scrollView;

    private CompositeDisposable disposable = new CompositeDisposable();
    private int limit = 10;
    private int page = 0;
    ApiService apiService;

    /**
     * One list instance lasts for the fragment's life, and each adapter built in createView or
     * loadHistory wraps this same object.
     */
    ArrayList<AepsHistory.DATum> items = new ArrayList<>();


    /**
     * Attached to each adapter that loadHistory builds, so clicks still reach the payout chooser
     * after every rebuild.
     */
    AdapterAepsHistory.OnItemClickListener itemClickListener = new AdapterAepsHistory.OnItemClickListener() {
        @Override
        public void onItemClick(View view, AepsHistory.DATum item, int position) {
            choosePayoutMode(item);
        }
    };
    /**
     * Holds the mode picked in the chooser. choosePayoutMode resets it to IMPS each time, so it
     * matches the preselected index 0.
     */
    private String selectedType = "IMPS";

    final String[] paymentTypes = {"IMPS", "NEFT"};

    /**
     * Posts the entry's id and group id with the chosen mode. Without a connection it switches the
     * page to the no-internet state and sends nothing.
     */
    private void payout(AepsHistory.DATum datum, String paymentType) {

        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, Page.STATE_NO_INTERNET);
            return;
        }

        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("id", datum.getId());
        params.put("gid", datum.getGroupId());
        params.put("mode", paymentType);
        disposable.add(apiService.getAepsPayout(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                    @Override
                    public void onError(Throwable e) {
                        MyDialog.exit(waitDialog);
                        progressBar.setVisibility(View.GONE);
                        Snackbar.make(getActivity().findViewById(android.R.id.content), "No More item", Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        MyDialog.exit(waitDialog);
                        // On ERROR_CODE 0 the list is cleared and reloaded. On "Token expire" the
                        // session ends and the method returns before any dialog.
                        if (response.get("ERROR_CODE").getAsInt() == 0) {
                            items.clear();
                            loadHistory();
                        } else if (response.get("MESSAGE").getAsString().equalsIgnoreCase("Token expire")) {
                            logOut();
                            return;
                        }
                        // Reached after a success as well as after any other error code, so the
                        // server MESSAGE is shown in both cases.
                        MyDialog.errorDialog(getActivity(), response.get("MESSAGE").getAsString());
                    }
                }));
    }

    /**
     * Offers IMPS and NEFT as a single choice, with index 0 checked. Picking an item only stores
     * it. CONFIRM passes the stored value, upper-cased, to payout, and CANCEL closes without a
     * request.
     */
    private void choosePayoutMode(AepsHistory.DATum datum) {
        selectedType = "IMPS";
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setTitle("Payout ::");
        builder.setSingleChoiceItems(paymentTypes,0, (dialog, which) -> {
            selectedType = paymentTypes[which];
        });

        builder.setPositiveButton("CONFIRM", (dialog, which) -> {
            payout(datum,selectedType.toUpperCase());
        });
        builder.setNegativeButton("CANCEL", null);
        builder.show();
    }

    /**
     * Appends the response DATA to items without clearing them. Swipe refresh, a paid payout and
     * a retry clear items first; the first load starts from the empty list.
     */
    void loadHistory() {

        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, Page.STATE_NO_INTERNET);
            return;
        }

        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);

        disposable.add(
                apiService.getAepsWithdrawHistory(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<AepsHistory>() {
                            @Override
                            public void onError(Throwable e) {
                                MyDialog.exit(waitDialog);
                                progressBar.setVisibility(View.GONE);
                                Snackbar.make(getActivity().findViewById(android.R.id.content), "No More item", Snackbar.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSuccess(AepsHistory response) {
                                MyDialog.exit(waitDialog);
                                // Any other error code just dismisses the wait dialog and shows
                                // nothing, unless the message is "Token expire".
                                if (response.getERRORCODE() == 0) {
                                    // A retry after state 2 brings the list back.
                                    Page.setPageContent(viewParent, Page.STATE_CONTENT);
                                    items.addAll(response.getDATA());
                                    // Each success sets a fresh adapter and layout manager over
                                    // the same items list, so the click listener has to be
                                    // attached again.
                                    adapter = new AdapterAepsHistory(getActivity(), items);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    recyclerView.setAdapter(adapter);
                                    adapter.setOnItemClickListener(itemClickListener);
                                } else if (response.getMESSAGE().equalsIgnoreCase("Token expire")) logOut();
                            }
                        })
        );
    }


    /**
     * Clears the stored session and opens login. NEW_TASK with CLEAR_TASK empties the task, so
     * pressing back cannot return here.
     */
    void logOut() {

        UserData.logOut(getContext());
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();

    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.z_fragment_recycle_view_history, container, false);

        //bindingViews
        viewParent = view.findViewById(R.id.viewParent);
        apiService = ApiClient.getClient(getContext()).create(ApiService.class);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        // INVISIBLE keeps the bar's space in the layout. The error callbacks later set it to GONE.
        progressBar.setVisibility(View.INVISIBLE);
        scrollView = view.findViewById(R.id.scroll_view);

        // An adapter over the still-empty list is attached at once, and loadHistory replaces it
        // when data arrives.
        adapter = new AdapterAepsHistory(getActivity(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        SwipeRefreshLayout swipeLayout = view.findViewById(R.id.lytSwipe);
        swipeLayout.setOnRefreshListener(() -> {
            items.clear();
            loadHistory();
            // The swipe spinner stops at once, and the wait dialog opened by loadHistory shows the
            // load instead.
            swipeLayout.setRefreshing(false);
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // pull-to-refresh only while the list is scrolled to the top
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // findFirstCompletelyVisibleItemPosition returns 0 only when the first row is
                // fully shown. A null manager also disables refresh.
                boolean enable = manager != null && manager.findFirstCompletelyVisibleItemPosition() == 0;
                swipeLayout.setEnabled(enable);
            }
        });

        // Runs after viewParent and the list are bound, because the offline path writes to
        // viewParent and the reply writes to recyclerView.
        loadHistory();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // super.onRetry runs first, and then the list is rebuilt from empty.
        items.clear();
        loadHistory();
    }

    @Override
    public void onDestroy() {
        // Drops any pending history or payout request so its callbacks stop after destruction.
        disposable.clear();
        super.onDestroy();
    }
}
