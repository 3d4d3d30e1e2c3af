/*
 * Opens a PDF from a file name, a file handle or a byte array, then renders its pages on three
 * background threads. The loader renders page objects into a per-page cache, working outward from
 * the requested page, and fits thumbnails in between. The refiner decodes page images again at
 * finer resolution when the zoom changes. The blocker groups rendered objects into blocks for
 * text, selection, search, links and reflow. Callers post commands through the three setNew*Cmd
 * methods, which set each thread's cancel flag and pass only the latest command through a monitor.
 * PageCache keeps objs, images, previews and blockers per page under a byte estimate and evicts
 * pages by their distance from focusPageNum.
 */
package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;

import com.tf.thinkdroid.pdf.blocker.BlockObj;
import com.tf.thinkdroid.pdf.blocker.Blocker;
import com.tf.thinkdroid.pdf.blocker.CharObj;
import com.tf.thinkdroid.pdf.blocker.ObjRange;
import com.tf.thinkdroid.pdf.blocker.PageRect;
import com.tf.thinkdroid.pdf.blocker.ReflowBlockObj;
import com.tf.thinkdroid.pdf.cpdf.PdfAnnotList;
import com.tf.thinkdroid.pdf.cpdf.PdfForm;
import com.tf.thinkdroid.pdf.fofi.FoFiBase;
import com.tf.thinkdroid.pdf.render.ColorMode;
import com.tf.thinkdroid.pdf.render.EncodedImage;
import com.tf.thinkdroid.pdf.render.FontObj;
import com.tf.thinkdroid.pdf.render.GroupObj;
import com.tf.thinkdroid.pdf.render.ImageObj;
import com.tf.thinkdroid.pdf.render.PDFObserver;
import com.tf.thinkdroid.pdf.render.PageBitmapObj;
import com.tf.thinkdroid.pdf.render.PathObj;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.TextObj;
import com.tf.thinkdroid.pdf.render.XYDimension;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Acts as its own PDFObserver. The document, renderOut and the worker threads report progress and
 * poll for cancellation through pdfUpdate and pdfCancelled, and both of those route by the calling
 * thread.
 */
public class CpdfRender extends CpdfInfo implements PDFObserver {
  /**
   * Per-document cache of page render objects, preview images and blockers, with a running byte
   * estimate used to decide what to evict.
   */
  private static class PageCache {
    private CpdfRender pdfRender;
    private PageCacheInfo[] pageCacheInfoArray;
    /**
     * Running byte estimate. It starts with the xref and page-object guesses, grows by objsSize,
     * by preview sizes and by changes in image size, and shrinks as these are cleared.
     * getTotalSize adds a font estimate on top of it.
     */
    private int totalSize;
    /**
     * minPageNum..maxPageNum is the range that clearPages, clearPreviewImages, getNumPagesInCache
     * and both optimizeCache overloads scan. setObjs widens it, and the optimizeCache overloads
     * replace or narrow it.
     */
    private int minPageNum;
    private int maxPageNum;

    PageCache(CpdfRender pdfRender) {
      this.pdfRender = pdfRender;
      // Indexed by 1-based page number, so slot 0 is unused.
      pageCacheInfoArray = new PageCacheInfo[this.pdfRender.numPages + 1];
      totalSize = 0;

      // This is a rough guess at the size of the Xref table for the file.
      totalSize += this.pdfRender.doc.getXRef().getNumObjects() * 7;

      // This is a rough guess at the size of the page object.
      totalSize += this.pdfRender.numPages * 1200;

      // min > max marks an empty range, so the loops over minPageNum..maxPageNum do nothing until
      // setObjs widens it.
      minPageNum = this.pdfRender.numPages;
      maxPageNum = 0;
    }

    /**
     * Entries are created on demand, so this never returns null; the null checks after calls to it
     * always pass.
     */
    private PageCacheInfo getPageCacheInfo(int pageNum) {
      if (pageCacheInfoArray[pageNum] == null) {
        pageCacheInfoArray[pageNum] = new PageCacheInfo();
      }

      return pageCacheInfoArray[pageNum];
    }

    /**
     * Decodes one image again when the display needs more pixels than its current bitmap holds. A
     * scale factor divides the source width, so factor 2 means half the source width in each
     * direction. Returns true only when the image was re-encoded or its bitmap was resized.
     * loadPageImages uses the result to decide whether to report a change.
     */
    private boolean loadImage(ImageObj imageObj, PDFObserver pdfObserver,
                              int pageNum, int hUserDPI, int hDevDPI,
                              int screenWidth, int screenHeight,
                              int origProgressPercent,
                              int maxProgressPercent) {
      boolean bImageLoaded = false;

      EncImageObj encImgObj = imageObj.encImgObj;

      if (encImgObj != null) {
        int size = encImgObj.getWidth();
        int bitmapWidth = encImgObj.getBitmapWidth();
        int currentScaleFactor;

        // currentScaleFactor is the source width over the bitmap width. Example: a 3000-wide
        // source with a 750-wide bitmap gives 4. With no bitmap it is 100, which is above the 1..8
        // clamp, so a reload follows unless the pixel limit pushes the desired factor past 100.
        if (bitmapWidth > 0) {
          currentScaleFactor = Math.round(((float)encImgObj.getWidth()) /
                                          encImgObj.getBitmapWidth());
        } else {
          currentScaleFactor = 100;
        }

        int desiredScaleFactor;

        // Device pixels per user unit, used to turn the image's user-space width into device
        // pixels. Example: hDevDPI 144 over hUserDPI 72 gives 2.
        float imageScale = ((float)hDevDPI) / hUserDPI;

        // Read mode uses the refine command's screen size and pairs the long sides and the short
        // sides, so the result does not depend on orientation. Example: a 3000x2000 image on a
        // 1280x800 screen gives 3000/1280 = 2 and 2000/800 = 2, so 2.
        if (pdfRender.pageRefineInfo.bReadMode) {
          int readScreenWidth = Math.max(screenWidth, screenHeight);
          int readScreenHeight = Math.min(screenWidth, screenHeight);
          int readImageWidth = Math.max(encImgObj.getWidth(), encImgObj.getHeight());
          int readImageHeight = Math.min(encImgObj.getWidth(), encImgObj.getHeight());

          // Integer division: an image smaller than the screen gives 0 here, which the clamp below
          // raises to 1.
          int scaleFactorW = readImageWidth / readScreenWidth;
          int scaleFactorH = readImageHeight / readScreenHeight;

          // The smaller ratio is the finer factor, which keeps the image at least as detailed as
          // the screen on both axes.
          desiredScaleFactor = Math.min(scaleFactorW, scaleFactorH);
        } else {
          // Pixels of source width per device pixel of displayed width; the max with 1 avoids
          // dividing by zero or a fraction for zero-width boxes.
          desiredScaleFactor = (int)Math.floor(((float)size)/Math.max(imageScale*imageObj.userBBox.width, 1));
        }

        // Clamp to 1..8. Example from the non-read branch: a 2400-pixel-wide image drawn 300 units
        // wide at imageScale 2 covers 600 device pixels, so 2400/600 gives 4.
        if (desiredScaleFactor > 8) {
          desiredScaleFactor = 8;
        } else if (desiredScaleFactor < 1) {
          desiredScaleFactor = 1;
        }

        // Don't allow more than 2500000 pixels in the image.
        final int MAX_IMAGE_PIXELS = 2500000;
        // Smallest scale factor that keeps width*height/factor^2 at or under MAX_IMAGE_PIXELS.
        // Example: a 4000x2500 image has 10000000 pixels, 10000000/2500000 = 4, sqrt is 2, so the
        // factor is at least 2 even if the clamp above chose 1.
        int minScaleFactor = (int)Math.ceil(Math.sqrt(1f/((float)MAX_IMAGE_PIXELS/
          (encImgObj.getWidth()*encImgObj.getHeight()))));
        // The pixel limit wins over the 1..8 clamp, so the result can exceed 8 for very large
        // images.
        desiredScaleFactor = Math.max(minScaleFactor, desiredScaleFactor);

        // Scale factors are divisors: a smaller factor means more pixels, so a reload happens only
        // when the current bitmap is coarser than desired.
        if (currentScaleFactor > desiredScaleFactor) {
          // Reload the image at a finer scale.
          int oldSize = encImgObj.getSize();

          // cmpScaleFactor is the same ratio for the compressed copy held by the encoded image. As
          // above, 100 means there is no copy.
          int cmpImageWidth = encImgObj.getCmpImageWidth();
          int cmpScaleFactor;

          if (cmpImageWidth > 0) {
            cmpScaleFactor = Math.round(((float)encImgObj.getWidth()) /
                                        encImgObj.getCmpImageWidth());
          } else {
            cmpScaleFactor = 100;
          }

          // Decoding again from the stream is needed only when the compressed copy is itself
          // coarser than desired and can still go finer; otherwise the existing compressed copy is
          // enough.
          if (cmpScaleFactor > desiredScaleFactor &&
              cmpScaleFactor > encImgObj.getMinCmpImageScaleFactor()) {
            // makeEncodedImage gets the pixel-limit floor, the desired factor and this image's
            // slice of the progress range, so observer progress moves within the share that
            // loadPageImages gave this image.
            try {
              if (encImgObj.str != null) {
                EncodedImage encodedImage = encImgObj.makeEncodedImage(
                                pdfObserver,
                                imageObj.userBBox.width,
                                imageObj.userBBox.height,
                                minScaleFactor,
                                desiredScaleFactor,
                                origProgressPercent,
                                maxProgressPercent);

                if (encodedImage != null) {
                  imageObj.encImgObj.setEncodedImage(encodedImage);
    
                  // totalSize tracks the change in image size, so the old size must be read before
                  // the new image replaces it.
                  int change = encodedImage.getSize() - oldSize;
    
                  totalSize += change;
                  bImageLoaded = true;
                } else if (!pdfObserver.pdfCancelled()) {
                  // Only a decode that failed without cancellation sets bit 1 of flags. A
                  // cancelled decode leaves the flags as they were.
                  imageObj.flags |= 1;
                }
              }
            } catch (Exception exc) {
              // The image stays at its current resolution.
            }
          } else if (currentScaleFactor > cmpScaleFactor) {
            // The compressed copy is already finer than the bitmap, so the bitmap is rebuilt from
            // it at the ratio between the two factors instead of decoding the stream again.
            encImgObj.adjustBitmapSize(desiredScaleFactor/cmpScaleFactor);
            // Counts as a load, so the caller reports a change. Example of the ratio above:
            // desired 2 over compressed 1 resizes by 2.
            bImageLoaded = true;
          }
        }
      }

      return bImageLoaded;
    }

    /**
     * Called during a page render, through CpdfRender.addToCache with loadingPageNum, to register
     * an image and give it a first encoded image sized for the loading screen. It reads the
     * loader's pageLoadInfo and loadingScreen sizes rather than the refiner's. Any failure leaves
     * the image without an encoded image, and loadImage can try again later.
     */
    void addToCache(ImageObj imageObj, int pageNum, boolean bForeground,
                    PDFObserver pdfObserver) {
      // The image is registered with the page even when it already has an encoded image, so
      // clearing the page still releases its bitmaps.
      getPageCacheInfo(pageNum).imageObjs.addElement(imageObj);

      EncImageObj encImgObj = imageObj.encImgObj;

      // Images that already have an encoded image, such as the whole-page image built in
      // loadPageObjs, are only registered here.
      if (encImgObj != null && encImgObj.getEncodedImage() == null) {
        int bitmapScaleFactor;
  
        // In read mode the image is fitted to the screen regardless of orientation, pairing the
        // long sides and the short sides.
        if (pdfRender.pageLoadInfo.bReadMode) {
          int readScreenWidth = Math.max(pdfRender.loadingScreenWidth, pdfRender.loadingScreenHeight);
          int readScreenHeight = Math.min(pdfRender.loadingScreenWidth, pdfRender.loadingScreenHeight);
          int readImageWidth = Math.max(encImgObj.getWidth(), encImgObj.getHeight());
          int readImageHeight = Math.min(encImgObj.getWidth(), encImgObj.getHeight());
  
          int scaleFactorW = readImageWidth / readScreenWidth;
          int scaleFactorH = readImageHeight / readScreenHeight;
  
          bitmapScaleFactor = Math.min(scaleFactorW, scaleFactorH);
        } else {
          // Page widths are stored in hundredths of a unit; the floor of 100 keeps the ratio
          // bounded for tiny or zero-width pages.
          int pageWidth = pdfRender.renderOut.getPageWidth()/100;
          pageWidth = Math.max(pageWidth, 100);
          // Screen pixels per user unit times the image's user width. Example: a 1000-pixel-wide
          // screen on a page stored as 50000 (500 units) with an image 125 units wide gives 250
          // screen pixels.
          int screenImageWidth = (int)(((float)pdfRender.loadingScreenWidth)/pageWidth *
            imageObj.userBBox.width);
          screenImageWidth = Math.max(screenImageWidth, 1);
          // Example: a 2000-pixel-wide image drawn 250 screen pixels wide gives factor 8.
          bitmapScaleFactor = encImgObj.getWidth()/screenImageWidth;
        }
  
        if (bitmapScaleFactor > 8) {
          bitmapScaleFactor = 8;
        } else if (bitmapScaleFactor < 1) {
          bitmapScaleFactor = 1;
        }

        // Don't allow more than 2500000 pixels in the image.
        final int MAX_IMAGE_PIXELS = 2500000;
        // Same 2500000-pixel floor as in loadImage. The floor wins over the 1..8 clamp, so a very
        // large image can get a factor above 8.
        int minScaleFactor = (int)Math.ceil(Math.sqrt(1f/((float)MAX_IMAGE_PIXELS/
          (encImgObj.getWidth()*encImgObj.getHeight()))));
        if (bitmapScaleFactor < minScaleFactor) {
          bitmapScaleFactor = minScaleFactor;
        }

        try {
          // Both progress arguments are 0 because this runs inside a page render, whose progress
          // comes from the render itself.
          EncodedImage encodedImage = encImgObj.makeEncodedImage(pdfObserver,
                                                                 imageObj.userBBox.width,
                                                                 imageObj.userBBox.height,
                                                                 minScaleFactor,
                                                                 bitmapScaleFactor,
                                                                 0,
                                                                 0);
          if (encodedImage != null) {
            imageObj.encImgObj.setEncodedImage(encodedImage);
          } else if (!pdfObserver.pdfCancelled()) {
            imageObj.flags |= 1;
          }
        } catch (Exception exc) {
          // The image is left without an encoded image.
        }
      }
    }

    /**
     * Recycles the blocker's objects before dropping the reference. bBlockerTextOnly is left as it
     * is; the next setBlocker overwrites it.
     */
    void clearBlocker(int pageNum) {
      PageCacheInfo pageCacheInfo = getPageCacheInfo(pageNum);

      Blocker blocker;
      if ((blocker = pageCacheInfo.blocker) != null) {
        blocker.recycleObjs();
        pageCacheInfo.blocker = null;
      }
    }

