/*
 * Keeps, for each sheet row, a FormulaGroupList of the formula cells whose referenced areas cover
 * that row. It stores them in a two-level sparse table: an outer blocks array of 128-row
 * GroupIndexTable blocks offset by firstBlock, where each block holds a groups array offset by its
 * own firstIndex. findCell maps a row to its list and, when asked to, grows either array at the
 * front or the back to make room. applyToRange walks an area's rows and adds, sets or registers
 * the formula cell in each row's list through applyToCell, but areas spanning 100 rows or more go
 * to the shared wholeRowCell list instead. Removal (type 1) strips the cell, then nulls emptied
 * groups and trims empty ends of both arrays so the offsets stay tight.
 */
package com.tf.calc.doc.formula.calculation;

import com.tf.calc.doc.CalcCell;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellArea;

public final class SparseCellTable
{
    /**
     * Blocks of 128 rows each; blocks[0] holds the block with index firstBlock.
     */
    private GroupIndexTable[] blocks;
    /**
     * Block number of blocks[0]. Row r lives in block r / 128 at blocks[r / 128 - firstBlock], so
     * with firstBlock 2, row 300 is in blocks[0]. This is meaningful only while blocks is
     * non-null.
     */
    private int firstBlock;
    /**
     * Single list used in place of per-row lists when an area spans 100 rows or more; it is keyed
     * only by the formula's column.
     */
    FormulaGroupList wholeRowCell = new FormulaGroupList();
    
    /**
     * Used only by toString.
     */
    private CalcSheet owner;
    
    
    public SparseCellTable(CalcSheet sheet) {
        this.owner = sheet;
    }

