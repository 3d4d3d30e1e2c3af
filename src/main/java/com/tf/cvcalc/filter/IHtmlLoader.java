package com.tf.cvcalc.filter;

import com.tf.cvcalc.doc.util.SortMarker;

/**
 * Interface of Html loader
 */
public interface IHtmlLoader
{
    public void setGuiOperation(SortMarker guiOperation);
}
