/*
 * Handles gallery picks: the picked URIs arrive in the intent's "GalleryUri" list, and
 * runOnUnchecked sorts the first URI's path into video, image or other, keeping the result in the
 * mediaType field. A single image or video pick on a slide that has a matching placeholder goes
 * through insertWithUndo and loadPictures inside one compound undo edit. Every other pick goes to
 * the superclass run path, which may reach createShapes and so loadPictures with no placeholder.
 * placePicture swaps a placeholder or selected shape for a new picture shape sized to its box.
 * action sets fromSelection before the run, and doIt stops on an empty pick list.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageTypeUtils;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.PictureStore;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.util.BoundsUtil;
import com.tf.show.util.PlaceholderUtils;
import com.tf.show.util.UnitConverter;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Action for inserting pictures or videos picked from the gallery.
 * 
 */
public final class InsertGalleryPictureAction extends WaitableAction {
    // 1 = image, 2 = video, 0 = other
    private int mediaType;
    
    /**
     * The id argument is ignored; the superclass always gets this fixed resource ID.
     */
    public InsertGalleryPictureAction(ShowEditorActivity activity, int id) {
        super(activity, 2131493133);
    }

    /**
     * Set by action from the selected extra when no intent is attached. When true, images skip the
     * placeholder lookup, and a single image replaces the first selected shape.
     */
    private boolean fromSelection =false;

    @Override
    protected final boolean runOnUnchecked(ActionParams actionParams) {
        ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
        Intent data = getExtraIntent(actionParams);
        
        
        ArrayList<Uri> obtainedUris = data.getParcelableArrayListExtra("GalleryUri");
        
        // Only the first URI sets mediaType, so a mixed pick is handled as whatever its first item
        // is. "video" is tested before "images": a path such as /images/media/5 gives 1, and a
        // path naming neither gives 0. If the first URI is null, mediaType keeps its value from
        // the previous run.
        Uri pickUri = obtainedUris.get(0);
        if (pickUri != null) {
            String path = pickUri.getPath();

            if (path.indexOf("video") != -1) { // Video
                mediaType = 2;
            } else if (path.indexOf("images") != -1) { // Image
                mediaType = 1;
            } else {
                mediaType = 0;
            }
        }

        // With fromSelection the placeholder stays null, and loadPictures targets the selection
        // instead.
        if(mediaType == 1){

            IShape placeholder = null;
            if(!fromSelection){
                placeholder = PlaceholderUtils.findPlaceholder(activity.getSlideController().getActiveSlide(), 16);
                if(placeholder == null || obtainedUris.size() >1)
                    // No picture placeholder on the current slide, or several items picked
                    return super.runOnUnchecked(actionParams);
            }

            return insertWithUndo(activity, data, placeholder);
        } else if(mediaType == 2){
            IShape placeholder = null;
            // Videos look up a placeholder of kind 14 whatever fromSelection is. The placeholder
            // is passed on, but the video branch of loadPictures does not use it.
            placeholder = PlaceholderUtils.findPlaceholder(activity.getSlideController().getActiveSlide(), 14);
            if(placeholder == null || obtainedUris.size() >1)
                // No video placeholder on the current slide, or several items picked
                return super.runOnUnchecked(actionParams);

            return insertWithUndo(activity, data, placeholder);
        }else {
        	// Any other media type goes straight to the superclass path.
        	return super.runOnUnchecked(actionParams);
        }
    }
    
    /**
     * One compound undo edit around loadPictures makes the whole insertion a single undo step. The
     * result is true whenever loadPictures returned a non-null range, that is, when at least one
     * shape was placed or created.
     */
    private boolean insertWithUndo(ShowEditorActivity activity, Intent data, IShape placeholder) {
        boolean changed = false;
        
        UndoManager2 undoManager = activity.getUndoManager2();
        undoManager.compoundEdit.begin();
        
        ShapeCollection loadedShapes = loadPictures(data, placeholder);
        
        if(loadedShapes != null)
            changed = true;                                  
                                                                                                
        if(undoManager != null){                                                         
            undoManager.compoundEdit.end();                                                           
            undoManager.compoundEdit.commit();                                                          
        }
        
        return changed;     
   }
    
