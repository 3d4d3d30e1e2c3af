/*
 * Extends PictureStore with releasing a picture by index, clearing all pictures and iterating over
 * the stored keys.
 */
package com.tf.show.common.image;

import com.tf.drawing.PictureStore;

import java.util.Iterator;

/**
 * @see PictureStore
 * @see ImageDataManager
 *
 */
public interface ImageDataStore extends PictureStore {
    
    public boolean release(int index);
    
    public void clear();
    
    public Iterator keyIterator();
}
