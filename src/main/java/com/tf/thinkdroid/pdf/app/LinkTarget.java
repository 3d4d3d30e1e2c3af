/*
 * Resolves a PDF go-to link into a page number and a scroll position. The constructor takes the
 * link's explicit destination, or, if there is none, looks up its named destination through the
 * renderer. getPageNum computes the page once and caches it. getScrollPoint turns the
 * destination's left and top into integers scaled by 100, using the page height in place of a
 * missing top. The x and y getters share a single cached point.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.pdf.LinkDest;
import com.tf.thinkdroid.pdf.pdf.LinkGoTo;
import com.tf.thinkdroid.pdf.pdf.PDFRef;
import com.tf.thinkdroid.pdf.render.XYPoint;

class LinkTarget
{
    private int pageNum;
    private CpdfRender pdfRender;
    private LinkDest dest;
    private XYPoint scroll;
    
    LinkTarget(LinkGoTo link, CpdfRender pdfRender)
    {
        this.pdfRender = pdfRender;
        // -1 marks the page number as not yet computed; getPageNum fills it on first use.
        pageNum = -1;
        dest = link.getDest();
        if (dest == null)
        {
            String nd = link.getNamedDest();
            if (nd != null)
            {
                dest = pdfRender.findDest(nd);
            }
        }
    }
    
    int getPageNum()
    {
        if (pageNum == -1)
        {
            if (dest == null)
            {
                // Without a destination the link goes to page 1.
                pageNum = 1;
            }
            else if (dest.isPageRef())
            {
                PDFRef pageRef = dest.getPageRef();
                pageNum = pdfRender.findPage(pageRef);
            }
            else
            {
                pageNum = dest.getPageNum();
            }
        }
        return pageNum;
    }
    
    XYPoint getScrollPoint()
    {
        int x;
        int y;
        if (dest == null)
        {
            x = 0;
            y = 0;
            try
            {
                y = pdfRender.getPageHeight(getPageNum());
            }
            catch (Exception ex)
            {
            }
           
        }
        else
        {
            // Coordinates are scaled by 100 and truncated, so a left of 72.5 becomes 7250.
            x = (int)(dest.getLeft() * 100.0f);
            y = (int)(dest.getTop() * 100.0f);
            // A top of 0 that the destination does not mark as changing is replaced by the page
            // height; if getPageHeight throws, y stays 0.
            if (y == 0 && !dest.getChangeTop())
            {
                try
                {
                    y = pdfRender.getPageHeight(getPageNum());
                }
                catch (Exception ex)
                {
                }
            }
        }
        return new XYPoint(x, y);
    }
    
    int getXScroll()
    {
        // The point is computed on the first call to either getter and then reused by both.
        if (scroll == null)
            scroll = getScrollPoint();
        
        return scroll.x;
    }

    int getYScroll()
    {
        if (scroll == null)
            scroll = getScrollPoint();
        
        return scroll.y;
    }
    
    /**
     * False when the link had neither an explicit destination nor a named one that the renderer
     * could find.
     */
    boolean isValid()
    {
        return dest != null;
    }
}
