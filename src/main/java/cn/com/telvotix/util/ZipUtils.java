/*
 * Reads zip archives with java.util.zip.ZipFile. One method extracts every entry under a target
 * folder; the other lists the entry names. Both open the archive themselves and close it in a
 * finally block, even when an entry fails.
 */
package cn.com.telvotix.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtils {

	private static final int BUFF_SIZE = 8 * 1024;

	/**
	 * 解压缩zip文件的全部条目到目标目录，目录不存在时创建
	 */
	public static void upZipFile(File zipFile, String folderPath)
			throws ZipException, IOException {
		File desDir = new File(folderPath);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		// The canonical path plus a trailing separator makes the prefix test below exact, so a
		// sibling such as "/data/out2" does not pass as being inside "/data/out".
		String desPath = desDir.getCanonicalPath() + File.separator;
		ZipFile zf = new ZipFile(zipFile);
		try {
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries
					.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File desFile = new File(desDir, entry.getName());
				// 不允许条目写到目标目录之外
				if (!desFile.getCanonicalPath().startsWith(desPath)) {
					// Extraction stops at the first such entry, and files already written stay on
					// disk.
					throw new ZipException("bad entry name: " + entry.getName());
				}
				if (entry.isDirectory()) {
					desFile.mkdirs();
					continue;
				}
				// Parents are created for file entries too, because an archive may list a file
				// before, or without, its directory entry.
				File parent = desFile.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				InputStream in = new BufferedInputStream(zf.getInputStream(entry));
				OutputStream out = new BufferedOutputStream(new FileOutputStream(
						desFile));
				// Both streams of this entry are closed before the next entry is opened.
				try {
					byte[] buffer = new byte[BUFF_SIZE];
					int realLength;
					while ((realLength = in.read(buffer)) > 0) {
						out.write(buffer, 0, realLength);
					}
					out.flush();
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			zf.close();
		}
	}

	/**
	 * 获得压缩文件内的条目名称，按压缩文件中的顺序
	 */
	public static List<String> getEntriesNames(File zipFile)
			throws ZipException, IOException {
		List<String> entryNames = new ArrayList<String>();
		ZipFile zf = new ZipFile(zipFile);
		try {
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries
					.hasMoreElements();) {
				entryNames.add(entries.nextElement().getName());
			}
		} finally {
			zf.close();
		}
		return entryNames;
	}

}
