/*
 * Holds the outlines of a set of glyph-like blocks as one packed stream of signed byte x/y deltas
 * and rasterizes one block at a time into a Filler. Data is loaded either in one call or in chunks
 * through setInfo. Loading fills indexes, xStarts, Ws and Hs per block. In the chunked path,
 * parseEdges also rewrites edge-delta EXTENSION markers to 0, which is the form both render paths
 * read. render then picks a dense counter grid for small targets or per-row sorted linked lists
 * otherwise. Both paths accumulate the same signed per-cell coverage values.
 */
package com.tf.thinkdroid.pdf.java.rgl;

public class EdgeSet extends WHSet {
  /**
   * A delta byte equal to this value means the real delta follows as a two-byte big-endian signed
   * value; inside contours parseEdges turns this marker into 0.
   */
  public static final int EXTENSION = -128;
  /**
   * render uses the dense array only when both target width and height are below this; for example
   * 19x19 goes to the array, but 19x20 goes to the linked lists.
   */
  private static final int WH_RENDERTOARRAY = 20;

  //-----------------------------
  // data

  public short[] blockIDs;

  // For ops
  public byte[] deltaXYs;
  /**
   * Byte offset into deltaXYs where each block starts; entry i+1 is where block i ends, and the
   * render loops stop when pos reaches it.
   */
  public int[] indexes;
  /**
   * Negated minimum x of each block's outline, so adding it to outline x values makes the leftmost
   * point 0.
   */
  public short[] xStarts;

  // For rendering
  public short[] firstObject;
  public short[] numberObjects;
  public short[] palIndexes;
  public int curEdgeIndex;
  public int curEdgeByteOffset;

  //-----------------------------------------------------
  // Member methods

  //-------------------------------------------------
  //  Construction

  public EdgeSet() {
    construct();
  }

  public EdgeSet(int res) {
    super(res);

    construct();
  }

  private void construct() {
    curEdgeIndex = 0;
    curEdgeByteOffset = 0;
  }

  /**
   * Returns how far baseline must move up to the next multiple of divisor. For example, baseline 7
   * with divisor 3 gives 2, since 7+2=9; baseline -7 gives 1, since -7+1=-6; an exact multiple
   * gives 0.
   */
  private int getBaselineAdjustment(int baseline, int unit, int divisor) {
    int remainder = (baseline * unit) % divisor;
    return remainder > 0 ? divisor - remainder : -remainder;
  }

  /**
   * When scale divides baseResolution, this is baseResolution/scale, or 2 if they are equal.
   * Otherwise it is rounded up so that it matches getScaleNum. For example, baseResolution 720 and
   * scale 360 give 2. With 720 and 300, getScaleNum gives 75, and this gives (75*720+299)/300 =
   * 180.
   */
  public static final int getScaleDenom(int baseResolution, int scale) {
    return baseResolution % scale == 0 ? scale == baseResolution ? 2 : baseResolution / scale : (scale * 180 / baseResolution * baseResolution + (scale - 1)) / scale;
  }

  /**
   * Paired with getScaleDenom: 720 and 360 give 1, equal values give 2, and 720 and 300 give
   * 300*180/720 = 75.
   */
  public static final int getScaleNum(int baseResolution, int scale) {
    return baseResolution % scale == 0 ? scale == baseResolution ? 2 : 1 : scale * 180 / baseResolution;
  }

  @Override
  public void init() {
    // Dropping the arrays and zeroing curEdgeByteOffset makes the next chunked setInfo call
    // allocate fresh buffers; without this the offset stays at the previous buffer's length.
    xStarts = null;
    indexes = null;
    deltaXYs = null;
    curEdgeByteOffset = 0;
  }

