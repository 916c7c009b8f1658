/*
 * Runs each HTTP request on its own new thread through Apache HttpClient and hands results to the
 * caller's Handler as Messages, whose what field tells the calls apart. Text responses are read
 * line by line into a string placed in msg.obj, and downloads are streamed into files in a
 * gsmobile folder on external storage. The two widget code calls share state through MyConfig:
 * getWidgetVerifyCode stores the cookies it receives, and getWidgetIdCode reads them back and
 * sends them, so it depends on the first call having run. On failure some calls send a message
 * with no obj, getActionShareInfo sends default data, downApk sends its own code, and the rest
 * only log.
 */
package com.mirotro.gsmobilewxzt.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.mirotro.gsmobilewxzt.config.MyConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class NetWorkUtils {

	//获取最新更新信息
	public static void getUpdateInfo(final String url,final Handler handler,final String operation) {
		// The work runs off the calling thread and the Handler delivers the result on its own
		// looper's thread, so this method returns before any response arrives.
		new Thread() {
			@Override
			public void run() {
				DebugTools.Log("NetWorkUtils--->getUpdateInfo---begin");
				StringBuffer str = new StringBuffer();		
				HttpClient httpClient = new DefaultHttpClient();
				HttpParams httpParams = httpClient.getParams();
				// The call allows 5000 ms to connect and 5000 ms to wait for data. A timeout
				// throws into the catch, which sends no message, so the caller hears nothing when
				// this fails.
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000);//设置超时时间
				HttpConnectionParams.setSoTimeout(httpParams, 5000);
				try {
					HttpGet httpGet = new HttpGet(url);
					HttpResponse response = httpClient.execute(httpGet);
					HttpEntity entity = response.getEntity();
				if (entity != null) {
					 BufferedReader reader = new BufferedReader(
					 new InputStreamReader(entity.getContent()));
					 String line = null;
					 // readLine strips line terminators and each line is ended again with \n, so a
					 // body "a\r\nb" arrives as "a\nb\n". A missing entity leaves the string
					 // empty.
					 while ((line = reader.readLine()) != null) {
					 str.append(line + "\n");
					 }
					 reader.close();
				 }
					Message msg = Message.obtain();
					// arg1 is 1 only when operation is "manual" and 0 otherwise, so the handler
					// can tell a manual check from any other.
					msg.arg1 = 0;
					if(operation.equals("manual"))
						msg.arg1 = 1;
					msg.obj = str.toString();
					msg.what = 5;//网络返回更新消息
					handler.sendMessage(msg);
					DebugTools.Log("NetWorkUtils--->getUpdateInfo---end");
				} catch (Exception e) {
					DebugTools.Log("NetWorkUtils--->getUpdateInfo---catch exception is "+e.getMessage());
					e.printStackTrace();
				}
			}
		}.start();		
		
	}	
	
	//获取登录需要的验证码
	public static void getWidgetVerifyCode(final String url,final Handler handler,final Context context) {
		new Thread() {
			@Override
			public void run() {
				DebugTools.Log("NetWorkUtils--->getWidgetVerifyCode---begin");
				StringBuffer str = new StringBuffer();		
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpParams httpParams = httpClient.getParams();
				// The cookie policy is set before execute because it governs how cookies from this
				// response are parsed into the client's store, which is read below.
				httpParams.setParameter("http.protocol.cookie-policy",
					CookiePolicy.BROWSER_COMPATIBILITY);
				// The widget calls allow 10 s to connect and 30 s between data, longer than the 5
				// s used by the update and splash calls.
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);//设置超时时间
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				try {
					HttpGet httpGet = new HttpGet(url);
					httpGet.setHeader(
							"User-Agent",
							"gsmobilewxzt");
					HttpResponse response = httpClient.execute(httpGet);
					//保存cookie
					CookieStore cookieStore = httpClient.getCookieStore();
					List<Cookie> list = cookieStore.getCookies();
					StringBuilder cookienames = new StringBuilder();
					for (int i = 0; i < list.size(); i++) {
						DebugTools.Log(
								"NetWorkUtils--->getWidgetVerifyCode--->cookie is "
										+ list.get(i).getName() + ": "
										+ list.get(i).getValue());
						// The names are joined with " && " (cookies A and B give "A && B"), and
						// each value is stored under its name. getWidgetIdCode splits on the same
						// separator, so the two must stay identical.
						cookienames.append(list.get(i).getName());
						if(i != list.size()-1)
							cookienames.append(" && ");
						MyConfig.setVerifyCookies(context, list.get(i).getName(), list.get(i).getValue());
					}			
					// The joined name list is written once, after every value has been stored.
					MyConfig.setVerifyCookieNames(context, cookienames.toString());
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						 BufferedReader reader = new BufferedReader(
						 new InputStreamReader(entity.getContent()));
						 String line = null;
						 while ((line = reader.readLine()) != null) {
						 str.append(line + "\n");
						 }
						 reader.close();
					 }
						Message msg = Message.obtain();
						msg.obj = str.toString();
						msg.what = 17;//网络返回验证码获取消息
						handler.sendMessage(msg);
					DebugTools.Log("NetWorkUtils--->getWidgetVerifyCode---end");
				} catch (Exception e) {
					DebugTools.Log("NetWorkUtils--->getWidgetVerifyCode---catch exception is "+e.getMessage());
					e.printStackTrace();
					// On any exception the handler still gets what 17, but with no obj, so a null
					// obj marks failure.
					Message msg = Message.obtain();
					msg.what = 17;//网络返回验证码获取消息
					handler.sendMessage(msg);
				}
			}
		}.start();		
		
	}		
	
	//获取二次认证id验证码
	public static void getWidgetIdCode(final String url,final Handler handler,final Context context) {
		new Thread() {
			@Override
			public void run() {
				DebugTools.Log("NetWorkUtils--->getWidgetIdCode---begin");
				StringBuffer str = new StringBuffer();		
				HttpClient httpClient = new DefaultHttpClient();
				HttpParams httpParams = httpClient.getParams();
				httpParams.setParameter("http.protocol.cookie-policy",
					CookiePolicy.BROWSER_COMPATIBILITY);
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);//设置超时时间
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				try {
					HttpGet httpGet = new HttpGet(url);
					httpGet.setHeader(
							"User-Agent",
							"gsmobilewxzt");
					// A fresh store is built from the names and values that getWidgetVerifyCode
					// saved, so this request carries that earlier session's cookies.
					BasicCookieStore cookies = new BasicCookieStore();
					String cookienames = MyConfig.getVerifyCookieNames(context);
					String[] temp = cookienames.split(" && ");
					for (String cn : temp) {
						DebugTools.Log(
								"NetWorkUtils--->getWidgetIdCode--->cookie is "
										+ cn + ": "
										+ MyConfig.getVerifyCookies(context, cn));
						 BasicClientCookie cookie = new BasicClientCookie(cn,MyConfig.getVerifyCookies(context, cn));
	                     // Only names and values are saved, so the domain and path are set here
	                     // for every rebuilt cookie.
	                     cookie.setDomain(".10086.cn");
	                     cookie.setPath("/");
	                     cookies.addCookie(cookie);
					}			
	
					// The store is passed in through a per-request HttpContext, and HttpClient
					// uses it in place of the client's own cookie store for this execute.
					HttpContext localContext = new BasicHttpContext();
	                localContext.setAttribute(ClientContext.COOKIE_STORE,cookies);
	                HttpResponse response = httpClient.execute(httpGet, localContext);
					
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						 BufferedReader reader = new BufferedReader(
						 new InputStreamReader(entity.getContent()));
						 String line = null;
						 while ((line = reader.readLine()) != null) {
						 str.append(line + "\n");
						 }
						 reader.close();
					 }
						Message msg = Message.obtain();
						msg.obj = str.toString();
						msg.what = 18;//网络返回验证码获取消息
						handler.sendMessage(msg);
					DebugTools.Log("NetWorkUtils--->getWidgetIdCode---end");
				} catch (Exception e) {
					DebugTools.Log("NetWorkUtils--->getWidgetIdCode---catch exception is "+e.getMessage());
					e.printStackTrace();
					// Failure sends the same what 18 as success but leaves obj unset.
					Message msg = Message.obtain();
					msg.what = 18;//网络返回验证码获取消息
					handler.sendMessage(msg);
				}
			}
		}.start();		
		
	}	
	
	
	//获取小部件更新信息
	public static void getWidgetUpdateInfo(final String url,final Handler handler,final Context context) {
		new Thread() {
			@Override
			public void run() {
				DebugTools.Log("NetWorkUtils--->getWidgetUpdateInfo---begin");
				StringBuffer str = new StringBuffer();		
				HttpClient httpClient = new DefaultHttpClient();
				HttpParams httpParams = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);//设置超时时间
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				try {
					HttpGet httpGet = new HttpGet(url);
					httpGet.setHeader(
							"User-Agent",
							"gsmobilewxzt");
					HttpResponse response = httpClient.execute(httpGet);
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						 BufferedReader reader = new BufferedReader(
						 new InputStreamReader(entity.getContent()));
						 String line = null;
						 while ((line = reader.readLine()) != null) {
						 str.append(line + "\n");
						 }
						 reader.close();
					 }
						Message msg = Message.obtain();
						msg.obj = str.toString();
						// Success sends the body as obj under what 11. The catch sends 11 without
						// an obj, so a null obj marks failure.
						msg.what = 11;//网络返回小部件更新流量消息
						handler.sendMessage(msg);
					DebugTools.Log("NetWorkUtils--->getWidgetUpdateInfo---end");
				} catch (Exception e) {
					DebugTools.Log("NetWorkUtils--->getWidgetUpdateInfo---catch exception is "+e.getMessage());
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.what = 11;//网络返回小部件更新流量消息
					handler.sendMessage(msg);
				}
			}
		}.start();		
		
	}		
	
	
	
	
	
	public static void getActionShareInfo(final String currenturl,
			final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				StringBuffer str = new StringBuffer();
				HttpClient httpClient = new DefaultHttpClient();
				HttpParams httpParams = httpClient.getParams();
				HttpConnectionParams
						.setConnectionTimeout(httpParams, 5000);
				HttpConnectionParams
						.setSoTimeout(httpParams, 5000);
				try {
					// currenturl is appended to the query exactly as given, with no URL encoding.
					HttpGet httpGet = new HttpGet("http://appupdate.example:90/gsmobileapp/actionshare?myurl="+currenturl);
					HttpResponse response = httpClient.execute(httpGet);
					// A non-200 status is turned into an IOException, so it takes the same
					// fallback path as a network error.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
						throw new IOException(response.getStatusLine().toString());
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(entity.getContent()));
						String line = null;
						while ((line = reader.readLine()) != null) {
							str.append(line + "\n");
						}
						reader.close();
					}
					Message msg = Message.obtain();
					msg.obj = str.toString();
					msg.what = 8;// 网络返回活动分享信息
					handler.sendMessage(msg);
				} catch (Exception e) {
					DebugTools
							.Log("NetWorkUtils--->getActionShareInfo---catch exception is "
									+ e.getMessage());
					e.printStackTrace();

					// 获取失败时使用默认分享内容
					Message msg = Message.obtain();
					// The fallback obj is a fixed JSON array holding one entry with url, title and
					// content. As a result the handler receives what 8 with usable share data on
					// success, on an error status and on a network failure.
					msg.obj = "[{\"url\":\"http://wap.gs.10086.cn\", \"title\":\"甘肃移动掌上营业厅\", \"content\":\"真心推荐，这个移动随身服务绝对方便好用，点击打开试试！！http://wap.gs.10086.cn\"}]";
					msg.what = 8;// 网络返回活动分享信息
					handler.sendMessage(msg);
				}
			}
		}.start();

	}	
	
	public static void downApk(final String url, final Handler handler) {

		new Thread() {
			@Override
			public void run() {
				DebugTools.Log("NetWorkUtils--->downApk---begin");
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				HttpParams httpParams = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParams,
						5000);// 设置超时时间
				HttpConnectionParams.setSoTimeout(httpParams,
						5000);
				try {
					HttpResponse response = httpClient.execute(httpGet);
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
						throw new IOException(response.getStatusLine().toString());
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						// The body is streamed to update.apk through a 1024-byte buffer,
						// overwriting any earlier file. mkdir creates only the last folder level.
						InputStream is = entity.getContent();
						File dir = new File(Environment
								.getExternalStorageDirectory()
								+ "/gsmobile/");
						if (!dir.exists())
							dir.mkdir();
						File file = new File(Environment
								.getExternalStorageDirectory()
								+ "/gsmobile/", "update.apk");
						FileOutputStream fos = new FileOutputStream(file);
						int ch = 0;
						byte[] buff = new byte[1024];
						while ((ch = is.read(buff)) != -1) {
							fos.write(buff, 0, ch);
						}
						fos.flush();
						fos.close();
						is.close();
					}
					// 1 is sent after the write, and also when there was no entity and nothing was
					// written. Any exception, including a non-200 status, sends 9 instead.
					handler.sendEmptyMessage(1);
					DebugTools.Log("NetWorkUtils--->downApk---end");
				} catch (Exception e) {
					DebugTools
							.Log("NetWorkUtils--->downApk---catch exception is "
									+ e.getMessage());
					e.printStackTrace();
					handler.sendEmptyMessage(9);
				}
			}
		}.start();

	}	
	
	
	
	public static void downVipShareImg(final String url) {
		// This saves vipshareimg.png in the same folder as the APK. No Handler is given, so the
		// outcome is only logged.
		new Thread() {
			@Override
			public void run() {
				DebugTools.Log("NetWorkUtils--->downVipShareImg---begin");
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				HttpParams httpParams = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);// 设置超时时间
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				try {
					HttpResponse response = httpClient.execute(httpGet);
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
						throw new IOException(response.getStatusLine().toString());
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						InputStream is = entity.getContent();
						File dir = new File(Environment.getExternalStorageDirectory()+ "/gsmobile/");
						if (!dir.exists())
							dir.mkdir();
						File file = new File(Environment.getExternalStorageDirectory()+ "/gsmobile/", "vipshareimg.png");
						FileOutputStream fos = new FileOutputStream(file);
						int ch = 0;
						byte[] buff = new byte[1024];
						while ((ch = is.read(buff)) != -1) {
							fos.write(buff, 0, ch);
						}
						fos.flush();
						fos.close();
						is.close();
					}

					DebugTools.Log("NetWorkUtils--->downVipShareImg---end");
				} catch (Exception e) {
					DebugTools.Log("NetWorkUtils--->downVipShareImg---catch exception is "+ e.getMessage());
					e.printStackTrace();
				}
			}
		}.start();

	}	
	
	
	
	public static void getSplashImgInfo(final String url,final Handler handler) {		
		new Thread() {
			@Override
			public void run() {
				DebugTools.Log("NetWorkUtils--->getSplashImgInfo---begin");
				StringBuffer str = new StringBuffer();		
				HttpClient httpClient = new DefaultHttpClient();
				HttpParams httpParams = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000);//设置超时时间
				HttpConnectionParams.setSoTimeout(httpParams, 5000);
				try {
					HttpGet httpGet = new HttpGet(url);
					HttpResponse response = httpClient.execute(httpGet);
					HttpEntity entity = response.getEntity();
				if (entity != null) {
					 BufferedReader reader = new BufferedReader(
					 new InputStreamReader(entity.getContent()));
					 String line = null;
					 while ((line = reader.readLine()) != null) {
					 str.append(line + "\n");
					 }
					 reader.close();
				 }
					Message msg = Message.obtain();
					msg.obj = str.toString();
					// Only success sends what 12. On failure nothing is sent, so a caller cannot
					// rely on getting a reply.
					msg.what = 12;//闪屏图信息
					handler.sendMessage(msg);
					DebugTools.Log("NetWorkUtils--->getSplashImgInfo---end");
				} catch (Exception e) {
					DebugTools.Log("NetWorkUtils--->getSplashImgInfo---catch exception is "+e.getMessage());
					e.printStackTrace();
				}
			}
		}.start();			
	}		
	
	
	
	public static void downSplashImg(final String url) {		
		// This writes splashimg.png next to the other downloads, with 5 s timeouts. Like
		// downVipShareImg, it reports nothing back to any caller.
		new Thread() {
			@Override
			public void run() {
				DebugTools.Log("NetWorkUtils--->downSplashImg---begin");
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				HttpParams httpParams = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000);//设置超时时间
				HttpConnectionParams.setSoTimeout(httpParams, 5000);
				try {
				    HttpResponse response = httpClient.execute(httpGet);
				    if(response.getStatusLine().getStatusCode()!=HttpStatus.SC_OK)
				    	throw new IOException(response.getStatusLine().toString());
				    HttpEntity entity = response.getEntity();
					if(entity!=null)
					{
						InputStream is=entity.getContent();
						File dir=new File(Environment.getExternalStorageDirectory()+"/gsmobile/");
						if(!dir.exists())
						dir.mkdir();
						File file=new File(Environment.getExternalStorageDirectory()+"/gsmobile/", "splashimg.png");
						FileOutputStream fos=new FileOutputStream(file);
						int ch=0;
						byte[] buff=new byte[1024];
						while((ch=is.read(buff))!=-1)
							{
								fos.write(buff,0,ch);
							}
						fos.flush();
						fos.close();
						is.close();
					}
					DebugTools.Log("NetWorkUtils--->downSplashImg---end");
				} catch (Exception e) {
					DebugTools.Log("NetWorkUtils--->downSplashImg---catch exception is "+e.getMessage());
					e.printStackTrace();
				}
			}
		}.start();			
	}		
	
	
	/**
	 * 返回 http://wap.gs.10086.cn?sign=xyz&time=xyz&str=xyz 格式的url
	 * @return  http://wap.gs.10086.cn?sign=xyz&time=xyz&str=xyz
	 */
	public static String generatePresentURL(){
		// The same millisecond timestamp and 6-character random string are both signed and placed
		// in the query, so the two uses must stay in step.
		String time = String.valueOf(System.currentTimeMillis()); //默认时间戳，精确到毫秒
		String str = Sha1Utils.RandomString(6);//生成随机字符串
		// The sign is Sha1Utils.getSHA1 applied, in this order, to a fixed token, "app", time and
		// str.
		String sign = Sha1Utils.getSHA1("YOUR_SIGN_TOKEN","app",time, str);
		return "http://wap.gs.10086.cn"+"?sign="+sign+"&time="+time+"&str="+str;
	}
	
	
	/**
	 *  进行用户身份校验（仅是验证签名合法性）
	 */
	public static void sendSignTest(){
		// This builds a signature the same way as generatePresentURL and sends it to a fixed
		// endpoint. The response is only logged, and no result reaches the caller.
		new Thread() {
			@Override
			public void run() {
				StringBuffer str = new StringBuffer();		
				// No timeouts are set on this client, so HttpClient's defaults apply.
				HttpClient httpClient = new DefaultHttpClient();
				String time = String.valueOf(System.currentTimeMillis()); //默认时间戳，精确到毫秒
				String temp = Sha1Utils.RandomString(6);//生成随机字符串
				String sign = Sha1Utils.getSHA1("YOUR_SIGN_TOKEN","app",time, temp);
				DebugTools.Log("NetWorkUtils--->sendSignTest--->sign is "+sign+",time is "+time+",str is "+temp);
				HttpGet httpGet = new HttpGet("http://appupdate.example:90/gsmobileapp/wx" + "?sign="+sign+"&time="+time+"&str="+temp);
				try {
					HttpResponse response = httpClient.execute(httpGet);
					HttpEntity entity = response.getEntity();
				if (entity != null) {
					 BufferedReader reader = new BufferedReader(
					 new InputStreamReader(entity.getContent()));
					 String line = null;
					 while ((line = reader.readLine()) != null) {
					 str.append(line + "\n");
					 }
					 reader.close();
				 }
					DebugTools.Log("NetWorkUtils--->sendSignTest--->response is "+str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();		
		
	}	
}
