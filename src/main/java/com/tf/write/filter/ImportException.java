package com.tf.write.filter;

/**
 * Thrown when an importer cannot read a document; the type tells the caller why (1, 2 and 6: the
 * document cannot be read, 3: the user cancelled, 4: wrong password, 5: encrypted document).
 */
public class ImportException extends Exception {

	private final int type;

	protected ImportException(int type) {
		super("import failed: " + type);
		this.type = type;
	}

	public static ImportException create$(int type) {
		return new ImportException(type);
	}

	public int getType() {
		return type;
	}
}
