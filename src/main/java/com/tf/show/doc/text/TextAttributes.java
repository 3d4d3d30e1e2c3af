/*
 * Reads and writes text formatting, such as font, bullet, paragraph spacing and effect settings,
 * as values stored under integer keys in attribute maps. Each setter takes a CharacterAttributes
 * and calls addAttribute with a fixed key. Each getter takes an AttributeMap, reads the same key
 * and returns a default when nothing is stored. Most getters read through getAttribute, while
 * field data, language IDs, bidi level, the shrink ratio and the empty marker are read through
 * getLocalAttribute. getFontSize derives its result from three keys, and the only shared state is
 * a lazily built default fill.
 */
package com.tf.show.doc.text;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ReflectionFormat;

/**
 * Has no instance state, and every accessor is static. The integer given to addAttribute and
 * getAttribute is the key, so a setter and its getter must use the same number, and
 * getAttributeName maps those numbers to labels.
 */
public final class TextAttributes {
    
    /**
     * Both bounds are inclusive: 70 and 100 pass, 69 and 101 do not.
     */
    public static boolean isInUpperRange(int percent) {
        return (percent >= 70 && percent <= 100);
    }

    /**
     * Both bounds are inclusive, so values from 51 to 69 fall in neither this range nor the upper
     * one.
     */
    public static boolean isInLowerRange(int percent) {
        return (percent >= 0 && percent <=50);
    }

    /**
     * Stores the field data under key 21, the key that getFieldData and hasFieldData read back
     * locally.
     */
    public static void setFieldData(CharacterAttributes attributeMap, FieldData fieldData) {
        attributeMap.addAttribute(21, fieldData);
    }
    /**
     * Returns null when key 21 has no local value. Any other type stored under that key makes the
     * cast throw ClassCastException.
     */
    public static FieldData getFieldData(AttributeMap attributeMap) {
        FieldData fd = (FieldData)attributeMap.getLocalAttribute(21);
        return (fd == null ? null : fd);
    }

    /**
     * Boxed to Integer because getLanguageId casts the stored value back to Integer.
     */
    public static void setLanguageId(CharacterAttributes attributeMap, int languageId) {
        attributeMap.addAttribute(22, Integer.valueOf(languageId));
    }
    /**
     * Reads only the local value under key 22 and returns -1 when it is absent.
     */
    public static int getLanguageId(AttributeMap attributeMap) {
        Integer languageID  = (Integer) attributeMap.getLocalAttribute(22);
        return (languageID !=null ? languageID.intValue():-1);
    }

    public static void setAltLanguageId(CharacterAttributes attributeMap, int altLanguageId) {
        attributeMap.addAttribute(23, Integer.valueOf(altLanguageId));
    }
    /**
     * Same pattern as getLanguageId but on key 23, with -1 when nothing is stored locally.
     */
    public static int getAltLanguageId(AttributeMap attributeMap) {
        Integer altLanguageID  = (Integer) attributeMap.getLocalAttribute(23);
        return (altLanguageID !=null ? altLanguageID.intValue():-1);
    }

//########### CHARACTER ATTRIBUTES ###########
    public static void setEmboss(CharacterAttributes attributeMap, boolean emboss) {
        // The primitive is autoboxed to Boolean, which is the type every boolean getter here casts
        // back to.
        attributeMap.addAttribute(5, emboss);
    }
    public static boolean getEmboss(AttributeMap attributeMap) {
        // Missing means not embossed, so the getter returns false.
        Boolean bEmboss = (Boolean) attributeMap.getAttribute(5);
        return bEmboss != null? bEmboss.booleanValue():false;
    }

    public static void setShadow(CharacterAttributes attributeMap, boolean shadow) {
        attributeMap.addAttribute(6, shadow);
    }
    /**
     * Returns false when key 6 holds nothing.
     */
    public static boolean getShadow(AttributeMap attributeMap) {
        Boolean bShadow = (Boolean) attributeMap.getAttribute(6);
        return bShadow != null? bShadow.booleanValue():false;
    }
    
    /**
     * Reads key 10 locally and returns 0 when it is absent. No setter in this class writes that
     * key.
     */
    public static int getBidiLevel(AttributeMap attributeMap) {
        Integer bidiLevel = (Integer) attributeMap.getLocalAttribute(10);
        return (bidiLevel != null ? bidiLevel.intValue() : 0);
    }
    
    /**
     * Kept as an int rather than a boolean, so getRightToLeft returns whatever number was stored.
     */
    public static void setRightToLeft(CharacterAttributes attributeMap, int rightToLeft) {
        attributeMap.addAttribute(80, Integer.valueOf(rightToLeft));
    }       
    /**
     * Returns 0 when key 80 is absent.
     */
    public static int getRightToLeft(AttributeMap attributeMap) {
        Integer bRightToLeft = (Integer) attributeMap.getAttribute(80);
        return bRightToLeft != null? bRightToLeft.intValue():0;
    }
    
    /**
     * The stored type picks which font index getFontCharType returns: 1, 2, 3 or anything else.
     */
    public static void setFontCharType(CharacterAttributes attributeMap, int charType) {
        attributeMap.addAttribute(18, Integer.valueOf(charType));
    }
    
