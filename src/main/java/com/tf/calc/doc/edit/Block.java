package com.tf.calc.doc.edit;

/**
 * This class defines an element of a sequence.
 *
 */
public abstract class Block{
	/**
	 * The element containing the data represented by this element and the
	 * type of the element.
	 */
	protected BlockValue element = null;

	protected boolean flagged;

	/**
	 * Constructs an instance of this class.
	 */
	Block(BlockValue value){
		this.element = value;
	}

	/**
	 * Constructs an instance of this class.
	 */
	Block(BlockValue value, boolean flagged){
		// Runs the one-argument constructor first, so the element is set before the flag.
		this(value);
		this.flagged = flagged;
	}

	/**
	 * Gets the element specified at the node.
	 */
	final BlockValue getElement(){
		return element;
	}

	/**
	 * Gets a string representation of this object for diagnostic purposes.
	 */
	@Override
	public String toString(){
		String stringRep;

		// Types 7 and 8 have no label here and show as INVALID.
		switch(element.type){
		case 1:
			stringRep = "---------------------------\n" +
						"BLOCK TYPE : PREDEFINED\n";
			break;

		case 2:
			stringRep = "---------------------------\n" +
						"BLOCK TYPE : NUMBER\n";
			break;

		case 3:
			stringRep = "---------------------------\n" +
						"BLOCK TYPE : NORMAL-NUMBER\n";
			break;

		case 4:
			stringRep = "---------------------------\n" +
						"BLOCK TYPE : NORMAL\n";
			break;

		case 5:
			stringRep = "---------------------------\n" +
						"BLOCK TYPE :  LOGICAL\n";
			break;

		case 6:
			stringRep = "---------------------------\n" +
						"BLOCK TYPE : FORMULA\n";
			break;

		case 9:
			stringRep = "---------------------------\n" +
						"BLOCK TYPE : SPACE\n";
			break;

		default:
			stringRep = "---------------------------\n" +
						"BLOCK TYPE : INVALID\n";
			break;
		}

		// return
		return stringRep;
	}

	/**
	 * Gets the items(starting at a specified index) in an element's value.
	 */
	abstract Object getValue(int count);

	/**
	 * Sets the items specified in a value to an element's value.
	 */
	abstract void setValue(Object value);

	/**
	 * Gets the number of items in this element's block element.
	 */
	abstract int getCount();

	/**
	 * Gets the previous block.
	 */
	abstract Block getPrevious();

	/**
	 * Gets the next block.
	 */
	abstract Block getNext();
}
