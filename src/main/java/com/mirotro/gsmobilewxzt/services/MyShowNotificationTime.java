package com.mirotro.gsmobilewxzt.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.mirotro.gsmobilewxzt.utils.DebugTools;

/**
 * Keeps restarting MyShowNotificationDetailServer so the notification refreshes without user
 * action.
 */
public class MyShowNotificationTime extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugTools.Log("MyShowNotificationTime--->onCreate called -->");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugTools.Log("MyShowNotificationTime--->onStartCommand called -->");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The handler belongs to the main thread's looper, so this thread only posts the
                // message. The first refresh comes after 1000 × 60 × 60 = 3,600,000 ms, one hour.
                // A later start replaces the pending refresh instead of adding a second chain.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 1000 * 60 * 60);

            }
        }).start();

        return super.onStartCommand(intent, 3, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
        DebugTools.Log("MyShowNotificationTime--->onDestroy called -->");
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(MyShowNotificationTime.this, MyShowNotificationDetailServer.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyShowNotificationTime.this.startService(intent);
                    // Later refreshes repeat every 1000 × 60 × 6 = 360,000 ms, six minutes, not
                    // hourly.
                    handler.sendEmptyMessageDelayed(0, 1000 * 60 * 6);

                    break;

                default:
                    break;
            }

        }
    };
}