    /**
     * 
     * @param contxt slide
     * @param picist input stream
     * @param docsession document session
     * @param placeholder placeholder
     */
	private void placePicture(ShapeContext contxt, InputStream picist, DocumentSession docsession,
			 IShape placeholder)
	{
		// The target's container is read first, because the target is removed from it at the end
		// once the new picture shape has taken its place.
		ShapeCollection collection =  placeholder.getContainer().getChildren();
		RoBinary rb = RoBinary.fromSession(picist, docsession, null);
		int imageType = ImageTypeUtils.getImageType(rb);
		IShape shape= contxt.createShape(75, true, false);
        PictureStore pictureStore = contxt.getDrawingContext().getPictureStore();
        TFPicture pic = new TFPicture(rb, imageType);
        pic.newImage = true;                
		Rectangle phBounds = BoundsUtil.getRectangle(placeholder);
		
		int width = pic.getWidth();
		int height =  pic.getHeight();
		
		double phwidth = phBounds.width;
		double phheight = phBounds.height;
		
		int key = pictureStore.addPicture(pic);
        // The pixel size is scaled by 0.75 and passed through UnitConverter with unit codes 4 and
        // 2, giving the size that is compared with the box.
        int ptwidth = (int)UnitConverter.convertUnits(0.75 * width, 4, 2);
        int ptheight = (int)UnitConverter.convertUnits(0.75 * height, 4, 2);
        
		// A ratio above 1 means wider than tall. Example: a 400x200 picture in a 300x300 box takes
		// the first branch and becomes 300x150. A 100x50 picture in the same box takes the scaling
		// branch, with scale min(3, 6) = 3, and also becomes 300x150.
		double ratio = (double)ptwidth/ptheight;
		
		int pptwidth = (int)phwidth;
		int pptheight = (int)phheight;
		
        // A wide picture larger than the box keeps the box width and shrinks its height; a tall
        // one keeps the height; anything else is scaled to fit the box keeping its proportions,
        // and a picture of unknown (zero) size fills the box.
        if( ratio > 1 && ptwidth > phwidth){
            pptheight = (int)Math.round(pptwidth/ratio);
        } else if(ratio < 1 && ptheight > phheight){
            pptwidth = (int)Math.round(pptheight * ratio);
        } else if (ptwidth > 0 && ptheight > 0) {
            double scale = Math.min(phwidth / ptwidth, phheight / ptheight);
            pptwidth = (int)Math.round(ptwidth * scale);
            pptheight = (int)Math.round(ptheight * scale);
        }
        
		// Centres the picture in the box, but the max with 0 pins it to the box's left or top edge
		// when it comes out larger. Example: an 800x400 picture in a 400x100 box gets height 200,
		// and (100-200)/2 = -50, so y stays at the box top.
		int x = (int)phBounds.x + Math.max(((int)(phwidth - pptwidth)/2), 0);
        int y = (int)phBounds.y +Math.max(((int)(phheight - pptheight)/2), 0);
		
		Rectangle imgBound = new Rectangle(x,y, pptwidth, pptheight);
			
		shape.setBounds(new RectangularBounds(imgBound));
		shape.setSelected(true);
		BlipFormat  bitform = new com.tf.drawing.BlipFormat();
		bitform.setResolveParentKey(key);
		shape.setBlipFormat(bitform);
		
		contxt.getShapeCollection().add(shape);
		// inst is read back as the last child of the target's container. This relies on the
		// slide's shape collection being that container's children and on add appending at the
		// end. inst then takes over the target's resolve parent before the target is removed.
		IShape inst = collection.getShape(collection.size() -1);
		inst.setResolveParent(placeholder.getResolveParent());
		collection.removeShape(placeholder);
		
		ArrayList<Long> shapeids = new ArrayList<Long>();
		shapeids.add(inst.getShapeID());
		addShapes(shapeids);	 
	}
    