    /**
     * Releases each registered image's bitmaps, then empties the list. totalSize is not changed
     * here.
     */
    public void clearImageObjs(int pageNum) {
      Vector<ImageObj> imageObjs = getImageObjs(pageNum);

      ImageObj imageObj;
      Enumeration<ImageObj> imageObjEnum = imageObjs.elements();
      while (imageObjEnum.hasMoreElements()) {
        imageObj = imageObjEnum.nextElement();
        imageObj.clearBitmaps();
      }

      imageObjs.removeAllElements();
    }

    void clearObjs(int pageNum) {
      PageCacheInfo pageCacheInfo = getPageCacheInfo(pageNum);

      // objsSize is subtracted before being zeroed so totalSize stays consistent; imageObjs is
      // only emptied here, its bitmaps are not cleared.
      pdfRender.getRenderOutputDev().recycleObjs(pageCacheInfo.objs);
      totalSize -= pageCacheInfo.objsSize;
      pageCacheInfo.objs = null;
      pageCacheInfo.objsSize = 0;
      pageCacheInfo.imageObjs.removeAllElements();
    }

    /**
     * Order matters: clearImageObjs must run while imageObjs still lists the images, because
     * clearObjs empties that list without clearing bitmaps.
     */
    void clearPage(int pageNum) {
      PageCacheInfo pageCacheInfo = getPageCacheInfo(pageNum);

      if (pageCacheInfo != null) {
        clearImageObjs(pageNum);
        clearObjs(pageNum);
        clearBlocker(pageNum);
        clearPreviewImage(pageNum);
      }
    }

    /**
     * Used by close and recycleObjs. The min..max range is left as it is, so later setObjs calls
     * keep widening it from there.
     */
    void clearPages() {
      for (int pageNum = minPageNum; pageNum <= maxPageNum; ++pageNum) {
        PageCacheInfo pageCacheInfo = getPageCacheInfo(pageNum);

        if (pageCacheInfo != null) {
          clearPage(pageNum);
        }
      }
    }

    /**
     * The size is subtracted before the bitmap is cleared, so the estimate falls by the size the
     * image reported while it still held the bitmap.
     */
    public void clearPreviewImage(int pageNum) {
      EncodedImage previewImage = getPreviewImage(pageNum);

      if (previewImage != null) {
        totalSize -= previewImage.getSize();
        previewImage.clearBitmap();
      }

      // Passing null also clears the old bitmap inside setPreviewImage; the size was already
      // subtracted above.
      setPreviewImage(null, null, pageNum);
    }

    void clearPreviewImages() {
      for (int pageNum = minPageNum; pageNum <= maxPageNum; ++pageNum) {
        PageCacheInfo pageCacheInfo = getPageCacheInfo(pageNum);

        if (pageCacheInfo != null) {
          clearPreviewImage(pageNum);
        }
      }
    }

    Blocker getBlocker(int pageNum, boolean bTextOnly) {
      Blocker blocker;

      PageCacheInfo pageCacheInfo = getPageCacheInfo(pageNum);

      // A blocker built from text only is not returned when full content is asked for; a full
      // blocker serves both requests.
      if (bTextOnly || !pageCacheInfo.bBlockerTextOnly) {
        blocker = pageCacheInfo.blocker;
      } else {
        blocker = null;
      }

      return blocker;
    }

    /**
     * Returns the live per-page array, not a copy. setDefCTM writes into the same array, so
     * callers holding it see later matrices.
     */
    float[] getDefCTM(int pageNum) {
      return getPageCacheInfo(pageNum).defCTM;
    }

    public boolean getDrawWithBitmap(int pageNum) {
      return getPageCacheInfo(pageNum).bDrawWithBitmap;
    }

    public Vector<ImageObj> getImageObjs(int pageNum) {
      return getPageCacheInfo(pageNum).imageObjs;
    }

    /**
     * Counts pages in range whose objsSize is nonzero. A blank page cached with size 0 is not
     * counted, even though it has objs.
     */
    int getNumPagesInCache() {
      int numPagesInCache = 0;

      PageCacheInfo pageCacheInfo;

      for (int pageNum = minPageNum; pageNum <= maxPageNum; ++pageNum) {
        pageCacheInfo = getPageCacheInfo(pageNum);

        if (pageCacheInfo != null) {
          if (pageCacheInfo.objsSize != 0) {
            ++numPagesInCache;
          }
        }
      }

      return numPagesInCache;
    }

    Vector<RenderObj> getObjs(int pageNum, boolean bTextOnly) {
      Vector<RenderObj> objs;

      PageCacheInfo pageCacheInfo = getPageCacheInfo(pageNum);

      // Same rule as getBlocker: text-only objs satisfy only text-only requests.
      if (bTextOnly || !pageCacheInfo.bTextOnly) {
        objs = pageCacheInfo.objs;
      } else {
        objs = null;
      }

      return objs;
    }

    boolean getPageBlank(int pageNum) {
      return getPageCacheInfo(pageNum).bPageBlank;
    }

    boolean getPageError(int pageNum) {
      return getPageCacheInfo(pageNum).bPageError;
    }

    int getPageHeight(int pageNum) {
      return getPageCacheInfo(pageNum).height;
    }

    int getPageWidth(int pageNum) {
      return getPageCacheInfo(pageNum).width;
    }

    public EncodedImage getPreviewImage(int pageNum) {
      return getPageCacheInfo(pageNum).previewImage;
    }

    public int getScreenHeight(int pageNum) {
      return getPageCacheInfo(pageNum).screenHeight;
    }

    public int getScreenWidth(int pageNum) {
      return getPageCacheInfo(pageNum).screenWidth;
    }

    /**
     * Adds an estimate for fonts held in the xref object cache: 10240 bytes per GfxFont and the
     * raw file length for FoFiBase objects. Entries already collected by the GC are skipped.
     */
    int getTotalSize() {
      XRef xref = pdfRender.doc.getXRef();

      // Starts from the running total without changing it, so each call recounts fonts from the
      // current state of the weak xref cache.
      int totalSize = this.totalSize;

      // Adjust the total size to account for fonts in the xref cache that
      // wouldn't be included otherwise.
      Enumeration<WeakReference<Object>> weakObjEnum =
                      xref.getObjCache().elements();

      Object object;

      while (weakObjEnum.hasMoreElements()) {
        object = weakObjEnum.nextElement().get();

        if (object != null) {
          if (object instanceof GfxFont) {
            totalSize += 10240;
          } else if (object instanceof FoFiBase) {
            FoFiBase foFiBase = (FoFiBase) object;

            if (foFiBase.file != null) {
              totalSize += foFiBase.file.length;
            }
          }
        }
      }

      return totalSize;
    }

    /**
     * Checks the bounds and the slot directly instead of calling getPageCacheInfo, so asking about
     * a page never creates its entry. Only full-content objs count as cached.
     */
    boolean isPageCached(int pageNum) {
      boolean bPageCached;

      if (pageNum >= 1 && pageNum < pageCacheInfoArray.length &&
          pageCacheInfoArray[pageNum] != null) {
        if (getObjs(pageNum, false) != null) {
          bPageCached = true;
        } else {
          bPageCached = false;
        }
      } else {
        bPageCached = false;
      }

      return bPageCached;
    }

    /**
     * Reports the blocker's text-only flag, not the flag of the objs.
     */
    boolean isTextOnly(int pageNum) {
      return getPageCacheInfo(pageNum).bBlockerTextOnly;
    }

    /**
     * Clears every page outside the new range and the blockers of in-range pages other than the
     * focus page. The paused page is kept so resumeLoading can continue it.
     */
    void optimizeCache(int focusPageNum, int minPageNumParam,
                       int maxPageNumParam) {
      for (int pageNum = minPageNum; pageNum <= maxPageNum; ++pageNum) {
        if (!pdfRender.isPausedPage(pageNum)) {
          if (pageNum >= minPageNumParam && pageNum <= maxPageNumParam) {
            if (pageNum != focusPageNum) {
              clearBlocker(pageNum);
            }
          } else {
            PageCacheInfo pageCacheInfo = getPageCacheInfo(pageNum);

            if (pageCacheInfo != null) {
              clearPage(pageNum);
            }
          }
        }
      }

      // The range is replaced even when the paused page lies outside it. That page is then left
      // out of later scans until setObjs widens the range again.
      minPageNum = minPageNumParam;
      maxPageNum = maxPageNumParam;
    }

    /**
     * Evicts one page at a time until the estimate fits desiredCacheSize. Returns false when
     * nothing evictable is left and the cache is still too big.
     */
    boolean optimizeCache(int focusPageNum, int desiredCacheSize) {
      int currentCacheSize = getTotalSize();

      boolean bOptimizationSucceeded = true;

      boolean bOptimizationFailed = false;

      // Each pass evicts a single page and then recomputes the total, including the font estimate,
      // before deciding whether to continue.
      while (currentCacheSize > desiredCacheSize && !bOptimizationFailed) {
        int newMinPageNum = focusPageNum;
        int newMaxPageNum = focusPageNum;
        int victimPageNum = 0;
        int victimScore = 0;

        // Candidates are pages that are not paused and hold objs with a positive size. A blank
        // page cached with size 0 is never evicted here.
        for (int pageNum = minPageNum; pageNum <= maxPageNum; ++pageNum) {
          if (!pdfRender.isPausedPage(pageNum) &&
              pageCacheInfoArray[pageNum] != null &&
              pageCacheInfoArray[pageNum].objsSize > 0) {
            int score;

            // Eviction score: pages ahead of focus score their distance, the page just behind
            // scores 1, and pages further behind score three times their distance, so pages behind
            // the reader go first. Example with focus 10: page 13 scores 3, page 9 scores 1, page
            // 8 scores 6. The focus page scores 0 and is never chosen.
            if (pageNum - focusPageNum >= 0) {
              score = pageNum - focusPageNum;
            } else if (focusPageNum - pageNum == 1) {
              score = 1;
            } else {
              score = (focusPageNum - pageNum) * 3;
            }

            if (score > victimScore) {
              victimScore = score;
              victimPageNum = pageNum;
            }

            // Rebuilds the cached range from pages that still hold objs, so later loops cover
            // fewer pages.
            if (pageNum < newMinPageNum) {
              newMinPageNum = pageNum;
              newMaxPageNum = pageNum;
            } else {
              newMaxPageNum = pageNum;
            }
          }
        }

        minPageNum = newMinPageNum;
        maxPageNum = newMaxPageNum;

        // victimPageNum stays 0 when there are no candidates or only the focus page scored, since
        // its score of 0 never beats the starting victimScore of 0.
        if (victimPageNum != 0) {
          clearPage(victimPageNum);
          currentCacheSize = getTotalSize();
        } else {
          // No page left that can be removed.
          bOptimizationFailed = true;
        }
      }

      if (currentCacheSize > desiredCacheSize) {
        bOptimizationSucceeded = false;
      }

      return bOptimizationSucceeded;
    }

    void setBlocker(Blocker blocker, int pageNum, boolean bTextOnly) {
      PageCacheInfo pageCacheInfo = getPageCacheInfo(pageNum);

      pageCacheInfo.blocker = blocker;

      pageCacheInfo.bBlockerTextOnly = bTextOnly;
    }

    /**
     * Copies the six values into the existing array, so arrays handed out earlier by getDefCTM
     * pick up the new matrix.
     */
    void setDefCTM(float[] defCTM, int pageNum) {
      float[] defCTMReal = getPageCacheInfo(pageNum).defCTM;

      for (int i = 0; i < 6; ++i) {
        defCTMReal[i] = defCTM[i];
      }
    }

    public void setDrawWithBitmap(int pageNum) {
      getPageCacheInfo(pageNum).bDrawWithBitmap = true;
    }

    /**
     * Replaces a page's objs. The old objs are recycled unless they are the same vector being
     * stored again. Their size is subtracted before the new size is added, so storing twice for a
     * page does not count it twice. Example: a page stored at 300000 and replaced at 120000 lowers
     * totalSize by 180000.
     */
    void setObjs(Vector<RenderObj> objs, int objsSize, int width, int height, int pageNum,
                 boolean bTextOnly) {
      PageCacheInfo pageCacheInfo = getPageCacheInfo(pageNum);

      if (pageCacheInfo.objs != null && pageCacheInfo.objs != objs) {
        pdfRender.getRenderOutputDev().recycleObjs(pageCacheInfo.objs);
      }
      totalSize -= pageCacheInfo.objsSize;

      pageCacheInfo.objs = objs;
      pageCacheInfo.objsSize = objsSize;

      // A non-text page that rendered with objs but zero size is marked blank; the flag is never
      // cleared here.
      if (!bTextOnly && objs != null && objsSize == 0) {
        pageCacheInfo.bPageBlank = true;
      }

      pageCacheInfo.width = width;
      pageCacheInfo.height = height;

      pageCacheInfo.bTextOnly = bTextOnly;

      // The caller's objsSize is trusted as the byte estimate added to totalSize.
      totalSize += objsSize;

      // Widening the range keeps newly cached pages inside the loops that evict and clear them.
      if (pageNum < minPageNum) {
        minPageNum = pageNum;
      }

      if (pageNum > maxPageNum) {
        maxPageNum = pageNum;
      }
    }

    /**
     * Once set, the loader skips the page on every later pass and reports code 5 when it is the
     * focus page. Nothing here clears the flag.
     */
    void setPageError(int pageNum) {
      // Objects are dropped first so an errored page holds no memory and is not reported as
      // cached.
      clearObjs(pageNum);
      getPageCacheInfo(pageNum).bPageError = true;
    }

    /**
     * The previous preview's bitmap is cleared when it is replaced. The new image is tagged with
     * the colour mode it was drawn in, which getPageBitmap and the loader compare against the
     * current mode before using it.
     */
    public void setPreviewImage(EncodedImage previewImage,
                                ColorMode colorMode, int pageNum) {
      PageCacheInfo pageCacheInfo = getPageCacheInfo(pageNum);

      if (pageCacheInfo.previewImage != null) {
        pageCacheInfo.previewImage.clearBitmap();
      }

      pageCacheInfo.previewImage = previewImage;

      if (previewImage != null) {
        previewImage.setColorMode(colorMode);
        totalSize += previewImage.getSize();
      }
    }

    public void setScreenHeight(int screenHeight, int pageNum) {
      getPageCacheInfo(pageNum).screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth, int pageNum) {
      getPageCacheInfo(pageNum).screenWidth = screenWidth;
    }
  }

