/*
 * Exports one picture as its own package part. doExport copies the picture's binary stream into a
 * temporary file, getContents opens that file, and clearContents deletes it and marks the exporter
 * as no longer exportable. The part name and file extension follow the picture type. The content
 * type is image/ plus that extension for image-based exporters, and the drawing content type
 * otherwise; fillDefaultContentType registers one default entry per extension.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.calc.filter.FilterUtility;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.ContentType;
import com.tf.common.openxml.types.DefaultContentType;
import com.tf.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

/**
 * Exports images 
 */

public class ImageExporter extends PartExporter {

    /**
     * Set by doExport; getContents needs it, and clearContents deletes it and sets it to null.
     */
    private File file = null;

    private TFPicture pic;
    
    private boolean isExportable;
    
    /**
     * Chooses between an image content type and the drawing content type in getContentType.
     */
    private boolean isImageBased;
    
    public int relationId;
    
    private int containerId;
    
    private int id;
    
    public ImageExporter(String sheetName, int containerId, int id, TFPicture pic, boolean isImageBased) {
        super(sheetName);
        this.containerId = containerId;
        this.id = id;
        this.pic = pic;
        this.isExportable = true;
        this.isImageBased = isImageBased;
    }

    /**
     * Do export.
     */
    public boolean doExport() {
        try {
            // The file extension follows the picture type; a copy failure is logged and reported
            // as false.
            file = File.createTempFile(getName() + System.currentTimeMillis(), "." + FilterUtility.getImageExt(pic.type));
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = pic.binary.openStream();
            FileUtils.copy(is, fos);
            fos.close();
            is.close();
        } catch (IOException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            return false;
        }
        
        return true;
    }

    protected String getContentType() {
        
        // Example: a picture whose type maps to png gives image/png when image based.
        return this.isImageBased ? "image/" + getImageExt() : "application/vnd.openxmlformats-officedocument.drawing+xml";
    }
    
    /**
     * After this call, isExportable() returns false.
     */
    public void clearContents() {
        file.delete();
        file = null;
        isExportable = false;
    }
    
    public InputStream getContents() {
        InputStream retVal = null;
        try {
            retVal = new FileInputStream(file);
        } catch (FileNotFoundException ex) {
            TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
        }
        return retVal;
    }

    public String getName() {
        return ("image" + id + "." + FilterUtility.getImageExt(pic.type));
    }

    public URI getType() {
        URI retVal = null;
        try {
            retVal = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image");
        } catch (URISyntaxException ex) {
            TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
        }
        return retVal;
    }

    public String getImageExt() {
        return FilterUtility.getImageExt(pic.type);
    }

    public void fillOverrideContentType(List list) {
        // NOP
    }

    public void fillDefaultContentType(List list) {
        String contentType = this.getContentType();
        if(contentType!=null) {
            try {
                DefaultContentType defContentType = new DefaultContentType(this.getImageExt(), new ContentType(contentType));
                // Only the first entry with the same extension is considered; when there is no
                // such entry, the new one is simply appended.
                for(int i=0; i<list.size(); i++){
                    if(list.get(i) instanceof DefaultContentType){
                        DefaultContentType dct = (DefaultContentType) list.get(i);
                        if(dct.extension.equals(this.getImageExt())) {
                            // an image entry for the same extension is replaced, any other entry is kept
                            if(contentType.startsWith("image/")) {
                                list.remove(dct);
                            } else {
                                return;
                            }
                            break;
                        }
                    }
                }
                list.add(defContentType);
            } catch (InvalidContentTypeException e) {
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
    }

	public URI getPathForRelsTarget(String relativePath) {
		// replaceFirst treats both relativePath and "xl" as regular expressions and changes only
		// their first match; for example, a full name of /xl/media/image1.png with an empty
		// relativePath gives /../media/image1.png. A string that is not a valid URI is logged and
		// null is returned.
		String currentDir = this.getFullName().toString().replaceFirst(relativePath, "").replaceFirst("xl", "..");
		URI currentDirURI = null;
		try {
			currentDirURI = new URI(currentDir);
		} catch (URISyntaxException ex) {
			TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
		}
        
		return currentDirURI;
	}

	/**
	 * returns picture.
	 */
	TFPicture getPic() {
		return this.pic;
	}
    
    public boolean isExportable() {
        return this.isExportable;
    }
    
    public int getContainerId() {
        return this.containerId;
    }
    
    @Override
    public boolean isExportContent() {
        return true;
    }
}
