package com.tf.common.framework.documentloader;

/**
 * How many documents of each application have been loaded; a failed load takes its count back.
 */
public final class LoadCounter {

    private static final LoadCounter instance = new LoadCounter();

    public int calcCount;
    public int writeCount;
    public int showCount;

    private LoadCounter() {
    }

    public static LoadCounter getInstance() {
        return instance;
    }

    /** Counts a load of a document of the application type (1, 2 or 3; others are not counted). */
    public synchronized void count(int type) {
        switch (type) {
            case 1:
                calcCount++;
                break;
            case 2:
                writeCount++;
                break;
            case 3:
                showCount++;
                break;
            default:
                break;
        }
    }
}