    /**
     * Add or remove cell to the formula groups all over the cell areas.
     * 
     * @param cell        the formula cell
     * @param area        the referenced area
     * @param currentRow  row of the formula cell
     * @param currentCol  column of the formula cell
     * @param type        kind of update
     * @param dep         dependency index used when registering
     */
    public final void applyToRange(CalcCell cell,
                                   CellArea area, 
                                   int currentRow, int currentCol,
                                   int type, DependencyIndex dep)
    {
        switch (type)
        {
            // Type 1 removes the cell from existing groups only and never creates rows or blocks, then
            // drops groups and blocks that end up empty. The other types go through applyToCell.
            case 1 :
            {
                // existing groups only; emptied groups and blocks are dropped
                if (isLargeRange(area)) {
                    // Mirrors the default branch, which puts large areas into wholeRowCell rather
                    // than into per-row lists.
                    wholeRowCell.removeFromGroup(currentCol, cell);
                } else {
                    for (int row = area.getTopRow(); row <= area.getBottomRow() ; row++)
                    {
                        // Passing false means rows with no list are skipped instead of created.
                        FormulaGroupList formulaRef = findCell(row, false);
                        if (formulaRef != null) {                            
                            formulaRef.removeFromGroup(currentCol, cell);
                        }
                    }
                }
                    
                int topRow = area.getTopRow(), bottomRow = area.getBottomRow();
                // First and last block touched by the area; rows 130 to 400 give blocks 1 to 3.
                int topBlock = (short) (topRow / 128);
                int bottomBlock = (short) (bottomRow / 128);
                
                // get the minimal block
                topBlock = Math.max(topBlock, firstBlock);
                // Clamped to blocks that exist. With blocks null, getLastBlock is -1, so the loop
                // below does not run.
                bottomBlock = Math.min(bottomBlock, getLastBlock());
                
                for (int block = topBlock; block <= bottomBlock; block++) {    
                    
                    // Rows of this block, cut to the area at the first and last block. For rows
                    // 130 to 400, block 1 covers 130..255 and block 3 covers 384..400.
                    int bottomIndex = (block + 1) * 128 - 1;
                    int topIndex = block * 128;
                    topIndex = block == topBlock ? Math.max(topIndex, topRow) : topIndex;
                    bottomIndex = block == bottomBlock ? Math.min(bottomIndex, bottomRow) : bottomIndex;
                    
                    GroupIndexTable gridBlock = null;
                    if (block >= firstBlock && block <= getLastBlock()) {
                        gridBlock = blocks[block - firstBlock];
                    }
                    if (gridBlock != null) {
                        short gridBlockLastIndex = (short) gridBlock.lastIndex();
                        // A lastIndex of -1 is taken as a block with no groups stored, so there is
                        // nothing to clear.
                        if (gridBlockLastIndex != -1) {
                            // get the minimal group
                            int minGroupIndex = Math.max(gridBlock.firstIndex, topIndex - block * 128);
                            int maxGroupIndex = Math.min(gridBlockLastIndex, bottomIndex - block * 128);
                            for (int groupIndex = minGroupIndex; groupIndex <= maxGroupIndex; groupIndex++) {
                                if (    gridBlock.groups[groupIndex - gridBlock.firstIndex] != null
                                        && gridBlock.groups[groupIndex - gridBlock.firstIndex].allGroupsEmpty())
                                {
                                    // Drops a list whose groups are all empty after the removal.
                                    gridBlock.groups[groupIndex - gridBlock.firstIndex] = null;
                                }
                            }
                        }
                    }
                }

                // Trim empty groups and blocks at both ends of the arrays.
                // If all blocks were removed -> empty grid.
                int lastBlockIndex = (int) getLastBlock();
                // Second pass over the same clamped block range, now compacting each block's
                // groups array and dropping empty blocks.
                if (lastBlockIndex != -1) {
                    topBlock = (short) (topRow / 128);
                    bottomBlock = (short) (bottomRow / 128);
                    topBlock = Math.max(topBlock, firstBlock);
                    bottomBlock = Math.min(bottomBlock, lastBlockIndex);
                    for (int block = topBlock; block <= bottomBlock; block++) {
                        GroupIndexTable gridBlock = blocks[block - firstBlock];
                        // Null slots are holes in the outer array between non-null blocks.
                        if (blocks[block - firstBlock] == null) {
                            continue;
                        }
                        
                        int i = 0;
                        if (gridBlock.lastIndex() != -1) {
                            int blockGroupListIndex;
                            // Scans from the front, nulling empty lists until it reaches the first
                            // non-empty one; that position becomes the new front.
                            for (blockGroupListIndex = 0; blockGroupListIndex < gridBlock.groups.length; blockGroupListIndex++) {
                                if (gridBlock.groups[blockGroupListIndex] == null) {
                                    continue;
                                }
                                if (gridBlock.groups[blockGroupListIndex].allGroupsEmpty()) {
                                    gridBlock.groups[blockGroupListIndex] = null;
                                } else {
                                    break;
                                }
                            }
                            // Every list was null or empty, so the block keeps no groups array at
                            // all.
                            if (blockGroupListIndex == gridBlock.groups.length) {
                                gridBlock.firstIndex = 0;
                                gridBlock.groups = null;
                            } else {
                                i = blockGroupListIndex;

                                // set the gridBlock groups array
                                int lastIndex;
                                // Same scan from the back, to find the last non-empty list.
                                for (lastIndex = gridBlock.groups.length - 1 ; lastIndex >= 0; lastIndex--) {
                                    if (gridBlock.groups[lastIndex] == null) {
                                        continue;
                                    }
                                    if (gridBlock.groups[lastIndex].allGroupsEmpty()) {
                                        gridBlock.groups[lastIndex] = null;
                                    } else {
                                        break;
                                    }
                                }
                                // Something was trimmed
                                if (i > 0 || lastIndex < gridBlock.groups.length - 1) {
                                    // Keeps only entries i..lastIndex and shifts firstIndex by i.
                                    // With firstIndex 10, length 6, i 2 and lastIndex 4, this
                                    // gives a 3-entry array with firstIndex 12, so each offset
                                    // still maps to the same row.
                                    int addToFirstIndex = 0;
                                    gridBlock.firstIndex += i + addToFirstIndex;
                                    int length = lastIndex - i + 1;
                                    FormulaGroupList[] groupsEndArray = new FormulaGroupList[lastIndex - i + 1];
                                    System.arraycopy(gridBlock.groups, i, groupsEndArray, addToFirstIndex, length);
                                    if (addToFirstIndex + length != groupsEndArray.length && i + length != gridBlock.groups.length) {
                                        System.arraycopy(gridBlock.groups, lastIndex, groupsEndArray, groupsEndArray.length - (gridBlock.groups.length - lastIndex), gridBlock.groups.length - lastIndex);
                                    }
                                    gridBlock.groups = groupsEndArray;
                                }
                            }
                        }
                        // A block that reports itself empty after compaction is removed from the
                        // outer array.
                        if (blocks[block - firstBlock].isEmpty()) {
                            blocks[block - firstBlock] = null;
                        }
                    }
                    lastBlockIndex = (int) getLastBlock();
                    if (lastBlockIndex == -1) {
                        return;
                    }
                    int blockIndex;
                    // Trims the outer array the same way, starting with leading null or empty
                    // blocks.
                    for (blockIndex = 0; blockIndex < blocks.length; blockIndex++) {
                        if (blocks[blockIndex] == null) {
                            continue;
                        }
                        if (blocks[blockIndex].isEmpty()) {
                            blocks[blockIndex] = null;
                        } else {
                            break;
                        }
                    }
                    // No block is left: setting blocks to null makes getLastBlock return -1 and
                    // marks the table empty.
                    if (blockIndex == blocks.length) {
                        firstBlock = 0;
                        blocks = null;
                    } else {
                        int addToFirstBlock = blockIndex;
                        int lastBlock;
                        // Trailing null or empty blocks are found from the back.
                        for (lastBlock = blocks.length - 1; lastBlock >= 0; lastBlock--) {
                            if (blocks[lastBlock] == null) {
                                continue;
                            }
                            if (blocks[lastBlock].isEmpty()) {
                                blocks[lastBlock] = null;
                            } else {
                                break;
                            }
                        }
                        // Shrinks blocks and moves firstBlock by the leading count. With
                        // firstBlock 2, five slots, one leading empty slot and last kept slot 3,
                        // this gives three slots starting at block 3.
                        if (addToFirstBlock > 0 || lastBlock < blocks.length - 1) {
                            firstBlock = (short) (firstBlock + addToFirstBlock);
                            int length = lastBlock - addToFirstBlock + 1;
                            GroupIndexTable[] blockEndArray = new GroupIndexTable[lastBlock - addToFirstBlock + 1];
                            System.arraycopy(blocks, addToFirstBlock, blockEndArray, 0, length);
                            if (length + 0 != blockEndArray.length && addToFirstBlock + length != blocks.length) {
                                System.arraycopy(blocks, lastBlock, blockEndArray, blockEndArray.length - (blocks.length - lastBlock), blocks.length - lastBlock);
                            }
                            blocks = blockEndArray;
                        }
                    }
                }
            }
            break;
            default: {
                // A large area adds the cell once to wholeRowCell instead of creating a list for
                // every row.
                if (isLargeRange(area)) {
                    applyToCell(wholeRowCell, cell, currentRow, currentCol, type, dep);
                } else {
                    for (int row = area.getTopRow(); row <= area.getBottomRow() ; row++) {
                        // Passing true creates the block and list if needed, so the row has a list
                        // before applyToCell uses it.
                        FormulaGroupList group = findCell(row, true);
                        applyToCell(group, cell, currentRow, currentCol, type, dep);
                    }
                }
            }
        }
    }

