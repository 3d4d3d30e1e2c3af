/*
 * Inserts picked image files into the active slide. URIs come from the intent's "selectedItems"
 * list when the inherited flagEnabled is set, and otherwise from the intent's single data URI.
 * runOnUnchecked uses a placeholder of kind 16 for a single pick and wraps loadPictures in one
 * compound undo edit; any other pick goes to the superclass, which may reach createShapes.
 * placePicture replaces the placeholder, or in selection mode the selected shape, with a new
 * picture shape that takes the target's bounds. action sets fromSelection before the run and
 * dismisses the popup view afterwards.
 */
package com.tf.thinkdroid.show.action;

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
import com.tf.drawing.util.ShapeUtils;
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
 * Action for inserting picture files.
 * 
 */
public final class InsertPictureFileAction extends WaitableAction {

    
    /**
     * The id argument is ignored; the superclass always gets this fixed resource ID.
     */
    public InsertPictureFileAction(ShowEditorActivity activity, int id) {
        super(activity, 2131493131);
    }
    
    /**
     * Set by action when no intent is attached. When true, the placeholder lookup is skipped, a
     * single pick replaces the first selected shape, and placePicture stores a crop ratio.
     */
    private boolean fromSelection =false;
    
    @Override
    protected final boolean runOnUnchecked(ActionParams actionParams) {
        ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
        Intent data = getExtraIntent(actionParams);
        
    	ArrayList<Uri> obtainedUris = null;
    	// Without flagEnabled, obtainedUris stays null here, and the check below treats that as a
    	// single pick.
    	if (flagEnabled) {
    		obtainedUris = data.getParcelableArrayListExtra("selectedItems");
		} 
        
        
        IShape placeholder = null;
        
        if(!fromSelection){
            placeholder = PlaceholderUtils.findPlaceholder(activity.getSlideController().getActiveSlide(), 16);
            if(placeholder == null || (obtainedUris != null && obtainedUris.size()>1))
            	// No picture placeholder on the current slide, or several pictures picked
            	 return super.runOnUnchecked(actionParams);
        }
        
        boolean changed = false;
        
    	
    	// One compound undo edit around loadPictures makes the insertion a single undo step. true
    	// is returned when loadPictures produced a non-null range.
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
		// The container is read before the target is removed at the end, once the new shape has
		// taken its place.
		ShapeCollection collection =  placeholder.getContainer().getChildren();
		RoBinary rb = RoBinary.fromSession(picist, docsession, null);
		int imageType = ImageTypeUtils.getImageType(rb);
		IShape shape= contxt.createShape(75, true, false);
        PictureStore pictureStore = contxt.getDrawingContext().getPictureStore();
        TFPicture pic = new TFPicture(rb, imageType);
        pic.newImage = true;                
		Rectangle phBounds = BoundsUtil.getRectangle(placeholder);
		int key = pictureStore.addPicture(pic);
		int width = pic.getWidth();
		int height =  pic.getHeight();
		
		int phwidth = phBounds.width;
		int phheight = phBounds.height;
		
		double factor = 3.0/4;
		
		// The pixel size is multiplied by 3/4 and passed through UnitConverter with unit codes 4
		// and 2.
		int ptwidth = (int)UnitConverter.convertUnits(factor * width, 4, 2);
		int ptheight = (int)UnitConverter.convertUnits(factor * height, 4, 2);
		
		double ratio = (double)ptwidth/ptheight;
		
		int pptwidth = phwidth;
		int pptheight = phheight;
		
		// A wide picture wider than the box keeps the box width, and a tall one taller than the
		// box keeps the box height. Anything else becomes a square of the box's shorter side: a
		// 100x50 picture in a 300x200 box becomes 200x200.
		if(ratio > 1 && ptwidth > phwidth){
			pptheight = (int)Math.round(pptwidth/ratio);
		}else if(ratio < 1 && ptheight > phheight){
			pptwidth = (int)Math.round(pptheight * ratio);
		}else{
			
		    int theshold = phheight > phwidth ? phwidth : phheight;
		    pptwidth = pptheight = theshold;
		}
		
		
		int x =0,y=0;
		// In selection mode the sizes above are recomputed. The box's longer side is kept, the
		// other side is the picture's own size scaled by the box's aspect, and the result is
		// centred on the box and may reach past it. Example: a 400x200 box and a picture 300 high
		// give height round(0.5*300) = 150, width 400 and y = box.y + 100 - 75.
		if(fromSelection){
		    
		    if(phBounds.width>= phBounds.height){
		        pptheight= (int)Math.round(((double)phheight/phwidth)*ptheight);
		        pptwidth = phBounds.width;
		    }
		    else {
		        pptwidth = (int)Math.round(((double)phwidth/phheight)*ptwidth);
		        pptheight = phBounds.height;
		    }
		                
		    x= (int)((double)phBounds.x+phwidth/2)-pptwidth/2;
		    y= (int)((double)phBounds.y+phheight/2)-pptheight/2;
		    
		}
		else{
		    x = phBounds.x + Math.max((phwidth-pptwidth)/2, 0);
		    y = phBounds.y +Math.max((phheight-pptheight)/2, 0);
		}
		
		Rectangle imgBound = new Rectangle(x,y, pptwidth, pptheight);
		RectangularBounds imgBounds = new RectangularBounds(imgBound);
			
		// the picture takes the target shape's bounds; the computed bounds only drive the crop ratio
		shape.setBounds(placeholder.getBounds());
		shape.setSelected(true);
		BlipFormat  bitform = new com.tf.drawing.BlipFormat();
		bitform.setResolveParentKey(key);
		if(fromSelection){
		    // Only selection mode stores a crop, expressed relative to the target box through
		    // ShapeUtils.toRatioBounds; otherwise no ratio bounds are set.
		    bitform.setRatioBounds(ShapeUtils.toRatioBounds(imgBounds.toRectangle(), phBounds));
		}
		shape.setBlipFormat(bitform);
		
		contxt.getShapeCollection().add(shape);
		// inst is read back as the last child of the target's container, which relies on the
		// slide's collection being those children and on add appending at the end.
		IShape inst = collection.getShape(collection.size() -1);
		inst.setResolveParent(placeholder.getResolveParent());
		collection.removeShape(placeholder);
		
		ArrayList<Long> shapeids = new ArrayList<Long>();
		shapeids.add(inst.getShapeID());
		// The new shape is selected here directly through the slide controller.
		getShowActivity().getSlideController().selectShapes(shapeids);	

				
    }    
    
