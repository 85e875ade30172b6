/*
 * Polls a message-list endpoint for one conversation and publishes newly seen messages on the
 * EventBus. A START intent stores the oid and fires a request at once. Results come back as
 * main-thread EventBus events, and each handler ignores events posted by other classes. A
 * successful non-empty reply, a status-2 request event or a no-network event queues the next poll
 * 5 s later on mHandler, so polling goes on only while those events keep arriving.
 */
package com.rennevan.visit.im;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import common.http.api.config.ApiUrls;

import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.MessageArrivalEvent;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.HttpExecutor;
import com.rennevan.visit.http.NoNetworkEvent;
import com.rennevan.visit.http.RequestStatusEvent;
import com.rennevan.visit.http.responseBean.MessageListResponseBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IMService extends Service {

    private static int LOCAL_POLLING_INTERVAL = 20;
    private int pollingInterval = 5;
    private String oid;

    public HttpExecutor mHttpExecutor;

    private Handler mHandler = new Handler();
    public int currentRequestId;
    private Object obj = new Object();
    private List<MMessage> mLatestLoadMessages = new ArrayList<MMessage>();
    private String mUserId;

    @Override
    public void onCreate() {
        super.onCreate();
        mHttpExecutor = VisitApp.getInstance().httpExecutor;
        mUserId = VisitApp.getCurrentUser().getUid();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops any queued poll so the runnable cannot fire after the service is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts can deliver a null intent, so it is checked before reading the
        // action.
        if (intent != null) {
            String action = intent.getAction();
            if ("COM.PHOTO_ME.MOBILE.ANDROID.IM.START".equals(action)) {
                // Cancels a queued poll before firing a new one, so two polling loops do not run
                // side by side.
                mHandler.removeCallbacks(runnable);
                oid = intent.getStringExtra("oid");
                postMessagePollingRequest();
            }
            if ("COM.PHOTO_ME.MOBILE.ANDROID.IM.SEND".equals(action)) {
                MMessage msg = (MMessage) intent.getSerializableExtra("message");
                if (msg != null) {
                    // Adding a locally sent message raises the id threshold, so the next poll does
                    // not announce it as new.
                    mLatestLoadMessages.add(msg);
                }
            }
        }
        return START_STICKY;
    }


    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            postMessagePollingRequest();
        }
    };

    private void postMessagePollingRequest() {
        ConfigOption configOption = new ConfigOption();
        configOption.showErrorTip = false;
        mHttpExecutor.executeGetRequest(
                ApiUrls.MESSAGE_LIST_URL + "?oid="+oid+"&start=0&size=100",
                MessageListResponseBean.class, this, configOption);
    }

    private synchronized void postNextPollingRequest() {
        mHandler.postDelayed(runnable, 5000L);
    }

    public void onEventMainThread(RequestStatusEvent event) {
        if (event.requestParams.posterClass != IMService.class) {
            return;
        }
        switch (event.requestStatus) {
            // Only status 2 queues another poll; 0 and 1 are ignored.
            case 0:
                break;
            case 1:
                break;
            case 2:
                postNextPollingRequest();
                break;
        }

    }

    public void onEventMainThread(MessageListResponseBean response) {
        if (response == null) return;
        if (response.requestParams.posterClass != IMService.class) {
            return;
        }

        // A non-zero status or empty data returns without queuing the next poll here.
        if (response.status != 0) {
            return;
        }

        List<MMessage> messages = response.data;
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Starting at -1 makes every message new on the first poll, when the previous batch is
        // empty. Example: previous ids 7 and 9 give 9, and a reply with ids 12, 11, 9 yields 12
        // and 11.
        int idDelta = -1;

        for (MMessage msg : mLatestLoadMessages) {
            if (msg.id > idDelta) {
                idDelta = msg.id;
            }
        }

        List<MMessage> newMessages = new ArrayList<MMessage>();

        for (MMessage msg : response.data) {
            if (msg.id > idDelta) {
                if (msg.msgtype == 1) {
                    msg.status = 2;// 设置为已读状态
                }
                newMessages.add(msg);
            }
        }
        // The whole reply becomes the next baseline and replaces any sent messages added locally.
        mLatestLoadMessages = response.data;

        if (!newMessages.isEmpty()) {
            // Reverses the collected order, so 12, 11 is posted as 11, 12.
            Collections.reverse(newMessages);
            MessageArrivalEvent messageArrivalEvent = new MessageArrivalEvent();
            messageArrivalEvent.messages = newMessages;
            EventBus.getDefault().post(messageArrivalEvent);
        }
        postNextPollingRequest();

    }

    public void onEventMainThread(NoNetworkEvent event) {
        if (event.requestParams.posterClass != IMService.class) {
            return;
        }
        postNextPollingRequest();
    }
}