    /**
     * Boxed as Float because getFontSize casts key 1 to Float. A value of any other number type
     * there would throw.
     */
    public static void setFontSize(CharacterAttributes attributeMap, float fontSize) {
        attributeMap.addAttribute(1, new Float(fontSize));
    }
    /**
     * Starts from the stored base size, then applies either the shrink ratio or the size level,
     * never both. With no base size stored the result is 50, and neither the ratio nor the level
     * is looked at.
     */
    public static float getFontSize(AttributeMap attributeMap) {
        float size = 50.0f;
        Float fontSize = (Float) attributeMap.getAttribute(1);
        if (fontSize != null) {
            size = fontSize.floatValue();
            // 1000 is what getFontSizeLevel returns when key 24 is absent, and it means no
            // stepping.
            int level = TextAttributes.getFontSizeLevel(attributeMap);
            // -1 marks that no ratio is stored. The ratio itself is read locally from key 2, which
            // no setter in this class writes.
            float shrinkFontRatio = -1;
            Float ratio = (Float) attributeMap.getLocalAttribute(2);
            if (ratio != null) {
                shrinkFontRatio = ratio.floatValue();
            }
            // The ratio wins over the level. For example, base 30 with ratio 0.8 gives 24 whatever
            // the level is. A stored ratio of exactly -1 is treated as if none were stored.
            if (shrinkFontRatio != -1) {
                size = shrinkFontRatio * size;
            } else if (level != 1000) {
                // step the size up or down once per level, with coarser steps for larger sizes
                int abslevel = Math.abs(level);
                // Worked examples: base 12 at level 2 goes to 14, then 16. Base 50 at level -3
                // goes to 44, 40, 36. Level 0 leaves the size unchanged because the loop never
                // runs.
                while (abslevel > 0) {
                    if (level > 0) {
                        // Growth stops once the size has reached 400, but the check runs before
                        // each step. So 398 at level 3 becomes 408 and then stops, slightly past
                        // the limit.
                        if (size >= 400)
                            break;
                        // Step widths grow with the current size, so a size crossing a threshold
                        // mid-loop switches step: 18 at level 2 goes to 20, then 24.
                        if (size < 10) {
                            size += 1;
                        } else if (size < 20) {
                            size += 2;
                        } else if (size < 48) {
                            size += 4;
                        } else if (size < 96) {
                            size += 6;
                        } else {
                            size += 10;
                        }
                    } else if (level < 0) {
                        // Shrinking stops at 1 or below, checked before each step. So 1.5 at level
                        // -2 becomes 0.5, and the result can drop below 1 by one step.
                        if (size <= 1)
                            break;
                        if (size < 10) {
                            size -= 1;
                        } else if (size < 20) {
                            size -= 2;
                        } else if (size < 48) {
                            size -= 4;
                        } else if (size < 96) {
                            size -= 6;
                        } else {
                            size -= 10;
                        }
                    }
                    // Counts down the magnitude of the level. The break statements above can end
                    // the loop early with steps left unused.
                    abslevel--;
                }
            }
        }
        return size;
    }

    public static void setBold(CharacterAttributes attributeMap, boolean bold) {
        // Stored as a Boolean under key 3. getBold returns false when it is absent.
        attributeMap.addAttribute(3, bold);
    }
    public static boolean getBold(AttributeMap attributeMap) {
        Boolean bBold = (Boolean) attributeMap.getAttribute(3);
        return bBold != null? bBold.booleanValue():false;
    }

    public static void setItalic(CharacterAttributes attributeMap, boolean italic) {
        attributeMap.addAttribute(4, italic);
    }
    /**
     * Returns false when key 4 is absent.
     */
    public static boolean getItalic(AttributeMap attributeMap) {
        Boolean bItalic = (Boolean) attributeMap.getAttribute(4);
        return bItalic != null? bItalic.booleanValue():false;
    }

    /**
     * Sets only the flag. It does not touch the percent under key 11, so calling it alone can
     * leave the flag and the percent disagreeing.
     */
    public static void setSuperscript(CharacterAttributes attributeMap, boolean scriptSuperscript) {
        attributeMap.addAttribute(7, scriptSuperscript);
    }
    public static boolean getSuperscript(AttributeMap attributeMap) {
        Boolean bScriptSuperscript = (Boolean) attributeMap.getAttribute(7);
        return bScriptSuperscript != null? bScriptSuperscript.booleanValue():false;
    }

    public static void setSubscript(CharacterAttributes attributeMap, boolean scriptSubscript) {
        attributeMap.addAttribute(8, scriptSubscript);
    }
    public static boolean getSubscript(AttributeMap attributeMap) {
        Boolean bScriptSubscript = (Boolean) attributeMap.getAttribute(8);
        return bScriptSubscript != null? bScriptSubscript.booleanValue():false;
    }

    /**
     * Stores the percent and then rewrites both flags from its sign so they agree with it. For
     * example, 30 gives superscript only, -25 gives subscript only, and 0 clears both.
     */
    public static void setScriptPercent(CharacterAttributes attributeMap, int scriptPercent) {
        attributeMap.addAttribute(11,Integer.valueOf(scriptPercent));

        if (scriptPercent > 0) {
            setSuperscript(attributeMap, true);
            setSubscript(attributeMap, false);
        } else if (scriptPercent < 0) {
            setSuperscript(attributeMap, false);
            setSubscript(attributeMap, true);
        } else {
            setSuperscript(attributeMap, false);
            setSubscript(attributeMap, false);
        }
    }
    /**
     * Returns 0 when no percent is stored, which matches both script flags being false.
     */
    public static int getScriptPercent(AttributeMap attributeMap) {
        Integer iScriptPercent = (Integer) attributeMap.getAttribute(11);
        return iScriptPercent != null? iScriptPercent.intValue():0;
    }
    