  /**
   * Walks every block in deltaXYs after the chunked setInfo has collected all bytes, so indexes,
   * xStarts, Ws and Hs must already be allocated and indexes' final entry set. ptCount[i] is taken
   * as the number of contours in block i. Each contour is traced until its running position
   * returns to its start point.
   */
  public void parseEdges(short[] ptCount) {
    int xDelta, yDelta;
    int pos = 0;

    int numbToDo = ptCount.length;

    int i = 0;

    while (i < numbToDo) {
      int xLoc = 0;
      int yLoc = 0;
      int minXLoc = Integer.MAX_VALUE;
      int maxXLoc = 0;
      int maxYLoc = 0;
      int numbPts = ptCount[i];

      indexes[i] = pos;

      for (int j = 0; j < numbPts; j++) {
        int prevXLoc;
        int prevYLoc;

        // Contours after the first begin with a move delta from the previous contour's end. That
        // end equals that contour's start, so the new start is relative to it. Move deltas keep
        // their EXTENSION marker, and the render paths read them that way.
        if (j > 0) {
          int tempXDelta = deltaXYs[pos++];
          if (tempXDelta == EXTENSION) {
            tempXDelta = deltaXYs[pos++] << 8;
            tempXDelta |= (deltaXYs[pos++] & 0xFF);
          }

          int tempYDelta = deltaXYs[pos++];
          if (tempYDelta == EXTENSION) {
            tempYDelta = deltaXYs[pos++] << 8;
            tempYDelta |= (deltaXYs[pos++] & 0xFF);
          }

          prevYLoc = yLoc + tempYDelta;
          prevXLoc = xLoc + tempXDelta;
        } else {
          prevXLoc = xLoc;
          prevYLoc = yLoc;
        }

        // The contour starts (and has to end) at this point.
        xLoc = prevXLoc;
        yLoc = prevYLoc;

        // Each contour has at least one edge delta, because the do-while reads before testing for
        // closure.
        do {
          xDelta = deltaXYs[pos++];
          if (xDelta == EXTENSION) {
            // Rendering expects a 0 marker in front of the two-byte delta.
            deltaXYs[pos - 1] = 0;
            xDelta = deltaXYs[pos++] << 8;
            xDelta |= (deltaXYs[pos++] & 0xFF);
          }
          yDelta = deltaXYs[pos++];
          if (yDelta == EXTENSION) {
            deltaXYs[pos - 1] = 0;
            yDelta = deltaXYs[pos++] << 8;
            yDelta |= (deltaXYs[pos++] & 0xFF);
          }

          xLoc += xDelta;
          yLoc += yDelta;

          if (xLoc < minXLoc) {
            minXLoc = xLoc;
          }
          if (xLoc > maxXLoc) {
            maxXLoc = xLoc;
          }
          if (yLoc > maxYLoc) {
            maxYLoc = yLoc;
          }

        } while (!(xLoc == prevXLoc && yLoc == prevYLoc));
      }

      // maxXLoc and maxYLoc start at 0, so the block's box always reaches the origin; a block
      // whose x spans -3..5 gets width 8 and xStart 3.
      int w = maxXLoc - minXLoc;
      xStarts[i] = (short) -minXLoc;

      Ws[i] = (short) w;

      Hs[i] = (short) (maxYLoc);

      i++;
    }
  }

  /**
   * Records in the filler which layout was used, so the reader of the filler knows whether
   * counters is a dense grid or linked-list node storage; links and baseAddress are not used here.
   */
  public void render(int blockIndex, int xOrigin, int yOrigin, int expectedHeight, int dstBottom, int dstWidth, int dstHeight, int dpi, int[] links, int baseAddress, Filler filler) {
    if ((dstWidth < WH_RENDERTOARRAY && dstHeight < WH_RENDERTOARRAY)) {
      filler.renderedToArray = true;
      renderToArray(blockIndex, xOrigin, yOrigin, dstBottom, dstWidth, dstHeight, dpi, filler);
    } else {
      filler.renderedToArray = false;
      renderToLinks(blockIndex, xOrigin, yOrigin, dstBottom, dstWidth, dstHeight, dpi, filler);
    }
  }

