/*
 * Runnable whose run asks the owning CellFormatPopup to hide its popup through hidePopupIfShown.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

public final class CellFormatPopup$1
    implements Runnable
{

    public void run()
    {
        owner.hidePopupIfShown();
    }

    final CellFormatPopup owner;

    public CellFormatPopup$1(CellFormatPopup cellformatpopup)
    {
        owner = cellformatpopup;
    }
}