    public static void setBulletOn(CharacterAttributes attributeMap, boolean bulletOn) {
        attributeMap.addAttribute(86, bulletOn);
    }    
    /**
     * Like the other bullet flags that follow, this returns false when nothing is stored.
     */
    public static boolean getBulletOn(AttributeMap attributeMap) {
        Boolean bBulletOn = (Boolean) attributeMap.getAttribute(86);
        return bBulletOn != null? bBulletOn.booleanValue():false;
    }

    public static void setBulletNumberOn(CharacterAttributes attributeMap, boolean isBuNumOn) {
        attributeMap.addAttribute(87, isBuNumOn);
    }
    public static boolean getBulletNumberOn(AttributeMap attributeMap) {
        Boolean bBuNumOn = (Boolean) attributeMap.getAttribute(87);
        return bBuNumOn != null? bBuNumOn.booleanValue():false;
    }

    public static void setBulletImageOn(CharacterAttributes attributeMap, boolean isBuImgOn) {
        attributeMap.addAttribute(88, isBuImgOn);
    }
    public static boolean getBulletImageOn(AttributeMap attributeMap) {
        Boolean bBuImgOn = (Boolean) attributeMap.getAttribute(88);
        return bBuImgOn != null? bBuImgOn.booleanValue():false;
    }

    public static void setVerticalTextNumber(CharacterAttributes attributeMap, boolean vertical) {
        attributeMap.addAttribute(34, vertical);
    }
    public static boolean getVerticalTextNumber(AttributeMap attributeMap) {
        Boolean bVert = (Boolean) attributeMap.getAttribute(34);
        return bVert != null? bVert.booleanValue():false;
    }

    public static void setBulletFontOn(CharacterAttributes attributeMap, boolean isFontOn) {
        attributeMap.addAttribute(93, isFontOn);
    }
    public static boolean getBulletFontOn(AttributeMap attributeMap) {
        Boolean bFontOn = (Boolean) attributeMap.getAttribute(93);
        return bFontOn != null? bFontOn.booleanValue():false;
    }

    public static void setBulletColorOn(CharacterAttributes attributeMap, boolean isColorOn) {
        attributeMap.addAttribute(94, isColorOn);
    }
    public static boolean getBulletColorOn(AttributeMap attributeMap) {
        Boolean bColorOn = (Boolean) attributeMap.getAttribute(94);
        return bColorOn != null? bColorOn.booleanValue():false;
    }

    public static void setBulletSizeOn(CharacterAttributes attributeMap, boolean isSizeOn) {
        attributeMap.addAttribute(95, isSizeOn);
    }
    public static boolean getBulletSizeOn(AttributeMap attributeMap) {
        Boolean bSizeOn = (Boolean) attributeMap.getAttribute(95);
        return bSizeOn != null? bSizeOn.booleanValue():false;
    }

    public static void setBulletImageIndex(CharacterAttributes attributeMap, int buImgIndex) {
        attributeMap.addAttribute(96, Integer.valueOf(buImgIndex));
    }
    /**
     * Returns -1 when key 96 is absent.
     */
    public static int getBulletImageIndex(AttributeMap attributeMap) {
        Integer iBuImgIndex = (Integer) attributeMap.getAttribute(96);
        return iBuImgIndex !=null ? iBuImgIndex.intValue():-1;
    }

    public static void setBulletNumberKind(CharacterAttributes attributeMap, int buNumberKind) {
        attributeMap.addAttribute(97, Integer.valueOf(buNumberKind));
    }
    /**
     * Returns -1 when key 97 is absent.
     */
    public static int getBulletNumberKind(AttributeMap attributeMap) {
        Integer iBuNumKind = (Integer) attributeMap.getAttribute(97);
        return iBuNumKind !=null ? iBuNumKind.intValue():-1;
    }

    /**
     * Numbering starts at 1 by default. The instanceof guard also returns 1 when a non-Integer
     * value is stored, instead of failing on the cast.
     */
    public static int getBulletNumberStart(AttributeMap attributeMap) {
        Object attr = attributeMap.getAttribute(99);
        if(attr == null || !(attr instanceof Integer)) {
            return 1;
        }
        return ((Integer)attr).intValue();
    }

    public static void setBulletNumberStart(CharacterAttributes attributeMap, int startAt) {
        attributeMap.addAttribute(99, Integer.valueOf(startAt));
    }