  /**
   * Accumulates signed coverage into filler.counters as a dense dstWidth by dstHeight grid in
   * row-major order. Outline units are mapped to pixels by dividing by scaleDenom. Each edge is
   * split at pixel-row boundaries. Its vertical extent in each row times a horizontal weight is
   * summed into the current cell, and the sum is added to the grid whenever the cell changes.
   */
  public void renderToArray(int theObject, int xOrigin, int yOrigin, int dstBottom, int dstWidth, int dstHeight, int dpi, Filler filler) {
    // Fill the array with zeros.
    filler.fill(filler.counters, 0, 0, dstWidth * dstHeight);

    int scaleDenom = getScaleDenom(resolution, dpi);

    int pos = indexes[theObject];
    int lastPos = indexes[theObject + 1];

    // Get some array for the filling.
    byte[] theDeltas = deltaXYs;

    // For example, scaleDenom 4 gives 262144; a point at x 6 falls in column 1 with xCounter
    // 262144 - 2 = 262142.
    int fullCounter = scaleDenom << 16;

    int xDelta, yDelta;

    int startX = xStarts[theObject] - xOrigin;
    int startY = -yOrigin + getBaselineAdjustment(dstBottom, 1, scaleDenom);

    // Get us to the first point in the piece.
    int xPlace = startX >= 0 ? startX / scaleDenom : 0;
    int yPlace;
    if (startY >= 0) {
      yPlace = startY / scaleDenom;
    } else {
      // Floor division for negative y: startY -5 with scaleDenom 4 gives (-5-3)/4 = -2, matching
      // the row that starts at -8.
      yPlace = (startY - scaleDenom + 1) / scaleDenom;
    }

    // Set up for first bounding box min and max.
    int minY = yPlace * scaleDenom;
    int maxY = minY + scaleDenom;

    int curY = startY;
    int curX = startX;
    int lastCounter = 0;
    int pieceYNum = yPlace;
    int prevY;
    boolean doit = false;

    while (true) {
      xDelta = theDeltas[pos++];
      // Edge deltas use 0 instead of EXTENSION as the two-byte marker, which is the form
      // parseEdges leaves behind.
      if (xDelta == 0) {
        xDelta = theDeltas[pos++] << 8;
        xDelta |= (theDeltas[pos++] & 0xFF);
      }
      yDelta = theDeltas[pos++];
      if (yDelta == 0) {
        yDelta = theDeltas[pos++] << 8;
        yDelta |= (theDeltas[pos++] & 0xFF);
      }

      curX += xDelta;
      int mX;
      int xCounter;
      // Points left of the target are clamped into column 0 with the full weight; a column change
      // sets doit so the old cell's sum is added before new coverage starts.
      if (curX >= 0) {
        mX = curX / scaleDenom;
        xCounter = fullCounter - curX % scaleDenom;
        if (mX != xPlace) {
          doit = true;
        }
      } else {
        mX = 0;
        if (xPlace != 0) {
          doit = true;
        }
        xCounter = fullCounter;
      }

      // Handle the changes to the y value.
      int k;
      // Downward edge: k is the part that fits in the current row, for example curY 5, maxY 8 and
      // yDelta 10 give k 3, and the remaining 7 is taken in the loop below.
      if (yDelta > 0) {
        k = maxY - curY;
        if (k > yDelta) {
          k = yDelta;
        }
      } else {
        // Upward or horizontal edge: k is the distance up to the row top, or a whole row if
        // already on it, but never past yDelta. A horizontal edge (yDelta 0) ends up with k 0 and
        // adds no coverage.
        k = minY - curY;
        if (k == 0) {
          k = -scaleDenom;
        }
        if (k < yDelta) {
          k = yDelta;
        }
        curY += k;
        if (curY < minY) {
          yPlace--;
          doit = true;
          maxY = minY;
          minY -= scaleDenom;
        }
      }
      // prevY keeps the row of the cell whose sum is still pending, because yPlace may already
      // have moved to a new row.
      prevY = pieceYNum;
      pieceYNum = yPlace;

      while (true) {
        // Adds the pending sum into the previous cell when it lies inside the target; cells off
        // the grid are dropped, but the sum is still reset.
        if (doit) {
          if (prevY >= 0 && prevY < dstHeight && xPlace < dstWidth) {
            filler.counters[xPlace + prevY * dstWidth] += lastCounter;
          }
          lastCounter = 0;
          doit = false;
          xPlace = mX;
        }

        // Downward pieces make the sum negative and upward pieces make it positive, so opposite
        // edges of a filled shape cancel outside it.
        lastCounter -= xCounter * k;

        // The inner loop keeps cutting a downward edge into at most one row per pass, moving minY
        // and maxY along, until the edge ends inside a row.
        if (yDelta > 0) {
          curY += k;
          if (curY < maxY) {
            yPlace = pieceYNum;
            break;
          }

          // Crossed into the next row.
          yPlace = pieceYNum + 1;
          doit = true;
          k = yDelta - k;
          minY = maxY;
          maxY += scaleDenom;
          if (k > 0) {
            yDelta = k;
            if (k >= scaleDenom) {
              k = scaleDenom;
            }
            prevY = pieceYNum;
            pieceYNum = yPlace;
            continue;
          }
          break;
        }

        // For upward edges, the remaining yDelta is consumed one row at a time in the same way,
        // stepping pieceYNum up each time curY crosses minY.
        yDelta -= k;
        if (yDelta < 0) {
          k = yDelta > -scaleDenom ? yDelta : -scaleDenom;
          curY += k;
          prevY = pieceYNum;
          if (curY < minY) {
            doit = true;
            maxY = minY;
            minY -= scaleDenom;
            pieceYNum--;
          }
          continue;
        }

        // Returning to the contour start closes it. At the block's end byte the last pending sum
        // is added and the method returns. Otherwise the next contour's move delta is read.
        if (curY == startY && curX == startX) {
          if (pos == lastPos) {
            // We have to do the last one!
            if (lastCounter != 0 && pieceYNum >= 0 && pieceYNum < dstHeight && xPlace < dstWidth) {
              filler.counters[pieceYNum * dstWidth + xPlace] += lastCounter;
            }
            return;
          }

          // Move to the start of the next contour.
          xDelta = theDeltas[pos++];
          // Move deltas are stored with the EXTENSION marker, unlike edge deltas, since parseEdges
          // leaves them unchanged.
          if (xDelta == EXTENSION) {
            xDelta = theDeltas[pos++] << 8;
            xDelta |= (theDeltas[pos++] & 0xFF);
          }

          yDelta = theDeltas[pos++];
          if (yDelta == EXTENSION) {
            yDelta = theDeltas[pos++] << 8;
            yDelta |= (theDeltas[pos++] & 0xFF);
          }

          startX = curX + xDelta;
          startY = curY + yDelta;

          if (startY >= 0) {
            yPlace = startY / scaleDenom;
          } else {
            yPlace = (startY - scaleDenom + 1) / scaleDenom;
          }

          // Set up for first bounding box min and max.
          minY = yPlace * scaleDenom;
          maxY = minY + scaleDenom;
          doit = true;
          curX = startX;
          curY = startY;
          break;
        }

        yPlace = pieceYNum;
        break;
      }
    }
  }

