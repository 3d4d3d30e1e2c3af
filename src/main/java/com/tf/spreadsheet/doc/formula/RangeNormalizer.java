/*
 * Rebuilds the tree of parsed formula tokens into a Token2 tree, turning area text into area
 * tokens relative to a base cell and folding operands joined by a range operator into a single
 * area where it can. Each visit keeps the current node as the parent, builds a new node in current
 * so that child visits attach to it, then adds it to the saved parent and restores current;
 * nesting depends on that order. When opType is 103, range operators other than type 17, arrays
 * and some area results are rejected with the CF exceptions. Any other operand it cannot accept
 * ends the visit with a RuntimeException.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RefParser;
import com.tf.spreadsheet.doc.SheetDocument;

public final class RangeNormalizer
  extends FormulaTreeBuilder
{
  RangeNormalizer(byte paramByte, SheetDocument paramSheetDocument, ExternalReferenceParser paramExternalReferenceParser, int row, int column, boolean firstOption, boolean secondOption)
  {
    super(paramSheetDocument, paramExternalReferenceParser);
    // An index of -1 is passed because this builder has no index of its own; row and column become
    // the base cell that relative references are measured from.
    setContext(paramByte, -1, row, column, firstOption, secondOption);
  }
  
  @Override
  final void setContext(byte paramByte, int index, int row, int column, boolean firstOption, boolean secondOption)
  {
    super.setContext(paramByte, index, row, column, firstOption, secondOption);
  }
  
  @Override
  public final Object visitArea(AttributeToken paramAttributeToken, Object paramObject)
  {
    Token2 localToken2 = this.current;
    CellRange localCellRange = new CellRange();
    try
    {
      // The text is parsed against base cell 0,0, so relative coordinates come out as absolute
      // positions and are turned into offsets below.
      RefParser.parseRangeString(this.book, localCellRange, 0, 0, paramAttributeToken.text, this.useA1Style);
      // Under a type 17 parent (the ":" operator) the range is kept as parsed so visitOperator can
      // merge both ends; elsewhere a range with either first flag set is rebased.
      if ((((MultiChildNode)paramAttributeToken.getParent()).index != 17) && ((localCellRange.isRowFirst()) || (localCellRange.isColFirst())))
      {
        // relative parts are stored as offsets from the base cell, wrapped into the sheet bounds
        int row;
        if (localCellRange.isRowFirst())
        {
          // Example: startRow 2 with base row 5 gives -3, which wraps to maxRow minus 2, keeping
          // every offset within 0 to maxRow.
          row = localCellRange.startRow - this.firstRow;
          if (row < 0) {
            row += this.book.getMaxRow() + 1;
          }
        }
        else
        {
          row = localCellRange.startRow;
        }
        int col;
        if (localCellRange.isColFirst())
        {
          col = localCellRange.startCol - this.firstCol;
          if (col < 0) {
            col += this.book.getMaxColumn() + 1;
          }
        }
        else
        {
          col = localCellRange.startCol;
        }
        // The RelativeAreaToken gets only the start corner, with the flags inverted from those of
        // the parsed range.
        this.current = new RelativeAreaToken(new CellRange(!localCellRange.isRowFirst(), row, !localCellRange.isColFirst(), col));
      }
      else
      {
        this.current = new AreaRefToken(localCellRange);
      }
    }
    catch (Exception localException)
    {
      this.current = new NameRefPtg(paramAttributeToken.text);
    }
    this.current.setSource(paramAttributeToken);
    localToken2.addChild(this.current);
    this.current = localToken2;
    return paramObject;
  }
  
  /**
   * Builds an operator token, visits both operands into it, then checks them. For type 17, the ":"
   * operator, it may swap the operator token for a single area: two type-36 areas or two type-44
   * areas are merged with includeRange, and a name followed by a name or an integer, or two
   * integers within 0 to maxRow, are joined as text such as "A:C" or "3:7" and parsed again. A
   * merge that ends as a single cell, integers out of range, or operand pairs not listed leave the
   * operator token in place.
   */
  @Override
  public final Object visitOperator(ErrorToken paramErrorToken, Object paramObject)
  {
    Token2 localToken2 = this.current;
    if (TokenTypeUtil.isRangeOperator(paramErrorToken.errorCode)) {
      this.current = new RangeOperatorToken(paramErrorToken.errorCode);
    } else {
      this.current = new BinaryOperatorToken(paramErrorToken.errorCode);
    }
    // Operands are visited after current is set, so they are attached as this operator's children
    // 0 and 1.
    paramErrorToken.childrenAccept(this, paramObject);
    this.current.setSource(paramErrorToken);
    Token2 left = this.current.getChild(0);
    Token2 right = this.current.getChild(1);
    if (TokenTypeUtil.isRangeOperator(paramErrorToken.errorCode))
    {
      // Each operand is checked for validity and then for support, left before right, and the
      // first failure aborts.
      boolean bool1 = isInvalidOperand((Token2)left);
      if (bool1) {
        throw new RuntimeException();
      }
      bool1 = isInvalidOperand((Token2)right);
      if (bool1) {
        throw new RuntimeException();
      }
      bool1 = isUnsupportedOperand((Token2)left);
      if (bool1) {
        throw new RuntimeException();
      }
      bool1 = isUnsupportedOperand((Token2)right);
      if (bool1) {
        throw new RuntimeException();
      }
      byte leftType = ((Token2)left).getTokenType();
      byte rightType = ((Token2)right).getTokenType();
      if (paramErrorToken.errorCode == 17) {
        if ((leftType == 36) && (rightType == 36))
        {
          CellRange leftArea = ((AreaRefToken)left).getArea();
          CellRange rightArea = ((AreaRefToken)right).getArea();
          leftArea.includeRange(rightArea);
          // The merged range takes the right operand's last-row and last-column flags, inverted,
          // since the right end now forms its last corner.
          leftArea.rowLastFlag = (!rightArea.isRowLast());
          leftArea.colLastFlag = (!rightArea.isColLast());
          // A merge that covers a single cell falls through with current still the range operator
          // token.
          if (!leftArea.isSingleCell())
          {
            this.current = new AreaNode(leftArea);
            FormulaUtil.copyTokenInfo((Token2)left, this.current);
          }
        }
        else if ((leftType == 44) && (rightType == 44))
        {
          CellRange leftArea = ((AreaRefToken)left).getArea();
          leftArea.includeRange(((AreaRefToken)right).getArea());
          if (!leftArea.isSingleCell())
          {
            this.current = new AbsoluteAreaToken(leftArea);
            FormulaUtil.copyTokenInfo((Token2)left, this.current);
          }
        }
        else if ((left instanceof NameRefPtg))
        {
          NameRefPtg leftName = (NameRefPtg)left;
          if ((right instanceof NameRefPtg))
          {
            NameRefPtg rightName = (NameRefPtg)right;
            // Both names are joined with ":" and parsed again as one reference; any failure there
            // is turned into a RuntimeException.
            String str1 = leftName.refText + ":" + rightName.refText;
            try
            {
              CellRange localCellRange = parseRefOptions(str1);
              this.current = new AreaNode(localCellRange);
            }
            catch (Exception localException)
            {
              throw new RuntimeException();
            }
          }
          else if ((right instanceof IntegerPtg))
          {
            IntegerPtg rightNumber = (IntegerPtg)right;
            String str2 = leftName.refText + ":" + (int)rightNumber.number;
            try
            {
              CellRange localCellRange = parseRefOptions(str2);
              this.current = new AreaNode(localCellRange);
            }
            catch (Exception localException)
            {
              throw new RuntimeException();
            }
          }
          else
          {
            throw new RuntimeException();
          }
        }
        else if ((left instanceof IntegerPtg))
        {
          IntegerPtg leftNumber = (IntegerPtg)left;
          if ((right instanceof IntegerPtg))
          {
            IntegerPtg rightNumber = (IntegerPtg)right;
            int first = (int)leftNumber.number;
            int last = (int)rightNumber.number;
            // Integers outside 0 to maxRow are not joined; the operator token stays in place with
            // its two integer operands.
            if ((first >= 0) && (first <= this.book.getMaxRow()) && (last >= 0) && (last <= this.book.getMaxRow()))
            {
              String str2 = first + ":" + last;
              try
              {
                CellRange localCellRange = parseRefOptions(str2);
                this.current = new AreaNode(localCellRange);
              }
              catch (Exception localException)
              {
                throw new RuntimeException();
              }
            }
          }
          else
          {
            throw new RuntimeException();
          }
        }
      }
      else
      {
        // Range operators other than type 17 are refused when opType is 103.
        if (this.opType == 103) {
          throw new CFFormulaUnsupportedOperatorException();
        }
        // Type 15, the " " operator, also has its operands checked by validateIntersection.
        if (paramErrorToken.errorCode == 15) {
          validateIntersection((Token2)left, (Token2)right);
        }
        if ((left instanceof DoubleValueToken)) {
          throw new RuntimeException();
        }
        if ((right instanceof DoubleValueToken)) {
          throw new RuntimeException();
        }
      }
    }
    // Whether or not a merge happened, the node in current is attached to the saved parent, and
    // the saved parent is restored for the next sibling.
    localToken2.addChild(this.current);
    this.current = localToken2;
    return paramObject;
  }
  
  @Override
  public final Object visitNameRef(AreaReferenceToken paramAreaReferenceToken, Object paramObject)
  {
    return super.visitNameRef(paramAreaReferenceToken, paramObject);
  }
  
  @Override
  public final Object visitArray(BlankToken paramBlankToken, Object paramObject)
  {
    // Array constants are refused when opType is 103; otherwise the base handling applies.
    if (this.opType == 103) {
      throw new CFFormulaUnsupportedOperatorException();
    }
    return super.visitArray(paramBlankToken, paramObject);
  }
  
  @Override
  public final Object visitParenthesis(ExpToken paramExpToken, Object paramObject)
  {
    Object localObject = super.visitParenthesis(paramExpToken, paramObject);
    // After the base handling, when opType is 103 the root's first child is checked; an
    // AreaRefToken there whose type is neither 36 nor 44 raises CFFormulaIllegalRangeException.
    if ((this.opType == 103) && (this.root.getChildCount() > 0))
    {
      Token2 localToken2 = this.root.getChild(0);
      if (((localToken2 instanceof AreaRefToken)) && (
        ((localToken2.getTokenType() != 36) && (localToken2.getTokenType() != 44)) || 
        (localToken2.getTokenType() == 17))) {
        throw new CFFormulaIllegalRangeException();
      }
    }
    return localObject;
  }
}
