/*
 * Static accessors over one private preferences file, plus three flags kept only in static fields,
 * which return to their initial values whenever the process restarts. Every persisted setter calls
 * commit, so the value is written synchronously before the setter returns. Missing keys fall back
 * to fixed defaults: "none" for the id code and query number, an empty string for cookies and the
 * trade number, a long-past time for the three time keys, true for the first-use flag, and 1 or 0
 * for the two int keys.
 */
package com.mirotro.gsmobilewxzt.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置：保存在 SharedPreferences 中，不需要 Context 的标记只保存在内存中
 */
public class MyConfig {

	// 支付宝商户信息，按页面传来的账户类型取值（0 到 2）。
	// 商户真实的合作者身份ID、卖家账号和私钥不属于本项目：这里是占位的ID和账号，
	// 私钥是为本项目生成的 PKCS#8 RSA 私钥（Base64）。
	private static final String PROJECT_RSA_PRIVATE = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgZHBmIRZG8pbRzQ51wfHb+uqD8r6CBbgJIrUnEtFYCmghsROBHljLz0myqMhWLB8+qdzW6TLt7xhropsgVwsMUCyIIk2z6TIPX5OuqDkYUXMDDD3++A2YYCBlFQ7YEQcheOIrcpPTDeWQo1IcerBl5orKo+iVcaa542RTdhUTTtCOsQ2agtXzGJVYKWmICPJ0vfIYk89onV18/wKLXBb8ZFMHl9C2ilixPisGgleQeC1/WW0FbVya3aWIGXFMFVOC7ujwXPxGoKZNEK+TqQrnDK5Y0F755BG51l5pcb3cQzYkHfOHPmcg9nHbuwoMbpl2AZc5tJfEtGCZvQjpJPp8xMZ7sRc3pMUpGLxctt3KBCRD8R1d+8tBhffX4H6oSzdZ0jqxjoCdg8RzQhnYKKx7MXRVHhJzaIhfrHJkqum3ayV2DeYC/xmHISPFBIXK3UmvfBISJmqN3XfsYKuEC9HHfJGLmyzzKazUJnOTU5QgiS7Kv/SSn74IbzxBbyAaFRGVGLAT/80vkQy4kLzBKxel5eN0CzCoHTtgUiQx9ze/sGRuAX6RBM4OcQHS5jH6ax9JF5Et+Ge+kedYXF1ZvNgSYloG3rVW4dsdEAZHnCEbiP8n8Sfcs+PGCOPeEDNAFJfrnUSO7fhF/afrzb+7lA6D7e9MrozEkoGSFqFhru5gOBHb0ip+ElYekOmodMd4ME4LV2chwF7FmOTSSTPIudoeSXnq75ZZ6fjRXW8z/5WX2O0skHfStK892O3MSW4h3fGcSs/hXRrRVEZzB78iwyjLXJihBxDJGrv3o5ngo=";
	/**
	 * Each merchant array has three entries, so only account types 0, 1 and 2 index them; any
	 * other value throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] PARTNER = {"2088000000000000", "2088000000000001", "2088000000000002"};
	public static final String[] SELLER = {"seller0@example.com", "seller1@example.com", "seller2@example.com"};
	/**
	 * All three indexes hold the same key, so the account type changes only the partner and seller
	 * values.
	 */
	public static final String[] RSA_PRIVATE = {PROJECT_RSA_PRIVATE, PROJECT_RSA_PRIVATE, PROJECT_RSA_PRIVATE};

	// 未保存过的时间：一个早已过去的时间，读取方可以直接解析
	private static final String TIME_LONG_PAST = "2000-01-01 00:00:00";

	/**
	 * These flags live in memory only and are not read from or written to the preferences file.
	 */
	private static boolean mIsBillFlowUpdateServiceRunning = false;
	private static boolean mIsFirstStart4Dialog = true;
	private static boolean mIsFirstStart4CheckUpdate = true;

