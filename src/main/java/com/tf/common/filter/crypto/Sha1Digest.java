/*
 * Computes a 20-byte SHA-1 digest from 32-bit big-endian words that the BlockDigest base feeds in
 * through processWord, processLength and processBlock. Words collect in a 16-entry window at the
 * front of an 80-int array. When the window fills, processBlock expands it to 80 words, runs 80
 * rounds and adds the result into the chaining values h0..h4. doFinal writes h0..h4 and then
 * resets, so one instance can hash one message after another but not two at once.
 */
package com.tf.common.filter.crypto;

public final class Sha1Digest
    extends BlockDigest
{
    private int h0,h1,h2,h3,h4; 
    /**
     * Entries 0-15 hold the current block's input words; entries 16-79 are scratch space that the
     * expansion in processBlock fills.
     */
    private int[] words = new int[80];
    private int wordOffset;

    public Sha1Digest()
    {
        reset();
    }

    @Override
    public final int getDigestLength() {
        return 20;
    }

    @Override
    protected final void processWord(final byte[] input, int offset) {
        // Packs four bytes big-endian, e.g. 0x80 0x01 0x02 0x03 gives 0x80010203; the first byte
        // needs no mask because shifting left by 24 drops its sign-extension bits.
        words[wordOffset] = (input[offset++] << 24) |
            ( (input[offset++] & 0xff) << 16) |
            ( (input[offset++] & 0xff) << 8) |
            (input[offset] & 0xff);

        if (++wordOffset == 16) {
            processBlock();
        }
    }

    @Override
    protected final void processLength(long length) {
        // Words 14 and 15 carry the length, so with 15 words already stored the block is closed
        // first; processBlock then zeroes the window, leaving the new block's earlier words 0.
        if (wordOffset > 14) {
            processBlock();
        }
        // The 64-bit length goes in high half first, matching the big-endian word order.
        words[14] = (int)(length >>> 32);
        words[15] = (int)(length & 0xffffffffL);
    }

    @Override
    public final int doFinal(final byte[] out, final int outOff) {
        // h0..h4 are read only after finish(), so whatever it still passes to the hooks above is
        // included.
        finish();

        // The digest is written at outOff, so out needs at least 20 bytes
        // from that position.
        BigEndianUtil.writeInt(h0, out, outOff);
        BigEndianUtil.writeInt(h1, out, outOff + 4);
        BigEndianUtil.writeInt(h2, out, outOff + 8);
        BigEndianUtil.writeInt(h3, out, outOff + 12);
        BigEndianUtil.writeInt(h4, out, outOff + 16);

        reset();

        return 20;
    }

    @Override
    public final void reset() {
        super.reset();
        // The standard SHA-1 starting values; the casts keep the bit patterns of constants above
        // Integer.MAX_VALUE.
        h0 = (int)0x67452301L;
        h1 = (int)0xEFCDAB89L;
        h2 = (int)0x98BADCFEL;
        h3 = (int)0x10325476L;
        h4 = (int)0xC3D2E1F0L;

        wordOffset = 0;
        // All 80 entries are cleared here, while processBlock clears only the first 16 because
        // each expansion rewrites 16-79.
        for (int i = 0; i != words.length; i++) {
            words[i] = 0;
        }
    }

    
    private static int choose(final int x, final int y, final int z) {
        return (x & y) | (~x & z);
    }

    private static int majority(final int x, final int y, final int z) {
        return (x & y) | (x & z) | (y & z);
    }

    
    @Override
    protected final void processBlock() {
        // expand the 16 block words to 80
        for (int i = 16; i < 80; i++) {
            // Each new word is the XOR of four earlier words, rotated left by one bit.
            int t = words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16];
            words[i] = t << 1 | t >>> 31;
        }

        int A = h0;
        int B = h1;
        int C = h2;
        int D = h3;
        int E = h4;

        int idx = 0;

        // Rounds 0-19: each of the five steps updates a different variable, so one pass returns
        // the roles to their start and four passes make twenty rounds. (x << 5 | x >>> 27) rotates
        // left by 5, the next line rotates by 30, and int addition wraps modulo 2^32.
        for (int j = 0; j < 4; j++)
        {
            E += (A << 5 | A >>> 27) + choose(B, C, D) + 1518500249 + words[idx++];
            B = B << 30 | B >>> 2;

            D += (E << 5 | E >>> 27) + choose(A, B, C) + 1518500249 + words[idx++];
            A = A << 30 | A >>> 2;

            C += (D << 5 | D >>> 27) + choose(E, A, B) + 1518500249 + words[idx++];
            E = E << 30 | E >>> 2;

            B += (C << 5 | C >>> 27) + choose(D, E, A) + 1518500249 + words[idx++];
            D = D << 30 | D >>> 2;

            A += (B << 5 | B >>> 27) + choose(C, D, E) + 1518500249 + words[idx++];
            C = C << 30 | C >>> 2;
        }

        for (int j = 0; j < 4; j++)
        {
            E += (A << 5 | A >>> 27) + (B ^ C ^ D) + 1859775393 + words[idx++];
            B = B << 30 | B >>> 2;

            D += (E << 5 | E >>> 27) + (A ^ B ^ C) + 1859775393 + words[idx++];
            A = A << 30 | A >>> 2;

            C += (D << 5 | D >>> 27) + (E ^ A ^ B) + 1859775393 + words[idx++];
            E = E << 30 | E >>> 2;

            B += (C << 5 | C >>> 27) + (D ^ E ^ A) + 1859775393 + words[idx++];
            D = D << 30 | D >>> 2;

            A += (B << 5 | B >>> 27) + (C ^ D ^ E) + 1859775393 + words[idx++];
            C = C << 30 | C >>> 2;
        }

        // As unsigned 32-bit numbers, this group's and the next group's constants exceed
        // Integer.MAX_VALUE, so they appear as a subtracted magnitude; wrapping int arithmetic
        // gives the same sum.
        for (int j = 0; j < 4; j++)
        {
            E += (A << 5 | A >>> 27) + majority(B, C, D) - 1894007588 + words[idx++];
            B = B << 30 | B >>> 2;

            D += (E << 5 | E >>> 27) + majority(A, B, C) - 1894007588 + words[idx++];
            A = A << 30 | A >>> 2;

            C += (D << 5 | D >>> 27) + majority(E, A, B) - 1894007588 + words[idx++];
            E = E << 30 | E >>> 2;

            B += (C << 5 | C >>> 27) + majority(D, E, A) - 1894007588 + words[idx++];
            D = D << 30 | D >>> 2;

            A += (B << 5 | B >>> 27) + majority(C, D, E) - 1894007588 + words[idx++];
            C = C << 30 | C >>> 2;
        }

        for (int j = 0; j <= 3; j++)
        {
            E += (A << 5 | A >>> 27) + (B ^ C ^ D) - 899497514 + words[idx++];
            B = B << 30 | B >>> 2;

            D += (E << 5 | E >>> 27) + (A ^ B ^ C) - 899497514 + words[idx++];
            A = A << 30 | A >>> 2;

            C += (D << 5 | D >>> 27) + (E ^ A ^ B) - 899497514 + words[idx++];
            E = E << 30 | E >>> 2;

            B += (C << 5 | C >>> 27) + (D ^ E ^ A) - 899497514 + words[idx++];
            D = D << 30 | D >>> 2;

            A += (B << 5 | B >>> 27) + (C ^ D ^ E) - 899497514 + words[idx++];
            C = C << 30 | C >>> 2;    
        }

        h0 += A;
        h1 += B;
        h2 += C;
        h3 += D;
        h4 += E;

        wordOffset = 0;
        // Only the 16-word window is cleared, so a short final block reads 0 in any word it never
        // set.
        for (int i = 0; i < 16; i++) {
            words[i] = 0;
        }
    }
}
