package com.tf.common.imageutil.mf;

import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.data.MFColor;
import com.tf.common.imageutil.mf.data.MFRect;
import com.tf.common.imageutil.mf.gdi.JDC;
import com.tf.common.imageutil.mf.gdi.MetaBMP;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Observable;
import java.util.Vector;

/**
 * Base player: load() parses records from in, then draw() plays them onto a JDC, either on screen
 * or into an offscreen IMAGE.
 */
public abstract class MetaFile<CANVAS, IMAGE> extends Observable implements Runnable {
	private static final String tag = "MetaFile";

	protected boolean imgMode = true;

    protected JDC<CANVAS, ?, IMAGE, ?> dc;

    protected LittleEndianInputStream in;
    /** The bounds of the picture inside window clip / screen rectangle. */
    protected MFRect imgSize = new MFRect(0, 0, 300, 300);
    
    protected IMAGE img;
    
    protected boolean isShadowImage = false;
    
    protected MFColor shadowColor;
    
    protected boolean drawShadow;
    
    protected Vector<MetaFileRecord> records;

    protected Dim windowExt;
 
	// raster operation record를 감지, 포함 여부를 나타낸다.
    protected boolean isRasterOperationIncluded = false;
    
    protected MetaFile() {
    }
    
    /**
     * <p>Constructor.</p>
     *
     * @param in source stream
     */
    protected MetaFile(InputStream in) throws IOException {
        this.in = new LittleEndianInputStream(in);
        // Parsing runs inside the constructor, so subclass fields are not yet initialized when
        // load() is called.
        run();
    }
    
    protected void init(InputStream in) throws IOException {
        this.in = new LittleEndianInputStream(in);
        run();
    }
    
	/**
	 * <p>
	 * Load metafile data from data source.
	 * </p>
	 * @throws IOException if a IO error occured.
	 */
	public abstract void load() throws IOException;

	/**
     * Play MetaFile Record.
     *
     * @param rec      the record
     */
    protected final void play(MetaFileRecord rec, JDC dc) {
        rec.play(dc);
    }

    abstract protected JDC createDC(int mapMode);

    synchronized private void draw() {
    	// windowExt is applied only when the file defined one; otherwise the DC keeps its own
    	// extent.
    	if (windowExt != null) {
    		dc.setWindowExt(windowExt.width, windowExt.height);
    	}
    	dc.setShadowColor(shadowColor);
    	dc.setShadowMode(drawShadow);
  
    	// Exclude clip rects of consecutive records are united once the run ends.
    	boolean isExcludeClipRectUnitCycle = false;
    	Iterator<MetaFileRecord> it = records.iterator();	        
    	MetaFileRecord each = null;
    	while (it.hasNext()) {
    		each = it.next();
    		// A run of exclude-clip records is merged once, before the first record that follows
    		// the run; a run at the very end is never merged.
    		if(each instanceof ExcludeClipRectRecord){
    			isExcludeClipRectUnitCycle = true;
    		}else{
    			if(isExcludeClipRectUnitCycle){
    				dc.uniteExcludeClipRects();
    				isExcludeClipRectUnitCycle = false;
    			}
    		}
   			play(each, dc);
		}
    	// hands the canvas back without the clip and objects of the records
    	dc.flush();
    }

    private synchronized void drawOn(CANVAS g, MFRect rect) {
        if (dc != null) {
            dc.flush();
        }
        // imgMode is forced to false here, so the offscreen branch below is not taken from this
        // method and setImageMode has no effect on it.
        imgMode = false;

        // When the width or height of the rect is 0,
        // it can causes many unpredictable exceptions or
        // wrong images in offscreen or onScreen drawing mode.
        if (rect.width() > 0 && rect.height() > 0) {
        	if (imgMode) {
        		drawOnOffScreen(rect);
        		drawOffscreenImageOn(g, img, rect.left, rect.top);
        	} else {
        		dc.setOnScreenMode(g, rect.width(), rect.height());
        		dc.setViewSize(rect.left, rect.top, rect.width(), rect.height());
        		draw();
        	}
        }
    }

	protected abstract void drawOffscreenImageOn(CANVAS g, IMAGE img, int x, int y);

	abstract protected MetaBMP createEmptyMetaBMP();

	private synchronized final void drawOnOffScreen(MFRect rect) {
    	// The offscreen image is reused unless it is missing, its size differs from rect, or the
    	// shadow mode changed since it was made.
    	if(img == null || 
    			getImageWidth() != rect.width() || getImageHeight() != rect.height() ||
    			isShadowImage != drawShadow) {
    		dc.setOriginalSize(imgSize.left, imgSize.top, imgSize.width(), imgSize.height());
    		dc.setOffScreenMode(new Dim(rect.width(), rect.height()));
            dc.setViewSize(rect.left, rect.top, rect.width(), rect.height());
            isShadowImage = drawShadow;
            draw();
            // The image is taken only after draw() so it holds the played records.
            img = dc.getImage();	
    	}
    }

	public final void drawOn(CANVAS g, int x, int y, int width, int height) {
		// Converts width and height to right and bottom: x 10, width 50 gives right 60.
		drawOn(g, new MFRect(x, y, x + width, y + height));
	}

	public final void drawOnOffScreen() {
		MFRect r = getRect();
		drawOnOffScreen(r);
	}

    /**
     * Flushes dc
     */
    public final void flush() {
        if (dc != null)
            dc.flush();
    }

    /**
     * Return the offscreen image of MetaFile.
     *
     * @return the offscreen image
     */
    public IMAGE getImage() {
    	return img;
    }
    
    /**
     * Override in subclass to play safe for NPE.
     *
     * @return
     */
    abstract protected int getImageHeight();

    public final boolean getImageMode() {
        return imgMode;
    }

    /**
     * Override in subclass to play safe for NPE.
     *
     * @return
     */
    abstract protected int getImageWidth();

    /**
     * Get the metafile rect.
     * EMF RECORD가 표현해야할 그림 사각 Bound.
     * 
     * @return
     */
    public final MFRect getRect() {
    	// Returns the live rect, not a copy; changes made by callers alter later draws.
    	return imgSize;
    }

	/** loading of data. */
    @Override
    public final void run() {
		try {
            load();
        }catch (OutOfMemoryError ex) {
        	// Every load failure, including out of memory, is rethrown as
        	// InvalidMetaFileException, so callers need catch only that.
        	throw new InvalidMetaFileException("Out of memory :"+ex.toString());
        }catch (NullPointerException ex) {
        	ex.printStackTrace();
        	throw new InvalidMetaFileException(ex.toString());
        }catch (IOException ex) {
        	throw new InvalidMetaFileException(ex.toString());
        }
    }

    /**
     * @param b
     */
    public final void setImageMode(boolean b) {
        imgMode = b;
    }

    public final void setShadowColor(MFColor shadowColor) {
    	this.shadowColor = shadowColor;
    }

    public final void setShadowMode(boolean b) {
    	drawShadow = b;
    }

	public boolean isTranslationTransform(CANVAS g) {
		// Base always reports false.
		return false;
	}

	// 현재 레코드의 ROP operator코드의 포함여부를 반환한다.
	public boolean isRasterOperationIncluded() {
		return isRasterOperationIncluded;
	}
}