  /**
   * State for one page. width and height are in hundredths, as stored by setObjs.
   */
  private static class PageCacheInfo {
    private Vector<ImageObj> imageObjs = new Vector<ImageObj>();
    /**
     * All zeros until setDefCTM runs. hasCTM tests for this before coordinate conversion.
     */
    private float[] defCTM = new float[6];
    /**
     * bBlockerTextOnly belongs to blocker and bTextOnly belongs to objs. Each decides whether its
     * item can answer a full-content request.
     */
    private boolean bBlockerTextOnly;
    /**
     * Once set, loadPageObjs replaces the page's objs with one whole-page image. Nothing in this
     * cache clears the flag.
     */
    private boolean bDrawWithBitmap;
    private boolean bPageBlank;
    private boolean bPageError;
    private boolean bTextOnly;
    public Blocker blocker;
    public int height;
    public Vector<RenderObj> objs;
    /**
     * Byte estimate passed to setObjs and counted in totalSize. A value of 0 with non-null objs
     * marks a blank page.
     */
    public int objsSize;
    private EncodedImage previewImage;
    /**
     * Screen size the page's images were last prepared for. The loader compares it with the
     * current loading size to decide whether images must be redone.
     */
    private int screenHeight;
    private int screenWidth;
    public int width;

    PageCacheInfo() {
    }
  }

  /**
   * Command mailbox for the blocker thread; writers set bNewCommand and notify under its monitor.
   */
  private class PageBlockInfo {
    boolean bNewCommand = false;
    int command;
    int pageNum;
    boolean bReadMode;
    boolean bTextOnly;
  }

  /**
   * Loader mailbox. As with PageBlockInfo, only the latest command is kept. The loader also polls
   * bNewCommand inside its page loop, so a new command ends the current pass early.
   */
  private class PageLoadInfo {
    boolean bNewCommand = false;
    int command;
    int pageNum;
    int hUserDPI;
    int vUserDPI;
    int hDevDPI;
    int vDevDPI;
    int screenWidth;
    int screenHeight;
    boolean bReadMode;
    boolean bBlockPage;
    boolean bTextOnly;
  }

  /**
   * Refiner mailbox. Only SETZOOM leads to work; SETPAGE only updates refiningPageNum and may
   * cancel.
   */
  private class PageRefineInfo {
    boolean bNewCommand = false;
    int command;
    int pageNum;
    int hUserDPI;
    int vUserDPI;
    int hDevDPI;
    int vDevDPI;
    int screenWidth;
    int screenHeight;
    boolean bReadMode;
    boolean bTextOnly;
  }

  /**
   * Default sizes. The thumbnail size is always this until setThumbnailBitmapSize changes it; the
   * preview and page sizes are used when the constructor gets a value of 0 or less.
   */
  private static final int DEF_THUMBNAILBITMAPSIZE = 2500;

  private static final int DEF_PREVIEWBITMAPSIZE = 500000;

  private static final int DEF_PAGEBITMAPSIZE = 2000000;

  /**
   * Blocker commands. STOP ends the thread, SETPAGE only records the page and may cancel, and
   * BLOCKPAGE builds blocks once the page's objs are cached.
   */
  private static final int BLOCKERCMD_BLOCKPAGE = 3;
  private static final int BLOCKERCMD_SETPAGE = 2;
  private static final int BLOCKERCMD_STOP = 1;

  /**
   * Cap on the number of pages the loader plans per request, including the requested page.
   */
  private static final int MAX_PAGES_TO_CACHE = 15;

  /**
   * Every loader command except STOP leads to the same load pass. COLORMODE first drops the caches
   * that depend on colour, and THUMBNAILS only restarts the pass.
   */
  private static final int LOADERCMD_COLORMODE = 3;
  private static final int LOADERCMD_LOADPAGE = 2;
  private static final int LOADERCMD_STOP = 1;
  private static final int LOADERCMD_THUMBNAILS = 4;
  /**
   * JPEG quality for preview images kept in the cache.
   */
  private static final int PREVIEW_QUALITY = 80;
  private static final int REFINERCMD_SETPAGE = 2;
  private static final int REFINERCMD_SETZOOM = 3;
  private static final int REFINERCMD_STOP = 1;
  private PdfAnnotList annotList;
  /**
   * One cancel flag per worker thread. Command setters set them; each thread clears its own at the
   * start of a job; pdfCancelled returns the calling thread's flag.
   */
  public boolean bBlockPageCancelled;
  public boolean bLoadPageCancelled;
  public boolean bRefinePageCancelled;
  Thread blockerThread;
  /**
   * Page the blocker is working on. setNewBlockerCmd compares against it to decide whether to
   * cancel, and it is reset to 0 after an error.
   */
  private int blockingPageNum;
  private PDFObserver loadPageTextPdfObserver;
  private Thread loadPageTextThread;
  Thread loaderThread;
  /**
   * Page the loader is rendering, or 0 between pages. addToCache files images under it, getObjs
   * returns live output for it, and pdfUpdate forwards every code while it equals focusPageNum.
   */
  private int loadingPageNum;
  /**
   * Copied from the last loader command and read by PageCache.addToCache while the page renders.
   */
  private int loadingScreenHeight;
  private int loadingScreenWidth;
  private int numPages;
  private PageBlockInfo pageBlockInfo;
  private PageCache pageCache;
  private PageLoadInfo pageLoadInfo;
  private PageRefineInfo pageRefineInfo;
  private PDFObserver parentPdfObserver;
  private PdfForm pdfForm;
  Thread refinerThread;
  private int refiningPageNum;
  /**
   * Copies made by pauseLoading and replayed by resumeLoading. While savedPageLoadInfo is set, its
   * page is exempt from eviction.
   */
  private PageBlockInfo savedPageBlockInfo;
  private PageLoadInfo savedPageLoadInfo;
  private PageRefineInfo savedPageRefineInfo;
  private PDFObserver savedPdfObserver;
  private boolean thumbnailsVisible;
  /**
   * Pages that want thumbnails, in the order getNextThumbnail tries them.
   */
  private int[] thumbnailArray = new int[0];
  private Hashtable<Integer, Bitmap> thumbnailCache = new Hashtable<Integer, Bitmap>();
  /**
   * Pages whose thumbnail load was cancelled through setLoadPageCancelled. getNextThumbnail skips
   * them, so a cancelled thumbnail is not retried in a loop.
   */
  private Vector<Integer> thumbnailIgnoreList = new Vector<>();
  /**
   * Byte budget for the page cache. With 0 or less, only the requested page is loaded and no
   * previews are stored.
   */
  private int pageCacheSize;
  private int maxPagesToCache;
  private int previewBitmapSize;
  private int pageBitmapSize;
  private int thumbnailBitmapSize;
  private boolean bitmapCacheEnabled;
  private ColorMode colorMode;
  /**
   * Fonts held weakly and keyed by object number, so the cache never keeps a font alive on its
   * own.
   */
  private Hashtable<Integer, WeakReference<FontObj>> fontObjCache;
  /**
   * Shared bitmap for the focus page and for previews. It holds one page at a time, identified by
   * getPageNum and isFinished.
   */
  private PageBitmapObj reusedPageBitmapObj;
  /**
   * Shared bitmap for thumbnails. Each result is copied before it is cached, because the next
   * thumbnail draws over this one.
   */
  private PageBitmapObj reusedThumbnailBitmapObj;
  private RenderOutputDev renderOut;
  /**
   * Page the user is viewing, set by every loader command. It drives eviction scores, thread
   * priority, which pages get links and previews, and which progress updates reach the client.
   */
  private int focusPageNum;

  /**
   * Only records settings and creates the output device. No thread starts and no page cache exists
   * until loadFile or loadMem opens a document and the first command arrives.
   */
  public CpdfRender(int pageCacheSize,
                    int maxPagesToCache,
                    int previewBitmapSize,
                    int pageBitmapSize,
                    boolean bitmapCacheEnabled,
                    ColorMode colorMode) {
    super(null);

    this.pageCacheSize = pageCacheSize;

    // Values outside 1..MAX_PAGES_TO_CACHE fall back to the maximum rather than to a minimum.
    if (maxPagesToCache < 1 || maxPagesToCache > MAX_PAGES_TO_CACHE) {
      this.maxPagesToCache = MAX_PAGES_TO_CACHE;
    } else {
      this.maxPagesToCache = maxPagesToCache;
    }

    if (previewBitmapSize > 0) {
      this.previewBitmapSize = previewBitmapSize;
    } else {
      this.previewBitmapSize = DEF_PREVIEWBITMAPSIZE;
    }

    if (pageBitmapSize > 0) {
      this.pageBitmapSize = pageBitmapSize;
    } else {
      this.pageBitmapSize = DEF_PAGEBITMAPSIZE;
    }

    this.thumbnailBitmapSize = DEF_THUMBNAILBITMAPSIZE;
    this.bitmapCacheEnabled = bitmapCacheEnabled;
    this.colorMode = colorMode;

    fontObjCache = new Hashtable<Integer, WeakReference<FontObj>>();
    reusedPageBitmapObj = new PageBitmapObj();
    reusedThumbnailBitmapObj = new PageBitmapObj();
    // renderOut reports progress and cancellation back to this object, so the per-thread routing
    // in pdfUpdate and pdfCancelled applies to renders too.
    renderOut = new RenderOutputDev(this);
    renderOut.pdfObserver = this;
    focusPageNum = 0;
  }

  private void addThumbnailToCache(int pageNum, Bitmap thumbnail) {
    synchronized (thumbnailCache) {
      thumbnailCache.put(pageNum, thumbnail);
    }
  }

  /**
   * Clears glyphs of fonts that are still reachable. Used on a colour mode change and before the
   * font cache is dropped.
   */
  private void clearGlyphCaches() {
    if (fontObjCache != null) {
      Enumeration<WeakReference<FontObj>> fontObjEnum = fontObjCache.elements();

      while (fontObjEnum.hasMoreElements()) {
        FontObj fontObj = fontObjEnum.nextElement().get();

        if (fontObj != null) {
          fontObj.clearGlyphCache();
        }
      }
    }
  }

  /**
   * Recycles each cached thumbnail, then empties the map, under the same map lock that
   * getThumbnailBitmap takes.
   */
  private void clearThumbnailCache() {
    synchronized (thumbnailCache) {
      Enumeration<Bitmap> thumbnailEnum = thumbnailCache.elements();

      Bitmap thumbnail;

      while (thumbnailEnum.hasMoreElements()) {
        thumbnail = thumbnailEnum.nextElement();

        if (thumbnail != null) {
          thumbnail.recycle();
        }
      }

      thumbnailCache.clear();
    }
  }

  /**
   * Inverts the 2x3 affine default CTM of the page. A page never rendered has an all-zero CTM,
   * making det infinite; check hasCTM first.
   */
  private float[] getInverseCTM(int pageNum) {
    float[] mat1 = pageCache.getDefCTM(pageNum);

    // det holds the reciprocal of the determinant. Example: the CTM 2,0,0,-2,0,1584 gives det =
    // 1/(-4) = -0.25 and the inverse 0.5,0,0,-0.5,0,792.
    float det = 1 / (mat1[0] * mat1[3] - mat1[1] * mat1[2]);

    float[] invCTM = new float[6];

    invCTM[0] = det * mat1[3];
    invCTM[1] = -det * mat1[1];
    invCTM[2] = -det * mat1[2];
    invCTM[3] = det * mat1[0];
    invCTM[4] = det * (mat1[2] * mat1[5] - mat1[3] * mat1[4]);
    invCTM[5] = det * (mat1[1] * mat1[4] - mat1[0] * mat1[5]);

    return invCTM;
  }

  private int getNextThumbnail() {
    int pageNum = 0;

    if (thumbnailsVisible) {
      // Returns the first listed page with no thumbnail, no error and not in the ignore list, or 0
      // when none is left or thumbnails are hidden.
      synchronized (thumbnailArray) {
        int numThumbnails = thumbnailArray.length;

        for (int i = 0; i < numThumbnails; ++i) {
          pageNum = thumbnailArray[i];

          if (!thumbnailCache.containsKey(pageNum) &&
              !pageCache.getPageError(pageNum) &&
              !thumbnailIgnoreList.contains(pageNum)) {
            break;
          }

          pageNum = 0;
        }
      }
    }

    return pageNum;
  }

  /**
   * A page is paused only while pauseLoading has saved a load command for it; such pages are
   * excluded from eviction.
   */
  private boolean isPausedPage(int pageNum) {
    boolean bIsPausedPage;

    if (savedPageLoadInfo != null && savedPageLoadInfo.pageNum == pageNum) {
      bIsPausedPage = true;
    } else {
      bIsPausedPage = false;
    }

    return bIsPausedPage;
  }

  /**
   * Used by the refiner, and by the loader when the screen size changed. It walks the page's
   * registered images in order, gives each its share of progress, and stops once the calling
   * thread's job is cancelled. Returns true if any image changed.
   */
  private boolean loadPageImages(int pageNum, int hUserDPI, int hDevDPI,
                                 int screenWidth, int screenHeight) {
    int origProgressPercent = 0;
    boolean bAnyImageLoaded = false;
    int maxProgressPercent;
    int imageObjIndex;

    Vector<ImageObj> imageObjs = pageCache.getImageObjs(pageNum);

    int numImageObjs = imageObjs.size();

    if (numImageObjs > 0) {
      ImageObj imageObj;
      boolean bImageLoaded;
      imageObjIndex = 0;

      Enumeration<ImageObj> imageObjEnum = imageObjs.elements();

      while (imageObjEnum.hasMoreElements()) {
        imageObj = imageObjEnum.nextElement();
        // Progress is split evenly per image. Example: with 4 images the ranges are 0-25, 25-50,
        // 50-75, 75-100.
        maxProgressPercent = 100 * (imageObjIndex + 1) / numImageObjs;

        bImageLoaded = pageCache.loadImage(imageObj,
                                           CpdfRender.this,
                                           pageNum,
                                           hUserDPI,
                                           hDevDPI,
                                           screenWidth,
                                           screenHeight,
                                           origProgressPercent,
                                           maxProgressPercent);

        if (bImageLoaded) {
          bAnyImageLoaded = true;
        }

        // Carries the percent reached so far. pdfUpdate forwards code 8 only while the loader is
        // on the focus page.
        pdfUpdate(8, maxProgressPercent);

        if (pdfCancelled()) {
          break;
        }

        origProgressPercent = maxProgressPercent;
        ++imageObjIndex;
      }
    }

    return bAnyImageLoaded;
  }

  /**
   * Asks the full-content blocker for link spans and reports 17. Any Throwable, including an
   * Error, is caught here, so a link failure never marks the page as failed.
   */
  private void loadPageLinks(int pageNum) {
    try {
      Blocker blocker = pageCache.getBlocker(pageNum, false);

      if (blocker != null) {
        blocker.getLinkSpans(pageNum, this);
        pdfUpdate(17, pageNum);
      }
    } catch (Throwable exc) {
    }
  }

