/*
 * Draws a shape's text, and replaces an empty placeholder with a hint string chosen by placeholder
 * type. hasText treats empty placeholders as having text. createRootView then lays out either the
 * document itself or a copy that carries the hint, styled like the first paragraph and tagged with
 * the current locale's language.
 */
package com.tf.thinkdroid.show.graphics;

import android.content.Context;

import com.tf.common.i18n.LocaleUtil;
import com.tf.drawing.IShape;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.BoundsUtil;
import com.tf.show.util.PlaceholderUtils;
import com.tf.thinkdroid.show.text.RootView;

/**
 * This class renders the a placeholder text.
 */
public final class PlaceholderTextRenderer extends TextboxRenderer {

    public PlaceholderTextRenderer(Context context) {
        super(context);
    }

    @Override
    protected final boolean hasText(DefaultStyledDocument doc) {
        IShape shape = doc.owner;
        int length = doc.getLength();
        // False only for an empty document whose owner is not a placeholder; any non-empty
        // document, and any empty placeholder, counts as having text.
        return (PlaceholderUtils.isPlaceholder(shape) && length == 0) || length != 0;
    }

    @Override
    protected final RootView createRootView(Context context, DefaultStyledDocument doc, float width, float height) {
        boolean isEmpty = PlaceholderUtils.isPlaceholder(doc.owner) && doc.getLength() == 0;
        // Default hint, kept for any placeholder type the switch below does not list.
        String text = context.getString(R.string.PowerPointDialogChartPlaceHolder_TipsToAddDataTxt);

        RootView rootView = null;
        if (isEmpty) {
            // The hint is inserted into the result of doc.copy() rather than into doc. The shape's
            // own document stays at length zero, so isEmpty is true again on later draws.
            DefaultStyledDocument copy = doc.copy();
            int type = PlaceholderUtils.getPlaceholderType(doc.owner);
            // choose the hint by the placeholder type
            switch (type) {
                case 1:
                case 7:
                    text = context.getString(R.string.Msg_Ui_Text_hint_Title);
                    break;
                case 8:
                    text = context.getString(R.string.Msg_Ui_Text_hint_Master_Line2_other);
                    break;
                case 16:
                    text = context.getString(R.string.Ui_text_hint_for_no_text);
                    break;
                default:
                    break;
            }

            ShowTextUtils.insertStyledTextInDocument(copy, 0, text, null);
            SimpleAttributeSet def = AttributeSetCache.obtain();
            // The attributes of paragraph 0, with the locale's language id added, become the
            // hint's character attributes over its full length. The set is returned to the cache
            // once it has been applied.
            def.addAttributes(doc.getParagraphElement(0).getAttributes());
            TextAttributes.setLanguageId(def, LocaleUtil.toLanguageId(BoundsUtil.getLocale()));
            copy.setCharacterAttributes(0, text.length(), def, false);
            AttributeSetCache.release(def);

            rootView = new RootView(context);
            rootView.setDocument(copy, width, height, 1);
        } else {
            rootView = new RootView(context);
            rootView.setDocument(doc, width, height, 1);
        }

        // Both branches end here, so the returned view always has its bounds computed.
        rootView.updateBounds();
        return rootView;
    }
}
