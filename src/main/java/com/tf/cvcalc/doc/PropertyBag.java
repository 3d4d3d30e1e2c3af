package com.tf.cvcalc.doc;

import java.util.HashMap;

/**
 * Named properties a sheet keeps for the file formats that know them.
 */
public final class PropertyBag extends HashMap {

    private static final long serialVersionUID = 1L;
}
