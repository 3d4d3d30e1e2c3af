package com.tf.common.filter.crypto;

public final class Digest512 extends LongDigest {
	@Override
	public final int getDigestSize() {
		return 64;
	}

	@Override
	public final int doFinal(byte[] out, int outOff) {
		finish();

		// All eight state words are written big-endian, giving 64 bytes starting at outOff.
		BigEndianUtil.writeLong(a, out, outOff);
		BigEndianUtil.writeLong(b, out, outOff + 8);
		BigEndianUtil.writeLong(c, out, outOff + 16);
		BigEndianUtil.writeLong(d, out, outOff + 24);
		BigEndianUtil.writeLong(e, out, outOff + 32);
		BigEndianUtil.writeLong(f, out, outOff + 40);
		BigEndianUtil.writeLong(g, out, outOff + 48);
		BigEndianUtil.writeLong(h, out, outOff + 56);

		// The reset restores the initial values so the digest can be reused.
		reset();

		return 64;
	}

	/**
	 * reset the chaining variables
	 */
	@Override
	public final void reset() {
		super.reset();

		/*
		 * initial hash values for SHA-512
		 */
		a = 0x6a09e667f3bcc908L;
		b = 0xbb67ae8584caa73bL;
		c = 0x3c6ef372fe94f82bL;
		d = 0xa54ff53a5f1d36f1L;
		e = 0x510e527fade682d1L;
		f = 0x9b05688c2b3e6c1fL;
		g = 0x1f83d9abfb41bd6bL;
		h = 0x5be0cd19137e2179L;
	}
}
