/*
 * Rasterises one glyph of an EdgeSet into the shared Filler buffers. The glyph's outline is a byte
 * stream of alternating horizontal and vertical deltas. It is decoded and multiplied by scaleNum,
 * optionally sheared for italics or given a quarter, half or three-quarter turn. It is then walked
 * one pixel row at a time, so each vertical run adds a signed, x-weighted height to the cell it
 * crosses. Small glyphs accumulate into a dense counter array and larger ones into per-row sorted
 * linked lists. render must be called first: it computes the public scaled metrics and the
 * array-or-list flag that transformAndRender reads, and a rotation rewrites those metrics.
 */
package com.tf.thinkdroid.pdf.java.rgl;

import java.util.Arrays;

public class EdgeGlyph {
    /**
     * render compares against the literal 20, which equals this value: glyphs under it in both
     * scaled dimensions use the dense counter array.
     */
    private static final int WH_RENDERTOARRAY = 20;
    /**
     * Escape byte, -128, that marks a two-byte delta inside a contour-to-contour move pair.
     * Ordinary edge deltas use 0 as their escape instead, so a move pair can carry a literal zero
     * offset.
     */
    public static final int EXTENSION = Byte.MIN_VALUE;
    private EdgeSet edgeSet;
    private int index;
    /**
     * Four-entry matrix. render and transformAndRender only test the signs and zero-ness of its
     * entries, choosing between a plain positive scale, a 90, 180 or 270 degree rotation, or no
     * rotation.
     */
    private int[] transform;
    /**
     * Shear numerator; italicSlant / transformScale is the x shift per unscaled unit of height,
     * applied relative to the baseline.
     */
    private int italicSlant;
    private int transformScale;
    private int unscaledWidth;
    private int unscaledHeight;
    private int unscaledBaseline;
    private int unscaledXOffset;
    /**
     * Pixel metrics set by render. transformAndRender swaps or remaps them when it rotates the
     * outline, so they hold final values only after render returns.
     */
    public int scaledWidth;
    public int scaledHeight;
    public int scaledBaseline;
    public int scaledXOffset;
    /**
     * Supplies the counters, links and xLocs buffers that both rasterisers write into, plus the
     * renderedToArray mode flag that render sets.
     */
    private Filler filler;
    /**
     * Scale ratio: decoded deltas are multiplied by scaleNum, and each output pixel spans
     * scaleDenom of those subunits, so one source unit covers scaleNum/scaleDenom pixels.
     */
    int scaleNum;
    int scaleDenom;
    
    /**
     * Only records its arguments and reads the unscaled size from the edge set's Ws and Hs at
     * index; no scaled metric exists until render runs. imageResIndex is passed as the target
     * resolution to both EdgeSet scale helpers.
     */
    public EdgeGlyph(EdgeSet edgeSet, int index, int imageResIndex, int[] transform, int italicSlant, int transformScale, int baseline, int xOffset, Filler filler) {
        int imageRes;
        this.edgeSet = edgeSet;
        this.index = index;
        this.transform = transform;
        this.italicSlant = italicSlant;
        this.transformScale = transformScale;
        this.unscaledBaseline = baseline;
        this.unscaledXOffset = xOffset;
        this.filler = filler;
        
        this.unscaledWidth = this.edgeSet.Ws[index];
        this.unscaledHeight = this.edgeSet.Hs[index];
        
        imageRes = imageResIndex;
        this.scaleNum = EdgeSet.getScaleNum(this.edgeSet.resolution, imageRes);
        this.scaleDenom = EdgeSet.getScaleDenom(this.edgeSet.resolution, imageRes);
    }
    
    /**
     * Returns the amount to add to scaleNum*nativeBaseline so the sum becomes a multiple of
     * scaleDenom, putting the baseline on a pixel row boundary. Java's % keeps the dividend's
     * sign, so a positive remainder is topped up to scaleDenom and a negative one is cancelled.
     * Example: scaleNum 3, baseline 5, scaleDenom 4 gives 15 % 4 = 3 and an adjustment of 1 (16 =
     * 4*4); baseline -5 gives -3 and an adjustment of 3 (-12 = -3*4).
     */
    private int getBaselineAdjustment(int nativeBaseline) {
        int adjust = this.scaleNum * nativeBaseline % this.scaleDenom;
        if (adjust > 0) {
            adjust = this.scaleDenom - adjust;
        }
        else {
            adjust = -adjust;
        }
        return adjust;
    }
    
