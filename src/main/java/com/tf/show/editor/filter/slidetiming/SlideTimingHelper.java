/*
 * Static utilities that move slide animation data between a slide's SlideTiming and its shapes.
 * Each method that reads timing first runs a SlideTimingParser over slide.timing to get
 * AnimationInfo and BuildInfo lists. It edits those lists and, where the timing changes, hands
 * them to a SlideTimingBuilder to produce new time-node or build lists. attachAnimationInfos and
 * detachAnimationInfos form a pair: the first stores a shape's animations and its current shape ID
 * as additional properties, and the second turns them into copies bound to the shape and clears
 * the animation-info property.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.STTLParaBuildType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoBuildType;
import com.tf.show.util.PlaceholderUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class SlideTimingHelper {

	/** copies the build info of the given shape to the shape with the given group ID */
	public static final void updateBuildGroup(Slide slide, Long shapeID, Long groupID) {
		// Parsing a null timing yields empty lists, so a slide without timing finds no matching
		// build and is left unchanged.
		SlideTimingParser parser = new SlideTimingParser(slide.timing, slide);
		LinkedList animations = parser.animations;
		LinkedList buildInfos = parser.buildInfos;

		if (buildInfos != null) {
			BuildInfo grpBuild = null;
			// The loop does not stop at a match, so when several builds name the shape, the copy
			// is taken from the last one.
			for (Iterator iter = buildInfos.iterator(); iter.hasNext();) {
				BuildInfo build = (BuildInfo) iter.next();
				if (build.getShapeID() == shapeID.longValue()) {
					grpBuild = build.copy();
					grpBuild.setShapeID(groupID.longValue());
				}
			}
			if (grpBuild != null) {
				// The copy is appended beside the original, so the shape keeps its own build and
				// the group gains an identical one under its ID; the whole build list is then
				// rebuilt from the parsed animations and builds and replaces the one on the
				// slide's timing.
				buildInfos.add(grpBuild);

				CTBuildList buildList = new SlideTimingBuilder(slide, animations, buildInfos).getBuildList();
				slide.timing.setBuildList(buildList);
			}
		}
	}

  /**
   * takes the animation infos saved in the given shape, returns copies of them
   * bound to the shape and removes them from the shape
   */
	public static final LinkedList detachAnimationInfos(IShape shape, ShapeCollection coll) {
		// Stays null, and is returned as null, when the shape is null or carries no saved
		// animation infos.
		LinkedList animInfos = null;
		if (shape != null) {
			if (shape.isAdditionalPropertyDefined(IShape.ANIMATION_INFOS)) {
				LinkedList tmpAnimInfos = (LinkedList) shape.getAdditionalProperty(IShape.ANIMATION_INFOS);

				animInfos = new LinkedList();
				for (Iterator i = tmpAnimInfos.iterator(); i.hasNext();) {
					AnimationInfo el = (AnimationInfo) i.next();
					// Later steps work on these copies: the copies, not the saved objects, are
					// rebound and returned.
					animInfos.add(el.copy());
				}
				if (animInfos.size() > 0) {
					for (Iterator iter = animInfos.iterator(); iter.hasNext();) {
						AnimationInfo animInfo = (AnimationInfo) iter.next();
						// Every copy is rebound to the shape's current ID, which may differ from
						// the ID recorded when the infos were attached.
						animInfo.setShapeID(shape.getShapeID());
						if (animInfo.getTriggerShape() != null) {
							// interactive animation
							Long shapeID = (Long) shape.getAdditionalProperty(IShape.ANIMATION_SHAPE_ID);
							// ANIMATION_SHAPE_ID holds the ID the shape had when
							// attachAnimationInfos ran; a trigger with that ID was the shape
							// itself, so the shape now becomes its own trigger.
							if (animInfo.getTriggerShape().getShapeID() == shapeID.longValue()) {
								animInfo.setTriggerShape(shape);
							} else {
								long triggerID = animInfo.getTriggerShape().getShapeID();
								// Otherwise the trigger is looked up by ID in coll; it stays null
								// when no shape there has that ID, and the last match wins if
								// several do.
								animInfo.setTriggerShape(null);

								// find trigger shape
								for (int j = 0; j < coll.size(); j++) {
									IShape candidate = coll.getShape(j);
									if (triggerID == candidate.getShapeID()) {
										animInfo.setTriggerShape(candidate);
									}
								}
							}
						}
					}
				}
				// Removing the property means a second detach on the same shape returns null.
				shape.removeAdditionalProperty(IShape.ANIMATION_INFOS);
			}
		}
		return animInfos;
	}

  /**
   * creates a SlideTiming of the given slide with the given animations added
   */
	public static SlideTiming createTiming(Slide slide, List timingList) {
		SlideTimingParser parser = new SlideTimingParser(slide.timing, slide);
		LinkedList animations = parser.animations;
		LinkedList buildInfos = parser.buildInfos;

		// The given animations are appended after those already parsed from the slide.
		animations.addAll(timingList);

		SlideTimingBuilder builder = new SlideTimingBuilder(slide, animations, buildInfos);
		CTTimeNodeList timeNodeList = builder.getTimeNodeList();
		CTBuildList buildList = builder.getBuildList();

		SlideTiming timing = null;
		// Returns null rather than an empty timing when the builder produces no time-node list;
		// the slide itself is never modified here.
		if (timeNodeList == null) {
			return timing;
		}
		timing = new SlideTiming();
		timing.setTimeNodeList(timeNodeList);
		timing.setBuildList(buildList);
		return timing;
	}

  /** collects the AnimationInfo objects of the shape and saves them as an
   *  additional property in the IShape object */
	public static final void attachAnimationInfos(IShape shape, Slide slide) {
		if (shape == null || slide == null) {
			return;
		}

		SlideTimingParser parser = new SlideTimingParser(slide.timing, slide);
		LinkedList animations = parser.animations;
		LinkedList animInfos = new LinkedList();

		Long shapeID = shape.getShapeID();
		for (int i = 0; i < animations.size(); i++) {
			AnimationInfo animation = (AnimationInfo) animations.get(i);
			// Collects the parser's own AnimationInfo objects that target this shape, without
			// copying; detachAnimationInfos makes the copies later.
			if (shapeID.equals(animation.getShapeID())) {
				animInfos.add(animation);
			}
		}

		// Nothing is stored when the shape has no animations, so detachAnimationInfos then finds
		// no property and returns null; the shape's ID is saved alongside so detach can recognise
		// animations the shape triggers itself.
		if (animInfos.size() > 0) {
			shape.putAdditionalProperty(IShape.ANIMATION_INFOS, animInfos);
			shape.putAdditionalProperty(IShape.ANIMATION_SHAPE_ID, shape.getShapeID());
		}
	}

  /** creates paragraph BuildInfo objects for the animated shapes
   *  which have a text box */
	public static final LinkedList createBuildInfos(LinkedList animations, ShapeCollection coll) {
		LinkedList buildInfos = new LinkedList();

		// One BuildInfo is produced per animation whose shape has a text box, not per shape, so a
		// text shape with two animations yields two.
		for (int i = 0; i < animations.size(); i++) {
			AnimationInfo animation = (AnimationInfo) animations.get(i);

			Long shapeID = animation.getShapeID();
			IShape shape = null;
			for (int j = 0; j < coll.size(); j++) {
				IShape candidate = coll.getShape(j);
				// The last shape in coll with the ID wins; animations whose shape is not in coll
				// are skipped.
				if (shapeID.longValue() == candidate.getShapeID()) {
					shape = candidate;
				}
			}
			if (shape != null) {
				if (shape.getClientTextbox() != null) {
					Long groupID = animation.getGroupID();
					BuildInfo buildInfo = new BuildInfo(AnimationInfoBuildType.Paragraph);
					buildInfo.setShapeID(shapeID.longValue());
					buildInfo.setGroupID(groupID.longValue());
					// Non-title placeholders build paragraph by paragraph at level 1 with the
					// attached shape not animated; titles and ordinary text shapes build as a
					// whole.
					if (PlaceholderUtils.isPlaceholder(shape) && !PlaceholderUtils.isTitleShape(shape)) {
						buildInfo.setAnimateAttachedShapeOption(false);
						buildInfo.setParaBuildType(STTLParaBuildType.PARAGRAPH);
						buildInfo.setBuildLevel(Long.valueOf(1L));
					} else {
						buildInfo.setParaBuildType(STTLParaBuildType.WHOLE);
					}
					buildInfos.add(buildInfo);
				}
			}
		}

		return buildInfos;
	}

}
