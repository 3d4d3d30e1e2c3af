package com.tf.write.util;

import zenrefen.jni.ZenrefenStub;

/**
 * Unit conversions between the codes below; a pixel is taken at 96 per inch.
 */
public class Converter extends ZenrefenStub {
  /** TWIPS says the number of divisions per one inch is 1440. */
  public static final int  TWIPS        = 0;
  /** POINT expresses value as point. */
  public static final int  POINT        = 1;
  /** MM expresses value as mili-meter. */
  public static final int  MM           = 2;
  /** CM expresses value as centi-meter. */
  public static final int  CM           = 3;
  /** INCH expresses value as inchi. */
  public static final int  INCH         = 4;
  /** PIXEL expresses value as pixel. */
  public static final int  PIXEL        = 5;
  /** PICA expresses value as pica. */
  public static final int  PICA         = 6;
  /** PITCH expresses value as pitch. */
  public static final int  PITCH        = 7;
  /** F expresses value as F-point. */
  public static final int  F            = 8;
  /** EMU expresses value as EMU. */
  public static final int  EMU          = 9;
  
  
  //device determined
  public static final int TPI			= 1440; //twips (1/20 of a pt) per inch
  /**
   * Twips per point follow from these two: 1440 / 72 = 20, so 12 pt is 240 twips.
   */
  public static final int PPI			= 72;   //pt per inch
  
  
	/**
	 * This method converts given value of the unit to another.
	 *   
	 * @param from     the unit of original value
	 * @param value    original value
	 * @param to       the unit of converted value 
	 * @return the converted value
	 */

	public static float convert(int from, float value, int to) {
		return (float) (value * perInch(to) / perInch(from));
	}

	/** Units of the code per inch. */
	private static double perInch(int unit) {
		switch (unit) {
		case TWIPS: return TPI;
		case POINT: return PPI;
		case MM: return 25.4;
		case CM: return 2.54;
		case INCH: return 1;
		case PIXEL: return 96;
		case PICA: return 6;
		case EMU: return 914400;
		default: throw new IllegalArgumentException("unit " + unit);
		}
	}

  public static float twip2pixel(float twips_value) {
	  return convert(TWIPS, twips_value, PIXEL);
  }

	public static double twip2point(double twips_value) {
		return twips_value * PPI / TPI;
	}
	
  public static float pixel2twip(float pixel_value) {
	  return convert(PIXEL, pixel_value, TWIPS);
  }
  /**
   * The int overload lets callers pass whole pixel counts without a cast, as IFormattingConstants
   * does.
   */
  public static float pixel2twip(int pixel_value) {
	  return pixel2twip((float) pixel_value);
  }

  protected Converter() {
    super();
  }
}
