/*
 * Runs as a started Android service. On each start it loads the stored profile through DBHandler,
 * sends the profile token to the session endpoint on a background thread, and broadcasts the
 * MESSAGE text of the reply within the app. On Android O and later, onCreate also registers a
 * notification channel and moves the service to the foreground before any start command arrives.
 * The static broadcast helper reaches LocalBroadcastManager through the static appContext, which
 * onCreate sets. The framework always calls onCreate before onStartCommand, so that context is
 * ready in time.
 */
package com.velvevia.money.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.models.ProfileModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SessionService extends Service{

    /**
     * These six fields are refilled from the profile on every start. Only userToken goes into the
     * request; the other five are only kept on the instance.
     */
    public String userToken;
    public String userId;
    public String userType;
    public String userName;
    public String userMobile;
    public String userSession;
    /**
     * Static because sendMessageToActivity is static. It holds the application context rather than
     * the service itself.
     */
    static Context appContext;

    /**
     * Every call to onStartCommand adds one subscription here.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        String id = "my_channel_01";
        // The user-visible name of the channel.
        CharSequence name = "DemoApp";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Notification channels exist only from API 26. Below that, this block is skipped and the
        // service runs as an ordinary started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.
                    NOTIFICATION_SERVICE);

            mNotificationManager.createNotificationChannel(mChannel);
            // A notification without a small icon is rejected by startForeground.
            Notification notification = new NotificationCompat.Builder(this, id)
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .setContentTitle("")
                    .setContentText("").build();

            // The notification id must be nonzero. Any later update to this notification would use
            // the same id, 1.
            startForeground(1, notification);

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DBHandler dbHandler = new DBHandler(this);
        ProfileModel profile = dbHandler.getAllData();
        userType = profile.getUserType();
        userId = profile.getUserId();
        userToken = profile.getToken();
        userName = profile.getUserName();
        userMobile = profile.getMobile();
        userSession = profile.getMobile_session_key();
        ApiService apiService = ApiClient.getClient(getApplicationContext()).create(ApiService.class);
        Map<String, String> data = new HashMap<>();
        // With no token the map stays empty, and the request is still sent without a token field.
        if (userToken != null) {
            data.put("token", userToken);
        }
        disposable.add(apiService.session(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                    @Override
                    public void onError(Throwable throwable) {
                    }
                    @Override
                    public void onSuccess(JsonObject jsonResponse) {
                        sendMessageToActivity(jsonResponse.get("MESSAGE").getAsString());
                    }
                })
        );
        // If the system kills the process, the service is not recreated until something starts it
        // again.
        return START_NOT_STICKY;
    }

    private static void sendMessageToActivity(String msg) {
        Intent intent = new Intent("Session");
        // Receivers registered for action "Session" find the server's MESSAGE text under the extra
        // key ERROR_CODE.
        intent.putExtra("ERROR_CODE", msg);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }
}
