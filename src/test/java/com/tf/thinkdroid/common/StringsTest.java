/*
 * Reads every string resource and collects the names whose displayed value is the resource name
 * itself: a listed code prefix followed by the name's words. The test passes only when that list
 * is empty.
 */
package com.tf.thinkdroid.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tf.thinkdroid.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The strings the screens show are words, not their resource names with the code prefix left in. */
@RunWith(RobolectricTestRunner.class)
public class StringsTest {

    private static final List<String> PREFIXES = Arrays.asList(("ids ierr cc mg piins tfp calc msg err dream mi tn"
            + " sp spopup ts wr nc jbe hs si iwv iwp tf btn lbl fileprop txt m0 idc id cal cmd").split(" "));

    @Test
    public void noValueIsItsNameWithACodePrefix() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> names = new ArrayList<>();
        for (Field f : R.string.class.getFields()) {
            String name = f.getName();
            // Format specifiers such as %s, %d or %1$s are removed first. The value is then
            // lowercased, every character other than a-z, 0-9 and space becomes a space, and the
            // result is split into words.
            String[] words = context.getString(f.getInt(null)).replaceAll("%(\\d\\$)?[sd]", "")
                    .toLowerCase().replaceAll("[^a-z0-9 ]", " ").trim().split(" +");
            String nameWords = name.replaceAll("([a-z])([A-Z])", "$1$2").replace("_", "").toLowerCase();
            // For example, the value "btn Save File" under the name btn_save_file gives the words
            // btn, save and file. The name becomes "btnsavefile", which ends with "btnsavefile",
            // so it is flagged. A value of a single word is never flagged.
            if (words.length > 1 && PREFIXES.contains(words[0]) && nameWords.endsWith(String.join("", words))) {
                names.add(name);
            }
        }
        assertEquals("[]", names.toString());
    }
}
