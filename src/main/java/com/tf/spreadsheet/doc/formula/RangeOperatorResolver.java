/*
 * Rebuilds operator nodes while a formula tree is built. For each ErrorToken it creates a
 * RangeOperatorToken or a BinaryOperatorToken and visits the token's children into it, so they
 * become its operands. It then checks them and, for code 17, tries to merge the two into one area
 * or sheet-range reference using the book's cellRefs, sheetTable and refParser. current is the
 * shared insertion point: it is swapped for the new node during the visit and set back to the
 * saved parent once the result is attached. Operand pairs that cannot form a range raise a plain
 * RuntimeException, while some failed parses are ignored and leave the operator node in place.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.RefParser;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;

public final class RangeOperatorResolver extends FormulaTreeBuilder {
   /**
    * Passes the position, base index and style flags on to setContext before any visit.
    */
   RangeOperatorResolver(byte one, SheetDocument doc, ExternalReferenceParser refCreater, boolean a1Style, boolean flag, int col, int row, int baseIndex) {
      super(doc, refCreater);
      this.setContext(one, col, row, baseIndex, a1Style, flag);
   }

   @Override
   public final Object visitError(ErrorToken token, Object arg) {
      Token2 parent = this.current;
      if(TokenTypeUtil.isRangeOperator(token.errorCode)) {
         this.current = new RangeOperatorToken(token.errorCode);
      } else {
         this.current = new BinaryOperatorToken(token.errorCode);
      }

      // Children are visited while current is the new node, so they are added to it and its first
      // two children are the operands. For codes other than 17, the token itself then follows them
      // as a further child.
      token.acceptChildren(this, arg);
      if(token.errorCode != 17) {
         this.current.addChild(token);
      }

      // Both operands are read before any check, so the operator node needs at least two children
      // at this point.
      Token2 startNode = this.current.getChild(0);
      Token2 endNode = this.current.getChild(1);
      if(TokenTypeUtil.isRangeOperator(token.errorCode)) {
         // Numeric operands and function references are rejected on either side of a range
         // operator.
         if(isNumericOperand(startNode)) {
            throw new RuntimeException();
         }

         if(isNumericOperand(endNode)) {
            throw new RuntimeException();
         }

         if(isFuncRef(startNode)) {
            throw new RuntimeException();
         }

         if(isFuncRef(endNode)) {
            throw new RuntimeException();
         }

         byte startType = startNode.getType();
         byte endType = endNode.getType();
         // Code 17 tries the operand shapes below in order, and the first matching branch decides.
         // A pair that matches none leaves the operator node as the result.
         if(token.errorCode == 17) {
            if(startNode.getType() == 17 && endNode instanceof IndexHolder) {
               // A name qualified by a single external sheet is re-pointed to the sheet range "name:sheet"
               Token2 nameNode = startNode.getChild(0);
               Token2 refNode = startNode.getChild(1);
               if(refNode instanceof NameRefPtg) {
                  NameRefPtg nameRef = (NameRefPtg)refNode;
                  IndexHolder indexHolder = (IndexHolder)endNode;
                  ExternSheetRef externSheet = (ExternSheetRef)this.book.cellRefs.get(indexHolder.getIndex());
                  // The holder's entry must cover exactly one tab of an external sheet-table entry
                  // (firstTab equals lastTab and is not negative). That tab's name must not be
                  // #REF in any case, and the name's text must be a sheet of the book. For
                  // example, text Jan with tab Mar is parsed as "Jan:Mar".
                  if(externSheet.firstTab >= 0 && externSheet.firstTab == externSheet.lastTab && ((SheetData)this.book.sheetTable.get(externSheet.supBookIndex)).external) {
                     String sheetName = this.book.getSheet(externSheet.firstTab).name;
                     if(!sheetName.equalsIgnoreCase("#REF") && this.book.indexOfSheet(nameRef.refText) >= 0) {
                        int refIndex = this.refParser.parseExternalReference(nameRef.refText + ":" + sheetName);
                        if(refIndex >= 0) {
                           ExternSheetRef targetSheet = (ExternSheetRef)this.book.cellRefs.get(refIndex);
                           // The tree changes only when the new entry's table knows the tab name:
                           // the qualified node is replaced by its first child at the same
                           // position, and the holder takes the new index.
                           if(((SheetData)this.book.sheetTable.get(targetSheet.supBookIndex)).indexOfName(sheetName) >= 0) {
                              int position = this.current.indexOfChild(startNode);
                              this.current.removeChild(startNode);
                              this.current.insertChild(position, nameNode);
                              indexHolder.setIndex(refIndex);
                           }
                        }
                     }
                  }
               }
            } else if(startNode instanceof SingleCellRefToken) {
               CellRange range2;
               // A single cell joins either an area's range or an integer, which is parsed as an
               // area string relative to firstRow and firstCol (5 is parsed as "5"). Any other end
               // operand throws.
               if(endType == 36) {
                  range2 = ((AreaRefToken)endNode).getArea();
               } else if(endType == 30) {
                  range2 = new CellRange();
                  RefParser.parseAreaString(this.book, range2, this.firstRow, this.firstCol, "" + (int)((IntegerPtg)endNode).number, this.useA1Style);
               } else {
                  range2 = null;
               }

               if(range2 == null) {
                  throw new RuntimeException();
               }

               // The cell's own IndexedRange is widened in place to cover range2. x ^ true is !x,
               // so each last flag is set when range2 is not open in that direction.
               IndexedRange indexedRange = (IndexedRange)((SingleCellRefToken)startNode).getArea();
               indexedRange.includeRange(range2);
               indexedRange.rowLastFlag = range2.isOpenRows() ^ true;
               indexedRange.colLastFlag = range2.isOpenColumns() ^ true;
               // The new AreaToken replaces startNode through ReplaceHelper and becomes the result
               // attached to the parent.
               this.current = new AreaToken(indexedRange);
               ReplaceHelper.replaceNode(startNode, this.current);
            } else if(startType == 36 && endType == 36) {
               // Two areas merge the same way: the start area is widened in place and given type
               // flags 37 before an AreaNode wraps it.
               CellRange range = ((AreaRefToken)startNode).getArea();
               CellRange endRange = ((AreaRefToken)endNode).getArea();
               range.includeRange(endRange);
               range.rowLastFlag = endRange.isOpenRows() ^ true;
               range.colLastFlag = endRange.isOpenColumns() ^ true;
               range.setTypeFlags((byte)37);
               this.current = new AreaNode(range);
               ReplaceHelper.replaceNode(startNode, this.current);
            } else if(startNode instanceof NameRefPtg) {
               NameRefPtg startRef = (NameRefPtg)startNode;
               int externalIndex = startRef.externalIndex;
               if(endNode instanceof NameRefPtg) {
                  NameRefPtg endRef = (NameRefPtg)endNode;
                  // Two names are joined as text, so A and C give "A:C". With an external index,
                  // the parsed range is wrapped in an IndexedRange for the cellRefs entry found
                  // for it. A failed parse is ignored and leaves the operator node as the result.
                  String ref1 = startRef.refText + ":" + endRef.refText;

                  try {
                     CellRange range1 = this.parseRefOptions(ref1);
                     if(externalIndex >= 0) {
                        int refIndex = this.book.cellRefs.get(externalIndex, externalIndex);
                        this.current = new AreaToken(new IndexedRange((short)refIndex, range1));
                     } else {
                        this.current = new AreaNode(range1);
                     }
                  } catch (Exception e) {
                  }
               } else if(endType != 36) {
                  if(endNode instanceof IndexHolder) {
                     // A holder after a bare name is repointed to the sheet range name:tab under
                     // the same conditions as the qualified-name case, and the holder itself
                     // becomes the result.
                     if(externalIndex == -1) {
                        IndexHolder indexHolder = (IndexHolder)endNode;
                        ExternSheetRef externSheet = (ExternSheetRef)this.book.cellRefs.get(indexHolder.getIndex());
                        if(externSheet.firstTab >= 0 && externSheet.firstTab == externSheet.lastTab && ((SheetData)this.book.sheetTable.get(externSheet.supBookIndex)).external) {
                           String sheetName = this.book.getSheet(externSheet.firstTab).name;
                           if(!sheetName.equalsIgnoreCase("#REF") && this.book.indexOfSheet(startRef.refText) >= 0) {
                              int refIndex = this.refParser.parseExternalReference(startRef.refText + ":" + sheetName);
                              if(refIndex >= 0) {
                                 ExternSheetRef targetSheet = (ExternSheetRef)this.book.cellRefs.get(refIndex);
                                 if(((SheetData)this.book.sheetTable.get(targetSheet.supBookIndex)).indexOfName(sheetName) >= 0) {
                                    indexHolder.setIndex(refIndex);
                                    this.current = endNode;
                                 }
                              }
                           }
                        }
                     }
                  } else {
                     // Otherwise the end must be an integer, which gives text such as "A:5". Here
                     // a failed parse throws.
                     if(!(endNode instanceof IntegerPtg)) {
                        throw new RuntimeException();
                     }

                     IntegerPtg endNumber = (IntegerPtg)endNode;
                     String ref2 = startRef.refText + ":" + (int)endNumber.number;

                     try {
                        CellRange range1 = this.parseRefOptions(ref2);
                        this.current = new AreaNode(range1);
                     } catch (Exception e) {
                        throw new RuntimeException();
                     }
                  }
               }
            } else if(startNode instanceof IntegerPtg) {
               IntegerPtg column = (IntegerPtg)startNode;
               if(endNode instanceof IntegerPtg) {
                  IntegerPtg endNumber = (IntegerPtg)endNode;
                  int first = (int)column.number;
                  int last = (int)endNumber.number;
                  // Both integers must lie in 0..getMaxRow(). For example, 3 and 7 are parsed as
                  // "3:7", while -1 or a value past the last row throws.
                  if(first < 0 || first > this.book.getMaxRow() || last < 0 || last > this.book.getMaxRow()) {
                     throw new RuntimeException();
                  }

                  String ref3 = first + ":" + last;

                  try {
                     CellRange range1 = this.parseRefOptions(ref3);
                     this.current = new AreaNode(range1);
                  } catch (Exception e) {
                     throw new RuntimeException();
                  }
               } else if(endNode instanceof NameRefPtg) {
                  // An integer and a name are joined the same way, with the integer first.
                  String ref4 = (int)column.number + ":" + ((NameRefPtg)endNode).refText;

                  try {
                     CellRange range1 = this.parseRefOptions(ref4);
                     this.current = new AreaNode(range1);
                  } catch (Exception e) {
                     throw new RuntimeException();
                  }
               } else {
                  if(!(endNode instanceof SingleCellRefToken)) {
                     throw new RuntimeException();
                  }

                  // The only other end accepted is a single cell. Its index is replaced by parsing
                  // the integer, a colon and the formatter's text for the cell's current index,
                  // and that cell becomes the result.
                  IndexedRange indexedRange = (IndexedRange)((SingleCellRefToken)endNode).getArea();
                  short sheetIndex = indexedRange.getIndex();
                  String columnRefString = this.book.getRefFormatter().toColumnOffset(sheetIndex);
                  indexedRange.setIndex(this.refParser.parseExternalReference((int)column.number + ":" + columnRefString));
                  this.current = endNode;
               }
            } else if(startNode instanceof SheetReference) {
               // A sheet reference joins a name or an integer after its own text and builds the
               // range on its externSheetIndex. A failed name join is ignored, while a failed
               // integer join throws.
               SheetReference sheetRef = (SheetReference)startNode;
               if(endNode instanceof NameRefPtg) {
                  NameRefPtg endRef = (NameRefPtg)endNode;
                  String ref5 = sheetRef.refText + ":" + endRef.refText;

                  try {
                     IndexedRange indexedRange = this.buildRangeRef(sheetRef.externSheetIndex, ref5);
                     this.current = new AreaToken(indexedRange);
                  } catch (Exception e) {
                  }
               } else {
                  if(!(endNode instanceof IntegerPtg)) {
                     throw new RuntimeException();
                  }

                  IntegerPtg endNumber = (IntegerPtg)endNode;
                  String ref6 = sheetRef.refText + ":" + (int)endNumber.number;

                  try {
                     IndexedRange indexedRange = this.buildRangeRef(sheetRef.externSheetIndex, ref6);
                     this.current = new AreaToken(indexedRange);
                  } catch (Exception e) {
                     throw new RuntimeException();
                  }
               }
            } else if(startNode.getType() == 26) {
               // A type 26 start whose second child is an integer needs an integer end. If its
               // first child is a StringToken, that text is parsed as an external reference; when
               // one is found, the range n:m is built on it, and failures are ignored.
               Token2 child1 = startNode.getChild(1);
               if(child1 instanceof IntegerPtg) {
                  if(!(endNode instanceof IntegerPtg)) {
                     throw new RuntimeException();
                  }

                  Token2 child = startNode.getChild(0);
                  if(child instanceof StringToken) {
                     int refIndex = this.refParser.parseExternalReference(((StringToken)child).text);
                     if(refIndex >= 0) {
                        try {
                           IndexedRange indexedRange = this.buildRangeRef(refIndex, (int)((IntegerPtg)child1).number + ":" + (int)((IntegerPtg)endNode).number);
                           this.current = new AreaToken(indexedRange);
                        } catch (Exception e) {
                        }
                     }
                  }
               }
            } else if(startType == 17 && endType == 36) {
               Token2 child1 = startNode.getChild(1);
               if(child1.getType() == 36) {
                  // A type 17 start whose second child is an area is merged with an area end into
                  // a copy, so the start's own area is unchanged. The operator then keeps the
                  // start's first child followed by the new AreaNode, and it remains the result.
                  CellRange range = ((AreaRefToken)child1).getArea().copy();
                  range.includeRange(((AreaRefToken)endNode).getArea());
                  range.setTypeFlags((byte)37);
                  AreaNode areaNode = new AreaNode(range);
                  Token2 firstOperand = startNode.getChild(0);
                  this.current.removeChild(startNode);
                  this.current.removeChild(endNode);
                  this.current.addChild(firstOperand);
                  this.current.addChild(areaNode);
               }
            }
         } else {
            // Other range-operator codes skip merging: code 15 goes through appendOperand, and
            // then multi-cell operands on either side are rejected.
            if(token.errorCode == 15) {
               this.appendOperand(startNode, endNode);
            }

            if(startNode instanceof MultiCellToken) {
               throw new RuntimeException();
            }

            if(endNode instanceof MultiCellToken) {
               throw new RuntimeException();
            }
         }
      }

      // Whatever current now holds (the operator node, a new area node or the reused end operand)
      // is attached to the saved parent. current is then restored so that later siblings are added
      // there too.
      parent.addChild(this.current);
      this.current = parent;
      return arg;
   }
}
