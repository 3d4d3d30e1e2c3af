package com.tf.common.imageutil.mf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.seltatec.io.RoBinary;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.TFImageProperties;
import com.tf.thinkdroid.drawing.view.jproxy.DrawingImageManagerProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * WMF and EMF pictures of a document play onto a bitmap through the image manager of the
 * drawings (the proxy the shape renderers call): a red rectangle with a blue border, a blue line and a green polygon.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MetafilePlayTest {

    private static final int RED = 0x0000FF, BLUE = 0xFF0000, GREEN = 0x00FF00;	// COLORREF

    /** Little-endian words and double words. */
    private static final class Le extends ByteArrayOutputStream {
        Le w(int... values) {
            for (int v : values) {
                write(v);
                write(v >> 8);
            }
            return this;
        }

        Le d(int... values) {
            for (int v : values) {
                w(v, v >> 16);
            }
            return this;
        }
    }

    /** A WMF record: size in words, function, parameter words. */
    private static void wmr(Le out, int function, int... params) {
        out.d(3 + params.length).w(function).w(params);
    }

    private static byte[] wmf() {
        Le out = new Le();
        // placeable header: key, hmf, box 0,0,100,100, 96 units per inch, reserved, checksum
        out.d(0x9AC6CDD7).w(0, 0, 0, 100, 100, 96).d(0).w(0);
        out.w(1, 9, 0x300).d(0).w(4).d(0).w(0);
        wmr(out, 0x020B, 0, 0);							// SetWindowOrg
        wmr(out, 0x020C, 100, 100);						// SetWindowExt
        wmr(out, 0x02FC, 0, RED & 0xFFFF, RED >> 16, 0);	// CreateBrushIndirect: solid red
        wmr(out, 0x012D, 0);							// SelectObject
        wmr(out, 0x02FA, 0, 3, 0, BLUE & 0xFFFF, BLUE >> 16);	// CreatePenIndirect: solid blue, 3 wide
        wmr(out, 0x012D, 1);
        wmr(out, 0x041B, 50, 50, 10, 10);				// Rectangle: bottom, right, top, left
        wmr(out, 0x0214, 10, 60);						// MoveTo y, x
        wmr(out, 0x0213, 10, 90);						// LineTo y, x
        wmr(out, 0x02FC, 0, GREEN & 0xFFFF, GREEN >> 16, 0);
        wmr(out, 0x012D, 2);
        wmr(out, 0x02FA, 5, 0, 0, 0, 0);				// null pen
        wmr(out, 0x012D, 3);
        wmr(out, 0x0324, 3, 60, 60, 90, 60, 75, 90);	// Polygon
        wmr(out, 0);
        return out.toByteArray();
    }

    private static byte[] emf(boolean complete) {
        Le out = new Le();
        // header: bounds 0,0,99,99; frame 100 x 100 mm; signature; 4 handles; a device of
        // 100 x 100 pixels on 100 x 100 mm
        out.d(1, 88, 0, 0, 99, 99, 0, 0, 10000, 10000, 0x464D4520, 0x10000, 0, 0).w(4, 0)
                .d(0, 0, 0, 100, 100, 100, 100);
        out.d(39, 24, 1, 0, RED, 0);						// CreateBrushIndirect
        out.d(37, 12, 1);								// SelectObject
        out.d(38, 28, 2, 0, 3, 0, BLUE);					// CreatePen: solid, 3 wide, blue
        out.d(37, 12, 2);
        out.d(43, 24, 10, 10, 50, 50);					// Rectangle
        out.d(27, 16, 60, 10);							// MoveToEx
        out.d(54, 16, 90, 10);							// LineTo
        out.d(39, 24, 3, 0, GREEN, 0);
        out.d(37, 12, 3);
        out.d(37, 12, 0x80000008);						// stock NULL_PEN
        out.d(86, 40, 60, 60, 90, 90, 3).w(60, 60, 90, 60, 75, 90);	// Polygon16
        if (complete) {
            out.d(14, 20, 0, 16, 20);					// EOF
        }
        return out.toByteArray();
    }

    private static Bitmap play(byte[] data, int type) {
        return DrawingImageManagerProxy.getBitmap(new TFPicture(RoBinary.ofBytes(data), type), (TFImageProperties) null, null);
    }

    private static void assertShapes(Bitmap bm) {
        assertEquals(100, bm.getWidth());
        assertEquals(100, bm.getHeight());
        assertEquals(Color.RED, bm.getPixel(30, 30));
        assertEquals(Color.BLUE, bm.getPixel(10, 30));		// border of the rectangle
        assertEquals(Color.BLUE, bm.getPixel(49, 40));
        assertEquals(Color.BLUE, bm.getPixel(75, 10));		// line
        assertEquals(Color.WHITE, bm.getPixel(75, 20));
        assertEquals(Color.GREEN, bm.getPixel(75, 70));		// polygon
        assertEquals(Color.WHITE, bm.getPixel(62, 85));		// beside its slanted edge
        assertEquals(Color.WHITE, bm.getPixel(5, 95));
    }

    @Test
    public void wmfPlaysOntoABitmap() {
        assertShapes(play(wmf(), TFPicture.TYPE_WMF));
    }

    @Test
    public void emfPlaysOntoABitmap() {
        assertShapes(play(emf(true), TFPicture.TYPE_EMF));
    }

    /** A WMF whose blip has no placeable header takes its frame from its window records. */
    @Test
    public void wmfWithoutPlaceableHeaderUsesItsWindow() {
        byte[] data = wmf();
        assertShapes(play(Arrays.copyOfRange(data, 22, data.length), TFPicture.TYPE_WMF));
    }

    /**
     * The board the image loaders use records the picture for the asked size; a crop of the left
     * half shows the right half stretched over it.
     */
    @Test
    public void boardDrawsTheCroppedPicture() throws Throwable {
        TFMetaPictureBoard board = new TFMetaPictureBoard();
        board.load(RoBinary.ofBytes(emf(true)), TFPicture.TYPE_EMF);
        assertEquals(100, board.getOrgWidth());
        TFImageProperties props = new TFImageProperties();
        props.upperXRate = 0.5;
        Drawable d = board.getBufferedImage(50, 100, props);
        Bitmap bm = Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(bm));
        assertEquals(Color.BLUE, bm.getPixel(25, 10));		// line at 60..90
        assertEquals(Color.GREEN, bm.getPixel(25, 70));
        assertEquals(0, bm.getPixel(5, 30));					// right of the rectangle, nothing drawn
    }

    /** EMR_FILLRGN fills each rectangle of its region with the brush. */
    @Test
    public void regionFillCoversEveryRectangle() {
        Le out = new Le();
        out.d(1, 88, 0, 0, 99, 99, 0, 0, 10000, 10000, 0x464D4520, 0x10000, 0, 0).w(2, 0)
                .d(0, 0, 0, 100, 100, 100, 100);
        out.d(39, 24, 1, 0, GREEN, 0);
        out.d(37, 12, 0x80000008);
        // bounds, region size, brush; region header (size, rectangles, count, size, bound), rectangles
        out.d(71, 96, 10, 60, 80, 80, 64, 1).d(32, 1, 2, 32, 10, 60, 80, 80).d(10, 60, 30, 80, 60, 60, 80, 80);
        out.d(14, 20, 0, 16, 20);
        Bitmap bm = play(out.toByteArray(), TFPicture.TYPE_EMF);
        assertEquals(Color.GREEN, bm.getPixel(20, 70));
        assertEquals(Color.GREEN, bm.getPixel(70, 70));
        assertEquals(Color.WHITE, bm.getPixel(45, 70));
    }

    /** EMR_POLYGON holds its bounds before the point count. */
    @Test
    public void emfPolygonReadsPastItsBounds() {
        Le out = new Le();
        out.d(1, 88, 0, 0, 99, 99, 0, 0, 10000, 10000, 0x464D4520, 0x10000, 0, 0).w(2, 0)
                .d(0, 0, 0, 100, 100, 100, 100);
        out.d(39, 24, 1, 0, GREEN, 0);
        out.d(37, 12, 1);
        out.d(37, 12, 0x80000008);
        out.d(3, 52, 60, 60, 90, 90, 3, 60, 60, 90, 60, 75, 90);	// Polygon: bounds, count, points
        out.d(14, 20, 0, 16, 20);
        assertEquals(Color.GREEN, play(out.toByteArray(), TFPicture.TYPE_EMF).getPixel(75, 70));
    }

    /** A 332-byte EMR_EXTCREATEFONTINDIRECTW (LOGFONT, names, PANOSE, 2 padding bytes) plays. */
    @Test
    public void emfFontRecordOfPanoseSizePlays() {
        Le out = new Le();
        out.d(1, 88, 0, 0, 99, 99, 0, 0, 10000, 10000, 0x464D4520, 0x10000, 0, 0).w(3, 0)
                .d(0, 0, 0, 100, 100, 100, 100);
        out.d(82, 332, 2, -12, 0, 0, 0, 400, 0, 0).w('A', 'r', 'i', 'a', 'l');
        out.write(new byte[54 + 228], 0, 54 + 228);		// rest of the face name, then the rest
        out.d(39, 24, 1, 0, GREEN, 0);
        out.d(37, 12, 1);
        out.d(37, 12, 0x80000008);
        out.d(86, 40, 60, 60, 90, 90, 3).w(60, 60, 90, 60, 75, 90);	// Polygon16
        out.d(14, 20, 0, 16, 20);
        assertEquals(Color.GREEN, play(out.toByteArray(), TFPicture.TYPE_EMF).getPixel(75, 70));
    }

    /** Data that ends inside the records does not play. */
    @Test
    public void truncatedMetafilesGiveNoBitmap() {
        assertNull(play(emf(false), TFPicture.TYPE_EMF));
        byte[] data = wmf();
        assertNull(play(Arrays.copyOf(data, data.length - 10), TFPicture.TYPE_WMF));
    }
}