    /**
     * Defaults to 0, not -1 as the font index getters further down do. A stored non-Integer value
     * also gives 0.
     */
    public static int getBulletFontIndex(AttributeMap attributeMap) {
        Object attr = attributeMap.getAttribute(89);
        if(attr == null || !(attr instanceof Integer)) {
            return 0;
        }
        return ((Integer)attr).intValue();
    }
    public static void setBulletFontIndex(CharacterAttributes attributeMap, int index) {
        attributeMap.addAttribute(89, Integer.valueOf(index));
    }
    /**
     * Returns null both when key 91 is absent and when it holds something other than an MSOColor.
     */
    public static MSOColor getBulletColor(AttributeMap attributeMap) {
        Object attr = attributeMap.getAttribute(91);
        if(attr == null || !(attr instanceof MSOColor)) {
            return null;
        }
        return ((MSOColor)attr);
    }
    public static void setBulletColor(CharacterAttributes attributeMap, MSOColor color) {
        attributeMap.addAttribute(91, color);
    }
    /**
     * Defaults to 100 when key 92 is absent or holds a non-Integer value.
     */
    public static int getBulletSize(AttributeMap attributeMap) {
        Object attr = attributeMap.getAttribute(92);
        if(attr == null || !(attr instanceof Integer)) {
            return 100;
        }
        Integer retVal = ((Integer)attr);
        return retVal.intValue();
    }
    public static void setBulletSize(CharacterAttributes attributeMap, int size) {
        // Negative sizes are replaced with 100 before storing, so -5 is stored as 100 while 0 is
        // stored as given.
        if(size < 0) {
            size = 100;
        }
        attributeMap.addAttribute(92, Integer.valueOf(size));
    }
    /**
     * Without a stored Integer, returns the code point of the character literal U+2022.
     */
    public static int getBulletChar(AttributeMap attributeMap) {
        Object attr = attributeMap.getAttribute(90);
        if(attr == null || !(attr instanceof Integer)) {
            return (int)'\u2022';
        }
        return ((Integer)attr).intValue();
    }
    public static void setBulletChar(CharacterAttributes attributeMap, int buletChar) {
        attributeMap.addAttribute(90, Integer.valueOf(buletChar));
    }

    public static void setHangingPunctuation(CharacterAttributes attributeMap, boolean isHangingPunc) {
        attributeMap.addAttribute(74, isHangingPunc);
    }
    /**
     * Returns false when key 74 is absent or holds a non-Boolean value.
     */
    public static boolean getHangingPunctuation(AttributeMap attributeMap) {
        Object attr = attributeMap.getAttribute(74);
        if(attr == null || !(attr instanceof Boolean)) {
            return false;
        }
        return ((Boolean)attr).booleanValue();
    }

    /**
     * From here the paragraph getters cast straight to Integer and return 0 when nothing is
     * stored. A value of another type under their key throws ClassCastException.
     */
    public static int getFontAlignment(AttributeMap attributeMap) {
        Integer fontAlign = (Integer) attributeMap.getAttribute(73);
        return fontAlign !=null ? fontAlign.intValue():0;
    }
    public static void setFontAlignment(CharacterAttributes attributeMap, int fontAlignment) {
        attributeMap.addAttribute(73, Integer.valueOf(fontAlignment));
    }
    public static int getLeftMargin(AttributeMap attributeMap) {
        Integer leftMargin = (Integer) attributeMap.getAttribute(78);
        return leftMargin !=null ? leftMargin.intValue():0;
    }
    public static void setLeftMargin(CharacterAttributes attributeMap, int margin) {
        attributeMap.addAttribute(78, Integer.valueOf(margin));
    }
    public static int getIndent(AttributeMap attributeMap) {
        Integer indent = (Integer) attributeMap.getAttribute(75);
        return indent !=null ? indent.intValue():0;
    }
    public static void setIndent(CharacterAttributes attributeMap, int indent) {
        attributeMap.addAttribute(75, Integer.valueOf(indent));
    }
    public static int getLineSpacing(AttributeMap attributeMap) {
        Integer lineSpacing = (Integer) attributeMap.getAttribute(81);
        // single spacing (100 percent) where no style sets it
        return lineSpacing !=null ? lineSpacing.intValue():100;
    }
    public static void setLineSpacing(CharacterAttributes attributeMap, int lineSpacing) {
        attributeMap.addAttribute(81, Integer.valueOf(lineSpacing));
    }
    /**
     * Returns 0 when key 82 is absent.
     */
    public static int getSpaceAbove(AttributeMap attributeMap) {
        Integer spaceAbove = (Integer) attributeMap.getAttribute(82);
        return spaceAbove !=null ? spaceAbove.intValue():0;
    }
    public static void setSpaceAbove(CharacterAttributes attributeMap, int spaceAbove) {
        attributeMap.addAttribute(82, Integer.valueOf(spaceAbove));
    }
    /**
     * Returns 0 when key 83 is absent.
     */
    public static int getSpaceBelow(AttributeMap attributeMap) {
        Integer spaceBelow = (Integer) attributeMap.getAttribute(83);
        return spaceBelow !=null ? spaceBelow.intValue():0;
    }
    public static void setSpaceBelow(CharacterAttributes attributeMap, int spaceBelow) {
        attributeMap.addAttribute(83, Integer.valueOf(spaceBelow));
    }
    /**
     * Returns 0 when key 70 is absent.
     */
    public static int getAlignment(AttributeMap attributeMap) {
        Integer alignment = (Integer) attributeMap.getAttribute(70);
        return alignment !=null ? alignment.intValue():0;
    }
    public static void setAlignment(CharacterAttributes attributeMap, int alignment) {
        attributeMap.addAttribute(70, Integer.valueOf(alignment));
    }

