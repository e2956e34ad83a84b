/*
 * Static helpers for string and string-set values in the private "proFile" SharedPreferences, for
 * reading a stream to text, for the device's IPv4 address and connectivity, and for small date and
 * file tasks. The preference methods are synchronized on the class, so reads and writes made
 * through them do not interleave, and each write commits synchronously. The IP lookup takes the
 * Wi-Fi manager's address when the active network is Wi-Fi and otherwise scans the network
 * interfaces.
 */
package com.renvifen.lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.conn.util.InetAddressUtils;

public final class CommonUtils {
	
	@SuppressLint("NewApi")
	public synchronized static String[] readArrayFromSharePerference(
			Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("proFile",
				context.MODE_PRIVATE);
		// Null, not an empty array, when the key was never written as a set.
		Set<String> temp = sp.getStringSet(key, null);
		if (temp != null) {
			return temp.toArray(new String[1]);
		}
		return null;
	}

	@SuppressLint("NewApi")
	public synchronized static List<String> readListFromSharePerference(
			Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("proFile",
				context.MODE_PRIVATE);
		Set<String> temp = sp.getStringSet(key, null);
		if (temp != null) {
			// Arrays.asList gives a fixed-size list: callers can replace elements, but add or
			// remove throws UnsupportedOperationException.
			List<String> values = Arrays.asList(temp.toArray(new String[1]));
			return values;
		}
		return null;
	}

	public synchronized static String readFromSharePerference(Context context,
			String key) {
		SharedPreferences sp = context.getSharedPreferences("proFile",
				context.MODE_PRIVATE);
		String Id = sp.getString(key, null);
		return Id;
	}

	public synchronized static void writeToSharePerference(Context context,
			String key, String defaultValue) {
		SharedPreferences sharePerference = context.getSharedPreferences(
				"proFile", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePerference.edit();
		editor.putString(key, defaultValue);
		editor.commit();
	}

	@SuppressLint("NewApi")
	public synchronized static void writeToSharePerference(Context context,
			String key, String[] values) {
		SharedPreferences sharePerference = context.getSharedPreferences(
				"proFile", context.MODE_PRIVATE);
		if (values != null) {
			SharedPreferences.Editor editor = sharePerference.edit();
			// A LinkedHashSet drops repeated entries, so {"a","a","b"} is stored as two values; a
			// null array writes nothing.
			Set<String> temp = new LinkedHashSet<String>();
			temp.addAll(Arrays.asList(values));
			editor.putStringSet(key, temp);
			editor.commit();
		}

	}

	@SuppressLint("NewApi")
	public synchronized static void writeToSharePerference(Context context,
			String key, Set<String> values) {
		SharedPreferences sharePerference = context.getSharedPreferences(
				"proFile", context.MODE_PRIVATE);
		if (values != null) {
			SharedPreferences.Editor editor = sharePerference.edit();
			editor.putStringSet(key, values);
			editor.commit();
		}
	}

	public static String inputStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder stringBuilder = new StringBuilder();

		String line;
		try {
			// readLine strips line endings and none are added back, so "a\nb" comes out as "ab".
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (Exception e) {
			// A read error is printed and the text gathered so far is still returned; the stream
			// is closed either way.
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return stringBuilder.toString();
	}

	/**
	 * 获取当前非回环的IPv4地址
	 * 
	 * @return
	 */
	private static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					String ha = inetAddress.getHostAddress();
					// Returns the first non-loopback IPv4 address in interface enumeration order;
					// null when there is none or listing fails.
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(ha)) {
						return ha;
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	private static String getIpAddressForWifi(Context context) {

		// Stays null when Wi-Fi is switched off.
		String strAddr = null;
		WifiManager wifi_service = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi_service.isWifiEnabled()) {
			WifiInfo wifiinfo = wifi_service.getConnectionInfo();
			int ipAddress = wifiinfo.getIpAddress();
			strAddr = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF)
					+ "." + ((ipAddress >> 16) & 0xFF) + "."
					+ (ipAddress >> 24 & 0xFF);
		}

		return strAddr;
	}

	public static String getIpAddress(Context context) {

		// Wi-Fi is chosen only when the active network is of Wi-Fi type; mobile or no network
		// falls through to the interface scan.
		return isWifi(context) ? getIpAddressForWifi(context)
				: getLocalIpAddress();
	}

	private static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否连接网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkConnection(Context context) {
		boolean status = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// No active network counts as not connected.
		if (networkInfo != null) {
			status = networkInfo.isAvailable();
		}
		return status;
	}
	
	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getNowDateString(String type) {
		SimpleDateFormat simpleDateFormat;
		// Null or an empty pattern falls back to the year-to-second pattern below; any other
		// string must be a valid SimpleDateFormat pattern, or the constructor throws
		// IllegalArgumentException.
		if ("".equals(type) || type == null) {
			type = "yyyy-MM-dd HH:mm:ss";
		}
		Date date = new Date();
		simpleDateFormat = new SimpleDateFormat(type);
		String nowDate = simpleDateFormat.format(date);
		return nowDate;
	}
	
	/**
	 * 创建一个文件夹
	 * 
	 * @param filePath
	 */
	public static void isFiles(String filePath) {
		// filePath is appended to the fixed prefix as is, so it needs a leading slash: "/app/logs"
		// becomes "/mnt/sdcard/app/logs", and missing parent folders are created too.
		File savePath = new File("/mnt/sdcard" + filePath);
		if (!savePath.exists()) {
			// 创建下载路径文件夹
			savePath.mkdirs();
		}
		return;
	}
	
	/**
	 * 拷贝文件,生成新的文件
	 */
	public static void saveExamAppendFile(String appendPath, String savePath)
			throws IOException {
		// 使用流来进行读取文件和保存
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				appendPath));
		// Opening savePath truncates any existing file there before the copy starts.
		BufferedOutputStream out = new BufferedOutputStream(
				new FileOutputStream(savePath));

		byte[] b = new byte[1024];

		int len;

		// Copies in 1024-byte chunks; read returns -1 at end of stream, and only the first len
		// bytes of each read are written.
		while ((len = in.read(b)) != -1) {
			out.write(b, 0, len);
		}

		out.flush();

		in.close();
		out.close();
	}
}
