/*
 * Declares an empty subclass of UnifiedRenderScreen with no members of its own.
 */
package com.tf.thinkdroid.pdf.app;

public class PreviewRenderScreen extends UnifiedRenderScreen
{
}