    /**
     * Dense rasteriser for small glyphs. It walks each delta pair, a horizontal move then a
     * vertical run, in subunits where a pixel is scaleDenom wide and tall. Each run is split at
     * row boundaries, and its weighted height is added to filler.counters at
     * row*scaledWidth+column. The running sum is flushed whenever the column or row changes. It
     * relies on render having set scaledWidth and scaledHeight.
     */
    private void makeArrayFromArray(TransEdge glyphEdge, int scaleDenom) {
        int[] deltaXYs = glyphEdge.deltaXYArray;
        int arrayIndex = this.scaledWidth * this.scaledHeight;
        // Covers exactly the scaledWidth*scaledHeight cells that this walk can index.
        this.filler.fill(this.filler.counters, 0, 0, arrayIndex);
        int numDeltaXYs = glyphEdge.numberDeltas;
        // Weight of a run at a column's left edge; the x offset within the column is subtracted
        // from it per run.
        int scaledSubpixel = scaleDenom << 16;
        int xEdgeStart = glyphEdge.xEdgeStart;
        int yEdgeStart = glyphEdge.yEdgeStart;
        // Negative x is clamped to column 0, so anything left of the glyph box collects in the
        // first column.
        int currCol = xEdgeStart < 0 ? 0 : xEdgeStart / scaleDenom;
        // Floor division for negative y, since Java division truncates toward zero. Example with
        // scaleDenom 4: y = -1 gives (-1-4+1)/4 = -1, y = -4 gives -7/4 = -1, and y = -5 gives
        // -8/4 = -2.
        int row = yEdgeStart < 0 ? (yEdgeStart - scaleDenom + 1) / scaleDenom : yEdgeStart / scaleDenom;
        // rowBase and nextRowBase bound the current pixel row in subunits as [rowBase,
        // nextRowBase).
        int rowBase = row * scaleDenom;
        int newY = yEdgeStart;
        int newX = xEdgeStart;
        // Holds the sum for cell (lastRow, currCol) until makePixel asks for it to be stored.
        int counterDelta = 0;
        int pixelRow = row;
        boolean makePixel = false;
        int deltaIndex = 0;
        int nextRowBase = rowBase + scaleDenom;
        
        while (true) {
            // Deltas come in strict pairs, x then y; a pair whose x is zero still takes its slot.
            int deltaX = deltaXYs[deltaIndex++];
            int deltaY = deltaXYs[deltaIndex++];
            newX += deltaX;
            int newCol;
            int newWeightedDX;
            if (newX >= 0) {
                newCol = newX / scaleDenom;
                // Only the offset of x inside its column lowers the weight. Example with
                // scaleDenom 4: x = 9 is column 2 with offset 1, so the weight is (4<<16) - 1.
                newWeightedDX = scaledSubpixel - newX % scaleDenom;
                if (newCol != currCol) {
                    makePixel = true;
                }
            }
            else {
                newCol = 0;
                newWeightedDX = scaledSubpixel;
                if (currCol != 0) {
                    makePixel = true;
                }
            }
            int lowerBase;
            int lastRow;
            int numY;
            // Downward run: the first step reaches only the next row boundary, or the run's end if
            // that comes sooner. newY is advanced later, inside the inner loop.
            if (deltaY > 0) {
                numY = nextRowBase - newY;
                if (numY > deltaY) {
                    numY = deltaY;
                }
                lowerBase = rowBase;
                rowBase = nextRowBase;
                lastRow = pixelRow;
                pixelRow = row;
            }
            else {
                // Upward or zero run: the step goes to the current row's top, or a full row up if
                // newY already sits on that boundary. Unlike the downward case, newY is advanced
                // here before the inner loop, and crossing rowBase moves to the row above.
                numY = rowBase - newY;
                if (numY == 0) {
                    numY = -scaleDenom;
                }
                if (numY < deltaY) {
                    numY = deltaY;
                }
                newY += numY;
                if (newY < rowBase) {
                    row--;
                    lowerBase = rowBase - scaleDenom;
                    makePixel = true;
                    lastRow = pixelRow;
                    pixelRow = row;
                }
                else {
                    lowerBase = rowBase;
                    rowBase = nextRowBase;
                    lastRow = pixelRow;
                    pixelRow = row;
                }
            }
            
            // walk the edge one pixel row at a time
            while (true) {
                if (makePixel) {
                    // A finished cell is stored only when it lies inside the box; out-of-range
                    // sums are discarded but still reset.
                    if (lastRow >= 0 && lastRow < this.scaledHeight && currCol < this.scaledWidth) {
                        int[] iArr = this.filler.counters;
                        int i2 = lastRow * this.scaledWidth + currCol;
                        iArr[i2] = counterDelta + iArr[i2];
                    }
                    counterDelta = 0;
                    makePixel = false;
                    currCol = newCol;
                }
                // Downward steps (positive numY) subtract weight times height and upward steps add
                // it, so the stored sums are signed by edge direction.
                counterDelta -= newWeightedDX * numY;
                boolean edgeDone;
                // Downward: if newY stays below rowBase the run ended inside this row. Otherwise
                // the walk continues in the next row, taking at most scaleDenom subunits per step.
                if (deltaY > 0) {
                    newY += numY;
                    if (newY < rowBase) {
                        edgeDone = true;
                        nextRowBase = rowBase;
                        rowBase = lowerBase;
                        row = pixelRow;
                    }
                    else {
                        row = pixelRow + 1;
                        nextRowBase = rowBase + scaleDenom;
                        deltaY -= numY;
                        if (deltaY > 0) {
                            if (deltaY < scaleDenom) {
                                numY = deltaY;
                            }
                            else {
                                numY = scaleDenom;
                            }
                            edgeDone = false;
                            makePixel = true;
                        }
                        else {
                            makePixel = true;
                            edgeDone = true;
                        }
                    }
                }
                else {
                    // Upward: newY already includes the step just counted, so this sets the next
                    // step's length and moves newY again. Dropping below lowerBase moves to the
                    // row above.
                    deltaY -= numY;
                    if (deltaY < 0) {
                        if (deltaY > -scaleDenom) {
                            numY = deltaY;
                        }
                        else {
                            numY = -scaleDenom;
                        }
                        newY += numY;
                        if (newY < lowerBase) {
                            rowBase = lowerBase - scaleDenom;
                            makePixel = true;
                            nextRowBase = lowerBase;
                            edgeDone = false;
                            row = pixelRow - 1;
                        }
                        else {
                            row = pixelRow;
                            nextRowBase = rowBase;
                            rowBase = lowerBase;
                            edgeDone = false;
                        }
                    }
                    else {
                        row = pixelRow;
                        nextRowBase = rowBase;
                        rowBase = lowerBase;
                        edgeDone = true;
                    }
                }
                // The walk ends or changes contour only when a vertical run brings the pen back
                // exactly to the contour's start; otherwise the next pair is read.
                if (edgeDone) {
                    if (newY == yEdgeStart && newX == xEdgeStart) {
                        // All deltas consumed: flush the open cell using pixelRow, because no
                        // further row change will store it, and then stop.
                        if (deltaIndex == numDeltaXYs) {
                            if (counterDelta != 0 && pixelRow >= 0 && pixelRow < this.scaledHeight && currCol < this.scaledWidth) {
                                this.filler.counters[this.scaledWidth * pixelRow + currCol] += counterDelta;
                            }
                            return;
                        }
                        // contour closed: jump to the start of the next one
                        xEdgeStart = newX + deltaXYs[deltaIndex++];
                        yEdgeStart = newY + deltaXYs[deltaIndex++];
                        // Row bounds for the new start use the same floor division as at entry.
                        // makePixel forces the old contour's open cell to be stored before the new
                        // contour adds to the sum.
                        if (yEdgeStart >= 0) {
                            row = yEdgeStart / scaleDenom;
                        }
                        else {
                            row = (yEdgeStart - scaleDenom + 1) / scaleDenom;
                        }
                        rowBase = row * scaleDenom;
                        nextRowBase = rowBase + scaleDenom;
                        makePixel = true;
                        newX = xEdgeStart;
                        newY = yEdgeStart;
                    }
                    break;
                }
                // Slide the row window for the next step of the same run; lastRow keeps the row
                // whose sum is still pending.
                lowerBase = rowBase;
                rowBase = nextRowBase;
                lastRow = pixelRow;
                pixelRow = row;
            }
        }
    }
    