  /**
   * Renders one page into renderOut and hands its objs, default CTM and annotations to the cache.
   * During displayPage, images reach addToCache under loadingPageNum, so callers set
   * loadingPageNum before calling.
   */
  private void loadPageObjs(int pageNum, int hUserDPI, int vUserDPI,
                            boolean bTextOnly) {
    // renderOut is shared with loadPageText and thumbnail rendering, so each displayPage and the
    // read of its output happen under its lock.
    synchronized (renderOut) {
      doc.displayPage(renderOut, pageNum, hUserDPI, vUserDPI, 0, false,
                      true, false);

      // A cancelled render leaves partial objs in renderOut; they are dropped instead of cached.
      if (!bLoadPageCancelled) {
        // Pages marked for bitmap drawing are cached as one image made from the page bitmap.
        if (!pageCache.getDrawWithBitmap(pageNum)) {
          pageCache.setObjs(renderOut.getObjs(), renderOut.getObjsSize(),
                            renderOut.getPageWidth(), renderOut.getPageHeight(), pageNum,
                            bTextOnly);
        } else {
          // For bitmap pages the page's objs are replaced by a single image built from the shared
          // page bitmap, sized at the fixed estimate 100.
          EncodedImage encodedImage = new EncodedImage(reusedPageBitmapObj.getPageBitmap(), Bitmap.CompressFormat.JPEG, 80, reusedPageBitmapObj.getWidth(), reusedPageBitmapObj.getHeight(), 1, 1, false);
          
          // The whole-page image takes its pixels from whatever reusedPageBitmapObj holds at this
          // point, with JPEG quality 80 and an 8-bit device RGB colour map.
          GfxDeviceRGBColorSpace colorSpace = new GfxDeviceRGBColorSpace();
          try {
            GfxImageColorMap colorMap = new GfxImageColorMap(8, null, colorSpace);
            EncImageObj encImageObj = new EncImageObj(null, reusedPageBitmapObj.getWidth(), reusedPageBitmapObj.getHeight(), colorMap, null, false, false, 0, null, 0, 0);
            encImageObj.setEncodedImage(encodedImage);

            // Map the image onto the whole page.
            int[] CTM = new int[6];
            // Maps the unit square to the page, flipping y so the image's top row sits at the page
            // top.
            CTM[0] = renderOut.getPageWidth();
            CTM[1] = 0;
            CTM[2] = 0;
            CTM[3] = -renderOut.getPageHeight();
            CTM[4] = 0;
            CTM[5] = renderOut.getPageHeight();

            // The user box is in whole units: the stored hundredths are divided by 100. Example: a
            // stored width of 61200 gives 612.
            XYRect userBBox = new XYRect(0, 0, renderOut.getPageWidth() / 100, renderOut.getPageHeight() / 100);
            ImageObj imageObj = new ImageObj(userBBox, 0, 0, encImageObj, CTM, null, null, null);
            Vector<RenderObj> objs = new Vector<RenderObj>();
            objs.add(imageObj);

            // Registers the image so that clearing the page releases its bitmap. The observer
            // passed is null.
            pageCache.addToCache(imageObj, pageNum, pageNum == focusPageNum, null);
            pageCache.setObjs(objs, 100, renderOut.getPageWidth(), renderOut.getPageHeight(), pageNum, bTextOnly);

          } catch (SyntaxException e) {
            e.printStackTrace();
          }
        }

        // The default CTM is saved in both branches once the render is not cancelled. Every
        // coordinate conversion for this page depends on it.
        pageCache.setDefCTM(renderOut.getDefCTM(), pageNum);
        annotList.addPageAnnotObjs(pageNum, pdfForm);
        // The objs now belong to the cache; clearing renderOut stops the next render from
        // recycling them.
        renderOut.setObjs(null);
      } else {
        // On cancellation the partial objs and annotation objs are dropped from renderOut without
        // being cached.
        renderOut.setObjs(null);
        renderOut.setAnnotRenderObjs(null);
      }
    }
  }

  /**
   * Feeds objs into a new Blocker and lets it build blocks. Text-only mode takes only text,
   * including text one level inside groups; full mode also takes images and paths. Returns null
   * when any step throws, so callers must handle null.
   */
  private Blocker makeBlocks(Vector<RenderObj> objs, int pageWidth, int pageHeight,
                             boolean bTextOnly) {
    Blocker blocker = new Blocker(this, pageWidth, pageHeight);

    try {
      RenderObj renderObj;

      if (bTextOnly) {
        Enumeration<RenderObj> objEnum = objs.elements();

        while (objEnum.hasMoreElements()) {
          renderObj = objEnum.nextElement();

          if (renderObj instanceof TextObj) {
            blocker.addTextObj((TextObj) renderObj);
          }

          else if (renderObj instanceof GroupObj) {
            // Only direct text children of a group are used. Groups nested inside groups are not
            // searched.
            Enumeration<RenderObj> objEnum2 = ((GroupObj) renderObj).objs.elements();

            while (objEnum2.hasMoreElements()) {
              renderObj = objEnum2.nextElement();

              if (renderObj instanceof TextObj) {
                blocker.addTextObj((TextObj) renderObj);
              }
            }
          }
        }

        blocker.makeBlocks(this);
      } else {
        Enumeration<RenderObj> objEnum = objs.elements();

        int numPaths = 0;

        while (objEnum.hasMoreElements()) {
          renderObj = objEnum.nextElement();

          if (renderObj instanceof TextObj) {
            blocker.addTextObj((TextObj) renderObj);
          } else if (renderObj instanceof PathObj &&
                     (numPaths < 500 || blocker.pathColls.size() < 500)) {
            // This branch runs while fewer than 500 paths were added or the blocker holds fewer
            // than 500 path collections. Once both limits are reached, later paths fall through
            // the image and group checks and are dropped.
            blocker.addPath((PathObj) renderObj);
            ++numPaths;
          }

          else if (renderObj instanceof ImageObj) {
            blocker.addImage((ImageObj) renderObj);
          }

          else if (renderObj instanceof GroupObj) {
            Enumeration<RenderObj> objEnum2 = ((GroupObj) renderObj).objs.elements();

            while (objEnum2.hasMoreElements()) {
              renderObj = objEnum2.nextElement();

              if (renderObj instanceof TextObj) {
                blocker.addTextObj((TextObj) renderObj);
              }
            }
          }
        }

        blocker.makeBlocks(this);
      }
    } catch (Exception exc) {
      blocker = null;
    }

    return blocker;
  }

  /**
   * Synchronized on this object, so the three setters and their cancel decisions do not
   * interleave. The cancel flag is set before the mailbox is written, so a running job sees the
   * cancellation before its thread picks up the new command.
   */
  private synchronized void setNewBlockerCmd(int command, int pageNum,
                                             boolean bTextOnly, boolean bReadMode) {
    // Threads start lazily on the first real command; a stop before any thread exists only sets
    // the flag.
    if (blockerThread == null && command != BLOCKERCMD_STOP) {
      startBlockerThread();
    }

    // Cancelling the running job only when the page changes lets a repeat request for the same
    // page finish.
    if (command == BLOCKERCMD_STOP) {
      bBlockPageCancelled = true;
    } else if (command == BLOCKERCMD_SETPAGE) {
      if (pageNum != blockingPageNum) {
        bBlockPageCancelled = true;
      }
    } else if (command == BLOCKERCMD_BLOCKPAGE) {
      if (pageNum != blockingPageNum) {
        bBlockPageCancelled = true;
      }
    }

    synchronized (pageBlockInfo) {
      pageBlockInfo.bNewCommand = true;
      pageBlockInfo.command = command;
      pageBlockInfo.pageNum = pageNum;
      pageBlockInfo.bTextOnly = bTextOnly;
      pageBlockInfo.bReadMode = bReadMode;
      pageBlockInfo.notify();
    }
  }

  private synchronized void setNewLoaderCmd(int command, int pageNum, int hUserDPI,
                                            int vUserDPI, int hDevDPI, int vDevDPI,
                                            int screenWidth, int screenHeight,
                                            boolean bTextOnly, boolean bReadMode,
                                            boolean bBlockPage) {
    if (loaderThread == null && command != LOADERCMD_STOP) {
      startLoaderThread();
    }

    // If no branch cancels, the current load keeps running. The new command is taken when the page
    // loop next sees bNewCommand or when the pass ends.
    if (command == LOADERCMD_LOADPAGE) {
      // A change between text-only and full content always cancels, since the cached result would
      // be of the wrong kind.
      if (bTextOnly != pageLoadInfo.bTextOnly) {
        bLoadPageCancelled = true;
      } else if (pageNum != loadingPageNum) {
        // A different page cancels only if it still needs work; if it is already cached the
        // current load is left to finish.
        if (pageCache.getObjs(pageNum, bTextOnly) == null) {
          bLoadPageCancelled = true;
        } else if (pageCache.getBlocker(pageNum, bTextOnly) == null &&
                   bBlockPage) {
          bLoadPageCancelled = true;
        } else if (pageCache.getDrawWithBitmap(loadingPageNum)) {
          bLoadPageCancelled = true;
        }
      }
    } else if (command == LOADERCMD_STOP) {
      bLoadPageCancelled = true;
    } else if (command == LOADERCMD_COLORMODE) {
      bLoadPageCancelled = true;
    }

    // The focus page changes even for STOP and COLORMODE commands.
    focusPageNum = pageNum;

    synchronized (pageLoadInfo) {
      pageLoadInfo.bNewCommand = true;
      pageLoadInfo.command = command;
      pageLoadInfo.pageNum = pageNum;
      pageLoadInfo.hUserDPI = hUserDPI;
      pageLoadInfo.vUserDPI = vUserDPI;
      pageLoadInfo.hDevDPI = hDevDPI;
      pageLoadInfo.vDevDPI = vDevDPI;
      pageLoadInfo.screenWidth = screenWidth;
      pageLoadInfo.screenHeight = screenHeight;
      pageLoadInfo.bTextOnly = bTextOnly;
      pageLoadInfo.bReadMode = bReadMode;
      pageLoadInfo.bBlockPage = bBlockPage;
      pageLoadInfo.notify();
    }
  }

  private synchronized void setNewRefinerCmd(int command, int pageNum, int hUserDPI,
                                             int vUserDPI, int hDevDPI, int vDevDPI,
                                             int screenWidth, int screenHeight,
                                             boolean bTextOnly, boolean bReadMode) {
    // The stop check comes before the thread exists, so a stop sent before any zoom or page
    // command starts nothing.
    if (refinerThread == null && command != REFINERCMD_STOP) {
      startRefinerThread();
    }

    if (command == REFINERCMD_STOP) {
      bRefinePageCancelled = true;
    } else if (command == REFINERCMD_SETPAGE) {
      if (pageNum != refiningPageNum) {
        bRefinePageCancelled = true;
      }
    } else if (command == REFINERCMD_SETZOOM) {
      if (pageNum != refiningPageNum) {
        bRefinePageCancelled = true;
      }
    }

    // Refining images is pointless in text-only mode, so any text-only command cancels the
    // refiner.
    if (bTextOnly) {
      bRefinePageCancelled = true;
    }

    synchronized (pageRefineInfo) {
      pageRefineInfo.bNewCommand = true;
      pageRefineInfo.command = command;
      pageRefineInfo.pageNum = pageNum;
      pageRefineInfo.hUserDPI = hUserDPI;
      pageRefineInfo.vUserDPI = vUserDPI;
      pageRefineInfo.hDevDPI = hDevDPI;
      pageRefineInfo.vDevDPI = vDevDPI;
      pageRefineInfo.screenWidth = screenWidth;
      pageRefineInfo.screenHeight = screenHeight;
      pageRefineInfo.bTextOnly = bTextOnly;
      pageRefineInfo.bReadMode = bReadMode;
      pageRefineInfo.notify();
    }
  }

  /**
   * Creates the mailbox and the thread together. The thread waits on pageBlockInfo and runs until
   * a STOP command or an exception outside the per-job handlers ends its loop.
   */
  private void startBlockerThread() {
    pageBlockInfo = new PageBlockInfo();

    blockerThread = new Thread() {
      @Override
      public void run() {
        try {
          int command;
          int pageNum;
          boolean bTextOnly;

          while (true) {
            synchronized (pageBlockInfo) {
              // Loop guards against spurious wakeups; only the latest command is kept, earlier
              // unread ones are overwritten.
              while (!pageBlockInfo.bNewCommand) {
                pageBlockInfo.wait();
              }

              pageBlockInfo.bNewCommand = false;

              if (pageBlockInfo.command == BLOCKERCMD_STOP) {
                break;
              }

              command = pageBlockInfo.command;
              pageNum = pageBlockInfo.pageNum;
              bTextOnly = pageBlockInfo.bTextOnly;
            }

            // OutOfMemoryError is caught before Error so it reports code 14 instead of the generic
            // 5; either way the page is marked failed and skipped afterwards.
            try {
              // blockingPageNum is set before the objs check, so setNewBlockerCmd compares against
              // the latest requested page even when no work is done.
              blockingPageNum = pageNum;

              // BLOCKPAGE does nothing until the loader has cached matching objs. A SETPAGE
              // command only updates blockingPageNum.
              if (command == BLOCKERCMD_BLOCKPAGE &&
                  pageCache.getObjs(blockingPageNum, bTextOnly) != null) {
                bBlockPageCancelled = false;

                if (loadPageBlocks(pageNum, bTextOnly)) {
                  pdfUpdate(10, pageNum);
                }

                // Links are loaded only for the full-content focus page, and only if this job was
                // not cancelled while its blocks were built.
                if (!bBlockPageCancelled && !bTextOnly &&
                    pageNum == focusPageNum) {
                  loadPageLinks(pageNum);
                }
              }
            } catch (OutOfMemoryError exc) {
              pdfUpdate(14, 0);
              pageCache.setPageError(pageNum);
              blockingPageNum = 0;
            } catch (Exception exc) {
              pdfUpdate(5, 0);
              pageCache.setPageError(pageNum);
              blockingPageNum = 0;
            } catch (Error error) {
              pdfUpdate(5, 0);
              pageCache.setPageError(pageNum);
              blockingPageNum = 0;
            }
          }
        } catch (Exception exc) {
          // Some sort of strange thread exception.  Just end rather than blocking any pages.
        }
      }
    };

    blockerThread.setPriority(Thread.NORM_PRIORITY);
    blockerThread.start();
  }

