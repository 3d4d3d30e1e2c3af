/*
 * Adapts a CoreConverter to a Binder service interface so callers in other processes can open,
 * create, render, edit and save documents. Nearly every method forwards to the converter when one
 * was supplied and otherwise returns a fixed fallback of 0, -1, false or null, depending on the
 * method. The page-image methods first let the converter render a page, then hand the bitmap to
 * ServiceImageUtil. ServiceImageUtil writes the file using the encryption object held in a static
 * field of OfficeBaseService. registerCallback and unregisterCallback write those static fields,
 * so that state is shared with every other user of OfficeBaseService rather than kept per
 * instance.
 */
package com.tf.thinkdroid.common.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.lordedor.office.service.IEncryptInterface;
import com.lordedor.office.service.IHanOfficeService;
import com.lordedor.office.service.IServiceCallback;
import com.lordedor.office.service.common.HyperLinkCallback;

import java.util.Map;

public final class HanOfficeServiceStub extends IHanOfficeService.Stub {

    public HanOfficeServiceStub(Context context, CoreConverter document) {
        this.context = context;
        this.document = document;
    }

    /**
     * Initializes the converter without a size limit, while initializeE lets the caller choose.
     * Returns false when no converter was supplied.
     */
    @Override
    public boolean initialize() {
        if (document != null) {
            return document.initialize(false);
        }
        return false;
    }

    @Override
    public boolean initializeE(boolean sizeLimited) {
        if (document != null) {
            return document.initialize(sizeLimited);
        }
        return false;
    }

    /**
     * Passes a null password and 0L as the final argument, and returns the converter's int result,
     * or 0 without a converter.
     */
    @Override
    public int openDocument(
            String fileName, 
            float scalingFactor, 
            int dpi, 
            int splitSize) {
        
        if (document != null) {
            return document.openDocument(fileName, scalingFactor, dpi, splitSize, null, 0L);
        } else {
            return 0;
        }
    }
    
    /**
     * Same converter call as openDocument, except that the password is forwarded.
     */
    @Override
    public int openEncryptDocument(
            String fileName, 
            float scalingFactor, 
            int dpi, 
            int splitSize, 
            String password) {
        
        if (document != null) {
            return document.openDocument(fileName, scalingFactor, dpi, splitSize, password, 0L);
        } else {
            return 0;
        }
    }

    @Override
    public boolean newDocument(int docType, int option) {
        if (document != null) {
            return document.newDocument(docType, option);
        }
        return false;
    }
    
    /**
     * These getters use -1 (or null for names) as the no-converter value, unlike the open and
     * insert methods, which use 0.
     */
    @Override
    public int getTotalPageNum() {
        if (document != null) {
            return document.getTotalPageNum();
        } else {
            return -1;
        }
    }

    @Override
    public int getSheetNumOfPage(int pageNum) {
        if (document != null) {
            return document.getSheetNumOfPage(pageNum);
        } else {
            return -1;
        }
    }

    @Override
    public int getSheetPageOfPage(int pageNum) {
        if (document != null) {
            return document.getSheetPageOfPage(pageNum);
        } else {
            return -1;
        }
    }

    @Override
    public int getSheetCount() {
        if (document != null) {
            return document.getSheetCount();
        } else {
            return -1;
        }
    }

    @Override
    public String getSheetName(int sheetIndex) {
        if (document != null) {
            return document.getSheetName(sheetIndex);
        } else {
            return null;
        }
    }

    /**
     * Both hyperlink methods ignore their arguments and the converter, returning 0 and null
     * respectively.
     */
    @Override
    public int insertHyperLinkInfo(int pageNum, int x, int y, String url, Rect distance) {        
        return 0;
    }
    
    @Override
    public Map getHyperLinkInfo(int oleObjectID) {        
        return null;
    }
    
    @Override
    public int insertImage(int slideNum, String filePath, Bitmap bitmap) {
        if (document != null) {
            return document.insertImage(slideNum, filePath, bitmap);
        } else {
            return 0;
        }
    }

    @Override
    public int insertPageAfter(int slideNum) {
        if (document != null) {
            return document.insertPageAfter(slideNum);
        } else {
            return 0;
        }
    }

    @Override
    public void closeDocument() {
        if (document != null) {
            document.closeDocument();
        }
    }