    /**
     * Builds the scaled delta list for an italic shear. Each input vertex x is moved by (baseline
     * - y) * italicSlant / transformScale, with y increasing downward from 0. A sheared vertical
     * edge is then rebuilt as alternating vertical runs and one-unit horizontal steps, so the
     * rasteriser still sees axis-aligned pairs. The output buffer starts at 2500 ints and grows as needed.
     */
    private TransEdge makeItalicMultipliedDeltaXYs(byte[] edges, int eIndex, int eEnd, int width, int height, int xStart, int[] transform, int italicSlant, int scaleNum) {
        // Input pairs are decoded as in makeMultipliedDeltaXYs, but x positions are taken after
        // the shear. collY, lastNextCollY and nextCollY are sheared x values, and dy holds the
        // sheared x change of the horizontal step, not a y change.
        int[] deltaXYA = new int[2500];
        int doneY = 0;
        int deltaCounter = 0;
        // Sheared start at y = 0. transformAndRender computes the same shift from xStarts and
        // overwrites the returned start.
        int collY = xStart + ((this.unscaledBaseline - 0) * italicSlant) / this.transformScale;
        int xEdgeStart = collY * scaleNum;
        int contourStartY = 0;
        int contourStartX = xStart;
        int totalDeltaX = xStart;
        int totalDeltaY = 0;
        
        while (eIndex < eEnd) {
            // Grows the buffer by at least four slots before each group of writes. Each pass
            // writes one x entry here, at most two per inner step, and two for a move.
            deltaXYA = ensureCapacity(deltaXYA, deltaCounter + 4);
            int dx = edges[eIndex++];
            if (dx == 0) {
                // Zero escape: the next two bytes form a signed big-endian 16-bit value. For
                // example, 0x01, 0x2C gives 300, and 0xFF, 0x38 gives -256 + 56 = -200.
                dx = (edges[eIndex++] << 8) | edges[eIndex++] & 0xFF;
            }
            totalDeltaX += dx;
            // Sheared x of the pen after the horizontal step, still at the old y.
            int lastNextCollY = totalDeltaX + ((this.unscaledBaseline - totalDeltaY) * italicSlant) / this.transformScale;
            int dy = lastNextCollY - collY;
            int dy2 = edges[eIndex++];
            if (dy2 == 0) {
                dy2 = (edges[eIndex++] << 8) | edges[eIndex++] & 0xFF;
            }
            totalDeltaY += dy2;
            // Sheared x at the end of the vertical step; it differs from lastNextCollY by the
            // shear built up over dy2.
            int nextCollY = totalDeltaX + ((this.unscaledBaseline - totalDeltaY) * italicSlant) / this.transformScale;
            boolean finishEdge;
            
            // Every pair needs an x entry. When the sheared horizontal change is zero, the code
            // either extends the previous y entry (same direction, no shear change) or emits a
            // one-unit x step so the slanted run can begin.
            if (dy != 0) {
                deltaXYA[deltaCounter++] = dy * scaleNum;
                finishEdge = false;
            }
            else if (deltaXYA[deltaCounter - 1] * (totalDeltaY - doneY) > 0) {
                if (nextCollY == lastNextCollY) {
                    deltaXYA[deltaCounter - 1] += (totalDeltaY - doneY) * scaleNum;
                    finishEdge = true;
                    doneY = totalDeltaY;
                }
                else {
                    if (nextCollY > lastNextCollY) {
                        deltaXYA[deltaCounter++] = 1 * scaleNum;
                        lastNextCollY++;
                    }
                    else {
                        deltaXYA[deltaCounter++] = -1 * scaleNum;
                        lastNextCollY--;
                    }
                    finishEdge = false;
                }
            }
            else {
                if (dx > 0) {
                    deltaXYA[deltaCounter++] = 1 * scaleNum;
                    lastNextCollY++;
                }
                else {
                    deltaXYA[deltaCounter++] = -1 * scaleNum;
                    lastNextCollY--;
                }
                finishEdge = false;
            }
            
            // split the slanted edge into vertical runs and single-pixel horizontal steps
            while (!finishEdge) {
                deltaXYA = ensureCapacity(deltaXYA, deltaCounter + 4);
                // The remaining height is split into |difference|+1 vertical runs with one-unit x
                // steps between them. Example: 10 units left and a sheared difference of 2 give a
                // run of 3, an x step, a run of 3, an x step, and then a run of 4 once the
                // difference reaches 0.
                if (nextCollY != lastNextCollY) {
                    int yDiff = nextCollY - lastNextCollY;
                    if (yDiff < 0) {
                        yDiff = -yDiff;
                    }
                    yDiff++;
                    int yDiffSteps = (totalDeltaY - doneY) / yDiff;
                    if (yDiffSteps != 0) {
                        deltaXYA[deltaCounter++] = yDiffSteps * scaleNum;
                        doneY += yDiffSteps;
                        
                        int direction;
                        if (nextCollY - lastNextCollY > 0) {
                            direction = 1;
                        }
                        else {
                            direction = -1;
                        }
                        deltaXYA[deltaCounter++] = direction * scaleNum;
                        lastNextCollY = direction + lastNextCollY;
                    }
                    else {
                        // Too little height is left for another step. At a contour's start point,
                        // the leftover x difference goes into the previous x entry so the contour
                        // closes exactly. Elsewhere lastNextCollY keeps its value, and the gap is
                        // carried into the next pair's x entry through collY.
                        if (totalDeltaX == contourStartX && totalDeltaY == contourStartY) {
                            deltaXYA[deltaCounter - 1] += (nextCollY - lastNextCollY) * scaleNum;
                        }
                        deltaXYA[deltaCounter++] = (totalDeltaY - doneY) * scaleNum;
                        finishEdge = true;
                        doneY = totalDeltaY;
                    }
                }
                else {
                    deltaXYA[deltaCounter++] = (totalDeltaY - doneY) * scaleNum;
                    finishEdge = true;
                    doneY = totalDeltaY;
                    lastNextCollY = nextCollY;
                }
            }
            
            // Unlike makeMultipliedDeltaXYs, the totals here include the move, so the contour
            // start is tracked explicitly in contourStartX and contourStartY.
            if (totalDeltaX == contourStartX && totalDeltaY == contourStartY && eIndex < eEnd) {
                dx = edges[eIndex++];
                if (dx == EXTENSION) {
                    dx = (edges[eIndex++] << 8) | edges[eIndex++] & 0xFF;
                }
                dy = edges[eIndex++];
                if (dy == EXTENSION) {
                    dy = (edges[eIndex++] << 8) | edges[eIndex++] & 0xFF;
                }
                
                totalDeltaX += dx;
                totalDeltaY += dy;
                int startCollY = ((this.unscaledBaseline - totalDeltaY) * italicSlant) / this.transformScale + totalDeltaX;
                // The move is written in sheared coordinates, relative to where the closed contour
                // left the pen.
                deltaXYA[deltaCounter++] = (startCollY - lastNextCollY) * scaleNum;
                deltaXYA[deltaCounter++] = (totalDeltaY - doneY) * scaleNum;
                lastNextCollY = startCollY;
                contourStartX = totalDeltaX;
                contourStartY = totalDeltaY;
                doneY = totalDeltaY;
            }
            
            // The next pair's x change is measured from the pen's actual sheared x, including any
            // one-unit steps already written.
            collY = lastNextCollY;
        }
        
        // Width and height are the unsheared source size times scaleNum; only the first
        // deltaCounter entries of the buffer are valid.
        return new TransEdge(deltaXYA, deltaCounter, width * scaleNum, height * scaleNum, xEdgeStart, 0);
    }
    