  /**
   * Same rasterization as renderToArray, but sparse. links[0..dstHeight) hold each row's first
   * node index, with 0 meaning empty. Nodes from dstHeight upward store the next index in links,
   * the column in xLocs and the sum in counters. Each row's list is kept in ascending column
   * order, and freeSlot is the next unused node.
   */
  public void renderToLinks(int theObject, int xOrigin, int yOrigin, int dstBottom, int dstWidth, int dstHeight, int dpi, Filler filler) {
    // Stored so the reader of the filler knows how many row heads to walk.
    filler.renderHeight = dstHeight;

    // Get rid of all the memory which was here before.
    filler.fill(filler.links, 0);
    filler.fill(filler.counters, 0);
    filler.fill(filler.xLocs, (short) 0);

    int scaleDenom = getScaleDenom(resolution, dpi);

    int pos = indexes[theObject];
    int lastPos = indexes[theObject + 1];

    // Get some array for the filling.
    byte[] theDeltas = deltaXYs;

    int fullCounter = scaleDenom << 16;

    int xDelta, yDelta;

    int startX = xStarts[theObject] - xOrigin;
    int startY = -yOrigin + getBaselineAdjustment(dstBottom, 1, scaleDenom);

    int lastCounter = 0;

    // Get us to the first point in the piece.
    int xPlace = startX >= 0 ? startX / scaleDenom : 0;
    int yPlace;
    if (startY >= 0) {
      yPlace = startY / scaleDenom;
    } else {
      yPlace = (startY - scaleDenom + 1) / scaleDenom;
    }

    // Set up for first bounding box min and max.
    int minY = yPlace * scaleDenom;
    int maxY = minY + scaleDenom;

    int curX = startX;
    int curY = startY;
    int pieceYNum = yPlace;
    int prevY;
    boolean doit = false;

    // The first dstHeight slots of links are the row heads.
    int freeSlot = dstHeight;
    int links_pos;
    int links_last;

    while (true) {
      xDelta = theDeltas[pos++];
      if (xDelta == 0) {
        xDelta = theDeltas[pos++] << 8;
        xDelta |= (theDeltas[pos++] & 0xFF);
      }
      yDelta = theDeltas[pos++];
      if (yDelta == 0) {
        yDelta = theDeltas[pos++] << 8;
        yDelta |= (theDeltas[pos++] & 0xFF);
      }

      curX += xDelta;
      int mX;
      int xCounter;
      if (curX >= 0) {
        mX = curX / scaleDenom;
        xCounter = fullCounter - curX % scaleDenom;
        if (mX != xPlace) {
          doit = true;
        }
      } else {
        mX = 0;
        if (xPlace != 0) {
          doit = true;
        }
        xCounter = fullCounter;
      }

      // Handle the changes to the y value.
      int k;
      if (yDelta > 0) { // Are we pointing down.
        k = maxY - curY;
        if (k > yDelta) {
          k = yDelta;
        }
      } else { // Are we pointing up or horizontal.
        k = minY - curY;
        if (k == 0) {
          k = -scaleDenom;
        }
        if (k < yDelta) {
          k = yDelta;
        }
        curY += k;
        if (curY < minY) {
          yPlace--;
          doit = true;
          maxY = minY;
          minY -= scaleDenom;
        }
      }
      prevY = pieceYNum;
      pieceYNum = yPlace;

      while (true) {
        // Do we want to put it?
        if (doit) {
          // Only nonzero sums make nodes, so cells whose coverage cancelled create no list
          // entries.
          if (lastCounter != 0) {
            if (prevY >= 0 && prevY < dstHeight && xPlace < dstWidth) {
              links_pos = filler.links[prevY];
              if (links_pos != 0) {
                // Walk the row's list, which is kept sorted by x.
                links_last = prevY;
                short x;
                // Stops at the first node whose column is at least xPlace, with links_last as its
                // predecessor (the row head slot if it is first), or at the tail when next is 0.
                while (true) {
                  x = filler.xLocs[links_pos];
                  if (x >= xPlace) {
                    break;
                  }
                  int next = filler.links[links_pos];
                  links_last = links_pos;
                  links_pos = next;
                  if (next == 0) {
                    break;
                  }
                }
                // A matching column adds to that node; otherwise the new node is linked between
                // links_last and links_pos. At the tail links_pos is 0, so the new node ends the
                // list.
                if (x == xPlace) {
                  filler.counters[links_pos] += lastCounter;
                } else {
                  // Every access goes through filler's fields, so arrays replaced by growArrays
                  // are picked up at once.
                  if (freeSlot >= filler.links.length) {
                    filler.growArrays();
                  }

                  filler.links[freeSlot] = links_pos;
                  filler.links[links_last] = freeSlot;
                  filler.counters[freeSlot] = lastCounter;
                  filler.xLocs[freeSlot++] = (short) xPlace;
                }
              } else { // The list isn't even here.
                if (freeSlot >= filler.links.length) {
                  filler.growArrays();
                }

                // Empty row: the new node becomes the whole list, and its next link is left at 0
                // from the fill above or from growth.
                filler.links[prevY] = freeSlot;
                filler.counters[freeSlot] = lastCounter;
                filler.xLocs[freeSlot++] = (short) xPlace;
              }
            }
            lastCounter = 0;
          }

          xPlace = mX;
          doit = false;
        }

        lastCounter -= xCounter * k;

        if (yDelta > 0) {
          curY += k;
          if (curY < maxY) {
            yPlace = pieceYNum;
            break;
          }

          // Crossed into the next row.
          yPlace = pieceYNum + 1;
          doit = true;
          k = yDelta - k;
          minY = maxY;
          maxY += scaleDenom;
          if (k > 0) {
            yDelta = k;
            if (k >= scaleDenom) {
              k = scaleDenom;
            }
            prevY = pieceYNum;
            pieceYNum = yPlace;
            continue;
          }
          break;
        }

        yDelta -= k;
        if (yDelta < 0) {
          k = yDelta > -scaleDenom ? yDelta : -scaleDenom;
          curY += k;
          prevY = pieceYNum;
          if (curY < minY) {
            doit = true;
            maxY = minY;
            minY -= scaleDenom;
            pieceYNum--;
          }
          continue;
        }

        // We do have a horizontal and have to look for the end of the points to go on.
        if (curY == startY && curX == startX) {
          // Final flush uses the same sorted insert as above, but freeSlot need not advance
          // because the method returns.
          if (pos == lastPos) {
            // We have to do the last one!
            if (lastCounter != 0 && pieceYNum >= 0 && pieceYNum < dstHeight && xPlace < dstWidth) {
              links_pos = filler.links[pieceYNum];
              if (links_pos != 0) {
                links_last = pieceYNum;
                short x;
                while (true) {
                  x = filler.xLocs[links_pos];
                  if (x >= xPlace) {
                    break;
                  }
                  int next = filler.links[links_pos];
                  links_last = links_pos;
                  links_pos = next;
                  if (next == 0) {
                    break;
                  }
                }
                if (x == xPlace) {
                  filler.counters[links_pos] += lastCounter;
                  return;
                }

                if (freeSlot >= filler.links.length) {
                  filler.growArrays();
                }

                filler.links[freeSlot] = links_pos;
                filler.links[links_last] = freeSlot;
                filler.counters[freeSlot] = lastCounter;
                filler.xLocs[freeSlot] = (short) xPlace;
                return;
              }

              if (freeSlot >= filler.links.length) {
                filler.growArrays();
              }

              filler.links[pieceYNum] = freeSlot;
              filler.counters[freeSlot] = lastCounter;
              filler.xLocs[freeSlot] = (short) xPlace;
            }
            return;
          }

          // Move to the start of the next contour.
          xDelta = theDeltas[pos++];
          if (xDelta == EXTENSION) {
            xDelta = theDeltas[pos++] << 8;
            xDelta |= (theDeltas[pos++] & 0xFF);
          }

          yDelta = theDeltas[pos++];
          if (yDelta == EXTENSION) {
            yDelta = theDeltas[pos++] << 8;
            yDelta |= (theDeltas[pos++] & 0xFF);
          }

          startX = curX + xDelta;
          startY = curY + yDelta;

          if (startY >= 0) {
            yPlace = startY / scaleDenom;
          } else {
            yPlace = (startY - scaleDenom + 1) / scaleDenom;
          }

          // Set up for first bounding box min and max.
          minY = yPlace * scaleDenom;
          maxY = minY + scaleDenom;
          doit = true;
          curX = startX;
          curY = startY;
          break;
        }

        yPlace = pieceYNum;
        break;
      }
    }
  }

