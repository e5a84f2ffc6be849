/*
 * Lists the user's disputes. loadDisputes shows a wait dialog and sends the token and user id with
 * a DisputeListCallback that points back at this fragment. The callback closes the dialog and
 * calls processDisputeList, which fills the list or shows the empty page. The first load runs from
 * createView, and swipe refresh and retry each send the same request again.
 */
package com.velvevia.money.fragments.retailers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvevia.money.R;
import com.velvevia.money.adapters.AdapterMyDispute;
import com.velvevia.money.api.Api;
import com.velvevia.money.fragments.NewBaseFragment;
import com.velvevia.money.models.Dispute;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.Page;

import java.util.HashMap;

public class MyDisputeFragment extends NewBaseFragment {

    RecyclerView disputeList;

    final void processDisputeList(Dispute dispute) {
        // Content is shown only when status is 1 and the item list has at least one entry. A
        // different status, a null list or an empty list all give the empty page.
        if(dispute.getStatus() == 1 && dispute.getItem() != null && dispute.getItem().size() > 0) {
            // This is a one-column grid, and each load binds a new adapter over the latest reply.
            disputeList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            disputeList.setHasFixedSize(true);
            disputeList.setNestedScrollingEnabled(false);
            AdapterMyDispute disputeAdapter = new AdapterMyDispute(getActivity(), dispute.getItem());
            disputeList.setAdapter(disputeAdapter);
            disputeAdapter.setOnItemClickListener((view, item, position) -> {

            });
            Page.setPageContent(viewParent, Page.STATE_CONTENT);
        } else {
            Page.setPageContent(viewParent, Page.STATE_EMPTY);
        }
    }

    /**
     * Asks for the user's disputes; DisputeListCallback closes the wait dialog and hands the reply
     * to processDisputeList.
     */
    void loadDisputes() {
        DisputeListCallback callback = new DisputeListCallback();
        callback.fragment = this;
        // Both callback fields are set before the call is enqueued, since the callback uses them
        // without a null check.
        callback.dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(callback.dialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_token", token);
        params.put("agent_id", userId);
        Api.getService().getDisputeList(params).enqueue(callback);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_fragment_recycle_view_history, container, false);
        viewParent = view.findViewById(R.id.viewParent);
        disputeList = view.findViewById(R.id.recyclerView);

        SwipeRefreshLayout swipeRefresh = view.findViewById(R.id.lytSwipe);
        // Refresh sends a new request and stops the refresh indicator at once; the wait dialog
        // shows progress instead.
        swipeRefresh.setOnRefreshListener(() -> {
            loadDisputes();
            swipeRefresh.setRefreshing(false);
        });

        disputeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                boolean enable = manager != null && manager.findFirstCompletelyVisibleItemPosition() == 0;
                swipeRefresh.setEnabled(enable);
            }
        });

        // The empty state stays until a reply with items switches the page to content.
        Page.setPageContent(viewParent, Page.STATE_EMPTY);
        loadDisputes();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        loadDisputes();
    }
}
