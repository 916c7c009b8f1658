/*
 * Keeps the process-wide context and wires two push callbacks at start-up. Tapping a push
 * notification's custom action opens MainActivity with the message's custom text as the "url4push"
 * extra. A custom message hands its custom text to MySplashImgUpdateService as "splashInfo".
 */
package com.mirotro.gsmobilewxzt;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.mirotro.gsmobilewxzt.activitys.MainActivity;
import com.mirotro.gsmobilewxzt.services.MySplashImgUpdateService;
import com.mirotro.gsmobilewxzt.utils.DebugTools;

public class MyApplication extends Application {

    /**
     * Returns null until onCreate has run, since the field is only set there.
     */
    public static Context getMyContext() {
        return mContext;
    }

    private static Context mContext = null;
    private PushAgent mPushAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        DebugTools.Log("MyApplication--->onCreate");
        // The application context lives as long as the process, so holding it in a static field
        // ties up no activity.
        mContext = getApplicationContext();

        /**
         * 以下这部分和友盟推送有关系
         * */

        mPushAgent = PushAgent.getInstance(this);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                DebugTools.Log("MyApplication--->onCreate--->dealWithCustomAction--->msg.custom is " + msg.custom);

                Intent intent4Push = new Intent(mContext, MainActivity.class);
                intent4Push.putExtra("url4push", msg.custom);
                // Needed because the start comes from the application context, not an activity, so
                // there is no current task to join.
                intent4Push.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent4Push);
            }
        };

        UmengMessageHandler umengMessageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, UMessage msg) {
                String splashInfo = msg.custom;
                DebugTools.Log("MyApplication--->onCreate--->dealWithCustomMessage--->splashInfo is " + splashInfo);

                Intent intent4SplashImg = new Intent(mContext, MySplashImgUpdateService.class);
                intent4SplashImg.putExtra("splashInfo", splashInfo);
                startService(intent4SplashImg);
            }
        };

        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        mPushAgent.setMessageHandler(umengMessageHandler);
    }
}