    /**
     * Returns null when no tab set is stored. No default object is supplied.
     */
    public static TabSet getTabSet(AttributeMap attributeMap) {
        return (TabSet) attributeMap.getAttribute(84);
    }
    public static void setTabSet(CharacterAttributes attributeMap, TabSet tabset) {
        attributeMap.addAttribute(84, tabset);
    }
    /**
     * Returns -1 when key 71 is absent.
     */
    public static int getDefaultTabSize(AttributeMap attributeMap) {
        Integer tabSize = (Integer) attributeMap.getAttribute(71);
        return tabSize !=null ? tabSize.intValue():-1;
    }
    public static void setDefaultTabSize(CharacterAttributes attributeMap, int tabSize) {
        attributeMap.addAttribute(71, Integer.valueOf(tabSize));
    }

    /**
     * Returns -1 when key 12 is absent. getFontCharType relies on this to tell that no index is
     * stored.
     */
    public static int getFontIndexLatin(AttributeMap attributeMap) {
        Integer iFontIdxLatin = (Integer) attributeMap.getAttribute(12);
        return (iFontIdxLatin != null)? iFontIdxLatin.intValue():-1;
    }
    public static void setFontIndexLatin(CharacterAttributes attributeMap, int fontIndex) {
        // Negative indexes are ignored, which leaves any earlier value under key 12 in place. So
        // passing -1 cannot clear a stored index.
        if(fontIndex >= 0) {
            attributeMap.addAttribute(12, Integer.valueOf(fontIndex));
        }
    }
    public static int getFontIndexAsia(AttributeMap attributeMap) {
        Integer iFontIdxAsia = (Integer) attributeMap.getAttribute(13);
        return (iFontIdxAsia != null)? iFontIdxAsia.intValue():-1;
    }
    /**
     * Same rule as setFontIndexLatin: a negative index is dropped and key 13 is left as it was.
     */
    public static void setFontIndexAsia(CharacterAttributes attributeMap, int fontIndex) {
        if(fontIndex >= 0) {
            attributeMap.addAttribute(13, Integer.valueOf(fontIndex));
        }
    }
    public static int getFontIndexCs(AttributeMap attributeMap) {
        Integer iFontIdxCs = (Integer) attributeMap.getAttribute(14);
        return (iFontIdxCs != null)? iFontIdxCs.intValue():-1;
    }
    /**
     * A negative index is dropped and key 14 keeps its earlier value.
     */
    public static void setFontIndexCs(CharacterAttributes attributeMap, int fontIndex) {
        if(fontIndex >= 0) {
            attributeMap.addAttribute(14, Integer.valueOf(fontIndex));
        }
    }
    public static int getFontIndexSymbol(AttributeMap attributeMap) {
        Integer iFontIdxSymbol = (Integer) attributeMap.getAttribute(17);
        return (iFontIdxSymbol != null)? iFontIdxSymbol.intValue():-1;
    }
    /**
     * A negative index is dropped and key 17 keeps its earlier value.
     */
    public static void setFontIndexSymbol(CharacterAttributes attributeMap, int fontIndex) {
        if(fontIndex >= 0) {
            attributeMap.addAttribute(17, Integer.valueOf(fontIndex));
        }
    }
    /**
     * 1000 is the default when key 24 is absent, and getFontSize reads it as no size level.
     */
    public static int getFontSizeLevel(AttributeMap attributeMap) {
        Integer iFontSizeLevel = (Integer) attributeMap.getAttribute(24);
        return (iFontSizeLevel !=null? iFontSizeLevel.intValue():1000);
    }
    public static void setFontSizeLevel(CharacterAttributes attributeMap, int fontSizeLevel) {
        attributeMap.addAttribute(24, Integer.valueOf(fontSizeLevel));
    }
    public static void setHyperlinkIndex(CharacterAttributes attributeMap, int hyperlinkIndex) {
        attributeMap.addAttribute(25, Integer.valueOf(hyperlinkIndex));
    }
    /**
     * Returns -1 when key 25 is absent.
     */
    public static int getHyperlinkIndex(AttributeMap attributeMap) {
        Integer iHyperlinkIndex = (Integer) attributeMap.getAttribute(25);
        return (iHyperlinkIndex !=null ? iHyperlinkIndex.intValue():-1);
    }

    // Returns the font index that matches the stored character type.
    public static int getFontCharType(AttributeMap attributeMap) {
        // Stays -1 only if the chosen font index getter finds nothing stored.
        int fontIndex = -1;
        Integer type = (Integer) attributeMap.getAttribute(18);
        
            // With no stored character type, the Latin index is used.
            if(type != null) {
                switch(type.intValue()) {
                // Type 1 uses the Asian index only, with no fallback, so it can return -1.
                case 1:
                    fontIndex = TextAttributes.getFontIndexAsia(attributeMap);
                    break;
                // Type 2 falls back to the Asian index when no Cs index is stored. For example,
                // with Cs absent and Asian set to 3, the result is 3.
                case 2:
                    fontIndex = TextAttributes.getFontIndexCs(attributeMap);
                    if(fontIndex == -1) {
                        fontIndex = TextAttributes.getFontIndexAsia(attributeMap);
                    }
                    break;
                // Type 3 uses the symbol index only, with no fallback.
                case 3:
                    fontIndex = TextAttributes.getFontIndexSymbol(attributeMap);
                    break;
                // Every other type value, including 0, uses the Latin index.
                default:
                    fontIndex = TextAttributes.getFontIndexLatin(attributeMap);
                    break;
                }
            } else {
                fontIndex = TextAttributes.getFontIndexLatin(attributeMap);
            }
        return fontIndex;
    }
    