    /**
     * Type 0 adds, 2 sets, and 3 adds and registers with dep. Type 1 is handled inside
     * applyToRange, and any other type does nothing.
     */
    private static void applyToCell(FormulaGroupList formulaRef,
                                    CalcCell cell, int currentRow, int currentCol,
                                    int type, DependencyIndex dep) {
        switch (type) {
            case 0 : {
                formulaRef.addToGroup(currentCol, cell, currentRow);
            }
            break;
            case 2 : {
                formulaRef.setInGroupAt(currentCol, cell, currentRow);
            }
            break;
            case 3 : {
                formulaRef.addToGroupAndRegister(currentCol, cell, currentRow, dep);
            }
            break;
            default:
            break;
        }
    }

    /**
     * Highest row that has a slot in the groups arrays: the last block's first row plus its
     * firstIndex plus its length minus one. firstBlock 2, two blocks, firstIndex 5 and three
     * groups give 384 + 5 + 2 = 391. Returns -1 when blocks is null or the last block holds no
     * groups array.
     */
    public final int getLastIndex()
    {
        int lastIndex = -1;
        if (blocks != null) {
            GroupIndexTable gridBlock = blocks[blocks.length - 1];
            int blockIndex = (firstBlock + blocks.length - 1) * 128;
            if (gridBlock.groups != null) {
                lastIndex = gridBlock.firstIndex + blockIndex + gridBlock.groups.length - 1;
            }
        }
        return lastIndex;
    }

    /**
     * Block number of the last slot, or -1 when no blocks exist; callers use -1 as the empty test.
     */
    private short getLastBlock()
    {
        short lastBlockIndex;
        if (blocks == null) {
            lastBlockIndex = -1;
        } else {
            lastBlockIndex = (short) (firstBlock + blocks.length - 1);
        }
        return lastBlockIndex;
    }


    /**
     * Read-only lookup; returns null when the row has no block or no list.
     */
    public final FormulaGroupList getCell(int currentRow)
    {
        return findCell(currentRow, false);
    }

