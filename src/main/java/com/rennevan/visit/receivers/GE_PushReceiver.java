/*
 * Receives push broadcasts whose int "action" extra selects one of two paths. In the payload path,
 * the bytes are parsed as JSON, and a bean whose type is "notification" is shown as a system
 * notification that opens the main activity with a "from_push" flag. In the client id path, the id
 * is uploaded only when it is non-blank, differs from the stored one and a user is logged in.
 * onReceive stores the context and notification manager in fields that showNotification reads, so
 * showNotification only works after onReceive has set them.
 */
package com.rennevan.visit.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import common.http.api.config.ApiUrls;
import app.prefs.ClientIdStore;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.PushDataBean;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.requestBean.CIDUpdateRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.util.JsonUtils;
import com.rennevan.visit.util.CommonUtils;

//个推接收message的广播接口
public class GE_PushReceiver extends BroadcastReceiver {
    /**
     * Holds the context of the most recent onReceive call; showNotification uses it for resources,
     * strings and the builder.
     */
    private Context context;
    private NotificationManager notificationManager;

    /**
     * Returns without effect when the bean or its data is null; otherwise builds one notification
     * and posts it.
     */
    private void showNotification(PushDataBean pushBean) {
        if (pushBean == null || pushBean.data == null) {
            return;
        }
        // NEW_TASK is needed to start an activity from outside one, and CLEAR_TOP drops any
        // activities above an existing instance; BaseActivity reads "from_push" into
        // fromNotification.
        Intent intent = new Intent("com.lannevo.zyzk.ui.ZyzkMainActivity");
        intent.putExtra("from_push", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        PushDataBean.PushData data = pushBean.data;
        String title = data.title;
        String content = data.content;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // 下拉后消息图标
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.logo));
        // 小图标
        builder.setSmallIcon(R.drawable.logo);
        // 下拉的标题
        builder.setContentTitle(CommonUtils.isBlankString(title) ? context.getString(R.string.app_name) : title);
        // 下拉的内容
        builder.setContentText(content);
        // 发送的时间
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(1);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are replaced by the newest intent.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT));
        Notification notification = builder.build();
        // Assigning the field replaces the flags set by build() with auto-cancel alone, so a tap
        // both opens the activity and removes the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // 显示通知
        notificationManager.cancel(1);
        // Both calls use the fixed id 1, so each new push replaces the previous notification and
        // at most one is shown.
        notificationManager.notify(1, notification);

    }

    /**
     * 接收个推消息的接口
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored before the bundle check so showNotification can use them.
        this.context = context;
        Bundle bundle = intent.getExtras();

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (bundle == null) {
            return;
        }
        // A missing "action" key reads as 0 and falls to the default branch.
        switch (bundle.getInt("action")) {
            // 获取透传数据
            case 10001:

                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    try {
                        // The bytes are decoded with the platform default charset.
                        String data = new String(payload);
                        Log.d("getui", "data = " + data);
                        // Any exception thrown while parsing, reading type or showing the
                        // notification ends in the catch below, and the message is dropped.
                        PushDataBean pushBean = JsonUtils.parsePushData(data);
                        if ("notification".equals(pushBean.type)) {
                            showNotification(pushBean);
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            case 10002:
                // 将此id传给服务器
                // 获取cid
                String cid = bundle.getString("clientid");
                Log.d("getui", "cid = " + cid);
                if (CommonUtils.isBlankString(cid)) return;

                // An id equal to the stored one needs no upload, so the method returns.
                if (ClientIdStore.getInstance(context).getClientId().equals(cid)) {
                    return;
                }
                // The new id is kept in VisitApp.token before the upload is attempted.
                VisitApp.token = cid;
                uploadCid(VisitApp.token);
                break;
            default:
                break;
        }
    }

    /**
     * Sends nothing when no user is logged in; otherwise posts the user's uid and the cid to
     * UPDATE_CID with error tips off.
     */
    private void uploadCid(String cid) {
        if (VisitApp.getCurrentUser() == null) {
            return;
        }
        CIDUpdateRequestBean cidUpdateRequestBean = new CIDUpdateRequestBean();
        cidUpdateRequestBean.uid = VisitApp.getCurrentUser().getUid();
        cidUpdateRequestBean.cid = cid;
        ConfigOption option = new ConfigOption();
        option.showErrorTip = false;
        VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.UPDATE_CID, cidUpdateRequestBean, NewBaseResponseBean.class, this, option);
    }
}
