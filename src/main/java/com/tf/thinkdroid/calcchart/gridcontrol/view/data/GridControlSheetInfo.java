/*
 * Carries a sheet's cell text grid and its hidden flag across an Android Parcel. The writer and
 * readFromParcel must keep the same field order: column count, then row count, then every cell row
 * by row, then the flag in a one-element boolean array.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.view.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;

public class GridControlSheetInfo implements Parcelable {
    public String[][] cells;
    public int rowCount;
    public int columnCount;
    public boolean hidden;
    
    public GridControlSheetInfo(Parcel data) {
        readFromParcel(data);
    }
    
    public GridControlSheetInfo(String[][] cells, boolean hidden) {
        this.cells = cells.clone(); // shallow copy
        this.rowCount = cells.length;
        // Width comes from the first row only. An empty grid or a null first row gives 0 columns,
        // and any later row longer than that is cut short when parcelled.
        this.columnCount = (this.rowCount == 0 || cells[0] == null) ? 0 : cells[0].length;
        
        this.hidden = hidden;
    }
    
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(columnCount);
        out.writeInt(rowCount);
        for(int i=0; i<rowCount; i++) {
            for (int j=0; j<columnCount; j++) {
                // null cells are written as well, so that reading keeps the grid layout
                out.writeString(cells[i] != null && j < cells[i].length ? cells[i][j] : null);
            }
        }
        out.writeBooleanArray(new boolean[] { hidden });
    }
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override public GridControlSheetInfo createFromParcel(Parcel in) {
            return new GridControlSheetInfo(in);
        }

        @Override public GridControlSheetInfo[] newArray(int size) {
            return new GridControlSheetInfo[size];
        }
    };
    
    private void readFromParcel(Parcel in) {
        columnCount = in.readInt();
        rowCount = in.readInt();        
        // Builds a rectangular rowCount by columnCount array, so rows that were short or null when
        // written come back full width, filled with the nulls the writer emitted.
        cells = (String[][]) Array.newInstance(String.class, new int[]{rowCount, columnCount});

        for(int i=0; i<cells.length; i++) {
            for(int j=0; j<cells[i].length; j++) {
                cells[i][j] = in.readString();
            }
        }
        boolean[] bools = new boolean[1];
        in.readBooleanArray(bools);
        hidden = bools[0];
    }
    
    public final String[][] getCells() {
        return cells != null ? cells.clone() : null;
    }
}