    /**
     * Returns -1 when key 20 is absent.
     */
    public static int getDummyExBulletIndex(AttributeMap attributeMap) {
        Integer index = (Integer) attributeMap.getAttribute(20);
        return index != null ? index.intValue():-1;
    }
    public static void setDummyExBulletIndex(CharacterAttributes attributeMap, int index) {
        attributeMap.addAttribute(20, Integer.valueOf(index));
    }

    public static void setStrike(CharacterAttributes attributeMap, int strike) {
        attributeMap.addAttribute(27, Integer.valueOf(strike));
    }
    /**
     * Returns 0 when key 27 is absent. A non-Integer value there makes the cast throw.
     */
    public static int getStrike(AttributeMap attributeMap) {
        Object strike = attributeMap.getAttribute(27);
        return (strike != null) ? ((Integer)strike).intValue() : 0;
    }
    public static void setUnderlineType(CharacterAttributes attributeMap, int underType) {
        attributeMap.addAttribute(28, Integer.valueOf(underType));
    }
    /**
     * Returns 0 when key 28 is absent.
     */
    public static int getUnderlineType(AttributeMap attributeMap) {
        Object underType = attributeMap.getAttribute(28);
        return (underType != null) ? ((Integer)underType).intValue() : 0;
    }
    public static void setUnderlineColor(CharacterAttributes attributeMap, MSOColor underColor) {
        attributeMap.addAttribute(29, underColor);
    }
    /**
     * When no color is stored, builds a new MSOColor(0) on each call. That object is not written
     * into the map.
     */
    public static MSOColor getUnderlineColor(AttributeMap attributeMap) {
        MSOColor underColor = (MSOColor)attributeMap.getAttribute(29);
        return ((underColor == null) ? new MSOColor(0) : underColor);
    }
    public static void setNormalizeHeight(CharacterAttributes attributeMap, boolean normHeight) {
        attributeMap.addAttribute(30, normHeight);
    }
    /**
     * Returns false when key 30 is absent.
     */
    public static boolean getNormalizeHeight(AttributeMap attributeMap) {
        Boolean bNormHeight = (Boolean) attributeMap.getAttribute(30);
        return bNormHeight != null? bNormHeight.booleanValue():false;
    }
    public static void setCapitalization(CharacterAttributes attributeMap, int cap) {
        attributeMap.addAttribute(31, Integer.valueOf(cap));
    }
    /**
     * Returns 0 when key 31 is absent.
     */
    public static int getCapitalization(AttributeMap attributeMap) {
        Object cap = attributeMap.getAttribute(31);
        return (cap != null) ? ((Integer)cap).intValue() : 0;   
    }
    public static void setSpacing(CharacterAttributes attributeMap, int spacing) {
        attributeMap.addAttribute(32, Integer.valueOf(spacing));        
    }
    /**
     * Returns 0 when key 32 is absent.
     */
    public static int getSpacing(AttributeMap attributeMap) {
        Integer spacing = (Integer) attributeMap.getAttribute(32);
        return (spacing != null ? spacing.intValue() : 0);
    }
    public static void setKerning(CharacterAttributes attributeMap, int kerning) {
        attributeMap.addAttribute(33, Integer.valueOf(kerning));
    }
    /**
     * Returns 0 when key 33 is absent.
     */
    public static int getKerning(AttributeMap attributeMap) {
        Integer kerning = (Integer) attributeMap.getAttribute(33);
        return (kerning != null ? kerning.intValue() : 0);
    }
    /**
     * Unlike most boolean getters here, this defaults to true when key 72 is absent.
     */
    public static boolean isEastAsianLineBreak(AttributeMap attributeMap) {        
        Boolean bEastAsianLineBreak = (Boolean) attributeMap.getAttribute(72);
        return (bEastAsianLineBreak != null ? bEastAsianLineBreak.booleanValue():true);
    }
    public static void setEastAsianLineBreak(CharacterAttributes attributeMap, boolean eastAsianLineBreak) {
        attributeMap.addAttribute(72, eastAsianLineBreak);
    }
    /**
     * Also defaults to true when key 76 is absent.
     */
    public static boolean isLatinLineBreak(AttributeMap attributeMap) {
        Boolean bLatinLineBreak = (Boolean) attributeMap.getAttribute(76);
        return (bLatinLineBreak != null ? bLatinLineBreak.booleanValue():true);
    }
    public static void setLatinLineBreak(CharacterAttributes attributeMap, boolean latinLineBreak) {
        attributeMap.addAttribute(76, latinLineBreak);
    }
    public static void setSpellingError(CharacterAttributes attributeMap, boolean spellingError) {
        attributeMap.addAttribute(35, spellingError);
    }
    /**
     * Returns false when key 35 is absent.
     */
    public static boolean isSpellingError(AttributeMap attributeMap) {
        Boolean bSpellingError = (Boolean) attributeMap.getAttribute(35);
        return (bSpellingError != null ? bSpellingError.booleanValue():false);
    }
    public static void setDirty(CharacterAttributes attributeMap, boolean dirty) {
        attributeMap.addAttribute(36, dirty);
    }
    /**
     * Returns false when key 36 is absent.
     */
    public static boolean isDirty(AttributeMap attributeMap) {
        Boolean bDirty = (Boolean) attributeMap.getAttribute(36);
        return (bDirty != null? bDirty.booleanValue():false);
    }
    public static void setNoProofing(CharacterAttributes attributeMap, boolean noProofing) {
        attributeMap.addAttribute(37, noProofing);
    }
    /**
     * Returns false when key 37 is absent.
     */
    public static boolean isNoProofing(AttributeMap attributeMap) {
        Boolean bNoProofing = (Boolean) attributeMap.getAttribute(37);
        return (bNoProofing != null? bNoProofing.booleanValue():false);
    }
    
