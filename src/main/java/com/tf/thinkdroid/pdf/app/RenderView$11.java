/*
 * Runs on its own thread to fetch the current page's data from the document's page data provider,
 * collect its blocks for the current rotation, and store them in the view's textBlocks list. Any
 * Exception or OutOfMemoryError is swallowed. RenderView.access$9600 is called with null in the
 * finally block, whether or not loading succeeded.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.blocker.PageData;

import java.util.Vector;

/**
 * load text data
 */
final class RenderView$11 extends Thread
{
    @Override
    public final void run()
    {
        try
        {
            com.tf.thinkdroid.pdf.pdf.PdfDocument2 document = this.view.state.document;
            boolean rotated = this.view.state.rotated;
            int pageIndex = this.view.state.pageIndex;
            Object blocks;
            PageData pageData = document.pageDataProvider.getPageData(pageIndex);
            if (pageData != null)
            {
                blocks = pageData.collect(pageIndex, rotated);
            }
            else
            {
                blocks = null;
            }
            this.view.textBlocks.setItems(((Vector)blocks));
            if (this.view.textBlocks.hasItems() && this.view.selectedIndex != -1)
            {
                this.view.state.history.record(18, this.view.state.pageIndex);
            }
            // This line is reached only when nothing above threw, so a failed load leaves
            // textLoaded unchanged.
            this.view.state.textLoaded = true;
        }
        catch (Exception e) 
        {
        }
        catch (OutOfMemoryError e) 
        {
        }
        finally
        {
            RenderView.access$9600(this.view, null);
        }
        return;
    }

    RenderView$11(RenderView renderView)
    {
        super();
        this.view = renderView;
    }
    final RenderView view;
}
