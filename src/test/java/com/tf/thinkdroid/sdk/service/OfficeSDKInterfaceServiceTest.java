/*
 * Tests OfficeSDKInterfaceService by creating it in-process, calling onBind, and calling through
 * the OfficeRemoteInterface wrapped around the returned binder. When a client is registered
 * through OfficeSDKAPI, each call must reach the client's ISecureFile, with the integer modes
 * arriving as FT_MODE values and return values coming back unchanged. When no client is
 * registered, the service answers with zero or false. The registration is held in a static field,
 * which the @After step clears between tests.
 */
package com.tf.thinkdroid.sdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;

import com.lordedor.office.sdk.common.ISecureFile;
import com.lordedor.office.sdk.common.SdkInterface;
import com.tf.thinkdroid.sdk.OfficeSDKAPI;
import com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK service: a bound office activity reads and writes the client app's documents through the
 * SdkInterface that the client registered with OfficeSDKAPI.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeSDKInterfaceServiceTest {

    /** The client's secure storage: one file. */
    static final class Storage implements ISecureFile {
        /**
         * data starts as the 12 bytes of "client bytes" and is replaced by saveFileData, so length
         * and readFileData always reflect the last save.
         */
        byte[] data = "client bytes".getBytes();
        /**
         * log collects the prepare, end and error calls in order, each one followed by a
         * semicolon, so the last assertion can check both the calls and their order.
         */
        String log = "";

        public int prepareFileTransfer(FT_MODE mode, String name) {
            log += "prepare " + mode + " " + name + ";";
            // A fixed return of 3 lets the test see that the service passes the client's own value
            // through.
            return 3;
        }

        public void endFileTransfer(FT_MODE mode, String name) {
            log += "end " + mode + " " + name + ";";
        }

        public byte[] readFileData(String name) {
            return data;
        }

        public void saveFileData(String name, byte[] data, boolean isNew) {
            this.data = data;
        }

        public long length(String name) {
            return data.length;
        }

        public void onError(String textMessage) {
            log += "error " + textMessage + ";";
        }
    }

    @After
    public void unregister() {
        // OfficeSDKAPI.mSdkInterface is static; if it were not cleared, the no-client test would
        // run against the client registered by the other test.
        OfficeSDKAPI.mSdkInterface = null;
    }

    private static OfficeRemoteInterface bind() {
        // Robolectric creates the service, and onBind is called with an empty intent; asInterface
        // then wraps the returned binder in the interface the tests call.
        IBinder binder = Robolectric.buildService(OfficeSDKInterfaceService.class).create().get().onBind(new Intent());
        return OfficeRemoteInterface.Stub.asInterface(binder);
    }

    @Test
    public void callsReachTheRegisteredClient() throws Exception {
        Storage storage = new Storage();
        SdkInterface client = new SdkInterface(RuntimeEnvironment.getApplication());
        client.mSecureFile = storage;
        new OfficeSDKAPI().registerSdkInterface(client);

        OfficeRemoteInterface remote = bind();
        // Mode 0 reaches the client as SF_READ, and mode 1 later reaches endFileTransfer as
        // SF_WRITE, as the log checked at the end shows.
        assertEquals(3, remote.prepareFileTransfer(0, "a.docx"));
        assertArrayEquals("client bytes".getBytes(), remote.readFileData("a.docx"));
        // 12 is the length of "client bytes", still the data before the save.
        assertEquals(12L, remote.length("a.docx"));
        assertTrue(remote.saveFileData("a.docx", "saved".getBytes(), false));
        assertEquals("saved", new String(storage.data));
        assertTrue(remote.endFileTransfer(1, "a.docx"));
        assertEquals("prepare SF_READ a.docx;end SF_WRITE a.docx;", storage.log);
    }

    @Test
    public void withoutAClientTheServiceAnswersEmpty() throws Exception {
        OfficeRemoteInterface remote = bind();
        // Without a client, length gives 0, saveFileData gives false and getAlpha gives 0.
        assertEquals(0L, remote.length("a.docx"));
        assertFalse(remote.saveFileData("a.docx", new byte[1], true));
        assertEquals(0, remote.getAlpha());
    }
}