    /**
     * Shared fallback fill, built on the first getTextFillFormat call that finds no fill in its
     * map. After that, the same instance goes to every such caller, so changing it changes the
     * fallback for all maps without a fill.
     */
    private static FillFormat defaultFillFormat = null;    
    public static FillFormat getTextFillFormat(AttributeMap attributeMap) {
        FillFormat fillFormat = (FillFormat) attributeMap.getAttribute(38);
        // The fallback is returned to the caller but never stored into the map, so key 38 stays
        // empty.
        if(fillFormat == null) {
            if(defaultFillFormat == null) {
                defaultFillFormat = new FillFormat();
                // Set up only once, when the shared instance is first created. Later calls reuse
                // it as it stands.
                defaultFillFormat.setSolidColor(MSOColor.BLACK); // set black solid color
            }
            fillFormat = defaultFillFormat;
        }
        return fillFormat;
    }
    /** The fill of the text (its colour): the same as {@link #getTextFillFormat(AttributeMap)}. */
    public static FillFormat getFill(AttributeMap attributeMap) {
        return getTextFillFormat(attributeMap);
    }

    public static void setTextFillFormat(CharacterAttributes attributeMap, FillFormat formatResult) {
        attributeMap.addAttribute(38, formatResult);
    }
    
    /**
     * Returns null when key 39 is absent. No default line format is supplied.
     */
    public static LineFormat getTextLineFormat(AttributeMap attributeMap) {
        return (LineFormat) attributeMap.getAttribute(39);
    }
    public static void setTextLineFormat(CharacterAttributes attributeMap, LineFormat formatResult) {
        attributeMap.addAttribute(39, formatResult);
    }
    
    /**
     * The instanceof test covers both absence and a wrong type, returning null in either case. The
     * key is read twice.
     */
    public static OuterShadowFormat getTextEffectOuterShadow(AttributeMap attributeMap) {
        return attributeMap.getAttribute(41) instanceof OuterShadowFormat ? (OuterShadowFormat)attributeMap.getAttribute(41): null;
    }
    public static void setTextEffectOuterShadow(CharacterAttributes attributeMap, OuterShadowFormat formatResult) {
        attributeMap.addAttribute(41, formatResult);
    }
    
    /**
     * Returns null when key 42 is absent or holds another type.
     */
    public static InnerShadowFormat getTextEffectInnerShadow(AttributeMap attributeMap) {
        return attributeMap.getAttribute(42) instanceof InnerShadowFormat ? (InnerShadowFormat)attributeMap.getAttribute(42) : null;
    }
    public static void setTextEffectInnerShadow(CharacterAttributes attributeMap, InnerShadowFormat formatResult) {
        attributeMap.addAttribute(42, formatResult);
    }
    
    /**
     * Returns null when key 43 is absent or holds another type.
     */
    public static ReflectionFormat getTextEffectReflection(AttributeMap attributeMap) {
        return attributeMap.getAttribute(43) instanceof ReflectionFormat ? (ReflectionFormat) attributeMap.getAttribute(43) : null;
    }
    public static void setTextEffectReflection(CharacterAttributes attributeMap, ReflectionFormat formatResult) {
        attributeMap.addAttribute(43, formatResult);
    }
    
    /**
     * Returns null when key 44 is absent or holds another type.
     */
    public static GlowFormat getTextEffectGlow(AttributeMap attributeMap) {
        return attributeMap.getAttribute(44) instanceof GlowFormat ? (GlowFormat)attributeMap.getAttribute(44) : null;
    }
    public static void setTextEffectGlow(CharacterAttributes attributeMap, GlowFormat formatResult) {
        attributeMap.addAttribute(44, formatResult);
    }
    
