package com.lordedor.animation.engine;

/**
 * Part of the stand-in for the slide show's native animation engine (see ShadowJNIAnimationManager):
 * the indexes the renderer reads the effect values with, those of the enums AnimFilter,
 * AnimTransition and AnimPresetClass nested in com.lordedor.show.animation.AnimationBitmap. The
 * stand-in is built before the main code, so it finds them by name.
 */
final class EffectIndexes {
    private static final String BITMAP = "com.lordedor.show.animation.AnimationBitmap$";
    private static final String[] PRESET_CLASSES = {"Entr", "Exit", "Emph", "Path", "Verb", "MediaCall"};

    private EffectIndexes() {
    }

    /** The index of the constant with the name, 0 (none) when the enum has none. */
    private static int index(String enumName, String constant) {
        if (constant == null) {
            return 0;
        }
        try {
            ClassLoader loader = EffectIndexes.class.getClassLoader();
            Object[] constants = Class.forName(BITMAP + enumName, true, loader).getEnumConstants();
            for (Object value : constants) {
                if (((Enum<?>) value).name().equals(constant)) {
                    return ((Enum<?>) value).ordinal();
                }
            }
        } catch (ClassNotFoundException e) {
            return 0;
        }
        return 0;
    }

    /** The filter of an effect, such as "wipe(down)" (the first of a list), as the constant wipe_down. */
    static int filter(String filter) {
        if (filter == null) {
            return 0;
        }
        String first = filter.split(";")[0].trim();
        return index("AnimFilter", first.replace('(', '_').replace(")", "").replace(' ', '_'));
    }

    /** The transition of an effect: 0 in, 1 out. */
    static int transition(int transition) {
        return index("AnimTransition", transition == 0 ? "In" : transition == 1 ? "Out" : null);
    }

    /** The preset class of an effect: 0 entrance, 1 exit, 2 emphasis, 3 path, 4 verb, 5 media call. */
    static int presetClass(int presetClass) {
        return index("AnimPresetClass", presetClass >= 0 && presetClass < PRESET_CLASSES.length ? PRESET_CLASSES[presetClass] : null);
    }
}
