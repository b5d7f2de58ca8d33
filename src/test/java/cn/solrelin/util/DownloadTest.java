/*
 * Runs DownLoadThread and DownloadTask against a vendor server started for each test. The server
 * serves a small zip holding one text entry and a file that is not a zip. Each helper starts a
 * download and waits until a callback has put something into the shared events list. The test then
 * checks the recorded events, the last progress value and the text of the unzipped entry. JUnit
 * builds a new instance per test, so events and progress start empty each time, but a test that
 * downloads twice must clear events between runs.
 */
package cn.solrelin.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;

import cn.talmedex.newpopem.yyh.EMWait;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vendor.EMVendorServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private EMVendorServer vendor;
	private Activity act;
	private String sFolder;
	private byte[] zip;
	private final List<String> events = new ArrayList<String>();
	private final List<Float> progress = new ArrayList<Float>();

	@Before
	public void setUp() throws Exception {
		vendor = EMVendorServer.start();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		sFolder = act.getFilesDir() + "/scene";
		// Builds the archive in memory: one entry at maps/level1.txt holding the five bytes of
		// "stars". Closing the stream before toByteArray writes the zip's central directory;
		// without it the bytes would not form a readable archive.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		out.putNextEntry(new ZipEntry("maps/level1.txt"));
		out.write("stars".getBytes());
		out.close();
		zip = bytes.toByteArray();
		// mkdirs comes first because Files.write does not create missing parent directories.
		vendor.getFilesDir().mkdirs();
		Files.write(new File(vendor.getFilesDir(), "scene.zip").toPath(), zip);
		// Plain text under a .zip name, served so that the unzip step has something to fail on.
		Files.write(new File(vendor.getFilesDir(), "notzip.zip").toPath(), "not a zip".getBytes());
	}

	@After
	public void tearDown() {
		vendor.stop();
	}

	/**
	 * The local name is always scene.zip, whatever file is fetched. join alone may not be enough,
	 * because a finish callback can land after the thread ends. EMWait.until keeps running the
	 * main thread until at least one event is recorded.
	 */
	private void download(String sFile) throws Exception {
		DownLoadThread thread = new DownLoadThread(act, "http://download.vendor.example/files/" + sFile, sFolder,
				"scene.zip") {
			// The overrides only record: progress values go into progress, and finish or pause go
			// into events as text, so tests compare strings such as "[finish true]".
			public void onProgess(float fProgess) {
				progress.add(fProgess);
			}

			public void downLoadFinish(boolean isOk) {
				events.add("finish " + isOk);
			}

			public void downLoadPause(float fPercent) {
				events.add("pause");
			}
		};
		thread.start();
		thread.join();
		EMWait.until(() -> !events.isEmpty());
	}

	private String unzipped(String sDir) throws Exception {
		return new String(Files.readAllBytes(new File(sDir, "maps/level1.txt").toPath()));
	}

	@Test
	public void downLoadThreadFetchesAndUnzips() throws Exception {
		download("scene.zip");
		assertEquals("[finish true]", events.toString());
		// The last progress report must be exactly 1, with a delta of 0.
		assertEquals(1f, progress.get(progress.size() - 1), 0f);
		assertEquals("stars", unzipped(sFolder));
	}

	@Test
	public void partlyDownloadedFileResumesWhereItStopped() throws Exception {
		new File(sFolder).mkdirs();
		// Seeds the target with just the first 10 bytes of the archive. The final length must
		// equal the archive's length, not 10 plus that length, and the entry must still unzip.
		Files.write(new File(sFolder, "scene.zip").toPath(), Arrays.copyOf(zip, 10));
		download("scene.zip");
		assertEquals("[finish true]", events.toString());
		assertEquals(zip.length, new File(sFolder, "scene.zip").length());
		assertEquals("stars", unzipped(sFolder));
	}

	@Test
	public void downloadRunAgainAfterItFinishedUnzipsAgain() throws Exception {
		download("scene.zip");
		events.clear();
		// Deletes only the unpacked entry, so the second run must unzip again to pass even though
		// scene.zip is already complete in sFolder.
		new File(sFolder, "maps/level1.txt").delete();
		download("scene.zip");
		assertEquals("[finish true]", events.toString());
		assertEquals("stars", unzipped(sFolder));
	}

	@Test
	public void fileThatIsNotAZipFails() throws Exception {
		download("notzip.zip");
		// Only the finish flag is checked here; the progress values are not.
		assertEquals("[finish false]", events.toString());
	}

	/**
	 * DownloadTask gets null as its first argument and records into the same lists. The test
	 * cannot rely on execute having finished when it returns, so it polls events.
	 */
	private void task(String sUrl) throws Exception {
		new DownloadTask(null, "scenes", "level") {
			public void onProgess(float percent) {
				progress.add(percent);
			}

			public void downLoadSuccess() {
				events.add("success");
			}

			public void downLoadFailed() {
				events.add("failed");
			}
		}.execute(sUrl);
		EMWait.until(() -> !events.isEmpty());
	}

	@Test
	public void downloadTaskUnzipsUnderExternalStorage() throws Exception {
		task("http://download.vendor.example/files/scene.zip");
		assertEquals("success", events.get(0));
		// The entry is expected under external storage, in a folder built from the constructor's
		// "scenes" and "level" arguments.
		assertEquals("stars", unzipped(Environment.getExternalStorageDirectory() + "/solrelin/scenes/level"));
		events.clear();
		// A URL with an unknown scheme must report failed through the callback rather than throw
		// into the test.
		task("no-such-scheme:scene.zip");
		assertEquals("failed", events.get(0));
	}
}
