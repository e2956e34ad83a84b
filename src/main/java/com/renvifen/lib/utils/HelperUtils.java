package com.renvifen.lib.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.renvifen.RenvifenApplication;
import com.renvifen.dialog.RenvifenSmartSupport;
import com.renvifen.lib.entity.FileInformation;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.smart.banke.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Static helpers shared by the whole client: file types and icons, sizes and times, dialogs,
 * soft input, bitmaps, small files and preferences of objects.
 */
public final class HelperUtils {

	/** Image extensions, with the leading dot, as NetDiskFile classifies them. */
	private static final String[] IMAGE_EXTS = { ".jpg", ".jpeg", ".png", ".bmp", ".gif" };
	/** Exam paper extensions. */
	private static final String[] EXAM_EXTS = { ".exs", ".ex" };

	/** Language codes stored under "nLanCode": 0 follows the system, 2052 Chinese, 1033 English. */
	private static final int LANGUAGE_SYSTEM = 0;
	private static final int LANGUAGE_CHINESE = 2052;
	private static final int LANGUAGE_ENGLISH = 1033;

	private static final Random RANDOM = new Random();

	private HelperUtils() {
	}

	// ---------------------------------------------------------------- file names and types

	/**
	 * The extension of a name or path with its leading dot, in lower case, such as ".mp4". A name
	 * without a dot after its last separator gives "".
	 */
	public static String getFileType(String fileName) {
		if (fileName == null) {
			return "";
		}
		String name = getFileName(fileName);
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return "";
		}
		return name.substring(dot).toLowerCase(Locale.ENGLISH);
	}

	/**
	 * The extension of a name or path without its dot, in lower case, such as "mp4"; "" when there
	 * is none.
	 */
	public static String getExtension(String fileName) {
		String type = getFileType(fileName);
		return type.length() > 0 ? type.substring(1) : "";
	}

	/**
	 * The last part of a path (after the last '/' or '\').
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return index >= 0 ? path.substring(index + 1) : path;
	}

	/**
	 * The icon for an extension given without its dot (as getExtension returns it). Video and
	 * audio follow the extension lists that the application loads from its media_type arrays.
	 */
	public static int getResourceId(String extension) {
		String ext = extension == null ? "" : extension.toLowerCase(Locale.ENGLISH);
		if (ext.length() > 0 && !ext.startsWith(".")) {
			ext = "." + ext;
		}
		if (contains(RenvifenApplication.video_exts, ext)) {
			return R.drawable.net_disk_video;
		}
		if (contains(RenvifenApplication.auido_exts, ext)) {
			return R.drawable.net_disk_audio;
		}
		if (contains(IMAGE_EXTS, ext)) {
			return R.drawable.net_disk_image;
		}
		if (contains(EXAM_EXTS, ext)) {
			return R.drawable.net_disk_exam;
		}
		return R.drawable.net_disk_document;
	}

	/**
	 * The icon for a file name or path, chosen by its extension (see getResourceId).
	 */
	public static int getFileTypeIcon(String fileName) {
		return getResourceId(getExtension(fileName));
	}

	private static boolean contains(String[] exts, String ext) {
		if (exts == null || ext.length() == 0) {
			return false;
		}
		for (String e : exts) {
			if (ext.equalsIgnoreCase(e)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens a file with whatever application handles its MIME type; a toast tells when none does.
	 */
	public static void openFile(Context context, File file) {
		if (context == null || file == null) {
			return;
		}
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file.getName()));
		if (mime == null) {
			mime = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), mime);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.open_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The files of a directory as FileInformation (unsorted; FileInformation sorts folders first,
	 * then by name). A null filter takes every file.
	 */
	public static List<FileInformation> getFiles(String path, FileFilter filter) {
		List<FileInformation> list = new ArrayList<FileInformation>();
		File dir = new File(path);
		File[] files = filter == null ? dir.listFiles() : dir.listFiles(filter);
		if (files == null) {
			return list;
		}
		for (File f : files) {
			FileInformation info = new FileInformation();
			info.name = f.getName();
			info.pathWithName = f.getAbsolutePath();
			info.parentPath = dir.getAbsolutePath();
			info.isDir = f.isDirectory();
			info.fileSize = f.isDirectory() ? 0 : f.length();
			info.updateTime = f.lastModified();
			list.add(info);
		}
		return list;
	}

	/**
	 * Deletes one file; a directory or a missing file is left alone.
	 */
	public static boolean deleteSingleFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/**
	 * Deletes a file, or a directory with everything under it.
	 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		if (file.isDirectory()) {
			return deleteDirectory(path);
		}
		return file.exists() && file.delete();
	}

	/**
	 * Deletes a directory with everything under it.
	 */
	public static boolean deleteDirectory(String path) {
		File dir = new File(path);
		if (!dir.isDirectory()) {
			return false;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteDirectory(child.getAbsolutePath());
				} else {
					child.delete();
				}
			}
		}
		return dir.delete();
	}

	/**
	 * The charset of a text file: from its byte order mark, else UTF-8 when its start decodes as
	 * UTF-8, else GBK.
	 */
	public static String getFileEncodeType(File file) {
		byte[] head = new byte[4096];
		int len = 0;
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			int n;
			while (len < head.length && (n = in.read(head, len, head.length - len)) > 0) {
				len += n;
			}
		} catch (IOException e) {
			return "UTF-8";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		if (len >= 3 && (head[0] & 0xff) == 0xEF && (head[1] & 0xff) == 0xBB && (head[2] & 0xff) == 0xBF) {
			return "UTF-8";
		}
		if (len >= 2 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xFE) {
			return "UTF-16LE";
		}
		if (len >= 2 && (head[0] & 0xff) == 0xFE && (head[1] & 0xff) == 0xFF) {
			return "UTF-16BE";
		}
		// A multi-byte character cut at the end of the read part is not an error.
		int end = len;
		int back = 0;
		while (end > 0 && back < 3 && (head[end - 1] & 0xC0) == 0x80) {
			end--;
			back++;
		}
		if (end > 0 && (head[end - 1] & 0xC0) == 0xC0) {
			end--;
		}
		try {
			Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(head, 0, end));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			return "GBK";
		}
	}

	// ---------------------------------------------------------------- numbers and times

	/**
	 * The option letter for an index: 0 is "A", 1 is "B", and so on.
	 */
	public static String getCharacter(int index) {
		return String.valueOf((char) ('A' + index));
	}

	/**
	 * A byte count as text with two decimals at most: "512B", "1.5KB", "20MB", "1.2GB".
	 */
	public static String bytesToString(long bytes) {
		DecimalFormat format = new DecimalFormat("#.##");
		if (bytes < 1024) {
			return bytes + "B";
		} else if (bytes < 1024L * 1024) {
			return format.format(bytes / 1024d) + "KB";
		} else if (bytes < 1024L * 1024 * 1024) {
			return format.format(bytes / (1024d * 1024)) + "MB";
		}
		return format.format(bytes / (1024d * 1024 * 1024)) + "GB";
	}

	/**
	 * A byte count in megabytes.
	 */
	public static double bytesToM(long bytes) {
		return bytes / (1024d * 1024);
	}

	/**
	 * A number as text with at most maxFraction and at least minFraction decimals.
	 */
	public static String numberFormat(double value, int maxFraction, int minFraction) {
		NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(maxFraction);
		format.setMinimumFractionDigits(minFraction);
		return format.format(value);
	}

	/**
	 * A duration in milliseconds as "mm:ss", or "HH:mm:ss" from one hour on.
	 */
	public static String millionsToString(long millis) {
		long seconds = Math.max(0, millis) / 1000;
		long hours = seconds / 3600;
		long minutes = (seconds % 3600) / 60;
		long secs = seconds % 60;
		if (hours > 0) {
			return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.ENGLISH, "%02d:%02d", minutes, secs);
	}

	/**
	 * The time of day of a moment, as "HH:mm:ss".
	 */
	public static String logTimeOfDay(long millis) {
		return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date(millis));
	}

	/**
	 * A date formatted with the given SimpleDateFormat pattern.
	 */
	public static String getDateTime(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * A random value from min to max, both included.
	 */
	public static int createRandomIntValue(int max, int min) {
		return min + RANDOM.nextInt(max - min + 1);
	}

	/**
	 * Bytes as UTF-8 text; null for null or empty bytes.
	 */
	public static String convertFromByte(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return new String(bytes, Charset.forName("UTF-8"));
	}

	// ---------------------------------------------------------------- dialogs

	/**
	 * Shows a dialog with a title, a message or content view and up to two buttons. A null text
	 * leaves that part out; a button without a listener just closes the dialog. The listeners come
	 * as the callers pass them: the first is for the second (cancel) button, the last for the first
	 * (confirm) button.
	 */
	public static NiftyDialogBuilder showNifyDialog(Context context, String title, String message,
			View contentView, boolean cancelable, String button1Text, String button2Text,
			View.OnClickListener button2Click, View.OnClickListener button1Click) {
		final NiftyDialogBuilder builder = NiftyDialogBuilder.getInstance(context);
		builder.withTitle(title);
		builder.withMessage(message);
		if (contentView != null) {
			builder.setCustomView(contentView, context);
		}
		builder.withButton1Text(button1Text);
		builder.withButton2Text(button2Text);
		builder.setButton1Click(button1Click != null ? button1Click : dismissListener(builder));
		builder.setButton2Click(button2Click != null ? button2Click : dismissListener(builder));
		builder.isCancelable(cancelable);
		builder.isCancelableOnTouchOutside(cancelable);
		builder.show();
		return builder;
	}

	public static NiftyDialogBuilder showNifyDialog(Context context, String title, String message,
			boolean cancelable, String button1Text, String button2Text,
			View.OnClickListener button1Click, View.OnClickListener button2Click) {
		return showNifyDialog(context, title, message, null, cancelable, button1Text, button2Text,
				button2Click, button1Click);
	}

	public static NiftyDialogBuilder showNifyDialog(Context context, String title, String message,
			boolean cancelable, String button1Text, String button2Text,
			View.OnClickListener button1Click) {
		return showNifyDialog(context, title, message, null, cancelable, button1Text, button2Text,
				null, button1Click);
	}

	/**
	 * A dialog holding just the content view.
	 */
	public static NiftyDialogBuilder showNifyDialog(Context context, boolean cancelable, View contentView) {
		return showNifyDialog(context, null, null, contentView, cancelable, null, null, null, null);
	}

	/**
	 * As showNifyDialog with a content view: the first listener is for the second (cancel) button,
	 * the last for the first (confirm) button.
	 */
	public static NiftyDialogBuilder showNifyDialog2(Context context, String title, String message,
			View contentView, boolean cancelable, String button1Text, String button2Text,
			View.OnClickListener button2Click, View.OnClickListener button1Click) {
		return showNifyDialog(context, title, message, contentView, cancelable, button1Text, button2Text,
				button2Click, button1Click);
	}

	/**
	 * A dialog with just a message that the user can't close; the caller dismisses it.
	 */
	public static NiftyDialogBuilder showWaitingDialog(Activity activity, String message) {
		return showNifyDialog(activity, null, message, null, false, null, null, null, null);
	}

	public static void dismissNifyDialog(NiftyDialogBuilder builder) {
		if (builder != null && builder.isShowing()) {
			builder.dismiss();
		}
	}

	private static View.OnClickListener dismissListener(final NiftyDialogBuilder builder) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissNifyDialog(builder);
			}
		};
	}

	// ---------------------------------------------------------------- views and screen

	/**
	 * Called when a screen that the teacher opened closes: nothing is presented any more, and the
	 * system navigation bar that such screens hide comes back.
	 */
	public static void switchPresentType(Context context) {
		RenvifenSmartSupport.getInstance().setPresentType(-1);
		PhysicsConrolService.showSystemNavigateBar(true);
	}

	public static void hideSoftInput(Context context) {
		if (context == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		} else if (imm.isActive() && context instanceof Activity) {
			imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * Whether the input method is active for a view of this application.
	 */
	public static boolean isSoftInput() {
		InputMethodManager imm = (InputMethodManager) RenvifenApplication.getRenvifenApp()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm != null && imm.isActive();
	}

	/**
	 * Shows one view with the in animation and hides the other with the out animation. Either view
	 * may be null.
	 */
	public static void playAnimation(Context context, View showView, View hideView, int inAnimId,
			int outAnimId) {
		if (showView != null) {
			Animation in = AnimationUtils.loadAnimation(context, inAnimId);
			showView.setVisibility(View.VISIBLE);
			showView.startAnimation(in);
		}
		if (hideView != null) {
			Animation out = AnimationUtils.loadAnimation(context, outAnimId);
			hideView.startAnimation(out);
			hideView.setVisibility(View.GONE);
		}
	}

	public static void startAnimator(View view, String propertyName, long duration, float... values) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, values);
		animator.setDuration(duration);
		animator.start();
	}

	/**
	 * The window size in pixels: index 0 the width, index 1 the height.
	 */
	public static int[] getWindowWidthAndHeight(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/**
	 * A resource id by its type ("drawable", "string", ...) and name in the application's package.
	 */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Switches the application's locale by language code (0 system, 2052 Chinese, 1033 English).
	 */
	@SuppressWarnings("deprecation")
	public static void changeAppLanguage(Context context, int languageCode) {
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		switch (languageCode) {
		case LANGUAGE_CHINESE:
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case LANGUAGE_ENGLISH:
			config.locale = Locale.ENGLISH;
			break;
		case LANGUAGE_SYSTEM:
		default:
			config.locale = Locale.getDefault();
			break;
		}
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/**
	 * Puts the text on the clipboard.
	 */
	public static void copy(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/**
	 * The first IPv4 address of this machine that isn't a loopback one; "" when there is none.
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			if (interfaces != null) {
				for (NetworkInterface ni : Collections.list(interfaces)) {
					for (InetAddress address : Collections.list(ni.getInetAddresses())) {
						if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
							return address.getHostAddress();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// ---------------------------------------------------------------- bitmaps

	/**
	 * Writes a bitmap as JPEG (PNG for a ".png" file) to the file.
	 */
	public static boolean savePic(Bitmap bitmap, File file) {
		if (bitmap == null || file == null) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			Bitmap.CompressFormat format = file.getName().toLowerCase(Locale.ENGLISH).endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, 90, fos);
			fos.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static Bitmap getBitmapFromSdCard(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap getImageFromAssetFiles(Context context, String fileName) {
		AssetManager am = context.getResources().getAssets();
		InputStream is = null;
		try {
			is = am.open(fileName);
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static Drawable converBitMap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(RenvifenApplication.getRenvifenApp().getResources(), bitmap);
	}

	public static Bitmap convertDrawable2BitMap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * A grey copy of the bitmap.
	 */
	public static Bitmap convertGrayImage(Bitmap bitmap) {
		Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(gray);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return gray;
	}

	// ---------------------------------------------------------------- stored objects

	/**
	 * Stores a Serializable object under a key, in the application's files directory.
	 */
	public static void writeObject(Context context, String key, Object value) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(objectFile(context, key)));
			out.writeObject(value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The object stored under a key by writeObject; null when there is none or it is of another
	 * type.
	 */
	public static <T> T readObject(Context context, String key, Class<T> clsType) {
		File file = objectFile(context, key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			Object value = in.readObject();
			return clsType.isInstance(value) ? clsType.cast(value) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static File objectFile(Context context, String key) {
		return new File(context.getApplicationContext().getFilesDir(), "obj_" + key);
	}
}