    /**
     * Builds a range from every URI in "GalleryUri". Each video goes through its own
     * VideoInsertAction. Images over the size limit show a message and are skipped. Otherwise the
     * first image returns at once when it fills a selected shape or a placeholder, and the rest
     * become free picture shapes. A failure on one URI is printed, its stream is closed, and the
     * loop goes on. Returns null when nothing was added.
     */
    private ShapeCollection loadPictures(Intent data, IShape placeholder) {
    	
        ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();

        ArrayList<Uri> obtainedUris = null;

        obtainedUris = data.getParcelableArrayListExtra("GalleryUri");

        ShapeCollection rangecol = new ShapeRange();

        for (int i = 0; i < obtainedUris.size(); i++) {
            Uri pickUri = obtainedUris.get(i);
            ShowLog.logDebug("URI of the picture: " + pickUri);

            if (pickUri != null) {

                // video
                if (mediaType == 2) {
                    VideoInsertAction action = new VideoInsertAction(activity, pickUri, 2131493181);
                    IShape shape = action.insertVideo();
                    if (shape != null) {
                        rangecol.add(shape);
                    }
                }

                // image
                else if (mediaType == 1) {
                    if (ActionUtils.isWithinSizeLimit(activity, pickUri)) {

                        InputStream is = null;

                        try {
                            is = activity.getContentResolver().openInputStream(pickUri);
                            Slide slide = activity.getSlideController().getActiveSlide();

                            // Selection mode applies only to a single pick. With nothing selected,
                            // the whole load returns null.
                            if (fromSelection && obtainedUris.size() == 1) {
                                // insert to selected shape
                                ShapeCollection selcol = activity.getSlideController().getSelectedShapes();
                                IShape selshape = selcol.size() > 0 ? selcol.getShape(0) : null;
                                if (selshape != null) {
                                    placePicture(slide, is, activity.getDocumentFile(), selshape);
                                    // In both early returns the range holds the replaced shape,
                                    // which placePicture has already removed, not the new picture;
                                    // insertWithUndo only tests the range for null.
                                    rangecol.add(selshape);
                                    return rangecol;
                                } else
                                    return null;
                            } else if (placeholder != null) {
                                placePicture(slide, is, activity.getDocumentFile(), placeholder);
                                rangecol.add(placeholder);
                                return rangecol;
                            }

                            // Reached only when neither a selection nor a placeholder applies, so
                            // each image of a multi-pick, or of a pick with no placeholder,
                            // becomes its own picture shape.
                            IShape shape = ShapeFactory.createPictureShape(slide, is, activity.getDocumentFile());
                            if (shape != null) {
                                rangecol.add(shape);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException ioe) {
                                    ioe.printStackTrace();
                                }
                            }
                        }
                    } else {
                        ActionUtils.showMessageOnUiThread(activity, 2131165531);
                    }
                }

            } else {
                ShowLog.logDebug("Failed to insert picture. Returned URI of the picture is null.");
            }
        }
        return rangecol.size() > 0 ? rangecol : null;
    }
	
	/**
	 * Called without a placeholder, so images are placed free unless fromSelection targets the
	 * selected shape.
	 */
	@Override
	protected final ShapeCollection createShapes(Intent data) {
		return loadPictures(data, null);
	}
	
    /**
     * A selected extra that is present is taken as the real parameters and marked RESULT_OK. If
     * there is still no intent, the selected extra of those parameters is read as the
     * fromSelection flag, with null meaning false, and this happens before super.action runs.
     */
    @Override
    public final void action(ActionParams actionParams) {
        if (getExtraSelected(actionParams) != null) {
            actionParams = (ActionParams)getExtraSelected(actionParams);
            setExtraResultCode(actionParams, Activity.RESULT_OK);
        }

        Intent data = getExtraIntent(actionParams);
        if(data==null){
            Boolean flag = (Boolean)getExtraSelected(actionParams);
            fromSelection = flag == null ? false: flag;

        }

        super.action(actionParams);

    }

    
    /**
     * Asks the system picker for either a video or an image.
     */
    @Override
    protected final Intent createIntent() {
         return IntentUtils.createPickVideoOrImageIntent();
    }
    
    /**
     * A present intent whose "GalleryUri" list is empty ends the action here; a null intent still
     * goes on to super.doIt.
     */
    @Override
    protected final void doIt(ActionParams actionParams) {
        Intent data = getExtraIntent(actionParams);
        
        if (data != null) {
        	ArrayList<Uri> obtainedUris = data.getParcelableArrayListExtra("GalleryUri");
        	
        	if (obtainedUris.size() == 0)
        		return;
        }
        
        
        super.doIt(actionParams);
    }

}
