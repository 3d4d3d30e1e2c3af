package com.tf.show.editor.filter.slidetiming;

import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTIndexRange;
import com.tf.show.doc.anim.CTTLCommandBehavior;
import com.tf.show.doc.anim.CTTLCommonBehaviorData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLIterateData;
import com.tf.show.doc.anim.CTTLIterateIntervalPercentage;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTextTargetElement;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeConditionList;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STTLTimeNodeFillType;
import com.tf.show.doc.anim.STTLTimeNodeType;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoNodeType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoRepeat;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSpeed;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType;
import com.tf.show.editor.filter.slidetiming.type.Emphasis;
import com.tf.show.editor.filter.slidetiming.type.Entrance;
import com.tf.show.editor.filter.slidetiming.type.Exit;
import com.tf.show.editor.filter.slidetiming.type.MediaCall;
import com.tf.show.editor.filter.slidetiming.type.MotionPaths;
import com.tf.show.editor.filter.slidetiming.type.PropertyType;

/**
 * a data converter class to set AnimationInfo by the CTTLCommonTimeNodeData of one effect: its
 * preset, start, timing, repeat and target. Entrance, exit and media call effects use it as it is;
 * the emphasis and motion filters read their own options in {@link #applyData()}.
 */
public class AnimationFilter {

	/** the effect's time node, the one carrying the preset attributes */
	protected final CTTLCommonTimeNodeData timeNode;

	/** the slide the effect belongs to */
	protected final Slide shapeContext;

	/** the settings read, null when the preset names no known effect */
	protected AnimationInfo animInfo;

	public AnimationFilter(CTTLCommonTimeNodeData timeNode, Slide slide) {
		this.timeNode = timeNode;
		this.shapeContext = slide;
		this.animInfo = createInfo();
		if (animInfo != null) {
			applyCommonData();
			applyData();
		}
	}

	public final AnimationInfo getAnimationInfo() {
		return animInfo;
	}

	/**
	 * set the data: for entrance and exit effects the option the preset sub type number names
	 */
	protected void applyData() {
		PropertyType propertyType = null;
		switch (animInfo.getPresetClass()) {
		case Entrance:
			propertyType = Entrance.getPropertyType(animInfo.getPresetID());
			break;
		case Exit:
			propertyType = Exit.getPropertyType(animInfo.getPresetID());
			break;
		default:
			break;
		}
		if (propertyType != null) {
			animInfo.applyPropertyType(propertyType);
			Integer number = timeNode.getPresetSubtype();
			AnimationInfoSubType subType = number != null ? toSubType(propertyType, number.intValue()) : null;
			if (subType != null) {
				animInfo.setSubType(subType);
			}
		}
	}

	/** An info of the effect the preset class and ID name, or null when they name none. */
	private AnimationInfo createInfo() {
		if (timeNode.getPresetClass() == null || timeNode.getPresetID() == null) {
			return null;
		}
		int presetID = timeNode.getPresetID().intValue();
		switch (timeNode.getPresetClass()) {
		case ENTRANCE: {
			Entrance effect = Entrance.fromPresetID(presetID);
			return effect == null ? null : new AnimationInfo(AnimationEffectType.Entrance, effect.name);
		}
		case EXIT: {
			Exit effect = Exit.fromPresetID(presetID);
			return effect == null ? null : new AnimationInfo(AnimationEffectType.Exit, effect.name);
		}
		case EMPHASIS: {
			Emphasis effect = Emphasis.fromPresetID(presetID);
			return effect == null ? null : new AnimationInfo(AnimationEffectType.Emphasis, effect.name);
		}
		case PATH: {
			MotionPaths effect = MotionPaths.fromPresetID(presetID);
			return effect == null ? null : new AnimationInfo(AnimationEffectType.MotionPaths, effect.name);
		}
		case MEDIA_CALL: {
			MediaCall effect = MediaCall.fromPresetID(presetID);
			return effect == null ? null : new AnimationInfo(AnimationEffectType.MediaCall, effect.name);
		}
		default:
			return null;
		}
	}

