/*
 * Produces a 48-byte SHA-384 digest on the 64-bit-word engine of LongDigest. It differs from the
 * 64-byte variant only in its starting words and in writing out fewer of them.
 */
package com.tf.common.filter.crypto;

public final class Digest384 extends LongDigest {
	@Override
	public final int getDigestSize() {
		return 48;
	}

	@Override
	public final int doFinal(byte[] out, int outOff) {
		finish();

		// The output is written starting at index outOff.
		BigEndianUtil.writeLong(a, out, outOff);
		// Only six of the eight state words (a to f) are written, so g and h never reach the
		// output.
		BigEndianUtil.writeLong(b, out, outOff + 8);
		BigEndianUtil.writeLong(c, out, outOff + 16);
		BigEndianUtil.writeLong(d, out, outOff + 24);
		BigEndianUtil.writeLong(e, out, outOff + 32);
		BigEndianUtil.writeLong(f, out, outOff + 40);

		// Resetting after output lets the same object hash a new message at once.
		reset();

		return 48;
	}

	@Override
	public final void reset() {
		super.reset();

		/*
		 * initial hash values for SHA-384
		 */
		a = 0xcbbb9d5dc1059ed8L;
		b = 0x629a292a367cd507L;
		c = 0x9159015a3070dd17L;
		d = 0x152fecd8f70e5939L;
		e = 0x67332667ffc00b31L;
		f = 0x8eb44a8768581511L;
		g = 0xdb0c2e0d64f98fa7L;
		h = 0x47b5481dbefa4fa4L;
	}
}
