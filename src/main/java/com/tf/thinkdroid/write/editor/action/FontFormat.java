/*
 * Turns font toolbar and menu actions in the word processor editor into run-property changes. doIt
 * works only in edit mode and sends each action id through perform to one perform* helper. Each
 * helper reads the current formatting from InputContextResolver, builds a RunProperties holding
 * only the attributes to change, stores it in the extras and passes them to the superclass doIt
 * through invokeSuperDoIt. isEnabled adds size limits for the step actions, and
 * onPrepareActionState uses updateMenuItems to show the current formatting on the action's
 * selected state.
 */
package com.tf.thinkdroid.write.editor.action;

import com.lordedor.pansy3d.R;
import com.tf.common.font.FontManager;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;
import com.tf.write.model.Story;
import com.tf.write.model.properties.RunProperties;
import com.tf.write.model.properties.RunPropertiesResolver;
import com.tf.write.model.struct.AutoableColor;
import com.tf.write.model.util.AndroidModelActionUtils;
import com.tf.write.model.util.InputContextResolver;

/**
 * An Action for changing font properties.
 */
public class FontFormat extends AbstractFont {

	/**
	 * Smallest size, in displayed points, that stepping down will reach; the step-down action is
	 * disabled at or below it.
	 */
	private static final int MIN_FONT_SIZE = 1;

	/** A font size list.*/
	public static final String[] FONT_SIZE_LIST = new String[] { "8", "9", "10", "11", "12", "14", "16", "18",
			"20", "22", "24", "26", "28", "36", "48", "72", "96", "108",  "120", "160", "200", "240", "280", "320" };

	/** A font name list.*/
	public static final String[] FONT_NAME_LIST =  FontManager.getAvailableFontFamilyNames();

