/*
 * Shows the user's fund request history as a paged list fetched from the server, ten rows per
 * request. loadHistory sends token, limit and page, parses the reply into RechargeHistory, then
 * either replaces the list for page 0 or appends to it, rebuilds the adapter and switches the page
 * state between empty and content. The page field is shared by the scroll listener, which advances
 * it on reaching the bottom, and the pull-to-refresh handler, which resets it to 0.
 * Pull-to-refresh is enabled only while the first row is fully visible.
 */
package com.velvevia.money.fragments.retailers;

import android.app.Dialog;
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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvevia.money.R;
import com.velvevia.money.adapters.AdapterFundRequest;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.fragments.NewBaseFragment;
import com.velvevia.money.models.RechargeHistory;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.Page;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class FundRequestStatus extends  NewBaseFragment {

    ApiService apiService;

    //widgets
    RecyclerView historyList;
    ProgressBar progressBar;
    NestedScrollView scrollView;
    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Rows requested per call, sent as the limit parameter.
     */
    private int limit =10;
    /**
     * Index of the last page requested by scrolling; 0 is the first page.
     */
    private int page=0;
    /**
     * Collects rows across pages; each load hands the whole list to a new adapter.
     */
    ArrayList<RechargeHistory.DATum> requests = new ArrayList<>();


    /**
     * The page tested in the callback is this parameter as captured at call time, not the field,
     * so a reply for page 0 clears the list even if the field has since moved on. A wait dialog
     * covers the screen until either callback dismisses it, and both callbacks also hide the
     * bottom progress bar.
     */
    void loadHistory(int page, int limit) {
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("limit", String.valueOf(limit));
        map.put("page", String.valueOf(page));
        disposable.add(apiService.fundRequest(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<JsonObject>() {

            @Override
            public void onSuccess(@NonNull JsonObject jsonObject) {
                MyDialog.exit(dialog);
                progressBar.setVisibility(View.GONE);
                // The rows come in the keys of RechargeHistory, which AdapterFundRequest shows.
                RechargeHistory history = new Gson().fromJson(jsonObject, RechargeHistory.class);
                if (history.getERRORCODE() == 0) {
                    // Page 0 replaces the list and later pages append: with 25 rows loaded, a
                    // refresh that returns 10 rows leaves 10.
                    if (page == 0) requests.clear();
                    requests.addAll(history.getDATA());
                    historyList.setLayoutManager(new LinearLayoutManager(getActivity()));
                    historyList.setAdapter(new AdapterFundRequest(getActivity(), requests));
                    // No rows after the load shows the empty state; any rows switch back to
                    // content.
                    Page.setPageContent(viewParent, requests.isEmpty() ? Page.STATE_EMPTY : Page.STATE_CONTENT);
                } else {
                    MyDialog.errorDialog(getActivity(), history.getMESSAGE());
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                MyDialog.exit(dialog);
                progressBar.setVisibility(View.GONE);
                MyDialog.errorDialog(getActivity(), e.getMessage());
            }
        }));
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        loadHistory(0,limit);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.z_fragment_recycle_view_history, container, false);
        apiService = ApiClient.getClient(getContext()).create(ApiService.class);

        viewParent = rootView.findViewById(R.id.viewParent);
        apiService = ApiClient.getClient(getContext()).create(ApiService.class);
        historyList = rootView.findViewById(R.id.recyclerView);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        scrollView=rootView.findViewById(R.id.scroll_view);
        SwipeRefreshLayout swipeRefreshLayout=rootView.findViewById(R.id.lytSwipe);
        // Resets the page counter and reloads page 0; the refresh spinner is stopped at once
        // without waiting for the reply, while the wait dialog shows during the load.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            page = 0;
            loadHistory(0, limit);
            swipeRefreshLayout.setRefreshing(false);
        });
        loadHistory(0,limit);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when scrolled exactly to the bottom, which is the content height
                // minus the viewport height: with 2400 and 1600 that is 800, so scrollY 800 loads
                // the next page.
                if (scrollY == (view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight())) {
                    page++;
                    progressBar.setVisibility(View.VISIBLE);
                    loadHistory(page,limit);
                }
            }
        });

        historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                boolean enable = false;
                // Pull-to-refresh is allowed only when row 0 is completely visible, so a downward
                // swipe anywhere else scrolls the list instead of refreshing it.
                if (llm != null && llm.findFirstCompletelyVisibleItemPosition() == 0) {
                    enable=true;
                }
                else
                    enable=false;

                swipeRefreshLayout.setEnabled(enable);
            }
        });
        loadHistory(0,limit);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Disposes pending history requests so their callbacks do not touch views after the
        // fragment is destroyed.
        disposable.clear();
        super.onDestroy();
    }

}
