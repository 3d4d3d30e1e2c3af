/*
 * Increases or decreases the indent of the paragraphs covered by the current selection. doIt finds
 * the paragraphs at the selection's start and end, takes a wrapping width from the laid-out line
 * view or, when none exists, from a model helper, and passes a fixed step of 400 with the
 * direction to a single- or multi-paragraph helper. isEnabled repeats the width lookup and asks
 * the model helper, paragraph by paragraph, whether indenting that way is possible.
 */
package com.tf.thinkdroid.write.editor.action;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.viewer.AndroidRootView;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;
import com.tf.write.model.Story;
import com.tf.write.model.properties.ListProperties;
import com.tf.write.model.properties.ParagraphPropertiesResolver;
import com.tf.write.model.util.AndroidModelActionUtils;
import com.tf.write.view.LineView;

public class Indent extends WriteEditModeAction {

	public Indent(WriteEditorActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		AndroidDocument doc = getActivity().getDocument();

		Range selectedRange = doc.getSelection().current();
		Story story = doc.getStory(selectedRange.getStory());
		int startIndex = selectedRange.getStartOffset();
		int endIndex = selectedRange.getEndOffset();
		Story.Element element = story.getParagraphElement(startIndex);
		Story.Element endElement = story.getParagraphElement(endIndex);

		AndroidEditorRootView androidEditorRootView = getActivity().getRootView();
		// The line view for the first paragraph's start can be null, in which case the width comes
		// from the model helper.
		LineView lineView = androidEditorRootView.getLineView(story.getID(), element.getStartOffset(), true);

		int nearnessMaxLineWidth = 0;
		if (lineView == null) {
			nearnessMaxLineWidth = AndroidModelActionUtils.IndentActionHelperGetNearnessMaxLineWidth(element);
		} else {
			nearnessMaxLineWidth = (int) lineView.getWrappingWidth();
		}

		int typeIncrement = IndentActionHelperConstant.INCREASE;
		// Fixed indent step handed to the helpers for both directions.
		int unit = 400;

		int actionID = getActionID();
		if (actionID == R.id.write_action_indent_increase) {
			typeIncrement = IndentActionHelperConstant.INCREASE;

			// True when the selection lies inside one paragraph, e.g. paragraph 10–20 with
			// selection 12–15; otherwise the multi-paragraph path runs from element to endElement.
			if (element.getStartOffset() <= startIndex && element.getEndOffset() >= endIndex) {
				AndroidModelActionUtils.processSinglePara(typeIncrement, unit, selectedRange, element, nearnessMaxLineWidth);
			} else {
				AndroidModelActionUtils.processMultiplePara(typeIncrement, unit, selectedRange, element, endElement, nearnessMaxLineWidth);
			}
		} else if (actionID == R.id.write_action_indent_decrease) {
			typeIncrement = IndentActionHelperConstant.DECREASE;

			if (element.getStartOffset() <= startIndex && element.getEndOffset() >= endIndex) {
				AndroidModelActionUtils.processSinglePara(typeIncrement, unit, selectedRange, element, nearnessMaxLineWidth);
			} else {
				AndroidModelActionUtils.processMultiplePara(typeIncrement, unit, selectedRange, element, endElement, nearnessMaxLineWidth);
			}
		}

		// A selected shape's tracker is redrawn, since indenting can move it.
		if (doc.isShapeSelected()) {
			androidEditorRootView.getTrackerView().invalidateTracker();
		}

		androidEditorRootView.updateActionbar();
	}

	@Override
	public boolean isEnabled() {
		boolean isParentEnable = super.isEnabled();
		boolean enabled = false;

		if (isParentEnable) {
			AndroidDocument doc = getActivity().getDocument();

			// Any action ID other than increase is treated as decrease.
			int increment = IndentActionHelperConstant.DECREASE;

			if (getActionID() == R.id.write_action_indent_increase) {
				increment = IndentActionHelperConstant.INCREASE;
			}

			enabled = isIndentEnabled(doc, increment);
		}

		return enabled;

	}

	private boolean isIndentEnabled(AndroidDocument doc, int increment) {
		boolean enable = true;
		Range selectedRange = doc.getSelection().current();
		Story story = doc.getStory(selectedRange.getStory());
		int startIndex = selectedRange.getStartOffset();
		int endIndex = selectedRange.getEndOffset();
		Story.Element element = story.getParagraphElement(startIndex);

		AndroidRootView androidEditorRootView = getActivity().getRootView();
		LineView lineView = androidEditorRootView.getLineView(story.getID(), element.getStartOffset(), true);

		int nearnessMaxLineWidth = 0;
		if (lineView == null) {
			nearnessMaxLineWidth = AndroidModelActionUtils.IndentActionHelperGetNearnessMaxLineWidth(element);
		} else {
			nearnessMaxLineWidth = (int) lineView.getWrappingWidth();
		}

		// Selection reaches outside the first paragraph, so each covered paragraph is checked.
		if ((element.getStartOffset() > startIndex) || (element.getEndOffset() < endIndex)) {
			// Offsets are clamped to the end of the story content so paragraph lookups stay within
			// it.
			int endOffset = element.getStory().getContentRootElement().getEndOffset();
			if (startIndex > endOffset) {
				startIndex = endOffset;
			}
			if (endIndex > endOffset) {
				endIndex = endOffset;
			}
			// Returns true at the first paragraph that can be indented, but a list's head
			// paragraph that cannot decides false at once; otherwise the last paragraph's result
			// is kept.
			while (true) {
				Story.Element originalElement = story.getParagraphElement(startIndex);
				if (originalElement == null) {
					break;
				}

				enable = AndroidModelActionUtils.IndentActionHelperIsIndentEnableNoSelection(doc, originalElement, nearnessMaxLineWidth,
						increment);

				// The head element of a list decides the result.
				ListProperties listProperty = ParagraphPropertiesResolver.getListPr(originalElement);
				if (listProperty != null) {

					if (AndroidModelActionUtils.IndentActionHelperIsHeadListElement(doc, originalElement, listProperty)) {
						if (!enable) {
							return enable;
						}
					}
				}

				if (enable) {
					return enable;
				}

				// The next paragraph begins at the end offset of the current one.
				startIndex = originalElement.getEndOffset();

				lineView = androidEditorRootView.getLineView(story.getID(), startIndex, true);

				if (lineView == null) {
					nearnessMaxLineWidth = AndroidModelActionUtils.IndentActionHelperGetNearnessMaxLineWidth(element);
				} else {
					nearnessMaxLineWidth = (int) lineView.getWrappingWidth();
				}

				// Stops once the walk reaches the selection's end offset.
				if (startIndex >= endIndex) {
					break;
				}
			}
		} else {
			// Selection within one paragraph: only that paragraph decides.
			enable = AndroidModelActionUtils.IndentActionHelperIsIndentEnableNoSelection(doc, element, nearnessMaxLineWidth, increment);
		}

		return enable;

	}

}
