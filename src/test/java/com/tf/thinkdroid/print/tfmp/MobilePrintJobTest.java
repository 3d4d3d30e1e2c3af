/*
 * Tests MobilePrintJob against a print service faked through Robolectric. The package manager is
 * given a service that answers ACTION, and binding to that service yields a Binder carrying a
 * PrintServiceProxy whose session logs each call into a list. One page is drawn and finished on a
 * worker thread while the test thread keeps idling the main looper, so the bind can complete. The
 * log must show the session, start, one non-empty page file and end, in that order. With no
 * service registered, the job fails with a "print service not found" message, which arrives as the
 * cause of the task's ExecutionException.
 */
package com.tf.thinkdroid.print.tfmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.softwareimaging.print.service.PrintServiceProxy;
import com.softwareimaging.print.service.PrintSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Printing through the mobile print service: the job finds the service by its action, opens a
 * session, and hands each recorded page file to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobilePrintJobTest {

	/**
	 * The action the first test registers the fake service under; the second test registers no
	 * service at all.
	 */
	private static final String ACTION = "com.softwareimaging.print.service.domp.lg.PAGEPRINT";

	/** A session whose files lie in a folder of their own. */
	private static DocumentSession session() throws Exception {
		// Each session gets a fresh temporary directory, so page files from different tests never
		// mix.
		final File dir = Files.createTempDirectory("print").toFile();
		// The root path ends in "/" so file names can be appended to it, and getSessionDir returns
		// the same folder; createBinary4NonLocalUrl throws, so any call to it fails the test.
		return new DocumentSession("file:///print.doc") {
			public String getRootPath() {
				return dir.getPath() + "/";
			}

			public void begin() {
			}

			public void end() {
			}

			public RoBinary createBinary4NonLocalUrl(String url) {
				throw new UnsupportedOperationException(url);
			}

			public String getSessionDir() {
				return getRootPath();
			}
		};
	}

	/** Runs the pages of a job off the main thread while the main looper delivers the binding. */
	private static void print(final MobilePrintJob job) throws Exception {
		// Starts and finishes one 200 by 100 page, then finishes the job, all inside the task so
		// that failures are kept for get.
		FutureTask<Void> task = new FutureTask<Void>(() -> {
			Canvas canvas = job.startPage2(200, 100);
			canvas.drawColor(Color.RED);
			job.finishPage(canvas);
			job.finish();
			return null;
		});
		new Thread(task).start();
		// Polls until the worker ends, running pending main-looper work such as the service
		// connection callback between 10 ms sleeps.
		while (!task.isDone()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// get rethrows a worker failure wrapped in ExecutionException, which the second test
		// inspects.
		task.get();
	}

	@Test
	public void pagesGoToTheSessionOfTheBoundService() throws Exception {
		final List<String> calls = new ArrayList<String>();
		final PrintSession printSession = new PrintSession() {
			public void startJob() {
				calls.add("start");
			}

			public void addPage(String pageFile, int pageType) {
				// Logs whether the page file has content; File.length is 0 for an empty file and
				// also for a missing one.
				calls.add("page " + (new File(pageFile).length() > 0));
			}

			public void endJob() {
				calls.add("end");
			}
		};
		final Binder binder = new Binder();
		PrintServiceProxy service = new PrintServiceProxy() {
			public PrintSession createSession(Bundle printerSettings, String jobName) {
				calls.add("session " + jobName);
				return printSession;
			}

			public IBinder asBinder() {
				return binder;
			}
		};
		// attachInterface makes queryLocalInterface with this descriptor return the proxy itself,
		// so a client of the binder gets the object directly.
		binder.attachInterface(service, PrintServiceProxy.class.getName());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ComponentName name = new ComponentName(activity.getPackageName(), "print.PagePrintService");
		shadowOf(activity.getPackageManager()).addServiceIfNotPresent(name);
		shadowOf(activity.getPackageManager()).addIntentFilterForService(name, new IntentFilter(ACTION));
		// Binding to the component returns this binder, completing the fake service lookup.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(name, binder);

		print(new MobilePrintJob("report", activity, session(), new Bundle()));

		// "report" is the job name given to the constructor, and it reaches createSession
		// unchanged.
		assertEquals("[session report, start, page true, end]", calls.toString());
	}

	@Test
	public void withoutAPrintServiceThePageFails() throws Exception {
		// Nothing is registered here, so no service answers the job's lookup.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		try {
			print(new MobilePrintJob("report", activity, session(), new Bundle()));
			fail();
		} catch (java.util.concurrent.ExecutionException e) {
			// The cause's message doubles as the assertion message, so a different failure shows
			// its own text.
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("print service not found"));
		}
	}
}
