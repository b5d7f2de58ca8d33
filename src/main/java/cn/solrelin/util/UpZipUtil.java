/*
 * Extracts every entry of a ZIP archive into a folder, keeping entry paths as subdirectories. Each
 * target path is resolved canonically and compared with the folder's canonical path before
 * anything is written. The first entry that falls outside stops extraction with a ZipException,
 * and entries already written stay on disk.
 */
package cn.solrelin.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class UpZipUtil {
	// 解压 zip 中的每个文件到 sFolder，需要时建立子目录
	public static void upZipFile(File zipFile, String sFolder) throws ZipException, IOException {
		ZipFile zf = new ZipFile(zipFile);
		try {
			// The trailing separator makes the prefix test exact, so a sibling such as /data/out2
			// does not pass as inside /data/out.
			String sRoot = new File(sFolder).getCanonicalPath() + File.separator;
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File desFile = new File(sFolder, entry.getName());
				// 条目名带 ../ 时会写到文件夹外：拒绝
				if (!desFile.getCanonicalPath().startsWith(sRoot)) {
					throw new ZipException("entry outside the folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					desFile.mkdirs();
					continue;
				}
				// Parent folders are created for file entries whose directory entry comes later or
				// is absent.
				desFile.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(desFile);
				try {
					byte[] buffer = new byte[1024];
					int iLength;
					// Copies in 1024-byte chunks until the entry stream is exhausted.
					while ((iLength = in.read(buffer)) > 0) {
						out.write(buffer, 0, iLength);
					}
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			// The archive itself closes last, after all entry streams.
			zf.close();
		}
	}
}