    /**
     * Returns array itself when it has room, otherwise a copy at least twice as long; for example,
     * length 2500 with needed 2504 gives 5000.
     */
    private static int[] ensureCapacity(int[] array, int needed) {
        if (needed <= array.length) {
            return array;
        }
        return Arrays.copyOf(array, Math.max(needed, array.length * 2));
    }
    
    /**
     * Sparse rasteriser for larger glyphs. It runs the same row-by-row walk as makeArrayFromArray
     * but stores each nonzero cell sum in a per-row singly linked list sorted by column.
     * filler.links[row] is the head of a row's list. A node n has next links[n], sum counters[n]
     * and column xLocs[n], and 0 marks the end of a list. Sums for the same column merge into one
     * node.
     */
    private void makeLinksFromArray(TransEdge glyphEdge, int scaleDenom) {
        int[] deltaXYs = glyphEdge.deltaXYArray;
        this.filler.renderHeight = this.scaledHeight;
        this.filler.fill(this.filler.links, 0);
        this.filler.fill(this.filler.counters, 0);
        this.filler.fill(this.filler.xLocs, (short)0);
        int numDeltaXYs = glyphEdge.numberDeltas;
        int scaledSubpixel = scaleDenom << 16;
        int xEdgeStart = glyphEdge.xEdgeStart;
        int yEdgeStart = glyphEdge.yEdgeStart;
        // the first scaledHeight entries are the row heads, new list nodes follow them
        int nextLink = this.scaledHeight;
        int currCol = xEdgeStart < 0 ? 0 : xEdgeStart / scaleDenom;
        int row = yEdgeStart < 0 ? (yEdgeStart - scaleDenom + 1) / scaleDenom : yEdgeStart / scaleDenom;
        int rowBase = row * scaleDenom;
        int newY = yEdgeStart;
        int newX = xEdgeStart;
        int counterDelta = 0;
        int pixelRow = row;
        boolean makePixel = false;
        int deltaIndex = 0;
        int nextRowBase = rowBase + scaleDenom;
        
        while (true) {
            int deltaX = deltaXYs[deltaIndex++];
            int deltaY = deltaXYs[deltaIndex++];
            newX += deltaX;
            int newCol;
            int newWeightedDX;
            if (newX >= 0) {
                newCol = newX / scaleDenom;
                newWeightedDX = scaledSubpixel - newX % scaleDenom;
                if (newCol != currCol) {
                    makePixel = true;
                }
            }
            else {
                newCol = 0;
                newWeightedDX = scaledSubpixel;
                if (currCol != 0) {
                    makePixel = true;
                }
            }
            int lowerBase;
            int lastRow;
            int numY;
            if (deltaY > 0) {
                numY = nextRowBase - newY;
                if (numY > deltaY) {
                    numY = deltaY;
                }
                lowerBase = rowBase;
                rowBase = nextRowBase;
                lastRow = pixelRow;
                pixelRow = row;
            }
            else {
                numY = rowBase - newY;
                if (numY == 0) {
                    numY = -scaleDenom;
                }
                if (numY < deltaY) {
                    numY = deltaY;
                }
                newY += numY;
                // Unlike the array walk, row is not decremented here; every branch of the inner
                // loop recomputes row from pixelRow before it is read.
                if (newY < rowBase) {
                    lowerBase = rowBase - scaleDenom;
                    makePixel = true;
                    lastRow = pixelRow;
                    pixelRow = row - 1;
                }
                else {
                    lowerBase = rowBase;
                    rowBase = nextRowBase;
                    lastRow = pixelRow;
                    pixelRow = row;
                }
            }
            
            while (true) {
                if (makePixel) {
                    // Only nonzero sums create or update nodes, which keeps the lists short.
                    if (counterDelta != 0) {
                        if (lastRow >= 0 && lastRow < this.scaledHeight && currCol < this.scaledWidth) {
                            // prevLink starts at the row's head slot, which lives in the same
                            // links array, so inserting before the first node just rewrites
                            // links[lastRow].
                            int prevLink = lastRow;
                            int link = this.filler.links[lastRow];
                            if (link != 0) {
                                // find the node for currCol in the row's list, sorted by x
                                short xLoc;
                                // Advances while nodes lie left of currCol. At the tail, link
                                // becomes 0 while xLoc is still below currCol, which leads to an
                                // append after prevLink.
                                while (true) {
                                    xLoc = this.filler.xLocs[link];
                                    if (xLoc >= currCol) {
                                        break;
                                    }
                                    int next = this.filler.links[link];
                                    if (next == 0) {
                                        prevLink = link;
                                        link = next;
                                        break;
                                    }
                                    prevLink = link;
                                    link = next;
                                }
                                if (xLoc == currCol) {
                                    int[] iArr = this.filler.counters;
                                    iArr[link] = counterDelta + iArr[link];
                                }
                                else {
                                    // growArrays is called when the next free node index reaches
                                    // the end of links.
                                    if (nextLink >= this.filler.links.length) {
                                        this.filler.growArrays();
                                    }
                                    // Splices the new node between prevLink and link; link is 0
                                    // when appending at the tail.
                                    this.filler.links[nextLink] = link;
                                    this.filler.links[prevLink] = nextLink;
                                    this.filler.counters[nextLink] = counterDelta;
                                    this.filler.xLocs[nextLink] = (short)currCol;
                                    nextLink++;
                                }
                            }
                            else {
                                if (nextLink >= this.filler.links.length) {
                                    this.filler.growArrays();
                                }
                                this.filler.links[lastRow] = nextLink;
                                this.filler.counters[nextLink] = counterDelta;
                                this.filler.xLocs[nextLink] = (short)currCol;
                                nextLink++;
                            }
                        }
                        counterDelta = 0;
                    }
                    makePixel = false;
                    currCol = newCol;
                }
                counterDelta -= newWeightedDX * numY;
                boolean edgeDone;
                if (deltaY > 0) {
                    newY += numY;
                    if (newY < rowBase) {
                        nextRowBase = rowBase;
                        rowBase = lowerBase;
                        row = pixelRow;
                        edgeDone = true;
                    }
                    else {
                        row = pixelRow + 1;
                        nextRowBase = rowBase + scaleDenom;
                        deltaY -= numY;
                        if (deltaY > 0) {
                            if (deltaY < scaleDenom) {
                                numY = deltaY;
                            }
                            else {
                                numY = scaleDenom;
                            }
                            edgeDone = false;
                            makePixel = true;
                        }
                        else {
                            makePixel = true;
                            edgeDone = true;
                        }
                    }
                }
                else {
                    deltaY -= numY;
                    if (deltaY < 0) {
                        if (deltaY > -scaleDenom) {
                            numY = deltaY;
                        }
                        else {
                            numY = -scaleDenom;
                        }
                        newY += numY;
                        if (newY < lowerBase) {
                            makePixel = true;
                            row = pixelRow - 1;
                            rowBase = lowerBase - scaleDenom;
                            nextRowBase = lowerBase;
                            edgeDone = false;
                        }
                        else {
                            row = pixelRow;
                            nextRowBase = rowBase;
                            rowBase = lowerBase;
                            edgeDone = false;
                        }
                    }
                    else {
                        row = pixelRow;
                        nextRowBase = rowBase;
                        rowBase = lowerBase;
                        edgeDone = true;
                    }
                }
                if (edgeDone) {
                    if (newY == yEdgeStart && newX == xEdgeStart) {
                        if (deltaIndex == numDeltaXYs) {
                            // The final flush repeats the in-walk insertion. The method returns
                            // right after, so nextLink is not advanced for this last node.
                            if (counterDelta != 0 && pixelRow >= 0 && pixelRow < this.scaledHeight && currCol < this.scaledWidth) {
                                int prevLink = pixelRow;
                                int link = this.filler.links[pixelRow];
                                if (link != 0) {
                                    short xLoc;
                                    while (true) {
                                        xLoc = this.filler.xLocs[link];
                                        if (xLoc >= currCol) {
                                            break;
                                        }
                                        int next = this.filler.links[link];
                                        if (next == 0) {
                                            prevLink = link;
                                            link = next;
                                            break;
                                        }
                                        prevLink = link;
                                        link = next;
                                    }
                                    if (xLoc == currCol) {
                                        this.filler.counters[link] += counterDelta;
                                        return;
                                    }
                                    if (nextLink >= this.filler.links.length) {
                                        this.filler.growArrays();
                                    }
                                    this.filler.links[nextLink] = link;
                                    this.filler.links[prevLink] = nextLink;
                                    this.filler.counters[nextLink] = counterDelta;
                                    this.filler.xLocs[nextLink] = (short)currCol;
                                    return;
                                }
                                if (nextLink >= this.filler.links.length) {
                                    this.filler.growArrays();
                                }
                                this.filler.links[pixelRow] = nextLink;
                                this.filler.counters[nextLink] = counterDelta;
                                this.filler.xLocs[nextLink] = (short)currCol;
                            }
                            return;
                        }
                        // contour closed: jump to the start of the next one
                        xEdgeStart = newX + deltaXYs[deltaIndex++];
                        yEdgeStart = newY + deltaXYs[deltaIndex++];
                        if (yEdgeStart >= 0) {
                            row = yEdgeStart / scaleDenom;
                        }
                        else {
                            row = (yEdgeStart - scaleDenom + 1) / scaleDenom;
                        }
                        rowBase = row * scaleDenom;
                        nextRowBase = rowBase + scaleDenom;
                        makePixel = true;
                        newX = xEdgeStart;
                        newY = yEdgeStart;
                    }
                    break;
                }
                lowerBase = rowBase;
                rowBase = nextRowBase;
                lastRow = pixelRow;
                pixelRow = row;
            }
        }
    }
    
