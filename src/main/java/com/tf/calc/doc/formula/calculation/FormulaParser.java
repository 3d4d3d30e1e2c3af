/*
 * Rebuilds a binary formula token stream as a tree and serializes it again. compile splits its
 * input into the length-prefixed token bytes and any trailing array-constant bytes, resets the
 * shared stack and output, and calls parseTokens. parseTokens pushes leaf tokens and lets each
 * operator or function pop its operands; nested blocks recurse into parseTokens over the same
 * reader and stack. Attribute tokens wait on the stack as IndexedTokens until flushPending
 * attaches them to the next token built. writeTree then emits the final stack top in postfix
 * order, and a LabelFormulaException makes compile return its input unchanged.
 */
package com.tf.calc.doc.formula.calculation;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.ExternalName;
import com.tf.spreadsheet.doc.format.LocaleSeparators;
import com.tf.spreadsheet.doc.format.DecimalDigits;
import com.tf.spreadsheet.doc.formula.LabelFormulaException;
import com.tf.spreadsheet.doc.formula.AbsoluteAreaToken;
import com.tf.spreadsheet.doc.formula.AreaNode;
import com.tf.spreadsheet.doc.formula.AreaToken;
import com.tf.spreadsheet.doc.formula.ArrayHeaderToken;
import com.tf.spreadsheet.doc.formula.ArrayToken;
import com.tf.spreadsheet.doc.formula.ArrayToken2;
import com.tf.spreadsheet.doc.formula.BoolToken;
import com.tf.spreadsheet.doc.formula.ByteWriter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.formula.IntegerToken;
import com.tf.spreadsheet.doc.formula.FunctionToken2;
import com.tf.spreadsheet.doc.formula.FunctionCallToken;
import com.tf.spreadsheet.doc.formula.IntegerPtg;
import com.tf.spreadsheet.doc.formula.LogicalValues;
import com.tf.spreadsheet.doc.formula.ArrayConstantPtg;
import com.tf.spreadsheet.doc.formula.RefAttrPtg;
import com.tf.spreadsheet.doc.formula.ForeignRefPtg;
import com.tf.spreadsheet.doc.formula.FunctionalRefPtg;
import com.tf.spreadsheet.doc.formula.ErrorValuePtg;
import com.tf.spreadsheet.doc.formula.MissingArgPtg;
import com.tf.spreadsheet.doc.formula.NameRefPtg;
import com.tf.spreadsheet.doc.formula.SheetReference;
import com.tf.spreadsheet.doc.formula.DoubleValueToken;
import com.tf.spreadsheet.doc.formula.BinaryOperatorToken;
import com.tf.spreadsheet.doc.formula.SpaceTokenBuilder;
import com.tf.spreadsheet.doc.formula.StringIndexToken;
import com.tf.spreadsheet.doc.formula.Token2;
import com.tf.spreadsheet.doc.formula.TokenGroup;
import com.tf.spreadsheet.doc.formula.SingleCellRefToken;
import com.tf.spreadsheet.doc.formula.IntegerToken2;
import com.tf.spreadsheet.doc.formula.ExtendedToken;
import com.tf.spreadsheet.doc.formula.RelativeAreaToken;
import com.tf.spreadsheet.doc.formula.AreaRefToken;
import com.tf.spreadsheet.doc.formula.RangeOperatorToken;
import com.tf.spreadsheet.doc.formula.IndexedToken;
import com.tf.spreadsheet.doc.formula.StringToken;
import com.tf.spreadsheet.doc.formula.ParenToken2;
import com.tf.spreadsheet.doc.formula.ReferenceToken2;
import com.tf.spreadsheet.doc.util.CoordinateUtil;

import java.io.UnsupportedEncodingException;
import java.util.Stack;

/**
 * Parses the formula tokens into a token tree and writes the tree out again
 * through a {@link FormulaTokenWriter}.
 * 
 */
public final class FormulaParser {
  /** The tokens' reader */
  private ByteWriter tokens;

  /** The array constants reader */
  private ByteWriter arrayTokens;

  /** The formula stack */
  private Stack stack;

  /** The writer that builds the resulting tokens */
  private ByteWriter output;

  public boolean rawMode;

  /** The XLS workbook */
  private CVDocument workbook;

  /**
   * Supplies the column and row separators placed between elements when an array constant is
   * rebuilt as text.
   */
  private LocaleSeparators arraySeparators;

