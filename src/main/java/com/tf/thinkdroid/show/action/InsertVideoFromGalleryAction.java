/*
 * Inserts media picked from the gallery onto the active slide. The picked URI's path decides the
 * kind: "video" produces a video shape through VideoAction, "images" produces a picture. A picture
 * is added as a new shape unless placeholder mode is on or a resolve parent is given. In that case
 * a picture shape is sized to the target's bounds, inherits its resolve parent and becomes the
 * active shape, and the target is removed from its list. The placeholder flag is captured in
 * action and read later in insertShape.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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
import com.tf.show.util.ShowUtil;
import com.tf.show.util.UnitConverter;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.drawing.edit.InsertionUtils;
import com.tf.thinkdroid.java_.JavaInputStream;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLogger;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFAction.Extras;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;

/**
 * Insert video from gallery.
 * 
 * 
 */
public class InsertVideoFromGalleryAction extends InsertShapeAction {

    /**
     * Set in action from the selected extra. When true, insertShape replaces the active shape
     * instead of adding a new picture.
     */
    private boolean isplaceholderPicture = false;
    
    /**
     * Categories returned by getFileType, compared only against each other.
     */
    private final int OTHER_TYPE = 0;
    private final int IMAGE_TYPE = 1;
    private final int VIDEO_TYPE = 2;

