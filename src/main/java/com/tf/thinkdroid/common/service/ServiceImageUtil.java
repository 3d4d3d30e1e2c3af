package com.tf.thinkdroid.common.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.RemoteException;
import android.util.Log;

import com.lordedor.office.service.IEncryptInterface;
import com.tf.thinkdroid.common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/** Writes the page images the office services draw into the files their callers name. */
public final class ServiceImageUtil {
    private static final String TAG = "ServiceImageUtil";

    /** imgType of getPathPageBitmapImgType: 1 writes a JPEG, any other value a PNG. */
    static final int IMG_TYPE_JPEG = 1;

    private ServiceImageUtil() {
    }

    /** Writes the bitmap to the given file, as JPEG where its name ends in .jpg or .jpeg, else PNG; the path, or null. */
    public static String generateFiles(Bitmap bitmap, String outputFilePath) {
        String ext = FileUtils.getExtension(outputFilePath);
        boolean jpeg = ext != null && (ext.toLowerCase(Locale.US).equals("jpg") || ext.toLowerCase(Locale.US).equals("jpeg"));
        return write(bitmap, new File(outputFilePath), jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG);
    }

    /** Makes the folder page images are written to; its path. */
    static String prepare(String dirPath) {
        new File(dirPath).mkdirs();
        return dirPath;
    }

    static String generateBitmapToPNGFile(Bitmap bitmap, String dirPath, int pageNum, IEncryptInterface encrypt, boolean useTransparency) {
        return generateBitmapToImgFile(bitmap, dirPath, pageNum, encrypt, useTransparency, 0);
    }

    /**
     * Writes page pageNum's image into the folder as "page_N.png" (or .jpg); an opaque image unless
     * transparency is asked for. Where the caller registered its encryption, the caller's EnCrypt
     * writes the image under that path and its answer is returned.
     */
    static String generateBitmapToImgFile(Bitmap bitmap, String dirPath, int pageNum, IEncryptInterface encrypt,
            boolean useTransparency, int imgType) {
        boolean jpeg = imgType == IMG_TYPE_JPEG;
        File file = new File(prepare(dirPath), "page_" + pageNum + (jpeg ? ".jpg" : ".png"));
        if (!useTransparency || jpeg) {
            Bitmap opaque = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            opaque.eraseColor(Color.WHITE);
            new Canvas(opaque).drawBitmap(bitmap, 0, 0, null);
            bitmap = opaque;
        }
        if (encrypt != null) {
            try {
                return encrypt.EnCrypt(bitmap, file.getPath());
            } catch (RemoteException e) {
                Log.w(TAG, "encryption failed", e);
                return null;
            }
        }
        return write(bitmap, file, jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG);
    }

    /** Writes a bitmap handed in without a file to a temporary PNG file; its path, or null. */
    static String makeTemporaryBitmapToImageFile(Bitmap bitmap) {
        try {
            File file = File.createTempFile("image", ".png");
            return write(bitmap, file, Bitmap.CompressFormat.PNG);
        } catch (IOException e) {
            Log.w(TAG, "no temporary file", e);
            return null;
        }
    }

    private static String write(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, 100, out) ? file.getPath() : null;
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // the image is written or reported failed above
                }
            }
        }
    }
}