    /**
     * Turns the converter's int status into a boolean: any non-negative value counts as success,
     * so 0 gives true and -1 gives false.
     */
    @Override
    public boolean saveDocument(String fileName) {
        if (document != null) {        
            if (document.saveDocument(fileName) >= 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Returns the converter's cancel result, or -1 without a converter.
     */
    @Override
    public int cancel() {
        if (document != null) {
            return document.cancel();
        } else {
            return -1;
        }
    }
    
    @Override
    public void unInitialize() {
        if (document != null) {
            document.unInitialize();
        }
    }

    @Override
    public String getSlideNoteString(int slideNum) {
        if (document != null) {
            return document.getSlideNoteString(slideNum);
        } else {
            return null;
        }
    }

    /**
     * Renders in memory with a null directory, color 0 and a false flag, and returns only the
     * bitmap of the result, or null if nothing was produced.
     */
    @Override
    public Bitmap getPageBitmap(int scaledWidth, int scaledHeight, int pageNum) {
        Bitmap returnBitmap = null;

        if (document != null) {
            PageExtractResult result = document.getPageExtract(pageNum, scaledWidth, scaledHeight, null, 0, false);

            if (result != null) {
                returnBitmap = result.bitmap;
            }
        }

        return returnBitmap;
    }

    /**
     * Hands dirPath to the converter, then writes the bitmap as a PNG under dirPath and returns
     * the path ServiceImageUtil reports. Returns null if any step yields nothing. The encryption
     * object set by registerCallback is read at write time.
     */
    @Override
    public String getPathPageBitmap(int scaledWidth, int scaledHeight, int pageNum, String dirPath) {
        if (document != null) {
            PageExtractResult result = document.getPageExtract(pageNum, scaledWidth, scaledHeight, dirPath, 0, false);

            if (result != null) {
                Bitmap resultBitmap = result.bitmap;

                if (resultBitmap != null) {
                    return ServiceImageUtil.generateBitmapToPNGFile(resultBitmap, dirPath, pageNum, OfficeBaseService.m_encrypt_interface, useTransparency);
                }
            }
        }

        return null;
    }

    @Override
    public String getPathPageBitmapIncOleLink(int scaledWidth, int scaledHeight, int pageNum, String dirPath) {
        if (document != null) {
            // The converter receives the directory returned by prepare, while the PNG is still
            // written under the caller's dirPath. Apart from that, the true flag is the only
            // difference from getPathPageBitmap.
            String BitmapSavePath = ServiceImageUtil.prepare(dirPath);
			
            PageExtractResult result = document.getPageExtract(pageNum, scaledWidth, scaledHeight, BitmapSavePath, 0, true);

            if (result != null) {
                Bitmap resultBitmap = result.bitmap;
                if (resultBitmap != null) {

                    return ServiceImageUtil.generateBitmapToPNGFile(resultBitmap, dirPath, pageNum, OfficeBaseService.m_encrypt_interface, useTransparency);
                }
            }
        }
        return null;
    }
    
    /**
     * The color goes both to the converter and to OfficeBaseService.getBitmapWithColor, which gets
     * the raw result bitmap and the requested size. Its output is what gets written.
     */
    @Override
    public String getPathPageBitmapWithColor(int scaledWidth, int scaledHeight, int pageNum, String dirPath, int color) {
        
        if (document != null) {
            
            PageExtractResult result = document.getPageExtract(pageNum, scaledWidth, scaledHeight, dirPath, color, false);
            
            if (result != null) {
                Bitmap resultBitmap = OfficeBaseService.getBitmapWithColor(result.bitmap, scaledWidth, scaledHeight, color);

                if (resultBitmap != null) {
                    return ServiceImageUtil.generateBitmapToPNGFile(resultBitmap, dirPath, pageNum, OfficeBaseService.m_encrypt_interface, useTransparency);
                }
            }
        }
        
        return null;
    }
    
    /**
     * Same pipeline as getPathPageBitmapWithColor, but the file goes through
     * generateBitmapToImgFile with imgType passed along instead of the fixed PNG writer.
     */
    @Override
	public String getPathPageBitmapImgType(int scaledWidth, int scaledHeight, int pageNum, String dirPath, int color, int imgType) {
        
        if (document != null) {
            
            PageExtractResult result = document.getPageExtract(pageNum, scaledWidth, scaledHeight, dirPath, color, false);
            
            if (result != null) {
                Bitmap resultBitmap = OfficeBaseService.getBitmapWithColor(result.bitmap, scaledWidth, scaledHeight, color);

                if (resultBitmap != null) {
                    return ServiceImageUtil.generateBitmapToImgFile(resultBitmap, dirPath, pageNum, OfficeBaseService.m_encrypt_interface, useTransparency, imgType);
                }
            }
        }
        
        return null;
    }

    /**
     * Stores both objects in static OfficeBaseService fields, so a later call from any instance
     * replaces them; unregisterCallback sets both back to null.
     */
    @Override
    public void registerCallback(IServiceCallback callback, IEncryptInterface encryptObj) {
        OfficeBaseService.m_service_callback = callback;
		OfficeBaseService.m_encrypt_interface = encryptObj;
    }

    @Override
    public void unregisterCallback() {
        OfficeBaseService.m_service_callback = null;
        OfficeBaseService.m_encrypt_interface = null;
    }  

    /**
     * Passed to every image writer here. It is package-private and never assigned in this class,
     * so it stays false unless set elsewhere in the package.
     */
    boolean useTransparency;

    /**
     * An anonymous HyperLinkCallback that overrides nothing, exposed as a public field.
     */
    public HyperLinkCallback hyperLinkCallback = new HyperLinkCallback() {
    };

    private final Context context;
    /**
     * Assigned only in the constructor and may be null, which every method checks before use.
     */
    private CoreConverter document;
}
