package com.renvifen.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renvifen.RenvifenApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.Locale;

/**
 * Device level helpers: addresses, root shell commands, screen capture and plain HTTP requests.
 */
public final class OsUtils {

	/** Where a su binary stands on a rooted device. */
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sbin/su", "/vendor/bin/su" };

	/** The port on which adbd listens once openTcpIp has run. */
	private static final int ADB_TCP_PORT = 5555;

	private OsUtils() {
	}

	/**
	 * This device's IP address (the Wi-Fi one when Wi-Fi is the active network).
	 */
	public static String getIpAddress(Context context) {
		return CommonUtils.getIpAddress(context);
	}

	/**
	 * The MAC address the client goes by: the one found at start (or the placeholder made when none
	 * could be read), else the one read from the device now; never null.
	 */
	public static String getDeviceMacAddress(Context context) {
		if (!TextUtils.isEmpty(RenvifenApplication.LOCAL_MAC)) {
			return RenvifenApplication.LOCAL_MAC;
		}
		String mac = getDeviceMacAddressDevice(context);
		return mac == null ? "" : mac;
	}

	/**
	 * The MAC address read from the device, as "aa:bb:cc:dd:ee:ff": that of wlan0 or eth0, else
	 * the one Wi-Fi reports; null when none can be read.
	 */
	public static String getDeviceMacAddressDevice(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				String name = ni.getName();
				if (!"wlan0".equals(name) && !"eth0".equals(name)) {
					continue;
				}
				byte[] addr = ni.getHardwareAddress();
				if (addr == null || addr.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : addr) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					sb.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			// Newer systems hide the address behind this fixed value.
			if (mac != null && !"02:00:00:00:00:00".equals(mac)) {
				return mac.toLowerCase(Locale.ENGLISH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Whether the device has a su binary.
	 */
	public static boolean checkIsRooted() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Asks for root through su; true when the shell ran and exited normally.
	 */
	public static boolean fetchRootRight() {
		return runAsRoot("exit");
	}

	/**
	 * Lets adbd listen on TCP so the teacher's side can reach the device; needs root.
	 */
	public static void openTcpIp() {
		if (checkIsRooted()) {
			runAsRoot("setprop service.adb.tcp.port " + ADB_TCP_PORT + "\nstop adbd\nstart adbd");
		}
	}

	/**
	 * Captures the screen with the system's screencap (as root) into a file in dir and returns it
	 * decoded; null when the capture fails.
	 */
	public static Bitmap screenCap(String dir) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File png = new File(folder, "screencap.png");
		if (!runAsRoot("screencap -p " + png.getAbsolutePath()) || !png.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(png.getAbsolutePath());
	}

	private static boolean runAsRoot(String commands) {
		Process process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(commands + "\n");
			if (!commands.endsWith("exit")) {
				os.writeBytes("exit\n");
			}
			os.flush();
			return process.waitFor() == 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
			}
			if (process != null) {
				process.destroy();
			}
		}
	}

	/**
	 * Sends the data (a JSON text) to the URL off the calling thread, by POST, or by GET when there
	 * is none. The handler then gets a message whose what is the given what and whose obj is the
	 * answer's body, "" when the request failed.
	 */
	public static void httpRequest(final String url, final Handler handler, final String postData,
			final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "";
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (!TextUtils.isEmpty(postData)) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
						OutputStream out = conn.getOutputStream();
						out.write(postData.getBytes("UTF-8"));
						out.close();
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0) {
						bos.write(buf, 0, n);
					}
					in.close();
					result = bos.toString("UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				if (handler != null) {
					Message msg = handler.obtainMessage(what, result);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
}