  /**
   * Creates a new FormulaParser.
   * 
   * @param theBook the XLS worksheet.
   */
  public FormulaParser(CVDocument theBook) {
    this(theBook, false);
  }

  /**
   * Creates a new FormulaParser.
   * 
   * @param theBook the XLS worksheet.
   * @param isLabel not used.
   */
  private FormulaParser(CVDocument theBook, boolean isLabel) {
    workbook = theBook;
    // The token reader starts without data and compile hands it each formula through setData;
    // arrayTokens stays null until compile finds bytes after the tokens.
    tokens = new ByteWriter(theBook, 0);
    stack = new Stack();
    rawMode = false;
    output = new ByteWriter(theBook);
    arraySeparators = new LocaleSeparators();
  }

  /**
   * Attaches the two topmost stack entries to a binary operator.
   * 
   * @param currentToken
   *        the current Ptg
   * @param stack
   *        the stack
   */
  private static void attachTwoOperands(Token2 currentToken, Stack stack) {
    // The top entry is popped first, and inserting both at index 0 restores stream order: with A
    // then B pushed, the children end up as A, B. A stack with fewer than two entries makes pop
    // throw EmptyStackException.
    currentToken.insertOperand(0, (Token2) stack.pop());
    currentToken.insertOperand(0, (Token2) stack.pop());
  }

  /**
   * Writes the tree in postfix order, each token after its operands, as the tokens were read.
   */
  private static void writeTree(Token2 token, ByteWriter output) {
    // Children are written left to right before their parent, so the output keeps postfix order;
    // every node must be a TokenGroup or the cast below throws ClassCastException.
    for (int i = 0; i < token.childCount(); i++) {
      writeTree(token.getChild(i), output);
    }
    ((TokenGroup) token).writeTo(output);
  }

  /**
   * Pending IndexedTokens are inserted at index 0 and keep their stack order. Callers run this
   * before popping real operands, which then go in front of them, so the attributes are written
   * after the operands and just before their owner, as in the stream, and are never popped as
   * operands.
   */
  private static void flushPending(Stack stack, Token2 currentToken) {
    while (!stack.isEmpty() && stack.peek() instanceof IndexedToken) {
      currentToken.insertOperand(0, (Token2) stack.pop());
    }
  }