	public FontFormat(WriteEditorActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	public void doIt(Extras extras) {

		// Outside edit mode the action does nothing, so no formatting change reaches the document.
		if (getActivity().isEditMode()) {
			perform(this, getActivity().getDocument(), extras);
		}
	}

	@Override
	public boolean isEnabled() {

		final boolean enabled = super.isEnabled();
		boolean sizeEnabled = true;
		final int actionId = getActionID();

		final AndroidDocument doc = getActivity().getDocument();

		// The model stores font sizes at twice the displayed value, so halving gives points; for
		// example a stored 24 gives 12. The last entry of FONT_SIZE_LIST, 320, is the step-up
		// ceiling.
		int size = InputContextResolver.getFontSize(doc) / 2;

		// Step-down is disabled only at MIN_FONT_SIZE or below; both other branches leave it
		// enabled, including sizes at or above the largest list entry.
		if (actionId == R.id.write_action_font_size_stepdown) {

			if (size <= MIN_FONT_SIZE) {
				sizeEnabled = false;
			}

			else if (size >= Integer.parseInt(FONT_SIZE_LIST[FONT_SIZE_LIST.length - 1])) {
				sizeEnabled = true;
			}

			else {
				sizeEnabled = true;
			}

		} else if (actionId == R.id.write_action_font_size_stepup) {
			// Step-up is the mirror case: disabled once the size reaches 320 and enabled below it,
			// including at or below the minimum.
			if (size <= MIN_FONT_SIZE) {
				sizeEnabled = true;
			}

			else if (size >= Integer.parseInt(FONT_SIZE_LIST[FONT_SIZE_LIST.length - 1])) {
				sizeEnabled = false;
			}

			else {
				sizeEnabled = true;
			}
		}
		return enabled & sizeEnabled;
	}

	@Override
	public void onPrepareActionState() {

		// Selected state is refreshed only while enabled; a disabled action keeps whatever state
		// it last showed.
		if (isEnabled()) {
			updateMenuItems(this, getActionID(), getActionbarManager(), getActivity().getDocument());
		}
	}


	/**
	 * Dispatches on the action id, and ids with no matching branch change nothing. Size, color,
	 * shade and font name forward the caller's extras, while the plain toggles build their own.
	 */
	private static final void perform(FontFormat fontAction, AndroidDocument doc, Extras extras) {
		final int id = fontAction.getActionID();

		if (id == R.id.write_action_font_size || id == R.id.write_action_font_size_stepup
				|| id == R.id.write_action_font_size_stepdown) {
			performSize(fontAction, doc, extras);
		}

		else if (id == R.id.write_action_font_bold) {
			performBold(fontAction, doc);
		}

		else if (id == R.id.write_action_font_italic) {
			performItalic(fontAction, doc);
		}

		// superscript
		else if (id == R.id.write_action_font_superscript) {
			performSuperscript(fontAction, doc);
		}

		// subscript
		else if (id == R.id.write_action_font_subscript) {
			performSubscript(fontAction, doc);
		}

		// font color
		else if (id == R.id.write_action_font_color) {
			performColor(fontAction, doc, extras);
		}

		// all caps
		else if (id == R.id.write_action_font_allcaps) {
			performAllcaps(fontAction, doc);
		}

		// small caps
		else if (id == R.id.write_action_font_smallcaps) {
			performSmallcaps(fontAction, doc);
		}

		// strike
		else if (id == R.id.write_action_font_strike) {
			performStrike(fontAction, doc);
		}

		// double strike
		else if (id == R.id.write_action_font_dstrike) {
			performDStrike(fontAction, doc);
		}

		// outline
		else if (id == R.id.write_action_font_outline) {
			performOutline(fontAction, doc);
		}

		// shadow
		else if (id == R.id.write_action_font_shadow) {
			performShadow(fontAction, doc);
		}

		// emboss
		else if (id == R.id.write_action_font_emboss) {
			performEmboss(fontAction, doc);
		}

		// imprint
		else if (id == R.id.write_action_font_engrave) {
			performImprint(fontAction, doc);
		}

		// shade
		else if (id == R.id.write_action_font_shade) {
			performShade(fontAction, doc, extras);
		}

		else if (id == R.id.write_action_font_name) {
			performFontTypeface(fontAction, doc, extras);
		}
	}

	/**
	 * For the step actions this computes the new size itself and writes it into the extras as the
	 * selected value. For the plain size action the caller must already have put the chosen size
	 * there as a decimal String. Either way the string is then parsed, doubled into model units
	 * and applied. Example: at 12 points a step up gives 13, stored as "13" and applied as size
	 * 26; with no selected value nothing is applied.
	 */
	private static final void performSize(FontFormat fontAction, AndroidDocument doc, Extras extras) {
		boolean selectByStep = false;
		boolean stepUp = false;

		final int actionId = fontAction.getActionID();
		String selected = null;
		int value = 0;

		if (actionId == R.id.write_action_font_size_stepdown
				|| actionId == R.id.write_action_font_size_stepup) {

			selectByStep = true;
			stepUp = actionId == R.id.write_action_font_size_stepup;

			value = InputContextResolver.getFontSize(doc) / 2;

			// With a selection, step from the size at the selection start.
			final Range range = doc.getSelection().current();
			// This replaces the input-context value read above, so a selection that mixes sizes
			// steps from one run's size.
			if (range.isSelection()) {

				final Story s = doc.getStory(range.getStory());
				Story.Element leaf = s.getLeafElement(range.getStartOffset());
				value = RunPropertiesResolver.getSize(leaf) / 2;
			}

			if (!stepUp) {

				// At MIN_FONT_SIZE the value stays put, so stepping down from 1 yields "1" again
				// rather than 0.
				if (value > MIN_FONT_SIZE)
					value --;

				selected = Integer.toString(value);

			} else if (stepUp) {

				// Sizes move by one point, not to the next list entry; at 320 or above the value
				// is left unchanged.
				if (value < Integer.parseInt(FONT_SIZE_LIST[FONT_SIZE_LIST.length - 1]))
					value ++;

				selected = Integer.toString(value);
			}
			setExtraSelected(extras, selected);
			// Inside this branch selectByStep is always true, so the popup is always asked to stay
			// open.
			setExtraClosePopup(extras, !selectByStep);
		}

		// Re-reading from the extras lets the stepped and list-chosen paths share the apply code
		// below; the value must be a String, and a non-numeric one makes parseInt throw.
		selected = (String) getExtraSelected(extras);

		if (selected != null) {
			value = Integer.parseInt(selected);

			final RunProperties rPr = RunProperties.create$();
			rPr.setSize(value * 2);

			setExtraRunProperties(extras, rPr);
			fontAction.invokeSuperDoIt(extras);
		}
	}

	/**
	 * The chosen font name is turned into run properties by AndroidModelActionUtils and applied;
	 * what a null or unknown name yields depends on that helper.
	 */
	private static final void performFontTypeface(FontFormat fontAction, AndroidDocument doc, Extras extras) {

		String selected = (String) getExtraSelected(extras);

		RunProperties attr = AndroidModelActionUtils.FontFormatPerformFontTypeface(doc, selected);
		setExtraRunProperties(extras, attr);

		fontAction.invokeSuperDoIt(extras);

	}


	private static final void performBold(FontFormat fontAction, AndroidDocument doc) {

		// switch
		RunProperties attr = RunProperties.create$();
		attr.setBold(!InputContextResolver.isBold(doc));

		// A new single-entry Extras is used, so anything the caller passed to doIt is not
		// forwarded by toggle actions.
		Extras extras = new Extras(1);
		setExtraRunProperties(extras, attr);

		fontAction.invokeSuperDoIt(extras);
	}

	private static final void performItalic(FontFormat fontAction, AndroidDocument doc) {

		RunProperties attr = RunProperties.create$();
		attr.setItalic(!InputContextResolver.isItalic(doc));

		Extras extras = new Extras(1);
		setExtraRunProperties(extras, attr);

		fontAction.invokeSuperDoIt(extras);
	}

	private static final void performSuperscript(FontFormat fontAction, AndroidDocument doc) {

		// Vertical alignment 1 is what updateMenuItems shows as superscript; pressing superscript
		// at 1 resets it to 0, otherwise it sets 1, which also replaces a subscript value of 2.
		Integer vertAlign = InputContextResolver.getVertAlign(doc);

		if (vertAlign == 1) {
			vertAlign = 0;

		} else {
			vertAlign = 1;
		}

		RunProperties attr = RunProperties.create$();
		attr.setVertAlign(vertAlign);

		Extras extras = new Extras(1);
		setExtraRunProperties(extras, attr);

		fontAction.invokeSuperDoIt(extras);
	}

	private static final void performSubscript(FontFormat fontAction, AndroidDocument doc) {

		Integer vertAlign = InputContextResolver.getVertAlign(doc);

		// The same toggle with value 2: superscript text becomes subscript, and subscript text
		// returns to 0.
		if (vertAlign == 2) {
			vertAlign = 0;

		} else {
			vertAlign = 2;
		}

		RunProperties attr = RunProperties.create$();
		attr.setVertAlign(vertAlign);

		final TFAction.Extras extras = new TFAction.Extras(1);
		setExtraRunProperties(extras, attr);

		fontAction.invokeSuperDoIt(extras);
	}

	/**
	 * With no selection nothing happens. The selection is either the SELECTED_AUTOMATIC marker,
	 * compared by reference, or an Integer color value, as the cast requires.
	 */
	private static final void performColor(FontFormat fontAction, AndroidDocument doc, Extras extras) {

		Object selected = getExtraSelected(extras);

		if (selected != null) {

			final AutoableColor color;

			final RunProperties attr = RunProperties.create$();

			if (selected == SELECTED_AUTOMATIC) {
				color = AutoableColor.getAutoColor();
			}

			else {
				color = AutoableColor.create$((Integer) selected);
			}

			attr.setColor(color);
			setExtraRunProperties(extras, attr);

			fontAction.invokeSuperDoIt(extras);
		}
	}

	private static final void performAllcaps(FontFormat fontAction, AndroidDocument doc) {

		RunProperties attr = RunProperties.create$();

		boolean allCaps = InputContextResolver.isAllCaps(doc);
		boolean smallCaps = InputContextResolver.isSmallCaps(doc);

		// Small caps and all caps exclude each other, so current small caps is cleared even when
		// all caps is being turned off.
		if (smallCaps) {
			attr.setSmallCaps(false);
		}

		attr.setCaps(!allCaps);

		Extras extras = new Extras(1);
		setExtraRunProperties(extras, attr);

		fontAction.invokeSuperDoIt(extras);
	}

	private static final void performSmallcaps(FontFormat fontAction, AndroidDocument doc) {

		RunProperties attr = RunProperties.create$();

		boolean allCaps = InputContextResolver.isAllCaps(doc);
		boolean smallCaps = InputContextResolver.isSmallCaps(doc);

		// Mirror of performAllcaps: current all caps is cleared before small caps is toggled.
		if (allCaps) {
			attr.setCaps(false);
		}

		attr.setSmallCaps(!smallCaps);

		Extras extras = new Extras(1);
		setExtraRunProperties(extras, attr);

		fontAction.invokeSuperDoIt(extras);
	}

	private static final void performStrike(FontFormat fontAction, AndroidDocument doc) {

		RunProperties attr = RunProperties.create$();

		boolean strike = InputContextResolver.isStrike(doc);
		boolean dstrike = InputContextResolver.isDStrike(doc);
		// Single and double strike exclude each other; a double strike is removed whenever single
		// strike is toggled, and performDStrike does the reverse.
		if (dstrike) {
			attr.setDStrike(false);
		}
		attr.setStrike(!strike);
		Extras extras = new Extras(1);
		setExtraRunProperties(extras, attr);
		fontAction.invokeSuperDoIt(extras);
	}

	private static final void performDStrike(FontFormat fontAction, AndroidDocument doc) {

		RunProperties attr = RunProperties.create$();
		boolean strike = InputContextResolver.isStrike(doc);
		boolean dstrike = InputContextResolver.isDStrike(doc);
		if (strike) {
			attr.setStrike(false);
		}
		attr.setDStrike(!dstrike);
		Extras extras = new Extras(1);
		setExtraRunProperties(extras, attr);
		fontAction.invokeSuperDoIt(extras);
	}
	private static final void performOutline(FontFormat fontAction, AndroidDocument doc) {
		// switch
		RunProperties attr = RunProperties.create$();
		attr.setOutline(!InputContextResolver.isOutline(doc));
		// Emboss and imprint are cleared only when outline is being turned on; outline and shadow
		// may stay together, and turning outline off touches nothing else.
		if (attr.isOutline(true)) {

			if (InputContextResolver.isEmboss(doc)) {
				attr.setEmboss(false);
			}
			if (InputContextResolver.isImprint(doc)) {
				attr.setImprint(false);
			}
		}
		Extras extras = new Extras(1);
		setExtraRunProperties(extras, attr);
		fontAction.invokeSuperDoIt(extras);
	}

	private static final void performShadow(FontFormat fontAction, AndroidDocument doc) {
		// switch
		RunProperties attr = RunProperties.create$();
		attr.setShadow(!InputContextResolver.isShadow(doc));
		// Shadow follows the same rule as outline, clearing emboss and imprint only when switched
		// on.
		if (attr.isShadow(true)) {

			if (InputContextResolver.isEmboss(doc)) {
				attr.setEmboss(false);
			}
			if (InputContextResolver.isImprint(doc)) {
				attr.setImprint(false);
			}
		}
		Extras extras = new Extras(1);
		setExtraRunProperties(extras, attr);
		fontAction.invokeSuperDoIt(extras);
	}

	private static final void performEmboss(FontFormat fontAction, AndroidDocument doc) {
		// switch
		RunProperties attr = RunProperties.create$();
		attr.setEmboss(!InputContextResolver.isEmboss(doc));

		// Each conflicting effect below is cleared only if currently set, so attributes already
		// off are left out of the properties.
		if (attr.isEmboss(true)) {

			// conflict with Imprint.
			if (InputContextResolver.isImprint(doc)) {
				attr.setImprint(false);
			}

			// conflict with Outline.
			if (InputContextResolver.isOutline(doc)) {
				attr.setOutline(false);
			}

			// conflict with Shadow.
			if (InputContextResolver.isShadow(doc)) {
				attr.setShadow(false);
			}
		}
		Extras extras = new Extras(1);
		setExtraRunProperties(extras, attr);
		fontAction.invokeSuperDoIt(extras);
	}

	private static final void performImprint(FontFormat fontAction, AndroidDocument doc) {
		// switch
		RunProperties attr = RunProperties.create$();
		attr.setImprint(!InputContextResolver.isImprint(doc));

		// Imprint is the counterpart of emboss and clears the same three effects when switched on,
		// emboss included.
		if (attr.isImprint(true)) {

			// conflict with EMBOSS
			if (InputContextResolver.isEmboss(doc)) {
				attr.setEmboss(false);
			}

			// conflict with OUTLINE
			if (InputContextResolver.isOutline(doc)) {
				attr.setOutline(false);
			}

			// conflict with SHADOW
			if (InputContextResolver.isShadow(doc)) {
				attr.setShadow(false);
			}
		}
		Extras extras = new Extras(1);
		setExtraRunProperties(extras, attr);

		fontAction.invokeSuperDoIt(extras);
	}

	/**
	 * No run properties are built here; the extras go to the superclass exactly as received.
	 */
	private static final void performShade(FontFormat fontAction, AndroidDocument doc, Extras extras) {
		fontAction.invokeSuperDoIt(extras);
	}

	/**
	 * Copies the current input-context formatting onto the action's state. Size (halved into
	 * points), color and font name use setSelectedObject, and the on/off effects use setSelected.
	 * Superscript and subscript read the same vertical alignment and show as selected for 1 and 2
	 * respectively. The shade action shows no state.
	 */
	private static final void updateMenuItems(WriteAction action, int actionId, IActionbarManager actionbarManager, AndroidDocument doc) {
		// Notify action state change to update UI, not doIt() method.

		if (actionId == R.id.write_action_font_size || actionId == R.id.write_action_font_size_stepup
				|| actionId == R.id.write_action_font_size_stepdown) {
			int size = InputContextResolver.getFontSize(doc) / 2;
			action.setSelectedObject(size);

		} else if (actionId == R.id.write_action_font_bold) {

			boolean bold = InputContextResolver.isBold(doc);
			action.setSelected(bold);

		} else if (actionId == R.id.write_action_font_italic) {

			boolean italic = InputContextResolver.isItalic(doc);
			action.setSelected(italic);

		} else if (actionId == R.id.write_action_font_superscript) {

			Integer vertAlign = InputContextResolver.getVertAlign(doc);
			action.setSelected(vertAlign == 1);

		} else if (actionId == R.id.write_action_font_subscript) {

			Integer vertAlign = InputContextResolver.getVertAlign(doc);
			action.setSelected(vertAlign == 2);

		} else if (actionId == R.id.write_action_font_color) {

			int color = InputContextResolver.getFontColor(doc);
			action.setSelectedObject(color);

		} else if (actionId == R.id.write_action_font_allcaps) {

			boolean allCaps = InputContextResolver.isAllCaps(doc);
			action.setSelected(allCaps);

		} else if (actionId == R.id.write_action_font_smallcaps) {

			boolean smallCaps = InputContextResolver.isSmallCaps(doc);
			action.setSelected(smallCaps);

		} else if (actionId == R.id.write_action_font_strike) {

			boolean strike = InputContextResolver.isStrike(doc);
			action.setSelected(strike);

		} else if (actionId == R.id.write_action_font_dstrike) {

			boolean dstrike = InputContextResolver.isDStrike(doc);
			action.setSelected(dstrike);

		} else if (actionId == R.id.write_action_font_outline) {

			boolean outline = InputContextResolver.isOutline(doc);
			action.setSelected(outline);

		} else if (actionId == R.id.write_action_font_shadow) {

			boolean shadow = InputContextResolver.isShadow(doc);
			action.setSelected(shadow);

		} else if (actionId == R.id.write_action_font_emboss) {

			boolean emboss = InputContextResolver.isEmboss(doc);
			action.setSelected(emboss);

		} else if (actionId == R.id.write_action_font_engrave) {

			boolean engrave = InputContextResolver.isImprint(doc);
			action.setSelected(engrave);

		} else if (actionId == R.id.write_action_font_shade) {

		} else if (actionId == R.id.write_action_font_name) {
			String fontName = InputContextResolver.getFontName(doc);
			action.setSelectedObject(fontName);
		}
	}

	/**
	 * perform and its helpers are static, so they reach the superclass doIt through this method;
	 * calling doIt directly would re-enter the override above and dispatch again instead of
	 * applying the extras.
	 */
	private void invokeSuperDoIt(Extras extras) {
		super.doIt(extras);
	}
}
