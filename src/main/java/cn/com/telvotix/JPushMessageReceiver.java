/*
 * Receives JPush broadcasts, logs each one's extras to a file through FileUtil, and turns custom
 * messages into Android notifications. onReceive logs the registration ID and passes
 * custom-message bundles to processCustomMessage. processCustomMessage parses the extras JSON into
 * a JPushMessageBean and stores it on the GlobalVariable application object. It then picks a
 * notification layout and tap target from the content-type string. Most tap targets are two-intent
 * stacks from the getIntentsFor helpers: HomeActivity is restarted as the root of a fresh task,
 * with a detail screen on top of it. Some types also set red-dot flags on GlobalVariable or send
 * an in-process broadcast telling order screens to refresh.
 */
package cn.com.telvotix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViews;

import cn.com.telvotix.bargain.BargainOrderChatRoomActivity;
import cn.com.telvotix.beans.JPushMessageBean;
import cn.com.telvotix.choosecar.AskPriceDetailActivity;
import cn.com.telvotix.choosecar.MaintenanceOrderActivity;
import cn.com.telvotix.discuss.NewDiscussDetailActivity;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.more.MyAccountActivity;
import cn.com.telvotix.more.MyNoticeListActivity;
import cn.com.telvotix.special.CheapCarDetailActivity;
import cn.com.telvotix.special.SpecialCarDetailActivity;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.widget.HomeWebView;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

/**
 * 自定义接收器
 */
public class JPushMessageReceiver extends BroadcastReceiver {
    /**
     * Prefix written into every log line that goes through FileUtil.saveLog; it is not passed to
     * android.util.Log here.
     */
    private static final String TAG = "JPush";

    /**
     * Reassigned from the application object at the start of each processCustomMessage call, so
     * its value always comes from GlobalVariable.getNm() rather than being created by this
     * receiver.
     */
    private NotificationManager nm;
    /**
     * Used only to parse the EXTRA_EXTRA JSON string into a JPushMessageBean.
     */
    private Gson gson = new Gson();

