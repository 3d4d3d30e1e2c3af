package com.tf.spreadsheet.doc;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.IBlipStore;

import zenrefen.jni.ZenrefenStub;

     /**
     * Image Data Manager.
     * <p>
     */
     
    public class CVImageDataMgr extends ZenrefenStub implements IBlipStore {
       /**
        * Protected so image stores come from the native side only.
        */
       protected CVImageDataMgr() {
           
       }
    

    	/**
    	 * Returns the picture at the given index.
    	 */
    	@Override
    	native public TFPicture getImage(int index);
    	
    	/**
            * Adds a new picture to the store
            * @param image
            * @return The index where the image was added
    	 */
    	@Override
    	native public int addImage(TFPicture image);
}
