package com.tf.calc.filter.xlsx.write;

import java.util.List;

/**
 * A drawing part of a sheet; it adds the drawing parts below it (those of its charts) to the list,
 * so that drawings are numbered across the workbook.
 */
public interface IDrawingExporter {
    void findDrawingExporter(List list);
}
