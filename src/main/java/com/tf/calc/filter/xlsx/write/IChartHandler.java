/*
 * Declares a chart count query and a findChartExporter operation that receives a list.
 */
package com.tf.calc.filter.xlsx.write;

import java.util.List;

public interface IChartHandler {
    
    public int getChartCount();

    public void findChartExporter(List ceList);

}
