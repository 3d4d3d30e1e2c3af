/*
 * Static native lookups that return, from a PropertiesPool and an IstdPap, either the ListDef or
 * the Lvl at index lev.
 */
package com.tf.write.model.list;

import com.tf.write.model.PropertiesPool;
import com.tf.write.model.properties.ListDef;
import com.tf.write.model.properties.Lvl;

import zenrefen.jni.ZenrefenStub;

public class ListUtils extends ZenrefenStub
{
	protected ListUtils() {}

	public static native ListDef getListDef(PropertiesPool pPool, int IstdPap);

	public static native Lvl getlvl(PropertiesPool pPool, int IstdPap, int lev);
}