    /**
     * Splits the row into block number row / 128 and an offset computed as row - block * 128. With
     * reconfigure false, it returns null at the first missing level. With reconfigure true, it
     * grows blocks, creates the GroupIndexTable and grows its groups array so the offset fits,
     * then stores a new FormulaGroupList.
     */
    private FormulaGroupList findCell(int currentRow, boolean reconfigure)
    {
        boolean blockFound = false;
        FormulaGroupList cell = null;

        short block = (short) (currentRow / 128);
        short lastBlock = getLastBlock();
        // blockFound is true only when the block number is inside the array and its slot is
        // non-null.
        if (getLastBlock() != -1) {
            blockFound = block >= firstBlock && block <= lastBlock
                                ? blocks[block - firstBlock] != null
                                : false;
        }
        if (!blockFound) {
            if (reconfigure) {
                if (blocks == null) {
                    blocks = new GroupIndexTable[1];
                    firstBlock = block;
                } else if (block < firstBlock) {
                    // Prepends, shifting old blocks right by firstBlock - block. With firstBlock 3
                    // and two slots, row 130 (block 1) gives four slots with the old entries at 2
                    // and 3.
                    GroupIndexTable[] groupBlockArray = new GroupIndexTable[getLastBlock() - block + 1];
                    System.arraycopy(blocks, 0, groupBlockArray, firstBlock - block, blocks.length);
                    blocks = groupBlockArray;
                    firstBlock = block;
                } else if (block > getLastBlock()) {
                    // Appends; new slots past the old end stay null until filled.
                    GroupIndexTable[] groupBlockArray = new GroupIndexTable[block - firstBlock + 1];
                    System.arraycopy(blocks, 0, groupBlockArray, 0, blocks.length);
                    blocks = groupBlockArray;
                }
            } else {
                return cell;
            }
        }
        // A block number inside the range can still have a null slot.
        if (blocks[block - firstBlock] == null) {
            if (reconfigure) {
                blocks[block - firstBlock] = new GroupIndexTable();
            } else {
                return cell;
            }
        }
        int blockIndex = block * 128;
        cell = blocks[block - firstBlock].getGroup(currentRow - blockIndex);
        if (cell == null && reconfigure) {
            GroupIndexTable gridBlock = blocks[block - firstBlock];
            int blockIdx = currentRow - blockIndex;
            if (gridBlock.getGroup(currentRow - blockIndex) == null) {
                cell = new FormulaGroupList();
                // Grows the groups array the same way as blocks, so the offset falls inside it;
                // the byte cast holds offsets 0 to 127.
                if (gridBlock.groups == null
                        || blockIdx < gridBlock.firstIndex
                        || blockIdx - gridBlock.firstIndex >= gridBlock.groups.length) {
                    if (gridBlock.groups == null) {
                        gridBlock.groups = new FormulaGroupList[1];
                        gridBlock.firstIndex = (byte) blockIdx;
                    } else if (blockIdx < gridBlock.firstIndex) {
                        // modify or append to gridBlock group array
                        FormulaGroupList[] groupArray = new FormulaGroupList[gridBlock.lastIndex() - blockIdx + 1];
                        // Old lists move right by firstIndex - blockIdx to make room at the front.
                        System.arraycopy(gridBlock.groups, 0, groupArray, gridBlock.firstIndex - blockIdx, gridBlock.groups.length);
                        gridBlock.groups = groupArray;
                        gridBlock.firstIndex = (byte) blockIdx;
                    } else if (blockIdx > gridBlock.lastIndex()) {
                        // modify or append to gridBlock group array
                        FormulaGroupList[] groupArray = new FormulaGroupList[blockIdx - gridBlock.firstIndex + 1];
                        System.arraycopy(gridBlock.groups, 0, groupArray, 0, gridBlock.groups.length);
                        gridBlock.groups = groupArray;
                    }
                }
                gridBlock.groups[blockIdx - gridBlock.firstIndex] = cell;
                gridBlock.getGroup(blockIdx);
            }
            // Re-reads through getGroup so the returned list is the one the block now holds.
            cell = blocks[block - firstBlock].getGroup(currentRow - blockIndex);
        }
        return cell;
    }

    @Override
    public final String toString()
    {
        // Delegates to owner, the sheet passed to the constructor.
        return owner.toString();
    }
    
    /**
     * An area is large when bottom minus top is at least 100: rows 5 to 105 (101 rows) count as
     * large, rows 5 to 104 do not.
     */
    private static boolean isLargeRange(CellArea area) {
        return area.getBottomRow() - area.getTopRow() >= 100;
    }
}