    /**
     * Maps a key to a label without reading any map. It also covers keys that have no accessor in
     * this class, such as 9, 15, 19, 26 and 85.
     */
    public static String getAttributeName(int ID) {
        // Unmapped IDs such as 45, 77 or 101 fall through to the default case and return this
        // empty string.
        String name = "";
        switch (ID) {
        case 1:
            name = "FontSize";
            break;
        case 2:
            name = "ShrinkFontRatio";
            break;
        case 3:
            name = "Bold";
            break;
        case 4:
            name = "Italic";
            break;
        case 5:
            name = "Emboss";
            break;
        case 6:
            name = "Shadow";
            break;
        case 7:
            name = "Superscript";
            break;
        case 8:
            name = "Subscript";
            break;
        case 9:
            name = "IconAttribute";
            break;
        case 10:
            name = "BidiLevel";
            break;
        case 11:
            name = "ScriptPercent";
            break;
        case 12:
            name = "FontIndexLatin";
            break;
        case 13:
            name = "FontIndexAsia";
            break;
        case 14:
            name = "FontIndexCs";
            break;
        case 15:
            name = "IsSymbol";
            break;
        case 16:
            name = "FontSymbol";
            break;
        case 17:
            name = "FontIndexSymbol";
            break;
        case 18:
            name = "FontCharType";
            break;
        case 19:
            name = "ViewBreak";
            break;
        case 20:
            name = "DummyExBulletIndex";
            break;
        case 21:
            name = "FieldData";
            break;
        case 22:
            name = "LanguageID";
            break;
        case 23:
            name = "AltLanguageID";
            break;
        case 24:
            name = "FontSizeLevel";
            break;
        case 25:
            name = "HyperlinkIndex";
            break;
        case 26:
            name = "ExternalHyperlinkObject";
            break;
        case 27:
            name = "Strike";
            break;
        case 28:
            name = "UnderlineType";
            break;
        case 29:
            name = "UnderlineColor";
            break;
        case 30:
            name = "NormalizeHeight";
            break;
        case 31:
            name = "Capitalization";
            break;
        case 32:
            name = "Spacing";
            break;
        case 33:
            name = "Kerning";
            break;
        case 34:
            name = "VerticalTextNumber";
            break;
        case 35:
            name = "SpellingError";
            break;
        case 36:
            name = "Dirty";
            break;
        case 37:
            name = "NoProofing";
            break;
        case 38:     
            name = "TextFillFormat";
            break;
        case 39:
            name = "TextLineFormat";
            break;
        case 40:
            name = "TextEffectList";
            break;
        case 41:
            name = "TextEffectOuterShadow";
            break;
        case 42:
            name = "TextEffectInnerShadow";
            break;
        case 43:
            name = "TextEffectReflection";
            break;
        case 44:
            name = "TextEffectGlow";
            break;
//ParaAttributes
        case 70:
            name = "Alignment";
            break;
        case 71:
            name = "DefaultTabSize";
            break;
        case 72:
            name = "EastAsianLineBreak";
            break;
        case 73:
            name = "FontAlignment";
            break;
        case 74:
            name = "HangingPunctuation";
            break;
        case 75:
            name = "Indent";
            break;
        case 76:
            name = "LatinLineBreak";
            break;
        case 78:
            name = "LeftMargin";
            break;
        case 79:
            name = "RightMargin";
            break;
        case 80:
            name = "RightToLeft";
            break;
        case 81:
            name = "LineSpacing";
            break;
        case 82:
            name = "SpaceAbove";
            break;
        case 83:
            name = "SpaceBelow";
            break;
        case 84:
            name = "TabSet";
            break;

        case 85:
            name = "Orientation";
            break;
            
                //BULLET ATTRIBUTES
        case 86:
            name = "BulletOn";
            break;
        case 87: 
            name = "BulletNumberOn";
            break;
        case 88:
            name = "BulletImageOn";
            break;
        case 89:
            name = "BulletFontIndex";
            break;
        case 90:
            name = "BulletChar";
            break;
        case 91:
            name = "BulletColorIndex";
            break;
        case 92:
            name = "BulletSize";
            break;
        case 93:
            name = "BulletFontOn";
            break;
        case 94:
            name = "BulletColorOn";
            break;
        case 95:
            name = "BulletSizeOn";
            break;
        case 96:
            name = "BulletImageIndex";
            break;
        case 97:
            name = "BulletNumberKind";
            break;
        case 98:
            name = "BulletNumberChar";
            break;
        case 99:
            name = "BulletNumberStart";
            break;
        case 100:
            name = "EndParaRPr";
            break;
        case 110:
            name = "SlideIndex";
            break;
        case 111:
            name = "TextIndex";
            break;
        case 112:
            name = "OutlineNewLine";
            break;
        case 120:
            name = "NameAttribute";
            break;
        case 122:
            name = "ComposedTextAttribute";
            break;
        case 200:
           name = "ElementNameAttribute";
           break; 
        case 400:
            name = "EMPTYATTRIBUTE";
              break;              
        default :
            break;
        }
        return name;
    }
    
    /**
     * True only when a local value is stored under key 21. A stored value of another type makes
     * the cast throw ClassCastException.
     */
    public static boolean hasFieldData(AttributeMap map) {
        return (FieldData) map.getLocalAttribute(21) !=null;
    }
    
    public static void setEmptyAttribute(CharacterAttributes attributeMap, boolean isEmpty) {
        attributeMap.addAttribute(400, Boolean.valueOf(true));
    }       
    /**
     * Reads key 400 locally and returns false when it is absent.
     */
    public static boolean isEmptyAttribute(AttributeMap attributeMap) {
        Boolean empty = (Boolean)attributeMap.getLocalAttribute(400);
        return (empty !=null ? empty.booleanValue():false);
    }
}
