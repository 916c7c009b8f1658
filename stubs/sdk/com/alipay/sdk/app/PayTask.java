// Stand-in for the Alipay SDK's PayTask (a pay service; none here). It never takes a payment: every
// pay answers the status set by a test's own call to setResultStatus, by default 6001 (cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String sResultStatus = "6001";

	public static void setResultStatus(String resultStatus) {
		sResultStatus = resultStatus;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		String memo = "6001".equals(sResultStatus) ? "用户取消" : "";
		return "resultStatus={" + sResultStatus + "};memo={" + memo + "};result={" + payInfo + "}";
	}

	public boolean checkAccountIfExist() {
		return false;
	}

	public String getVersion() {
		return "PayTask stand-in 1.0";
	}
}
