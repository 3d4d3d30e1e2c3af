/*
 * Static helpers that turn paths, files, streams and picture binaries into bitmaps or
 * ImageRequests. Entries that take a path use a file on disk when one exists, else a classpath
 * resource, and take the image type from the file extension through getImageType. Every
 * stream-based load overload ends in the nine-argument load. For the listed metafile types, it
 * reads an image already stored in the session's meta directory. For any other type, it decodes
 * the stream with BitmapFactory and may resize it. The RoBinary overload, used by ImageHouse,
 * renders a metafile through TFMetaPictureBoardWrapper onto a fresh canvas.
 */
package com.tf.thinkdroid.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.tf.common.imageutil.TFImageProperties;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

public class ImageLoader {

    public static ImageRequest createImageRequest(String src) {
        return createImageRequest(src, 0, 0, false);
    }

    public static ImageRequest createImageRequest(String src, int maxWidth,
            int maxHeight, boolean bestRatio) {
        InputStream is = null;
        // A file on disk takes priority over a classpath resource with the same path.
        File f = new File(src);
        if (f.exists()) {
            return createImageRequest(f, maxWidth, maxHeight, bestRatio);
        }
        is = ImageLoader.class.getResourceAsStream(src);
        final int type = getImageType(src);
        return createImageRequest(is, type, maxWidth, maxHeight, bestRatio);
    }

    public static ImageRequest createImageRequest(File src) {
        return createImageRequest(src, 0, 0, false);
    }

    public static ImageRequest createImageRequest(File src, int maxWidth,
            int maxHeight, boolean bestRatio) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(src);
            return createImageRequest(is, maxWidth, maxHeight, bestRatio);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }
        return null;
    }

    private static ImageRequest createImageRequest(InputStream src,
            int type, int maxWidth, int maxHeight, boolean bestRatio) {
        // No page is given here, so -1 is passed.
        return createImageRequest(src, type, -1, maxWidth, maxHeight, bestRatio);
    }
    
    private static ImageRequest createImageRequest(InputStream src,
            int type, int page, int maxWidth, int maxHeight, boolean bestRatio) {
        return new ImageRequest(src, type, page, maxWidth, maxHeight, bestRatio);
    }

    private static ImageRequest createImageRequest(InputStream src, int maxWidth,
            int maxHeight, boolean bestRatio) {
        // A File source passes type -1, since no extension is checked on this path.
        return createImageRequest(src, -1, maxWidth, maxHeight, bestRatio);
    }
    
    private static Bitmap getLocalBitmap(String sessionId, String id) {
        final DocumentSession session = DocumentSession.create(sessionId);
        final File root = new File(session.getSessionDir());
        // The stored image is looked up at <sessionDir>/meta/<id>; if it is missing, the result is
        // null rather than an exception.
        final File png = new File(root, "meta/" + id);
        return png.exists() ? BitmapFactory.decodeFile(png.getAbsolutePath()) : null;
    }

    static Bitmap load(RoBinary binary, String id, int type, int page, int maxWidth, int maxHeight) {
        InputStream is= binary.createInputStream();
        // The canvas is 50 pixels bigger than the requested size in each direction (100x80 gives
        // 150x130), and this bitmap is returned even when rendering fails.
        final Bitmap bitmap = Bitmap.createBitmap(maxWidth + 50, maxHeight + 50, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        Drawable img = null;
        try {
            TFMetaPictureBoardWrapper picture = new TFMetaPictureBoardWrapper(binary, type);
            TFImageProperties props = new TFImageProperties();
            // Any Throwable from rendering is printed and leaves img null, so the returned bitmap
            // stays blank.
            img = picture.getBufferedImage(maxWidth, maxHeight, props, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (img != null) {
            img.draw(canvas);
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
    
    public static Bitmap load(File file) {
        FileInputStream is = null;
        Bitmap bitmap = null;
        try {
            is = new FileInputStream(file);
            int type = getImageType(file.getName());
            // The file URI goes down through the overloads as the sessionId, which is read only
            // for metafile types.
            bitmap = load(file.toURI().toString(), is, type);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }
    
    public static Bitmap load(String path) {
        Bitmap bitmap = null;
        File file = new File(path);
        if (file.exists()) {
            bitmap = load(file);
        } else {
            URL url = ImageLoader.class.getResource(path);
            // The external form is kept as a fallback if the conversion to a URI fails.
            String uri = url.toExternalForm();
            try {
                uri = url.toURI().toString();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            final InputStream is = ImageLoader.class.getResourceAsStream(path);
            final int type = getImageType(path);
            bitmap = load(uri, is, type);
        }
        return bitmap;
    }
    
    public static Bitmap load(String uri, InputStream is, int type) {
        
        // All sizes are zero, so the image is decoded with no resizing.
        return load(uri, is, type, 0, 0, 0);
    }
    
    static Bitmap load(String uri, InputStream is, int type, int index, int maxWidth, int maxHeight) {
        
        return load(uri, is, type, index, maxWidth, maxHeight, false);
    }
    
    static Bitmap load(String sessionId, InputStream is, int type, int index, int maxWidth, int maxHeight, boolean noClear) {
        
        return load(sessionId, is, null, -1, type, index, maxWidth, maxHeight, false);
        
    }
    
    static Bitmap load(String sessionId, InputStream is, String id, int index, int type, int page, int maxWidth, int maxHeight, boolean b) {

        Bitmap bitmap = null;
        // For types 2, 7, 8, 9, 11 and 12, the stream is never read; the result depends only on
        // sessionId and id.
        switch (type) {
        // metafile formats are read from the image stored in the session
        case 2:
        case 7:
        case 8:
        case 9:
        case 11:
        case 12:
            bitmap = getLocalBitmap(sessionId, id);
            break;
        default :
            // The whole image is decoded at full size first; createScaledBitmap then returns a
            // separate bitmap.
            bitmap = BitmapFactory.decodeStream(is);
            if (bitmap != null) {
                // Scaling ignores aspect ratio, and is skipped when no positive size is given.
                if (maxWidth > 0 && maxHeight > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, false);
                }
            }
            break;
        }
        return bitmap;
    }

    private static int getImageType(String src) {
        // Only the text after the last dot is compared, or the whole string if there is no dot.
        // The match is case-sensitive, so "PNG" or any unknown extension gets the default type 1,
        // the same type as jpg.
        src = src.substring(src.lastIndexOf(".") + 1, src.length());
        int type = 1;
        if (src.equals("jpg") || src.equals("jpeg")) {
            type = 1;
        } else if (src.equals("png")) {
            type = 4;
        } else if (src.equals("gif")) {
            type = 0;
        } else if (src.equals("tiff")) {
            type = 9;
        } else if (src.equals("wmf")) {
            type = 2;
        } else if (src.equals("emf")) {
            type = 7;
        } else if (src.equals("wmz")) {
            type = 11;
        } else if (src.equals("emz")) {
            type = 12;
        }
        return type;
    }

}
