/*
 * Exposes barcode scanning, Bluetooth device scanning and device queries to a WebView's
 * JavaScript. Each method logs its call and forwards to a matching method on the hosting
 * MainActivity; only getImei and sendChama hand a value back to the script. Only methods marked
 * @JavascriptInterface can be called from the page, and Android runs them on a WebView background
 * thread rather than the main thread.
 */
package com.mirotro.gsmobilewxzt.jsinvoker;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.mirotro.gsmobilewxzt.activitys.MainActivity;
import com.mirotro.gsmobilewxzt.utils.DebugTools;

public class JSBarCodeInvoker {
	
	private MainActivity mActivity = null;
	
	public JSBarCodeInvoker( Context context, View parent) {
		// The context must be a MainActivity; any other Context makes this cast throw
		// ClassCastException when the bridge is built.
		mActivity = (MainActivity) context;
	}
	
	/**
	 * 扫描条形码
	 */
	@JavascriptInterface
	public void scan()
	{
		DebugTools.Log("JSBarCodeInvoker--->scan called");
		
		mActivity.callScanBarCode4JS();
	}
	
	/**
	 * 扫描条形码并且返回结果
	 */
	@JavascriptInterface
	public void scanForResult()
	{
		DebugTools.Log("JSBarCodeInvoker--->scan for result called");
		
		mActivity.callScanBarCodeForResult4JS();
	}
	
	/**
	 * 蓝牙
	 */
	@JavascriptInterface
	public void scanBluetoothDevice()
	{
		DebugTools.Log("JSBarCodeInvoker--->scan for scanBluetoothDevice called");
		
		mActivity.callscanBluetoothDevice4JS();
	}
	
	@JavascriptInterface
	public String getImei()
	{
		DebugTools.Log("JSBarCodeInvoker--->scan for getImei called");
		
		return  mActivity.callgetImei4JS();
	}
	
	@JavascriptInterface
	public void  getVolte()
	{
		DebugTools.Log("JSBarCodeInvoker--->scan for getVolte called");
		
		mActivity.callgetVolte4JS();
	}
	
	@JavascriptInterface
	public void getFlowDifference(){
	DebugTools.Log("JSBarCodeInvoker--->scan for getVolte called");
		
		mActivity.callgetFlowDifference4JS();
	}
	@JavascriptInterface
    public String sendChama()
    {
        DebugTools.Log("JSBarCodeInvoker--->scan for getImei called");
        
        return  mActivity.callsendChama4JS();
    }
	
}
