package com.lordedor.office.service;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** What the services' tests share: the binder as another app holds it, a damaged file, a PDF's text, a drawn page. */
public final class ServiceClient {

    /** The service's binder as seen from another process: no local interface, so the faces' proxies send parcels. */
    public static IBinder remote(final IBinder service) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
    }

    /** A zip that holds no document, under the name given. */
    public static String damaged(File folder, String name) throws IOException {
        File file = new File(folder, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("readme.txt"));
        }
        return file.getPath();
    }

    public static String pdfText(File pdf) throws IOException {
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= reader.getNumberOfPages(); i++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, i)).append('\n');
        }
        return text.toString();
    }

    public static boolean drawn(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (bitmap.getPixel(x, y) != bitmap.getPixel(0, 0)) {
                    return true;
                }
            }
        }
        return false;
    }
}
