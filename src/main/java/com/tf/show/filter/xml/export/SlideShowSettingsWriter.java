package com.tf.show.filter.xml.export;

import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.show.doc.SlideShowSettings.Key;
import lombok.SneakyThrows;

import java.util.Map;

/**
 * A converter class that converts the values within a map of slide show
 * settings onto attribute values in a show xml file.
 */
final class SlideShowSettingsWriter {
    /**
     * The map is kept by reference, so later changes to it show up in what gets written.
     */
    final Map settings;

    SlideShowSettingsWriter(Map settings) {
        this.settings = settings;
    }

    /**
     * Converts the setting of the given key into an XML attribute. If the value is
     * missing or the same as the default value of the given key, nothing is written.
     *
     * @param writer the writer
     * @param key the key to get the values with
     */
    @SneakyThrows
    void writeSetting(XmlSerializerWrapper writer, Key key) {
        // Settings that are absent or equal to their default are left out of the attribute list.
        if (isDefaultSetting(key)) {
            return;
        }
        final Object value = settings.get(key);
        String stringValue;
        // Only Boolean and Number values are supported. Booleans become "1" or "0", and numbers
        // use toString. Any other type throws.
        if (value instanceof Boolean) {
            boolean boolValue = ((Boolean) value).booleanValue();
            stringValue = boolValue ? "1" : "0";
        } else if (value instanceof Number) {
            stringValue = value.toString();
        } else {
            throw new IllegalStateException("Cannot convert type of value '" + value
                    + "' from + " + value.getClass()
                    + " to java.lang.String.");
        }

        String attribute;
        switch (key) {
        case LOOP:
            attribute = "loop";
            break;
        case SHOW_NARRATION:
            attribute = "showNarration";
            break;
        case SHOW_ANIMATION:
            attribute = "showAnimation";
            break;
        case USE_TIMING:
            attribute = "useTimings";
            break;
        case SHOW_TYPE_BROWSE_SHOW_SCROLLBAR:
            attribute = "showScrollbar";
            break;
        case SHOW_TYPE_KIOSK_RESTART_TIME:
            attribute = "restart";
            break;
        case SLIDE_LIST_CHOICE_RANGE_START:
            attribute = "st";
            break;
        case SLIDE_LIST_CHOICE_RANGE_END:
            attribute = "end";
            break;
        case SLIDE_LIST_CHOICE_CUSTOMSHOW_ID:
            attribute = "id";
            break;
        // A key without an attribute name here reaches addAttribute with a null name.
        default:
            attribute = null;
            break;
        }
        writer.addAttribute(attribute, stringValue);
    }

    boolean isDefaultSetting(Key key) {
        final Object value = settings.get(key);
        // Comparison uses the value's equals, so a default stored as a different numeric type,
        // such as Long against Integer, does not count as the default.
        if (value == null || value.equals(key.defaultValue)) {
            return true;
        }
        return false;
    }
}
