/*
 * Inserts a video shape for a media Uri into the current drawing. The Uri path is registered as an
 * external movie object, and its id becomes the shape's media id. A MediaStore thumbnail, when one
 * can be read, becomes the shape's picture; otherwise the shape gets a solid fill. If a matching
 * placeholder is found, the video takes its bounds and replaces it. Otherwise the shape is fitted
 * into the middle of the page. createVideoShape sets the replaced flag that placeShape reads, so
 * it must run first. runWithoutIntent wraps both steps in an undo transaction, while insertVideo
 * does not.
 */
package com.tf.thinkdroid.show.action;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageFormatUtil;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.show.doc.media.MediaType;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.util.BoundsUtil;
import com.tf.show.util.PlaceholderUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.BitmapUtils;
import com.tf.thinkdroid.show.ShapeUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.seltatec.io.RoBinary;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public final class VideoInsertAction extends ShowAction {
    /**
     * Media Uri given at construction; its path is both the external object key and the source of
     * the thumbnail id.
     */
    private Uri videoUri = null;
    /**
     * Written by createVideoShape and read by placeShape: true means the bounds came from a
     * removed placeholder and must not be recomputed.
     */
    private boolean replaced = false;

    public VideoInsertAction(ShowActivity editor, Uri uri, int actionId) {
        super(editor, 2131493181);
        videoUri = uri;
    }

    public final IShape insertVideo() {
        // Passing null params leaves autoplay off, because the option extra is read only from
        // params.
        IShape shape = createVideoShape(null);
        placeShape((ShowEditorActivity) getShowActivity(), shape);
        return shape;
    }

    private IShape createVideoShape(ActionParams params) {
        ShowEditorActivity editor = (ShowEditorActivity) getShowActivity();
        ShowDoc document = editor.getSlideController().getDocumentHandler().session.document;
        ShapeContext sharedContext = editor.getSlideController().getCurrentDrawing();

        int size[] = null;

        ShowMediaShape video = new ShowMediaShape();

        video.setMediaType(MediaType.Video);
        video.setRotateOK(false);
        int objectId = document.getExternalObjectId(new ExternalMCIMovieObject(videoUri.getPath())).intValue();
        video.setMediaId(objectId);
        // Autoplay is switched on only when the option extra is present and nonzero.
        Integer extra_option = params == null ? null : (Integer)params.getExtra("thinkdroid.show.action.extra.video_option");
        if (extra_option != null && extra_option.intValue() != 0) {
            video.setAutoPlay(true);
        } else {
            video.setAutoPlay(false);
        }

        ShowClientData clientData = (ShowClientData) video.getClientData();
        clientData.setPlaceholderId(Integer.valueOf(-2));

        getShowActivity().getSlideController().getCurrentDrawing();
        int maxSize = 70;
        int minSize = 100;
        // Default size {100, 70}, used as width and height when there is neither a thumbnail nor a
        // placeholder. A readable thumbnail replaces it with the decoded image size.
        size = new int[] {minSize, maxSize};

        RoBinary binary = null;
        try {
            ShowEditorActivity context = (ShowEditorActivity) getShowActivity();
            String uriString = videoUri.getPath();
            // The video id is the last path segment parsed as an int, so ".../media/42" gives 42.
            // A non-numeric segment throws, is caught below and leads to the fill branch.
            int videoId = Integer.parseInt(uriString.substring(uriString.lastIndexOf('/') + 1));
            ContentResolver cr = context.getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 asks for the thumbnail without downscaling.
            options.inSampleSize = 1;
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, videoId, MediaStore.Video.Thumbnails.MINI_KIND, options);
            if(bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 0 does not reduce the image.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);

                byte[] data = baos.toByteArray();
                // The PNG bytes are wrapped as a binary tied to the editor's document file.
                binary = RoBinary.fromBytes(context.getDocumentFile(), data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            binary = null;
        }

        if(binary != null) {
            size = BitmapUtils.decodeImageSize(binary, null);
            int imageType = ImageFormatUtil.getImageType(binary);
            // An unrecognised format (-1) falls back to image type 1 so that the picture can still
            // be created.
            if (imageType == -1) {
                imageType = 1;
            }
            TFPicture picture = new TFPicture(binary, imageType);
            picture.newImage = true;
            // The picture table returns an id for the new picture, and the blip stores it as its
            // resolve-parent key, which links the shape to that picture.
            int blipId = sharedContext.getDrawingContext().getPictureTable().addPicture(picture);
            BlipFormat blip = new BlipFormat();
            blip.setResolveParentKey(blipId);
            video.setBlipFormat(blip);
        } else {
            // no thumbnail: fill the shape with the background color
            MSOColor color = new MSOColor(0);
            color.type = 8;
            color.value = ColorSchemeKey.bg1.ordinal();

            FillFormat fill = new FillFormat();
            fill.setFilled(true);
            fill.setColor(color);
            video.setFillFormat(fill);
        }

        IShape maxPlaceholder = PlaceholderUtils.findPlaceholder(getShowActivity().getSlideController().getCurrentDrawing(), 14);
        RectangularBounds bounds;
        if (maxPlaceholder != null) { //apply maxplaceholder size
            // The placeholder's rectangle and resolve parent pass to the video, and the
            // placeholder is removed from the collection so that the video takes its place.
            Rectangle bds = BoundsUtil.getRectangle(maxPlaceholder);
            bounds = new RectangularBounds(bds);
            video.setResolveParent(maxPlaceholder.getResolveParent());
            sharedContext.getShapeCollection().remove(maxPlaceholder);
            replaced = true;

        } else {
            // The rectangle starts at the origin; placeShape later moves and scales it.
            Rectangle innerBounds = new Rectangle(0, 0, size[0], size[1]);
            bounds = new RectangularBounds(innerBounds);
            replaced = false;
        }

        video.setBounds(bounds);
        // The shape is added to the collection and given its container before the shape id is
        // taken from the context.
        sharedContext.getShapeCollection().add(video);
        ShapeContext topContainer = sharedContext;
        video.setContainer(topContainer);
        sharedContext.getLongValue();
        video.setShapeID(sharedContext.getIntValue());

        // Clears the selection of all other shapes so that the new video is the only selected
        // shape.
        sharedContext.getShapeCollection().getSelectedRange().setSelected(false);
        video.setSelected(true);
        return video;
    }

    private void placeShape(ShowEditorActivity editor, IShape shape) {
        // Placement happens only when no placeholder was replaced; selecting the inserted shape
        // below happens in both cases.
        if (!replaced) { //place to the center of cur page
            long shapeId = shape.getShapeID();
            ShapeContext container = shape.getContainer(); 
            Dimension pageSize = editor.getSlideController().getDocumentHandler().session.document.getPageSetup()._paperSize;
            ShapeBounds shapeBounds = null;

            // Tables keep their current bounds and pass only through adjustBounds.
            if (shape instanceof ShowTableShape) {
                shapeBounds = shape.getBounds();

            } else {
                shape.getShapeType();
                RectangularBounds setBounds = new RectangularBounds();
                ShapeBounds bounds = shape.getBounds();
                Rectangle outerBounds = new Rectangle();

                if (bounds instanceof RectangularBounds) {
                    Rectangle origin = ((RectangularBounds) bounds).getRectangle();
                    float imageWidth = (float) origin.width;
                    float imageHeight = (float) origin.height;
                    Dimension pageSize1 = getShowActivity().getSlideController().getDocumentHandler().session.document.getPageSetup()._paperSize;
                    RectF insertRange = new RectF();
                    // left and top are offsets, and right and bottom are used as width and height
                    // fractions, so the target region is the middle half of the page on each axis.
                    insertRange.left = 0.25f;
                    insertRange.top = 0.25f;
                    insertRange.right = 0.5f;
                    insertRange.bottom = 0.5f;
                    float rangeX = (float) (pageSize1.getWidth() * insertRange.left);
                    float rangeY = (float) (pageSize1.getHeight() * insertRange.top);
                    float rangeWidth = (float) (pageSize1.getWidth() * insertRange.right);
                    float rangeHeight = (float) (pageSize1.getHeight() * insertRange.bottom);
                    float fixedOffsetY;
                    float fixedOffsetX;
                    float fixedScale;

                    // The smaller scale fits the shape inside the region, and the spare space on
                    // the other axis is split evenly. For a 1000 x 800 page and a 100 x 70 shape,
                    // the region is x 250, y 200, 500 x 400. scaleX is 5 and scaleY is about 5.71,
                    // so the scale is 5 and offsetY is (400 - 350) / 2 = 25, giving bounds 250,
                    // 225, 500 x 350.
                    float scaleX = rangeWidth / imageWidth;
                    float scaleY = rangeHeight / imageHeight;

                    // fit into the range and center along the axis that has space left
                    if (scaleX < scaleY) {
                        fixedScale = scaleX;
                        fixedOffsetX = 0f;
                        fixedOffsetY = (rangeHeight - imageHeight * fixedScale) * 0.5f;
                    } else {
                        fixedScale = scaleY;
                        fixedOffsetY = 0f;
                        fixedOffsetX = (rangeWidth - imageWidth * fixedScale) * 0.5f;
                    }
                    float[] resultVal = { fixedScale, fixedOffsetX, fixedOffsetY };

                    outerBounds.x = Math.round(resultVal[1] + rangeX);
                    outerBounds.y = Math.round(resultVal[2] + rangeY);
                    outerBounds.width = Math.round(origin.width * resultVal[0]);
                    outerBounds.height = Math.round(origin.height * resultVal[0]);

                } else {
                    // Bounds that are not rectangular are replaced by a fixed rectangle.
                    outerBounds.x = 3600;
                    outerBounds.y = 2700;
                    outerBounds.width = 7200;
                    outerBounds.height = 5400;
                }
                setBounds.setRectangle(outerBounds);
                shapeBounds = setBounds;
            }
            // adjustBounds gets the shape id, container and page size, and the adjusted bounds are
            // what the shape finally keeps.
            shapeBounds = ShapeUtils.adjustBounds(shapeId, container, pageSize, shapeBounds);
            shape.setBounds(shapeBounds);
        }

        ArrayList<Long> insertedShapes = new ArrayList<Long>();
        // The new shape is selected through the slide controller by its id.
        insertedShapes.add(shape.getShapeID());
        editor.getSlideController().selectShapes(insertedShapes);
    }

    @Override
    protected final boolean runWithoutIntent(ActionParams params) {
        ShowEditorActivity editor = (ShowEditorActivity) getShowActivity();
        UndoManager2 undoManager = editor.getUndoManager2();

        //start
        undoManager.transaction.begin();
        IShape placeholder = createVideoShape(params);
        placeShape(editor, placeholder);

        //end
        if (undoManager != null) {
            undoManager.transaction.end();
            undoManager.transaction.commit();
        }
        return true;
    }
}
