package com.tf.common.api;

import com.tf.common.framework.context.ContextItem;
import com.tf.common.framework.context.UnsupportedFeature;

/**
 * How an application describes what a document holds to the user.
 */
public abstract class DocumentOptions {

    /** The message that tells the user about a feature the application cannot keep. */
    public abstract String getDescription(UnsupportedFeature feature);

    /** The name of an item of the document, as the user sees it. */
    public String getItemName(ContextItem item) {
        return item.name;
    }
}