  /**
   * Creates the loader mailbox and thread. For each command the thread plans a list of pages
   * around the requested one, shrinks the cache to that range, then loads pages and fits
   * thumbnails in between. It checks bNewCommand between steps, so a newer command ends the pass.
   */
  private void startLoaderThread() {
    pageLoadInfo = new PageLoadInfo();

    loaderThread = new Thread() {
      @Override
      public void run() {
        try {
          int loadPageNum;
          int hUserDPI;
          int vUserDPI;
          int hDevDPI;
          boolean bTextOnly;
          boolean bBlockPage;

          int pageNum;
          // Previous requested page, used to judge the direction of travel. It starts at 0, so the
          // first request counts as forward.
          int lastPageNum = 0;
          int minPageNum;
          int maxPageNum;

          int[] pageNumsToCache;
          int thumbnailPageNum;

          while (true) {
            synchronized (pageLoadInfo) {
              while (!pageLoadInfo.bNewCommand) {
                pageLoadInfo.wait();
              }

              pageLoadInfo.bNewCommand = false;

              if (pageLoadInfo.command == LOADERCMD_STOP) {
                break;
              }

              // On a colour mode change, cached bitmaps in the old mode are dropped before the
              // page is loaded again.
              if (pageLoadInfo.command == LOADERCMD_COLORMODE) {
                pageCache.clearPreviewImages();
                clearThumbnailCache();
                clearGlyphCaches();
              }

              pageNum = pageLoadInfo.pageNum;
              hUserDPI = pageLoadInfo.hUserDPI;
              vUserDPI = pageLoadInfo.vUserDPI;
              hDevDPI = pageLoadInfo.hDevDPI;
              bTextOnly = pageLoadInfo.bTextOnly;
              bBlockPage = pageLoadInfo.bBlockPage;
              loadingScreenWidth = pageLoadInfo.screenWidth;
              loadingScreenHeight = pageLoadInfo.screenHeight;
            }

            loadPageNum = pageNum;

            try {
              // The page bitmap is out of date until the focus page is rendered again.
              if (loadPageNum == focusPageNum) {
                reusedPageBitmapObj.setFinished(false);
              }

              int pairIndex;

              // With no cache budget only the requested page is loaded.
              if (pageCacheSize > 0) {
                // Example: maxPagesToCache 5 in a 3-page document gives 3 slots. Since there are
                // never more slots than pages, every slot can be filled with a distinct page.
                pageNumsToCache = new int[Math.min(maxPagesToCache, numPages)];
              } else {
                pageNumsToCache = new int[1];
              }

              pageNumsToCache[0] = pageNum;

              minPageNum = maxPageNum = pageNum;

              int currentPageNum;
              int pagesForward = 0;
              int pagesBackward = 0;
              int nextPageForward = loadPageNum + 1;
              int nextPageBackward = loadPageNum - 1;
              // Direction is judged against the previous request; the first request counts as
              // moving forward.
              boolean bMovingForward = loadPageNum >= lastPageNum;
              boolean predictForward;

              lastPageNum = pageNum;

              // Pick the neighbouring pages to cache, favouring the direction of travel.
              for (pairIndex = 1; pairIndex < pageNumsToCache.length; ++pairIndex) {
                if (bMovingForward) {
                  // Moving forward: roughly two pages ahead for each page behind, with slot 2
                  // always taking the page behind. Example from page 10 with 5 slots: 11, 9, 12,
                  // 13. Moving backward alternates, starting behind.
                  predictForward = pairIndex != 2 && pagesForward < 2 * pagesBackward + 2;
                } else {
                  predictForward = pagesBackward > pagesForward;
                }

                if (predictForward) {
                  ++pagesForward;

                  // At the end of the document the slot falls back to the other direction so it is
                  // still filled.
                  if (nextPageForward <= numPages) {
                    currentPageNum = pageNumsToCache[pairIndex] =
                                     nextPageForward;
                    ++nextPageForward;
                  } else {
                    currentPageNum = pageNumsToCache[pairIndex] =
                                     nextPageBackward;
                    --nextPageBackward;
                  }
                } else {
                  ++pagesBackward;
                  // When one direction runs out the other is used without a bounds check. This
                  // stays in range because the slot count never exceeds numPages.
                  if (nextPageBackward > 0) {
                    currentPageNum = pageNumsToCache[pairIndex] =
                                     nextPageBackward;
                    --nextPageBackward;
                  } else {
                    currentPageNum = pageNumsToCache[pairIndex] =
                                     nextPageForward;
                    ++nextPageForward;
                  }
                }

                if (currentPageNum < minPageNum) {
                  minPageNum = currentPageNum;
                }

                if (currentPageNum > maxPageNum) {
                  maxPageNum = currentPageNum;
                }
              }

              // Shrink the range of pages being cached.
              pageCache.optimizeCache(focusPageNum, minPageNum, maxPageNum);

              pairIndex = 0;
              thumbnailPageNum = 0;

              // The loop stops as soon as a new command arrives; the outer loop then takes it.
              while ((pairIndex < pageNumsToCache.length ||
                      thumbnailPageNum > 0) && !pageLoadInfo.bNewCommand) {
                // Thumbnails render only for full-content loads. In text-only mode a pending
                // thumbnail falls through to page loading, and the pass ends once all slots are
                // done.
                if (thumbnailPageNum > 0 && !bTextOnly) {
                  setPriority(thumbnailPageNum == focusPageNum ?
                              Thread.NORM_PRIORITY :
                              Thread.MIN_PRIORITY);

                  Vector<RenderObj> objs;

                  bLoadPageCancelled = false;
                  loadingPageNum = thumbnailPageNum;

                  // Thumbnails are rendered only while 200000 bytes of the budget can be kept
                  // free; otherwise page loading continues.
                  if (pageCache.optimizeCache(focusPageNum,
                                              pageCacheSize - 200000)) {
                    int pageWidth;
                    int pageHeight;

                    objs = pageCache.getObjs(thumbnailPageNum, false);

                    // Pages outside the cached range are rendered without
                    // being stored in the cache.
                    if (objs == null &&
                        (thumbnailPageNum < minPageNum ||
                         thumbnailPageNum > maxPageNum)) {
                      synchronized (renderOut) {
                        doc.displayPage(renderOut, thumbnailPageNum, hUserDPI,
                                        vUserDPI, 0, false, true, false);

                        objs = renderOut.getObjs();
                        pageWidth = renderOut.getPageWidth();
                        pageHeight = renderOut.getPageHeight();
                      }
                    } else {
                      if (objs == null) {
                        // loadPageObjs stores the new thumbnailPageNum objs in
                        // the pageCache, so no need to do that again.
                        loadPageObjs(thumbnailPageNum, hUserDPI, vUserDPI,
                                     false);
                        objs =
                        pageCache.getObjs(thumbnailPageNum, false);
                      }

                      pageWidth =
                      pageCache.getPageWidth(thumbnailPageNum);
                      pageHeight =
                      pageCache.getPageHeight(thumbnailPageNum);
                    }

                    // A cancelled thumbnail is not cached. getNextThumbnail returns the same page
                    // again unless setLoadPageCancelled put it on the ignore list.
                    if (!bLoadPageCancelled) {
                      reusedThumbnailBitmapObj.adjustBitmapSize(thumbnailPageNum, thumbnailBitmapSize,
                                                                pageWidth, pageHeight, colorMode);
                     
                      reusedThumbnailBitmapObj.render(objs);

                      // The shared thumbnail bitmap is reused for every page, so each thumbnail is
                      // cached as a copy.
                      Bitmap thumbnail =
                      reusedThumbnailBitmapObj.getPageBitmap().copy(Bitmap.Config.ARGB_8888,false);

                      addThumbnailToCache(thumbnailPageNum, thumbnail);

                      pdfUpdate(19, thumbnailPageNum);
                    }

                    // continue skips the page-slot step, so after each thumbnail the loop checks
                    // bNewCommand and whether another thumbnail is pending.
                    thumbnailPageNum = getNextThumbnail();
                    continue;
                  }
                }

                // Reached when no thumbnail is pending, when the load is text-only, or when the
                // cache could not make room for a thumbnail. Once every slot is done the pass
                // ends, even with thumbnails left.
                if (pairIndex >= pageNumsToCache.length) {
                  break;
                }

                loadPageNum = pageNumsToCache[pairIndex];

                setPriority(loadPageNum == focusPageNum ?
                            Thread.NORM_PRIORITY :
                            Thread.MIN_PRIORITY);

                loadingPageNum = loadPageNum;

                // Pages that failed earlier are skipped. For the focus page the client is told
                // with code 5.
                if (!pageCache.getPageError(loadPageNum)) {
                  bLoadPageCancelled = false;
                  int freeSpace = pageCacheSize - pageCache.getTotalSize();
                  boolean bLoadPage;

                  // The focus page always loads; other pages need 500000 bytes free, or an
                  // uncached page when the cache holds at least as many pages as slots handled so
                  // far.
                  if (loadPageNum == focusPageNum) {
                    bLoadPage = true;
                  } else if (freeSpace > 500000) {
                    bLoadPage = true;
                  } else if (pageCache.getObjs(loadPageNum, bTextOnly) == null &&
                      pageCache.getNumPagesInCache() >= pairIndex + 1) {
                    // Example: with 3 pages cached at slot index 2, an uncached page is loaded
                    // even when free space is low, and optimizeCache below then has to make room
                    // for it.
                    bLoadPage = true;
                  } else
                    bLoadPage = false;

                  if (bLoadPage) {
                    // Even if eviction fails, the focus page is still loaded.
                    if (pageCache.optimizeCache(focusPageNum,
                                                pageCacheSize - 200000) ||
                        loadPageNum == focusPageNum) {
                      // When objs are already cached, only the images are redone, and only if the
                      // screen size differs from the one recorded for this page.
                      if (pageCache.getObjs(loadPageNum, bTextOnly) == null) {
                        loadPageObjs(loadPageNum, hUserDPI, vUserDPI,
                                     bTextOnly);
                      } else if (pageCache.getScreenWidth(loadPageNum) != loadingScreenWidth ||
                                 pageCache.getScreenHeight(loadPageNum) != loadingScreenHeight) {
                        loadPageImages(loadPageNum, hUserDPI, hDevDPI,
                                       loadingScreenWidth,
                                       loadingScreenHeight);
                      }

                      // Recorded after any image work, so the next pass with the same screen size
                      // skips this page's images.
                      pageCache.setScreenWidth(loadingScreenWidth, loadPageNum);
                      pageCache.setScreenHeight(loadingScreenHeight, loadPageNum);
                      pdfUpdate(7, loadPageNum);
            
                      if (!bLoadPageCancelled &&
                          loadPageNum == focusPageNum && bBlockPage) {
                        if (loadPageBlocks(loadPageNum, bTextOnly)) {
                          pdfUpdate(10, loadPageNum);
                        }
                      }
                    }

                    // Code 15 is sent for the focus page before any preview work starts.
                    if (!bLoadPageCancelled &&
                        loadPageNum == focusPageNum) {
                      pdfUpdate(15, loadPageNum);

                      if (!bTextOnly && isBitmapCacheEnabled()) {
                        if (!getDrawWithBitmap(loadPageNum) &&
                            !getUseBitmapForProgress()) {
                          reusedPageBitmapObj.adjustBitmapSize(loadPageNum, previewBitmapSize,
                                                               pageCache.getPageWidth(loadPageNum),
                                                               pageCache.getPageHeight(loadPageNum),
                                                               colorMode);
                          reusedPageBitmapObj.render(pageCache.getObjs(loadPageNum, false));
                          reusedPageBitmapObj.setFinished(true);
                        }

                        // The preview is saved only if the shared bitmap holds this page and has
                        // finished rendering.
                        if (reusedPageBitmapObj.isFinished() &&
                            loadPageNum == reusedPageBitmapObj.getPageNum() &&
                            pageCacheSize > 0) {
                          EncodedImage previewImage;
  
                          previewImage = pageCache.getPreviewImage(loadPageNum);
  
                          if (previewImage == null || !previewImage.getColorMode().equals(colorMode)) {
                            previewImage = new EncodedImage(reusedPageBitmapObj.getPageBitmap(),
                                Bitmap.CompressFormat.JPEG, PREVIEW_QUALITY,
                                reusedPageBitmapObj.getWidth(),
                                reusedPageBitmapObj.getHeight(), 1, 1, false);
  
                            pageCache.setPreviewImage(previewImage,
                                reusedPageBitmapObj.getColorMode(), loadPageNum);
                          }
                        }
                      }
                    }

                    // Previews for other pages also draw into the shared bitmap. Afterwards it
                    // holds the last page drawn here, which is why getPageBitmap checks its page
                    // number before using it.
                    if (!bLoadPageCancelled && !bTextOnly &&
                        isBitmapCacheEnabled() && pageCacheSize > 0) {
                      EncodedImage previewImage;

                      previewImage = pageCache.getPreviewImage(loadPageNum);

                      if (previewImage == null || !previewImage.getColorMode().equals(colorMode)) {
                        reusedPageBitmapObj.adjustBitmapSize(loadPageNum, previewBitmapSize,
                                                             pageCache.getPageWidth(loadPageNum),
                                                             pageCache.getPageHeight(loadPageNum),
                                                             colorMode);
                        reusedPageBitmapObj.render(pageCache.getObjs(loadPageNum, false));
  
                        previewImage = new EncodedImage(reusedPageBitmapObj.getPageBitmap(),
                            Bitmap.CompressFormat.JPEG, PREVIEW_QUALITY,
                            reusedPageBitmapObj.getWidth(),
                            reusedPageBitmapObj.getHeight(), 1, 1, false);
  
                        pageCache.setPreviewImage(previewImage,
                            reusedPageBitmapObj.getColorMode(), loadPageNum);

                        // if this is not the focus page, update so it gets painted to the thumbnail panel
                        if (loadPageNum != focusPageNum)
                          pdfUpdate(16, loadPageNum);
                      }
                    }

                    if (!bLoadPageCancelled && !bTextOnly &&
                        loadPageNum == focusPageNum) {
                      loadPageLinks(loadPageNum);
                    }
                  }
                } else {
                  if (loadPageNum == focusPageNum) {
                    pdfUpdate(5, 0);
                  }
                }

                // Cleared between pages so pdfUpdate judges the next page's progress afresh.
                loadingPageNum = 0;

                ++pairIndex;

                // Start on the thumbnails once the first two pages are loaded.
                if (pairIndex > 1 || pairIndex == pageNumsToCache.length) {
                  thumbnailPageNum = getNextThumbnail();
                }
              }
            } catch (OutOfMemoryError exc) {
              // A failure marks the page being processed as an error, so later passes skip it. The
              // outer loop then takes the next command.
              pdfUpdate(14, 0);
              pageCache.setPageError(loadPageNum);
              loadingPageNum = 0;
            } catch (Exception exc) {
              pdfUpdate(5, 0);
              pageCache.setPageError(loadPageNum);
              loadingPageNum = 0;
            } catch (Error error) {
              pdfUpdate(5, 0);
              pageCache.setPageError(loadPageNum);
              loadingPageNum = 0;
            }
          }
        } catch (Exception exc) {
          // Some sort of strange thread exception.  Just end rather than loading any pages.
        }
      }
    };

    loaderThread.setPriority(Thread.NORM_PRIORITY);
    loaderThread.start();
  }

