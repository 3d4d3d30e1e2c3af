package com.tf.calcchart.dex;

import com.tf.common.ClassLoaderHolder;

import java.lang.reflect.Method;

/**
 * A filter reflection loader
 */
public final class CCEditorFilterLoader {

	/**
	 * Get a reference of the filter at runtime.
	 * 
	 * @return a reference of the filter.
	 */
	public static CCEditorFilter getEditorFilter() {
		try {
			// The facade class is looked up by name through the shared class loader, so this
			// package never links against it at compile time; any failure surfaces as an unchecked
			// exception carrying only the message.
			Class filterClass = ClassLoaderHolder.getClassLoader().loadClass("com.tf.calc.filter.facade.CCEditorFilter");
			Method getInstanceMethod = filterClass.getMethod("getInstance");
			return (CCEditorFilter) getInstanceMethod.invoke(null);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}
}
