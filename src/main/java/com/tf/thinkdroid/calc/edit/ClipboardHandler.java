/*
 * Wraps the platform ClipboardManager, which is looked up from the stored Context on every call.
 * It can put text or a URI clip on the system clipboard, read text back and clear it. Copied text
 * is passed to both ClipboardUtils and the system clipboard as the same SpannableStringBuilder.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;

import com.tf.thinkdroid.common.util.ClipboardUtils;

public class ClipboardHandler {
    
    private Context context;
    
    public ClipboardHandler(Context context) {
        this.context = context;
    }
    
    public void copyTextToSystemClipboard(String copyStr) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        SpannableStringBuilder builder = new SpannableStringBuilder(copyStr);
        ClipboardUtils.setTFClipboardText(builder);
        clipboard.setText(builder);
    }
    
    public void copyDataToSystemClipboard() {
        ContentResolver cr = context.getContentResolver();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Sets a URI clip labelled "URI" instead of text; ClipData.newUri uses the ContentResolver
        // to look up the clip's MIME type.
        ClipData clip = ClipData.newUri(cr, "URI", Uri.parse(" "));
        clipboard.setPrimaryClip(clip);
    }
    
    public String getPasteText() {
        String copiedText = null;
        // Returns null, not an empty string, when the clipboard holds no text, so callers must
        // check for it.
        if (!isTextInSystemClipboard()) {
            return copiedText;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence seq = clipboard.getText();
        copiedText = seq.toString();
        return copiedText;
    }
    
    public boolean isTextInSystemClipboard() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.hasText();
    }
    
    public void clearTextFromSystemClipboard() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(null);
    }
}
