/*
 * Loads images off the calling thread on a pool of three workers, trying an in-memory map of soft
 * references, then a cache directory on the SD card, then the network. The tagged loadDrawable
 * keys entries by tag and URL, hands results to its callback through a Handler, and writes fetched
 * images back to the SD cache re-encoded as PNG or JPEG. The gallery loadDrawable keys by URL
 * only, streams the download with percentage callbacks, saves the raw bytes, rereads them from the
 * SD card and calls back on the worker thread. Before each write, removeCache deletes the oldest
 * files when the directory passes 50 MB or free space drops below 50 MB.
 */
package cn.com.telvotix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.exception.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AsyncImageLoader {
	/**
	 * Keys are "tag|url" strings; soft references let the garbage collector drop a drawable under
	 * memory pressure, after which the next request falls back to the SD card.
	 */
	public Map<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();// 用于保存图片
	/**
	 * Compared against the directory's total byte count as CACHE_SIZE * MB, so the limit is
	 * 52,428,800 bytes.
	 */
	private static final int CACHE_SIZE = 50;// 缓存图片的最大总空间MB
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 50;// 缓存所需的sd卡最小剩余空间MB
	private static final int MB = 1024 * 1024;// 1MB
	private Context context = null;
	/**
	 * At most three downloads or disk reads run at once; further tasks wait in the pool's queue.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	/**
	 * Created without a Looper argument, so it posts to the thread that constructed this loader,
	 * which must have a Looper.
	 */
	private final Handler handler = new Handler();
	/**
	 * Holds gallery URLs whose download is in progress; only the keys matter, the value is always
	 * an empty string.
	 */
	ConcurrentHashMap<String, String> connectionUrl = new ConcurrentHashMap<String, String>();

	public AsyncImageLoader(Context pContext) {
		this.context = pContext;
	}

	/**
	 * 
	 * @param imageUrl
	 *            图片URL
	 * @param tag
	 *            tag，为其他字段
	 * @param callback
	 *            回调处理函数
	 */
	public void loadDrawable(final String imageUrl, String tag,
			final ImageCallback callback) {
		// For example tag "t1" and URL "u" give the key "t1|u", so the same URL under two tags is
		// cached twice, in memory and on the SD card.
		final String key = tag + "|" + imageUrl;// 用tag和url做key
		// 内存中有
		if (imageCache.containsKey(key)) {
			SoftReference<Drawable> softReference = imageCache.get(key);
			// A cleared reference leaves the stale entry in the map and falls through to the
			// asynchronous path, which overwrites it.
			if (softReference.get() != null) {
				{
					// mutate() stops the density change below from altering state shared with
					// other drawables built from the same source.
					BitmapDrawable bd = (BitmapDrawable) softReference.get()
							.mutate();
					bd.setTargetDensity(this.context.getResources()
							.getDisplayMetrics());
					// On a memory hit the callback runs synchronously on the caller's thread,
					// before loadDrawable returns.
					callback.imageLoaded(bd);
					return;
				}
			}
		}
		// 使用线程池执行异步任务
		executorService.submit(new Runnable() {
			public void run() {
				try {
					// 这种情况下，是因为被垃圾回收器回收了，但sd中有缓存，提取
					final Drawable d = getJPGForSd(key);
					if (d != null) {
						imageCache.put(key, new SoftReference<Drawable>(d));
						handler.post(new Runnable() {
							public void run() {
								BitmapDrawable bd = (BitmapDrawable) d;
								bd.setTargetDensity(context.getResources()
										.getDisplayMetrics());
								callback.imageLoaded(bd);
							}
						});
					} else {
						// While the application's loader lock is set, a miss in both caches
						// fetches nothing and the callback is never called.
						if (!((GlobalVariable) (context
								.getApplicationContext()))
								.isbImgLoaderLock())
						// 这种情况下，缓存既无内存也无sd，从网络获取
						{
							final Drawable drawable = loadImageFromUrl(imageUrl);
							// A zero or negative intrinsic width filters out downloads that did
							// not decode into a usable image; such cases get no callback.
							if (drawable != null
									&& drawable.getIntrinsicWidth() > 0) {

								imageCache.put(key, new SoftReference<Drawable>(
										drawable));
								// Passing the key means the saved format is chosen from the text
								// after the key's last dot.
								saveJPGToSd(drawable, key);
								handler.post(new Runnable() {
									public void run() {
										BitmapDrawable bd = (BitmapDrawable) drawable;
										bd.setTargetDensity(context
												.getResources()
												.getDisplayMetrics());
										callback.imageLoaded(bd);
									}
								});
							}
						}
					}

				} catch (Exception e) {
					// Because the task was given to submit(), this exception is captured in the
					// discarded Future rather than reaching the caller.
					throw new RuntimeException(e);
				}
			}
		});
	}

	/*
	 * 加载图片
	 */
	protected Drawable loadImageFromUrl(String imageUrl) {
		try {
			InputStream is = new URL(imageUrl).openStream();
			try {
				// The "image.png" argument only names the source; the format is detected from the
				// bytes, and a stream that cannot be decoded gives null.
				return Drawable.createFromStream(is, "image.png");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 从sd卡中获取图片
	 */
	public Drawable getJPGForSd(String url) {
		Drawable drawable = null;
		String filename = GlobalVariable.imgCacheDir
				+ Util.convertUrlToFileName(url);
		// 如果文件存在，那么从缓存目录里获取。
		if (Util.isFileExists(filename)) {
			try {
				// 从文件中获取图片，返回drawable实体
				drawable = Drawable.createFromPath(filename);
			} catch (Exception e) {
				// Any decoding failure is treated the same as a missing file, so the caller goes
				// on to the network.
				drawable = null;
			}
		}
		return drawable;
	}

	/**
	 * 把图片保存到sd中
	 */
	private void saveJPGToSd(Drawable d, String url) {
		// Without mounted external storage the image stays only in the memory cache.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		}
		if (d != null) {
			// 如果sd卡的容量不够，那么无需保存该图片
			if (freeSpaceOnSd() < FREE_SD_SPACE_NEEDED_TO_CACHE)

			{
				return;
			}
			File dir = new File(GlobalVariable.imgCacheDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Pruning runs before the new file is created, so it never counts or deletes the file
			// about to be written.
			removeCache();
			// 以URL为文件名保存到相应的目录下
			String filename = GlobalVariable.imgCacheDir
					+ Util.convertUrlToFileName(url);
			File file = new File(filename);
			try {
				file.createNewFile();
				OutputStream outStream = new FileOutputStream(file);
				// substringAfterLast returns an empty string when there is no dot; for example
				// "t|a/b.PNG" gives "PNG" and a lossless PNG, while anything else, including no
				// extension, is written as JPEG at quality 100.
				String s = StringUtils.substringAfterLast(url, ".");
				if ("png".equalsIgnoreCase(s.toLowerCase())) {
					drawableToBitmap(d).compress(Bitmap.CompressFormat.PNG,
							100, outStream);
				} else {
					drawableToBitmap(d).compress(Bitmap.CompressFormat.JPEG,
							100, outStream);
				}
				outStream.flush();
				outStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the downloaded bytes unchanged, without re-encoding; a null or empty array writes
	 * nothing.
	 */
	public void saveBytesToSd(byte[] b, String url) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		}
		if (b != null) {
			if (b.length == 0)
			{
				return;
			}
			// 如果sd卡的容量不够，那么无需保存该图片
			if (freeSpaceOnSd() < FREE_SD_SPACE_NEEDED_TO_CACHE)

			{
				return;
			}
			File dir = new File(GlobalVariable.imgCacheDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			removeCache();
			// 以URL为文件名保存到相应的目录下
			String filename = GlobalVariable.imgCacheDir
					+ Util.convertUrlToFileName(url);
			File file = new File(filename);
			try {
				file.createNewFile();
				FileOutputStream os = new FileOutputStream(file);
				os.write(b);
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * 计算sd卡上的剩余空间
	 * 
	 * @return
	 */
	private int freeSpaceOnSd() {
		StatFs stat = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			stat = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			// The product is taken in double so large cards do not overflow int; for example
			// 100,000 free blocks of 4,096 bytes give 409,600,000 / 1,048,576, returned as 390 MB.
			double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
					.getBlockSize())
					/ MB;
			return (int) sdFreeMB;
		}
		// Returning 0 when unmounted makes every "below 50 MB" check skip saving or trigger
		// pruning.
		return 0;
	}

	/**
	 * IMAGE转化成BITMAP
	 * 
	 * @param drawable
	 * @return
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {

		// Scales by the application's density; for example an intrinsic width of 100 at density
		// 1.5 yields a 150-pixel-wide bitmap, and a result of zero makes createBitmap throw.
		int width = (int) (drawable.getIntrinsicWidth() * ((GlobalVariable) (context
				.getApplicationContext())).getDensity());

		int height = (int) (drawable.getIntrinsicHeight() * ((GlobalVariable) (context
				.getApplicationContext())).getDensity());

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		// Setting the bounds to the full bitmap stretches the drawable to fill it when drawn.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;

	}

	/*
	 * 根据文件的最后修改时间进行排序
	 * 
	 */
	class FileLastModifSort implements Comparator<File> {
		/**
		 * Ascending order puts the least recently modified file first, so removeCache deletes from
		 * the oldest end.
		 */
		public int compare(File file1, File file2) {
			if (file1.lastModified() > file2.lastModified()) {
				return 1;
			} else if (file1.lastModified() == file2.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	/**
	 * Setting the modification time to now moves a file to the newest end of removeCache's
	 * ordering.
	 */
	private void updateFileTime(String dir, String fileName) {
		File file = new File(dir, fileName);
		long newModifiedTime = System.currentTimeMillis();
		file.setLastModified(newModifiedTime);
	}

	/*
	 * 计算存储目录下的文件大小，当文件总大小大于规定的CACHE_SIZE或者sdcard剩余空间小于FREE_SD_SPACE_NEEDED_TO_CACHE
	 * 的规定 那么删除40%最近没有被使用的文件
	 */
	private void removeCache() {
		File dir = new File(GlobalVariable.imgCacheDir);
		File[] files = dir.listFiles();
		if(files == null)
		{
			return;
		}
		long dirSize = 0;
		for (int i = 0; i < files.length; i++) {
			dirSize += files[i].length();
		}
		if (dirSize > CACHE_SIZE * MB || FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			// Removes the integer part of 40% of the file count plus one; for example 10 files
			// give (int) 5.0 = 5 deletions.
			int removeFactor = (int) ((0.4 * files.length) + 1);

			Arrays.sort(files, new FileLastModifSort());

			for (int i = 0; i < removeFactor; i++) {
				files[i].delete();
			}

		}

	}

	private void removeExpiredCache(String dirPath, String filename) {
		File file = new File(dirPath, filename);
		// Three days is 259,200,000 ms, which fits in an int before widening to long; files older
		// than that are deleted.
		long cacheValidityModifiedTime = 3*24*60*60*1000;//三天
		long now = System.currentTimeMillis();
		long age = now - file.lastModified();
		if (age > cacheValidityModifiedTime){
			file.delete();
		}
	}
	/**
	 * Copies in 1 KB chunks and closes both streams before returning the bytes.
	 */
	private byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outstream.write(buffer, 0, len);
		}
		outstream.close();
		inStream.close();
		return outstream.toByteArray();
	}

	/**
	 * An empty array returns null instead of being passed to the decoder.
	 */
	private Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	private Drawable Bitmap2Drawable(Bitmap b) {
		Drawable d = new BitmapDrawable(b);
		return d;
	}

	/**
	 * Uses a 20-second connect timeout and a 90-second read timeout; a non-200 status or any
	 * exception gives null.
	 */
	private Bitmap loadBitmapFromUrl(String imageUrl) {
		try {
			HttpGet httpRequest = new HttpGet(imageUrl);
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 20000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 90000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient httpc = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = httpc.execute(httpRequest);

			FileUtil.saveLog("httpRet:"
					+ httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				long size = httpEntity.getContentLength();
				InputStream iStrm = httpEntity.getContent();
				ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
				int len;
				// Reads one byte per call and buffers the whole body in memory before decoding.
				while ((len = iStrm.read()) != -1) {
					bytestream.write(len);
				}
				byte bytec[] = bytestream.toByteArray();
				iStrm.close();
				bytestream.close();

				return BitmapFactory.decodeByteArray(bytec, 0, bytec.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Used by the tagged loadDrawable: called directly on a memory hit, otherwise through the
	 * handler.
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);
	}

	/**
	 * Called on the pool's worker thread, so implementations must move any view updates to the UI
	 * thread themselves.
	 */
	public interface GalleryImageCallback {
		public void imageLoaded(Drawable imageDrawable);
	}

	/**
	 * Receives whole percentages computed from bytes read over the declared content length.
	 */
	public interface GalleryImageProgressCallback {
		public void progressed(int progress);
	}

	/**
	 * Skips the memory cache entirely; only the SD file or a fresh download is used.
	 */
	public void loadDrawable(final String imageUrl,
			final GalleryImageCallback callback,
			final GalleryImageProgressCallback progressedCallback) {
		executorService.submit(new Runnable() {
			public void run() {
				try {
					// sd中有缓存，提取
					final Drawable d = getJPGForSd(imageUrl);
					if (d != null) {
						callback.imageLoaded(d);
					} else {
						{
							// putIfAbsent returns null only for the first request of a URL, so a
							// concurrent request for the same URL returns without any callback.
							if (connectionUrl.putIfAbsent(imageUrl, "") == null){
								// sd中无缓存，从网络获取
								FileUtil.saveLog("imgload网络加载");
								final Drawable drawable = loadImageFromUrl(
										imageUrl, progressedCallback);
								// The drawable may be null when the status is not 200 or the
								// download failed.
								callback.imageLoaded(drawable);
								if (connectionUrl.containsKey(imageUrl)){
									connectionUrl.remove(imageUrl);
								}
							}

						}
					}

				} catch (Throwable e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * With a context, downloads through HttpClient with progress reporting and returns the image
	 * reread from the SD cache; without one, it decodes straight from the URL stream.
	 */
	protected Drawable loadImageFromUrl(String imageUrl,
			GalleryImageProgressCallback progressedCallback) {
		FileUtil.saveLog("loading img from url ");
		Drawable drawable = null;
		try {
			if (this.context != null) {
				try {

					BitmapDrawable bd = null;

					HttpGet httpRequest = new HttpGet(imageUrl);
					HttpParams httpParameters = new BasicHttpParams();
					int timeoutConnection = 20000;
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							timeoutConnection);
					int timeoutSocket = 90000;
					HttpConnectionParams.setSoTimeout(httpParameters,
							timeoutSocket);
					DefaultHttpClient httpc = new DefaultHttpClient(httpParameters);
					HttpResponse httpResponse = httpc.execute(httpRequest);

					FileUtil.saveLog("httpRet:"
							+ httpResponse.getStatusLine().getStatusCode());
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity httpEntity = httpResponse.getEntity();
						long size = httpEntity.getContentLength();
						InputStream iStrm = httpEntity.getContent();
						ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
						long hasRead = 0;
						int lastProgress = 0;
						int len;
						while ((len = iStrm.read()) != -1) {
							bytestream.write(len);
							hasRead++;
							// Progress is reported only when the integer percentage changes; for
							// example with a length of 2,000, the first call happens after byte 20
							// with 1.
							if( lastProgress != ((int) ((hasRead * 100) / size)) )
							{
								lastProgress = ((int) ((hasRead * 100) / size));
								progressedCallback
									.progressed(((int) ((hasRead * 100) / size)));
							}
						}
						byte[] bytec = bytestream.toByteArray();
						iStrm.close();
						bytestream.close();
						// Saving and rereading means the result comes from the file; if saving is
						// skipped, the reread finds nothing unless an older file exists, and null
						// is returned.
						saveBytesToSd(bytec, imageUrl);
						bd = (BitmapDrawable) getJPGForSd(imageUrl);
						drawable = bd;
					}
					// Releases the client's connections; this is skipped when execute or reading
					// throws.
					httpc.getConnectionManager().shutdown();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				drawable = Drawable.createFromStream(
						new URL(imageUrl).openStream(), "image.png");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return drawable;
	}

	/**
	 * Checks only the SD cache, calling back on the worker thread on a hit and doing nothing on a
	 * miss.
	 */
	public void loadImageFromSdcache(final String url,
			final GalleryImageCallback callback) {
		executorService.submit(new Runnable() {
			public void run() {
				Drawable d = getJPGForSd(url);
				if (d != null) {
					callback.imageLoaded(d);
				}

			}
		});
	}

}
