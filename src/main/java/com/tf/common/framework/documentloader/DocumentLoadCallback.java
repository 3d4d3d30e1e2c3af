package com.tf.common.framework.documentloader;

import com.tf.common.api.Countable;

/**
 * Told when a document has been loaded, or its loading cancelled.
 */
public interface DocumentLoadCallback {

    void onLoaded(Countable document);

    void onCancelled(Countable document);
}