    /**
     * Decodes one glyph's byte stream into ints multiplied by scaleNum, keeping the x, y pair
     * order. Each output int consumes at least one input byte, so eEnd - eIndex slots always
     * suffice.
     */
    private TransEdge makeMultipliedDeltaXYs(byte[] edges, int eIndex, int eEnd, int width, int height, int xStart, int scaleNum) {
        int[] deltaXYA = new int[eEnd - eIndex];
        int deltaCounter = 0;
        int totalDeltaY = 0;
        int totalDeltaX = xStart;
        
        while (eIndex < eEnd) {
            int dx = edges[eIndex++];
            // Zero escape for edge deltas: the next two bytes form a signed big-endian 16-bit
            // value, so 0x01, 0x2C gives 300.
            if (dx == 0) {
                dx = (edges[eIndex++] << 8) | edges[eIndex++] & 0xFF;
            }
            deltaXYA[deltaCounter++] = dx * scaleNum;
            int dy = edges[eIndex++];
            if (dy == 0) {
                dy = (edges[eIndex++] << 8) | edges[eIndex++] & 0xFF;
            }
            deltaXYA[deltaCounter++] = dy * scaleNum;
            // Moves are not added to the totals, so the totals come back to (xStart, 0) whenever
            // the current contour's own deltas sum to zero, that is at the close of every contour,
            // not just the first.
            totalDeltaX += dx;
            totalDeltaY += dy;
            
            // a closed contour is followed by the move to the next contour's start
            if (totalDeltaX == xStart && totalDeltaY == 0 && eIndex < eEnd) {
                dx = edges[eIndex++];
                // Move deltas use EXTENSION (-128) as their escape, so a zero here is a literal
                // zero offset.
                if (dx == EXTENSION) {
                    dx = (edges[eIndex++] << 8) | edges[eIndex++] & 0xFF;
                }
                deltaXYA[deltaCounter++] = dx * scaleNum;
                dy = edges[eIndex++];
                if (dy == EXTENSION) {
                    dy = (edges[eIndex++] << 8) | edges[eIndex++] & 0xFF;
                }
                deltaXYA[deltaCounter++] = dy * scaleNum;
            }
        }
        
        // transformAndRender replaces both start values after this returns.
        return new TransEdge(deltaXYA, deltaCounter, width * scaleNum, height * scaleNum, xStart * scaleNum, 0);
    }
    
