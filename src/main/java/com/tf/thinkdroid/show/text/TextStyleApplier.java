/*
 * Copies character formatting from the document model into a TextStyle that TextRenderer later
 * draws with. applyShapeTextStyle takes the effect flags, strike, color, underline, capitalization
 * and anchor from a shape's text root. applyDocumentTextStyle takes the size, font, script offset,
 * vertical numbering and locale from a run's attributes. computeScaledSize rescales a size by a
 * bullet's size percentage.
 */
package com.tf.thinkdroid.show.text;

import com.tf.common.i18n.LocaleUtil;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.HyperlinkColors;
import com.tf.show.util.ShowTextUtil;
import com.tf.thinkdroid.common.app.DisplayMetricsConfig;

import java.awt.Color;
import java.util.Locale;

/**
 * Collects values for text style from various source like ShowAttribute, ShowAutoShape, HyperLink, Selection and applies them to
 * the canvas.
 *
 */
public final class TextStyleApplier {

    /**
	 * Scale from document points (72 DPI) to the screen DPI.
	 */
	public static final float DPI_SCALE =
			DisplayMetricsConfig.averageDpi / 72.0F;

    public static void applyShapeTextStyle(IShape shape, AbstractDocument.AbstractElement root, TextStyle style) {
        // Shadow is on when either an outer shadow effect exists or the plain shadow flag is set.
        style.setShadow(
            TextAttributes.getTextEffectOuterShadow(root) != null || TextAttributes.getShadow(root));
        style.setBold(TextAttributes.getEmboss(root));
        // Strike type 0 clears strikethrough, 1 sets it and 2 sets double strike; any other value
        // leaves the style unchanged.
        int strike = TextAttributes.getStrike(root);
        switch (strike) {
        case 0:
            style.setStrikethrough(false);
            break;
        case 1:
            style.setStrikethrough(true);
            break;
        case 2:
            style.setDoubleStrike(true);
            break;
        }

        int color = 0;
        boolean hyperlink = HyperlinkColors.hasHyperlink(shape, root);
        // A hyperlink color takes precedence over the run's own fill color.
        if (hyperlink) {
            color = HyperlinkColors.getHyperlinkColor(shape, root).getRGB();
        } else {
            color = com.tf.show.doc.text.ShowTextUtils.getColor(root, shape).getRGB();

            FillFormat fill = TextAttributes.getTextFillFormat(root);
            LineFormat line = TextAttributes.getTextLineFormat(root);
            // When the text has no fill but its outline line is on, the color falls back to opaque
            // black.
            if (!fill.getBooleanProperty(FillFormat.FILL_ON) && line != null
                    && line.getBooleanProperty(LineFormat.LINE_ON)) {
                color = Color.BLACK.getRGB();
            }
        }
        style.setColor(color);

        // hyperlinks always get an underline in the hyperlink color
        int underline = TextAttributes.getUnderlineType(root);
        // For an underlined run, attribute 29 supplies a separate underline color. A hyperlink
        // without it gets the hyperlink color and underline type 2. Otherwise the underline keeps
        // the text color chosen above.
        if (underline != 0 || hyperlink) {
            if (root.isDefined(29)) {
                color = TextAttributes.getUnderlineColor(root).toColor(shape).getRGB();
            } else if (hyperlink) {
                color = HyperlinkColors.getHyperlinkColor(shape, root).getRGB();
                underline = 2;
            }
            style.setFont(new FontInfo2(underline, color));
        }

        int capitalization = TextAttributes.getCapitalization(root);
        // Capitalization 1 means all caps and 2 means small caps; other values change nothing.
        switch (capitalization) {
        case 1:
            style.setAllCaps(true);
            break;
        case 2:
            style.setSmallCaps(true);
            break;
        }

        // TextRenderer passes this anchor to the character classifier that positions glyphs in
        // vertical text.
        if (shape != null && shape.getTextFormat() != null) {
            TextFormat textFormat = shape.getTextFormat();
            style.textAnchor = textFormat.getIntProperty(TextFormat.TEXT_ANCHOR);
        }
    }

    public static void applyDocumentTextStyle(
    		AttributeMap shapeTextAttrs,
    		TextStyle actualStyle,
    		FontCollection fontColl,
    		ShowAutoShape autoShape) {
        actualStyle.setUnderline(TextAttributes.getBold(shapeTextAttrs));
        actualStyle.setItalic(TextAttributes.getItalic(shapeTextAttrs));

        int sPercent = TextAttributes.getScriptPercent(shapeTextAttrs);

        // A zero percent leaves scriptOffset untouched. For example, 30 gives 0.3, and
        // TextRenderer then lifts the baseline by height * 0.3 * 0.8.
        if (sPercent != 0) {
            actualStyle.scriptOffset = (float) sPercent / 100;
        }

        // The point size is rounded before scaling. For example, 18.4 pt becomes 18, and at an
        // average of 144 DPI that is 18 * 2 = 36.
        actualStyle.setFontSize(Math.round(TextAttributes.getFontSize(shapeTextAttrs)) * DPI_SCALE);
        actualStyle.setFontName(ShowTextUtil
                        .getFontNameForRun(shapeTextAttrs, fontColl, autoShape));
        actualStyle.verticalTextNumber = TextAttributes.getVerticalTextNumber(shapeTextAttrs);

        int langId = TextAttributes.getLanguageId(shapeTextAttrs);

        // fall back to the document's default language
        if (langId == -1) {
            // A language id of -1 falls back to the document's default language style, which is
            // reached through autoShape, so autoShape must not be null here.
            langId =
                    TextAttributes
                            .getLanguageId(((ShowDoc) autoShape.getContainer().getDrawingContext())
                                    .getDefaultLanguageStyle());
        }

        Locale l = LocaleUtil.getLocale(langId);
        actualStyle.locale = l;
        // Only a locale whose country is IN turns indicDigits on, which makes TextRenderer draw
        // the run in one call. A null locale leaves the flag as it was.
        if (l != null) {
            actualStyle.indicDigits = l.getCountry().equals("IN");
        }
    }

    public static float computeScaledSize(DocElement2 el, float size) {
        AttributeMap attrs = el.getAttributes();
        // The bullet size is a percentage. For example, 150 with size 20 gives 20 * 150 * 0.01 =
        // 30.
        if (TextAttributes.getBulletSizeOn(attrs)) {
            size = TextAttributes.getBulletSize(attrs) * size * 0.01f;
        }
        return size;
    }
}
