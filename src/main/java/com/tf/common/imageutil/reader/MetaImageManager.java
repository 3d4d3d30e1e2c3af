/*
 * Lazily loads a metafile image from a read-only binary and paints it onto a canvas, leaving
 * parsing, image creation and drawing to subclasses through abstract hooks. The type given at
 * construction selects EMF or WMF loading, and gzip variants are decompressed to a temporary file
 * first. The metafile field is the shared state: isLoaded tests it, size queries and paint load on
 * demand, and flush releases it so the next use loads again. A failed load leaves metafile null,
 * which size queries report as -1 and paint reports as an IOException.
 */
package com.tf.common.imageutil.reader;

import com.tf.common.imageutil.TFImageProperties;
import com.tf.common.imageutil.mf.EMF;
import com.tf.common.imageutil.mf.MetaFile;
import com.tf.common.imageutil.mf.WMF;
import com.tf.common.imageutil.mf.data.MFRect;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public abstract class MetaImageManager<CANVAS, IMAGE, BITMAP> extends TFImageManager<CANVAS, IMAGE> {
  /**
   * Null until a load succeeds, and null again after flush. A non-null value is what marks the
   * image as loaded.
   */
  protected MetaFile metafile;

  public MetaImageManager(RoBinary bin, int type) {
    super(bin, type);
  }

  /**
   * Copies until read returns -1, writing only the count actually read on each pass. Neither
   * stream is closed here, so the caller owns both.
   */
  public static void copy(InputStream pIn, OutputStream pOut) throws IOException {
    byte[] PLP_COPY_BUFFER = new byte[1024*40];
    for(int readed = 0; (readed = pIn.read(PLP_COPY_BUFFER)) >= 0; ) {
      pOut.write(PLP_COPY_BUFFER, 0, readed);
    }
  }

  /**
   * Decompresses the whole of src into a new file, then returns a file-backed binary over it, so
   * later reads see plain bytes. Both loaders pass a null session, so they take the
   * File.createTempFile branch.
   */
  public static RoBinary gunzip(RoBinary src, DocumentSession session) throws IOException  {
    InputStream is = src.createInputStream();
    GZIPInputStream gzipIs = new GZIPInputStream(is);
    // without a session, fall back to a system temp file
    File tempFile = session != null ? new File(session.createTempFilePath()) : File.createTempFile("gunzip", null);
    OutputStream tempOut = new FileOutputStream(tempFile);
    copy(gzipIs, tempOut);
    gzipIs.close();
    tempOut.close();
    return RoBinary.createFileRoBinary(tempFile.getAbsolutePath());
  }

  protected abstract EMF createEMF(InputStream is)  throws IOException ;

  protected abstract IMAGE createNewImage(int x, int y, int width, int height, int clipWidth, int clipHeight);
  /**
   * Sizes a full image so that the cropped part fills width by height. With upper x 0.1 and lower
   * x 0.6, xRate is 0.5, so a target 200 wide gives an image 400 wide and x = -40, which shifts
   * the crop into view. The width and height are passed on as the clip size.
   */
  protected IMAGE createNewImage(int width, int height, TFImageProperties properties) {
    if (!isLoaded()) loadImage();
    double xRate = properties.getLowerXRate() - properties.getUpperXRate();
    double yRate = properties.getLowerYRate() - properties.getUpperYRate();
    int imageWidth = (int) (width / xRate);
    int imageHeight = (int) (height / yRate);
    int x = -(int)(imageWidth * properties.getUpperXRate());
    int y = -(int)(imageHeight * properties.getUpperYRate());
    return createNewImage(x, y, imageWidth, imageHeight, width, height);
  }

  protected abstract WMF createWMF(InputStream is, boolean placeable) throws IOException ;

  protected abstract void drawBitmapOn(CANVAS g, BITMAP bitmap, MFRect dest, MFRect src);

  protected abstract void drawImageOn(CANVAS g, IMAGE image, int x, int y, int width, int height);

  /**
   * Does nothing when not loaded. Otherwise it releases the metafile and clears the field, so
   * isLoaded turns false and the next size query or paint reloads from the binary.
   */
  public synchronized void flush() {
    if (isLoaded()) {
      metafile.flush();
      metafile = null;
    }
  }

  public synchronized IMAGE getBufferedImage(int width, int height,
      TFImageProperties properties) throws Throwable {
    return createNewImage(width, height, properties);
  }

  public int getHeight() {
    if (!isLoaded()) loadImage();
    // A failed load leaves metafile null, so this gives -1 instead of throwing; getWidth follows
    // the same rule.
    return metafile != null ? metafile.getRect().height() : -1;
  }

  public IMAGE getImage() {
    // Unlike getWidth and getHeight, this does not load, so it returns null until something else
    // has loaded the metafile.
    return metafile != null ? (IMAGE) metafile.getImage() : null;
  }

  protected abstract BITMAP getMetaImg(int index, int width);

  public int getWidth() {
    if (!isLoaded()) loadImage();
    return metafile != null ? metafile.getRect().width() : -1;
  }

  public synchronized boolean isLoaded() {
    return metafile != null;
  }

  private void loadEMFImage() {
    try {
      // type 12 is a gzip-compressed EMF
      RoBinary bin = type == 12 ? gunzip(getBinary(), null) : getBinary();
      metafile = createEMF(bin.createInputStream());
    }
    catch(Exception e) {
      e.printStackTrace();
      // Any failure, in decompression or in parsing, is printed and leaves the manager unloaded,
      // so callers see it only as a null metafile.
      metafile = null;
    }
  }

  /**
   * Types 12 and 7 go to EMF loading, and types 2, 11 and 5 go to WMF loading. Any other type
   * leaves metafile null, so isLoaded stays false.
   */
  public void loadImage() {
    switch (type) {
    case 12:
    case 7:
            loadEMFImage();
      break;
    case 2:
    case 11:
    case 5:
      loadWMFImage();
      break;
    default:
      break;
    }
  }

  private void loadWMFImage() {
    try {
      // type 5 is a placeable WMF, type 11 a gzip-compressed WMF
      if (type == 5) {
        metafile = createWMF(getBinary().createInputStream(), true);
      }
      else {
        RoBinary bin = type == 11 ? gunzip(getBinary(), null) : getBinary();
        metafile = createWMF(bin.createInputStream(), false);
      }
    }
    catch(Exception e) {
      e.printStackTrace();
      metafile = null;
    }
  }

  /**
   * Paints the image on the device context specified in the arguments.
   * @param g the specified device context
   * @param x the x coordinate
   * @param y the y coordinate
   * @param width the image width
   * @param height the image height
   * @param properties the properties of this image
   * @throws Throwable
   */
  public void paint(CANVAS g, int x, int y, int width, int height, TFImageProperties properties) throws Throwable {
    // Non-positive sizes return before any load, so nothing is parsed for an empty area.
    if (width <= 0 || height <= 0) {
      return;
    }

    if (!isLoaded()) {
      loadImage();
    }
    if (metafile == null) {
      throw new IOException("Metafile could not be loaded");
    }

    if (properties == null || properties.isDefaultValue()) {
      // A failed load was reported above, so metafile is not null here.
      metafile.setImageMode(false);
      paintImage(g, x, y, width, height);
    } else {
      // With cropping properties, the metafile is rendered into an offscreen image sized by
      // createNewImage, and that image is drawn into the target rectangle. The image-mode flag is
      // set on the metafile before either path draws.
      metafile.setImageMode(true);
      IMAGE image = createNewImage(width, height, properties);
      drawImageOn(g, image, x, y, width, height);
    }
  }

  protected abstract void paintImage(CANVAS gc, int x, int y, int width, int height);

}
