package com.tf.common.imageutil.reader;

import com.tf.common.imageutil.TFImageProperties;
import com.seltatec.io.RoBinary;

/**
 * Base class for image readers. CANVAS is the drawing target type and IMAGE the decoded image
 * type.
 */
public abstract class TFImageManager<CANVAS, IMAGE> {

    /**
     * Selects the decoder. Subclasses read it to tell formats and compression apart.
     */
    protected int type;

    /**
     * Set only through touchDecodeFailed and never cleared, so once a failure is recorded it stays
     * recorded.
     */
    private boolean decodeFailed = false;

    /** imageBinary field */
    private RoBinary imageBinary;

    public TFImageManager(RoBinary bin, int type) {
        this.imageBinary = bin;
        this.type = type;
    }

    /**
     * Writes off the memory.
     */
    public abstract void flush();

    /**
     * Gets the RoBinary
     * @return RoBinary
     */
    public RoBinary getBinary() {
        return imageBinary;
    }

    /**
     *
     * Gets a BufferedImage with Calculated merging the image with a given properties
     * @param width   the target image width
     * @param height  the target image height
     * @param properties
     * @return
     * @throws Throwable
     */
    public abstract IMAGE getBufferedImage(int width, int height, TFImageProperties properties)
            throws Throwable;

    /**
     * Gets the height of the image.
     * @return the height
     *         -1 if there is an error while retrieving the height
     */
    public abstract int getHeight();

    /**
     * Get the Image object
     * @return
     */
    public abstract IMAGE getImage();

    /**
     * Gets the image type.
     * @return an int value. which this class can handle.
     */
    public int getImageType() {
        return type;
    }

    /**
     * Returns the pixel value.
     *
     * @param x x-coordinate of the pixel
     * @param y y-coordinate of the pixel
     * @return
     */
    public abstract int getRGB(int x, int y);

    /**
     * Gets the width of the image.
     * @return the width
     *         -1 if there is an error while retrieving the width
     */
    public abstract int getWidth();

    /**
     * Confirms whether or not loading this image was failed.
     * @return true means loading this image was failed or decoding was failed.
     */
    public boolean isDecodeFailed() {
        return decodeFailed;
    }

    /**
     * loading image
     */
    public abstract void loadImage();

    /**
     * Paints the image on the device context specified in the arguments.
     * @param graphics the specified device context
     * @param x the x coordinate
     * @param y the y coordinate
     * @param width the image width
     * @param height the image height
     * @param property the properties of this image
     * @throws Throwable
     */
    public abstract void paint(CANVAS graphics, int x,
            int y, int width, int height, TFImageProperties property)
            throws Throwable;

    /**
     * Set decodeFailed as TRUE.
     */
    public void touchDecodeFailed() {
        decodeFailed = true;
    }
}
