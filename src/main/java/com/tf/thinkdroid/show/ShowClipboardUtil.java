/*
 * Copies the current slide as a picture and gathers the shapes a slide shows. createImageClipData
 * renders the slide into a bitmap, and saveBitmapToUri writes that bitmap as a PNG under the
 * cache's provider_files folder and turns the file into a Uri. That Uri is placed in a ClipData.
 * getSlideShapes lists the shapes a slide inherits, found by getLinkedShapes, ahead of its own
 * shapes, and isShapeIncluded keeps textual placeholders and footer shapes out of the inherited
 * ones.
 */
package com.tf.thinkdroid.show;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.tf.base.TFLog;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.PlaceholderUtils;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FileProviderAuthority;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.show.view.SlideThumbnails;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class ShowClipboardUtil {
    private static int cachedIndex = -1;

    /**
     * Writes the bitmap as a PNG named image_<current millis>.png and returns a Uri for that file.
     * The bitmap is recycled in the finally block on every path, so the caller must not use it
     * afterwards.
     */
    private static Uri saveBitmapToUri(ShowActivity activity, Bitmap bitmap) {
        Uri uri = null;
        File file = null;
        OutputStream os = null;

        try {
            String cacheDir = activity.getCacheDir().getAbsolutePath() + "/provider_files/";
            long time = System.currentTimeMillis();
            String fileName = "image_" + time + ".png";

            file = new File(cacheDir + fileName);
            if (!file.exists()) {
                FileUtils.ensureDirectory(cacheDir);
                // If the file cannot be created, null is returned, and the finally block still
                // recycles the bitmap.
                if (!file.createNewFile()) return null;
            }

            os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

        } catch(FileNotFoundException e) {
            // Failures are only logged, and the method then still goes on to build a Uri for the
            // file.
            TFLog.d(TFLog.Category.SHOW, e.getMessage());
        } catch (IOException e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage());
        } catch (NullPointerException e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage());
        } finally {
            // to close the stream
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    TFLog.d(TFLog.Category.SHOW, e.getMessage());
                }
            }

            // to recycle the bitmap object
            if (bitmap != null) bitmap.recycle();
        }

        // Below Android N a plain file Uri is returned. From N on, file Uris may not be shared
        // outside the app, so the file provider's content Uri replaces it.
        uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = TFFileProvider.getUriForFile(activity, FileProviderAuthority.getAuthority(activity), file);
        }

        return uri;
    }

    public static ClipData createImageClipData(Context context) {
        // The context must be a ShowActivity, because it is cast directly.
        ShowActivity activity = (ShowActivity) context;
        // The current slide is drawn here as a 493x385 picture, made for this call.
        Slide slide = activity.getCurrentSlide();
        Bitmap clipBitmap = SlideThumbnails.createDefaultThumbnail(activity, activity.createRenderer(), slide, 493, 385);

        Uri tempUri = saveBitmapToUri(activity, clipBitmap);
        // newUri uses the content resolver to fill in the clip's MIME type, and the clip carries
        // only the Uri, labelled "Image".
        return ClipData.newUri(context.getContentResolver(), "Image", tempUri);
    }

    /** Returns all shapes including with linked shapes */
    public static final List getSlideShapes(Slide slide, boolean excludeFooter) {
        // The inherited shapes are added first, so the list runs master shapes, then layout
        // shapes, then the slide's own shapes.
        ShapeCollection linkedShapes = getLinkedShapes(slide);
        ShapeCollection slideShapes = slide.getShapeCollection();
        // The combined count sets the list's initial capacity, so the list does not grow while it
        // is filled.
        int size = linkedShapes.size() + slideShapes.size();

        // Get all shapes
        List shapes = new ArrayList(size);
        for (int i = 0, n = linkedShapes.size(); i < n; i++) {
            shapes.add(linkedShapes.getShape(i));
        }
        for (int i = 0, n = slideShapes.size(); i < n; i++) {
            shapes.add(slideShapes.getShape(i));
        }

        return shapes;
    }

    // Collects the shapes a slide inherits from its master and layout.
    public static ShapeCollection getLinkedShapes(Slide item) {
        // The range starts empty, so an unlinked slide yields an empty collection rather than
        // null.
        ShapeRange linkedShapes = new ShapeRange();
        if (item.linkInfo.isLinked()) {
            ShowDoc doc = item.doc;

            // A layout inherits only from the master named by its masterId, while an ordinary
            // slide inherits from its master and then from its layout.
            if (item.isLayout()) {
                Master master = doc.getMasterById(item.linkInfo.masterId);
                if (master != null) {
                    ShapeCollection shapes = master.getShapeCollection();
                    int size = shapes.size();
                    for (int i = 0; i < size; i++) {
                        IShape shape = shapes.getShape(i);
                        if (isShapeIncluded(shape)) {
                            linkedShapes.add(shape);
                        }
                    }
                }
            } else {
                // The layout may be null, and the master is looked up from whatever is returned
                // here.
                Layout layout = doc.getLayoutOf(item);
                Master master = doc.getMasterOf(layout);

                if (master != null) {
                    // a slide of a .ppt has no layout: it follows its master by its own link
                    if ((layout != null ? layout : item).linkInfo.isLinked()) {
                        ShapeCollection shapes = master.getShapeCollection();
                        int size = shapes.size();
                        for (int i = 0; i < size; i++) {
                            IShape shape = shapes.getShape(i);
                            if (isShapeIncluded(shape)) {
                                linkedShapes.add(shape);
                            }
                        }
                    }
                }

                // Layout shapes are added after the master's shapes, whether or not a master was
                // found.
                if (layout != null) {
                    ShapeCollection shapes = layout.getShapeCollection();
                    int size = shapes.size();
                    for (int i = 0; i < size; i++) {
                        IShape shape = shapes.getShape(i);
                        if (isShapeIncluded(shape)) {
                            linkedShapes.add(shape);
                        }
                    }
                }
            }
        }

        return linkedShapes;
    }

    /**
     * A shape is kept unless PlaceholderUtils marks it as a textual placeholder or a footer shape,
     * so only non-text, non-footer inherited shapes reach the list.
     */
    private static boolean isShapeIncluded(IShape shape) {
        boolean include = true;
        // Textual placeholder, exclude it
        if (PlaceholderUtils.isTextualPlaceholder(shape)) {
            include = false;
        } else if (PlaceholderUtils.isFooterShape(shape)) {
            // Footer shape, exclude it
            include = false;
        }
        return include;
    }
}
