/*
 * Inserts a picture chosen through the image-picker intent into the active slide of the show
 * editor. action records whether a selected placeholder picture is being replaced, and performOnOK
 * hands the picked result to DownloadAsyncTask. In the background, the task either fills an
 * existing shape or placeholder inside one drawing undo edit, or, when there is nothing to fill,
 * only reads the image bytes so the inherited size dialog can finish the insertion.
 * getNewImageBounds fits the picture's size into the target shape's box and centers it there.
 */
package com.tf.thinkdroid.show.action;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.TFImageFormatManager;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IBlipStore;
import com.tf.drawing.IClientBounds;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.RectangularBounds;
import com.tf.io.native_.NativeInputStream;
import com.tf.show.doc.Slide;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShowUtil;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.widget.SimpleProgressDialog;
import com.tf.thinkdroid.drawing.edit.InsertionUtils;
import com.tf.thinkdroid.java_.JavaInputStream;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLogger;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.undo.ShowUndoSupport;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.R;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;

public class InsertPictureFromGalleryAction extends InsertShapeAction {

    /**
     * Set in action before each pick and read later by both insertShape and the background task;
     * true means the currently active shape is the picture to replace.
     */
    private boolean isplaceholderPicture = false;

    public InsertPictureFromGalleryAction(ShowEditorActivity context, int id) {
        super(context, id);
    }

    @Override
    protected Intent getInvokingIntent() {
        return IntentUtils.createForPickImage();
    }

    @Override
    public void action(ActionParams extras) {

        // Before an image is picked, remembers whether a placeholder picture is to be replaced.
        if (getExtraIntent(extras) == null) {

            Boolean selected = (Boolean) getExtraSelected(extras);
            // A missing selected extra counts as false, so the picture goes to a found placeholder
            // or to the size dialog instead.
            isplaceholderPicture = selected == null ? false : selected.booleanValue();
        }

        super.action(extras);
    }

    @Override
    protected boolean performOnOK(TFAction.Extras e) {

        // Opening the content URI and building shapes run off the UI thread, so the insertion
        // continues in the task after this returns.
        new DownloadAsyncTask().execute(e);
        return false;
    }

    @Override
    protected IShape insertShape(Intent data) {

        return insertShape(data, null);
    }

