package com.tf.thinkdroid.show.comment;

import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;

import java.awt.Dimension;
import java.awt.Point;
import java.util.List;

/**
 * A 2-Dimensional array used when positioning new comments.
 */
public final class CommentPositionGrid {

    private final int cellSize;
    private byte[][] occupancy;
    private int cachedSlideId;

    /**
     * @param cellSize the size of each cell in the grid
     */
    CommentPositionGrid(final int cellSize) {
        this.cellSize = cellSize;
    }

    private void updateCell(final Point pos, final boolean addComment) {
        int x = pos.x;
        int y = pos.y;
        
        // verify that the value is within the acceptable range
        if (x <= 0 || y <= 0 || x % this.cellSize != 25 || 
                y % this.cellSize != 25) {
            return;
        }

        x /= this.cellSize;
        y /= this.cellSize;
        
        // verify that the value is within bounds
        final int max = this.occupancy.length - 1;
        if (max < x || max < y) {
            return;
        }
        
        if (addComment) {
            this.occupancy[y][x]++;
        } else {
            this.occupancy[y][x]--;
        }
    }

    /**
     * Allocates a free position for a comment in the specified slide.
     * @param slide the Slide for which to allocate the position
     * @return the Point allocated, or null to use the default position
     */
    public final Point allocatePosition(final Slide slide) {
        if (this.occupancy == null) {
            // initialize the lookup data
            Dimension size = slide.doc.getPageSetup()._paperSize;
            int width;
            
            if (size.width < size.height) {
                width = size.width;
            } else {
                width = size.height;
            }
            
            // offset the width by the padding
            width -= 25;
            width /= this.cellSize;
            width -= 1;
            
            // the grid is square, sized by the shorter page side
            this.occupancy = new byte[width][width];
        }

        if (this.cachedSlideId != slide.slideId) {
            // reset the occupancy to compute the new slide
            for (int i = 0, length = this.occupancy.length, j = 0; i < length; ++i, ++j) {
                for (int k = 0; k <= j; ++k) {
                    this.occupancy[i][k] = 0;
                }
            }

            // add the occupied cells
            List list = slide.commentList;
            for (int i = 0, length = list.size(); i < length; ++i) {
                ShowComment comment = (ShowComment) list.get(i);
                this.updateCell(new Point(comment.x, comment.y), true);
            }

            this.cachedSlideId = slide.slideId;
        }

        // try to find a location in which to insert a comment
        Point pos = null;
        // The first pass looks for empty cells, then cells with one comment, then two; with every
        // cell holding three or more, null is returned.
        for (int n = 0; n < 3; ++n) {
            // walk the diagonals, starting with the main one
            int length = this.occupancy.length;
            search:
            for (int i = 0, ii = 0, pad = 0; i < length; ++i, ii = 0, pad = i) {
                for (int j = length - i; pad < j; ++pad, ++ii) {
                    // take the first cell holding n comments
                    if (this.occupancy[pad][ii] == n) {
                        // The chosen cell is counted as taken at once, so repeated calls before a
                        // redraw get different cells.
                        this.occupancy[pad][ii]++;
                        pos = new Point(ii, pad);
                        break search;
                    }
                }
            }
            
            // if an open cell was found, stop looking and compute its location
            if (pos != null) {
                pos.x *= this.cellSize;
                pos.y *= this.cellSize;
                
                // The cell is turned back into page units, e.g. cell (2,3) with cellSize 100
                // becomes (225,325), a point updateCell accepts.
                pos.x += 25;
                pos.y += 25;
                
                return pos;
            }
        }

        // return null since the default position should be used
        return null;
    }

    /**
     * Updates the cell for a comment, either removing its previous location and adding its new location.
     * @param comment the ShowComment for which to update the cells
     * @param oldPos the comment's original position
     * @param newPos the comment's new position
     */
    public final void updateCommentCell(final ShowComment comment, final Point oldPos, final Point newPos) {
        // Only the cached slide is updated; another slide is recounted from its comment list when
        // next allocated.
        if (this.cachedSlideId == comment.slide.slideId) {
            if (oldPos != null) {
                this.updateCell(oldPos, false);
            }
            if (newPos != null) {
                this.updateCell(newPos, true);
            }
        }
    }
}