    /**
     * Maps each point (x, y) to (height - y, x): an x delta becomes a y delta, and a y delta
     * becomes a negated x delta. To keep the x-then-y order, the output starts at the vertex after
     * each contour's first x step, and that first x delta is written last as the closing y delta.
     * The output is as long as the input, and width and height are swapped.
     */
    private TransEdge rotate90DeltaXYs(TransEdge glyphEdge) {
        int d;
        int newXEdgeStart;
        int newYEdgeStart;
        int[] deltaXYs = glyphEdge.deltaXYArray;
        int numDeltas = glyphEdge.numberDeltas;
        int sx = glyphEdge.xEdgeStart;
        int sy = glyphEdge.yEdgeStart;
        int[] ds2 = new int[numDeltas];
        
        int lastXStart = glyphEdge.height - sy;
        // The rotated start is the point after the deferred first horizontal step: the old x
        // there, sx + dx0, becomes the new y.
        int lastYStart = sx + deltaXYs[0];
        TransEdge rotated = new TransEdge(ds2, numDeltas, glyphEdge.height, glyphEdge.width, lastXStart, lastYStart);
        int j = 0;
        int firstDX = deltaXYs[0];
        int x = sx + firstDX;
        int y = sy;
        int i = 1;
        
        while (i < numDeltas) {
            d = deltaXYs[i++];
            y += d;
            ds2[j++] = -d;
            
            // x already includes the deferred first delta, so the pen is back at (sx, sy) exactly
            // when the contour's remaining deltas are used up.
            if (x == sx && y == sy) {
                // the deferred first x delta closes the contour
                ds2[j++] = firstDX;
                if (i < numDeltas) {
                    // The move pair gives the next contour's start. It is rotated and written as
                    // the difference from the previous rotated start, and the new contour's first
                    // x delta is deferred in the same way.
                    sx = x + deltaXYs[i++];
                    sy = y + deltaXYs[i++];
                    newXEdgeStart = glyphEdge.height - sy;
                    newYEdgeStart = sx + deltaXYs[i];
                    ds2[j++] = newXEdgeStart - lastXStart;
                    ds2[j++] = newYEdgeStart - lastYStart;
                    firstDX = deltaXYs[i++];
                    lastXStart = newXEdgeStart;
                    x = sx + firstDX;
                    lastYStart = newYEdgeStart;
                    y = sy;
                }
                continue;
            }
            d = deltaXYs[i++];
            ds2[j++] = d;
            x += d;
        }
        
        return rotated;
    }
    
    /**
     * Uses the same pairing scheme as rotate90DeltaXYs but maps (x, y) to (y, width - x): y deltas
     * keep their sign as x deltas, and x deltas are negated as y deltas. Example: width 10, start
     * (2, 3) and first x delta 4 give the rotated start (3, 10 - 6) = (3, 4).
     */
    private TransEdge rotate270DeltaXYs(TransEdge glyphEdge) {
        int d;
        int newXEdgeStart;
        int newYEdgeStart;
        int[] deltaXYs = glyphEdge.deltaXYArray;
        int numDeltas = glyphEdge.numberDeltas;
        int sx = glyphEdge.xEdgeStart;
        int sy = glyphEdge.yEdgeStart;
        int[] ds2 = new int[numDeltas];
        int lastYStart = glyphEdge.width - (deltaXYs[0] + sx);
        TransEdge rotated = new TransEdge(ds2, numDeltas, glyphEdge.height, glyphEdge.width, sy, lastYStart);
        int j = 0;
        int firstDX = deltaXYs[0];
        int x = sx + firstDX;
        int y = sy;
        int lastXStart = sy;
        int i = 1;
        
        while (i < numDeltas) {
            d = deltaXYs[i++];
            y += d;
            ds2[j++] = d;
            
            if (x == sx && y == sy) {
                // the deferred first x delta closes the contour
                ds2[j++] = -firstDX;
                if (i < numDeltas) {
                    sx = x + deltaXYs[i++];
                    sy = y + deltaXYs[i++];
                    newXEdgeStart = sy;
                    newYEdgeStart = glyphEdge.width - (deltaXYs[i] + sx);
                    ds2[j++] = newXEdgeStart - lastXStart;
                    ds2[j++] = newYEdgeStart - lastYStart;
                    firstDX = deltaXYs[i++];
                    lastXStart = newXEdgeStart;
                    y = sy;
                    x = sx + firstDX;
                    lastYStart = newYEdgeStart;
                }
                continue;
            }
            d = deltaXYs[i++];
            ds2[j++] = -d;
            x += d;
        }
        
        return rotated;
    }
    
