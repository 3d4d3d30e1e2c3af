/*
 * Contract for storing pictures and fetching them by int index.
 */
package com.tf.drawing;

import com.tf.common.imageutil.TFPicture;

public interface IBlipStore {
    int addImage(TFPicture image);
    TFPicture getImage(int index);
}