  /**
   * Same mailbox pattern as the blocker thread. Its only job is loadPageImages for a SETZOOM
   * command when the page's full-content objs are cached.
   */
  private void startRefinerThread() {
    pageRefineInfo = new PageRefineInfo();

    refinerThread = new Thread() {
      @Override
      public void run() {
        try {
          int command;
          int pageNum;
          int hUserDPI;
          int hDevDPI;
          int screenWidth;
          int screenHeight;

          while (true) {
            synchronized (pageRefineInfo) {
              while (!pageRefineInfo.bNewCommand) {
                pageRefineInfo.wait();
              }

              pageRefineInfo.bNewCommand = false;

              if (pageRefineInfo.command == REFINERCMD_STOP) {
                break;
              }

              command = pageRefineInfo.command;
              pageNum = pageRefineInfo.pageNum;
              hUserDPI = pageRefineInfo.hUserDPI;
              hDevDPI = pageRefineInfo.hDevDPI;
              screenWidth = pageRefineInfo.screenWidth;
              screenHeight = pageRefineInfo.screenHeight;
            }

            try {
              refiningPageNum = pageNum;

              if (command == REFINERCMD_SETZOOM &&
                  pageCache.getObjs(refiningPageNum, false) != null) {
                bRefinePageCancelled = false;

                if (loadPageImages(pageNum, hUserDPI, hDevDPI, screenWidth,
                                   screenHeight)) {
                  pdfUpdate(9, pageNum);
                }
              }
            } catch (OutOfMemoryError exc) {
              pdfUpdate(14, 0);
              // As in the other threads, a failed refine marks the whole page as an error, which
              // also drops its cached objs.
              pageCache.setPageError(pageNum);
              refiningPageNum = 0;
            } catch (Exception exc) {
              pdfUpdate(5, 0);
              pageCache.setPageError(pageNum);
              refiningPageNum = 0;
            } catch (Error error) {
              pdfUpdate(5, 0);
              pageCache.setPageError(pageNum);
              refiningPageNum = 0;
            }
          }
        } catch (Exception exc) {
          // Some sort of strange thread exception.  Just end rather than refining any pages.
        }
      }
    };

    refinerThread.setPriority(Thread.NORM_PRIORITY);
    refinerThread.start();
  }

  private void stopBlockerThread() {
    if (blockerThread != null) {
      // The stop command is sent before join so the thread leaves its wait loop; the thread
      // reference is cleared only after it ends.
      setNewBlockerCmd(BLOCKERCMD_STOP, 0, false, false);

      try {
        blockerThread.join();
      } catch (InterruptedException exc) {
      }

      blockerThread = null;
    }
  }

  /**
   * Same order as stopBlockerThread: send STOP, wait for the thread to end, then clear the
   * reference.
   */
  private void stopLoaderThread() {
    if (loaderThread != null) {
      setNewLoaderCmd(LOADERCMD_STOP, 0, 0, 0, 0, 0, 0, 0, false, false,
                      false);

      try {
        loaderThread.join();
      } catch (InterruptedException exc) {
      }

      loaderThread = null;
    }
  }

  private void stopRefinerThread() {
    if (refinerThread != null) {
      setNewRefinerCmd(REFINERCMD_STOP, 0, 0, 0, 0, 0, 0, 0, false, false);

      try {
        refinerThread.join();
      } catch (InterruptedException exc) {
      }

      refinerThread = null;
    }
  }

  /**
   * Re-sends the last load settings as a THUMBNAILS command, so the loader runs a new pass with
   * the new thumbnail state. Does nothing before the first load command has created the mailbox.
   */
  private void thumbnailStateChanged() {
    if (pageLoadInfo != null) {
      setNewLoaderCmd(LOADERCMD_THUMBNAILS,
                      pageLoadInfo.pageNum,
                      pageLoadInfo.hUserDPI,
                      pageLoadInfo.vUserDPI,
                      pageLoadInfo.hDevDPI,
                      pageLoadInfo.vDevDPI,
                      pageLoadInfo.screenWidth,
                      pageLoadInfo.screenHeight,
                      pageLoadInfo.bTextOnly,
                      pageLoadInfo.bReadMode,
                      pageLoadInfo.bBlockPage);
    }
  }

  public void addToCache(ImageObj imageObj,
                         PDFObserver pdfObserver) {
    // Images of bitmap pages are registered in loadPageObjs with the whole-page image instead.
    if (!pageCache.getDrawWithBitmap(loadingPageNum))
      pageCache.addToCache(imageObj, loadingPageNum, loadingPageNum == focusPageNum, pdfObserver);
  }

  public boolean allowAnnotationEdits() {
    boolean bAllowAnnotationEdits;

    if (doc != null) {
      if (PdfAnnotList.isEnabled()) {
        if (doc.okToAddNotes(false)) {
          bAllowAnnotationEdits = true;
        } else {
          bAllowAnnotationEdits = false;
        }
      } else {
        bAllowAnnotationEdits = false;
      }
    } else {
      // Calling before a document is loaded is an error, not a false result.
      throw new NullPointerException();
    }

    return bAllowAnnotationEdits;
  }

  public boolean allowFormFieldEdits() {
    boolean bAllowFormFieldEdits;

    if (doc != null) {
      // Form edits also require that XFA content is supported. XFA counts as unsupported only
      // below the FROYO SDK level.
      if (PdfAnnotList.isEnabled() && !isUnsupportedXfa()) {
        if (doc.okToFillForms(false)) {
          bAllowFormFieldEdits = true;
        } else {
          bAllowFormFieldEdits = false;
        }
      } else {
        bAllowFormFieldEdits = false;
      }
    } else {
      throw new NullPointerException();
    }

    return bAllowFormFieldEdits;
  }

  public void blockPdfPage(int pageNum, boolean bTextOnly, boolean bReadMode) {
    setNewBlockerCmd(BLOCKERCMD_BLOCKPAGE, pageNum, bTextOnly, bReadMode);
  }

  /**
   * Only empties the list. Bitmaps and totalSize are left alone, unlike clearImageObjs.
   */
  public void cleanImageCache(int pageNum) {
    Vector<ImageObj> imageObjs = pageCache.getImageObjs(pageNum);
    imageObjs.removeAllElements();
  }

  /**
   * Removes stream and colour-space entries from the xref cache through the iterator. Entries
   * whose referents were already collected stay in the map.
   */
  public void cleanObjCache() {
    Iterator<Map.Entry<Integer, WeakReference<Object>>> entryItr =
                    doc.getXRef().getObjCache().entrySet().iterator();

    while (entryItr.hasNext()) {
      Map.Entry<Integer, WeakReference<Object>> entry = entryItr.next();
      Object obj = entry.getValue().get();

      if (obj != null && (obj instanceof PDFStream ||
                          obj instanceof GfxColorSpace)) {
        entryItr.remove();
      }
    }

    doc.getXRef().colorMapCacheClear();
  }

  public void clearFontObjCache() {
    if (fontObjCache != null) {
      clearGlyphCaches();
      fontObjCache.clear();
      fontObjCache = null;
    }
  }

  @Override
  public void close() {
    // The threads are stopped before the document and cache are torn down, so no worker is still
    // running while they are released.
    stopLoaderThread();
    stopRefinerThread();
    stopBlockerThread();
    super.close();
    clearFontObjCache();

    if (pageCache != null) {
      pageCache.clearPages();
    }

    if (annotList != null) {
      annotList.clear();
    }

    if (renderOut != null) {
      renderOut.close();
      renderOut = null;
    }

    annotList = null;
    colorMode = null;
    pageCache = null;
    pageLoadInfo = null;
    pageBlockInfo = null;
    pageRefineInfo = null;
    reusedPageBitmapObj = null;
  }

  /**
   * Inverts the default CTM and multiplies by 100, matching the hundredths used for scaled user
   * coordinates. The int cast truncates toward zero.
   */
  public XYPoint cvtDevToScaledUser(int xDev, int yDev, int pageNum) {
    float[] invCTM = getInverseCTM(pageNum);

    float xUserScaled = 100 * (invCTM[0] * xDev + invCTM[2] * yDev + invCTM[4]);
    float yUserScaled = 100 * (invCTM[1] * xDev + invCTM[3] * yDev + invCTM[5]);

    return new XYPoint((int) xUserScaled, (int) yUserScaled);
  }

  public PointF cvtDevToUserF(float xDev, float yDev, int pageNum) {
    float[] invCTM = getInverseCTM(pageNum);

    float xUser = invCTM[0] * xDev +
                  invCTM[2] * yDev +
                  invCTM[4];
    float yUser = invCTM[1] * xDev +
                  invCTM[3] * yDev +
                  invCTM[5];

    return new PointF(xUser, yUser);
  }

  public XYPoint cvtScaledUserToDev(int xUserScaled, int yUserScaled,
                                    int pageNum) {
    float[] defCTM = pageCache.getDefCTM(pageNum);

    float xUser = ((float) xUserScaled) / 100;
    float yUser = ((float) yUserScaled) / 100;

    float xDev = xUser * defCTM[0] +
                 yUser * defCTM[2] +
                 defCTM[4];
    float yDev = xUser * defCTM[1] +
                 yUser * defCTM[3] +
                 defCTM[5];

    // Adding 0.5 before the cast rounds positive values half up. Example: with the CTM
    // 2,0,0,-2,0,1584, the scaled point 10050,20000 is 100.5,200 in user space and maps to
    // 201,1184.
    return new XYPoint((int) (xDev + 0.5F), (int) (yDev + 0.5F));
  }

  public XYPoint cvtUserToDev(float xUser, float yUser, int pageNum) {
    float[] defCTM = pageCache.getDefCTM(pageNum);

    float xDev = xUser * defCTM[0] +
                 yUser * defCTM[2] +
                 defCTM[4];
    float yDev = xUser * defCTM[1] +
                 yUser * defCTM[3] +
                 defCTM[5];

    return new XYPoint((int) (xDev + 0.5), (int) (yDev + 0.5));
  }

  public PointF cvtUserToDevF(float xUser, float yUser, int pageNum) {
    float[] defCTM = pageCache.getDefCTM(pageNum);

    float xDev = xUser * defCTM[0] +
                 yUser * defCTM[2] +
                 defCTM[4];
    float yDev = xUser * defCTM[1] +
                 yUser * defCTM[3] +
                 defCTM[5];

    return new PointF(xDev, yDev);
  }

  public void enableAnnotations(boolean bEnableAnnotations) {
    PdfAnnotList.setEnabled(bEnableAnnotations);
  }

  public void enableLinks(boolean bEnableLinks) {
    Blocker.setLinksEnabled(bEnableLinks);
  }

  public LinkDest findDest(String dest) {
    return doc.findDest(dest);
  }

  public int findPage(PDFRef ref) {
    return doc.findPage(ref);
  }

  public FontObj fontObjCacheGet(int object) {
    FontObj fontObj;

    WeakReference<FontObj> weakRef = fontObjCache.get(object);
    if (weakRef != null) {
      fontObj = weakRef.get();
    } else {
      fontObj = null;
    }

    return fontObj;
  }

  /**
   * Linear scan of live fonts for the first one with this resource name. The order is the table's,
   * so when names repeat, which font is returned is not fixed.
   */
  public FontObj fontObjCacheGet(String rsrc) {
    FontObj fontObjRet = null;

    for (WeakReference<FontObj> weakRef : fontObjCache.values()) {
      FontObj fontObj = weakRef.get();
      if (fontObj != null && fontObj.gfxFont != null && fontObj.gfxFont.rsrcName.equals(rsrc)) {
        fontObjRet = fontObj;
        break;
      }
    }

    return fontObjRet;
  }

  public Vector<FontObj> fontObjCacheGetAll() {
    Vector<FontObj> fontObjs = new Vector<FontObj>();

    for (WeakReference<FontObj> weakRef : fontObjCache.values()) {
      FontObj fontObj = weakRef.get();
      if (fontObj != null) {
        fontObjs.add(fontObj);
      }
    }

    return fontObjs;
  }

  public void fontObjCachePut(int object, FontObj fontObj) {
    WeakReference<FontObj> weakRef = new WeakReference<>(fontObj);

    fontObjCache.put(object, weakRef);
  }

  public PdfAnnotList getAnnotList() {
    return annotList;
  }

  public BlockObj getBlockObjFromPoint(Point point, boolean bGetNextPageBelow, int pageNum) {
    BlockObj blockObj = null;

    Blocker blocker = pageCache.getBlocker(pageNum, false);

    if (blocker != null) {
      blockObj = blocker.getBlockObjFromPoint(point, bGetNextPageBelow);
    }

    return blockObj;
  }

  public Blocker getBlocker(int pageNum) {
    return pageCache.getBlocker(pageNum, false);
  }

  public int getCachedNumPages() {
    return numPages;
  }

  public ColorMode	getColorMode() {
    return colorMode;
  }

  public boolean getDrawWithBitmap(int pageNum) {
    return pageCache.getDrawWithBitmap(pageNum);
  }

  public long getFileSize() {
    return doc.getFileSize();
  }

  public PdfForm getForm() {
    return pdfForm;
  }

  public BlockObj getImageBlockObjFromPoint(Point point, boolean bGetNextPageBelow, int pageNum) {
    BlockObj imageBlockObj = null;

    Blocker blocker = pageCache.getBlocker(pageNum, false);

    if (blocker != null) {
      imageBlockObj = blocker.getImageBlockObjFromPoint(point, bGetNextPageBelow);
    }

    return imageBlockObj;
  }

  public Object getInfoStringNF(String key) {
    Object infoVal = null;

    if (doc == null) {
      throw new NullPointerException();
    }

    // A PDFRef value is returned as it is. Values that are neither strings nor references give
    // null. Example of the UTF-16BE branch: the bytes FE FF 00 41 00 42 give AB.
    Object docInfo = doc.getDocInfo();

    if (docInfo instanceof PDFDict) {
      PDFDict infoDict = (PDFDict) docInfo;
      infoVal = infoDict.lookupNF("/" + key);

      if (infoVal instanceof PDFString) {
        String infoValStr = ((PDFString) infoVal).getString();
        StringBuffer buffer = new StringBuffer();

        // A leading FE FF byte-order mark means UTF-16BE, decoded two bytes per char; an odd
        // trailing byte is dropped. Other strings map each byte through PDFDocEncoding.
        if (infoValStr.startsWith("\376\377")) {
          // Example: in a 7-char string, pairs start at 2 and 4 and index 6 is dropped.
          for (int i = 2; i < infoValStr.length() - 1; i += 2) {
            /* UTF-16BE */
            int c = ((infoValStr.charAt(i) & 0xff) << 8) + (infoValStr.charAt(i + 1) & 0xff);
            buffer.append((char) c);
          }
        } else {
          for (int i = 0; i < infoValStr.length(); i++) {
            /* PDFDocEncoding */
            char c = PDFDocEncoding.enc[infoValStr.charAt(i) & 0xff];
            buffer.append(c);
          }
        }

        infoVal = buffer.toString();
      } else if (!(infoVal instanceof PDFRef)) {
        infoVal = null;
      }
    }

    return infoVal;
  }

  public Vector<PageRect> getLinkRects(boolean bTrimForDescenders, int pageNum) {
    Vector<PageRect> linkRects = null;

    Blocker blocker = pageCache.getBlocker(pageNum, false);

    if (blocker != null) {
      linkRects = blocker.getLinkRects(pageNum, bTrimForDescenders);
    }

    return linkRects;
  }

  public Links	getLinks() {
    return doc.getLinks(focusPageNum);
  }

  public int getLoadingPageNum() {
    return loadingPageNum;
  }

  public ObjRange getObjRangeFromPoints(Point start, Point end, boolean bFindDistanceOnly,
                                        boolean bNextPageBelowOnly, boolean bForward,
                                        boolean bSelectWord, int pageNum) {
    ObjRange objRange = null;

    Blocker blocker = pageCache.getBlocker(pageNum, false);

    if (blocker != null) {
      objRange = blocker.getObjRangeFromPoints(start, end, bFindDistanceOnly,
                                               bNextPageBelowOnly, bForward,
                                               bSelectWord);
    }

    return objRange;
  }

