/*
 * Supplies the master Style for a given text type and shape number.
 */
package com.tf.show.doc;

import com.tf.show.doc.text.Style;

public interface IMasterTextStyle {
    Style getMasterTextStyle(int textType, int shape);
}
