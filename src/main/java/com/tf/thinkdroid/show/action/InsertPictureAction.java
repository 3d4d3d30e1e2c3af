/*
 * Turns picked media into shapes for the current slide. createShapes hands the returned intent to
 * insertPictures, which reads either one URI from the intent data or a list from the selectedItems
 * extra. Paths containing video are routed to VideoInsertAction and paths containing images to
 * picture insertion, and the new shapes are collected. When replaceSelected is set and exactly one
 * URI came back, the picture takes the place of the first shape of the current slide, keeps its
 * resolve parent and is centred in its bounds. action sets replaceSelected before the base class
 * runs, and createIntent supplies the image picker.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageTypeUtil;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.PictureStore;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.ShapeRange;
import com.tf.show.util.BoundsUtil;
import com.tf.show.util.UnitConverter;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Inserts the picture to Show file.
 */
public final class InsertPictureAction extends WaitableAction {

    /** A flag indicates whether to replace the selected shapes or not. */
    private boolean replaceSelected = false;

    /**
     * Returns null when no shape was made: nothing picked, no media URI, every insert failed, or
     * replace mode found no shape.
     */
    private ShapeCollection insertPictures(final Intent intent, IShape shape) {
        ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
        ArrayList<Uri> uris = null;
        // flagEnabled, inherited from the base action, selects the multi-pick list; otherwise the
        // single data URI is wrapped in a one-element list, which may hold null.
        if (flagEnabled) {
            uris = intent.getParcelableArrayListExtra("selectedItems");
        } else {
            Uri pictureUri = intent.getData();
            uris = new ArrayList<Uri>();
            uris.add(pictureUri);
        }
        ShapeCollection result = new ShapeRange();
        int pictureIndex = 0;
        for (; pictureIndex < uris.size(); ++pictureIndex) {
            Uri pictureUri = uris.get(pictureIndex);
            ShowLog.logDebug("URI of the picture: " + pictureUri);
            if (pictureUri != null) {
            	String scheme = pictureUri.getPath();
                // 2: video, 1: image, 0: other
                int mediaType = 0;
                // The media type is taken from substrings of the URI path. video is checked before
                // images, and paths containing neither add no shape.
                if(scheme.indexOf("video") != -1) { // To distinguish whether the media file is image or video.
                	mediaType = 2;
                } else if(scheme.indexOf("images") != -1) {
                	mediaType = 1;
                }
                if(mediaType == 2) {
                	VideoInsertAction videoAction = new VideoInsertAction(activity, pictureUri, 2131493181);
                	IShape videoShape = videoAction.insertVideo();
                	if(videoShape != null) {
                		result.add(videoShape);
                	}
                } else if(mediaType == 1){
                	// Pictures over the size limit are not opened; a message is shown on the UI
                	// thread and the loop moves on.
                	if (ActionUtils.isWithinSizeLimit(activity, pictureUri) == false) {
                		ActionUtils.showMessageOnUiThread(activity, 2131165531);
                	} else {
                		InputStream imageStream = null;
                		try {
                			imageStream = activity.getContentResolver().openInputStream(pictureUri);
                			ShapeContext currentSlideContext = activity.getSlideController().getCurrentSlide();
                			// Replacement applies only when exactly one URI was picked, so the
                			// early return below cannot skip other URIs.
                			if (replaceSelected && uris.size() == 1) {
                				final ShapeCollection selectedShapes = activity.getSlideController().getCurrentSlideShapes();
                				
                				IShape selectedShape = selectedShapes.size() > 0 ? selectedShapes.getShape(0) : null;
                				if(selectedShape != null) {
                					DocumentSession session = activity.getDocumentFile();
                					ShapeCollection currentCollection = selectedShape.getContainer().getShapeCollection();
 					            	
 									RoBinary picture = RoBinary.fromSession(imageStream, session, null);
 									TFPicture tfpicture = new TFPicture(picture, ImageTypeUtil.getImageType(picture));
 					            	
 					            	IShape currentShape = currentSlideContext.findShape(75, true, false);
 					            	
 					            	PictureStore pictureStore = currentSlideContext.getDrawingContext().getPictureStore();
 					            	int pictureID = pictureStore.addPicture(tfpicture);
 					            	
 					            	int width = tfpicture.getWidth();
 					        		int height = tfpicture.getHeight();
 					            	
 									Rectangle slideBounds = BoundsUtil.getShapeBounds(selectedShape);
 						            int sw = (int) slideBounds.getWidth();
 						            int sh = (int) slideBounds.getHeight();
 					        		
 					        		// The pixel size is scaled by 3/4 before unit conversion; for
 					        		// an 800 by 600 picture, w and h are 600.0 and 450.0.
 					        		double w = width * 3 / 4.0;
 					        		double h = height * 3 / 4.0;
 					        		
 					        		int adjustedWidth =  (int) UnitConverter.convertUnits(w, 4, 2);
 					        		int adjustedHeight =  (int) UnitConverter.convertUnits(h, 4, 2);
 					        		
 					        		double ratio = ((double)adjustedWidth / (double)adjustedHeight);
 					        		int newWidth, newHeight;
 					        		
 							    	// A landscape picture wider than the bounds takes the full
 							    	// width, and a portrait picture taller than them takes the
 							    	// full height, with the other side following the ratio. Every
 							    	// other case, including a square picture, becomes a square as
 							    	// large as the shorter side of the bounds. For example, 1200
 							    	// by 600 in 900 by 700 bounds gives ratio 2, width 900 and
 							    	// height 450.
 							    	if(ratio > 1 && adjustedWidth > sw) {
 							    		newWidth = sw;
 							    		newHeight = (int) Math.round(newWidth / ratio);
 							    	} else if(ratio < 1 && adjustedHeight > sh) {
 							    		newHeight = sh;
 							    		newWidth = (int) Math.round(newHeight * ratio);
 							    	} else {
 							    		int sort = (sh > sw ? sw : sh);
 							    		newWidth = sort;
 							    		newHeight = sort;
 							    	}
 							    	
 							    	// The new bounds are centred in the selected shape's bounds,
 							    	// and the max with 0 keeps the offset from going negative. In
 							    	// the example above, dx adds 0 and dy adds (700 - 450) / 2 =
 							    	// 125 to the bounds' origin.
 							    	int dx = Math.max(((int)sw-(int)newWidth) / 2, 0) + (int)slideBounds.getX();
 					        		int dy = Math.max(((int)sh-(int)newHeight) / 2, 0) + (int)slideBounds.getY();
 							    	
 					        		IShape addedShape2 = currentShape;
 							    	Rectangle bounds = new Rectangle(dx, dy, newWidth, newHeight);
 							    	RectangularBounds rectBounds = new RectangularBounds(bounds);
 							    	
 							    	addedShape2.setBounds(rectBounds);
 							    	addedShape2.setSelected(true);
 							    	
 							    	BlipFormat blipFormat = new BlipFormat();                     	
 							    	blipFormat.setResolveParentKey(pictureID);
 							    	addedShape2.setBlipFormat(blipFormat);
 							    	
 							    	currentSlideContext.getShapeCollection().add(addedShape2);
 							        // The shape just added is fetched back as the last entry of
 							        // the selected shape's container, which holds only if that
 							        // container is the slide collection added to above. It takes
 							        // the selected shape's resolve parent before that shape is
 							        // removed.
 							        final IShape newShape = currentCollection.getShape(currentCollection.size()-1);
 		                			newShape.setResolveParent(selectedShape.getResolveParent());
 		                			currentCollection.removeShape(selectedShape);
 							        
 							        ArrayList list = new ArrayList();
 							        list.add(Long.valueOf(newShape.getShapeID()));
 							        getShowActivity().getSlideController().selectShapes(list);
 				        			
 							        // In replace mode the result carries the removed shape; the
 							        // new shape is selected by its ID instead.
 							        result.add(selectedShape);
 							        return result;
                				} else {
                					return null;
                				}
                			} else {
                				IShape slideContextShape = ShapeFactory.createPictureShape(currentSlideContext, imageStream, activity.getDocumentFile());
                				if(slideContextShape != null) {
                					result.add(slideContextShape);
                				}
                			}
                		} catch (Exception e) {
                			// On failure the stream is closed here and the loop continues with the
                			// next URI.
                			e.printStackTrace();
                			if (imageStream != null) {
                				try {
                					imageStream.close();
                				} catch (IOException ioe) {
                					ioe.printStackTrace();
                				}
                			}
                		}
                	}
                } else {
                    ShowLog.logDebug("Failed to insert picture. Returned URI of the picture is null.");
                }
            }
        }
        // An empty collection is reported as null.
        result = result.size() > 0 ? result : null;
        return result;
    }

    public InsertPictureAction(ShowEditorActivity activity, final int actionBarIndex) {
        super(activity, 2131493134);
    }

    @Override
    protected ShapeCollection createShapes(Intent intent) {
        return insertPictures(intent, null);
    }
    
    @Override
    public void action(ActionParams params) {
        // replaceSelected changes only when the params carry no extra intent, and a null flag
        // counts as false; otherwise the field keeps its earlier value for the run that brings the
        // picked intent.
        if (getExtraIntent(params) == null) {
            Boolean extraSelected = (Boolean) getExtraSelected(params);
            replaceSelected = extraSelected == null ? false : extraSelected;
        }
        super.action(params);
        ((ShowEditorActivity)getShowActivity()).getSpopupViewManager().dismissPopup();
    }

    @Override
    protected Intent createIntent() {
    	Intent photoIntent = IntentUtils.createPickImageIntent();
        return photoIntent;
    }
}
