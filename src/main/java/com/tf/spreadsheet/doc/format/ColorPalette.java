/*
 * Keeps a 58-entry colour table, each entry with its hue, saturation and brightness computed in
 * advance, and maps any colour to its nearest entry. The table starts from PALETTE. setColor
 * replaces one entry, refreshes its HSB triple and empties the lookup cache, so findNearestIndex
 * never answers from results computed against the old colours. findNearestIndex tries an exact RGB
 * match through findIndexByRgb first and only then scores every entry by a weighted HSB distance.
 */
package com.tf.spreadsheet.doc.format;

import java.util.Hashtable;
import java.util.Map;

public final class ColorPalette
  implements com.tf.spreadsheet.doc.format.PaletteConstants
{
  public boolean initialized = false;
  private java.awt.Color[] colors = new java.awt.Color[58];
  
  private float[][] hsbValues = new float[58][];
  /**
   * Filled by findNearestIndex and cleared by setColor, so entries never outlive a palette
   * change.
   */
  private Map colorIndexCache;
  
  public ColorPalette()
  {
    initColors();
    colorIndexCache = new Hashtable();
  }
  
  private void initColors() { for (int i = 0; i < com.tf.spreadsheet.doc.format.PaletteConstants.PALETTE.length; i++)
    {
      colors[i] = new java.awt.Color(com.tf.spreadsheet.doc.format.PaletteConstants.PALETTE[i]);
      hsbValues[i] = toHsb(colors[i]);
    }
    
 }
  
  /**
   * Indexes the array directly, so an index outside 0..57 throws ArrayIndexOutOfBoundsException
   * instead of falling back as getColor does.
   */
  public final int getRgb(byte index) { return colors[index].getRGB(); }
  
  public final void setColor(byte index, int rgb) {
    colors[index] = new java.awt.Color(rgb);
    hsbValues[index] = toHsb(colors[index]);
    colorIndexCache.clear();
  }
  
  public final java.awt.Color getColor(byte index)
  {
    // Indices 72 and 59 return fixed colours that are not stored in the table; any other index
    // outside 0..57 gets entry 56.
    if (index == 72)
    {
      return new java.awt.Color(-31);
    }
    if (index == 59) {
      return new java.awt.Color(15790320);
    }
    
    return (index < 58) && (index >= 0) ? colors[index] : colors[56];
  }
  
  public final byte findNearestIndex(java.awt.Color color)
  {
    Byte cachedValue = (Byte)colorIndexCache.get(color);
    
    int index;
    if (cachedValue == null)
    {

      index = findIndexByRgb(color.getRGB());
      
      if (index == -1)
      {

        index = 0;
        
        double min = Double.MAX_VALUE;
        
        float[] hsbValues = toHsb(color);
        
        float h, b, s;
        double distance;
        // A byte counter is enough because the table holds 58 entries. On a tie the earlier entry
        // wins, since only a strictly smaller distance replaces the minimum.
        for (byte i = 0; i < this.hsbValues.length; i = (byte)(i + 1))
        {
          float[] p = this.hsbValues[i];
          
          // a grey never matches a saturated colour and vice versa
          if (((hsbValues[1] == 0.0F) && (p[1] > 0.0F)) || ((hsbValues[1] > 0.0F) && (p[1] == 0.0F)))
          {
            distance = Double.MAX_VALUE;
          }
          else
          {
            // A grey compared with a pure white entry gets a fixed distance of 0.3, unless the
            // grey is itself at full brightness.
            if ((hsbValues[1] == 0.0F) && (p[1] == 0.0F) && (hsbValues[2] < 1.0F) && (p[2] == 1.0F))
            {
              distance = 0.3D;

            }
            else
            {

              // Hue is circular, so the shorter way round is used: hues 0.95 and 0.05 differ by
              // 0.1, not 0.9.
              h = Math.abs(hsbValues[0] - p[0]);
              if (h > 0.5F) {
                h = 1.0F - h;
              }
              

              s = Math.abs(hsbValues[1] - p[1]);
              b = Math.abs(hsbValues[2] - p[2]);
              
              // Brightness weighs 0.55, hue 1 and saturation only 0.05.
              distance = b * 0.55D + (h + s * 0.05D);
            }
          }
          
          if (distance < min) {
            min = distance;
            index = i;
          }
        }
      }
      colorIndexCache.put(color, new Byte((byte)index));
    }
    else
    {
      index = cachedValue.byteValue();
    }
    return (byte)index;
  }
  
  public final byte findIndexByRgb(int rgb) {
    for (int i = 0; i < 58; i++)
    {
      if (colors[i].getRGB() == rgb) { return (byte)i;
      }
    }
    return -1;
  }
  
  private static float[] toHsb(java.awt.Color color)
  {
    float[] hsbValues = new float[3];
    

    int r = color.getRed();
    int g = color.getGreen();
    int b = color.getBlue();
    
    java.awt.Color.RGBtoHSB(r, g, b, hsbValues);
    return hsbValues;
  }
}