  public Vector<RenderObj> getObjs(int pageNum, boolean bTextOnly) {
    Vector<RenderObj> objs = pageCache.getObjs(pageNum, bTextOnly);

    // While a page is still rendering its partial objs are read directly from renderOut.
    if (objs == null && pageNum == loadingPageNum) {
      objs = renderOut.getObjs();
    }

    return objs;
  }

  public Vector<OutlineItem> getOutline() {
    return doc.getOutline().getItems();
  }

  public Page	getPage(int pageIndex) {
    return doc.getCatalog().getPage(pageIndex);
  }

  /**
   * Prefers the cached preview when it matches the current colour mode. Otherwise it falls back to
   * the shared bitmap, but only for the focus page and only when that bitmap holds this page in
   * the current mode. If neither applies it returns null.
   */
  public Bitmap	getPageBitmap(int pageNum) {
    Bitmap bitmap = null;

    if (pageCache != null) {
      EncodedImage previewImage = pageCache.getPreviewImage(pageNum);

      // A preview in another colour mode is ignored rather than shown in the wrong colours.
      if (previewImage != null && !colorMode.equals(previewImage.getColorMode())) {
        previewImage = null;
      }

      if (previewImage != null) {
        bitmap = previewImage.getBitmap();
      }

      PageBitmapObj curPageBitmapObj = null;

      if (bitmap == null) {
        if (focusPageNum == pageNum &&
            reusedPageBitmapObj.getPageNum() == pageNum &&
            colorMode.equals(reusedPageBitmapObj.getColorMode())) {
          curPageBitmapObj = reusedPageBitmapObj;
        }
      }

      if (curPageBitmapObj != null) {
        bitmap = curPageBitmapObj.getPageBitmap();
      }
    }

    return bitmap;
  }

  public PageBitmapObj getPageBitmapObj() {
    return reusedPageBitmapObj;
  }

  public int getPageBitmapSize() {
    return pageBitmapSize;
  }

  public int getPageCacheSize() {
    return pageCacheSize;
  }

  public XYDimension getPageDimensions(int pageNum, int hRenderDPI, int vRenderDPI) {
    // Fallback size returned when the page number is bad or page data is missing.
    XYDimension pageDimensions = new XYDimension(2550, 3300);

    try {
      // Page sizes are in hundredths of a point.
      pageDimensions.width = (int) ((long) getPageWidth(pageNum) * hRenderDPI / 72L / 100L);
      pageDimensions.height = (int) ((long) getPageHeight(pageNum) * vRenderDPI / 72L / 100L);

      int rotate = getPageRotation(pageNum);

      // Swap width and height if the page is rotated.
      if (rotate == 90 || rotate == 270) {
        int tmp = pageDimensions.width;
        pageDimensions.width = pageDimensions.height;
        pageDimensions.height = tmp;
      }
    } catch (BadPageNumException exc) {
      System.err.println("BadPageNumException");
    } catch (NullPointerException exceptionHolder) {
      System.err.println("NullPointerException");
    }

    return pageDimensions;
  }

  public PageRect getPageRectFromImageRects(Vector<XYRect> imageRects, boolean bTrimForDescenders, int pageNum) {
    PageRect picRect = null;

    Blocker blocker = pageCache.getBlocker(pageNum, false);

    if (blocker != null) {
      picRect = blocker.getPageRectFromImageRects(imageRects, bTrimForDescenders);
    }

    return picRect;
  }

  public PageRect getPageRectFromObjRange(ObjRange objRange, boolean bWrap, boolean bTrimForDescenders, int pageNum) {
    PageRect objRect = null;

    Blocker blocker = pageCache.getBlocker(pageNum, false);

    if (blocker != null) {
      objRect = blocker.getPageRectFromObjRange(objRange, bWrap, bTrimForDescenders);
    }

    return objRect;
  }

  public PageRect getPageRectFromTextRects(Vector<XYRect> textRects, boolean bHighlightDeletes, boolean bTrimForDescenders, int pageNum) {
    PageRect pageRect = null;

    Blocker blocker = pageCache.getBlocker(pageNum, false);

    if (blocker != null) {
      pageRect = blocker.getPageRectFromTextRects(textRects, bHighlightDeletes, bTrimForDescenders);
    }

    return pageRect;
  }

  /**
   * Accepts any cached blocker, including a text-only one.
   */
  public String getPageText(int pageNum) {
    String pageText = null;

    Blocker blocker = pageCache.getBlocker(pageNum, true);

    if (blocker != null) {
      pageText = blocker.makeCharValArray();
    }

    return pageText;
  }

  public int getPreviewBitmapSize() {
    return previewBitmapSize;
  }

  public Vector<ReflowBlockObj> getReflowAnnotationBlocks(int pageNum) {
    Vector<ReflowBlockObj> reflowBlocks = null;

    Blocker blocker = pageCache.getBlocker(pageNum, false);

    if (blocker != null) {
      reflowBlocks = blocker.getReflowAnnotationBlocks();
    }

    return reflowBlocks;
  }

  public Vector<ReflowBlockObj> getReflowBlocks(int pageNum) {
    Vector<ReflowBlockObj> reflowBlocks = null;

    Blocker blocker = pageCache.getBlocker(pageNum, false);

    if (blocker != null) {
      reflowBlocks = blocker.getReflowBlocks();
    }

    return reflowBlocks;
  }

  public XYPoint getReflowPoint(int xPos, int yPos, int pageNum) {
    XYPoint reflowPoint = null;

    Blocker blocker = pageCache.getBlocker(pageNum, false);

    if (blocker != null) {
      reflowPoint = blocker.getReflowPoint(xPos, yPos);
    } else {
      // Without a blocker, a new default XYPoint is returned instead of null, unlike most
      // blocker-backed getters here.
      reflowPoint = new XYPoint();
    }

    return reflowPoint;
  }

  public RenderOutputDev getRenderOutputDev() {
    return renderOut;
  }

  public XYPoint getScrollOffset(ObjRange objRange, int pageNum, boolean bFitText) {
    XYPoint scrollOffset = null;

    Blocker blocker = pageCache.getBlocker(pageNum, false);

    if (blocker != null) {
      scrollOffset = blocker.getScrollOffset(objRange, bFitText);
    } else {
      scrollOffset = new XYPoint();
    }

    return scrollOffset;
  }

  public XYPoint getScrollOffset(XYPoint textPoint, int pageNum, boolean bFitText) {
    XYPoint scrollOffset = null;

    Blocker blocker = pageCache.getBlocker(pageNum, false);

    if (blocker != null) {
      // Uses the blocker's reflow mapping of the text point, the same call that getReflowPoint
      // makes.
      scrollOffset = blocker.getReflowPoint(textPoint.x, textPoint.y);
    } else {
      scrollOffset = new XYPoint();
    }

    return scrollOffset;
  }

  public int getThumbnailArrayCount() {
    return thumbnailArray.length;
  }

  public Bitmap getThumbnailBitmap(int pageNum) {
    Bitmap thumbnail = null;

    synchronized (thumbnailCache) {
      thumbnail = thumbnailCache.get(pageNum);

      if (thumbnail == null) {
        EncodedImage previewImage = pageCache.getPreviewImage(pageNum);

        if (previewImage != null) {
          Bitmap fullBitmap = previewImage.getBitmap();

          // The bitmap is locked and checked for recycling because another thread may recycle it.
          if (fullBitmap != null) {
            synchronized (fullBitmap) {
              if (!fullBitmap.isRecycled()) {
                // Thumbnails are scaled from the preview to the size that calculateScaling gives
                // for the page. Entries 1 and 2 of the result are used as width and height.
                int[] scaleValues = PageBitmapObj.calculateScaling(pageCache.getPageWidth(pageNum),
                                                                   pageCache.getPageHeight(pageNum),
                                                                   thumbnailBitmapSize);

                thumbnail = Bitmap.createScaledBitmap(fullBitmap, scaleValues[1], scaleValues[2], true);

                addThumbnailToCache(pageNum, thumbnail);
              }
            }
          }
        }
      }
    }

    return thumbnail;
  }

  public boolean getUseBitmapForProgress() {
    return isBitmapCacheEnabled();
  }

  public boolean hasCTM(int pageNum) {
    float[] defCTM = pageCache.getDefCTM(pageNum);

    // A page never rendered keeps the all-zero CTM, so this tells callers whether conversions for
    // the page have a matrix to use.
    return !(defCTM[0] == 0 && defCTM[1] == 0 && defCTM[2] == 0 &&
                        defCTM[3] == 0 && defCTM[4] == 0 && defCTM[5] == 0);
  }

  public boolean isBitmapCacheEnabled() {
    return bitmapCacheEnabled;
  }

  public boolean isEncrypted() {
    return doc.getXRef().isEncrypted();
  }

  public boolean isFocusPage(int pageNum) {
    return pageNum == focusPageNum;
  }

  public boolean isLoadingTextOnly() {
    boolean bIsLoadingTextOnly;

    // Calls from loadPageText's thread report text-only even though pageLoadInfo says otherwise.
    if (loadPageTextThread != null && loadPageTextThread ==
        Thread.currentThread()) {
      bIsLoadingTextOnly = true;
    } else {
      bIsLoadingTextOnly = pageLoadInfo.bTextOnly;
    }

    return bIsLoadingTextOnly;
  }

  public boolean isPageBlank(int pageNum) {
    // Blank means the page was cached with objs of size 0 and also has no annotation objs.
    return pageCache.getPageBlank(pageNum) && !annotList.hasAnnotObjs(pageNum);
  }

  public boolean isPageCached(int pageNum) {
    return pageCache.isPageCached(pageNum);
  }

  public boolean isPageError(int pageNum) {
    return pageCache.getPageError(pageNum);
  }

  public boolean isTextAtPoint(Point point, boolean bNextPageBelowOnly, int pageNum) {
    boolean textAtPoint = false;

    Blocker blocker = pageCache.getBlocker(pageNum, false);

    if (blocker != null) {
      textAtPoint = blocker.isTextAtPoint(point, bNextPageBelowOnly);
    }

    return textAtPoint;
  }

  public boolean isTextOnly(int pageNum) {
    return pageCache.isTextOnly(pageNum);
  }

