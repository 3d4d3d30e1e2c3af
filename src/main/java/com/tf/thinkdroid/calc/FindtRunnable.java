/*
 * Background job for one search step: it continues from the last hit or starts fresh, then passes
 * the result to onFound.
 */
package com.tf.thinkdroid.calc;

final class FindtRunnable implements Runnable {
    private final FindHandler findHandler;

    FindtRunnable(FindHandler novidaFindHandler) {
        this.findHandler = novidaFindHandler;
    }

    @Override
    public void run() {
        findHandler.onFound(findHandler.found
                ? findHandler.findNext(findHandler.findText)
                : findHandler.findInitially(findHandler.findText));
    }
}