    /**
     * Maps (x, y) to (width - x, height - y). Every delta is negated, and no reordering is needed
     * because horizontal steps stay horizontal; the size is unchanged.
     */
    private TransEdge rotate180DeltaXYs(TransEdge glyphEdge) {
        int d;
        int newXEdgeStart;
        int newYEdgeStart;
        int[] deltaXYs = glyphEdge.deltaXYArray;
        int numDeltas = glyphEdge.numberDeltas;
        int sx = glyphEdge.xEdgeStart;
        int sy = glyphEdge.yEdgeStart;
        int[] ds2 = new int[numDeltas];
        
        int lastXStart = glyphEdge.width - sx;
        int lastYStart = glyphEdge.height - sy;
        TransEdge rotated = new TransEdge(ds2, numDeltas, glyphEdge.width, glyphEdge.height, lastXStart, lastYStart);
        int i = 0;
        int j = 0;
        int x = sx;
        int y = sy;
        
        while (i < numDeltas) {
            d = deltaXYs[i++];
            x += d;
            ds2[j++] = -d;
            d = deltaXYs[i++];
            y += d;
            ds2[j++] = -d;
            
            // At a contour close, the move pair is written as the difference between the rotated
            // contour starts, and sx, sy move to the new contour for the next close test.
            if (x == sx && y == sy && i < numDeltas) {
                x += deltaXYs[i++];
                y += deltaXYs[i++];
                newXEdgeStart = glyphEdge.width - x;
                newYEdgeStart = glyphEdge.height - y;
                ds2[j++] = newXEdgeStart - lastXStart;
                ds2[j++] = newYEdgeStart - lastYStart;
                lastYStart = newYEdgeStart;
                lastXStart = newXEdgeStart;
                sy = y;
                sx = x;
            }
        }
        
        return rotated;
    }
    
    /**
     * Takes this glyph's byte range and start x from the edge set and builds the scaled delta
     * list. The list is sheared when italicSlant is positive and rotated when transform matches
     * one of three sign patterns. The pen start is then set from the two native arguments, and the
     * result goes to the dense or linked rasteriser according to filler.renderedToArray. render
     * must run first, since it sets the scaled metrics and that flag.
     */
    private void transformAndRender(int nativeLeftSideBearing, int nativeAdvance, int[] transform, int italicSlant) {
        int start = this.edgeSet.indexes[this.index];
        // indexes[index + 1] ends this glyph's bytes, so indexes needs one entry more than the
        // highest glyph index used.
        int eEnd = this.edgeSet.indexes[this.index + 1];
        int sx = this.edgeSet.xStarts[this.index];
        
        TransEdge glyphEdge;
        int sy = 0;
        int offset;
        if (transform == null && italicSlant == 0) {
            glyphEdge = makeMultipliedDeltaXYs(this.edgeSet.deltaXYs, start, eEnd, this.unscaledWidth, this.unscaledHeight, sx, this.scaleNum);
            // The y start is shifted by the baseline adjustment so that scaled rows line up with
            // pixel boundaries.
            offset = getBaselineAdjustment(this.unscaledBaseline);
            glyphEdge.xEdgeStart = (sx - nativeLeftSideBearing) * this.scaleNum;
            glyphEdge.yEdgeStart = offset + -nativeAdvance * this.scaleNum;
        }
        else {
            if (italicSlant > 0) {
                glyphEdge = makeItalicMultipliedDeltaXYs(this.edgeSet.deltaXYs, start, eEnd, this.unscaledWidth, this.unscaledHeight, sx, transform, italicSlant, this.scaleNum);
            }
            else {
                glyphEdge = makeMultipliedDeltaXYs(this.edgeSet.deltaXYs, start, eEnd, this.unscaledWidth, this.unscaledHeight, sx, this.scaleNum);
            }
            
            if (transform != null) {
                // Both diagonal entries zero: [1] > 0 with [2] < 0 selects rotate90DeltaXYs, the
                // opposite signs select rotate270DeltaXYs, and any other pattern leaves the
                // outline unrotated.
                if (transform[0] == 0 && transform[3] == 0) {
                    if (transform[1] > 0 && transform[2] < 0) {
                        // Example for the 90 degree case: width 10, height 12, baseline 9 and
                        // xOffset 1 become width 12, height 10, baseline 1 and xOffset 9 - 12 =
                        // -3.
                        offset = this.scaledWidth;
                        this.scaledWidth = this.scaledHeight;
                        this.scaledHeight = offset;
                        offset = this.scaledBaseline;
                        this.scaledBaseline = this.scaledXOffset;
                        this.scaledXOffset = offset - this.scaledWidth;
                        glyphEdge = rotate90DeltaXYs(glyphEdge);
                        // Every rotated start is built from values multiplied by scaleNum, so
                        // dividing by scaleNum is exact here.
                        sx = glyphEdge.xEdgeStart / this.scaleNum;
                        sy = glyphEdge.yEdgeStart / this.scaleNum;
                    }
                    else {
                        if (transform[1] < 0 && transform[2] > 0) {
                            offset = this.scaledWidth;
                            this.scaledWidth = this.scaledHeight;
                            this.scaledHeight = offset;
                            offset = this.scaledBaseline;
                            // 270 degree case: the new baseline is the new height (the old width),
                            // and xOffset becomes the negated old baseline.
                            this.scaledBaseline = this.scaledHeight;
                            this.scaledXOffset = -offset;
                            glyphEdge = rotate270DeltaXYs(glyphEdge);
                            sx = glyphEdge.xEdgeStart / this.scaleNum;
                            sy = glyphEdge.yEdgeStart / this.scaleNum;
                        }
                        else {
                            sy = 0;
                        }
                    }
                }
                else {
                    // Both diagonal entries negative: a half turn. The baseline is measured from
                    // the opposite edge, and xOffset is mirrored across the glyph width.
                    if (transform[0] < 0 && transform[3] < 0) {
                        this.scaledBaseline = this.scaledHeight - this.scaledBaseline;
                        this.scaledXOffset = -(this.scaledXOffset + this.scaledWidth);
                        glyphEdge = rotate180DeltaXYs(glyphEdge);
                        sx = glyphEdge.xEdgeStart / this.scaleNum;
                        sy = glyphEdge.yEdgeStart / this.scaleNum;
                    }
                    else {
                        sy = 0;
                    }
                }
            }
            else {
                sy = 0;
            }
            
            int yOff = getBaselineAdjustment(this.unscaledBaseline);
            // The added baseline * italicSlant / transformScale is the shear that
            // makeItalicMultipliedDeltaXYs applies at y = 0, so the pen starts where the sheared
            // outline begins.
            glyphEdge.xEdgeStart = (sx - nativeLeftSideBearing + (this.unscaledBaseline * italicSlant) / this.transformScale) * this.scaleNum;
            offset = sy - nativeAdvance;
            glyphEdge.yEdgeStart = offset * this.scaleNum + yOff;
        }
        
        // The mode was chosen in render from the scaled size.
        if (this.filler.renderedToArray) {
            makeArrayFromArray(glyphEdge, this.scaleDenom);
        }
        else {
            makeLinksFromArray(glyphEdge, this.scaleDenom);
        }
    }
    
