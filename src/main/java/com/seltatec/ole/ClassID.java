package com.seltatec.ole;

/**
 * The class id of an OLE2 storage, the GUID that names the application of a compound file.
 */
public final class ClassID {

    public static final ClassID CLSID_EXCEL = new ClassID("{00020820-0000-0000-C000-000000000046}");
    public static final ClassID CLSID_POWERPOINT = new ClassID("{64818D10-4F9B-11CF-86EA-00AA00B929E8}");

    private final String guid;

    /**
     * @param guid the id in its text form, "{xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx}"
     */
    public ClassID(String guid) {
        this.guid = guid.toUpperCase(java.util.Locale.ROOT);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClassID && ((ClassID) o).guid.equals(guid);
    }

    @Override
    public int hashCode() {
        return guid.hashCode();
    }

    /**
     * Returns the id in its text form.
     */
    @Override
    public String toString() {
        return guid;
    }
}
