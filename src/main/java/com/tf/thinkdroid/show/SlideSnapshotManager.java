/*
 * Stores up to three slide thumbnail PNGs and a small binary info file (slide count, width,
 * height) in a per-document cache directory, and reads them back lazily. One shared instance is
 * built by initialize for a ShowActivity and returned by getInstance. The instance methods get the
 * cache directory from the activity's intent, and only file URIs have one. generateThumbnails
 * clears the readiness flags, writes the info file, then renders and saves each thumbnail, copying
 * the first to thumbnail.png and broadcasting SAVE_THUMBNAIL when enabled. getSnapshot and
 * getDocumentInfo read those files and cache what they read in the instance.
 */
package com.tf.thinkdroid.show;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tf.base.FeatureFlags;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.graphics.SlideImageRenderer;
import com.tf.thinkdroid.show.view.SlideThumbnails;
import com.seltatec.io.IoUtil;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class is responsible for crating, reading and
 * writing slide related snapshots.
 * 
 */
 final public class SlideSnapshotManager {

	/**
	 * Supplies the intent that carries the document URI and renders slide bitmaps; it is replaced
	 * together with the instance in initialize.
	 */
	private ShowActivity activity;

	/**
	 * Null until initialize runs, so getInstance returns null before that.
	 */
	private static SlideSnapshotManager instance;
	    
	/**
	 * Decoded snapshots cached by index 0 to 2, filled lazily by getSnapshot.
	 */
	private Bitmap[] snapshots;
	
    /**
     * The array length bounds getSnapshotCount, while the other loops here use the literal 3.
     */
    static final String[] thumbnailNames = {
        "thumbnail1.png",
        "thumbnail2.png",
        "thumbnail3.png"
    };
    
    /**
     * Cleared at the start of generateThumbnails; writeThumbnail sets an index after each attempt
     * that gets past its directory check, whether or not a bitmap was written.
     */
    boolean[] thumbnailReady = new boolean[3];
    
    /**
     * Stays null when there is no directory or no readable info file, so getDocumentInfo tries the
     * read again on its next call.
     */
    DocumentInfo documentInfo;
    
    /**
     * Returns a cache directory for this document.
     * @return a cache directory, or {@code null} if the document is not a local file.
     */
    String getDocumentDir() {
        // Content or other URI schemes, or a missing intent or data, leave null, and the readers
        // and writers then skip their work.
        String outPath = null;
        
        Intent intent = activity.getIntent();
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null && "file".equals(uri.getScheme())) {
            outPath = FileUtils.getUriCacheDir(activity, uri);
        }
        return outPath;
    }

    /**
     * Private, so instances come only from initialize; the three cache slots match the three
     * thumbnail names.
     */
    private SlideSnapshotManager(ShowActivity activity) {
        this.activity = activity;
        snapshots = new Bitmap[3];
    }
    
    /**
     * Read a bitmap from the specified file.
     * @param dir Directory path.
     * @param name File name.
     * @return Bitmap read.
     */
    private static Bitmap readBitmap(String dir, String name) {
        // Returns null when the file is absent, when it cannot be read (which is logged), or when
        // BitmapFactory cannot decode it.
        Bitmap snapshot = null;
        File file = new File(dir, name);
        if (file.exists()) {
            if (file.canRead()) {
                InputStream in = null;
                try {
                    in = new BufferedInputStream(new FileInputStream(file));
                    snapshot = BitmapFactory.decodeStream(in);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
    			TFLog.e(Category.SHOW, "getSnapshot: cann't read a snapshot file("+ file.toString() +")");
    		}
        }
        
        return snapshot;
    }

    public static synchronized SlideSnapshotManager getInstance() {
        return instance;
    }
    
    /**
     * Saves the thumbnail size and the number of slides in separate file.
     */
    public static void writeSlideInfo(int slideCount, Dimension bitmapSize, String documentDir) {
        // Writes three big-endian ints in the order slide count, width, height, which
        // readDocumentInfo reads back in the same order; for example, 12 slides at 320x240 give a
        // 12-byte file that replaces any earlier one.
        DataOutputStream out = null;
        try {
            File file = new File(documentDir, "info");
            // An existing file is reused, otherwise it is created; a file that cannot be written
            // is left untouched.
            if (file.exists() || file.createNewFile()) {
                if (file.canWrite()) {
                    out = new DataOutputStream(new FileOutputStream(file));
                    out.writeInt(slideCount);
                    out.writeInt((int)(bitmapSize.getWidth()));
                    out.writeInt((int)(bitmapSize.getHeight()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Static counterpart of writeThumbnail: it renders the given slide with a new
     * SlideImageRenderer instead of asking the activity, and it does not check the directory, set
     * readiness flags or broadcast. The path is documentDir joined directly to the name, so
     * documentDir must end with a separator.
     */
    public static void renderThumbnail(Context context, Slide slide, int i, String documentDir, int width, int height) {
        Bitmap thumb = null;
        File file = null;
        OutputStream out = null;
        try {
            file = new File(documentDir + thumbnailNames[i]);
            if ((file.exists() || file.createNewFile()) && file.canWrite()) {
                // Renders a thumbnail.
                SlideImageRenderer imageRenderer = new SlideImageRenderer(context);
                thumb = SlideThumbnails.renderThumbnail(imageRenderer, slide, width, height, SlideBitmapStorage.bitmapConfig);
            
                if (thumb != null) {
                    out = new FileOutputStream(file);
                    // The quality value of 100 has no effect for PNG, which is lossless.
                    thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // Index 0 is also copied to thumbnail.png, even when rendering returned null and
                // the file was not rewritten.
                if(i == 0){
        			copyToThumbnail(file, documentDir);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(out);
            // The bitmap is recycled once it has been written, because only the file is kept.
            if (thumb != null) {
                thumb.recycle();
            }
        }

    }
    
    public static synchronized void initialize(ShowActivity activity) {
        ShowLog.logCheckTime("[SlideSnapshotManager] initSnapShotManger");
        
        // A new instance is made only on the first call or for a different activity; calling again
        // with the same activity keeps the cached snapshots and document info.
        if (instance == null || activity != instance.activity) {
        	instance = new SlideSnapshotManager(activity);
        }
    }
    
    
	/**
	 * Copies the file byte for byte, in 1024-byte chunks, to thumbnail.png in the same directory
	 * and overwrites any earlier copy.
	 */
	private static void copyToThumbnail(File file, String documentDir){
		OutputStream out = null;
		InputStream in = null;
		File thumbFile = null;
		try {
			thumbFile = new File(documentDir + "thumbnail.png");
			
			if ((thumbFile.exists() || thumbFile.createNewFile()) && thumbFile.canWrite()) {
				in = new FileInputStream(file);
				out = new FileOutputStream(thumbFile);
				
				byte[] buf = new byte[1024];
				int len;
				// The loop ends when read returns -1 at end of file.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				
				in.close();
				out.close();
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Renders thumbnails for the specified document.
     */
    public final void generateThumbnails(ShowActivity activity) {
        // Readiness is reset before any file is touched; each flag turns true again as
        // writeThumbnail finishes that index.
        for (int i=0; i<3; i++) {
            thumbnailReady[i] = false;
        }
        
        String documentDir = getDocumentDir();
        writeDocumentInfo(documentDir);
        
        // Thumbnails use the bitmap size from SlideBitmapStorage, while the info file records the
        // paper size, so the two sizes can differ.
        Dimension bitmapSize = SlideBitmapStorage.getInstance().bitmapSize;
        int width = bitmapSize.width;
        int height = bitmapSize.height;
        
        // Slides 0, 1 and 2 are rendered in that order; with a null directory each call returns at
        // once.
        for (int i=0; i<3; i++) {
            writeThumbnail(activity, documentDir, i, width, height);
        }
    }
    
    /**
     * Saves the number of slides and the paper size as a binary file.
     * @param documentDir Document directory.
     */
    void writeDocumentInfo(String documentDir) {
        // ensureDirectory has to succeed for this directory; if it fails, nothing is written.
        if (documentDir == null || !FileUtils.ensureDirectory(documentDir)) {
            return;
        }

        DataOutputStream out = null;
        try {
            File file = new File(documentDir, "info");
            if (file.exists() || file.createNewFile()) {
                if (file.canWrite()) {
                    out = new DataOutputStream(new FileOutputStream(file));
    
                    // Takes the document from the core when it has one, and otherwise from the
                    // slide controller's document holder.
                    ShowDoc document = activity.getCore().getDocument() != null
                            ? activity.getCore().getDocument().getDocument()
                            : activity.getSlideController().getDocumentHolder().documentHolder.document;
    
                    int slideCount = document.getSlideCount();
                    // Each paper size dimension is cut to an int when written.
                    Dimension paperSize = document.getPageSetup()._paperSize;
                    out.writeInt(slideCount);
                    out.writeInt((int)(paperSize.getWidth()));
                    out.writeInt((int)(paperSize.getHeight()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Saves a thumbnail into a file specified the document cache directory.
     * If {@code i} value is {@code 0}, a file is stored as a thumbnail, too.
     * @param documentDir Document directory.
     * @param i Index of a thumbnail.
     */
    void writeThumbnail(ShowActivity activity, String documentDir, int i, int width, int height) {
        // Returns before thumbnailReady[i] is set, so a missing directory leaves that flag false.
        if (documentDir == null || !FileUtils.ensureDirectory(documentDir)) {
            return;
        }

        Bitmap thumb = null;
        File file = null;
        OutputStream out = null;
        try {
            file = new File(documentDir + thumbnailNames[i]);
            if ((file.exists() || file.createNewFile()) && file.canWrite()) {
                // Renders a thumbnail.
            	thumb = activity.renderSlideBitmap(i, width, height); 
            
                if (thumb != null) {
                    out = new FileOutputStream(file);
                    thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                if(i == 0){
        			copyToThumbnail(file, documentDir);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(out);
            if (thumb != null) {
                thumb.recycle();
            }
        }

        // Set even when an IOException was caught above.
        thumbnailReady[i] = true;
        
        if (!FeatureFlags.isThumbnailBroadcastDisabled()) {
            // Notifies that a thumbnail of the document has been saved.
            documentDir = getDocumentDir();
            if (documentDir != null) {
				if (new File(documentDir + "thumbnail.png").exists()) {
					Intent intent = new Intent();
					intent.setAction("com.tf.intent.action.SAVE_THUMBNAIL");
					// Copies the launching intent's extras onto the broadcast when there are any.
					if(this.activity.getIntent().getExtras() != null){
						intent.putExtras(this.activity.getIntent().getExtras());
					}
					this.activity.sendBroadcast(intent);
				}
            }
        }
    }
    
    /**
     * Returns the file name of the thumbnail.
     * The first thumbnail name is returned regardless of the index.
     */
    /** The number of slides of the document, as its stored info gives it (0 without it). */
    public final int getSlideCount() {
        DocumentInfo info = getDocumentInfo();
        return info != null ? info.slideCount : 0;
    }

    /** The number of slide snapshots stored for the document (at most three). */
    public final int getSnapshotCount() {
        int count = 0;
        // Counts indexes from 0 and stops at the first that gives no snapshot; with snapshots 0
        // and 2 only, the count is 1. Each probe also loads and caches the bitmap.
        while (count < thumbnailNames.length && getSnapshot(count) != null) {
            count++;
        }
        return count;
    }

    public static String getThumbnailName(int index) {
    	return thumbnailNames[0]; 
    }
    
    public final Bitmap getSnapshot(int i) {
    	try{
	        String documentDir = getDocumentDir();
	        // Negative or out-of-range indexes, and documents without a cache directory, give
	        // null.
	        if (documentDir == null || i < 0 || i >= 3) {
	            return null;
	        }
	        
	        // A failed read leaves the slot null, so the file is read again on the next call.
	        if (snapshots[i] == null) {
	            Bitmap snapshot = readBitmap(documentDir, thumbnailNames[i]);
	            
	            if (snapshot != null) {
	                snapshots[i] = snapshot;
	            }
	        }
	    	return snapshots[i];
	        
    	}catch (Exception e) {
    		TFLog.e(Category.SHOW, "getSnapshot failed! ignore index : "+ i +" :: "+ e.getMessage());
		}
    	return null;
    }

    /**
     * Recycles and clears each cached snapshot and then drops the array itself; after this,
     * getSnapshot ends in its catch block and returns null.
     */
    public final void recycle2() {
		if(snapshots != null){
			int size = snapshots.length;
			for (int i = 0; i < size; i++) {
				if(snapshots[i] != null){
					snapshots[i].recycle();
					snapshots[i] = null;
				}
			}
			snapshots = null;
		}
    }
    
    /**
     * Returns the read document info.
     */
    DocumentInfo getDocumentInfo() {
        // After one successful read the info is served from the field, and the file is not read
        // again.
        if (documentInfo == null) {
            String documentDir = getDocumentDir();
            if (documentDir != null) {
                // Reads the information.
                documentInfo = readDocumentInfo(documentDir);
            }
        }
        return documentInfo;
    }

    /**
     * Retrieves the document info.
     * @param dir Directory name.
     * @return Document infomation.
     */
    private static DocumentInfo readDocumentInfo(String dir) {
        DocumentInfo info = null;
        DataInputStream in = null;
        try {
            File file = new File(dir, "info");
            if (file.exists()) {
                if (file.canRead()) {
                    in = new DataInputStream(new FileInputStream(file));
                    // Reads the three big-endian ints in the order written by writeDocumentInfo
                    // and writeSlideInfo; a file shorter than 12 bytes throws EOFException, which
                    // is caught below, and info stays null.
                    int slideCount = in.readInt();
                    int width = in.readInt();
                    int height = in.readInt();
                    info = new DocumentInfo(slideCount, width, height);
                } else {
                    // Reports logging.
                    TFLog.e(Category.SHOW, "readDocumentInfo: cann't read the document info file("+ file.toString() +")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return info;
    }
}