	/**
	 * Each accessor asks for the same file by name, and Android hands back one shared instance per
	 * name within a process, so a commit is visible to the next read at once.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("gsmobilewxzt_config", Context.MODE_PRIVATE);
	}

	private static String getString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	private static void setString(Context context, String key, String value) {
		// commit returns whether the write succeeded; that result is dropped here.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static boolean getIsBillFlowUpdateServiceRunning() {
		return mIsBillFlowUpdateServiceRunning;
	}

	public static void setIsBillFlowUpdateServiceRunning(boolean isRunning) {
		mIsBillFlowUpdateServiceRunning = isRunning;
	}

	public static boolean getIsFirstStart4Dialog() {
		return mIsFirstStart4Dialog;
	}

	public static void setIsFirstStart4Dialog(boolean isFirstStart) {
		mIsFirstStart4Dialog = isFirstStart;
	}

	public static void setIsFirstStart4CheckUpdate(boolean isFirstStart) {
		mIsFirstStart4CheckUpdate = isFirstStart;
	}

	public static String getIdCode(Context context) {
		return getString(context, "idcode", "none");
	}

	public static void setIdCode(Context context, String idCode) {
		setString(context, "idcode", idCode);
	}

	public static String getBillFlowQueryNum(Context context) {
		return getString(context, "billflowquerynum", "none");
	}

	public static void setBillFlowQueryNum(Context context, String num) {
		setString(context, "billflowquerynum", num);
	}

	public static boolean getIsFirstUseAppv7(Context context) {
		// Defaults to true, so a fresh install reads as first use until false is stored.
		return getPreferences(context).getBoolean("isfirstuseappv7", true);
	}

	public static void setIsFirstUseAppv7(Context context, boolean isFirstUse) {
		getPreferences(context).edit().putBoolean("isfirstuseappv7", isFirstUse).commit();
	}

	public static int getIsOnUpdateFirstCalled(Context context) {
		// Stored as an int rather than a boolean, and reads 1 when the key was never written.
		return getPreferences(context).getInt("isonupdatefirstcalled", 1);
	}

	public static void setIsOnUpdateFirstCalled(Context context, int called) {
		getPreferences(context).edit().putInt("isonupdatefirstcalled", called).commit();
	}

	public static String getVerifyCookies(Context context, String name) {
		// Each cookie gets its own key built from its name; for example, the name JSESSIONID is
		// stored under verifycookie_JSESSIONID, and an unknown name reads as an empty string.
		return getString(context, "verifycookie_" + name, "");
	}

	public static void setVerifyCookies(Context context, String name, String value) {
		setString(context, "verifycookie_" + name, value);
	}

	// 多个 cookie 名以 " && " 连接
	public static String getVerifyCookieNames(Context context) {
		return getString(context, "verifycookienames", "");
	}

	public static void setVerifyCookieNames(Context context, String names) {
		setString(context, "verifycookienames", names);
	}

	public static String getAlipayOutTradeNo(Context context) {
		return getString(context, "alipayouttradeno", "");
	}

	public static void setAlipayOutTradeNo(Context context, String outTradeNo) {
		setString(context, "alipayouttradeno", outTradeNo);
	}

	public static int getAlipayAccounttype(Context context) {
		// Reads 0 when no type was stored, which is the first index of the merchant arrays.
		return getPreferences(context).getInt("alipayaccounttype", 0);
	}

	public static void setAlipayAccounttype(Context context, int accountType) {
		getPreferences(context).edit().putInt("alipayaccounttype", accountType).commit();
	}

	// 时间格式均为 "yyyy-MM-dd HH:mm:ss"
	public static String getSplashPresentBeginTime(Context context) {
		// An unset time returns the same long-past value for all three time keys, in the same
		// format as stored times.
		return getString(context, "splashbegintime", TIME_LONG_PAST);
	}

	public static void setSplashPresentBeginTime(Context context, String time) {
		setString(context, "splashbegintime", time);
	}

	public static String getSplashPresentEndTime(Context context) {
		return getString(context, "splashendtime", TIME_LONG_PAST);
	}

	public static void setSplashPresentEndTime(Context context, String time) {
		setString(context, "splashendtime", time);
	}

	public static String getWidgetUpdateTime(Context context) {
		return getString(context, "widgetupdatetime", TIME_LONG_PAST);
	}

	public static void setWidgetUpdateTime(Context context, String time) {
		setString(context, "widgetupdatetime", time);
	}
}