  /**
   * tokensSize is an absolute end offset in the shared reader, not a count; nested blocks call
   * this method again with their own end offset and leave their single result on the same stack.
   */
  private void parseTokens(ByteWriter tokens, int tokensSize, int currentRow, int currentColumn)
      throws LabelFormulaException {
    
    // parse tokens
    while (tokens.pos < tokensSize) {
      // Every token starts with one type byte, and each case reads or skips exactly its payload so
      // that the next pass begins on the next type byte; a byte no case names consumes nothing
      // more.
      byte ptgTypeVal = tokens.readByte();

      switch (ptgTypeVal) {
        case 1:
          stack.push(new ArrayToken(ptgTypeVal));
          tokens.skip(8);
          break;

        case 2: {
          int first = tokens.readInt();
          int second = tokens.readInt();
          stack.push(new ReferenceToken2(first, second));
          break;
        }
          
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14: {
          // These types share one shape: pending attributes are attached first, then the two
          // topmost entries become the left and right operands.
          BinaryOperatorToken op = new BinaryOperatorToken(ptgTypeVal);
          flushPending(stack, op);
          
          attachTwoOperands(op, stack);
          stack.push(op);
          break;
        }
        
        case 15:
        case 16:
        case 17: {
          RangeOperatorToken op = new RangeOperatorToken(ptgTypeVal);
          flushPending(stack, op);
          
          attachTwoOperands(op, stack);
          stack.push(op);
          break;
        }
        case 18:
        case 19:
        case 20: {
          // These types take a single operand, the current stack top, through setOperand.
          Token2 op = new BinaryOperatorToken(ptgTypeVal);
          flushPending(stack, op);
          
          Stack s = stack;
          op.setOperand((Token2) s.pop());
          s.push(op);
          break;
        }
        case 21: {
          // Wraps the current stack top in a SpaceTokenBuilder; this type reads no payload bytes.
          SpaceTokenBuilder ptg1 = new SpaceTokenBuilder();
          flushPending(stack, ptg1);
          
          ptg1.insertOperand(0, (Token2) stack.pop());
          stack.push(ptg1);
          break;
        }
        case 22: {
          MissingArgPtg mptg = new MissingArgPtg();
          flushPending(stack, mptg);
          stack.push(mptg);
          break;
        }
          
        case 23: {
          // A two-byte length precedes the text, which readString decodes as UTF-16LE; every Java
          // platform must support that charset, so the catch only logs and pushes nothing.
          int strLen = tokens.readShort();
          
          try {
            String str = tokens.readString(strLen, "UTF-16LE");
            StringToken str1 = new StringToken(str);
            flushPending(stack, str1);
            stack.push(str1);
            
          } catch (UnsupportedEncodingException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
          }
          break;
        }
          
        case 24:
          // A subtype byte follows; subtypes not listed consume only that byte and push nothing.
          switch (tokens.readByte()) {
          case 2:
            // move to the end of the tokens
            tokens.pos = tokensSize;
            // Moving pos to this level's end first means that a caller catching the exception, as
            // the blocks under types 38 and 46 do, resumes right after the nested block.
            throw new LabelFormulaException();
            
          case 0x06: {
            // The row comes first and the next short is ignored; the column is the formula's own,
            // so row 5 in a formula at column 3 gives the single cell (5,3) to (5,3).
            int errorRow = tokens.readShort();
            tokens.readShort();
            CellRange cellArea = new CellRange(errorRow, currentColumn,
                                                   errorRow, currentColumn);
            cellArea.setType((byte) 68);
          
            AreaRefToken deleteErr = new AreaRefToken((byte) 68, cellArea);
            stack.push(deleteErr);
          }
            break;
            
          case 0x07: {
            tokens.readShort();
            // The first short is ignored; masking with 0x7FFF clears the top bit, so 0x8004 gives
            // column 4, paired with the formula's own row.
            int errorCol = tokens.readShort() & 0x7FFF;
            CellRange cellArea = new CellRange(currentRow, errorCol, currentRow, errorCol);
            cellArea.setType((byte) 68);
          
            AreaRefToken deleteErr = new AreaRefToken((byte) 68, cellArea);
            stack.push(deleteErr);
          }
            break;

          case 10:
            tokens.skip(4);
            break;
          }
          break;

        case 25: {
          // Most attribute subtypes only skip their payload and add no node, so they vanish from
          // the rebuilt tree.
          byte attrType = tokens.readByte();
          switch (attrType) {
          case 1:
            tokens.skip(2);
            break;
          case 2:
            tokens.skip(2);
            break;
          case 4:
            // The short counts two-byte entries, and two more bytes follow: a count of 3 skips
            // 3*2+2 = 8 bytes.
            tokens.skip(tokens.readShort() * 2 + 2);
            break;
          case 8:
            tokens.skip(2);
            break;
          case 16: {
            tokens.skip(2);
            // Two payload bytes are skipped, then the stack top is wrapped in a ParenToken2.
            ParenToken2 ptg = new ParenToken2();
            flushPending(stack, ptg);
            
            ptg.insertOperand(0, (Token2) stack.pop());
            stack.push(ptg);
            break;
          }
          case 32:
            tokens.skip(2);
            break;
          case 64:
          case 65: {
            // Java evaluates arguments left to right, so the first byte read is the first
            // argument. The token is pushed without flushPending and waits until the next token
            // built adopts it.
            IndexedToken attrToken = new IndexedToken(tokens.readByte(), tokens.readByte());
            if (attrType == 65) {
              attrToken.setValueClass();
            }
            stack.push(attrToken);
            break;
          }
          default:
            break;
          }
          break;
        }

        case 28: {
          IntegerToken errToken = new IntegerToken(tokens.readByte());
          flushPending(stack, errToken);
          stack.push(errToken);
          break;
        }

        case 29: {
          BoolToken boolToken = new BoolToken(tokens.readBoolean());
          flushPending(stack, boolToken);
          stack.push(boolToken);
          break;
        }
          
        case 30: {
          IntegerPtg ptg = new IntegerPtg(tokens.readShort());
          flushPending(stack, ptg);
          stack.push(ptg);
          break;
        }

        case 31: {
          DoubleValueToken number = new DoubleValueToken(tokens.readDouble());
          flushPending(stack, number);
          stack.push(number);
          break;
        }
        
        case 32:
        case 64:
        case 96:
          // The array values come from the separate arrayTokens stream, not from tokens. If no
          // trailing data was given, arrayTokens is null; the resulting exception is logged and the
          // parse is abandoned as a label formula.
          tokens.skip(7);
          try {
            StringBuilder arrayLit = new StringBuilder();

            // build the array literal from the array constants data
            int cols = arrayTokens.readUnsignedByte() + 1;
            // Both sizes are stored as one less than their value: a column byte of 2 and a row
            // short of 0 mean 3 columns and 1 row.
            int rows = arrayTokens.readShort() + 1;
            arrayLit.append('{');
            // The label lets an unknown element type break out of both loops at once; the literal
            // is then closed with what was read so far.
            arrayTokens: for (int r = 0; r < rows; r++) {
             for (int c = 0; c < cols; c++) {
              // Each element starts with its own type byte; numbers, booleans and errors then take
              // eight bytes each, while strings take a length and their text.
              byte arrayType = arrayTokens.readByte();
              switch (arrayType) {
              case 1: {
                double value = arrayTokens.readDouble();
                DecimalDigits max = new DecimalDigits(value, false);
                arrayLit.append(max.getText());
                break;
              }

              case 2: {
                int charLen = arrayTokens.readShort();
                String str = arrayTokens.readString(charLen, "UTF-16LE");
                
                // Quoting doubles any embedded quotes, so the text reads back as one string
                // element.
                arrayLit.append(quoteString(str));
                break;
              }
              
              case 4: {
                byte boolVal = arrayTokens.readByte();
                
                // skip pads
                arrayTokens.skip(7);

                String boolStr;
                if (boolVal == 0) {
                  boolStr = LogicalValues.getFalseText();
                } else {
                  boolStr = LogicalValues.getTrueText();
                }
                
                arrayLit.append(boolStr);
                break;
              }

              case 16: {
                byte errorCode = arrayTokens.readByte();

                // skip pads
                arrayTokens.skip(7);

                arrayLit.append(ErrorValue.getText(errorCode));
                break;
              }
              default:
                break arrayTokens;
              }
              
              // Separators go only between elements: two rows of two values give {a C b R c d},
              // where C and R are the configured column and row separators.
              if (c < cols - 1) {
                arrayLit.append(arraySeparators.formulaArrayColSeparator);
              }
             }

             if (r < rows - 1) {
                arrayLit.append(arraySeparators.formulaArrayRowSeparator);
             }
            }
            arrayLit.append('}');
            
            ArrayToken2 ta = new ArrayToken2(arrayLit.toString());
            flushPending(stack, ta);
            stack.push(ta);
          } catch (Exception e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            // Any failure, such as running out of array data, ends this level's loop by moving pos
            // to tokensSize and is reported as a label formula.
            tokens.pos = tokensSize;
            throw new LabelFormulaException();
          }
          break;
          
        case 33:
        case 65:
        case 97: {
            int functionIndex = tokens.readShort();
            // The function table supplies the fixed argument count for this index; no count is
            // stored in the stream.
            int paramCount = workbook.getFunctionTable().getParameterCount(functionIndex, null);
            
            Token2 funcToken = new FunctionToken2(ptgTypeVal, functionIndex, null);
            flushPending(stack, funcToken);
            // The check runs after flushPending, so the count is compared with the entries still
            // on the stack; too few throws IllegalArgumentException, which compile does not catch.
            if (paramCount > stack.size())
              throw new IllegalArgumentException();
  
            for (int i = 0; i < paramCount; i++) {
              // Popping from the top and inserting at 0 keeps the arguments in their written
              // order.
              funcToken.insertOperand(0, (Token2) stack.pop());
            }
            
            stack.push(funcToken);
            break;
          }
        
        case 34:
        case 66:
        case 98: {
            // Here the argument count is stored in the stream, one byte ahead of the two-byte
            // function index.
            byte fullParamCount = tokens.readByte();
            int functionIndex = tokens.readShort();
            
            Token2 funcToken = new FunctionCallToken(ptgTypeVal, functionIndex, null, fullParamCount);
            flushPending(stack, funcToken);
            if (fullParamCount > stack.size())
              throw new IllegalArgumentException();
            
            for (int i = 0; i < fullParamCount; i++) {
              funcToken.insertOperand(0, (Token2) stack.pop());
            }
            
            stack.push(funcToken);        
          }
          break;
          
        case 35:
        case 67:
        case 99: {
            int definedNameIndex = tokens.readShort();
            
            // The stored index is one-based: index 1 reads the first defined name.
            DefinedName defName = workbook.getDefinedNames().get(definedNameIndex - 1);
            NameRefPtg nameToken = new NameRefPtg(ptgTypeVal, definedNameIndex, defName.getName());
            nameToken.externalIndex = defName.getSheetIndex();
            flushPending(stack, nameToken);
            stack.push(nameToken);
          }
          break;
          
        case 36:
        case 68:
        case 100: {
            CellRange area = new CellRange();
            tokens.readReference(area);
            
            AreaRefToken ar = new AreaRefToken(ptgTypeVal, area);
            flushPending(stack, ar);
            stack.push(ar);
            break;
          }
          
        case 37:
        case 69:
        case 101: {
            CellRange area = new CellRange();
            tokens.readArea(area);

            AreaNode aptg = new AreaNode(ptgTypeVal, area);
            flushPending(stack, aptg);
            stack.push(aptg);
            break;
          }
          
        case 38:
        case 70:
        case 102: {
            // Four bytes are skipped before the two-byte size of the nested block that follows.
            tokens.skip(4);
            int area_data_size = tokens.readShort();

            // The area is evaluated against the active sheet and the array data before the nested
            // tokens are parsed.
            Object evalResult = FormulaEvaluator.evaluate(workbook, ptgTypeVal, workbook.getActiveSheet(), arrayTokens);
            
            // endPos marks where the nested block ends, so the recursive call stops there and this
            // loop resumes right after it.
            int endPos = tokens.pos + area_data_size;

            try {
              parseTokens(tokens, endPos, currentRow, currentColumn);
              if (evalResult instanceof CellRange) {
                // A bare range is wrapped in a CellRegion whose sheet reference is built from the
                // active sheet index, passed for both arguments.
                evalResult = new CellRegion(workbook.cellRefs.addSheetRef(workbook.getActiveSheetIndex(), workbook.getActiveSheetIndex()), (CellRange) evalResult);
              }
              ArrayConstantPtg func = new ArrayConstantPtg(ptgTypeVal, area_data_size, (CellRegion)evalResult);

              // The nested block's single result is the stack top and becomes this token's
              // operand.
              Token2 stacked = (Token2) stack.pop();
              func.setOperand(stacked);
              stack.push(func);
            } catch (LabelFormulaException e) {
              // When the nested block throws, the evaluated area itself is pushed instead: its
              // first range if it is a CellRegion, else the range, with type 68.
              CellRange range;
              if (evalResult instanceof CellRegion) {
                range = ((CellRegion) evalResult).getRange(0);
              } else {
                range = (CellRange) evalResult;
              }
              range.setType((byte) 68);
            
              AreaRefToken ar = new AreaRefToken((byte) 68, range);
              flushPending(stack, ar);
              stack.push(ar);
            }
          }
          break;

        case 39:
        case 71:
        case 103: {
            // A one-byte parameter count and four skipped bytes come before the nested block's
            // size.
            byte fullParamCount = tokens.readByte();
            tokens.skip(4);
            int area_data_size = tokens.readShort();

            Token2 func = new RefAttrPtg(ptgTypeVal, fullParamCount, area_data_size);
            // Unlike types 38 and 46, there is no catch here, so a label formula inside the block
            // ends the whole compile.
            parseTokens(tokens, tokens.pos + area_data_size, currentRow, currentColumn);
            
            Token2 stacked = (Token2) stack.pop();
            func.setOperand(stacked);

            stack.push(func);
          }
          break;

        case 40:
        case 72:
        case 104: {
            tokens.skip(4);
            int area_data_size = tokens.readShort();
            
            // Same nested-block shape: four skipped bytes, a size, then the block's one result as
            // the operand.
            Token2 func = new ErrorValuePtg(ptgTypeVal, area_data_size);
            
            int ended = area_data_size + tokens.pos;
            parseTokens(tokens, ended, currentRow, currentColumn);
            
            Token2 tact = (Token2) stack.pop();
            func.setOperand(tact);
            stack.push(func);
          }
          break;

        case 41:
        case 73:
        case 105: {
            // The size is read directly, and the nested block runs from the current position for
            // that many bytes.
            int sizeOfFormulaData = tokens.readShort();
            
            Token2 ptg = new ForeignRefPtg(ptgTypeVal, sizeOfFormulaData);
            
            int backup = tokens.pos;
            int packed_size = sizeOfFormulaData;
            int ended = backup + packed_size;
            parseTokens(tokens, ended, currentRow, currentColumn);
            
            ptg.setOperand((Token2) stack.pop());
            stack.push(ptg);
            break;
          }

        case 42:
        case 74:
        case 106:
          
          tokens.skip(8);
          
          ExtendedToken array_data_token = new ExtendedToken(ptgTypeVal);
          flushPending(stack, array_data_token);
          stack.push(array_data_token);
          
          break;
          
        case 43:
        case 75:
        case 107:
          
          tokens.skip(16);
          
          ArrayHeaderToken array_head_token = new ArrayHeaderToken(ptgTypeVal);
          flushPending(stack, array_head_token);
          stack.push(array_head_token);
          
          break;
          
        case 44:
        case 76:
        case 108:
          CellRange ra = new CellRange();
          // The reference is resolved against the formula's own row and column, with the
          // workbook's largeGrid setting passed to the reader.
          tokens.readRelativeReference(ra, currentRow, currentColumn, workbook.largeGrid);
          
          RelativeAreaToken ref_a = new RelativeAreaToken(ptgTypeVal, ra);
          flushPending(stack, ref_a);
          stack.push(ref_a);
          
          break;
          
        case 45:
        case 77:
        case 109:
        	CellRange area_a = new CellRange();
        	tokens.readRelativeArea(area_a, currentRow, currentColumn, workbook.largeGrid);
          
          AbsoluteAreaToken absoluteAreaToken = new AbsoluteAreaToken(ptgTypeVal, area_a);
          flushPending(stack, absoluteAreaToken);
          stack.push(absoluteAreaToken);
          
          break;

        case 46:
        case 78:
        case 110: {
            // No bytes are skipped before the size here, unlike types 38, 70 and 102; the rest
            // matches that branch.
            int area_data_size = tokens.readShort();

            Object evalResult = FormulaEvaluator.evaluate(workbook, ptgTypeVal, workbook.getActiveSheet(), arrayTokens);

            int endPos = tokens.pos + area_data_size;

            try {
              parseTokens(tokens, endPos, currentRow, currentColumn);
              if (evalResult instanceof CellRange) {
                evalResult = new CellRegion(workbook.cellRefs.addSheetRef(workbook.getActiveSheetIndex(), workbook.getActiveSheetIndex()), (CellRange) evalResult);
              }
              ArrayConstantPtg func = new ArrayConstantPtg(ptgTypeVal, area_data_size, (CellRegion)evalResult);

              Token2 stacked = (Token2) stack.pop();
              func.setOperand(stacked);
              stack.push(func);
            } catch (LabelFormulaException e) {
              CellRange range;
              if (evalResult instanceof CellRegion) {
                range = ((CellRegion) evalResult).getRange(0);
              } else {
                range = (CellRange) evalResult;
              }
              // Same replacement as in the type 38 branch, pushed directly.
              range.setType((byte) 68);

              AreaRefToken ar = new AreaRefToken((byte) 68, range);
              stack.push(ar);
            }
          }
          break;

        case 47:
        case 79:
        case 111: {
          // The nested block is size bytes long, and its result becomes the operand.
          int size = tokens.readShort();
          FunctionalRefPtg sfrp = new FunctionalRefPtg(ptgTypeVal, size);
          int backup = tokens.pos;
          int ended = backup + size;
          parseTokens(tokens, ended, currentRow, currentColumn);
          sfrp.setOperand((Token2) stack.pop());
          stack.push(sfrp);
          break;
        }
        
        case 57:
        case 89:
        case 121:
          // An external book index and a name index select the external name whose text the token
          // keeps.
          int externalBookIndex = tokens.readShort();
          int nameIndex = tokens.readShort();

          ExternalName sr = workbook.getExternalName(externalBookIndex, nameIndex);
          Token2 refExt = new SheetReference(ptgTypeVal, externalBookIndex, nameIndex, sr.name);
          flushPending(stack, refExt);
          stack.push(refExt);
          break;

        case 58:
        case 90:
        case 122: {
          IndexedRange icr = new IndexedRange();   
          tokens.readIndexedCell(icr);
          
          Token2 refTok = new SingleCellRefToken(ptgTypeVal, icr);
          flushPending(stack, refTok);
          stack.push(refTok);
          break;
        }

        case 59:
        case 91:
        case 123: {
          IndexedRange icr = new IndexedRange();
          tokens.readArea3d(icr);

          Token2 icrTok = new AreaToken(ptgTypeVal, icr);
          flushPending(stack, icrTok);
          stack.push(icrTok);
          break;
        }
        
        case 60:
        case 92:
        case 124: {
          Token2 nctk = new IntegerToken2(ptgTypeVal, tokens.readShort());
          flushPending(stack, nctk);
          stack.push(nctk);
          tokens.skip(8);
          break;
        }
        case 61:
        case 93:
        case 125:
          Token2 strToken = new StringIndexToken(ptgTypeVal, tokens.readShort());
          flushPending(stack, strToken);
          stack.push(strToken);
          tokens.skip(16);
          break;
          
		default:
		break;
      }

    }
  }