    /**
     * Computes pixel metrics from the unscaled ones with ceiling division, picks dense or linked
     * output by size, then rasterises through transformAndRender. The two arguments are passed on
     * as nativeLeftSideBearing and nativeAdvance. transform must hold at least four entries.
     */
    public void render(int imageOffsetX, int imageOffsetY) {
        int adjust = getBaselineAdjustment(this.unscaledBaseline);
        // Ceiling division with a minimum of 1. Example: width 10, scaleNum 3, scaleDenom 4 gives
        // (30 + 3) / 4 = 8 pixels for 7.5.
        this.scaledWidth = ((this.unscaledWidth * this.scaleNum) + this.scaleDenom - 1) / this.scaleDenom;
        this.scaledWidth = Math.max(this.scaledWidth, 1);
        // Height also includes the baseline adjustment. With height 12, baseline 5 and adjustment
        // 1, height is (36 + 1 + 3) / 4 = 10, and the baseline (15 + 1) / 4 = 4 divides exactly.
        // The minimum of 1 keeps link node indices above 0.
        this.scaledHeight = ((this.unscaledHeight * this.scaleNum) + adjust + this.scaleDenom - 1) / this.scaleDenom;
        this.scaledHeight = Math.max(this.scaledHeight, 1);
        this.scaledBaseline = ((this.unscaledBaseline * this.scaleNum) + adjust) / this.scaleDenom;
        this.scaledXOffset = (this.unscaledXOffset * this.scaleNum) / this.scaleDenom;
        
        // Both dimensions under 20 select the dense array; the literal equals WH_RENDERTOARRAY.
        if (this.scaledWidth < 20 && this.scaledHeight < 20) {
            this.filler.renderedToArray = true;
        }
        else {
            this.filler.renderedToArray = false;
        }
        
        // Fast path: a positive uniform scale with zero off-diagonal entries and no slant.
        // transform is passed as null so that no rotation or shear code runs.
        if (this.transform[0] == this.transform[3] && this.transform[0] > 0 && this.transform[1] == 0 && this.transform[2] == 0 && this.italicSlant == 0) {
            transformAndRender(imageOffsetX, imageOffsetY, null, 0);
        }
        else {
            // Widens the box for the shear. xSlant counts the scaled rows above the baseline plus
            // one and xSlant2 the rows below, and the shift over those rows is rounded up.
            // Example: 8 rows above and 3 below with italicSlant 64 and transformScale 256 add
            // (12*64 + 255) / 256 = 3 pixels.
            int xSlant = ((this.unscaledBaseline * this.scaleNum) + this.scaleDenom - 1) / this.scaleDenom;
            xSlant = Math.max(xSlant, 1) + 1;
            int xSlant2 = (((this.unscaledHeight - this.unscaledBaseline) * this.scaleNum) + this.scaleDenom - 1) / this.scaleDenom;
            xSlant2 = Math.max(xSlant2, 0);
            this.scaledWidth += ((xSlant + xSlant2) * this.italicSlant + (this.transformScale - 1)) / this.transformScale;
            
            // Only when part of the glyph lies below the baseline: the left offset moves left by
            // that part's shear, rounded up in unscaled units before scaling.
            if (this.unscaledHeight > this.unscaledBaseline) {
                int xSlant3 = ((this.unscaledHeight - this.unscaledBaseline) * this.italicSlant + (this.transformScale - 1)) / this.transformScale;
                this.scaledXOffset = ((this.unscaledXOffset - xSlant3) * this.scaleNum) / this.scaleDenom;
            }
            transformAndRender(imageOffsetX, imageOffsetY, this.transform, this.italicSlant);
        }
    }
    
    /**
     * A scaled delta list with its used length, box size and pen start, all in subunits. The
     * rotate methods return new instances, while transformAndRender overwrites the start fields in
     * place.
     */
    private static class TransEdge {
        /**
         * Alternating x, y deltas. Only the first numberDeltas entries are valid, because the
         * italic builder leaves spare capacity.
         */
        int[] deltaXYArray;
        int numberDeltas;
        int width;
        int height;
        /**
         * Pen start of the first contour in subunits; later contours are reached through move
         * pairs in the list.
         */
        int xEdgeStart;
        int yEdgeStart;
        
        TransEdge(int[] deltaXYArray, int numberDeltas, int width, int height, int xEdgeStart, int yEdgeStart) {
            this.deltaXYArray = deltaXYArray;
            this.numberDeltas = numberDeltas;
            this.width = width;
            this.height = height;
            this.xEdgeStart = xEdgeStart;
            this.yEdgeStart = yEdgeStart;
        }
    }
}
