package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.util.ChartTypeResolver;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calcchart.widget.ChartStyleMenus;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

import java.util.Map;

final class CellFormatPopup$32
    implements ItemSelectionListener
{

    /**
     * Acts only when the selected shape is a CVHostControlShape. Otherwise, including when nothing
     * is selected, it returns without effect. The shape's data source is taken to be a
     * ChartDocument.
     */
    public void onItemSelected(int i, int j)
    {
        IShape ishape = owner.activity.getSelectedShape();
        if(ishape == null || !(ishape instanceof CVHostControlShape))
            return;
        ChartDocument chartdocument = (ChartDocument)((CVHostControlShape)ishape).getDataSource();
        if(j == owner.itemIds[173])
        {
            // The chart items are refreshed from the document before the level is saved, so they
            // open with current values.
            owner.updateChartItems(owner.itemIds[174], chartdocument);
            owner.saveSelection(owner.itemIds[174], 1);
            return;
        }
        if(j == owner.itemIds[175])
        {
            // open the style list that belongs to the chart's type
            byte k = ChartTypeResolver.resolveChartType(chartdocument);
            if(ChartStyleMenus.containsStyle(k))
            {
                // indexMap is keyed by chart type and must hold an entry for every type
                // containsStyle accepts, or the unboxing fails.
                int l = ((Integer)indexMap.get(k)).intValue();
                DepthContent depthcontent = owner.popupManager.getDepthContent(l);
                owner.saveSelection(l, 2);
                // A new cancel listener is added each time this branch runs.
                depthcontent.addListener(new CellFormatPopup$32$1(this));
            }
        } else
        {
            if(j == owner.itemIds[176])
            {
                owner.updateChartItems(owner.itemIds[177], chartdocument);
                owner.saveSelection(owner.itemIds[177], 1);
                return;
            }
            if(j == owner.itemIds[184])
            {
                owner.updateChartItems(owner.itemIds[185], chartdocument);
                owner.saveSelection(owner.itemIds[185], 1);
                return;
            }
        }
    }

    final CellFormatPopup owner;
    final Map indexMap;

    CellFormatPopup$32(CellFormatPopup cellformatpopup, Map map)
    {
        owner = cellformatpopup;
        indexMap = map;
    }
}
