package com.tf.write.engine;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's font table (see ShadowDocument): the properties pool's fonts are
 * the fonts the imported document names (a .docx's font table), or the engine's default font when it
 * names none.
 */
public final class FontTable {
	static final String DEFAULT_FONT = "Times New Roman";

	private FontTable() {
	}

	@Implements(className = "com.tf.write.model.PropertiesPool")
	public static class ShadowPropertiesPool {
		final List<String> names = new ArrayList<>();
		private Object fonts;

		@Implementation
		protected Object getFonts() {
			if (fonts == null) {
				fonts = Engine.create("com.tf.write.model.properties.Fonts");
				ShadowFonts table = Engine.shadow(fonts);
				table.pool = this;
			}
			return fonts;
		}

		private Object documentProperties;

		/** The document's properties (author, revision...; not modelled: their natives give defaults). */
		@Implementation
		protected Object getDocumentProperties() {
			if (documentProperties == null) {
				documentProperties = Engine.create("com.tf.write.model.properties.DocumentProperties");
			}
			return documentProperties;
		}
	}

	@Implements(className = "com.tf.write.model.properties.Fonts")
	public static class ShadowFonts {
		ShadowPropertiesPool pool;

		@Implementation
		protected Object getFontsArray(boolean fromStyle) {
			List<String> names = pool.names.isEmpty() ? List.of(DEFAULT_FONT) : pool.names;
			Object array = Array.newInstance(Engine.type("com.tf.write.model.struct.Font"), names.size());
			for (int i = 0; i < names.size(); i++) {
				Object font = Engine.create("com.tf.write.model.struct.Font");
				((ShadowFont) Engine.shadow(font)).name = names.get(i);
				Array.set(array, i, font);
			}
			return array;
		}
	}

	@Implements(className = "com.tf.write.model.struct.Font")
	public static class ShadowFont {
		String name;

		@Implementation
		protected String getName() {
			return name;
		}
	}
}
