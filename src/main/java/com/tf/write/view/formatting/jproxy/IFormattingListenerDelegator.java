/*
 * Callbacks for one formatted page, given by its index, and for all pages formatted.
 */
package com.tf.write.view.formatting.jproxy;

public interface IFormattingListenerDelegator
{
    //------------- Methods inherited by jppTransServerStubs -------------

    public void pageAllFormatted() ;

    public void pageFormatted(int pageIndex) ;
}
