package com.tf.cvcalc.filter.xlsx.reader;

/**
 * The names of built-in defined names: a file writes them with the "_xlnm." prefix
 * ("_xlnm.Print_Area"), the book keeps them without it ("Print_Area").
 */
class BuiltInName {
    static final String PREFIX = "_xlnm.";

    final DefinedNameAction owner;

    BuiltInName(DefinedNameAction owner) {
        this.owner = owner;
    }

    /** The book's name of a defined name of the file. */
    String getValue(String name) {
        return name != null && name.startsWith(PREFIX) ? name.substring(PREFIX.length()) : name;
    }
}
