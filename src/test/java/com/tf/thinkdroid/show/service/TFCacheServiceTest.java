package com.tf.thinkdroid.show.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.tf.show.filter.ShowReaderTest;
import com.tf.thinkdroid.common.util.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The cache service the document manager starts for the files it lists: it renders the first
 * slides of a presentation into the file's cache, and drops the caches of presentations no
 * longer listed.
 */
@RunWith(RobolectricTestRunner.class)
public class TFCacheServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String cacheOf(File file) {
        return FileUtils.getUriCacheDir(RuntimeEnvironment.getApplication(), Uri.parse(TFCacheService.toFileUri(file.getPath())));
    }

    private static boolean waitFor(File file, boolean exists) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && file.exists() != exists) {
            Thread.sleep(50);
        }
        return file.exists() == exists;
    }

    @Test
    public void theFirstSlidesAreRenderedIntoTheCacheAndStaleCachesAreDropped() throws Exception {
        File deck = new File(tmp.getRoot(), "deck.pptx");
        try (FileOutputStream out = new FileOutputStream(deck)) {
            out.write(ShowReaderTest.pptx());
        }
        ServiceController<TFCacheService> service = Robolectric.buildService(TFCacheService.class).create();
        service.withIntent(new Intent().putExtra("TYPE", (byte) 2).putExtra("PATH", deck.getPath())).startCommand(0, 1);
        File thumbnail = new File(cacheOf(deck), "thumbnail1.png");
        assertTrue("the first slide is rendered into the file's cache", waitFor(thumbnail, true));

        // a presentation that is no longer listed loses its cache; the listed one keeps it
        File gone = new File(tmp.getRoot(), "gone.pptx");
        File goneCache = new File(cacheOf(gone));
        goneCache.mkdirs();
        new File(goneCache, "info").createNewFile();
        service.withIntent(new Intent().putExtra("TYPE", (byte) 1).putExtra("PATH", new String[] {deck.getPath()})).startCommand(0, 2);
        assertTrue("the stale cache is deleted", waitFor(goneCache, false));
        assertTrue(thumbnail.exists());
    }
}
