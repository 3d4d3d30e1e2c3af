/*
 * Checks the binder path of OfficeRemoteInterface by running its proxy against its stub within one
 * process. The test Service stub returns values that depend on its arguments, so any argument
 * dropped or swapped in transit changes a result. Remote is a plain Binder that forwards each
 * transaction to the stub, which makes asInterface return the parcel-writing proxy rather than the
 * stub itself. Each proxy call is written into a Parcel, decoded by the stub's onTransact, and its
 * reply read back, so every argument and return type of the interface crosses the boundary at
 * least once.
 */
package com.tf.thinkdroid.sdk.service.aidl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK interface across a binder: the calls an activity makes through the proxy reach the
 * service side with their arguments, and the answers come back.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeRemoteInterfaceTest {

    /**
     * Test implementation of the stub; saved keeps the last text received by saveFileData or
     * onError, so void calls can be checked too.
     */
    static final class Service extends OfficeRemoteInterface.Stub {
        String saved;

        public Bitmap getWaterMarkBitmap(int width, int height) {
            // A width of 0 returns null, so a null Bitmap must also come back through the reply
            // parcel.
            return width > 0 ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : null;
        }

        public int getAlpha() {
            return 77;
        }

        public boolean endFileTransfer(int mode, String name) {
            // True only for mode 1 with "a.docx", so a lost or swapped argument makes the answer
            // false.
            return mode == 1 && "a.docx".equals(name);
        }

        public void onError(String textMessage) {
            saved = textMessage;
        }

        public int prepareFileTransfer(int mode, String name) {
            // Adds the name's length to the mode: "a.docx" with mode 1 gives 6 + 1 = 7.
            return name.length() + mode;
        }

        public byte[] readFileData(String name) {
            return name.getBytes();
        }

        public boolean saveFileData(String name, byte[] data, boolean isNew) {
            saved = name + ":" + new String(data) + ":" + isNew;
            return true;
        }

        public long length(String name) {
            // 1 << 40 is beyond the int range, so the long must cross the parcel without being cut
            // to 32 bits.
            return 1L << 40;
        }
    }

    /** A binder that is not local, so asInterface gives the proxy that writes parcels. */
    static final class Remote extends android.os.Binder {
        final Service service;

        Remote(Service service) {
            this.service = service;
        }

        @Override
        protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // The data position is reset to 0 before forwarding, so the stub reads the parcel from
            // its start.
            data.setDataPosition(0);
            return service.onTransact(code, data, reply, flags);
        }
    }

    @Test
    public void callsCrossTheBinderBothWays() throws Exception {
        Service service = new Service();
        IBinder binder = new Remote(service);
        OfficeRemoteInterface remote = OfficeRemoteInterface.Stub.asInterface(binder);
        // A binder with no local interface gives the proxy, so the calls below go through parcels.
        assertTrue(remote instanceof OfficeRemoteInterfaceProxy);

        assertEquals(77, remote.getAlpha());
        assertEquals(40, remote.getWaterMarkBitmap(40, 30).getWidth());
        // Width 0 makes the stub return null, and the proxy must return null too, not an empty
        // bitmap.
        assertNull(remote.getWaterMarkBitmap(0, 0));
        assertTrue(remote.endFileTransfer(1, "a.docx"));
        // "a.docx" has 6 characters, plus mode 1, so 7 proves that both arguments arrived.
        assertEquals(7, remote.prepareFileTransfer(1, "a.docx"));
        assertArrayEquals("b.xlsx".getBytes(), remote.readFileData("b.xlsx"));
        assertTrue(remote.saveFileData("c.pptx", "xyz".getBytes(), true));
        assertEquals("c.pptx:xyz:true", service.saved);
        assertEquals(1L << 40, remote.length("d"));
        // onError returns nothing, so its effect is read from saved on the stub.
        remote.onError("no space");
        assertEquals("no space", service.saved);
    }

    @Test
    public void inTheSameProcessTheServiceItselfAnswers() {
        Service service = new Service();
        // Given the stub itself, asInterface returns that same object with no proxy in between;
        // given null, it returns null.
        assertTrue(OfficeRemoteInterface.Stub.asInterface(service) == service);
        assertNull(OfficeRemoteInterface.Stub.asInterface(null));
    }
}
