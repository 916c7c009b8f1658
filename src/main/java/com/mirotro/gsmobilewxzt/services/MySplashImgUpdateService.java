/*
 * Reads a splash image description from the splashInfo extra and downloads the image only when its
 * start time is later than the stored one, saving the new start and end times first.
 */
package com.mirotro.gsmobilewxzt.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.mirotro.gsmobilewxzt.config.MyConfig;
import com.mirotro.gsmobilewxzt.utils.DebugTools;
import com.mirotro.gsmobilewxzt.utils.NetWorkUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MySplashImgUpdateService extends Service {

    private Context mContext = null;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugTools.Log("MySplashImgUpdateService--->onCreate");
        mContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            String splashInfo = intent.getStringExtra("splashInfo");
            // The extra is expected as three parts joined by &&: "a&&b&&c" gives the image URL a,
            // start time b and end time c.
            String[] curSplashInfo = splashInfo.split("&&");
            String imgDownloadUrl = curSplashInfo[0];
            String startTime = curSplashInfo[1];
            String endTime = curSplashInfo[2];
            DebugTools.Log("MySplashImgUpdateService--->onStartCommand--->imgDownloadUrl is "
                    + imgDownloadUrl + ", startTime is " + startTime + ", endTime is " + endTime);
            boolean needDownload = false;
            long updateStartTimestamp = timeConvert(startTime);
            long localBeginTime = timeConvert(MyConfig.getSplashPresentBeginTime(mContext));
            // Only a strictly later start triggers a download, so a repeated message with the same
            // start time downloads nothing.
            if(updateStartTimestamp > localBeginTime) {
                MyConfig.setSplashPresentBeginTime(mContext, startTime);
                MyConfig.setSplashPresentEndTime(mContext, endTime);
                needDownload = true;
            }
            if(needDownload){
                DebugTools.Log("MySplashImgUpdateService--->onStartCommand--->needDownload");
                NetWorkUtils.downSplashImg(imgDownloadUrl);
            }else{
                DebugTools.Log("MySplashImgUpdateService--->onStartCommand--->no needDownload");
            }
        }
        // Runs once per start, even for a null intent, so the service lives only for this call.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    private long timeConvert(String str) {
        // Parses yyyy-MM-dd HH:mm:ss in the default time zone into milliseconds since the epoch;
        // parsing from position 0 ignores anything after the seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = simpleDateFormat.parse(str, pos);
        return strtodate.getTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugTools.Log("MySplashImgUpdateService--->onDestroy");
    }
}
