package com.tf.write.engine;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Helpers of the word-processing engine stand-in (see ShadowDocument). stubs/ is built before the
 * main code, so the engine reaches the model's classes by name.
 */
final class Engine {
	private Engine() {
	}

	static Class<?> type(String name) {
		try {
			return Class.forName(name, true, Engine.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new model object of the class, made as the engine's factories make them. */
	static <T> T create(String className) {
		return ReflectionHelpers.callConstructor((Class<T>) type(className));
	}

	static <T> T shadow(Object o) {
		return Shadow.extract(o);
	}

	/** The filter's failure of the given type (ImportException.getType). */
	static Exception importFailure(int type) {
		return ReflectionHelpers.callStaticMethod(type("com.tf.write.filter.ImportException"), "create$",
				ClassParameter.from(int.class, type));
	}

	static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
