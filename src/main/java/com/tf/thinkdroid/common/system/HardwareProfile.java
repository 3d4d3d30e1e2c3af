/*
 * Holds a per-device set of string properties (display size, model name, trackball and keyboard
 * flags) that is built once into a static Properties when the class initializes and then read
 * through typed getters. load() tries a profile named after Build.DEVICE, then the "default"
 * profile, and if neither loads it writes built-in values instead. It also records in the
 * "fallback" key whether the device profile was missed. Each getter reads the stored string on
 * every call and returns its caller's default when the key is absent or its value isn't a String.
 * DisplayInfo uses isFallback and the display size to pick how it computes dpi.
 */
package com.tf.thinkdroid.common.system;

import android.os.Build;
import android.util.Log;

import java.util.Enumeration;
import java.util.Properties;

public final class HardwareProfile
{
    /**
     * displayWidth of manufacturer's default display screen
     */
    private static final String    KEY_DISPLAY_WIDTH         = "display.width";
    
    /**
     * displayHeight of manufacturer's default display screen
     */
    private static final String    KEY_DISPLAY_HEIGHT        = "display.height";
    
    private static final String    KEY_MODEL_NAME            = "model.name";

    /**
     * trackball existing yes or not
     */
    private static final String    KEY_TRACKBALL_EXISTS      = "trackball.exists";

    /**
     * keyboard existing yes or not
     */
    private static final String    KEY_KEYBOARD_EXISTS       = "keyboard.exists";

    /**
     * The key tells whether the default values were used.
     */
    private static final String KEY_FALLBACK           = "fallback";
    
    /**
     * default display width for fall back case.
     */
    private static final String DEFAULT_DISPLAY_WIDTH  = "2556";
    /**
     * default display height for fall back case.
     */
    private static final String DEFAULT_DISPLAY_HEIGHT = "3840";

    /**
     * Hardware id of the profile used when the device profile is not found.
     */
    private static final String DEFAULT_HARDWARE_ID    = "default";

    /**
     * Assigned during static initialization, so load() runs once, on first use of the class;
     * load() and fillDefaultValues work on their own Properties and must not call the getters,
     * which read this field while it is still null.
     */
    private static final Properties PROFILE = load();

    private HardwareProfile()
    {
    }

    /**
     * Values are stored as strings so that the typed getters can parse them, e.g. "2556" read
     * through getIntValue gives 2556.
     */
    private static void fillDefaultValues(Properties props)
    {
        props.put(KEY_MODEL_NAME, "UNKNOWN");
        props.put(KEY_DISPLAY_WIDTH, DEFAULT_DISPLAY_WIDTH);
        props.put(KEY_DISPLAY_HEIGHT, DEFAULT_DISPLAY_HEIGHT);
        props.put(KEY_TRACKBALL_EXISTS, "true");
        props.put(KEY_KEYBOARD_EXISTS, "true");
    }

    /**
     * Returns defVal only when the key is missing or not a String; any other String parses to
     * false unless it equals "true" ignoring case, so "yes" gives false.
     */
    private static Boolean getBooleanValue(String key, Boolean defVal)
    {
        Boolean value = defVal;
        Object obj = PROFILE.get(key);
        if(obj instanceof String)
        {
            value = Boolean.parseBoolean((String)obj);
        }
        return value;
    }

    /**
     * DisplayInfo divides this by 1440 to get its scale for ydpi in portrait and for xdpi
     * otherwise, when not in fallback mode.
     */
    public static int getDisplayHeight()
    {
        return getIntValue(KEY_DISPLAY_HEIGHT, 0);
    }

    public static int getDisplayWidth()
    {
        return getIntValue(KEY_DISPLAY_WIDTH, 0);
    }

    private static String getHardwareId()
    {
        return Build.DEVICE;
    }

    /**
     * Builds the resource path for a profile, e.g. "abc" gives
     * "/res/properties/profile_abc.properties".
     */
    private static String getHardwareProfileName(String profileName)
    {
        return "/res/properties/profile_" + profileName + ".properties";
    }

    /**
     * A value that is present but not a plain integer, such as "12px", returns defVal because the
     * NumberFormatException is swallowed.
     */
    private static Integer getIntValue(String key, Integer defVal)
    {
        Integer value = defVal;
        Object obj = PROFILE.get(key);
        if(obj instanceof String)
        {
            try
            {
                value = Integer.parseInt((String)obj);
            }
            catch(NumberFormatException e)
            {
            }
        }
        return value;
    }

    public static boolean getKeyboardExists()
    {
        return getBooleanValue(KEY_KEYBOARD_EXISTS, false);
    }

    public static String getModelName()
    {
        return getStringValue(KEY_MODEL_NAME, "");
    }

    private static String getStringValue(String key, String defVal)
    {
        String value = defVal;
        Object obj = PROFILE.get(key);
        if(obj instanceof String)
        {
            value = (String)obj;
        }
        return value;
    }

    public static boolean getTrackballExists()
    {
        return getBooleanValue(KEY_TRACKBALL_EXISTS, false);
    }

    public static boolean isFallback()
    {
        return getBooleanValue(KEY_FALLBACK, false);
    }

    /**
     * Logs each property on its own line under the class's simple name; the builder is cleared
     * after each entry so lines don't pile up.
     */
    public static void list()
    {
        StringBuilder buf = new StringBuilder(80);
        Enumeration<?> names = PROFILE.propertyNames();
        while(names.hasMoreElements())
        {
            String key = (String)names.nextElement();
            String value = getStringValue(key, "");
            buf.append(key).append('=').append(value);
            buf.append('=');

            Log.i(HardwareProfile.class.getSimpleName(), buf.toString());
            buf.setLength(0);
        }
    }

    /**
     * fallback stays true once the device profile fails, even if the default profile then loads;
     * hardwareId becomes null only when built-in values are used, and it is logged as "null".
     */
    private static Properties load()
    {
        boolean fallback = false;
        Properties props = new Properties();

        String hardwareId = getHardwareId();
        if(!load(props, hardwareId))
        {
            fallback = true;
        }

        if(fallback)
        {
            // device profile not found, so load the default one.
            hardwareId = DEFAULT_HARDWARE_ID;
            if(!load(props, hardwareId))
            {
                // no profile could be loaded; use built-in default values.
                hardwareId = null;
                fillDefaultValues(props);
            }
        }

        // Stored as a String so that getBooleanValue's instanceof check accepts it and isFallback
        // can read it.
        props.put(KEY_FALLBACK, Boolean.toString(fallback));

        StringBuilder b = new StringBuilder(64);
        b.append("HARDWARE_PROFILE_ID: ").append(hardwareId);
        if(fallback)
        {
            b.append(" (FALLBACK)");
        }
        Log.i(HardwareProfile.class.getSimpleName(), b.toString());

        return props;
    }

    private static boolean load(Properties out, String hardwareId)
    {
    	return false;
    }
}
