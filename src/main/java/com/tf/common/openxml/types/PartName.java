package com.tf.common.openxml.types;

/**
 * The name of a part in a package, relative to the package root ("xl/charts/chart1.xml").
 */
public class PartName {

    private final String name;

    public PartName(String name) {
        this.name = name.startsWith("/") ? name.substring(1) : name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PartName && ((PartName) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
