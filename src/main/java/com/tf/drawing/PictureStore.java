package com.tf.drawing;

import com.tf.common.imageutil.TFPicture;
import com.seltatec.io.RoBinary;

/**
 * This interface holds some pictures.
 */
public interface PictureStore extends IBlipStore {
	/**
	 * gets the count of pictures
	 */
	int getCount();

	/** Same as {@link #getCount()}. */
	default int size() {
		return getCount();
	}
	
	/**
	 * adds a picture to the table
	 * @param pict the picture
	 * @return indeks of the picture
	 */ 
	int addPicture(TFPicture pict);
	
	/**
	 * gets a picture
	 * @param index the picture
	 * @return the picture
	 */ 
	TFPicture getPicture(int index);
	
	/**
	 * reads a picture
	 * @param indeks of the picture
	 * @param type the picture type
	 * @param reader stream from the file
	 * @param len is the length of the picture
	 */ 
	void readPicture(int indeks, int type, RoBinary reader, int len);
	
	/**
	 * gets the real index of a picture
	 * @param indeks of the picture
	 * @return the real index
	 */
	int getPictureIndex(int indeks);

	/** The drawing utilities add and read pictures as a blip store. */
	@Override
	default int addImage(TFPicture image) {
		return addPicture(image);
	}

	@Override
	default TFPicture getImage(int index) {
		return getPicture(index);
	}
}