	/** Reads what every effect has: start, delay, speed, repeat, rewind, group and target. */
	private void applyCommonData() {
		STTLTimeNodeType nodeType = timeNode.getNodeType();
		if (nodeType == STTLTimeNodeType.WITH_EFFECT) {
			animInfo.setNodeType(AnimationInfoNodeType.WithPrevious);
		} else if (nodeType == STTLTimeNodeType.AFTER_EFFECT) {
			animInfo.setNodeType(AnimationInfoNodeType.AfterPrevious);
		} else {
			animInfo.setNodeType(AnimationInfoNodeType.OnClick);
		}

		CTTLTimeConditionList start = timeNode.getStartConditionList();
		if (start != null && start.size() > 0) {
			AnimTime delay = start.get(0).getTriggerDelay();
			if (delay != null && !delay.isIndefinite()) {
				animInfo.setDelayTime(delay.value());
			}
		}

		animInfo.setSpeed(toSpeed(longestBehaviorDuration(timeNode.getChildTimeNodeList())));
		animInfo.setValue(AnimationInfo.Key.repeat, toRepeat(timeNode.getRepeatCount()));
		animInfo.setValue(AnimationInfo.Key.rewindOption,
				Boolean.valueOf(timeNode.getFill() == STTLTimeNodeFillType.REMOVE));
		if (timeNode.getGroupID() != null) {
			animInfo.setGroupID(timeNode.getGroupID());
		}

		CTTLShapeTargetElement target = findShapeTarget(timeNode);
		if (target != null && target.getShapeID() != null) {
			animInfo.setShapeID(target.getShapeID().longValue());
			CTTLTextTargetElement text = target.getTextElement();
			if (text != null) {
				CTIndexRange paragraphs = text.getParagraphTextRange();
				if (paragraphs != null && paragraphs.getStart() != null) {
					animInfo.setValue(AnimationInfo.Key.paragraphTextRange, paragraphs.getStart());
				}
				CTIndexRange characters = text.getCharacterRange();
				if (characters != null && characters.getStart() != null) {
					animInfo.setValue(AnimationInfo.Key.characterRange, characters.getStart());
				}
			}
		}

		CTTLIterateData iterate = timeNode.getIterate();
		if (iterate != null && iterate.getIterateType() != null) {
			animInfo.setValue(AnimationInfo.Key.iterateType, iterate.getIterateType());
			CTTLIterateIntervalPercentage percentage = iterate.getTimePercentage();
			if (percentage != null && percentage.getValue() != null) {
				animInfo.setValue(AnimationInfo.Key.iterateDeley, Integer.valueOf(percentage.getValue().getValue()));
			}
		}

		if (animInfo.getPresetClass() == AnimationEffectType.MediaCall && timeNode.getChildTimeNodeList() != null) {
			DocElement cmd = timeNode.getChildTimeNodeList().getChildNode("cmd");
			CTTLCommonBehaviorData behavior = cmd instanceof CTTLCommandBehavior
					? ((CTTLCommandBehavior) cmd).getBehaviorData() : null;
			AnimTime duration = behavior != null && behavior.getTimeNodeData() != null
					? behavior.getTimeNodeData().getDuration() : null;
			if (duration != null && !duration.isIndefinite()) {
				animInfo.setValue(AnimationInfo.Key.mediaDuration, Long.valueOf(duration.value()));
			}
		}
	}

	/** The longest duration of the behaviours under the node, in milliseconds; 0 when none has one. */
	private static long longestBehaviorDuration(DocElement node) {
		long longest = 0L;
		if (node == null) {
			return longest;
		}
		for (DocElement child : node.getChildNodes()) {
			if (child instanceof CTTLCommonBehaviorData) {
				CTTLCommonTimeNodeData data = ((CTTLCommonBehaviorData) child).getTimeNodeData();
				AnimTime duration = data != null ? data.getDuration() : null;
				if (duration != null && !duration.isIndefinite()) {
					longest = Math.max(longest, duration.value());
				}
			} else {
				longest = Math.max(longest, longestBehaviorDuration(child));
			}
		}
		return longest;
	}

	/** The speed whose duration is nearest to the given one. */
	static AnimationInfoSpeed toSpeed(long duration) {
		AnimationInfoSpeed nearest = AnimationInfoSpeed.Medium;
		long best = Long.MAX_VALUE;
		for (AnimationInfoSpeed speed : AnimationInfoSpeed.values()) {
			if (speed.value > 0 && Math.abs(speed.value - duration) < best) {
				best = Math.abs(speed.value - duration);
				nearest = speed;
			}
		}
		return nearest;
	}

	/** The repeat the count names; counts are kept in thousandths, as the builder writes them. */
	static AnimationInfoRepeat toRepeat(AnimTime count) {
		if (count == null) {
			return AnimationInfoRepeat.None;
		}
		if (count.isIndefinite()) {
			return AnimationInfoRepeat.UntilNextClick;
		}
		switch ((int) (count.value() / 1000L)) {
		case 1:
			return AnimationInfoRepeat.Count1;
		case 2:
			return AnimationInfoRepeat.Count2;
		case 3:
			return AnimationInfoRepeat.Count3;
		case 4:
			return AnimationInfoRepeat.Count4;
		case 5:
			return AnimationInfoRepeat.Count5;
		case 10:
			return AnimationInfoRepeat.Count10;
		default:
			return AnimationInfoRepeat.None;
		}
	}

	/** The first shape target under the node, in document order. */
	private static CTTLShapeTargetElement findShapeTarget(DocElement node) {
		for (DocElement child : node.getChildNodes()) {
			if (child instanceof CTTLShapeTargetElement) {
				return (CTTLShapeTargetElement) child;
			}
			CTTLShapeTargetElement found = findShapeTarget(child);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The option of the effect that the preset sub type number names: the option with that amount
	 * (sizes, spins, percentages), else the one in the direction the bits give (1 top, 2 right,
	 * 4 bottom, 8 left; 5 vertical, 10 horizontal; 16 in, 32 out), else null.
	 */
	static AnimationInfoSubType toSubType(PropertyType propertyType, int number) {
		AnimationInfoSubType[] options = propertyType.getPresetSubTypes();
		if (options == null || number == 0) {
			return null;
		}
		for (AnimationInfoSubType option : options) {
			if (option.value == number) {
				return option;
			}
		}
		String direction;
		switch (number) {
		case 1: direction = "Top"; break;
		case 2: direction = "Right"; break;
		case 3: direction = "TopRight"; break;
		case 4: direction = "Bottom"; break;
		case 5: direction = "Vertical"; break;
		case 6: direction = "BottomRight"; break;
		case 8: direction = "Left"; break;
		case 9: direction = "TopLeft"; break;
		case 10: direction = "Horizontal"; break;
		case 12: direction = "BottomLeft"; break;
		case 16: direction = "In"; break;
		case 32: direction = "Out"; break;
		default: return null;
		}
		for (AnimationInfoSubType option : options) {
			String name = option.name();
			if (name.equals(direction) || name.equals(direction + "From") || name.equals(direction + "To")) {
				return option;
			}
		}
		return null;
	}
}
