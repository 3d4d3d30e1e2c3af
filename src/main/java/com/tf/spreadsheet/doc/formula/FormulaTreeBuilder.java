/*
 * Turns a parsed formula node tree into a token tree by acting as the node visitor. All visits
 * share the current field as a cursor: each saves it as the parent, makes a token, lets child
 * nodes attach under that token where it has any, adds its space tokens and restores the cursor.
 * visitParenthesis starts a build with a fresh root, and setContext should run first so relative
 * references, fallback indexes and the external flag fit the formula. Names, sheet prefixes and
 * functions are resolved against the book's reference table, function registry and sheet table,
 * which these visits may extend.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.RefParser;
import com.tf.spreadsheet.doc.Resources2;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionInfo;
import com.tf.spreadsheet.doc.func.FunctionRegistry;
import java.util.Locale;

public abstract class FormulaTreeBuilder implements TokenVisitor  {

	/**
	 * Root of the tree being built; visitParenthesis replaces it at the start of each build and
	 * getRoot reads it back.
	 */
	protected ErrorFlagToken root;
	/**
	 * Token that newly built tokens are added under; visits restore it before returning, so
	 * sibling nodes land under the same parent.
	 */
	protected Token2 current;
	protected boolean useA1Style;
	/**
	 * Cleared by setContext and set by visitNameRef once a name with a sheet prefix has gone
	 * through the reference parser.
	 */
	protected boolean resolved;
	/**
	 * Reference index stored in a NameRefPtg when reference text fails to parse as an area.
	 */
	protected int fallbackIndex;
	/**
	 * Base column and row passed to RefParser.parseAreaString, against which relative references
	 * in visitArea and visitNumber are read.
	 */
	protected int firstCol;
	protected int firstRow;
	/**
	 * When true, checkArgCount allows one operand over the registry maximum and skips the minimum
	 * check.
	 */
	public boolean varArgs;
	protected byte opType;
	protected SheetDocument book; 
	protected ExternalReferenceParser refParser ;
	/**
	 * Scratch buffer for array constants; visitArray rewinds it to position 0 for each array.
	 */
	protected ByteWriter writer;
		
	FormulaTreeBuilder(SheetDocument book, ExternalReferenceParser parser) {
		this.book = book; 
		this.refParser = parser;
		writer = new ByteWriter(book);
	}

	/**
	 * Prepares one build: operator type, reference style, parse base and fallback index are set,
	 * the external flag is pushed into the shared reference parser, and resolved is cleared so it
	 * reflects only the formula about to be built.
	 */
	void setContext(byte opType, int fallbackIndex, int firstRow, int firstCol, boolean a1style, boolean flag) {
		this.opType = opType;
		this.useA1Style = a1style;
		this.refParser.externalFlag = flag;
		this.resolved = false;
		this.firstRow = firstRow;
		this.firstCol = firstCol;
		this.fallbackIndex = fallbackIndex;
	}
	
	@Override
	public final Object visitAttributes(MultiChildNode node) {
		return null;
	}

	@Override
	public Object visitParenthesis(ExpToken node, Object mode) {
		// Each call starts a new tree, so any root built before is dropped from this builder; the
		// node's children then attach under the new root.
		current = root = new ErrorFlagToken();
		return node.acceptChildren(this, mode);
	}

	/**
	 * True only for an IntegerToken whose value is not 23; visitError turns code 23 into an
	 * ExtendedToken instead.
	 */
	protected final boolean isNumericOperand(Token2 ptg) {
		return ptg instanceof IntegerToken && ((IntegerToken) ptg).value != 23;
	}

	/**
	 * Anything other than a FunctionToken2 with a function gives false; otherwise the answer is
	 * whether the function's minimum argument count differs from 3.
	 */
	protected static boolean isFuncRef(Token2 ptg) {
		if (ptg instanceof FunctionToken2) {
			AbstractFunction function = ((FunctionToken2)ptg).function;
			return function != null && function.getMinArgs() != 3;
		}
		return false;
	}

	/**
	 * Parses with base row and column 0, then copies the range into an IndexedRange whose four
	 * absolute flags are the negations of the relative flags, spanning the first and last tabs of
	 * the ExternSheetRef at externalIndex.
	 */
	protected final IndexedRange buildRangeRef(int externalIndex, String refText) {
		CellRange source = parseRefOptions(refText);
		ExternSheetRef refs = (ExternSheetRef) book.cellRefs.getRef(externalIndex);
		return new IndexedRange(
			refs.firstTab, 
			!source.isRowStartRelative(), 
			source.startRow,
			!source.isColStartRelative(), 
			source.startCol, 
			refs.lastTab, 
			!source.isRowEndRelative(), 
			source.endRow,
			!source.isColEndRelative(), 
			source.endCol);
	}

	protected CellRange parseRefOptions(String text) {
		CellRange ref = new CellRange();
		RefParser.parseRangeString(book, ref, 0, 0, text, useA1Style);
		return ref;
	}
	
	@Override
	public final Object visitString(NameReferenceToken node, Object mode) {
		// Leaf pattern shared with visitBoolean and visitBlank: space tokens become children of
		// the new leaf before it is attached, and the cursor is restored afterwards.
		Token2 parent = current;
		current = new StringToken(node.text);
		current.addSpaceTokens(node);
		parent.addChild(current);
		current = parent;
		return mode;
	}
	
	@Override
	public final Object visitBoolean(BooleanToken node, Object mode) {
		Token2 parent = current;
		current = new BoolToken(node.toBoolean());
		current.addSpaceTokens(node);
		parent.addChild(current);
		current = parent;
		return mode;
	}
	
	@Override
	public final Object visitAttrWrapper(ByteValueToken2 attr, Object mode) {
  		// The operator token is attached before its operands are visited, so the operands become
  		// its children and its space tokens follow them.
  		Token2 parent = current;
		current = new BinaryOperatorToken(attr.value);
  		parent.addChild(current);
  		attr.acceptChildren(this, mode);
		// After visitNumber folds a sign into its number, the cursor here is the grandparent and
		// the node's flags are zero, so this adds nothing.
		current.addSpaceTokens(attr);
		current = parent;
		return mode;
	}
	
	@Override
	public final Object visitSpacer(ReferenceToken node, Object mode) {
		// Same container pattern as visitAttrWrapper, with a SpaceTokenBuilder collecting the
		// visited children.
		Token2 parent = current;
		current = new SpaceTokenBuilder();				
		parent.addChild(current);
		node.acceptChildren(this, mode);
		current.addSpaceTokens(node);				
		current = parent;
		return mode;
	}

	@Override
	public final Object visitFunction(RangeOperandToken node, Object mode) {
    	Token2 parent = current;
       	String functionName = node.name;
       	// Uppercasing under Locale.US keeps registry lookups independent of the default locale.
       	String uppercaseName = functionName.toUpperCase(Locale.US);
		int operandCount = node.getArgCount();
       	FunctionRegistry library = book.getFunctionLibrary();
		int index = library.getFunctionNumber(uppercaseName);
		// Names without a registry number get code 0xFF and one operand more than the node has,
		// for the name token added as first child; e.g. an undefined name called with 2 arguments
		// gives FunctionCallToken(0xFF, null, 3) holding a NameRefPtg with the name as typed.
		if (index == -1) {
          	AbstractFunction def = library.getFunctionByName(uppercaseName);
          	current = new FunctionCallToken(0xFF, def, operandCount+1);
           	if (def == null) {
           		current.addChild(new NameRefPtg(functionName));
           	} 
           	else {
				if (FormulaSupport.isConditionalAggregate(uppercaseName)) {
					checkArgCount(index, uppercaseName, operandCount);
					byte[] opers = {2, 0, 28, 29};

					// Registers the name in the calc chain and uses the returned index for the
					// NameRefPtg.
					int calcIndex = book.getCalcChain().addFunctionRef(uppercaseName, opers, 65534, (short) 11, true);
					
     		    	current.addChild(new NameRefPtg(calcIndex, uppercaseName));                
				} 
				else {

					checkArgCount(index, uppercaseName, operandCount);

					// Every call on this path adds a new locked SheetData to the sheet table and
					// points an ExternSheetRef at it with both tabs 65534, the pair
					// ReferenceFormatter handles through its alternate entry.
					SheetData tmpBook = new SheetData(book);
					tmpBook.locked = true;
					int sheetIndex = book.sheetTable.addSheet(tmpBook);

					ExternSheetRef externalCellBookRef = new ExternSheetRef(sheetIndex, 65534, 65534);
					int refIndex = book.cellRefs.indexOfOrAdd(externalCellBookRef);
					current.addChild(new SheetReference(refIndex, uppercaseName));                
				}
			}
         }
		else {
            checkArgCount(index, uppercaseName, operandCount);
            FunctionInfo info = FunctionRegistry.findInfo(index, uppercaseName);
            // Available functions use the registry definition: those reporting returnsBoolean get
            // a FunctionToken2 without an operand count, the rest a FunctionCallToken recording
            // it. Unavailable ones get no definition, and the form depends on whether
            // info.returnType equals info.flags.
            if (info.available) {
               AbstractFunction legacy = library.getFunctionByNumber(index);
               if (legacy.returnsBoolean()) {
                  current = new FunctionToken2(index, legacy);
               } else {
                  current = new FunctionCallToken(index, legacy, operandCount);                     
               }
            } else {
               if (info.returnType != info.flags) {
                  current = new FunctionCallToken(index, null, operandCount);
               } 
               else {
                  current = new FunctionToken2(index, null);   
               }
            }
		}
      	// The cursor now holds the function token, so the arguments become its children after any
      	// name child, and space tokens come last.
      	node.acceptChildren(this, mode);
      	current.addSpaceTokens(node);
      	parent.addChild(current);
		current = parent;
		return mode;
	}
	 
	/**
	 * The upper bound is info.flags, a negative value meaning 30. Without varArgs it rejects more
	 * than the bound and fewer than library.getReturnType gives; with varArgs it allows the bound
	 * plus one and skips the lower check. Example: flags 3 rejects 4 operands normally but accepts
	 * 4 and rejects 5 with varArgs; flags -1 rejects 31.
	 */
	private void checkArgCount(int index, String uppercaseName, int operandCount) {
		FunctionRegistry library = book.getFunctionLibrary();   
		FunctionInfo info = FunctionRegistry.findInfo(index, uppercaseName);
		int maxArgs = info.flags;
		maxArgs = (maxArgs < 0) ? 30 : maxArgs;   

		if (varArgs) {
			if (operandCount > ++maxArgs) {
				throw new IllegalArgumentException(Resources2.getString("ID_MSG_MANY_ARGUMENTS_FOR_FUNCTION")); 
			}
	 }
	 else {
		if (operandCount > maxArgs) {
		    throw new IllegalArgumentException(Resources2.getString("ID_MSG_MANY_ARGUMENTS_FOR_FUNCTION")); 
		}

		 int minArgs = library.getReturnType(index, uppercaseName);
		 if (operandCount < minArgs) {
			 throw new IllegalArgumentException(Resources2.getString("ID_MSG_FEW_ARGUMENTS_FOR_FUNCTION")); 
		 }
	 }
  }
	
	
	@Override
	public final Object visitBlank(ParenToken node, Object mode) {
		Token2 parent = current;
		current = new MissingArgPtg();
		current.addSpaceTokens(node);
		parent.addChild(current);
		current = parent;
		return mode;
	}
	
	@Override
	public Object visitNameRef(AreaReferenceToken node, Object mode) {         
		Token2 parent = current;
		current = new BinaryOperatorToken((byte) 26);
		parent.addChild(current);
		node.acceptChildren(this, mode);
		current.addSpaceTokens(node);
 
		Token2 extref = current.getChild(0);
		
		Token2 ptg = null;
		if (extref instanceof StringToken) {	

			String sheetName = ((StringToken) extref).text;
			Token2 ref = current.getChild(1);

			int externalIndex = refParser.parseExternalReference(sheetName);
            // Read right after parsing because the parser sets it there; when true the name is
            // built without a sheet tab and flagged global.
            boolean global = refParser.needsNameLookup;
            // An area keeps its coordinates, takes the sheet span of the reference entry with
            // absolute flags negated from the relative ones as in buildRangeRef, and records the
            // external index.
            if (ref instanceof AreaRefToken) {
				CellRange source = ((AreaRefToken) ref).getArea();

				ExternSheetRef refs = (ExternSheetRef) book.cellRefs.getRef(externalIndex);
				 
				IndexedRange dest = new IndexedRange(
							refs.firstTab, 
						!source.isRowStartRelative(), 
						source.startRow,
						!source.isColStartRelative(), 
						source.startCol, 
						refs.lastTab, 
						!source.isRowEndRelative(), 
						source.endRow,
						!source.isColEndRelative(), 
						source.endCol);
				dest.setIndex(externalIndex);
				ptg = new SingleCellRefToken(dest);
			} 
			else if (ref instanceof NameRefPtg) {
				 ExternSheetRef refs = (ExternSheetRef) book.cellRefs.getRef(externalIndex);
                 SheetReference ref2;
                 if (!global) {
                     ref2 = new SheetReference(externalIndex, refs.firstTab, ((NameRefPtg) ref).refText);
                 } else {
                     ref2 = new SheetReference(externalIndex, ((NameRefPtg) ref).refText);
                 }
                 ref2.isGlobal = global;
                ptg = ref2;
			} 
			else if (ref instanceof ExtendedToken) {
			 	ptg = new IntegerToken2(externalIndex);
			} 
			else if (ref instanceof IntegerToken) {
				if (((IntegerToken) ref).value != 23) {
					throw new RuntimeException();
				}
			 	ptg = new IntegerToken2(externalIndex);
			} 
			else if (ref instanceof IntegerPtg) {
		        // A plain number after the prefix is used as a name whose text is its integer part
		        // in decimal, so 12.0 gives "12".
		        ExternSheetRef refs = (ExternSheetRef) book.cellRefs.getRef(externalIndex);

                if (!global) {
                    ptg = new SheetReference(externalIndex, refs.firstTab, ""+(int)((IntegerPtg)ref).number);
                } else {
                	ptg = new SheetReference(externalIndex, ""+(int)((IntegerPtg)ref).number);            
                }
                ((SheetReference)ptg).isGlobal = global;
			}
			
			// move the remaining children over to the new token
			if (ptg != null) {
                // Starts at 2 to skip prefix and reference, so the operator's space tokens and any
                // further children move to the new token.
                for (int a = 2; a < current.childCount(); a++) {
                    ptg.addChild(current.getChild(a));
                }                    
                parent.removeChild(current);
                current = ptg;
                parent.addChild(current);
			}
			// Set even when child 1 matched none of the cases and the operator token was kept.
			resolved = true;
        }
    current = parent;
	return mode;
	}

	@Override
	public Object visitError(FunctionNameToken node, Object mode) {
		Token2 parent = current; 
		// Code 23 becomes an ExtendedToken, every other code an IntegerToken carrying it.
		if (node.lookupCode() == 23) {
			current = new ExtendedToken();
		}
		else {
			current = new IntegerToken(node.lookupCode());
		}
		current.addSpaceTokens(node);
		parent.addChild(current);
		current = parent;
		return mode;
	}
	
	@Override
	public Object visitArea(AttributeToken node, Object mode) {
		Token2 parent = current ;
		CellRange area = new CellRange();
		try {
			// Relative parts are read against firstRow and firstCol; any exception is printed and
			// the text kept as a NameRefPtg tied to fallbackIndex, so a bad reference does not
			// stop the build.
			RefParser.parseAreaString(book, area, firstRow, firstCol, node.text, useA1Style);
			current = new AreaRefToken(area);
		} catch (Exception ex) {
			ex.printStackTrace();
			current = new NameRefPtg(node.text);
			((NameRefPtg)current).externalIndex = fallbackIndex;
		}
		current.addSpaceTokens(node);
		parent.addChild(current);
		current = parent;
		return mode;
	}
			
	@Override
	public final Object visitNumber(NumberToken node, Object mode) {
		Token2 parent = current;
		// Type 26 is the operator built by visitNameRef, so a number right under it is the
		// reference part after a sheet prefix and is parsed as an area, with the same fallback as
		// visitArea.
		if (parent.getType() == 26) {
			CellRange area = new CellRange();
			try {
				RefParser.parseAreaString(book, area, firstRow, firstCol, node.text, useA1Style);
				current = new AreaRefToken(area);
			} catch (Exception ex) {
				ex.printStackTrace();
				current = new NameRefPtg(node.text);
				((NameRefPtg)current).externalIndex = fallbackIndex;
			}
		}
		else {
			double number = node.toDouble();
			// Whole numbers from 0 to 65536 become IntegerPtg and anything else DoubleValueToken:
			// 3.0 gives IntegerPtg 3, while 2.5, -1 and 70000 stay doubles.
			if (number % 1 == 0 && number >= 0 && number <= 65536) {
				current = new IntegerPtg((int) number);
			}
			else {
				current = new DoubleValueToken(number);
			}
		}
		parent.addChild(current);
		current.addSpaceTokens(node);
		   
		// fold a leading unary plus or minus into the number
		MultiChildNode grandpa;
		grandpa = (MultiChildNode) node.getParent();
		// Folding needs the node's parent to be a ByteValueToken2 with value 18 or 19, the number
		// token to have no space children, and the operator token to have a parent. Value 19
		// replaces the number with a DoubleValueToken of opposite sign, so 5 becomes -5.0 even
		// though 5 alone is an IntegerPtg; value 18 keeps the token.
		if (grandpa instanceof ByteValueToken2) {
		int type = ((ByteValueToken2)grandpa).value;
			if (type == 18 || type == 19) {
				if (current.childCount() == 0 && parent.getParent() != null) {
					if (type == 19) {
						NumericToken num = (NumericToken) current;
						DoubleValueToken negated = new DoubleValueToken(-num.number);
						for (int a = 0; a < current.childCount(); a++) {
							negated.addChild(current.getChild(a));
						}
						current = negated;
					}
					// move the operator's space attributes to the number
					Token2 parentOfGrandpa = parent.getParent();
					// The parent was checked above, so addChild below has a target.
					if (parentOfGrandpa != null) {
						 // The operator token leaves the tree and the number takes its place under
						 // the grandparent with the operator's space tokens; zeroing the flags
						 // stops visitAttrWrapper adding them again.
						 parentOfGrandpa.removeChild(parent);
					}
					current.addSpaceTokens(grandpa);

					grandpa.flags1 = grandpa.flags2 = 0;
					parentOfGrandpa.addChild(current);
					// The cursor ends on the grandparent because the operator token is no longer
					// in the tree.
					parent = parentOfGrandpa;
				}
			}
		}
	current = parent;
	return mode;
	}
	
	@Override
	public Object visitArray(BlankToken node, Object mode) {
		// Writes a header of one byte and one short, the two dimensions minus one, then one entry
		// per value in row order, each led by a tag byte: 1 with a double, 2 with a UTF-16LE
		// string, 4 with a 0 or 1 byte and an int 7, and 16 with the lookup code and an int 7.
		// Values that are not numbers, strings or booleans are read as FunctionNameToken.
		Token2 parent = current;
     
		writer.pos = 0;
           
		// width is the row count and height comes from getType of the first row and is used for
		// every row; for 2 rows of 3 values the header holds 2 then 1 and six entries follow.
		int width = node.getRowCount();
		FormulaNode innerRow = node.getRow(0);
		int height = innerRow.getType();

		writer.writeByte((byte)(height-1));
		writer.writeShort((short)(width-1));
 
		for (int a = 0; a < width; a++) {
			innerRow = node.getRow(a);
			for (int b = 0; b < height; b++) {
				FormulaNode value = innerRow.get(b);
				if (value instanceof NumberToken) {
					writer.writeByte((byte) 1);
					writer.writeDouble(((NumberToken)value).toDouble());
				} 
				else if (value instanceof NameReferenceToken) {
					writer.writeByte((byte) 2);
					writer.writeString(((NameReferenceToken)value).text, "UTF-16LE");
				} 
				else if (value instanceof BooleanToken) {
					 writer.writeByte((byte) 4);
					 writer.writeByte((byte) (((BooleanToken)value).toBoolean() ? 1 : 0));
					 writer.writeInt(7);
				}
				else {
					writer.writeByte((byte) 16);
					writer.writeInt(((FunctionNameToken)value).lookupCode());
					writer.writeInt(7);
					}
				}
			}
		
		// The ArrayToken2 receives width-1 and height-1 in its lastRow and lastCol parameters.
		current = new ArrayToken2(FormulaUtil.copyBytes(writer), width-1,height-1);
        current.addSpaceTokens(node);
      parent.addChild(current);
		current = parent;
		return mode;
	}
    
	final ErrorFlagToken getRoot() {
		return root;
	}
	
	/**
	 * A NameRefPtg followed by a SpaceTokenBuilder is rejected with a RuntimeException when the
	 * name is a known function by number or by name. After linking, the last child of current is
	 * checked: an IndexedToken with value 1, made from flags1 in addSpaceTokens, gets an
	 * IndexedToken(0, 256) after it, and one with value 0 has argCount lowered by one, or is
	 * removed at 1 or less; a count of 3 becomes 2.
	 */
	protected final void appendOperand(Token2 left, Token2 right) {
		 if (left instanceof NameRefPtg && right instanceof SpaceTokenBuilder) {
	         String name = ((NameRefPtg)left).refText.toUpperCase(Locale.US);
	        FunctionRegistry library = book.getFunctionLibrary();   
	         // a name directly followed by a parenthesis must not be a known function
	         if (library.getFunctionNumber(name) != -1) {
	        	 throw new RuntimeException();
	         }
	         if (library.getFunctionByName(name) != null) {
	        	throw new RuntimeException();
	         }    
		 }

		 FormulaUtil.link(right, current);
	    Token2 tail = current.getChild(current.childCount()-1);
		if (tail instanceof IndexedToken) {
			IndexedToken attr = (IndexedToken)tail;
			if (attr.value == 1) {
				current.addChild(new IndexedToken((byte) 0, 256));
			}
			 else if (attr.value == 0) {
				 if (attr.argCount > 1) {
					 attr.argCount--;	
				 }
				 else {
					 current.removeChild(tail);
				 }						
			 }
		}
	}
}
