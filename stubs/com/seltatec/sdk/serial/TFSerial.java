/*
 * Stand-in for the serial key checker of the office SDK (not in the tree, not served by any
 * registry). The keys it would accept can't be had, so this stand-in accepts no key: every
 * validation is invalid, and the client keeps the watermark of an unlicensed SDK user.
 */
package com.seltatec.sdk.serial;

public final class TFSerial {

    private final boolean valid;

    private TFSerial(boolean valid) {
        this.valid = valid;
    }

    /** Checks a customer id (CID) key. */
    public static TFSerial validate(String key) {
        return new TFSerial(false);
    }

    public boolean isValid() {
        return valid;
    }
}
