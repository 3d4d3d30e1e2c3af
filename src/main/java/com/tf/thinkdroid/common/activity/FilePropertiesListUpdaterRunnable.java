package com.tf.thinkdroid.common.activity;

/**
 * The Runnable class that reloads the list of file properties of a
 * {@link FilePropertiesActivity}.
 *
 */
class FilePropertiesListUpdaterRunnable implements Runnable {

    /**
     * The {@link FilePropertiesActivity} instance that initiated this class.
     */
    private final FilePropertiesActivity filePropertiesActivity;

    /**
     * Constructor
     *
     * @param filePropertiesActivity The {@link FilePropertiesActivity} instance that initiated this
     *            class.
     */
    FilePropertiesListUpdaterRunnable(FilePropertiesActivity filePropertiesActivity) {
        this.filePropertiesActivity = filePropertiesActivity;
    }

    @Override
    public void run() {
        filePropertiesActivity.beforeListUpdate();
        // 0: OLE compound file, 1: OpenXML file, 2: basic file
        if (filePropertiesActivity.type == 0) {
            filePropertiesActivity.initOleCompoundFileProperties();
        } else if (filePropertiesActivity.type == 1) {
            filePropertiesActivity.initOpenxmlFileProperties();
        } else if (filePropertiesActivity.type == 2) {
            filePropertiesActivity.initBasicFileProperties();
        }
        filePropertiesActivity.updateProps();
        filePropertiesActivity.endListUpdate();
    }
}