  /**
   * Parses the given tokens and writes them out again.
   * 
   * @param tokenandValue the tokens and initial value of a cell.
   * @param row
   * @param column
   * @return the written tokens, or the given bytes if the tokens form a label formula
   */
  public final byte[] compile(byte[] tokenandValue, int row, int column) {
    if (tokenandValue.length < 2)
      throw new IllegalArgumentException();
    
    // The length is little-endian: bytes 0x05 and 0x01 give 5 + 256 = 261.
    int tokenLength = (tokenandValue[0] & 0xFF) | ((tokenandValue[1] & 0xFF) << 8);
    if (tokenLength > tokenandValue.length - 2)
      throw new IllegalArgumentException();
    
    // An exact fit means there is no trailing array data. Otherwise the first tokenLength + 2
    // bytes, prefix included, become the token stream and the rest the array data: a length of 10
    // in a 20-byte input gives 12 and 8 bytes.
    if (tokenLength == tokenandValue.length - 2) {
      tokens.setData(tokenandValue);
      arrayTokens = null;
    } else {
      byte[] tokensField = new byte[tokenLength + 2];
      System.arraycopy(tokenandValue, 0, tokensField, 0, tokensField.length);
      tokens.setData(tokensField);
      
      byte[] arrayTokensData = new byte[tokenandValue.length - (tokenLength + 2)];
      System.arraycopy(tokenandValue, tokenLength + 2, arrayTokensData, 0, arrayTokensData.length);
      arrayTokens = new ByteWriter(workbook, arrayTokensData);
    }
    
    // The stack and output are reused across calls, so leftovers from the previous formula are
    // cleared.
    stack.clear();
    output.reset();

    // The end offset counts the two prefix bytes, so the loop stops right after the last token
    // byte.
    int tokensSize = tokens.readShort() + 2;
    try {
      parseTokens(tokens, tokensSize, row, column);
      // Only the top entry is written; an empty stack makes pop throw EmptyStackException, which
      // is not caught here.
      Token2 topPtg = (Token2) stack.pop();
      writeTree(topPtg, output);
      tokenandValue = output.toByteArray();
    } catch (LabelFormulaException ex) {
      // a label formula keeps the given bytes
    }
    
    return tokenandValue;
  }
  
  /**
   * Quotes the string with double quotes and doubles every double quote
   * inside it. ex)
   * 
   * <pre>
   * -  abc   ->  "abc"
   * -  a"bc  ->  "a""bc"
   * </pre>
   * 
   * @param original
   *        the original string
   * @return the quoted string
   */
  private static char[] quoteString(String original) {
    char[] tempBuff1 = original.toCharArray();

    char[] tempBuff2 = new char[original.length() * 2];
    int strLength = 0;
    // Example: a"bc has four characters and yields five, a""bc.
    for (int i = 0; i < tempBuff1.length; i++) {
      tempBuff2[strLength++] = tempBuff1[i];
      if (tempBuff1[i] == '"') {
        tempBuff2[strLength++] = tempBuff1[i];
      }
    }

    // Two more slots hold the surrounding quotes; an empty string gives just the two quotes.
    char[] tempBuff = new char[strLength + 2];
    System.arraycopy(tempBuff2, 0, tempBuff, 1, strLength);
    tempBuff[0] = '"';
    tempBuff[tempBuff.length - 1] = '"';

    return tempBuff;
  }
}
