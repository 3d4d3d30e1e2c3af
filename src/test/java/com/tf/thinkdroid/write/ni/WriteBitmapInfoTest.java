/*
 * Checks WriteBitmapInfo's pair of bitmaps: none for a zero size, a new pair on each size change,
 * the same pair for the same size, roles swapped by index, and recycling on replacement and clear.
 */
package com.tf.thinkdroid.write.ni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The document view's double buffer: two bitmaps of the view's size, made again only when the
 * size changes, whose roles swap without copying.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteBitmapInfoTest {

	@Test
	public void bitmapsFollowTheViewSizeAndSwapRoles() {
		WriteBitmapInfo info = new WriteBitmapInfo();
		// A zero width is enough to refuse, whatever the height.
		assertFalse("no size yet, nothing is made", info.confirmBitmap(0, 10));
		assertNull(info.getBitmaps());

		assertTrue(info.confirmBitmap(120, 80));
		Bitmap active = info.getActiveBitmap();
		Bitmap buffered = info.getBufferedBitmap();
		assertNotSame(active, buffered);
		assertEquals(120, info.getActiveBitmapWidth());
		assertEquals(80, info.getActiveBitmapHeight());

		// The same 120 by 80 again returns false and keeps both bitmaps.
		assertFalse("same size keeps the pair", info.confirmBitmap(120, 80));
		info.switchActiveBitmap();
		assertSame(buffered, info.getActiveBitmap());
		assertSame(active, info.getBufferedBitmap());

		assertTrue("a new size makes a new pair", info.confirmBitmap(60, 40));
		assertTrue(active.isRecycled());
		// Even after the switch above, a new pair starts again at index 0.
		assertEquals(0, info.getActiveBitmapIndex());
		assertEquals(60, info.getActiveBitmap().getWidth());

		Bitmap last = info.getActiveBitmap();
		info.clear();
		assertNull(info.getBitmaps());
		assertTrue(last.isRecycled());
	}
}
