/*
 * Process-wide application object. onCreate records the instance for the static getInstance and
 * sets up the HTTP client, push service, video downloader context, the two video lists, the
 * telephony manager and share platform credentials. Static getters lazily open one database and
 * one DAO session shared by all callers. The remaining methods read device and Wi-Fi details and
 * values kept in three preference files: name and password in "SAVE", the isauto flag in "auto",
 * and welcome image versions in "welcome", whose images live under files/downloads.
 */
package com.aldavex.hbgk.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.aldavex.AsyncHttp;
import cn.jpush.android.api.JPushInterface;

import com.aldavex.greendao.DaoMaster;
import com.aldavex.greendao.DaoSession;
import com.aldavex.greendao.VideoEntry;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.util.VideoDownLoader;
import com.aldavex.hbgk.module.personal.entry.User;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class BaseApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before the application is created.
	 */
	private static BaseApplication instance;
	/**
	 * The database objects are static, created on first request and then kept for the life of the
	 * process.
	 */
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	private AsyncHttp asyncHttp;
	private User user = null;
	private Toast toast = null;
	private TelephonyManager tm;
	/**
	 * In-memory flags that are never persisted; both start false in each process.
	 */
	private boolean WIFI = false;
    private boolean SIGN = false;

	/**
	 * Created empty in onCreate and exposed for direct access.
	 */
	public ArrayList <VideoEntry> mVideoDownedList;
	public ArrayList <VideoEntry> mVideoDowningList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The context is handed to AsyncHttp before its shared instance is fetched.
		AsyncHttp.setContext(this);
		asyncHttp = AsyncHttp.getInstance();
		JPushInterface.init(this);
		JPushInterface.setDebugMode(false);
		VideoDownLoader.setContext(this);
		mVideoDownedList = new ArrayList <VideoEntry>();
		mVideoDowningList = new ArrayList <VideoEntry>();

		tm = (TelephonyManager) getBaseContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		// Registers share platform credentials with the share library at startup.
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public void setAccount(User user) {
		this.user = user;
	}

	public static DaoMaster getDaoMaster(Context context) {
		if (daoMaster == null) {
			// greenDAO's DevOpenHelper drops and recreates all tables when the schema version
			// rises, so stored rows do not survive an upgrade; the context is used only on the
			// first call.
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "hbgk.db", null);
			daoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;
	}

	public static DaoSession getDaoSession(Context context) {
		if (daoSession == null) {
			if (daoMaster == null) {
				daoMaster = getDaoMaster(context);
			}
			// Every call after the first returns the same session, so its identity caches are
			// shared across the whole app.
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}

	public boolean getWIFI() {
		return this.WIFI;
	}

	public void setWIFI(boolean WIFI) {
		this.WIFI = WIFI;
	}

    public boolean getSIGN() {
        return this.SIGN;
    }

    public void setSIGN(boolean SIGN) {
        this.SIGN = SIGN;
    }

	public String getImei() {
		return tm.getDeviceId();
	}

	public String getLocalHostIp() {
		String ipaddress = "";
		// Returns the first non-loopback IPv4 address in interface enumeration order; an empty
		// string means none was found or the lookup threw.
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					if (!ip.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(ip
							.getHostAddress())) {
						return ipaddress = ip.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return ipaddress;
	}

	/**
	 * 获取IP地址
	 */
	public String getIp() {
		// 获取wifi服务
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		// WifiInfo packs the address with the first octet in the low byte; for example, 0x0100A8C0
		// gives 192.168.0.1.
		String ip = String.format("%d.%d.%d.%d", (ipAddress & 0xFF), ((ipAddress >> 8) & 0xFF),
				((ipAddress >> 16) & 0xFF), (ipAddress >> 24 & 0xFF));
		return ip;
	}

	public String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A missing or empty versionName gives ""; so does any lookup failure, since
			// versionName is still "" at that point.
			if (TextUtils.isEmpty(versionName)) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	// 获取wifi的名字SSID
	public String getWIFIName(Context mContext) {
		WifiManager wifiMgr = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		// Returns null only when there is no connection info object; otherwise it returns the SSID
		// as the platform reports it.
		if (null != wifiInfo) {
			return wifiInfo.getSSID();
		} else
			return null;
	}

	// 获取BSSID
	public String getBssid(Context mContext) {
		WifiManager wifiMgr = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		return wifiInfo.getBSSID();
	}

	// 获取networkId
	public String getNetWortId(Context mContext) {
		WifiManager wifiMgr = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		// Concatenation turns the int network id into a string.
		return "" + wifiInfo.getNetworkId();
	}

	/**
	 * 获取mac地址
	 */
	public String getMac() {
		// 获取wifi服务
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macAddress = wifiInfo.getMacAddress();
		return macAddress;
	}

	public String getUsername() {

		SharedPreferences sharedPreferences = getSharedPreferences(
				"SAVE", Context.MODE_PRIVATE);
		// Name and password share the "SAVE" file and default to "" when never set.
		String username = sharedPreferences.getString("name", "");
		return username;
	}

	public String getPassword() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"SAVE", Context.MODE_PRIVATE);
		String password = sharedPreferences.getString("password", "");
		return password;
	}

	public Boolean getIsauto() {
		SharedPreferences sharedPreferences = getSharedPreferences("auto",
				Context.MODE_PRIVATE);
		// The isauto flag lives in its own "auto" file and defaults to false.
		Boolean isauto = sharedPreferences.getBoolean(
				"isauto", false);
		return isauto;
	}

	public void setUsername(String username) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"SAVE", Context.MODE_PRIVATE);
		// commit writes synchronously; its success result is ignored.
		sharedPreferences.edit().putString("name", username).commit();
	}

	public void setPassword(String password) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"SAVE", Context.MODE_PRIVATE);
		sharedPreferences.edit().putString("password", password).commit();
	}

	public void setIsauto(Boolean isauto) {
		SharedPreferences sharedPreferences = getSharedPreferences("auto",
				Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(
				"isauto", isauto).commit();
	}

	public void showToast(Context context, String text, int duration) {
		if (toast == null) {
			// The duration takes effect only when the toast is first created; later calls only
			// swap the text.
			toast = Toast.makeText(context, text, duration);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public String getShareText() {
		SharedPreferences sharedPreferences = getSharedPreferences("SAVE",
				Context.MODE_PRIVATE);
		// Share text, title and url come from "SAVE" under the keys sharetext, title and url, and
		// fall back to string resources when unset.
		String sharetext = sharedPreferences.getString("sharetext",
				getString(R.string.share_text));
		return sharetext;
	}

	public String getShareTitle() {
		SharedPreferences sharedPreferences = getSharedPreferences("SAVE",
				Context.MODE_PRIVATE);
		String sharetitle = sharedPreferences.getString("title",
				getString(R.string.share_title));
		return sharetitle;
	}

	public String getShareUrl() {
		SharedPreferences sharedPreferences = getSharedPreferences("SAVE",
				Context.MODE_PRIVATE);
		String shareurl = sharedPreferences.getString("url",
				getString(R.string.share_url));
		return shareurl;
	}

	public Bitmap getWelcomeBack() {
		SharedPreferences sharedPreferences = getSharedPreferences("welcome", Context.MODE_PRIVATE);
		// The version defaults to 0, so with nothing stored the path ends in welcomeback0.jpg.
		int version = sharedPreferences.getInt("backversion", 0);
		String path = getFilesDir().getAbsolutePath() + "/downloads/welcomeback" + version + ".jpg";
		Bitmap bitmap = null;
		// When the versioned file is missing, the stored version resets to 0 and null is returned;
		// otherwise decodeFile supplies the bitmap.
		if (!new File(path).exists()) {
			getSharedPreferences("welcome", Context.MODE_PRIVATE).edit().putInt("backversion", 0).commit();
		} else {
			bitmap = BitmapFactory.decodeFile(path);
		}
		return bitmap;
	}

	public Bitmap getWelcomeAdvert() {
		SharedPreferences sharedPreferences = getSharedPreferences("welcome", Context.MODE_PRIVATE);
		// Same scheme as getWelcomeBack, using the advertversion key and welcomeadvert file names.
		int version = sharedPreferences.getInt("advertversion", 0);
		String path = getFilesDir().getAbsolutePath() + "/downloads/welcomeadvert" + version + ".jpg";
		Bitmap bitmap = null;
		if (!new File(path).exists()) {
			getSharedPreferences("welcome", Context.MODE_PRIVATE).edit().putInt("advertversion", 0).commit();
		} else {
			bitmap = BitmapFactory.decodeFile(path);
		}
		return bitmap;
	}

	public void delWelcomeAdvert() {
		SharedPreferences sharedPreferences = getSharedPreferences("welcome", Context.MODE_PRIVATE);
		int version = sharedPreferences.getInt("advertversion", 0);
		String path = getFilesDir().getAbsolutePath() + "/downloads/welcomeadvert" + version + ".jpg";
		// Deletes the file for the current advertversion; the version value itself stays stored.
		if (new File(path).exists()) {
			new File(path).delete();
		}
		// Removes the advertPath entry from the welcome file.
		sharedPreferences.edit().remove("advertPath").commit();
	}
}
