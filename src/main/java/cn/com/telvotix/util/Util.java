/*
 * Static helpers used across the app. They cover activity-state checks that decide where feedback
 * may be shown, cache file naming, file copy and download, number, price and countdown formatting,
 * the anonymous-user gate that opens LoginActivity, and small Android helpers for dialogs, image
 * crop and pick, network state and cache pruning. copyFile and downloadFile both go through
 * writeFile, which creates parent folders and closes the input it is given. formatPrice is
 * formatNumber with two fixed decimals. Nothing is shared between calls; each method works only on
 * its arguments.
 */
package cn.com.telvotix.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.login.LoginActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class Util {

	/**
	 * Connect timeout for downloadFile in milliseconds, which is 20 s.
	 */
	private static final int CONNECT_TIMEOUT = 20000;
	/**
	 * Read timeout for each blocking read in downloadFile in milliseconds, which is 90 s.
	 */
	private static final int READ_TIMEOUT = 90000;

	/**
	 * Volley的错误提示只在未关闭的Activity上显示
	 */
	public static boolean isShowVollyErrorToast(Context context) {
		// A non-Activity context, such as the application context, always gives false.
		if (context instanceof Activity) {
			return !((Activity) context).isFinishing();
		}
		return false;
	}

	/**
	 * context是否为当前在前台的Activity
	 */
	public static boolean isTopActivity(Context context) {
		if (!(context instanceof Activity)) {
			return false;
		}
		Activity activity = (Activity) context;
		if (activity.isFinishing()) {
			return false;
		}
		// Activity.isResumed() is not in the public SDK, so it is looked up at run time.
		try {
			// Reflection returns the resumed state directly; any exception, including a missing
			// method, falls through to the running-task check below.
			Method isResumed = Activity.class.getMethod("isResumed");
			return (Boolean) isResumed.invoke(activity);
		} catch (Exception e) {
			// fall back to the top of this app's task
		}
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			// Asks for the top task only; the activity counts as on top only when that task's top
			// component equals its own component name.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty()) {
				ComponentName top = tasks.get(0).topActivity;
				return top != null && top.equals(activity.getComponentName());
			}
		}
		return false;
	}

	/**
	 * 由URL(或"tag|url")生成缓存文件名：MD5值加上原扩展名
	 */
	public static String convertUrlToFileName(String url) {
		// Null is hashed as the empty string instead of throwing.
		if (url == null) {
			url = "";
		}
		String name;
		try {
			name = MD5.getMessageDigest(url.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			name = MD5.getMessageDigest(url.getBytes());
		}
		// keep a short alphanumeric extension of the last path segment, e.g. ".jpg"
		String path = url;
		// The query string is cut before the extension is looked for, so "a/b.png?x=1" still
		// yields "png".
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		// With no slash, lastIndexOf gives -1, so +1 gives 0 and the whole path is used as the
		// last segment.
		String last = path.substring(path.lastIndexOf('/') + 1);
		int dot = last.lastIndexOf('.');
		if (dot >= 0) {
			String ext = last.substring(dot + 1);
			// Only 1 to 5 letters or digits count as an extension, which is lowercased. "IMG.JPG"
			// adds ".jpg", "x.tar.gz" adds ".gz", and "file.backup1" adds nothing.
			if (ext.length() > 0 && ext.length() <= 5 && ext.matches("[A-Za-z0-9]+")) {
				name = name + "." + ext.toLowerCase(Locale.US);
			}
		}
		return name;
	}

	public static boolean isFileExists(String path) {
		// A null or empty path reports false without touching the file system.
		if (path == null || path.length() == 0) {
			return false;
		}
		return new File(path).exists();
	}

	/**
	 * 复制文件，目标文件存在时覆盖
	 */
	public static void copyFile(String src, String dst) throws IOException {
		// writeFile closes the stream opened here. FileOutputStream truncates dst if it already
		// exists.
		writeFile(new FileInputStream(src), new File(dst));
	}

	/**
	 * 把in写入dst(建上级目录)，写完关闭in
	 */
	private static void writeFile(InputStream in, File dst) throws IOException {
		// Parent folders are created first so that opening the output does not fail on a missing
		// directory.
		File parent = dst.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		in = new BufferedInputStream(in);
		try {
			// The nested finally blocks close out before in, and in is closed even if opening the
			// output throws.
			OutputStream out = new BufferedOutputStream(new FileOutputStream(dst));
			try {
				byte[] buffer = new byte[8 * 1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				// Closing the buffered stream flushes its last partial buffer into the file.
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * 格式化数字：不分组，小数位数在[minFrac, maxFrac]之间，四舍五入，小数点为'.'
	 */
	public static String formatNumber(double value, int minFrac, int maxFrac) {
		// Pattern "0" keeps at least one integer digit, so 0.5 with 2..2 decimals prints "0.50".
		// US symbols force '.' as the separator whatever the device locale.
		DecimalFormat df = new DecimalFormat("0", new DecimalFormatSymbols(Locale.US));
		df.setGroupingUsed(false);
		df.setMinimumFractionDigits(minFrac);
		df.setMaximumFractionDigits(maxFrac);
		df.setRoundingMode(RoundingMode.HALF_UP);
		// BigDecimal cannot hold NaN or infinity (its constructor rejects "NaN" and "Infinity"),
		// so these are formatted straight from the double.
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return df.format(value);
		}
		// the shortest decimal form of the double is rounded, so 1.005 gives "1.01"
		return df.format(new BigDecimal(Double.toString(value)));
	}

	/**
	 * 下载文件(阻塞，需在子线程调用)，返回是否成功；失败时不留下不完整的文件
	 */
	public static boolean downloadFile(String savePath, String url) {
		// A missing path or URL returns false before any network work.
		if (savePath == null || url == null) {
			return false;
		}
		HttpURLConnection conn = null;
		File file = new File(savePath);
		// The body is first written to a sibling temp file; for savePath "/x/a.jpg" that is
		// "/x/a.jpg.tmp".
		File temp = new File(savePath + ".tmp");
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// Any status other than 200 returns false before anything is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			writeFile(conn.getInputStream(), temp);
			// The old file is deleted first because renameTo may not replace an existing target;
			// the rename result becomes the return value.
			file.delete();
			return temp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every path. After a successful rename the temp file no longer exists, and
			// after a failure this removes the partial download.
			temp.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 已登录返回true；匿名用户打开登录页并返回false
	 */
	public static boolean checkAnony(Activity activity, Intent intent) {
		// Short form with no tip.
		return checkAnony(activity, intent, null, false);
	}

	/**
	 * Returns true at once for a logged-in user. Otherwise it starts LoginActivity with plain
	 * startActivity, passing tip (which may be null) as the "tip" extra, and returns false; no
	 * login result comes back to the caller.
	 */
	public static boolean checkAnony(Activity activity, Intent intent, String tip, boolean flag) {
		if (!((GlobalVariable) activity.getApplication()).isAnony()) {
			return true;
		}
		Intent login = new Intent(activity, LoginActivity.class);
		login.putExtra("tip", tip);
		activity.startActivity(login);
		return false;
	}

	/**
	 * 倒计时文字 时:分:秒，负数按0
	 */
	public static String secToTime(long sec) {
		// Negative input is clamped to 0. For example, 3725 s splits into 1 h, 2 min and 5 s,
		// giving "01:02:05"; hours do not wrap, so 90000 s gives "25:00:00".
		sec = Math.max(sec, 0);
		return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, sec % 3600 / 60, sec % 60);
	}

	public static String secToTimeZn(long sec) {
		// Same split as secToTime, but hours are not zero-padded, so 3725 gives "1小时02分05秒".
		sec = Math.max(sec, 0);
		return String.format(Locale.US, "%d小时%02d分%02d秒", sec / 3600, sec % 3600 / 60, sec % 60);
	}

	public static String conversionSecToTime(long sec) {
		// Delegates so that both names produce the same text.
		return secToTime(sec);
	}

	/**
	 * 服务器时间"yyyy-MM-dd HH:mm:ss"显示为"MM-dd HH:mm"，其他格式原样返回
	 */
	public static String getCreateTime(String serverTime) {
		if (serverTime == null) {
			return "";
		}
		try {
			// Drops the year and the seconds from readable input. Text that parse cannot read from
			// its start throws ParseException and is returned unchanged.
			return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(serverTime));
		} catch (ParseException e) {
			return serverTime;
		}
	}

	/**
	 * 实付金额，两位小数
	 */
	public static String formatPrice(double value) {
		// Always two decimals, half-up, with no grouping; 1234.5 gives "1234.50".
		return formatNumber(value, 2, 2);
	}

	/**
	 * 价格，千分位，至多两位小数
	 */
	public static String formatPriceNumber(double value) {
		// Unlike formatNumber, this groups by thousands and drops trailing zeros: 1234.5 gives
		// "1,234.5" and 1000 gives "1,000". The double is formatted directly, not through
		// Double.toString.
		DecimalFormat df = new DecimalFormat("#,##0.##", new DecimalFormatSymbols(Locale.US));
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(value);
	}

	public static int dipTopx(float dip, float density) {
		// Adding 0.5 before truncating rounds to the nearest integer for non-negative values; 9
		// dip at density 1.5 is 13.5, plus 0.5 is 14.0, giving 14.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 汉字(非ASCII)计2，ASCII计1
	 */
	public static int strCharacterCount(String str) {
		int count = 0;
		// Counts UTF-16 chars, so any char above 127 counts 2, not only Chinese ones; "ab中" gives
		// 4. A null string throws.
		for (int i = 0; i < str.length(); i++) {
			count += str.charAt(i) > 127 ? 2 : 1;
		}
		return count;
	}

	/**
	 * 给tv现有文字的[start, end)着色
	 */
	public static void modifyForeColorBySpannable(TextView tv, int start, int end, int color) {
		// Copying the current text keeps the spans already on it; start and end must lie within
		// the text or setSpan throws.
		SpannableStringBuilder ssb = new SpannableStringBuilder(tv.getText());
		ssb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ssb);
	}

	/**
	 * 删除确认框(未显示)：确定键调用onConfirm，由其关闭对话框
	 */
	public static AlertDialog getDelDialog(Activity activity, String msg, final View.OnClickListener onConfirm) {
		// Both buttons start with null listeners. The positive button's view exists only once the
		// dialog is shown, so onConfirm is installed in the OnShowListener, where it replaces the
		// click handling that would otherwise dismiss the dialog.
		final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(msg)
				.setNegativeButton("取消", null).setPositiveButton("确定", null).create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(onConfirm);
			}
		});
		return dialog;
	}

	/**
	 * 系统裁剪：1:1，输出outW x outH的JPEG到out
	 */
	public static Intent getCropImageIntent(Uri src, int outW, int outH, Uri out) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outW);
		intent.putExtra("outputY", outH);
		intent.putExtra("scale", true);
		// With return-data false and EXTRA_OUTPUT set, the cropper is asked to write the image to
		// out rather than return a bitmap in the result.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		intent.putExtra("outputFormat", "JPEG");
		return intent;
	}

	/**
	 * 相册content URI对应的文件路径
	 */
	public static String getPhotoPath(Activity activity, Uri contentUri) {
		// A file: URI already carries the path; other URIs are looked up in MediaStore's DATA
		// column.
		if ("file".equals(contentUri.getScheme())) {
			return contentUri.getPath();
		}
		Cursor c = activity.getContentResolver().query(contentUri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		String path = null;
		// Null is returned when the query gives no cursor or no row; the cursor is closed in
		// either case.
		if (c != null) {
			if (c.moveToFirst()) {
				path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			c.close();
		}
		return path;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, reported as unavailable; a network that is still
		// connecting also counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 缓存清理：删除dir中7天未更新的页面缓存(*.ser)
	 */
	public static void removeSerCache(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null when dir is not a readable directory, and then there is nothing to
		// prune.
		if (files == null) {
			return;
		}
		// The cutoff is now minus 604,800,000 ms, which is 7 days.
		long expired = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
		for (File f : files) {
			// Only .ser files modified before the cutoff are removed; other files and newer caches
			// stay.
			if (f.getName().endsWith(".ser") && f.lastModified() < expired) {
				f.delete();
			}
		}
	}

}