  /**
   * Loads every block at once from an already prepared buffer. bufferedPtCount[i] is used as the
   * byte length of block i, so contours are read until pos reaches that end. Edge deltas are
   * expected with 0 markers and move deltas with EXTENSION. The same per-block box values as
   * parseEdges are filled in.
   */
  public void setInfo(byte[] bufferedDeltas, short[] bufferedPtCount, int numbBlocks) throws java.lang.OutOfMemoryError {
    // Stash off the deltaXYs.
    deltaXYs = bufferedDeltas;

    // Get the indexes.
    indexes = new int[numbBlocks + 1];

    // Get the arrays to fill up.
    xStarts = new short[numbBlocks];
    // Ws and Hs are inherited from WHSet and are replaced here, not reused.
    Ws = new short[numbBlocks];
    Hs = new short[numbBlocks];

    int xDelta, yDelta;
    int pos = 0;

    int i = 0;
    while (i < numbBlocks) {
      int xLoc = 0;
      int yLoc = 0;
      int minXLoc = Integer.MAX_VALUE;
      int maxXLoc = 0;
      int maxYLoc = 0;
      int numbPts = bufferedPtCount[i];

      // Put in the start index for this block.
      indexes[i] = pos;

      // Set up some control variables for the loop.
      int lastPos = numbPts + pos;

      // Counts contours so that only the first one skips the move delta.
      int iPtsDone = 0;
      while (pos < lastPos) {
        int prevXLoc;
        int prevYLoc;

        if (iPtsDone > 0) {
          int tempXDelta = deltaXYs[pos++];
          if (tempXDelta == EXTENSION) {
            tempXDelta = deltaXYs[pos++] << 8;
            tempXDelta |= (deltaXYs[pos++] & 0xFF);
          }

          int tempYDelta = deltaXYs[pos++];
          if (tempYDelta == EXTENSION) {
            tempYDelta = deltaXYs[pos++] << 8;
            tempYDelta |= (deltaXYs[pos++] & 0xFF);
          }

          prevYLoc = yLoc + tempYDelta;
          prevXLoc = xLoc + tempXDelta;
        } else {
          prevXLoc = xLoc;
          prevYLoc = yLoc;
        }

        // The contour starts (and has to end) at this point.
        xLoc = prevXLoc;
        yLoc = prevYLoc;

        do {
          xDelta = deltaXYs[pos++];
          // Unlike parseEdges, this path reads 0 as the marker and rewrites nothing, since the
          // buffer is stored as given.
          if (xDelta == 0) {
            xDelta = deltaXYs[pos++] << 8;
            xDelta |= (deltaXYs[pos++] & 0xFF);
          }
          yDelta = deltaXYs[pos++];
          if (yDelta == 0) {
            yDelta = deltaXYs[pos++] << 8;
            yDelta |= (deltaXYs[pos++] & 0xFF);
          }

          xLoc += xDelta;
          yLoc += yDelta;

          if (xLoc < minXLoc) {
            minXLoc = xLoc;
          }
          if (xLoc > maxXLoc) {
            maxXLoc = xLoc;
          }
          if (yLoc > maxYLoc) {
            maxYLoc = yLoc;
          }

        } while (!(xLoc == prevXLoc && yLoc == prevYLoc));
        iPtsDone++;
      }

      int w = maxXLoc - minXLoc;
      xStarts[i] = (short) -minXLoc;

      Ws[i] = (short) w;

      Hs[i] = (short) (maxYLoc);

      i++;
    }

    // Finish up the indexes array.
    indexes[numbBlocks] = pos;
  }

