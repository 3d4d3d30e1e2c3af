package com.tf.common.util.algo;

import java.security.Provider;

/**
 * The security provider of the MD4 message digest ("MD4"), which the platforms do not offer by
 * default; the digest is BouncyCastle's.
 */
public final class MD4Provider extends Provider {

    private static final long serialVersionUID = 1L;

    public MD4Provider() {
        super("TFMD4", "1.0", "MD4 message digest");
        put("MessageDigest.MD4", "org.bouncycastle.jcajce.provider.digest.MD4$Digest");
    }
}
