/*
 * Shows the money transfer history as a paged list that grows as the user scrolls. loadHistory
 * sends the token, page, stored mobile number and limit through ApiService, and on success it
 * appends the returned rows to the shared transfers list that the adapter displays. Scrolling the
 * NestedScrollView to its bottom asks for the next page, while swipe refresh and retry clear the
 * list and restart from page 0. An expired token logs the user out, and pending requests are
 * disposed when the fragment is destroyed.
 */
package com.velvevia.money.fragments.retailers;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.velvevia.money.R;
import com.velvevia.money.activity.LoginActivity;
import com.velvevia.money.activity.retailers.MoneyTransferInfoActivity;
import com.velvevia.money.adapters.AdapterMoneyHistory;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.fragments.NewBaseFragment;
import com.velvevia.money.models.MoneyHistory;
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

public class MoneyTransferHistoryFragment extends NewBaseFragment {

    ApiService apiService;
    AdapterMoneyHistory adapter;
    RecyclerView historyList;
    ProgressBar progressBar;
    /**
     * Holds every pending history request so onDestroy can dispose them together.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    NestedScrollView scrollView;
    /**
     * Page size sent with every request; page is the index sent with it, starting at 0 and raised
     * by one each time the scroll view reaches its bottom.
     */
    private int limit = 10;
    private int page = 0;

    /**
     * Rows from all pages loaded so far, in arrival order. It must be cleared before reloading
     * from page 0, or rows would appear twice.
     */
    ArrayList<MoneyHistory.DATum> transfers = new ArrayList<>();

    /**
     * The CLEAR_TASK flag drops the existing back stack so Back cannot return here, and the
     * current activity is finished as well.
     */
    void redirectToLogin() {
        UserData.logOut(getActivity());
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    // LOAD TRANSFER HISTORY
    void loadHistory(int page, int limit) {
        // Without a connection no request is made, and the page counter is left unchanged.
        if(!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, Page.STATE_NO_INTERNET);
         return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("page", String.valueOf(page));
        params.put("mobile",UserData.getDmtUserMobile(getActivity()));
        params.put("limit", String.valueOf(limit));

        // The request runs on the io scheduler and its result arrives on the main thread, because
        // the observer updates views.
        disposable.add(
                apiService.getDmtTransferLog(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<MoneyHistory>() {
                            @Override
                            public void onError(Throwable e) {
                                progressBar.setVisibility(View.GONE);
                                Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "Something Went wrong", Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }

                            @Override
                            public void onSuccess(MoneyHistory moneyHistory) {
                                // ERRORCODE 0 means rows came back. They are appended, and a new
                                // adapter is bound to the whole accumulated list, so earlier pages
                                // stay on screen.
                                if(moneyHistory.getERRORCODE() == 0)
                                {
                                    progressBar.setVisibility(View.GONE);
                                    Page.setPageContent(viewParent, Page.STATE_CONTENT);
                                    transfers.addAll(moneyHistory.getDATA());
                                    adapter = new AdapterMoneyHistory(getActivity(), transfers);
                                    historyList.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    historyList.setAdapter(adapter);

                                    adapter.setOnItemClickListener((view, transfer, position) -> {
                                        Intent intent = new Intent(getActivity(), MoneyTransferInfoActivity.class);
                                        intent.putExtra("transfer", transfer);
                                        startActivity(intent);
                                    });
                                }
                                else {
                                    // Any other code is either an expired session, matched by
                                    // message ignoring case, which logs the user out, or is
                                    // treated as the end of the history and reported with a
                                    // snackbar.
                                    if(moneyHistory.getMESSAGE().equalsIgnoreCase("Token Expire")) {
                                        redirectToLogin();
                                    }
                                    else {
                                        progressBar.setVisibility(View.GONE);
                                        // SHOW SNACKBAR
                                        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "No More Transaction", Snackbar.LENGTH_LONG);
                                        snackbar.show();
                                        // END SNACKBAR
                                    }
                                }
                            }
                        })
        );
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_fragment_recycle_view_history, container, false);
        viewParent = view.findViewById(R.id.viewParent);
        apiService = ApiClient.getClient(getContext()).create(ApiService.class);
        historyList = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        // The spinner starts hidden and is only shown for later pages requested from the scroll
        // listener.
        progressBar.setVisibility(View.INVISIBLE);

        // SWIPE REFRESH
        SwipeRefreshLayout swipeRefresh = view.findViewById(R.id.lytSwipe);
        // The list is emptied and page reset to 0 before the first page is requested. The refresh
        // indicator stops at once, not when the reply arrives.
        swipeRefresh.setOnRefreshListener(() -> {
            transfers.clear();
            page = 0;
            loadHistory(0, limit);
            swipeRefresh.setRefreshing(false);
        });
        // END SWIPE REFRESH

        // LOAD HISTORY
        scrollView = view.findViewById(R.id.scroll_view);
        // An empty adapter is bound up front so the list is ready before the first page arrives.
        adapter = new AdapterMoneyHistory(getActivity(), transfers);
        historyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        historyList.setAdapter(adapter);
        transfers.clear();
        loadHistory(0, limit);

        // LOAD MORE HISTORY
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // True only at the bottom, when the offset equals content height minus viewport
                // height; for 2000 px of content in an 800 px view, that is scrollY 1200.
                if( scrollY == ( v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() ) ) {
                    // The index is raised before the request, so the next bottom-of-scroll asks
                    // for the page after this one.
                    ++page;
                    progressBar.setVisibility(View.VISIBLE);
                    loadHistory(page, limit);
                }
            }
        });
        // END LOAD MORE HISTORY

        // ENABLE SWIPE REFRESH ONLY WHEN THE LIST IS SCROLLED TO THE TOP
        historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Enabled only while the first row is fully visible, so a downward swipe mid-list
                // scrolls instead of refreshing.
                boolean enable = manager != null && manager.findFirstCompletelyVisibleItemPosition() == 0;
                swipeRefresh.setEnabled(enable);
            }
        });
        return view;
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // This is the same reset as swipe refresh.
        transfers.clear();
        page = 0;
        loadHistory(0, limit);
    }

    @Override
    public void onDestroy() {
        // Disposing pending requests keeps callbacks from touching this fragment's views after
        // destruction.
        disposable.clear();
        super.onDestroy();
    }
}
