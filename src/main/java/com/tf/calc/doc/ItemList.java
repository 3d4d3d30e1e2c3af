/*
 * Holds a single public list of items and has no behaviour of its own.
 */
package com.tf.calc.doc;

import java.util.List;

public final class ItemList {

	public List items;
}
