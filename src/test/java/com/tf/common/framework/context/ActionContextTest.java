/*
 * Checks that ActionContext keeps one context per window object for passing flags between actions,
 * and that register replaces it with a fresh context.
 */
package com.tf.common.framework.context;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActionContextTest {

    @Test
    public void flagsLeftByOneActionAreReadByTheNextOfTheSameWindow() {
        Object window = new Object();
        ActionContext context = ActionContext.get(window);
        assertSame(context, ActionContext.getInstance(window));

        context.put("action.save.exit", new ContextValue(true));
        context.put("action.save.send", new ContextValue(false));
        assertTrue(ActionContext.get(window).getBoolean("action.save.exit"));
        assertTrue(context.contains("action.save.exit"));
        // A key put with a false value counts as absent, so contains reports only true flags.
        assertFalse(context.contains("action.save.send"));
        assertFalse(context.getBoolean("action.save.saveas"));

        context.setRunning(true);
        assertTrue(context.isProcessing());
        // register returns a new context, and the window's lookup then gives one that is not
        // running.
        assertNotSame(context, ActionContext.register(window));
        assertFalse(ActionContext.get(window).isRunning());
    }
}
