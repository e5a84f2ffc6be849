/*
 * Shows the signed-in user's profile and links to account pages. Creating the view binds the
 * widgets, builds the API service and starts loadProfile, whose reply fills the text views through
 * processProfile on the main thread. Click handlers go through openPage to profile editing or the
 * shared access-change screen, or through logOut back to login. Every request joins one
 * CompositeDisposable that onDestroy clears.
 */
package com.velvevia.money.fragments.retailers;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvevia.money.R;
import com.velvevia.money.activity.ChangeAccessActivity;
import com.velvevia.money.activity.LoginActivity;
import com.velvevia.money.activity.retailers.ProfileUpdateActivity;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.fragments.NewBaseFragment;
import com.velvevia.money.models.Profile;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.UserData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class AccountFragment extends NewBaseFragment {

    ApiService apiService;
    private CompositeDisposable disposable = new CompositeDisposable();

    ImageView photoView;
    TextView nameView;
    TextView emailView;
    TextView mobileView;
    TextView balanceView;
    TextView aepsBalanceView;
    TextView atmBalanceView;

    private View init(View view) {

        //bindingViews
        photoView = view.findViewById(R.id.imgUserPhoto);
        nameView = view.findViewById(R.id.txtName);
        emailView = view.findViewById(R.id.txtEmailId);
        mobileView = view.findViewById(R.id.txtMobile);
        balanceView = view.findViewById(R.id.txtBalance);
        aepsBalanceView = view.findViewById(R.id.txtAepsBalance);
        atmBalanceView = view.findViewById(R.id.atm_balance);

        apiService = ApiClient.getClient(getContext()).create(ApiService.class);

        //click listener
        view.findViewById(R.id.latPersonalDetails).setOnClickListener(v -> openPage(0));
        // Indexes 1 to 3 all open the same access-change screen and differ only in the access_type
        // extra that openPage sets.
        view.findViewById(R.id.lytChangePass).setOnClickListener(v -> openPage(1));
        view.findViewById(R.id.lytChangePin).setOnClickListener(v -> openPage(2));
        view.findViewById(R.id.lytChangeMPin).setOnClickListener(v -> openPage(3));

        view.findViewById(R.id.lytRefer).setOnClickListener(v -> openPage(4));
        view.findViewById(R.id.lytLogOut).setOnClickListener(v -> logOut());

        // Runs last, so the views and apiService that the reply needs are already bound.
        loadProfile();

        return view;
    }

    /**
     * Copies name, email, mobile, wallet balance and AEPS balance from the reply's DATA into the
     * bound views. It is called only for a reply whose error code is 0.
     */
    private void processProfile(Profile profile) {

        Profile.DATA data = profile.getDATA();
        nameView.setText(data.getName());
        emailView.setText(data.getEmail());
        mobileView.setText(data.getMobile());
        balanceView.setText(data.getWalletBalance());
        aepsBalanceView.setText(data.getAepsBalance());

    }


    /**
     * Does nothing when the fragment is detached, because every step needs the host activity.
     * Otherwise it clears the stored session through UserData, opens login, finishes the current
     * activity and plays the slide animation.
     */
    void logOut() {
        if (getActivity() != null) {
            UserData.logOut(getActivity());
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // CLEAR_TOP removes activities above a login instance that is already in the task, if
            // there is one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Maps a page index to an Intent: 0 opens profile editing, and 1, 2 and 3 open the
     * access-change screen with access_type password, pin or mpin. For example, openPage(2) starts
     * it with access_type set to pin.
     */
    void openPage(int page) {
        Intent intent = null;
        switch (page) {
            case 0:
                intent = new Intent(getActivity(), ProfileUpdateActivity.class);
                break;

            case 1:
                intent = new Intent(getActivity(), ChangeAccessActivity.class);
                intent.putExtra("access_type", "password");
                break;
            case 2:
                intent = new Intent(getActivity(), ChangeAccessActivity.class);
                intent.putExtra("access_type", "pin");
                break;
                case 3:
                intent = new Intent(getActivity(), ChangeAccessActivity.class);
                intent.putExtra("access_type", "mpin");
                break;
        }
        // An index with no case leaves intent null, so nothing starts. A detached fragment is
        // skipped as well.
        if (intent != null && getActivity() != null) {
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    void loadProfile() {
        // Both callbacks dismiss this wait dialog, so it does not stay up after the request ends.
        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);

        HashMap<String, String> params = new HashMap<>();
        // token is the session value inherited from the base fragment, and it is the only
        // parameter sent.
        params.put("token", token);

        disposable.add(
                apiService.profile(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<Profile>() {
                            @Override
                            public void onError(Throwable e) {
                                MyDialog.exit(waitDialog);
                                MyDialog.errorDialog(getActivity(), e.getMessage());
                            }

                            @Override
                            public void onSuccess(Profile response) {
                                MyDialog.exit(waitDialog);
                                // An error code of 0 means success. Any other code shows the
                                // server's MESSAGE in an error dialog and leaves the views as they
                                // were.
                                if (response.getERRORCODE() == 0) {
                                    processProfile(response);
                                } else
                                    MyDialog.errorDialog(getActivity(), response.getMESSAGE());
                            }
                        })
        );


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater.inflate(R.layout.z_fragment_retailer_account, container, false));
    }

    @Override
    public void onDestroy() {
        // Disposes pending requests so their callbacks do not touch the views after destruction.
        disposable.clear();
        super.onDestroy();
    }
}
