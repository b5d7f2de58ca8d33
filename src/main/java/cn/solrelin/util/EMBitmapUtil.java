/*
 * Loads sets of bitmaps in two ways. Stored byte files are either DES-decrypted or have a
 * fixed-length header stripped. Drawable resources and image files are decoded directly. Each
 * result can be rescaled to the screen. The two decrypt loaders share one pipeline: read all
 * bytes, turn them into image bytes, decode, then scale by the given rate and recycle the unscaled
 * intermediate. The array loaders build names from a prefix plus an index and fill one slot per
 * index. The bitmaps made here belong to the caller, who can release a whole array with
 * recyArrBmp.
 */
package cn.solrelin.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class EMBitmapUtil {
	
	// Bitmap decryption
	private static byte[] decrypt(byte[] src, String password) throws Exception {

		// Create a DES trusted random number source
		SecureRandom sr = new SecureRandom();

		// Create a DESKeySpec object from raw key data
		DESKeySpec dks = new DESKeySpec(password.getBytes());

		// Create a key factory that converts the specified key to a SecretKey object,
		// Here is to create a DES key factory
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

		// Convert the key to a SecretKey object with the following method keyFactory.generateSecret
		SecretKey key = keyFactory.generateSecret(dks);

		// Use the key to decrypt the input src
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, key, sr);

		// Any decryption failure throws here. The callers catch it, print the trace and return
		// null.
		return cipher.doFinal(src);
	}

	/**
	 * Loads asset files named prefix + index + ".data". For example, prefix "img" with iCount 3
	 * gives img0.data, img1.data and img2.data. A slot holds null where that file failed to read
	 * or decrypt.
	 */
	public static Bitmap[] decryptArrBitmap(Context context, float fRate, String password, boolean bRemoveSigned,
			int iCount, String prefix) {
		Bitmap[] arrBmp = new Bitmap[iCount];
		String sName;
		for (int i = 0; i < iCount; i++) {
			sName = String.format("%s%d.data", prefix, i);
			arrBmp[i] = decryptBitmap(context, fRate, password, bRemoveSigned, sName);
		}
		return arrBmp;
	}

	/**
	 * Runs the same pipeline as decryptBitmap, but reads from a filesystem path instead of the
	 * app's assets.
	 */
	public static Bitmap decryptBitmapFromSDCard(Context context, float fRate, String password, boolean bRemoveSigned,
			String sPath) {
		Bitmap bmp = null;
		try {
			FileInputStream is = new FileInputStream(sPath);
			// The buffer is sized from available() and filled with one read. The stream is closed
			// in finally even if the read throws.
			byte[] buffer = new byte[is.available()];
			try {
				is.read(buffer);
			} finally {
				is.close();
			}
			byte[] byteResouse = null;
			// bRemoveSigned selects the file format. When true, the whole file is DES-encrypted
			// with password as the key. When false, password holds a decimal count of leading
			// bytes to drop.
			if (bRemoveSigned) {
				try {
					byteResouse = decrypt(buffer, password);
				} catch (Exception e1) {
					e1.printStackTrace();
					return null;
				}
			} else {
				// Drops the first iLength bytes; for example, password "4" on a 10-byte file
				// yields 6 bytes, with byte 4 landing at index 0. password must parse as an
				// integer from 0 up to the file length, otherwise a runtime exception leaves this
				// method, since only IOException is caught.
				int iLength = Integer.valueOf(password);
				byteResouse = new byte[buffer.length - iLength];
				int i = 0;
				for (byte element : buffer) {
					if (i < iLength) {
						i++;
						continue;
					} else {
						byteResouse[i - iLength] = element;
					}
					i++;
				}
			}

			// A rate of exactly 1 skips the scaled copy. Otherwise each side is multiplied and
			// rounded; for example, 0.5 on a 201x100 image gives 101x50, because Math.round(100.5)
			// is 101.
			if (fRate == 1.0f) {
				bmp = BitmapFactory.decodeByteArray(byteResouse, 0, byteResouse.length);
			} else {
				Bitmap tempBmp = BitmapFactory.decodeByteArray(byteResouse, 0, byteResouse.length);
				bmp = Bitmap.createScaledBitmap(tempBmp, Math.round(tempBmp.getWidth() * fRate),
						Math.round(tempBmp.getHeight() * fRate), true);
				// Same size: createScaledBitmap returns the source itself
				if (bmp != tempBmp)
					tempBmp.recycle();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null when reading the file or decrypting it fails, because bmp is never assigned
		// on those paths.
		return bmp;
	}

	/**
	 * Reads the named file from the app's assets and applies the same read, unwrap, decode and
	 * scale steps as decryptBitmapFromSDCard. Any change to the file format has to be made in both
	 * methods.
	 */
	public static Bitmap decryptBitmap(Context context, float fRate, String password, boolean bRemoveSigned, String sName) {
		Bitmap bmp = null;
		try {
			InputStream is = context.getAssets().open(sName);
			byte[] buffer = new byte[is.available()];
			try {
				is.read(buffer);
			} finally {
				is.close();
			}
			byte[] byteResouse = null;
			if (bRemoveSigned) {
				try {
					byteResouse = decrypt(buffer, password);
				} catch (Exception e1) {
					e1.printStackTrace();
					return null;
				}
			} else {
				int iLength = Integer.valueOf(password);
				byteResouse = new byte[buffer.length - iLength];
				int i = 0;
				for (byte element : buffer) {
					if (i < iLength) {
						i++;
						continue;
					} else {
						byteResouse[i - iLength] = element;
					}
					i++;
				}
			}

			if (fRate == 1.0f) {
				bmp = BitmapFactory.decodeByteArray(byteResouse, 0, byteResouse.length);
			} else {
				Bitmap tempBmp = BitmapFactory.decodeByteArray(byteResouse, 0, byteResouse.length);
				bmp = Bitmap.createScaledBitmap(tempBmp, Math.round(tempBmp.getWidth() * fRate),
						Math.round(tempBmp.getHeight() * fRate), true);
				// Same size: createScaledBitmap returns the source itself
				if (bmp != tempBmp)
					tempBmp.recycle();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}

	// Decode drawable resources
	public static void decodeBmp(Context context, Bitmap[] arrBmp, String prefix, boolean bScale) {
		int iCount = arrBmp.length;
		Resources res = context.getResources();

		// Multiplying rate depends on screen height
		// Default height is 320dp
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Treats 320 dp of screen height as the design height. For example, 1920 px at density 3
		// is 640 dp, so fRate is 2.0 and images double in size.
		float fRate = dm.heightPixels / (320.0f * dm.density);

		for (int i = 0; i < iCount; i++) {
			String sID = String.format("%s%d", prefix, i);
			// Resolves names such as bg0, bg1 and so on to drawable IDs in this app's package.
			// getIdentifier returns 0 when no drawable has that name.
			int iRes = res.getIdentifier(sID, "drawable", context.getPackageName());
			if (bScale) {
				Bitmap temp = BitmapFactory.decodeResource(res, iRes);
				arrBmp[i] = Bitmap.createScaledBitmap(temp, Math.round(temp.getWidth() * fRate),
						Math.round(temp.getHeight() * fRate), true);
			} else
				arrBmp[i] = BitmapFactory.decodeResource(res, iRes);
		}
	}

	// Decode bitmap file from SD card
	public static void decodeBmpFromSDCard(Context context, Bitmap[] arrBmp, String prefix, String sPath, boolean bScale) {
		int iCount = arrBmp.length;
		// Multiplying rate depends on screen height
		// Default height is 480px
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float fRate = 0;
		// With bScale, 480 px of screen height is the design height, so 1920 px gives 4.0. Without
		// it the rate is density / 1.5, so density 3 gives 2.0 and density 1.5 leaves images at
		// their stored size.
		if (bScale)
			fRate = dm.heightPixels / 480.0f;
		else
			fRate = dm.density / 1.5f;
		String sName;
		for (int i = 0; i < iCount; i++) {
			// Try to load png first
			sName = String.format(sPath + File.separator + "%s%d.png", prefix, i);
			File file = new File(sName);
			if (!file.exists())
				sName = String.format(sPath + File.separator + "%s%d.jpg", prefix, i);
			Bitmap temp = BitmapFactory.decodeFile(sName);
			arrBmp[i] = Bitmap.createScaledBitmap(temp, Math.round(temp.getWidth() * fRate),
					Math.round(temp.getHeight() * fRate), true);
		}
	}

	// Decode bitmap from SD card path, falling back to drawable resources
	public static void decodeBmpAutoPath(Context context, Bitmap[] arrBmp, String prefix, String sPath, boolean bScale) {
		int iCount = arrBmp.length;
		Resources res = context.getResources();

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		for (int i = 0; i < iCount; i++) {
			String sFileName = String.format(sPath + File.separator + "%s%d.png", prefix, i);
			Bitmap temp;
			boolean bInSDCard;
			File file = new File(sFileName);
			if (file.exists()) {
				temp = BitmapFactory.decodeFile(sFileName);
				bInSDCard = true;
			} else {
				sFileName = String.format(sPath + File.separator + "%s%d.jpg", prefix, i);
				File file1 = new File(sFileName);
				if (file1.exists()) {
					temp = BitmapFactory.decodeFile(sFileName);
					bInSDCard = true;
				} else {
					// Get current ID
					String sID = String.format("%s%d", prefix, i);
					// Get resource file ID
					int iRes = res.getIdentifier(sID, "drawable", context.getPackageName());

					temp = BitmapFactory.decodeResource(res, iRes);
					bInSDCard = false;
				}
			}

			// Rates follow decodeBmp for drawables and decodeBmpFromSDCard for files. A drawable
			// loaded with bScale false keeps rate 1, so its size is unchanged.
			float fRate = 1;

			if (bScale) {
				if (bInSDCard)
					fRate = dm.heightPixels / 480.0f;
				else
					fRate = dm.heightPixels / (320.0f * dm.density);
			} else {
				if (bInSDCard)
					fRate = dm.density / 1.5f;
			}
			arrBmp[i] = Bitmap.createScaledBitmap(temp, Math.round(temp.getWidth() * fRate),
					Math.round(temp.getHeight() * fRate), true);

		}
	}

	// Release bitmaps
	public static void recyArrBmp(Bitmap[] arrBitmap) {
		// Recycles each non-null bitmap that is not yet recycled. A null array, null slots or a
		// second call on the same array are therefore skipped without error, and the slots keep
		// their references.
		if (arrBitmap != null) {
			for (Bitmap bitmap : arrBitmap) {
				if (bitmap == null)
					continue;
				else if (bitmap.isRecycled())
					continue;
				bitmap.recycle();
			}
		}
	}
}