    /**
     * For each URI within the size limit, opens a stream and fills the selected shape (a single
     * pick in selection mode), or fills the placeholder, or creates a free picture shape. The
     * first two cases return at once with a range holding the replaced shape, and selection mode
     * with nothing selected returns null. Exceptions are printed, the stream is closed, and the
     * loop continues. An empty result gives null.
     */
    private ShapeCollection loadPictures(Intent data, IShape placeholder) {
    	
        ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();

        ArrayList<Uri> obtainedUris = null;
            
         if (flagEnabled) {
            obtainedUris  = data.getParcelableArrayListExtra("selectedItems");                    
		} else {
	        Uri pickUri = data.getData();
	        obtainedUris = new ArrayList<Uri>();
	        obtainedUris.add(pickUri);
		}                      
         	
         ShapeCollection rangecol = new ShapeRange();
         
        	for (int i = 0; i < obtainedUris.size(); i++) {
        		Uri pickUri = obtainedUris.get(i);
                ShowLog.logDebug("URI of the picture: " + pickUri);
                                
                if (ActionUtils.isWithinSizeLimit(activity, pickUri)) {

                    InputStream is = null;
                    
                    try {
                        is = activity.getContentResolver().openInputStream(pickUri);
                        Slide slide = activity.getSlideController().getActiveSlide();
                        
                        if(fromSelection && obtainedUris.size() ==1){
                            // insert to selected shape
                            ShapeCollection selcol = activity.getSlideController().getSelectedShapes();
                            IShape selshape = selcol.size() > 0 ? selcol.getShape(0) : null;
                            if(selshape != null){
                                placePicture(slide, is, activity.getDocumentFile(), selshape);
                                rangecol.add(selshape);
                                return rangecol;
                            } 
                            else
                                return null;
                        }
                        else if(placeholder != null){
                            placePicture(slide, is, activity.getDocumentFile(), placeholder);
                            rangecol.add(placeholder);
                            return rangecol;
                        }
                        
                        IShape shape = ShapeFactory.createPictureShape(slide, is, activity.getDocumentFile());

                        if (shape != null) {
							rangecol.add(shape);
						}
                        
                    } catch (Exception e) {
                    	e.printStackTrace();
                    	if(is != null){
                    		try 
                    		{
                    			is.close();
                    		}
                    		catch (IOException ioe) 
                    		{
                    			ioe.printStackTrace();
                    		}
                    	}                    		
                    }
                } else {
                    ActionUtils.showMessageOnUiThread(activity, 2131165531);
                }
            }
        return  rangecol.size() > 0 ? rangecol : null;	
	}
	
	/**
	 * Called without a placeholder, so only selection mode replaces a shape.
	 */
	@Override
	protected final ShapeCollection createShapes(Intent data) {
		return loadPictures(data, null);
	}
	
    /**
     * fromSelection is read from the selected extra only when no intent is attached, with null
     * counting as false. The popup view manager is dismissed once the inherited action returns.
     */
    @SuppressWarnings("boxing")
    @Override
    public final void action(ActionParams actionParams) {
        Intent data = getExtraIntent(actionParams);
        if(data==null){
            Boolean flag = (Boolean)getExtraSelected(actionParams);
            fromSelection = flag == null ? false: flag;
            
        }

        super.action(actionParams);
        ShowEditorActivity activity= (ShowEditorActivity)getShowActivity();
        activity.getSpopupViewManager().dismiss();
        
    }

    
    /**
     * Opens the system image picker.
     */
    @Override
    protected final Intent createIntent() {
        return IntentUtils.createPickImageIntent();
    }
}