    public InsertVideoFromGalleryAction(ShowEditorActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected Intent getInvokingIntent() {
        return IntentUtils.createForPickVideo();
    }

    @Override
    public void action(ActionParams extras) {
        // Only extras without an intent update the flag, and a null selected value counts as
        // false. Calls that carry an intent keep the value set earlier.
        if (getExtraIntent(extras) == null) {
            Boolean value = (Boolean)getExtraSelected(extras);
            isplaceholderPicture = value == null ? false : value;
        }
        
        super.action(extras);
    }

    @Override
    protected IShape insertShape(Intent data) {
        // Passes no resolve parent, so only placeholder mode can replace an existing shape.
        return insertShape(data, null);
    }

    private int getFileType(Uri uri) {

        int iType = OTHER_TYPE;
        String uriPath = uri.getPath();
        
        // Matches on path substrings with video checked first, so a path containing both words
        // counts as video. For example, a path containing /images/media/ is IMAGE_TYPE, and a path
        // with neither word is OTHER_TYPE.
        if( uriPath.indexOf("video") != -1){
            iType = VIDEO_TYPE;
        }else if( uriPath.indexOf("images") != -1){
            iType = IMAGE_TYPE;
        }

        return iType;
    }
    
    private IShape insertShape(Intent data, IShape resolveParent) {

        ShowEditorActivity activity = (ShowEditorActivity) getActivity();
        Context context = activity;
        Uri uri = data.getData();
        
        ShowLogger.d("URI of the picture: " + uri);
        
        if (uri != null) { 
            
            int fileType = getFileType(uri);
            
            if( fileType == VIDEO_TYPE){
                VideoAction action = new VideoAction(activity, uri, R.id.show_action_video);
                return action.createdVideoShape();
                
            }else if( fileType == IMAGE_TYPE ){
                // insert picture
                if (ActionUtils.isWithinSizeLimit(context, uri)) {
                    InputStream in = null;
                    
                    try {
                        in = activity.getContentResolver().openInputStream(uri);
                        Slide slide = activity.getCore().getActiveSlide();
                        // The active shape is the target here: the picture replaces it, and that
                        // same placeholder object is what gets returned.
                        if( isplaceholderPicture == true ){
                            final IShape insertedshape = activity.getCore().getActiveShape();
                            
                            insertPicture(slide, in, activity.getDocumentSession(), insertedshape);
                            
                            return insertedshape;
                        }else{
                            if( resolveParent != null ){
                                insertPicture(slide, in, activity.getDocumentSession(), resolveParent);
                                return resolveParent;
                            }
                            
                            // With no target shape, the picture is inserted as a new shape through
                            // InsertionUtils.
                            final IShape shape = InsertionUtils.insertPicture(slide, in, activity.getDocumentSession());
                            
                            return shape;
                        }
                    } catch (Exception e) {
                        // On any failure the stream is closed if it was opened, and the method
                        // falls through to return null.
                        e.printStackTrace();
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    
                } else {
                    ActionUtils.showMessageOnUiThread(context, R.string.msg_cannot_insert_over_size);
                }
            }else{
                ShowLogger.d("Failed to insert picture. Returned URI of the picture is null.");
            }
        }

        return null;
    }    
    
    /**
     * Copies the stream into a RoBinary bound to the document session and builds the picture over
     * the target. The new shape is read as the last element of the target container's list, so
     * container must be that same container for the lookup to find it. The target is then removed
     * and the new shape made active.
     */
    public void insertPicture(final IDrawingContainer container, InputStream in, DocumentSession ds, final IShape resolveParent){
        final IShapeList shapeList = ((IDrawingContainer) resolveParent.getContainer()).getShapeList();
        
        RoBinary roBinary = RoBinary.copyFrom(NativeInputStream.create$(new JavaInputStream(in)), ds, null);
        insertPicture(container, roBinary, resolveParent);
        
        IShape shape = shapeList.get(shapeList.size()-1);
        shape.setResolveParent(resolveParent.getResolveParent());
        
        shapeList.remove(resolveParent);
        
        getActivity().getCore().setActiveShapeId(shape.getShapeID());
    }
    
    public void insertPicture(final IDrawingContainer container, RoBinary binary, final IShape resolveParent) {

        // The image format is detected from the binary's content, not from the URI.
        int fileType = TFImageFormatManager.getImageFormatType(binary);
        IShape shape = container.create(75, true, false);
        IBlipStore blipstore = container.getDrawingGroupContainer().getBlipStore();
        TFPicture image = new TFPicture(binary, fileType);
        Rectangle resolveParentBounds =  ShowUtil.getBounds(resolveParent);

        // The image is stored once in the blip store, and the shape refers to it only through the
        // returned index in its BlipFormat.
        final int index = blipstore.addImage(image);
        shape.setBounds(getNewImageBounds(image.getWidth(), image.getHeight(), resolveParentBounds));
        shape.setSelected(true);

        BlipFormat bf = new BlipFormat();
        bf.setImageIndex(index);
        shape.setBlipFormat(bf);
        
        // Appended last; the stream overload reads the new shape from this position.
        container.getShapeList().add(shape);
        
    }
    
    public IClientBounds getNewImageBounds(int imageWidth, int imageHeight, Rectangle resolveParentBounds) {
        double tempRatio = 0.75f;

        // converts the pixel size of the image to twips
        imageWidth = (int) UnitConverter.convertUnits(imageWidth * tempRatio, 4, 2);
        imageHeight = (int) UnitConverter.convertUnits(imageHeight * tempRatio, 4, 2);

        int pageWidth = (int) resolveParentBounds.getWidth();
        int pageHeight = (int) resolveParentBounds.getHeight();

        int guideWidth;
        int guideHeight;

        double imageRatio = (double) imageWidth / (double) imageHeight;

        // Wide images that are wider than the target are scaled to its width, keeping the aspect
        // ratio. For example, a 9000 x 3000 twip image in a 7200 x 5400 target gives 7200 x 2400.
        if (imageRatio > 1 && imageWidth > pageWidth) { // width > height and
            // image width is bigger than page width
            guideWidth = pageWidth;
            guideHeight = (int) Math.round(guideWidth / imageRatio);
        } else if (imageRatio < 1 && imageHeight > pageHeight) { // width <
            // height and
            // image height is bigger than page height
            guideHeight = pageHeight;
            guideWidth = (int) Math.round(guideHeight * imageRatio);
        } else if (imageWidth > imageHeight) { // width > height
            guideWidth = pageWidth < pageHeight ? pageWidth : pageHeight;
            guideHeight = guideWidth;
        } else { // width < height
            guideHeight = pageWidth < pageHeight ? pageWidth : pageHeight;
            guideWidth = guideHeight;
        }

        // Centres the image in the target, and Math.max stops it from starting left of or above
        // the target's origin. In the 7200 x 2400 example the image lands at the target's x and
        // 1500 below its y.
        int imageLeft = (int) resolveParentBounds.getX() + Math.max((pageWidth - guideWidth) / 2, 0);
        int imageTop = (int) resolveParentBounds.getY() + Math.max((pageHeight - guideHeight) / 2, 0);

        return new RectangularBounds(new Rectangle(imageLeft, imageTop, guideWidth, guideHeight));
    }
    

}