  public boolean isUnsupportedXfa() {
    boolean unsupported = false;

    if (pdfForm != null && pdfForm.hasXfa()) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
        unsupported = true;
      }
    }

    return unsupported;
  }

  public void loadFile(RandomAccessFile fileHandle, String password,
                       PDFObserver pdfObserver) throws OpenFileException,
                                                   DamagedException,
                                                   EncryptedException,
                                                   BadCatalogException {
    parentPdfObserver = pdfObserver;
    // doc is cleared first so a failed open leaves no stale document behind.
    doc = null;

    // The same password is passed as both password arguments of the document.
    doc = new PDFDoc(fileHandle, password, password, this);

    // If opening is cancelled, numPages and pageCache stay unset and the object cannot render.
    if (!pdfCancelled()) {
      numPages = doc.getNumPages();
      pageCache = new PageCache(this);
      annotList = new PdfAnnotList(this);
      pdfForm = PdfForm.createInstance(doc.getCatalog().getAcroForm());

      // Code 3 is sent only after the cache, the annotation list and the form exist, so listeners
      // can query them.
      pdfUpdate(3, 0);
    }
  }

  public void loadFile(String fileName, String password,
                       PDFObserver pdfObserver) throws OpenFileException,
                                                   DamagedException,
                                                   EncryptedException,
                                                   BadCatalogException {
    parentPdfObserver = pdfObserver;
    doc = null;

    doc = new PDFDoc(fileName, password, password, this);

    if (!pdfCancelled()) {
      numPages = doc.getNumPages();
      pageCache = new PageCache(this);
      annotList = new PdfAnnotList(this);
      pdfForm = PdfForm.createInstance(doc.getCatalog().getAcroForm());

      pdfUpdate(3, 0);
    }
  }

  public void loadMem(byte[] inputBytes, String password,
                      PDFObserver pdfObserver) throws OpenFileException,
                                                    DamagedException,
                                                    EncryptedException,
                                                    BadCatalogException {
    parentPdfObserver = pdfObserver;
    doc = null;

    MemStream stream;
    stream = new MemStream(inputBytes, 0, inputBytes.length, null);

    doc = new PDFDoc(stream, password, password, this);

    // Unlike the file loaders, this does not check for cancellation; the cache and lists are
    // always created.
    numPages = doc.getNumPages();
    pageCache = new PageCache(this);
    annotList = new PdfAnnotList(this);
    pdfForm = PdfForm.createInstance(doc.getCatalog().getAcroForm());

    pdfUpdate(3, 0);
  }

  /**
   * Called from both the loader and blocker threads. It builds blocks only when the needed objs
   * are cached and no suitable blocker exists, and returns true only when it stored a result.
   */
  public boolean loadPageBlocks(int pageNum, boolean bTextOnly) {
    boolean bSuccessfulLoad = false;

    Vector<RenderObj> objs = pageCache.getObjs(pageNum, bTextOnly);

    if (objs != null) {
      // Page sizes are stored multiplied by 100.
      int pageWidth = pageCache.getPageWidth(pageNum) / 100;
      int pageHeight = pageCache.getPageHeight(pageNum) / 100;

      if (pageCache.getBlocker(pageNum, bTextOnly) == null) {
        Blocker blocker = makeBlocks(objs, pageWidth, pageHeight, bTextOnly);

        // The blocker is thrown away if the calling thread's job was cancelled while it was built.
        if (!pdfCancelled()) {
          pageCache.setBlocker(blocker, pageNum, bTextOnly);
          bSuccessfulLoad = true;
        }
      }
    }

    return bSuccessfulLoad;
  }

  /**
   * A synchronous path for other threads. It reuses a cached blocker's text when one exists;
   * otherwise it renders at 300 DPI under the renderOut lock and marks this thread so that
   * pdfCancelled and pdfUpdate route to the given observer. The result is not cached.
   */
  public String loadPageText(int pageNum, PDFObserver pdfObserver) {
    String pageText = getPageText(pageNum);

    if (pageText == null) {
      Vector<RenderObj> objs;

      synchronized (renderOut) {
        loadPageTextThread = Thread.currentThread();
        loadPageTextPdfObserver = pdfObserver;

        doc.displayPage(renderOut, pageNum, 300, 300, 0, false, true, false);
        objs = renderOut.getObjs();

        loadPageTextThread = null;
        loadPageTextPdfObserver = null;
      }

      if (objs != null) {
        // makeBlocks returns null on failure, so this can throw NullPointerException.
        pageText = makeBlocks(objs, renderOut.getPageWidth() / 100,
                              renderOut.getPageHeight() / 100, true).makeCharValArray();
      }
    }

    return pageText;
  }

  public void loadPdfPage(int pageNum, int hUserDPI, int vUserDPI,
                          int hDevDPI, int vDevDPI, int screenWidth,
                          int screenHeight, boolean bTextOnly, boolean bReadMode, boolean bBlockPage)	{
    // One request goes to all three threads: the loader loads, while the refiner and blocker only
    // switch page and may cancel work on the old one.
    setNewLoaderCmd(LOADERCMD_LOADPAGE, pageNum, hUserDPI, vUserDPI, hDevDPI, vDevDPI, screenWidth, screenHeight, bTextOnly, bReadMode, bBlockPage);

    setNewRefinerCmd(REFINERCMD_SETPAGE, pageNum, hUserDPI, vUserDPI, hDevDPI, vDevDPI, screenWidth, screenHeight, bTextOnly, bReadMode);

    setNewBlockerCmd(BLOCKERCMD_SETPAGE, pageNum, bTextOnly, bReadMode);
  }

  public Vector<CharObj> makeCharObjArray(int pageNum) {
    Vector<CharObj> charObjs = null;

    Blocker blocker = pageCache.getBlocker(pageNum, false);

    if (blocker != null) {
      charObjs = blocker.makeCharObjArray();
    }

    return charObjs;
  }

  public void makeReflowAnnotationBlocks(int pageNum, int maxWidth, int maxHeight) {
    Blocker blocker = pageCache.getBlocker(pageNum, false);

    if (blocker != null) {
      blocker.makeReflowAnnotationBlocks(pageNum, maxWidth, maxHeight);
    }
  }

  public int makeReflowBlocks(int maxWidth, int maxHeight, int leftMargin,
                              int rightMargin, int spaceBetween,
                              int maxFontSize, int minFontSize, int pageNum) {
    int fontSize = 0;

    Blocker blocker = pageCache.getBlocker(pageNum, false);

    if (blocker != null) {
      fontSize = blocker.makeReflowBlocks(maxWidth, maxHeight,
                                          leftMargin, rightMargin, spaceBetween,
                                          maxFontSize, minFontSize);
    }

    return fontSize;
  }

  public Vector<PageRect> makeSearchRects(String searchString, boolean bForward, boolean bWrap,
                                          boolean bMatchCase, int pageNum) {
    Vector<PageRect> searchRects = null;

    Blocker blocker = pageCache.getBlocker(pageNum, true);

    if (blocker != null) {
      searchRects = blocker.makeSearchRects(searchString, bForward,
                                            bWrap, bMatchCase);
    }

    return searchRects;
  }

  public boolean okToAddNotes() {
    boolean bOkToAddNotes;

    if (doc != null) {
      if (PdfAnnotList.isEnabled()) {
        bOkToAddNotes = doc.okToAddNotes(false);
      } else {
        bOkToAddNotes = false;
      }
    } else {
      throw new NullPointerException();
    }

    return bOkToAddNotes;
  }

  boolean optimizeCache(int desiredCacheSize) {
    boolean bOptimizationSucceeded = true;

    // While the focus page loads, everything evictable may be dropped; otherwise desiredCacheSize
    // plus a 500000 margin is kept free.
    if (loadingPageNum == focusPageNum) {
      pageCache.optimizeCache(focusPageNum, 0);
    } else {
      // Example: a budget of 8000000 and a desiredCacheSize of 1000000 give a target of 6500000.
      pageCache.optimizeCache(focusPageNum,
                              pageCacheSize - desiredCacheSize - 500000);

      int totalSize = pageCache.getTotalSize();

      if (totalSize > pageCacheSize - desiredCacheSize - 500000) {
        bOptimizationSucceeded = false;
      }
    }

    return bOptimizationSucceeded;
  }

  public void pauseLoading() {
    pauseLoading(parentPdfObserver);
  }

  /**
   * Commands are copied, not referenced, because the live info objects are overwritten by later
   * commands.
   */
  public void pauseLoading(PDFObserver newPdfObserver) {
    if (pageBlockInfo != null) {
      savedPageBlockInfo = new PageBlockInfo();
      savedPageBlockInfo.command = pageBlockInfo.command;
      savedPageBlockInfo.pageNum = pageBlockInfo.pageNum;
      savedPageBlockInfo.bTextOnly = pageBlockInfo.bTextOnly;
      savedPageBlockInfo.bReadMode = pageBlockInfo.bReadMode;
    }

    if (pageRefineInfo != null) {
      savedPageRefineInfo = new PageRefineInfo();
      savedPageRefineInfo.command = pageRefineInfo.command;
      savedPageRefineInfo.pageNum = pageRefineInfo.pageNum;
      savedPageRefineInfo.hUserDPI = pageRefineInfo.hUserDPI;
      savedPageRefineInfo.vUserDPI = pageRefineInfo.vUserDPI;
      savedPageRefineInfo.hDevDPI = pageRefineInfo.hDevDPI;
      savedPageRefineInfo.vDevDPI = pageRefineInfo.vDevDPI;
      savedPageRefineInfo.screenWidth = pageRefineInfo.screenWidth;
      savedPageRefineInfo.screenHeight = pageRefineInfo.screenHeight;
      savedPageRefineInfo.bTextOnly = pageRefineInfo.bTextOnly;
      savedPageRefineInfo.bReadMode = pageRefineInfo.bReadMode;
    }

    if (pageLoadInfo != null) {
      savedPageLoadInfo = new PageLoadInfo();
      savedPageLoadInfo.command = pageLoadInfo.command;
      savedPageLoadInfo.pageNum = pageLoadInfo.pageNum;
      savedPageLoadInfo.hUserDPI = pageLoadInfo.hUserDPI;
      savedPageLoadInfo.vUserDPI = pageLoadInfo.vUserDPI;
      savedPageLoadInfo.hDevDPI = pageLoadInfo.hDevDPI;
      savedPageLoadInfo.vDevDPI = pageLoadInfo.vDevDPI;
      savedPageLoadInfo.screenWidth = pageLoadInfo.screenWidth;
      savedPageLoadInfo.screenHeight = pageLoadInfo.screenHeight;
      savedPageLoadInfo.bTextOnly = pageLoadInfo.bTextOnly;
      savedPageLoadInfo.bReadMode = pageLoadInfo.bReadMode;
      savedPageLoadInfo.bBlockPage = pageLoadInfo.bBlockPage;
    }

    // The observer in place when loading is paused is the one resumeLoading restores.
    savedPdfObserver = parentPdfObserver;
    parentPdfObserver = newPdfObserver;
  }

  @Override
  public boolean pdfCancelled() {
    boolean bCancelled;

    Thread currentThread = Thread.currentThread();

    // Each worker thread checks its own cancel flag; other threads ask the observer.
    if (currentThread == loaderThread) {
      bCancelled = bLoadPageCancelled;
    } else if (currentThread == refinerThread) {
      bCancelled = bRefinePageCancelled;
    } else if (currentThread == blockerThread) {
      bCancelled = bBlockPageCancelled;
    } else if (currentThread == loadPageTextThread) {
      if (loadPageTextPdfObserver != null) {
        bCancelled = loadPageTextPdfObserver.pdfCancelled();
      } else {
        bCancelled = false;
      }
    } else {
      if (parentPdfObserver != null) {
        bCancelled = parentPdfObserver.pdfCancelled();
      } else {
        bCancelled = false;
      }
    }

    return bCancelled;
  }

  @Override
  public void pdfUpdate(int code, int value) {
    // Calls from loadPageText's thread go only to that call's observer, never to the client
    // observer.
    if (Thread.currentThread() == loadPageTextThread) {
      if (loadPageTextPdfObserver != null) {
        loadPageTextPdfObserver.pdfUpdate(code, value);
      }
    } else if (parentPdfObserver != null) {
      // Make sure we don't update the client with background progress changes.
      if (loadingPageNum == focusPageNum ||
          code == 16 ||
          code == 9 ||
          code == 15 ||
          code == 10 ||
          code == 17 ||
          code == 19) {
        parentPdfObserver.pdfUpdate(code, value);
      }
    }
  }

  public void recycleObjs() {
    if (pageCache != null) {
      pageCache.clearPages();
    }
  }

  public void reopenAs(String password) {
    doc.reopenAs(password);
  }

  public void resumeLoading() {
    // Saved commands are replayed in loader, refiner, blocker order, and each copy is cleared.
    // Clearing savedPageLoadInfo also ends that page's exemption from eviction.
    parentPdfObserver = savedPdfObserver;

    if (savedPageLoadInfo != null) {
      setNewLoaderCmd(savedPageLoadInfo.command,
                      savedPageLoadInfo.pageNum,
                      savedPageLoadInfo.hUserDPI,
                      savedPageLoadInfo.vUserDPI,
                      savedPageLoadInfo.hDevDPI,
                      savedPageLoadInfo.vDevDPI,
                      savedPageLoadInfo.screenWidth,
                      savedPageLoadInfo.screenHeight,
                      savedPageLoadInfo.bTextOnly,
                      savedPageLoadInfo.bReadMode,
                      savedPageLoadInfo.bBlockPage);
      savedPageLoadInfo = null;
    }

    if (savedPageRefineInfo != null) {
      setNewRefinerCmd(savedPageRefineInfo.command,
                       savedPageRefineInfo.pageNum,
                       savedPageRefineInfo.hUserDPI,
                       savedPageRefineInfo.vUserDPI,
                       savedPageRefineInfo.hDevDPI,
                       savedPageRefineInfo.vDevDPI,
                       savedPageRefineInfo.screenWidth,
                       savedPageRefineInfo.screenHeight,
                       savedPageRefineInfo.bTextOnly,
                       savedPageRefineInfo.bReadMode);
      savedPageRefineInfo = null;
    }

    if (savedPageBlockInfo != null) {
      setNewBlockerCmd(savedPageBlockInfo.command,
                       savedPageBlockInfo.pageNum,
                       savedPageBlockInfo.bTextOnly,
                       savedPageBlockInfo.bReadMode);
      savedPageBlockInfo = null;
    }
  }

  public void	setColorMode(ColorMode colorMode) {
    // The new mode is stored before the command is sent, so the loader draws with it after
    // dropping the old caches.
    this.colorMode = colorMode;

    setNewLoaderCmd(LOADERCMD_COLORMODE, pageLoadInfo.pageNum,
                    pageLoadInfo.hUserDPI, pageLoadInfo.vUserDPI,
                    pageLoadInfo.hDevDPI, pageLoadInfo.vDevDPI,
                    pageLoadInfo.screenWidth, pageLoadInfo.screenHeight,
                    pageLoadInfo.bTextOnly, pageLoadInfo.bReadMode,
                    pageLoadInfo.bBlockPage);
  }

  public void setDrawWithBitmap(int pageNum) {
    pageCache.setDrawWithBitmap(pageNum);
  }

  public void setLoadPageCancelled(int loadingPageNum) {
    // binarySearch assumes thumbnailArray is sorted, which the range form guarantees. The page is
    // ignored so getNextThumbnail does not retry it forever.
    if (loadingPageNum > 0 && Arrays.binarySearch(thumbnailArray, loadingPageNum) >= 0 &&
        !thumbnailIgnoreList.contains(Integer.valueOf(loadingPageNum))) {
      thumbnailIgnoreList.add(Integer.valueOf(loadingPageNum));
    }

    bLoadPageCancelled = true;
  }

  public void setPdfObserver(PDFObserver pdfObserver) {
    parentPdfObserver = pdfObserver;
  }

  public void setPdfPageZoom(int pageNum, int hUserDPI, int vUserDPI,
                             int hDevDPI, int vDevDPI, int screenWidth,
                             int screenHeight, boolean bTextOnly, boolean bReadMode) {
    setNewRefinerCmd(REFINERCMD_SETZOOM, pageNum, hUserDPI, vUserDPI, hDevDPI, vDevDPI, screenWidth, screenHeight, bTextOnly, bReadMode);
  }

  /**
   * Returns the loader's previous priority, or NORM_PRIORITY when no loader exists. All three
   * existing threads get the new priority.
   */
  public int	setPriority(int priority) {
    int oldPriority = Thread.NORM_PRIORITY;

    if (loaderThread != null) {
      oldPriority = loaderThread.getPriority();
      loaderThread.setPriority(priority);
    }

    if (blockerThread != null) {
      blockerThread.setPriority(priority);
    }

    if (refinerThread != null) {
      refinerThread.setPriority(priority);
    }

    return oldPriority;
  }

  /**
   * Example: the range 5..9 gives 5,6,7,8,9. A later call with 6..10 has the same length but a new
   * start, so page 5's thumbnail is recycled and pages 6..9 keep theirs.
   */
  public void setThumbnailArray(int startPageNum, int endPageNum) {
    boolean bNewRange;

    synchronized (thumbnailArray) {
      int newNumThumbnails = endPageNum - startPageNum + 1;

      // Thumbnails outside a new range are recycled; those inside it are kept.
      if (thumbnailArray.length != newNumThumbnails) {
        bNewRange = true;
      } else if (thumbnailArray.length > 0 &&
                 thumbnailArray[0] != startPageNum) {
        bNewRange = true;
      } else {
        bNewRange = false;
      }

      if (bNewRange) {
        synchronized (thumbnailCache) {
          Enumeration<Integer> thumbnailsEnum = thumbnailCache.keys();
          while (thumbnailsEnum.hasMoreElements()) {
            int pageNum = thumbnailsEnum.nextElement().intValue();

            if (pageNum < startPageNum || pageNum > endPageNum) {
              Bitmap thumbnail = thumbnailCache.get(pageNum);

              if (thumbnail != null) {
                thumbnail.recycle();
              }

              thumbnailCache.remove(pageNum);
            }
          }
        }

        thumbnailArray = new int[newNumThumbnails];

        for (int i = 0; i < newNumThumbnails; ++i) {
          thumbnailArray[i] = startPageNum + i;
        }
      }
    }

    // The loader is notified outside the lock to avoid holding it during setNewLoaderCmd.
    if (bNewRange) {
      thumbnailStateChanged();
    }
  }

  /**
   * The caller's array is stored, not copied. setLoadPageCancelled binary-searches it, which needs
   * ascending order.
   */
  public void setThumbnailArray(int[] explicitThumbnails) {
    synchronized (thumbnailArray) {
      if (explicitThumbnails != null) {
        thumbnailArray = explicitThumbnails;
      } else {
        thumbnailArray = new int[0];
      }
    }

    thumbnailStateChanged();
  }

  /**
   * A size change makes every cached thumbnail stale, so all are recycled and the loader is told
   * to render them again.
   */
  public void setThumbnailBitmapSize(int newThumbnailBitmapSize) {
    if (thumbnailBitmapSize != newThumbnailBitmapSize) {
      thumbnailBitmapSize = newThumbnailBitmapSize;
      clearThumbnailCache();
      thumbnailStateChanged();
    }
  }

  public void setThumbnailVisibility(boolean bVisible) {
    // Hiding thumbnails makes getNextThumbnail return 0, so the loader's next pass loads pages
    // only.
    thumbnailsVisible = bVisible;
    thumbnailStateChanged();
  }
}
