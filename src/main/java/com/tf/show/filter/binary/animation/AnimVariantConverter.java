/*
 * Converts binary animation variant records into the timeline document model, and maps model
 * trigger enums to integer codes for binary output. toAnimVariant reads the record's type code,
 * decodes the value bytes through readVariantField, and wraps the result in a typed child element.
 * String values that look like "#rrggbb" become color values instead. readVariantField always
 * decodes through BinaryFieldReader starting at offset 0. Every member is static, and they share
 * no state.
 */
package com.tf.show.filter.binary.animation;

import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.show.doc.anim.CTTLAnimVariant;
import com.tf.show.doc.anim.CTTLAnimVariantBooleanVal;
import com.tf.show.doc.anim.CTTLAnimVariantFloatVal;
import com.tf.show.doc.anim.CTTLAnimVariantIntegerVal;
import com.tf.show.doc.anim.CTTLAnimVariantStringVal;
import com.tf.show.doc.anim.CustomElement;
import com.tf.show.doc.anim.STTLTriggerEvent;
import com.tf.show.doc.anim.STTLTriggerRuntimeNode;
import com.tf.show.filter.binary.record.ColorSchemeAtom;
import com.tf.show.filter.binary.record.anim.BRAnimVariant;

import java.awt.Color;

public final class AnimVariantConverter {

    /**
     * Indicates whether a bit is set within a {@code flag set}.
     * @param flagSet the {@code flag set}.
     * @param bit the bit.
     * @return whether the bit is set or not.
     */
    public static boolean isBitSet(int flagSet, int bit) {
        // Shift binds tighter than &, so this is (1 << bit) & flagSet; e.g. bit 3 with flagSet
        // 0b1010 gives 8 & 10 = 8, which is true. Java uses only the low five bits of the shift
        // count, so bit 32 tests bit 0.
        return (1 << bit & flagSet) != 0;
    }

    public static BinaryField.SInt toRuntimeNodeField(STTLTriggerRuntimeNode ldrun) {
        // A null node, or any constant other than FIRST, LAST or ALL, gives 0, the same code as
        // FIRST.
        Integer trup = 0;
        if (ldrun != null) {
            if (ldrun.equals(STTLTriggerRuntimeNode.FIRST)) {
                trup = 0;
            } else if (ldrun.equals(STTLTriggerRuntimeNode.LAST)) {
                trup = 1;
            } else if (ldrun.equals(STTLTriggerRuntimeNode.ALL)) {
                trup = 2;
            }
        }

        return new BinaryField.SInt(trup);
    }

    public static BinaryField.SInt toTriggerEventField(STTLTriggerEvent evtFilter) {
        // A null or unmatched event gives 0, a code that none of the listed constants use.
        Integer trig = 0;
        if (evtFilter != null) {
            if (evtFilter.equals(STTLTriggerEvent.ON_BEGIN)) {
                trig = 1;
            } else if (evtFilter.equals(STTLTriggerEvent.ON_END)) {
                trig = 2;
            } else if (evtFilter.equals(STTLTriggerEvent.BEGIN)) {
                trig = 3;
            } else if (evtFilter.equals(STTLTriggerEvent.END)) {
                trig = 4;
            } else if (evtFilter.equals(STTLTriggerEvent.ON_CLICK)) {
                trig = 5;
            } else if (evtFilter.equals(STTLTriggerEvent.ON_DOUBLE_CLICK)) {
                trig = 6;
            } else if (evtFilter.equals(STTLTriggerEvent.ON_MOUSE_OVER)) {
                trig = 7;
            } else if (evtFilter.equals(STTLTriggerEvent.ON_MOUSE_OUT)) {
                trig = 8;
            } else if (evtFilter.equals(STTLTriggerEvent.ON_NEXT)) {
                trig = 9;
            } else if (evtFilter.equals(STTLTriggerEvent.ON_PREVIOUS)) {
                trig = 10;
            } else if (evtFilter.equals(STTLTriggerEvent.ON_STOP_AUDIO)) {
                trig = 11;
            }
        }

        return new BinaryField.SInt(trig);
    }