    private IShape insertShape(Intent data, IShape shape) {

        ShowEditorActivity activity = (ShowEditorActivity) getActivity();
        Context applicationContext = activity;
        Uri uri = data.getData();
        ShowLogger.d("URI of the picture: " + uri);

        if (uri == null) {
            ShowLogger.d("Failed to insert picture. Returned URI of the picture is null.");
            return null;
        }

        // The size check runs before the stream is opened, so for an oversized pick the user sees
        // a message and nothing is read.
        if (ActionUtils.isWithinSizeLimit(applicationContext, uri) == false) {
            ActionUtils.showMessageOnUiThread(applicationContext, R.string.msg_cannot_insert_over_size);
            return null;
        }

        InputStream in = null;
        try {
            ContentResolver cr = activity.getContentResolver();
            in = cr.openInputStream(uri);

            Slide slide = activity.getCore().getActiveSlide();

            // Targets in priority order: the active shape when a placeholder picture was selected,
            // then the placeholder passed in by the task, otherwise a new picture placed by
            // InsertionUtils.
            if (isplaceholderPicture) {
                // replace the png place holder with new shape
                IShape ret = activity.getCore().getActiveShape();
                insertPicture(slide, in, activity.getDocumentSession(), ret);
                return ret;
            }
            else if (shape != null) {
                insertPicture(slide, in, activity.getDocumentSession(), shape);
                return shape;
            }
            else {
                return InsertionUtils.insertPicture(slide, in, activity.getDocumentSession());
            }
        }
        catch (Exception e) {
            // Any failure yields null, which the task treats as nothing inserted, and the stream
            // opened above is closed here.
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * The method inserts a picture to the drawing.
     *
     * @param container
     *            the container shape of a shape
     * @param is
     *            the input stream, which reads the data of a picture to insert
     * @param session
     *            the current session of the document.
     * @param pngShape
     *            the shape to be replaced by the picture
     * @see com.tf.drawing.IDrawingContainer#create(int, boolean, boolean)
     */
    public void insertPicture(IDrawingContainer container, InputStream is,
            DocumentSession session, IShape pngShape) {

        // The new shape is looked up as the last entry of the placeholder's own container list, so
        // this relies on container being that same container, because the overload below appends
        // to the container's list.
        IShapeList shapeList = ((IDrawingContainer) pngShape.getContainer()).getShapeList();
        RoBinary binary = RoBinary.copyFrom(NativeInputStream.create$(new JavaInputStream(is)), session, null);
        insertPicture(container, binary, pngShape);

        IShape insertedShape = shapeList.get(shapeList.size() - 1);

        // keeps the parent of the replaced shape
        insertedShape.setResolveParent(pngShape.getResolveParent());

        // The placeholder is removed only after its bounds and resolve parent have been read, and
        // the new shape then becomes the active one.
        shapeList.remove(pngShape);

        getActivity().getCore().setActiveShapeId(insertedShape.getShapeID());

    }

    /**
     * The method inserts a picture to the drawing.
     *
     * @param container
     *            the container shape of a shape
     * @param binary
     *            a picture to insert.
     * @param shape
     *            the shape whose bounds the picture is fitted into
     * @see com.tf.drawing.IDrawingContainer#create(int, boolean, boolean)
     */
    public void insertPicture(IDrawingContainer container, RoBinary binary, IShape shape) {

        int formatType = TFImageFormatManager.getImageFormatType(binary);
        // The shape is made through the container but is appended to its list only at the end,
        // after its image, bounds and blip format are set.
        IShape newShape = container.create(75, true, false);

        // sets the bounds to the same location of place holder

        IBlipStore blipStore = container.getDrawingGroupContainer().getBlipStore();

        TFPicture image = new TFPicture(binary, formatType);
        image.setNewImage(true);

        Rectangle shapeBounds = ShowUtil.getBounds(shape);

        // The blip store returns an index for the stored image, and the BlipFormat below points
        // the shape at the image by that index.
        int id = blipStore.addImage(image);
        // The bounds come from the image's pixel size fitted into the target shape's rectangle,
        // not into the slide.
        newShape.setBounds(getNewImageBounds(image.getWidth(), image.getHeight(), shapeBounds));
        newShape.setSelected(true);

        BlipFormat blipFormat = new BlipFormat();
        blipFormat.setImageIndex(id);
        newShape.setBlipFormat(blipFormat);

        IShapeList l = container.getShapeList();
        l.add(newShape);
    }

    /**
     * 삽입된 이미지의 Bounds를 구한다.
     */
    public IClientBounds getNewImageBounds(int width, int height, Rectangle slide) {

        // The slide parameter is the target box, and every size below is in twips after the
        // image's pixel size is converted.
        int slideWidth = (int) slide.getWidth();
        int slideHeight = (int) slide.getHeight();
        int imgW = Math.round(ShowUtils.pixelToTwip(width));
        int imgH = Math.round(ShowUtils.pixelToTwip(height));

        double whRatio = (double) imgW / imgH;

        // A wide image that overflows is scaled to the box width and keeps its ratio: a 1000x600
        // box and a 2000x1000 image give 1000x500, then a y offset of (600-500)/2 = 50.
        if (whRatio > 1 && imgW > slideWidth) {

            imgW = slideWidth;
            imgH = (int) Math.round(imgW / whRatio);
        }
        else if (whRatio < 1 && imgH > slideHeight) {

            imgH = slideHeight;
            imgW = (int) Math.round(imgH * whRatio);
        }
        else if (imgW > slideWidth || imgH > slideHeight || imgH == 0) {
            // Any other image that does not fit, or has zero height, becomes a square whose side is
            // the shorter box edge; an image that already fits keeps its own size.
            if (slideHeight > slideWidth) {
                imgW = slideWidth;
            }
            else {
                imgW = slideHeight;
            }
            imgH = imgW;
        }

        // This centers the picture in the box, and the max with 0 pins it to the edge when it is
        // still larger than the box: in a 100x1000 box, a 500x2000 image becomes 250x1000, so x
        // stays at the box's left.
        int x = Math.max((slideWidth - imgW) / 2, 0) + (int) slide.getX();
        int y = Math.max((slideHeight - imgH) / 2, 0) + (int) slide.getY();

        return new RectangularBounds(new Rectangle(x, y, imgW, imgH));
    }

    /**
     * Reads the picked image into a document binary without adding any shape. It returns null for
     * a null URI, an oversized image or a read failure, and closes the stream whenever it was
     * opened.
     */
    private RoBinary insertPictureShape(TFAction.Extras extras) {

        RoBinary binary = null;
        InputStream in = null;

        ShowEditorActivity activity = (ShowEditorActivity) getActivity();
        Intent data = getExtraIntent(extras);
        Uri uri = data.getData();

        if (uri != null) {

            if (ActionUtils.isWithinSizeLimit(activity, uri) == false) {
                ActionUtils.showMessageOnUiThread(activity, R.string.msg_cannot_insert_over_size);
            }
            else {

                try {

                    ContentResolver cr = activity.getContentResolver();
                    in = cr.openInputStream(uri);

                    binary = RoBinary.copyFrom(NativeInputStream.create$(new JavaInputStream(in)),
                            activity.getDocumentSession(), null);

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {

                    if (in != null) {
                        if (in != null) {
                            try {
                                in.close();
                            }
                            catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        else {
            ShowLogger.d("Failed to insert picture. Returned URI of the picture is null.");
        }

        return binary;
    }

    /**
     * Reads the picked image off the UI thread and inserts it.
     */
    class DownloadAsyncTask extends AsyncTask<TFAction.Extras, Void, RoBinary> {

        /**
         * Created with the task on the calling thread, shown in onPreExecute and cancelled in
         * onPostExecute, both of which AsyncTask runs on the UI thread.
         */
        SimpleProgressDialog dlg;

        DownloadAsyncTask() {

            dlg = new SimpleProgressDialog(getActivity());
        }

        protected void onPreExecute() {

            dlg.show();
        }

        @Override
        protected RoBinary doInBackground(TFAction.Extras... params) {

            TFAction.Extras e = params[0];
            ShowEditorActivity activity = (ShowEditorActivity) getActivity();

            // the placeholder to be replaced by the picture
            IShape pngShape = null;

            // Without a selected placeholder picture, the active slide is searched for an object
            // placeholder to fill. If there is none, only the bytes are read and returned for the
            // size dialog.
            if (!isplaceholderPicture) {
                Slide active = activity.getCore().getActiveSlide();
                pngShape = PlaceholderUtil
                        .findObjectPlaceholderToInsert(active, 16);

                if (pngShape == null) {
                    return insertPictureShape(e);
                }
            }

            Intent data = getExtraIntent(e);
            ShowUndoSupport undoSupport = activity.getShowAndroidUndoContext().getUndoSupport();
            // All of insertShape's changes fall between beginEdit and endEdit, so adding the
            // picture and removing the placeholder undo as one step.
            undoSupport.getDrawingUndoManager().beginEdit();

            boolean result = false;
            if ((insertShape(data, pngShape)) != null) {
                result = true;
            }

            if (undoSupport != null) {
                undoSupport.getDrawingUndoManager().endEdit();
                undoSupport.getDrawingUndoManager().commit();
            }

            // The document is marked modified only if a shape came back, and null is returned so
            // that onPostExecute opens no size dialog on this path.
            if (result) {
                markModified();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final RoBinary binary) {

            dlg.cancel();

            // A non-null binary comes only from insertPictureShape, and the inherited
            // showSizeDialog completes that insertion.
            if (binary != null) {
                showSizeDialog(binary);
            }
        }
    };
}
