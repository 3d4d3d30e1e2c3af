package com.lordedor.office.service.hwrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lordedor.office.service.IHanOfficeService;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Another app binds the word-processor service and opens, counts and draws a document through it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HwlServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensCountsAndDrawsAPageAndReportsAMissingFile() throws Exception {
        XWPFDocument doc = new XWPFDocument();
        for (String text : new String[] {"Dear reader,", "the plan is ready.", "Regards"}) {
            doc.createParagraph().createRun().setText(text);
        }
        File docx = folder.newFile("letter.docx");
        try (FileOutputStream out = new FileOutputStream(docx)) {
            doc.write(out);
        }
        Intent intent = new Intent().setClassName("com.tf.thinkdroid", HwlService.class.getName());
        IHanOfficeService service = IHanOfficeService.Stub.asInterface(
                Robolectric.buildService(HwlService.class, intent).create().get().onBind(intent));
        assertTrue(service.initialize());
        assertEquals(0, service.openDocument(docx.getPath(), 1f, 160, 0));
        assertEquals(1, service.getTotalPageNum());
        Bitmap page = BitmapFactory.decodeFile(service.getPathPageBitmap(320, 400, 0, folder.newFolder("pages").getPath()));
        boolean drawn = false;
        for (int y = 0; y < page.getHeight() && !drawn; y += 2) {
            for (int x = 0; x < page.getWidth() && !drawn; x += 2) {
                drawn = page.getPixel(x, y) != page.getPixel(0, 0);
            }
        }
        assertTrue(drawn);
        service.closeDocument();

        assertEquals(-10, service.openDocument(new File(folder.getRoot(), "gone.docx").getPath(), 1f, 160, 0));
    }
}
