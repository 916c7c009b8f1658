/*
 * Keeps an ongoing notification that shows remaining data and account balance, refreshed each time
 * the service is started. onStartCommand first requires a stored id code, then starts a thread
 * that animates the refresh icon in the shared RemoteViews while the figures are requested over
 * the network with mHandler. The handler runs on the main thread, where message 12 marks the
 * animation's end and message 11 carries the JSON answer. An answer that comes early is kept in
 * mAnswer and replayed on 12, so only one thread changes the views at a time. After the answer is
 * shown the service stops, and the notification's refresh area starts it again.
 */
package com.mirotro.gsmobilewxzt.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.mirotro.gsmobilewxzt.R;
import com.mirotro.gsmobilewxzt.activitys.MainActivity;
import com.mirotro.gsmobilewxzt.config.MyConfig;
import com.mirotro.gsmobilewxzt.utils.DebugTools;
import com.mirotro.gsmobilewxzt.utils.NetWorkUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShowNotificationDetailServer extends Service {

    private Context mContext;
    private MyShowUpdateHandler mHandler;
    private String phonenum, phoneflow, phonemoney;
    private NotificationManager mNotificationManager;
    /**
     * Built once in onCreate and reused by both the animation thread and the handler; each set
     * call adds to the same RemoteViews, so click targets and images set earlier stay in every
     * notification posted from it, including the last frame left on screen if the answer fails.
     */
    private RemoteViews remoteViews = null;
    /** Set on the main thread once the animation thread has posted its last frame (message 12). */
    private boolean mExit = false;
    /** An answer that came during the animation, handled after its last frame. */
    private Message mAnswer = null;
    /**
     * Stops a second start from launching another animation and request while one is under way; it
     * is not cleared in this instance, so the next refresh relies on the service having stopped
     * and a new instance starting with false.
     */
    private boolean isMyShowNotificationDetailServerRunning = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mHandler = new MyShowUpdateHandler();
        remoteViews = new RemoteViews(getPackageName(), R.layout.show_notification);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // MyConfig returns "none" when no id code is stored; the toast asks the user to log in
        // first, and the service stops itself without posting anything, since the request needs
        // the id code.
        if (MyConfig.getIdCode(mContext).equals("none")) {
            Toast.makeText(mContext, "请先登录！", Toast.LENGTH_LONG).show();
            Intent i = new Intent(this, MyShowNotificationDetailServer.class);
            stopService(i);
        } else if (!isMyShowNotificationDetailServerRunning) {
            // Animation thread: frames 0 to 32 are 33 frames at 100 ms each, about 3.3 s. frame %
            // 8 cycles the eight refresh drawables, so frames 8, 16, 24 and 32 show the same image
            // as frame 0.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    int frame = 0;
                    while (frame <= 32) {

                        remoteViews.setImageViewResource(R.id.imageview_refresh, convert2resid(frame % 8));// 设置每个ImageView

                        // An interrupt is only logged; the frame is still posted and the loop goes
                        // on.
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Request codes 1, 2, 3 and 5 differ because the three MainActivity
                        // intents differ only in their extra, and PendingIntent does not compare
                        // extras; with one code, FLAG_UPDATE_CURRENT would merge them into a
                        // single PendingIntent carrying the last URL. The handler reuses the same
                        // codes and intents, so it updates these PendingIntents rather than adding
                        // new ones.
                        Intent intentflow = new Intent(mContext, MainActivity.class).putExtra("url4push",
                                "http://wap.carrier.example/WDYD_LLTC.html");
                        intentflow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendflow = PendingIntent.getActivity(getApplicationContext(), 1, intentflow,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        remoteViews.setOnClickPendingIntent(R.id.imageview_flow, pendflow);
                        remoteViews.setOnClickPendingIntent(R.id.linear_flow, pendflow);
                        remoteViews.setOnClickPendingIntent(R.id.textview_flow1, pendflow);

                        Intent intentmoney = new Intent(mContext, MainActivity.class).putExtra("url4push",
                                "http://wap.carrier.example/SJZFCS.html");
                        intentmoney.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendmoney = PendingIntent.getActivity(getApplicationContext(), 2, intentmoney,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        remoteViews.setOnClickPendingIntent(R.id.imageview_money, pendmoney);
                        remoteViews.setOnClickPendingIntent(R.id.linear_money, pendmoney);
                        remoteViews.setOnClickPendingIntent(R.id.textview_money1, pendmoney);

                        Intent intenthead = new Intent(mContext, MainActivity.class).putExtra("url4push",
                                "http://wap.carrier.example/");
                        intenthead.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendhead = PendingIntent.getActivity(getApplicationContext(), 3, intenthead,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        remoteViews.setOnClickPendingIntent(R.id.linear_head, pendhead);

                        Intent intentCancel = new Intent(mContext, MyShowNotificationCancel.class);
                        intentCancel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendCancel = PendingIntent.getService(mContext, 5, intentCancel,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        remoteViews.setOnClickPendingIntent(R.id.imageview_cancel, pendCancel);

                        // Frames are built without setDefaults, so they make no sound or
                        // vibration; only the final notification adds DEFAULT_ALL. The setWhen
                        // constant is the same one the final notification uses.
                        Notification notification = new Notification.Builder(MyShowNotificationDetailServer.this)
                                .setSmallIcon(R.drawable.ii22).setTicker("").setWhen(1234567890l)
                                .setContent(remoteViews).build();
                        notification.contentView = remoteViews;
                        // Assigning flags replaces any flags the builder set, leaving only
                        // FLAG_ONGOING_EVENT, which keeps the notification from being swiped away;
                        // the cancel button targets MyShowNotificationCancel instead.
                        notification.flags = Notification.FLAG_ONGOING_EVENT;

                        // Each frame posts under id 1, replacing the previous frame; the handler
                        // posts the result under the same id.
                        mNotificationManager.notify(1, notification);
                        frame++;
                    }
                    // From here on only the main thread changes remoteViews. The looper is quit
                    // first, so loop() returns and the thread ends.
                    mHandler.sendEmptyMessage(12);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }).start();

            // Set right after the thread starts and before the request, on the main thread, so a
            // second start during the roughly 3.3 s animation skips both. mHandler is passed to
            // the request, and the handler treats message 11 as its answer.
            isMyShowNotificationDetailServerRunning = true;
            Toast.makeText(mContext, "开始刷新请稍等！", Toast.LENGTH_LONG).show();

            // 前台刷新用更新流量;
            NetWorkUtils.getWidgetUpdateInfo(
                    "https://wap.carrier.example/actionDispatcher.do?reqUrl=queryApp&idcode="
                            + MyConfig.getIdCode(mContext), mHandler, mContext);
        }

        // The base class returns START_STICKY for current targets, so the system may restart the
        // service after killing it and call onStartCommand again with a null intent; intent is not
        // read here.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Maps 0 to 7 to the eight refresh frames. Any other value returns 0, which is no resource.
     * The caller passes frame % 8, so the value stays in range.
     */
    private int convert2resid(int i) {
        int re = 0;
        switch (i) {
            case 0:
                re = R.drawable.floemoneyrefresh2;
                break;
            case 1:
                re = R.drawable.floemoneyrefresh3;
                break;
            case 2:
                re = R.drawable.floemoneyrefresh4;
                break;
            case 3:
                re = R.drawable.floemoneyrefresh5;
                break;
            case 4:
                re = R.drawable.floemoneyrefresh6;
                break;
            case 5:
                re = R.drawable.floemoneyrefresh7;
                break;
            case 6:
                re = R.drawable.floemoneyrefresh8;
                break;
            case 7:
                re = R.drawable.floemoneyrefresh9;
                break;
        }
        return re;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugTools.Log("MyShowNotificationDetailServer--->MyUpdateHandler--->handleMessage--->onDestroy");
    }

    /**
     * Created in onCreate, so messages run on the main thread where the toast and stopService
     * calls are made. Message 11 is the answer and 12 the end of the animation; other codes are just
     * logged.
     */
    private class MyShowUpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DebugTools.Log("MyShowNotificationDetailServer--->MyUpdateHandler--->handleMessage--->" + msg.what);

            switch (msg.what) {
                case 11:
                    DebugTools.Log("MyShowNotificationDetailServer--->WIDGETUPDATECOMPLETE--->msg.obj is" + msg.obj);
                    // The animation thread changes and posts the same remote views, so the answer
                    // waits for its last frame.
                    if (!mExit) {
                        // Message.obtain(msg) copies what, arg and obj, because the message passed
                        // in is recycled once handleMessage returns; keeping msg itself could
                        // leave mAnswer pointing at a reused message.
                        mAnswer = Message.obtain(msg);
                        break;
                    }
                    // A null obj means no answer text, and the service just stops, leaving the
                    // last animation frame on screen.
                    if (msg.obj != null) {
                        String info = (String) msg.obj;
                        // Expects JSON whose resultObj holds billvalue and flowvalue strings. If
                        // either key is missing a JSONException is caught below, as is a value that
                        // is no number before its unit. The notification then keeps its last
                        // animation frame and the service stops, so the next tap refreshes again.
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            JSONObject resultObject = jsonObject.getJSONObject("resultObj");
                            String billinfo = resultObject.getString("billvalue");
                            String flowinfo = resultObject.getString("flowvalue");
                            DebugTools.Log("widget manual update billinfo is" + billinfo);
                            DebugTools.Log("widget manual update flowinfo is" + flowinfo);

                            // split takes a regular expression, and M and 元 have no special
                            // meaning in it: "1234.5M" gives ["1234.5"], and a value without the
                            // unit stays whole, so only its parse can fail.
                            String[] trif = flowinfo.split("M");
                            String[] trib = billinfo.split("元");

                            // v is a tenth of the amount, so the image tiers fall at 0, 50 and 100
                            // of it: "45.6M" gives v = 4.56 and flowmoney2, "50M" gives exactly
                            // 5.0 and flowmoney3, "80M" gives 8.0 and flowmoney4, and "120M" or
                            // more gives flowmoney5. v2 keeps the full amount for the text.
                            float v = Float.parseFloat(trif[0]) / 10;
                            Double v2 = Double.parseDouble(trif[0]);

                            if (v <= 0.0) {
                                remoteViews.setImageViewResource(R.id.imageview_flow, R.drawable.flowmoney1);
                            } else if (v < 5 && v > 0.0) {
                                remoteViews.setImageViewResource(R.id.imageview_flow, R.drawable.flowmoney2);
                            } else if (v == 5.0) {
                                remoteViews.setImageViewResource(R.id.imageview_flow, R.drawable.flowmoney3);
                            } else if (v > 5 && v < 10) {
                                remoteViews.setImageViewResource(R.id.imageview_flow, R.drawable.flowmoney4);
                            } else {
                                remoteViews.setImageViewResource(R.id.imageview_flow, R.drawable.flowmoney5);
                            }

                            // "#.0" always prints one decimal and drops a leading zero: 45.6 shows
                            // as 45.6, 3 as 3.0 and 0.5 as .5.
                            remoteViews.setTextViewText(R.id.textview_flow1,
                                    " 剩余\n" + new DecimalFormat("#.0").format(v2) + "M");

                            // The balance uses the same tiers on a tenth of its amount: "123.4元"
                            // gives h = 12.34, flowmoney5, and the text " 余额\n123.4元".
                            float h = Float.parseFloat(trib[0]) / 10;
                            Double h2 = Double.parseDouble(trib[0]);
                            if (h <= 0.0) {
                                remoteViews.setImageViewResource(R.id.imageview_money, R.drawable.flowmoney1);
                            } else if (h < 5 && h > 0.0) {
                                remoteViews.setImageViewResource(R.id.imageview_money, R.drawable.flowmoney2);
                            } else if (h == 5.0) {
                                remoteViews.setImageViewResource(R.id.imageview_money, R.drawable.flowmoney3);
                            } else if (h > 5 && h < 10) {
                                remoteViews.setImageViewResource(R.id.imageview_money, R.drawable.flowmoney4);
                            } else {
                                remoteViews.setImageViewResource(R.id.imageview_money, R.drawable.flowmoney5);
                            }

                            remoteViews.setTextViewText(R.id.textview_money1,
                                    " 余额\n" + new DecimalFormat("#.0").format(h2) + "元");

                            // 设置PendingIntent
                            Intent intentflow = new Intent(mContext, MainActivity.class).putExtra("url4push",
                                    "http://wap.carrier.example/WDYD_LLTC.html");
                            intentflow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent pendflow = PendingIntent.getActivity(getApplicationContext(), 1, intentflow,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            remoteViews.setOnClickPendingIntent(R.id.imageview_flow, pendflow);
                            remoteViews.setOnClickPendingIntent(R.id.linear_flow, pendflow);
                            remoteViews.setOnClickPendingIntent(R.id.textview_flow1, pendflow);

                            Intent intentmoney = new Intent(mContext, MainActivity.class).putExtra("url4push",
                                    "http://wap.carrier.example/SJZFCS.html");
                            intentmoney.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent pendmoney = PendingIntent.getActivity(getApplicationContext(), 2,
                                    intentmoney, PendingIntent.FLAG_UPDATE_CURRENT);
                            remoteViews.setOnClickPendingIntent(R.id.imageview_money, pendmoney);
                            remoteViews.setOnClickPendingIntent(R.id.linear_money, pendmoney);
                            remoteViews.setOnClickPendingIntent(R.id.textview_money1, pendmoney);

                            Intent intenthead = new Intent(mContext, MainActivity.class).putExtra("url4push",
                                    "http://wap.carrier.example/");
                            intenthead.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent pendhead = PendingIntent.getActivity(getApplicationContext(), 3, intenthead,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            remoteViews.setOnClickPendingIntent(R.id.linear_head, pendhead);

                            // The refresh area gets its target only here, request code 4, which
                            // starts this service again; because the service stops below, that tap
                            // creates a fresh instance that runs the animation and request anew.
                            Intent intentUpdate = new Intent(mContext, MyShowNotificationDetailServer.class);
                            intentUpdate.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            PendingIntent pendUpdate = PendingIntent.getService(mContext, 4, intentUpdate,
                                    PendingIntent.FLAG_UPDATE_CURRENT);

                            remoteViews.setOnClickPendingIntent(R.id.imageview_refresh, pendUpdate);
                            remoteViews.setOnClickPendingIntent(R.id.linear_refresh, pendUpdate);
                            remoteViews.setOnClickPendingIntent(R.id.textview_notification_time, pendUpdate);

                            Intent intentCancel = new Intent(mContext, MyShowNotificationCancel.class);
                            intentCancel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent pendCancel = PendingIntent.getService(mContext, 5, intentCancel,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            remoteViews.setOnClickPendingIntent(R.id.imageview_cancel, pendCancel);

                            // Two lines, month/day over hour:minute, in the device's default time
                            // zone and locale, showing when the figures arrived.
                            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd\nHH:mm");
                            String newTime = formatter.format(System.currentTimeMillis());
                            remoteViews.setTextViewText(R.id.textview_notification_time, newTime);

                            // DEFAULT_ALL gives the finished update the default sound, vibration
                            // and lights, which the animation frames leave out.
                            Notification notification = new Notification.Builder(MyShowNotificationDetailServer.this)
                                    .setSmallIcon(R.drawable.ii22).setTicker("").setDefaults(Notification.DEFAULT_ALL)
                                    .setWhen(1234567890l).setContent(remoteViews).build();
                            notification.contentView = remoteViews;
                            notification.flags = Notification.FLAG_ONGOING_EVENT;
                            // Id 1 replaces the last animation frame with the figures.
                            mNotificationManager.notify(1, notification);
                            Toast.makeText(mContext, "完成刷新", Toast.LENGTH_SHORT).show();
                            Intent stopIntent = new Intent(MyShowNotificationDetailServer.this,
                                    MyShowNotificationDetailServer.class);
                            // Stopping ends this run; the posted notification stays, since it was
                            // posted through NotificationManager rather than as a foreground
                            // notification.
                            stopService(stopIntent);
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            // A malformed answer stops the service the same way, without the
                            // success toast.
                            stopSelf();
                        }
                    } else {
                        stopSelf();
                    }
                    break;
                case 12:
                    mExit = true;
                    if (mAnswer != null) {
                        // Replays the stored copy through this same method; mExit is now true, so
                        // it goes through the case 11 branch instead of being stored again.
                        handleMessage(mAnswer);
                    }
                    break;
            }
        }
    }
}