    /**
     * Returns null when the type code is outside 0..3 or a string value is empty. nodeName names
     * the outer variant, while the children use fixed names such as boolVal and strVal.
     */
    public static CTTLAnimVariant toAnimVariant(BRAnimVariant bravar, String nodeName) {
        int vtype = bravar.type.getValue();

        CTTLAnimVariant tavar = new CTTLAnimVariant(nodeName);
        switch (vtype) {
            case 0: { // boolean
                CTTLAnimVariantBooleanVal boolVal =
                        new CTTLAnimVariantBooleanVal("boolVal");
                boolVal.setValue(
                        (Boolean)readVariantField(BinaryField.Bool.class, bravar));

                tavar.setBooleanValue(boolVal);
                break;
            }
            case 1: { // integer
                CTTLAnimVariantIntegerVal intVal =
                        new CTTLAnimVariantIntegerVal("intVal");
                intVal.setValue(
                        (Integer)readVariantField(BinaryField.SInt.class, bravar));

                tavar.setIntegerValue(intVal);
                break;
            }
            case 2: { // float
                CTTLAnimVariantFloatVal fltVal =
                        new CTTLAnimVariantFloatVal("fltVal");
                fltVal.setValue(
                        (Float)readVariantField(BinaryField.Float.class, bravar));

                tavar.setFloatValue(fltVal);
                break;
            }
            case 3: { // string, possibly holding a hex color
                // The string is decoded from the record bytes starting at offset 0.
                String str = readVariantField(BinaryField.String.class, bravar).toString();

                if (str.equals("")) {
                    tavar = null;
                    break;
                }
                // The test accepts only lowercase hex letters, so a value such as "#FF0000" fails
                // it and is kept as a string.
                if (str.startsWith("#")) {
                    char[] chars = str.toCharArray();
                    boolean isHex = true;
                    for (char c : chars) {
                        if ((c >= 'a' && c <= 'f') ||
                                (c >= '0' && c <= '9') ||
                                (c == '#') ||
                                (c == ' ') ||
                                (c == '[') ||
                                (c == ']')) {
                            continue;
                        } else {
                            isHex = false;
                            break;
                        }
                    }

                    if (isHex) {
                        // Trace: "#ff8000 [1]" loses the '#' and becomes "ff8000 [1]". It is cut
                        // at the space to "ff8000", which parses to 0xFF8000 and gives Color(255,
                        // 128, 0). With no space, "#ff800012" is cut to its first six characters.
                        // A space at index 0 is not cut, because the test requires indexOf > 0.
                        str = str.substring(1);
                        if (str.indexOf(" ") > 0) {
                            str = str.substring(0, str.indexOf(" "));
                        } else if (str.length() > 6) {
                            str = str.substring(0, 6);
                        }
                        CustomElement clrVal = new CustomElement("clrVal");
                        MSOColor msoColor =
                                new MSOColor(new Color(Integer.valueOf(str, 16)));
                        clrVal.setCustomObject(msoColor);

                        tavar.setColorValue(clrVal);
                        break;
                    }
                }

                // A '#'-prefixed string that fails the hex test reaches this point unchanged,
                // because the substring steps run only inside the isHex branch.
                CTTLAnimVariantStringVal strVal =
                        new CTTLAnimVariantStringVal("strVal");
                strVal.setValue(str);

                tavar.setStringValue(strVal);

                break;
            }
            default:
                tavar = null;
        }

        return tavar;
    }

    /**
     * This uses the same type codes as toAnimVariant, but type 0 is read as a Byte field rather
     * than a Bool. The raw field value is returned without being wrapped, or null when the type is
     * unknown.
     */
    public static Object readVariantValue(BRAnimVariant bravar) {
        int vtype = bravar.type.getValue();

        Object value;
        switch (vtype) {
            case 0:
                value = readVariantField(BinaryField.Byte.class, bravar);
                break;
            case 1:
                value = readVariantField(BinaryField.SInt.class, bravar);
                break;
            case 2:
                value = readVariantField(BinaryField.Float.class, bravar);
                break;
            case 3:
                value = readVariantField(BinaryField.String.class, bravar);
                break;
            default:
                value = null;
        }

        return value;
    }

    /**
     * Decoding always starts at offset 0 of the record's value bytes. The result is null when the
     * reader yields no result.
     */
    public static Object readVariantField(
            Class<? extends BinaryField<?>> fclass, BRAnimVariant bravar) {

        ReadResult result =
                BinaryFieldReader.readField(fclass, bravar.value.getValue(), 0);
        return (result != null) ? result.field.getValue() : null;
    }

    /**
     * dfclre[0] selects the color form. With 0, entries 1..3 are red, green and blue; they are
     * written as attributes and also stored as the custom color. With 1, HSL attributes are
     * written, but no custom color is set. With 2, entry 1 is a scheme index that is resolved
     * through sclrAtom. Any other code appends nothing.
     */
    static void appendColorChild(
            Integer[] dfclre, CustomElement tacolor, ColorSchemeAtom sclrAtom) {

        switch (dfclre[0]) {
            case 0: {
                CustomElement child = new CustomElement("srgbClr");
                child.setAttributeValue("r", dfclre[1]);
                child.setAttributeValue("g", dfclre[2]);
                child.setAttributeValue("b", dfclre[3]);
                tacolor.appendChildNode(child);
                tacolor.custom =
                        new DrawingMLMSOColor(new Color(dfclre[1], dfclre[2], dfclre[3]));
                break;
            }
            case 1: {
                CustomElement child = new CustomElement("hslClr");
                child.setAttributeValue("h", dfclre[1]);
                child.setAttributeValue("s", dfclre[2]);
                child.setAttributeValue("l", dfclre[3]);
                tacolor.appendChildNode(child);
                break;
            }
            case 2: {
                CustomElement child = new CustomElement("schemeClr");
                child.setAttributeValue("val", dfclre[1]);
                tacolor.appendChildNode(child);

                long bgr = sclrAtom.getColor(dfclre[1]);
                // The scheme entry stores red in the low byte. For example, 0x0080FF gives red
                // 0xFF, green 0x80 and blue 0x00.
                Color value = new Color((int) (bgr & 0xFF), (int) ((bgr >> 8) & 0xFF), (int) ((bgr >> 16) & 0xFF));

                tacolor.custom =
                        new DrawingMLMSOColor(value);

                break;
            }
        }
    }
}
