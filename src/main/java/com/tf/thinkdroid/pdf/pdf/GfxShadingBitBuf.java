/*
 * Reads values of any bit width, most significant bit first, from a stream that is reset on
 * construction. Leftover bits of the last byte are kept between calls until flushBits discards
 * them.
 */
package com.tf.thinkdroid.pdf.pdf;

//------------------------------------------------------------------------
// GfxShadingBitBuf
//------------------------------------------------------------------------

class GfxShadingBitBuf {

  private PDFStream str;
  private int bitBuf;
  private int nBits;

  GfxShadingBitBuf(PDFStream strA) {
    str = strA;
    str.reset();
    bitBuf = 0;
    nBits = 0;
	}

  void close()
{
	str.close();
}

  void flushBits() {
    bitBuf = 0;
    nBits = 0;
  }

  /**
   * Returns null at end of stream. For example, byte 0xB6 read with n=4 gives 0xB and keeps four
   * bits, so the next call with n=4 gives 6.
   */
  Long getBits(int n) {
    long x;

    if (nBits < n) {
      x = 0;
      if (nBits > 0) {
		x = bitBuf & ((1 << nBits) - 1);
		n -= nBits;
		nBits = 0;
      }
      do {
		if ((bitBuf = str.getChar()) == -1)
		  { nBits = 0; return null; }
		if (n >= 8) {
	  	  x = (x << 8) | bitBuf;
	  	  n -= 8;
		} else {
	  	  x = (x << n) | (bitBuf >> (8 - n));
	  	  nBits = 8 - n;
	  	  n = 0;
		}
      } while (n > 0);
    } else {
      x = (bitBuf >> (nBits - n)) & ((1 << n) - 1);
      nBits -= n;
    }
    return new Long(x & 0xffffffffL);
  }

}
