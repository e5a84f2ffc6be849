/*
 * Shows the agent's micro ATM transaction history in a RecyclerView that loads more pages as the
 * user scrolls. loadFirstPage runs once from createView behind a wait dialog; later pages come
 * from loadNextPage, which onLoadMore schedules one second after raising currentPage. Both send
 * the token, userId and currentPage as offset through Retrofit, and both compare currentPage with
 * the page number in the reply to choose between adding a loading footer and marking the list
 * finished. isLoading and isLastPage reach the scroll listener through its overrides. With no
 * network connection either load switches to the no-internet state and sends nothing.
 */
package com.velvevia.money.fragments.retailers;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvevia.money.R;
import com.velvevia.money.adapters.PaginationAdapter;
import com.velvevia.money.api.Api;
import com.velvevia.money.fragments.NewBaseFragment;
import com.velvevia.money.models.MicroATMHistory;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;
import com.velvevia.money.utils.Page;
import com.velvevia.money.utils.PaginationScrollListener;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MiniATMTransaction extends NewBaseFragment implements View.OnClickListener {
    /**
     * Offset of the first request; currentPage starts here.
     */
    private static final int PAGE_START = 0;
    PaginationAdapter adapter;
    LinearLayoutManager layoutManager;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Reported to the scroll listener as the total page count.
     */
    private int TOTAL_PAGES = 5;
    /**
     * Sent as offset; raised by one in onLoadMore before each next-page request and not reset
     * anywhere in this class.
     */
    private int currentPage = PAGE_START;

    RecyclerView recyclerView;
    ProgressBar progressBar;
    private final Handler handler = new Handler();

    /**
     * Callers check that the response succeeded and has a body before calling this.
     */
    private List<MicroATMHistory.Datum> fetchResults(Response<MicroATMHistory> response) {
        return response.body().getData();
    }

    private void loadFirstPage() {
        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, Page.STATE_NO_INTERNET);
            return;
        }
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", token);
        map.put("agent_id", userId);
        map.put("offset", String.valueOf(currentPage));
        // the session token is kept out of the log
        Log.e("sss", "agent_id=" + userId + ", offset=" + currentPage);

        Api.getService().getMicroATMHistory(map).enqueue(new Callback<MicroATMHistory>() {
            @Override
            public void onResponse(@NonNull Call<MicroATMHistory> call, @NonNull Response<MicroATMHistory> response) {
                MyDialog.exit(dialog);
                // An unsuccessful HTTP status or an empty body only dismisses the dialog.
                if (response.isSuccessful() && response.body() != null) {

                    // A status of 0 (no transactions) shows the empty page.
                    if (response.body().getStatus() != 0) {
                        adapter.addAll(fetchResults(response));
                        progressBar.setVisibility(View.GONE);
                        // A footer is added while currentPage has not passed the reply's page
                        // number: with page 2 reported, offset 0 adds a footer, and the list is
                        // marked last only when the reported page is below currentPage.
                        if (currentPage <= response.body().getPage()) {
                            adapter.addLoadingFooter();
                        }
                        else isLastPage = true;
                    } else Page.setPageContent(viewParent, Page.STATE_EMPTY);
                }
            }

            @Override
            public void onFailure(@NonNull Call<MicroATMHistory> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
            }
        });

    }

    /**
     * Unlike loadFirstPage this shows no wait dialog; the loading footer at the end of the list
     * stands in for it.
     */
    private void loadNextPage() {
        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, Page.STATE_NO_INTERNET);

            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", token);
        map.put("agent_id", userId);
        map.put("offset", String.valueOf(currentPage));

        Api.getService().getMicroATMHistory(map).enqueue(new Callback<MicroATMHistory>() {
            @Override
            public void onResponse(@NonNull Call<MicroATMHistory> call, @NonNull Response<MicroATMHistory> response) {
                if (response.isSuccessful() && response.body() != null) {

                    if (response.body().getStatus() != 0) {
                        // The old footer is removed before the new rows are added so it does not
                        // end up between them, then re-added below them if more pages remain.
                        adapter.removeLoadingFooter();
                        isLoading = false;
                        adapter.addAll(fetchResults(response));
                        // Here the list ends when currentPage equals the reply's page: with page 2
                        // reported, offset 1 re-adds the footer and offset 2 sets isLastPage,
                        // which the scroll listener reads through isLastPage().
                        if (currentPage != response.body().getPage()) adapter.addLoadingFooter();
                        else {
                            isLastPage = true;
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<MicroATMHistory> call, @NonNull Throwable t) {
                MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recycler_mini, container, false);
        viewParent = root.findViewById(R.id.viewParent);
        recyclerView = root.findViewById(R.id.main_recycler);
        progressBar = root.findViewById(R.id.main_progress);
        // The adapter must exist before the scroll listener and loadFirstPage, both of which use
        // it.
        adapter = new PaginationAdapter(getActivity());
        progressBar.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);
        // onLoadMore sets isLoading first, so the listener sees a load in progress until
        // loadNextPage receives a reply with a non-zero status.
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void onLoadMore() {
                isLoading = true;
                currentPage += 1;
                // handler is bound to the main thread. loadNextPage runs 1000 ms later, unless the
                // fragment is destroyed first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 1000);
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        loadFirstPage();

        return root;
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending runnable on this handler, including a queued
        // loadNextPage.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
