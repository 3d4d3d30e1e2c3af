/*
 * Loads image data for the given content URIs on a background thread and hands the resulting list
 * to the owning ImageInsertAction on the UI thread. onPreExecute must run first: it stores the
 * editor activity that loadImages needs for the content resolver and document session, and shows
 * the presenter's shared progress dialog, which onPostExecute later cancels. Each image is first
 * probed for its bounds only. One wider or taller than 2048 pixels is decoded, scaled, rotated by
 * its EXIF angle and re-encoded as JPEG before being kept as a binary.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.util.CalcUtils;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.seltatec.io.RoBinary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * To import images
 */
public final class ImageImportTask extends AsyncTask {

    /**
     * The action that receives the loaded images
     */
    final ImageInsertAction presenter;

    /**
     * Stays null until onPreExecute sets it, so loadImages and openBinary depend on that call
     * order.
     */
    private CalcEditorActivity activity;

    protected ImageImportTask(ImageInsertAction act) {
        super();
        this.presenter = act;
    }

    /**
     * The result is null when no URIs were given or an IOException occurred, and it is passed on
     * unchanged.
     */
    @Override
    protected final void onPostExecute(Object result) {
        // the pictures change the sheet's views, so they are put in on the UI thread
        presenter.insertImages((List) result);
        // The dialog was created or shown in onPreExecute, so it is non-null here.
        if (presenter.progressDialog.isShowing()) {
            presenter.progressDialog.cancel();
        }
    }

    /**
     * Runs off the UI thread and only loads the images; onPostExecute hands them to the presenter.
     */
    @Override
    protected final Object doInBackground(Object[] uris) {
        return loadImages((Uri[]) uris);
    }

    private List loadImages(Uri[] uriArr) {
        // Null or empty input gives null rather than an empty list.
        if (uriArr == null || uriArr.length == 0) {
            return null;
        }
        List images = null;

        InputStream istrm = null;
        try {
            images = new ArrayList();
            int len = uriArr.length;
            ContentResolver resolver = activity.getContentResolver();
            Bitmap bm;
            for (int i = 0; i < len; i++) {
                Uri u = uriArr[i];
	    	    istrm = resolver.openInputStream(u);
	    	    // Holding the bytes in a RoBinary lets the image be read several times through
	    	    // createInputStream: once for bounds, and again for full pixels.
	    	    RoBinary rb = openBinary(istrm);
	    	    BitmapFactory.Options opt = new BitmapFactory.Options();
	    	    // With inJustDecodeBounds, decodeStream only fills outWidth and outHeight and
	    	    // allocates no pixels.
	    	    opt.inJustDecodeBounds = true;
	    	    BitmapFactory.decodeStream(rb.createInputStream(), null, opt);
	    	    float[] size = {opt.outWidth, opt.outHeight};

	    	    // If an image is too large, it is scaled down.
	    	    if (size[0] > 2048.0F || size[1] > 2048.0F) {
		            bm = BitmapFactory.decodeStream(rb.createInputStream());
		            float newWidth = bm.getWidth();
		            float newHeight = bm.getHeight();
		            boolean isResized = false;

		            // Checked again against the decoded bitmap's real size.
		            if (newWidth > 2048.0F || newHeight > 2048.0F) {
			            // Width is capped when it exceeds 4/3 of the height. For 4000x2000, 4000 >
			            // 2666, so the result is 2048x1024. For 2500x2400 the height branch runs,
			            // giving about 2133x2048.
			            if (newWidth > newHeight / 3 * 4) {
				            newHeight = 2048.0F * newHeight / newWidth;
				            newWidth = 2048.0F;
			            } else {
				            newWidth = 2048.0F * newWidth / newHeight;
				            newHeight = 2048.0F;
			            }
			            isResized = true;
		            }
		            if (isResized) {
			            //resize bitmap
		                int exifDegree = (int) ImageInsertAction.getExifRotation(rb.path);
			            float degree = Math.round(exifDegree);
			            int bmWidth = Math.round(newWidth);
			            int bmHeight = Math.round(newHeight);
			            // The scale factors come from the rounded target size, and the rotation is
			            // the EXIF degree of the original path.
			            Bitmap resizedBitmap = controll(bm, 0, 0, bmWidth, bmHeight, degree);
                        ByteArrayOutputStream sOut = new ByteArrayOutputStream();
                        // The scaled bitmap is re-encoded as JPEG at quality 100, and its bytes
                        // replace rb in the list.
                        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, sOut);
                        final InputStream sis = new ByteArrayInputStream(sOut.toByteArray());
                        rb = openBinary(sis);
                        sis.close();
		            }
	    	    }
	    	    images.add(rb);
            }
        } catch (IOException e) {
            // A single unreadable URI discards the whole list.
            images = null;
        } catch (Throwable tt) {
            throw tt;
        }
        return images;
    }

    /**
     * Scales the whole bitmap by w/width and h/height, then rotates it by degree. The output is
     * the full source run through the matrix, so its size is the target size, turned by the
     * rotation.
     */
    private Bitmap controll(Bitmap bitmap, int x, int y, int w, int h, double degree) {
        Bitmap bm = bitmap;
        int bmWidth = bm.getWidth();
        int bmHeight = bm.getHeight();
        float scaleWidth = (float) w / (float) bmWidth;
        float scaleHeight = (float) h / (float) bmHeight;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        matrix.postRotate((float)degree);

        Bitmap resizedBitmap = Bitmap.createBitmap(bm, x, y, bmWidth, bmHeight, matrix, true);
        return resizedBitmap;
    }

    private RoBinary openBinary(InputStream istrm) {
        // Binds the bytes to the session of the activity's document context.
        return RoBinary.fromSession(istrm, DocumentContext.getContext(activity.getCountable()).getSession(), null);
    }

    @Override
    protected final void onPreExecute() {
        // Must happen before doInBackground, which reads activity through loadImages.
        activity = presenter.getEditor();
        // The dialog is created lazily and kept on the presenter, so later tasks reuse it.
        if (presenter.progressDialog == null) {
            presenter.progressDialog = CalcUtils.getOrCreateProgressDialog(activity, null);
        }

        if (!presenter.progressDialog.isShowing()) {
            presenter.progressDialog.show();
        }
    }
}
