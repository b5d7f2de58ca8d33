/*
 * Checks how EMBitmapUtil decodes a generated 4x6 PNG written to the app's files directory, in
 * three forms: DES-encrypted, behind junk prefix bytes, or found by a name prefix. It also checks
 * that recyArrBmp recycles the non-null entries of an array.
 */
package cn.solrelin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EMBitmapUtilTest {
	private final Application app = RuntimeEnvironment.getApplication();

	// 一张 4x6 的 PNG
	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private String write(String sName, byte[] data) throws Exception {
		File file = new File(app.getFilesDir(), sName);
		Files.write(file.toPath(), data);
		return file.getPath();
	}

	@Test
	public void encryptedAndPrefixedImagesDecodeScaled() throws Exception {
		// Encrypts with the same key string later passed with flag true, using plain "DES", that
		// is, the provider's default mode and padding.
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("solrelin".getBytes())));
		String sPath = write("img.data", cipher.doFinal(png()));
		Bitmap bmp = EMBitmapUtil.decryptBitmapFromSDCard(app, 2f, "solrelin", true, sPath);
		// Scale 2 turns the 4x6 image into 8x12.
		assertEquals(8, bmp.getWidth());
		assertEquals(12, bmp.getHeight());
		// A wrong key must give null rather than an exception.
		assertNull(EMBitmapUtil.decryptBitmapFromSDCard(app, 2f, "wrongkey", true, sPath));
		// Seven zero bytes are placed ahead of the PNG. The key argument "7" matches that prefix
		// length, and with flag false and scale 1 the width stays 4.
		byte[] prefixed = new byte[7 + png().length];
		System.arraycopy(png(), 0, prefixed, 7, png().length);
		bmp = EMBitmapUtil.decryptBitmapFromSDCard(app, 1f, "7", false, write("img7.data", prefixed));
		assertEquals(4, bmp.getWidth());
	}

	@Test
	public void autoPathTakesTheSdCardFileAndRecycleSkipsNulls() throws Exception {
		write("star0.png", png());
		Bitmap[] arrBmp = new Bitmap[1];
		// Writes star0.png, then asks for prefix "star" in the files directory; the result lands
		// in slot 0 of the array.
		EMBitmapUtil.decodeBmpAutoPath(app, arrBmp, "star", app.getFilesDir().getPath(), false);
		// The expected width is 4 times density/1.5, rounded. At a density of 1.0 the rate is
		// about 0.667, and 4 times that is 2.67, which rounds to 3.
		float fRate = app.getResources().getDisplayMetrics().density / 1.5f;
		assertEquals(Math.round(4 * fRate), arrBmp[0].getWidth());
		// The null in the middle must be skipped without throwing, while the bitmaps on both sides
		// get recycled.
		Bitmap[] arr = { arrBmp[0], null, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888) };
		EMBitmapUtil.recyArrBmp(arr);
		assertTrue(arr[0].isRecycled() && arr[2].isRecycled());
	}
}
