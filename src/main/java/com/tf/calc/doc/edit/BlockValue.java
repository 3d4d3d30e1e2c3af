package com.tf.calc.doc.edit;

/**
 * This class defines data having a specified data type and value.
 *
 */
public class BlockValue
{
	/**
	 * The type of this data, from 1 to 9, or -1 if invalid.
	 */
	public int type = -1;

	/**
	 * The value of this data.
	 */
	Object value = null;

	/**
	 * Whether or not node is to be flagged : this flag is not a
	 * part of the structural information held by this block.
	 */
	public boolean flagged = false;

	/**
	 * Constructs an instance of this class given the type and value for
	 * this element.
	 */
	public BlockValue(int type, Object value) {
		// Only types 1 to 9 are kept; anything else, including 0, becomes -1.
		if ( type > 0 && 9 >= type) {
			this.type = type;
		} else {
			this.type = -1;
		}
		this.value = value;
	}

	/**
	 * Tests if the specified object is equal to this one.
	 */
	@Override
	public final boolean equals(Object object){
		BlockValue data;
		int type;
		Object value;
		boolean result = false;

		if (!(object instanceof BlockValue)) {
			result = false;
		} else {
			data = (BlockValue)object;
			type = data.type;
			value = data.value;
			if (this.type != type) {
				result = false;
			} else {
				// Most types compare equal on type alone; only types 3 and 1 also compare their
				// values, and a type of -1 never compares equal.
				switch(type){
					case 9:
					case 4:
					case 2:
					case 6:
					case 5:
					case 7:
					case 8:
						result = true;
						break;

					case 3:
						Object[] first = (Object[])this.value;
						Object[] second = (Object[])value;
						// Type 3 values are arrays whose first two items are Strings, compared
						// exactly.
						result = ((String)first[0]).compareTo((String)second[0]) == 0 && ((String)first[1]).compareTo((String)second[1]) == 0;
						break;

					case 1:
						Object[] array1 = (Object[])this.value;
						Object[] array2 = (Object[])value;
						// Type 1 values are arrays whose first item is an Integer.
						result =((Integer)array1[0]).intValue() == ((Integer)array2[0]).intValue();
						break;
				}
			}
		}

		// return
		return result;
	}
}
