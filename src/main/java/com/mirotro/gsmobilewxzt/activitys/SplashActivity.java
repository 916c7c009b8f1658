/*
 * Shows a splash screen that draws a downloaded image from external storage, but only while the
 * current time lies inside the stored show window. It then hands off at once, to HelpActivity on
 * first use (clearing that flag) or to MainActivity otherwise, and closes itself.
 */
package com.mirotro.gsmobilewxzt.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import com.mirotro.gsmobilewxzt.R;
import com.mirotro.gsmobilewxzt.config.MyConfig;
import com.mirotro.gsmobilewxzt.utils.DebugTools;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SplashActivity extends Activity {

    private Handler mHandler = null;
    private ImageView mImageView = null;
    private Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initViews();
        initMy();
    }

    private void initViews() {
        mContext = this;
        mImageView = (ImageView) findViewById(R.id.splashcontainer);
        if (timeCompare(MyConfig.getSplashPresentBeginTime(mContext), MyConfig.getSplashPresentEndTime(mContext))){
            // Outside the window, or when the file is missing, the layout's own image stays.
            String path = Environment.getExternalStorageDirectory() + "/gsmobile/splashimg.png";
            File ivfile = new File(path);
            if (ivfile.exists()){
                DebugTools.Log("SplashActivity--->initViews--->splashimg exists");
                // decodeFile returns null for a file it cannot decode, which leaves the view with
                // no image.
                Bitmap ivimg = BitmapFactory.decodeFile(path);
                mImageView.setImageBitmap(ivimg);
            }else {
                DebugTools.Log("SplashActivity--->initViews--->splashimg not exists");
            }
        }
    }

    private void initMy() {
        mHandler = new Handler();
        // The Thread is only used as a Runnable: the handler calls its run() on the main thread
        // and never starts it as a thread. With a delay of 0 it runs on a later pass of the main
        // loop, after onCreate returns.
        mHandler.postDelayed(new Thread(){
            @Override
            public void run() {
                if (MyConfig.getIsFirstUseAppv7(SplashActivity.this)){
                    Intent intent = new Intent(SplashActivity.this, HelpActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.newactivity_forward, R.anim.oldactivity_forward);
                    // Cleared only after the help screen is launched, so the next start goes
                    // straight to MainActivity.
                    MyConfig.setIsFirstUseAppv7(SplashActivity.this, false);
                }else {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.newactivity_forward, R.anim.oldactivity_forward);
                }
                finish();
            }
        }, 0L);
    }

    private boolean timeCompare(String startTime, String endTime) {
        boolean re = false;
        //传递过来的是 none 或者 "yyyy-MM-dd HH:mm:ss "的格式
        if (!startTime.equals("none") && !endTime.equals("none")) {
            DebugTools.Log("startTime is " + startTime + ", endTime is " + endTime);
            long startDate = timeConvert(startTime);
            // An end that fails to parse gives -1, and nowDate < -1 is false, so only the start
            // needs an explicit -1 check.
            long endDate = timeConvert(endTime);
            long nowDate = System.currentTimeMillis();
            // Both bounds are exclusive: a current time equal to the begin or end time counts as
            // outside.
            // A time that does not parse (-1) counts as outside too.
            if (startDate != -1 && startDate < nowDate && nowDate < endDate) {
                re = true;
            }
        }

        DebugTools.Log("SplashActivity--->timeCompare--->" + re);
        return re;
    }

    private long timeConvert(String time) {
        //"yyyy-MM-dd HH:mm:ss "的格式
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition parsePosition = new ParsePosition(0);
        // This ParsePosition form returns null on failure instead of throwing, so "abc" gives -1.
        // It also stops once the pattern is matched, so the trailing space in the stored format is
        // ignored.
        Date date = dateFormat.parse(time, parsePosition);
        return date == null ? -1 : date.getTime();
    }
}