    /**
     * onReceive always writes the full extras dump first, then dispatches on the action: the
     * registration ID is only logged, a custom message goes to processCustomMessage, and any other
     * action is only logged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // One bundle is read here and shared by the dump below and by whichever branch handles the
        // action.
        Bundle bundle = intent.getExtras();
        // The dump is logged before dispatch, so every action, including unhandled ones, leaves
        // its keys and values in the log.
        FileUtil.saveLog(TAG + "[MessageReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));


        // The registration ID is written to the log and nothing else; it is not stored or returned
        // from this receiver.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            FileUtil.saveLog(TAG + "[MessageReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // Only the message body is logged here; the whole bundle is passed on because
            // processCustomMessage reads the title, content type, extras and message ID itself.
            FileUtil.saveLog(TAG + "[MessageReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(context, bundle);

        } else {
            // Any action other than the two above ends here, after the dump.
            FileUtil.saveLog(TAG + "[MessageReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per key, each starting with a newline. The notification ID is read as an
        // int and the connection-change extra as a boolean, matching the types JPush stores them
        // as. Every other key is read with getString, which returns null for a value that is not a
        // String, so such entries print as "value:null".
        StringBuilder sb = new StringBuilder();
        // Line order follows the bundle's keySet, which is not a fixed order.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        // An empty bundle produces an empty string.
        return sb.toString();
    }

    // 根据消息类型生成通知
    private void processCustomMessage(Context context, Bundle bundle) {
        // The application context must be the GlobalVariable class for this cast to succeed; the
        // cast sits outside the try block below, so a failure here is not caught by it.
        nm = ((GlobalVariable) context.getApplicationContext()).getNm();
        //notification_id
        int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        //push_title
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        //push_message
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        // 自定义消息不会展示在通知栏，完全要开发者写代码去处理

        //message_type
        String message_type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
        //  extra
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        //  msg_id
        String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);

        // The raw extras JSON is logged before parsing, so a payload that fails to parse still
        // appears in the log.
        FileUtil.saveLog(extras);

        // Parsing, global storage and every branch run inside one try. Gson returns null for null
        // extras, and the first bean access then throws. A missing content_extra object throws
        // too. Any exception ends processing at the line that threw and is logged by the catch.
        try {
            // The bean is parsed from the extras JSON. The title, message text and content type
            // used below come straight from the bundle, not from the bean.
            JPushMessageBean bean = gson.fromJson(extras, JPushMessageBean.class);
            //send to global
            ((GlobalVariable) context.getApplicationContext()).setJPushData(bean);

            // 通知的默认提醒方式
            int defaults;
            // DEFAULT_ALL is sound, vibration and lights; without isDis_free() the message only
            // blinks the light.
            if (bean.isDis_free()) {
                defaults = Notification.DEFAULT_ALL;
            } else {
                defaults = Notification.DEFAULT_LIGHTS;
            }

            //报价
            if ("1".equals(message_type)) {
                // Types "1" and "2" share the price-chat stack from getIntentsForPrice, so a tap
                // opens the ask-price detail with the home tab beneath it. Request code 0 with
                // FLAG_CANCEL_CURRENT cancels an existing matching PendingIntent before creating
                // this one. A tap on an older notification that held it then launches nothing,
                // while the new one carries the current extras. Content types not matched by any
                // branch post no notification, but the bean has already been stored globally.
                PendingIntent pd = PendingIntent.getActivities(context,
                        0,
                        getIntentsForPrice(context, bean.getOpenid(), msgId),
                        PendingIntent.FLAG_CANCEL_CURRENT);

                // The custom layout replaces the standard notification view; all four text fields
                // come from content_extra, so that object must be present in the JSON.
                RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.jpush_message_view);
                contentView.setTextViewText(R.id.saler_name, bean.getContent_extra().getSales_name());
                contentView.setTextViewText(R.id.message_title, bean.getContent_extra().getTitle());
                contentView.setTextViewText(R.id.message_content, bean.getContent_extra().getContent());
                // The raw time value is passed through Util.getCreateTime before it is shown.
                contentView.setTextViewText(R.id.create_time, Util.getCreateTime(bean.getContent_extra().getTime()));

                //电话跳转
                Intent phoneIntent = new Intent(context, PhoneActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the phone screen start from the notification,
                // outside any activity of this app.
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The phone screen receives the salesperson ID and phone, user ID and model ID as
                // string extras under these exact keys.
                Bundle phoneExtras = new Bundle();
                phoneExtras.putString("saler_id", bean.getContent_extra().getSales_id());
                phoneExtras.putString("saler_phone", bean.getContent_extra().getPhone());
                phoneExtras.putString("user_id", bean.getContent_extra().getUser_id());
                phoneExtras.putString("model_id", bean.getContent_extra().getModel_id());
                phoneIntent.putExtras(phoneExtras);
                // This also uses request code 0 and FLAG_CANCEL_CURRENT. Its target is
                // PhoneActivity, not the content intent's activities, so the two PendingIntents do
                // not match or cancel each other.
                PendingIntent pendPhoneIntent = PendingIntent.getActivity(context, 0, phoneIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                // Only the phone_layout area of the custom view fires the phone intent; a tap
                // anywhere else on the notification fires pd.
                contentView.setOnClickPendingIntent(R.id.phone_layout, pendPhoneIntent);
                // setContent supplies the whole visible layout, which is why no title or text is
                // set. setAutoCancel removes the notification once its content intent is tapped.
                Notification notification = new NotificationCompat.Builder(context)
                        .setContent(contentView)
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentIntent(pd)
                        .setTicker("买车砍价助手新消息提示")
                        .setDefaults(defaults)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .build();
                // The ID comes from getInt on EXTRA_NOTIFICATION_ID, which is 0 when the key is
                // absent. A later message with the same ID replaces this notification, so messages
                // without the key all share ID 0.
                nm.notify(notifactionId, notification);

            } else if ("2".equals(message_type)) {
                // Type "2" is built exactly like type "1"; a change to the price layout or tap
                // target has to be made in both branches.
                PendingIntent pd = PendingIntent.getActivities(context,
                        0,
                        getIntentsForPrice(context, bean.getOpenid(), msgId),
                        PendingIntent.FLAG_CANCEL_CURRENT);

                // Uses the same custom view and field mapping as type "1".
                RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.jpush_message_view);
                contentView.setTextViewText(R.id.saler_name, bean.getContent_extra().getSales_name());
                contentView.setTextViewText(R.id.message_title, bean.getContent_extra().getTitle());
                contentView.setTextViewText(R.id.message_content, bean.getContent_extra().getContent());
                contentView.setTextViewText(R.id.create_time, Util.getCreateTime(bean.getContent_extra().getTime()));

                //电话跳转
                Intent phoneIntent = new Intent(context, PhoneActivity.class);
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle phoneExtras = new Bundle();
                phoneExtras.putString("saler_id", bean.getContent_extra().getSales_id());
                phoneExtras.putString("saler_phone", bean.getContent_extra().getPhone());
                phoneExtras.putString("user_id", bean.getContent_extra().getUser_id());
                phoneExtras.putString("model_id", bean.getContent_extra().getModel_id());
                phoneIntent.putExtras(phoneExtras);
                // The phone PendingIntent is created exactly as in type "1", so a newer one
                // cancels the earlier one's phone button.
                PendingIntent pendPhoneIntent = PendingIntent.getActivity(context, 0, phoneIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                contentView.setOnClickPendingIntent(R.id.phone_layout, pendPhoneIntent);
                Notification notification = new NotificationCompat.Builder(context)
                        .setContent(contentView)
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentIntent(pd)
                        .setTicker("买车砍价助手新消息提示")
                        .setDefaults(defaults)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .build();
                nm.notify(notifactionId, notification);

                //有新回复
            } else if ("3".equals(message_type)) {
                // Type "3" opens the notice list on top of home tab 1 and uses the standard
                // layout, taking its title and text from the bundle rather than the bean.
                PendingIntent pd = PendingIntent.getActivities(context,
                        0,
                        getIntentsForDiscuss(context, msgId),
                        PendingIntent.FLAG_CANCEL_CURRENT);

                // The large icon is decoded from the launcher resource each time a notification is
                // built.
                Notification notification = new NotificationCompat.Builder(context)
                        .setContentText(message)
                        .setContentTitle(title)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentIntent(pd)
                        .setTicker("买车砍价助手新消息提示")
                        .setDefaults(defaults)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .build();
                nm.notify(notifactionId, notification);

            } else if ("4".equals(message_type)) {
                // Type "4" uses the same price-chat stack as types "1" and "2" but the standard
                // title-and-text layout instead of the custom view.
                PendingIntent pd = PendingIntent.getActivities(context,
                        0,
                        getIntentsForPrice(context, bean.getOpenid(), msgId),
                        PendingIntent.FLAG_CANCEL_CURRENT);

                Notification notification = new NotificationCompat.Builder(context)
                        .setContentText(message)
                        .setContentTitle(title)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentIntent(pd)
                        .setTicker("买车砍价助手新消息提示")
                        .setDefaults(defaults)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .build();
                nm.notify(notifactionId, notification);

            } else if ("5".equals(message_type)) {
                // Types "5", "10", "11", "14" and "15" launch HomeActivity alone through
                // getActivity, with no detail screen above it. The index extra picks the home tab,
                // and couponFlag is added only for type "5".
                Intent it = new Intent(context, HomeActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("index", 2);
                it.putExtra("couponFlag", true);
                it.putExtra("jpush_msg_id", msgId);
                // Each of these single-intent PendingIntents targets HomeActivity with request
                // code 0 and no action or data. With FLAG_CANCEL_CURRENT, posting a new one
                // cancels the previous one, whose notification then opens nothing when tapped.
                PendingIntent pd = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_CANCEL_CURRENT);

                Notification notification = new NotificationCompat.Builder(context)
                        .setContentText(message)
                        .setContentTitle(title)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentIntent(pd)
                        .setTicker("买车砍价助手新消息提示")
                        .setDefaults(defaults)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .build();
                nm.notify(notifactionId, notification);

            } else if ("10".equals(message_type)) {
                // Type "10" is type "5" without the couponFlag extra: home tab 2 plus the message
                // ID.
                Intent it = new Intent(context, HomeActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("index", 2);
                it.putExtra("jpush_msg_id", msgId);
                PendingIntent pd = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_CANCEL_CURRENT);

                Notification notification = new NotificationCompat.Builder(context)
                        .setContentText(message)
                        .setContentTitle(title)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentIntent(pd)
                        .setTicker("买车砍价助手新消息提示")
                        .setDefaults(defaults)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .build();
                nm.notify(notifactionId, notification);

                //特价车有更新
            } else if ("11".equals(message_type)) {
                ((GlobalVariable) context.getApplicationContext()).setSpecial_red_flag(true);
                // The special-offer red flag was set on GlobalVariable just above, before the
                // notification is built, so it stays set even if a later step throws.
                Intent it = new Intent(context, HomeActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("index", 2);
                it.putExtra("jpush_msg_id", msgId);
                // Same home-tab-2 PendingIntent as type "10".
                PendingIntent pd = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_CANCEL_CURRENT);

                Notification notification = new NotificationCompat.Builder(context)
                        .setContentText(message)
                        .setContentTitle(title)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentIntent(pd)
                        .setTicker("买车砍价助手新消息提示")
                        .setDefaults(defaults)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .build();
                nm.notify(notifactionId, notification);

            } else if ("12".equals(message_type)) {
                // Type "12" opens the account screen on top of home tab 2.
                PendingIntent pd = PendingIntent.getActivities(context,
                        0,
                        getIntentsForAccount(context, msgId),
                        PendingIntent.FLAG_CANCEL_CURRENT);

                Notification notification = new NotificationCompat.Builder(context)
                        .setContentText(message)
                        .setContentTitle(title)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentIntent(pd)
                        .setTicker("买车砍价助手新消息提示")
                        .setDefaults(defaults)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .build();
                nm.notify(notifactionId, notification);
                //订单
            } else if ("13".equals(message_type) || "17".equals(message_type)) {
                // Types "13" and "17" share one branch; the bean's openid is passed as the order
                // ID of the bargain chat room.
                PendingIntent pd = PendingIntent.getActivities(context,
                        0,
                        getIntentsForBargainOrder(context, bean.getOpenid(), msgId),
                        PendingIntent.FLAG_CANCEL_CURRENT);

                Notification notification = new NotificationCompat.Builder(context)
                        .setContentText(message)
                        .setContentTitle(title)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentIntent(pd)
                        .setTicker("买车砍价助手新消息提示")
                        .setDefaults(defaults)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .build();
                nm.notify(notifactionId, notification);

                // After posting, a broadcast with no extras goes out through
                // LocalBroadcastManager. Only receivers in this process that are registered for
                // the action "refresh_bargain_order_status" get it.
                Intent it = new Intent("refresh_bargain_order_status");
                LocalBroadcastManager.getInstance(context).sendBroadcast(it);
            } else if ("14".equals(message_type)) {
                ((GlobalVariable) context.getApplicationContext()).setFeedback_red_flag(true);
                // The feedback red flag was set on GlobalVariable just above. Tapping opens home
                // tab 2 alone, and the same order-refresh broadcast as types "13" and "17" is sent
                // after posting.
                Intent it = new Intent(context, HomeActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("index", 2);
                it.putExtra("jpush_msg_id", msgId);
                PendingIntent pd = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_CANCEL_CURRENT);

                Notification notification = new NotificationCompat.Builder(context)
                        .setContentText(message)
                        .setContentTitle(title)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentIntent(pd)
                        .setTicker("买车砍价助手新消息提示")
                        .setDefaults(defaults)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .build();
                nm.notify(notifactionId, notification);

                Intent it2 = new Intent("refresh_bargain_order_status");
                // The broadcast is sent after nm.notify, so if posting throws, the refresh is
                // skipped along with it.
                LocalBroadcastManager.getInstance(context).sendBroadcast(it2);

            } else if ("15".equals(message_type)) {
                // Type "15" is the only single-intent branch that opens home tab 0.
                Intent it = new Intent(context, HomeActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("index", 0);
                it.putExtra("jpush_msg_id", msgId);
                PendingIntent pd = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_CANCEL_CURRENT);

                Notification notification = new NotificationCompat.Builder(context)
                        .setContentText(message)
                        .setContentTitle(title)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentIntent(pd)
                        .setTicker("买车砍价助手新消息提示")
                        .setDefaults(defaults)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .build();
                nm.notify(notifactionId, notification);

            } else if ("16".equals(message_type)) {
                // Type "16" opens the discussion detail for openid with home tab 1 beneath it; the
                // flow_type 3 case of type "18" uses the same helper with tab 0.
                PendingIntent pd = PendingIntent.getActivities(context,
                        0,
                        getIntentsForDiscussDetail(context, bean.getOpenid(), 1, msgId),
                        PendingIntent.FLAG_CANCEL_CURRENT);

                Notification notification = new NotificationCompat.Builder(context)
                        .setContentText(message)
                        .setContentTitle(title)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentIntent(pd)
                        .setTicker("买车砍价助手新消息提示")
                        .setDefaults(defaults)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .build();
                nm.notify(notifactionId, notification);
            } else if ("18".equalsIgnoreCase(message_type)) {
                // The intent stack stays null unless flow_type matches a case, and a null stack
                // selects the fallback below. For example, flow_type 2 opens the offer web page at
                // flow_url, while flow_type 7 opens only home tab 0. equalsIgnoreCase behaves like
                // equals here because the string holds only digits.
                Intent[] intents = null;
                switch (bean.getFlow_type()) {
                    case 1://评测内容
                        intents = getIntentsForReviewsDetail(context, bean.getFlow_url(), msgId);
                        break;
                    case 2://优惠
                        intents = getIntentsForFavourDetail(context, bean.getFlow_url(), msgId);
                        break;
                    case 3://讨论
                        intents = getIntentsForDiscussDetail(context, bean.getOpenid(), 0, msgId);
                        break;
                    case 4://特价车
                        intents = getIntentsForSpecialCarDetail(context, bean.getOpenid(), msgId);
                        break;
                    case 5:
                        // The cheap-car helper takes no message ID, so its home intent carries
                        // only the tab index.
                        intents = getIntentsForCheapCarDetail(context, bean.getOpenid());
                        break;
                    default:
                        break;
                }

                PendingIntent pd;
                // The fallback is a single HomeActivity intent on tab 0. It carries no
                // jpush_msg_id, unlike the stacks.
                if (intents != null) {
                    pd = PendingIntent.getActivities(context,
                            0,
                            intents,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                } else {
                    Intent it = new Intent(context, HomeActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("index", 0);
                    pd = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_CANCEL_CURRENT);
                }


                // All flow types share one standard-layout notification; only the tap target
                // differs.
                Notification notification = new NotificationCompat.Builder(context)
                        .setContentText(message)
                        .setContentTitle(title)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentIntent(pd)
                        .setTicker("买车砍价助手新消息提示")
                        .setDefaults(defaults)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .build();
                nm.notify(notifactionId, notification);
            } else if ("19".equalsIgnoreCase(message_type)) {
                // Type "19" opens the maintenance order for openid above home tab 2, and no
                // message ID is passed.
                PendingIntent pd = PendingIntent.getActivities(context,
                        0,
                        getIntentsForMaintainOrder(context, bean.getOpenid()),
                        PendingIntent.FLAG_CANCEL_CURRENT);

                Notification notification = new NotificationCompat.Builder(context)
                        .setContentText(message)
                        .setContentTitle(title)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentIntent(pd)
                        .setTicker("买车砍价助手新消息提示")
                        .setDefaults(defaults)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .build();
                nm.notify(notifactionId, notification);
            }

        } catch (Exception e) {
            // The log text mentions JSON, but any exception from the try lands here, including
            // null content fields and notification errors.
            FileUtil.saveLog(TAG + "Unexpected: extras is not a valid json" + e);
        }


    }

    //报价聊天
    private Intent[] getIntentsForPrice(Context context, String openId, String jpush_msg_id) {
        // Every stack helper has the same shape. Index 0 comes from makeRestartActivityTask, which
        // adds FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK, so HomeActivity becomes the
        // root of a fresh task. Index 1 is started on top of it, so Back from the detail screen
        // returns to the home screen. getActivities needs that new-task flag on the first intent.
        Intent[] intents = new Intent[2];

        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, HomeActivity.class));
        // Tab index 0 and the push message ID go to HomeActivity, which receives them when the
        // stack is launched.
        intents[0].putExtra("index", 0);
        intents[0].putExtra("jpush_msg_id", jpush_msg_id);

        intents[1] = new Intent(context, AskPriceDetailActivity.class);
        // The bean's openid is used as the ask-price record ID.
        intents[1].putExtra("ask_price_id", openId);

        return intents;
    }

    //有新回复
    private Intent[] getIntentsForDiscuss(Context context, String jpush_msg_id) {
        Intent[] intents = new Intent[2];

        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, HomeActivity.class));
        // Tab 1 sits beneath the notice list; the notice list itself gets no extras.
        intents[0].putExtra("index", 1);
        intents[0].putExtra("jpush_msg_id", jpush_msg_id);

        intents[1] = new Intent(context, MyNoticeListActivity.class);

        return intents;
    }

    //账户相关
    private Intent[] getIntentsForAccount(Context context, String jpush_msg_id) {
        Intent[] intents = new Intent[2];

        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, HomeActivity.class));
        // Tab 2 sits beneath the account screen.
        intents[0].putExtra("index", 2);
        intents[0].putExtra("jpush_msg_id", jpush_msg_id);

        intents[1] = new Intent(context, MyAccountActivity.class);
        return intents;
    }


    //讨论详情
    private Intent[] getIntentsForDiscussDetail(Context context, String openId, int homeIndex, String jpush_msg_id) {
        // homeIndex lets callers choose the tab under the discussion detail: type "16" passes 1
        // and flow_type 3 passes 0.
        Intent[] intents = new Intent[2];

        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, HomeActivity.class));
        intents[0].putExtra("index", homeIndex);
        intents[0].putExtra("jpush_msg_id", jpush_msg_id);

        intents[1] = new Intent(context, NewDiscussDetailActivity.class);
        // openid is passed as the discussion ID.
        intents[1].putExtra("discussion_id", openId);
        return intents;
    }

    //订单聊天
    private Intent[] getIntentsForBargainOrder(Context context, String openId, String jpush_msg_id) {
        Intent[] intents = new Intent[2];

        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, HomeActivity.class));
        // Tab 2 sits beneath the bargain chat room.
        intents[0].putExtra("index", 2);
        intents[0].putExtra("jpush_msg_id", jpush_msg_id);

        intents[1] = new Intent(context, BargainOrderChatRoomActivity.class);
        // openid is passed as the order ID.
        intents[1].putExtra("order_id", openId);
        return intents;
    }

    //维修记录订单
    private Intent[] getIntentsForMaintainOrder(Context context, String openId) {
        Intent[] intents = new Intent[2];

        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, HomeActivity.class));
        // This stack sets no jpush_msg_id on the home intent; the detail screen instead receives
        // isFromJPush set to true.
        intents[0].putExtra("index", 2);

        intents[1] = new Intent(context, MaintenanceOrderActivity.class);
        intents[1].putExtra("maintenance_order_id", openId);
        intents[1].putExtra("isFromJPush", true);
        return intents;
    }

    /**
     * Builds the stack for flow_type 4: home tab 0 with the message ID, then the special-car
     * detail keyed by openid.
     */
    private Intent[] getIntentsForSpecialCarDetail(Context context, String openId, String jpush_msg_id) {
        Intent[] intents = new Intent[2];

        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, HomeActivity.class));
        intents[0].putExtra("index", 0);
        intents[0].putExtra("jpush_msg_id", jpush_msg_id);

        intents[1] = new Intent(context, SpecialCarDetailActivity.class);
        intents[1].putExtra("special_models_id", openId);
        return intents;
    }

    /**
     * Builds the stack for flow_type 5: home tab 0 with no message ID, then the cheap-car detail
     * keyed by openid.
     */
    private Intent[] getIntentsForCheapCarDetail(Context context, String openId) {
        Intent[] intents = new Intent[2];

        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, HomeActivity.class));
        intents[0].putExtra("index", 0);

        intents[1] = new Intent(context, CheapCarDetailActivity.class);
        intents[1].putExtra("cheap_car_id", openId);

        return intents;
    }

    /**
     * Builds the stack for flow_type 2: home tab 0, then HomeWebView loading flow_url under a
     * fixed title.
     */
    private Intent[] getIntentsForFavourDetail(Context context, String url, String jpush_msg_id) {
        Intent[] intents = new Intent[2];

        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, HomeActivity.class));
        intents[0].putExtra("index", 0);
        intents[0].putExtra("jpush_msg_id", jpush_msg_id);

        intents[1] = new Intent(context, HomeWebView.class);
        intents[1].putExtra("title", "优惠详情");
        intents[1].putExtra("url", url);
        // The share flag is read from GlobalVariable when the notification is built, so a tap uses
        // that value even if the global setting changes before the tap.
        boolean flg = ((GlobalVariable) context.getApplicationContext()).getShare_promotion();
        intents[1].putExtra("share_flg", flg);
        return intents;
    }

    /**
     * Builds the stack for flow_type 1, using the same web-view layout as the offer stack but with
     * a different fixed title.
     */
    private Intent[] getIntentsForReviewsDetail(Context context, String url, String jpush_msg_id) {
        Intent[] intents = new Intent[2];

        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, HomeActivity.class));
        intents[0].putExtra("index", 0);
        intents[0].putExtra("jpush_msg_id", jpush_msg_id);

        intents[1] = new Intent(context, HomeWebView.class);
        intents[1].putExtra("title", "评测内容");
        // Unlike the offer stack, no share_flg extra is put on this web-view intent.
        intents[1].putExtra("url", url);
        return intents;
    }
}