  // Do these if we want to buffer data this way!!!
  public boolean setInfo(byte[] bufferedDeltas, short[] bufferedPtCount, int numbPts, int remainingPts) throws java.lang.OutOfMemoryError {
    // Chunked loading: the first call after init allocates a numbPts-byte buffer and per-block
    // arrays sized by bufferedPtCount. Each call appends its chunk at curEdgeByteOffset. The
    // method returns true only on the call that fills the buffer, after parseEdges has run;
    // remainingPts is not read.
    boolean doXYthing = false;

    // Stash off the deltaXYs.
    if (curEdgeByteOffset == 0) {
      // The final indexes entry is set to numbPts here, because parseEdges fills only the
      // per-block starts.
      deltaXYs = new byte[numbPts];

      // Get us some arrays to hold on to the data.
      xStarts = new short[bufferedPtCount.length];

      // Get the indexes.
      indexes = new int[bufferedPtCount.length + 1];

      // Finish up the rest of the array.
      indexes[bufferedPtCount.length] = numbPts;

      // Get the arrays to fill up.
      Ws = new short[bufferedPtCount.length];
      Hs = new short[bufferedPtCount.length];
    }

    // Chunks must arrive in order; a chunk past the allocated length makes System.arraycopy throw.
    System.arraycopy(bufferedDeltas, 0, deltaXYs, curEdgeByteOffset, bufferedDeltas.length);

    // Set the new high water mark.
    curEdgeByteOffset += bufferedDeltas.length;

    // An exact match is needed, so a total that overshoots never reaches this point and parseEdges
    // is not run.
    if (curEdgeByteOffset == deltaXYs.length) {
      doXYthing = true;
      parseEdges(bufferedPtCount);
    }

    return doXYthing;
  }
}
