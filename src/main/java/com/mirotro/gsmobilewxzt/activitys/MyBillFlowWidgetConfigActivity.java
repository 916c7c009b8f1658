/*
 * Lets the user link a phone number to the app widget through a verification-code exchange. If a
 * query number is already stored, the logged-in panel shows it, and reset swaps back to the entry
 * panel. The code button validates the number and asks NetWorkUtils for a verify code. OK
 * validates the number and the code and asks for an id code, and both replies come back on
 * MyWidgetHandler. An id code in the reply is stored with the number, the widget image is
 * switched, an update service starts with "updateaftersetting" set, and the dialog closes.
 */
package com.mirotro.gsmobilewxzt.activitys;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotro.gsmobilewxzt.R;
import com.mirotro.gsmobilewxzt.config.MyConfig;
import com.mirotro.gsmobilewxzt.services.MyBillFlowManualUpdateService;
import com.mirotro.gsmobilewxzt.utils.DebugTools;
import com.mirotro.gsmobilewxzt.utils.NetWorkUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBillFlowWidgetConfigActivity extends Activity {

    private EditText mInputNum = null;
    private EditText mInputVcode = null;
    private Button mBtnVcode = null;
    private Button mBtnOk = null;
    private Button mBtnCancel = null;
    private MyButtonClickListener mButtonListener = null;
    private Context mContext = null;
    /**
     * Names the widget provider rather than one widget id, so the update after setting reaches
     * every placed instance of that provider.
     */
    private ComponentName mWidget = null;
    /**
     * Built on the main thread in onCreate, so replies posted to it run on the UI thread and may
     * touch views and show toasts.
     */
    private MyWidgetHandler mHandler = null;
    private Button mBtnReset = null;
    private Button mBtnCancelLoged = null;
    private LinearLayout mUnLoginLayout = null;
    private LinearLayout mLoginedLayout = null;
    private TextView mLoginedNum = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybillflowwidgetconfig);
        mContext = this;
        mHandler = new MyWidgetHandler();
        mWidget = new ComponentName("com.mirotro.gsmobilewxzt", "com.mirotro.gsmobilewxzt.receivers.MyBillFlowWidget");
        // Back is also swallowed in onKeyDown, so the dialog closes only through its buttons or a
        // reply that brings an id code.
        setFinishOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        mInputNum = (EditText) findViewById(R.id.inputphonenum);
        mLoginedLayout = (LinearLayout) findViewById(R.id.widgetconfiglogined);
        mUnLoginLayout = (LinearLayout) findViewById(R.id.widgetconfignologin);
        mLoginedNum = (TextView) findViewById(R.id.widgetconfignum);
        // "none" is the stored value when no number is set. Any other value counts as logged in:
        // it prefills the entry field and shows the logged-in panel instead of the entry panel.
        if (!MyConfig.getBillFlowQueryNum(mContext).equals("none")) {
            mInputNum.setText(MyConfig.getBillFlowQueryNum(mContext));
            mUnLoginLayout.setVisibility(View.GONE);
            mLoginedLayout.setVisibility(View.VISIBLE);
            mLoginedNum.setText(MyConfig.getBillFlowQueryNum(mContext));
        }
        mInputVcode = (EditText) findViewById(R.id.inputvcode);
        // A phone keypad for both the number and the code.
        mInputNum.setInputType(InputType.TYPE_CLASS_PHONE);
        mInputVcode.setInputType(InputType.TYPE_CLASS_PHONE);
        mBtnVcode = (Button) findViewById(R.id.vcodebtn);
        mBtnOk = (Button) findViewById(R.id.okbtn);
        mBtnCancel = (Button) findViewById(R.id.cancelbtn);
        mBtnReset = (Button) findViewById(R.id.resetbtnlogined);
        mBtnCancelLoged = (Button) findViewById(R.id.cancelbtnlogined);
        mButtonListener = new MyButtonClickListener();
        mBtnVcode.setOnClickListener(mButtonListener);
        mBtnOk.setOnClickListener(mButtonListener);
        mBtnCancel.setOnClickListener(mButtonListener);
        mBtnReset.setOnClickListener(mButtonListener);
        mBtnCancelLoged.setOnClickListener(mButtonListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean re;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DebugTools.Log("MyBillFlowWidgetConfigActivity--->onKeyDown--->KEYCODE_BACK");
                // Returning true consumes the key, so the default back handling, which would
                // finish the activity, does not run.
                re = true;
                break;
            default:
                re = super.onKeyDown(keyCode, event);
                break;
        }
        return re;
    }

    private class MyButtonClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vcodebtn:
                    //获取验证码！
                    DebugTools.Log("MyBillFlowWidgetConfigActivity--->click--->vcodebtn");
                    checkMobileNum(mInputNum.getText().toString().trim());
                    break;
                case R.id.okbtn:
                    DebugTools.Log("MyBillFlowWidgetConfigActivity--->click--->okbtn");
                    checkInput(mInputNum.getText().toString().trim(), mInputVcode.getText().toString().trim());
                    break;
                case R.id.cancelbtn:
                    DebugTools.Log("MyBillFlowWidgetConfigActivity--->click--->cancelbtn");
                    finish();
                    break;
                case R.id.resetbtnlogined:
                    DebugTools.Log("MyBillFlowWidgetConfigActivity--->click--->resetbtnlogined");
                    // Only swaps panels: the stored number and id code stay as they are until a
                    // new id code reply replaces them.
                    mUnLoginLayout.setVisibility(View.VISIBLE);
                    mLoginedLayout.setVisibility(View.GONE);
                    break;
                case R.id.cancelbtnlogined:
                    DebugTools.Log("MyBillFlowWidgetConfigActivity--->click--->cancelbtnlogined");
                    finish();
                    break;
                default:
                    break;
            }
        }

        private void checkMobileNum(String phoneNum){
            // Eleven digits: a prefix of 13x, 18x, 15x other than 154, or 145/147, then eight
            // more. For example 13912345678 passes, while 15412345678 and the ten-digit 1391234567
            // fail.
            Pattern pattern = Pattern.compile("^(13[0-9]|15[012356789]|18[0-9]|14[57])\\d{8}$");
            Matcher matcher = pattern.matcher(phoneNum);
            if(matcher.matches()){
                DebugTools.Log("MyBillFlowWidgetConfigActivity--->checkMobileNum--->phonenum valid");
                mBtnVcode.setText(R.string.widgetconfig_vcode_sended);
                // Disabled and relabelled before the request is made, so repeated taps cannot send
                // more requests while this dialog is open.
                mBtnVcode.setEnabled(false);
                // The reply arrives later as message 17 on mHandler, which only logs it.
                NetWorkUtils.getWidgetVerifyCode("https://wap.gs.10086.cn/actionDispatcher.do?reqUrl=sendSmsCodeApp&phonenum=" + phoneNum, mHandler, mContext);
            }else{
                Toast.makeText(mContext, R.string.widgetconfig_num_wrong, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * The number is stored as the query number when the reply brings its id code.
         */
        private void checkInput(String phoneNum, String vcode){
            // Same pattern as checkMobileNum. The number is checked first, so a bad number with an
            // empty code shows only the number toast.
            Pattern pattern = Pattern.compile("^(13[0-9]|15[012356789]|18[0-9]|14[57])\\d{8}$");
            Matcher matcher = pattern.matcher(phoneNum);
            if(matcher.matches()){
                DebugTools.Log("MyBillFlowWidgetConfigActivity--->checkInput--->phonenum valid");
                if (!vcode.equals("")){
                    DebugTools.Log("MyBillFlowWidgetConfigActivity--->checkInput--->vcode valid");
                    // The code is sent as typed after trimming, and its reply comes back as
                    // message 18.
                    NetWorkUtils.getWidgetIdCode("https://wap.gs.10086.cn/actionDispatcher.do?reqUrl=validApp&phonenum=" + phoneNum +"&verifycode=" + vcode, mHandler, mContext);
                }else{
                    Toast.makeText(mContext, R.string.widgetconfig_vcode_wrong, Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(mContext, R.string.widgetconfig_num_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class MyWidgetHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 17: verify code reply, 18: id code reply
            if (msg.what == 17){
                DebugTools.Log("MyBillFlowWidgetConfigActivity--->MyWidgetHandler--->handleMessage--->MSG_WIDGETVERIFYCODE--->msg.obj is " + msg.obj);
            }else if (msg.what == 18){
                DebugTools.Log("MyBillFlowWidgetConfigActivity--->MyWidgetHandler--->handleMessage--->MSG_WIDGETIDCODE--->msg.obj is " + msg.obj);
                // A null reply leaves the dialog open. A reply without an id code leaves it open
                // with a toast; only a stored id code closes it.
                if (msg.obj != null){
                    String info = (String) msg.obj;
                    try {
                        // A non-JSON reply or a missing resultObj or idcode throws JSONException
                        // before anything is stored, so such a reply changes no setting.
                        JSONObject reJob = new JSONObject(info);
                        JSONObject resultJob = reJob.getJSONObject("resultObj");
                        String idcode = resultJob.getString("idcode");
                        DebugTools.Log("MyBillFlowWidgetConfigActivity--->MyWidgetHandler--->handleMessage--->MSG_WIDGETIDCODE--->idcode is " + idcode);
                        MyConfig.setIdCode(mContext, idcode);
                        // The stored number is whatever the entry field holds when the reply
                        // arrives.
                        MyConfig.setBillFlowQueryNum(mContext, mInputNum.getText().toString().trim());
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
                        // A fresh RemoteViews carrying only the image change, applied by
                        // updateAppWidget to every instance named by mWidget.
                        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_billflow);
                        remoteViews.setImageViewResource(R.id.widget_config_img, R.drawable.widget_config_afterset1);
                        appWidgetManager.updateAppWidget(mWidget, remoteViews);
                        // Both settings are written before this start, so they are already in
                        // place when the service is asked to run.
                        Intent intent = new Intent(mContext, MyBillFlowManualUpdateService.class);
                        intent.putExtra("updateaftersetting", true);
                        startService(intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The dialog stays open, so the user can enter a code and try again.
                        Toast.makeText(mContext, R.string.widgetconfig_idcode_wrong, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

}
