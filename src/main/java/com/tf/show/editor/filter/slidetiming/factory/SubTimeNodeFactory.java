/*
 * Builds the "subTnLst" child list for one animation's timing node from that animation's sub info.
 * Enabled sub info yields an audio media node that plays a sound taken from the supplied sounds
 * map. Disabled sub info yields an "onstopaudio" command when Stop_Sound is set, and nothing
 * otherwise. Both node kinds start when the given parallel animation begins:
 * createStartConditionList copies that node's ID into a zero-delay BEGIN condition. The audio node
 * also ends on a stop-audio event aimed at the slide.
 */
package com.tf.show.editor.filter.slidetiming.factory;

import com.tf.show.doc.anim.AnimPercentage;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTEmbeddedWAVAudioFile;
import com.tf.show.doc.anim.CTEmpty;
import com.tf.show.doc.anim.CTTLCommandBehavior;
import com.tf.show.doc.anim.CTTLCommonBehaviorData;
import com.tf.show.doc.anim.CTTLCommonMediaNodeData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLMediaNodeAudio;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeConditionList;
import com.tf.show.doc.anim.CTTLTimeNodeParallel;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTLTriggerTimeNodeID;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.STTLCommandType;
import com.tf.show.doc.anim.STTLTimeNodeMasterRelation;
import com.tf.show.doc.anim.STTLTriggerEvent;
import com.tf.show.doc.media.WavSoundFile;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.AnimationSubInfo;
import com.tf.show.editor.filter.slidetiming.AnimationSubInfo.Key;

import java.util.Map;

/**
 * It's a static factory class to create the sub time node list ({@link CTTimeNodeList}) of an animation.
 * 
 */
public final class SubTimeNodeFactory {
    /**
     * Create a {@link CTTimeNodeList}. It consists {@link CTTLCommandBehavior} or {@link CTTLMediaNodeAudio}.
     */
    public static CTTimeNodeList createSubTimeList(AnimationInfo info, CTTLTimeNodeParallel animation, Map sounds) {
        // This list is returned in every case. It stays empty when there is no sub info, when the
        // sound lookup fails, or when neither the audio branch nor the stop-sound branch adds a
        // node.
        CTTimeNodeList subTimeNodeList = new CTTimeNodeList("subTnLst");

        AnimationSubInfo subInfo = info.getSubInfo();
        if (subInfo == null) {
            return subTimeNodeList;
        }

        // Enabled sub info means "play a sound". Otherwise the else branch may emit a command that
        // stops audio instead.
        if (subInfo.enabled == true) {
            CTTLMediaNodeAudio audio = new CTTLMediaNodeAudio("audio");
            CTTLCommonMediaNodeData mediaNodeData = new CTTLCommonMediaNodeData("cMediaNode");

            Integer volume = null;
            if (subInfo.properties.containsKey(Key.Sound_Volume)) {
                volume = (Integer) subInfo.properties.get(Key.Sound_Volume);
            }

            if (volume != null && volume.intValue() == 0) {
                mediaNodeData.setMute(false);
            }
            // A volume of exactly 70 leaves the node's volume unset. Any other value is multiplied
            // by 1000: for example, 50 becomes AnimPercentage 50000.
            if (volume != null && volume.intValue() != 70) {
                int tempInt = volume.intValue() * 1000;
                mediaNodeData.setVolume(AnimPercentage.valueOf(tempInt));
            }

            CTTLCommonTimeNodeData commonTimeNodeData = new CTTLCommonTimeNodeData("cTn");
            commonTimeNodeData.setDisplay(false);
            commonTimeNodeData.setMasterRelation(STTLTimeNodeMasterRelation.SAME_CLICK);
            // The audio node starts at the same moment as the animation it belongs to.
            CTTLTimeConditionList condList = createStartConditionList(animation);
            commonTimeNodeData.appendChildNode(condList);

            // The end condition stops the node on an ON_STOP_AUDIO event aimed at the slide, with
            // no delay.
            condList = new CTTLTimeConditionList("endCondLst");
            CTTLTimeCondition cond = new CTTLTimeCondition("cond");
            cond.setTriggerEvent(STTLTriggerEvent.ON_STOP_AUDIO);
            cond.setTriggerDelay(AnimTime.ZERO);
            CTTLTimeTargetElement tgtElement = new CTTLTimeTargetElement("tgtEl");
            CTEmpty slideTarget = new CTEmpty("sldTgt");
            tgtElement.setSlideTarget(slideTarget);
            cond.setTargetElement(tgtElement);
            condList.add(cond);
            commonTimeNodeData.appendChildNode(condList);

            // sound target of the media node, looked up by the sound id
            Integer fileID = null;
            if (subInfo.properties.containsKey(Key.Sound_ID)) {
                fileID = (Integer) subInfo.properties.get(Key.Sound_ID);
            }
            // The sound entry is looked up in the caller's map under the Sound_ID value.
            WavSoundFile anim_media_file = (WavSoundFile)sounds.get(fileID);
            // With no file found, the media node built so far is dropped and an empty list is
            // returned, so no audio entry is written.
            if (anim_media_file == null) {
                return subTimeNodeList;
            }
            tgtElement = new CTTLTimeTargetElement("tgtEl");
            CTEmbeddedWAVAudioFile audioFile = new CTEmbeddedWAVAudioFile("sndTgt");
            audioFile.setSoundName(anim_media_file.fileName);
            // The sound is flagged as built-in only when the file carries a builtInId, and its
            // length is passed along as the custom object.
            audioFile.setRecognizedBuiltInSound(anim_media_file.builtInId != null);
            audioFile.setCustomObject(anim_media_file.length);
            tgtElement.setSoundTarget(audioFile);

            mediaNodeData.appendChildNode(commonTimeNodeData);
            mediaNodeData.appendChildNode(tgtElement);
            audio.setMediaNodeData(mediaNodeData);
            subTimeNodeList.appendChildNode(audio);
        } else {
            // Stop_Sound defaults to false when absent. A disabled sub info without it therefore
            // yields an empty list.
            Boolean stop = false;
            if (subInfo.properties.containsKey(Key.Stop_Sound)) {
                stop = (Boolean) subInfo.properties.get(Key.Stop_Sound);
            }
            if (stop == true) {
                // The command node fires the "onstopaudio" event on the same click, starts with
                // the animation, and is targeted at the slide.
                CTTLCommandBehavior cmd = new CTTLCommandBehavior("cmd");
                cmd.setCommandType(STTLCommandType.EVENT);
                cmd.setCommand("onstopaudio");

                CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
                cmd.setBehaviorData(cBhvr);

                CTTLCommonTimeNodeData cTn = new CTTLCommonTimeNodeData("cTn");
                cTn.setDisplay(false);
                cTn.setMasterRelation(STTLTimeNodeMasterRelation.SAME_CLICK);
                CTTLTimeConditionList condList = createStartConditionList(animation);
                cTn.appendChildNode(condList);

                CTTLTimeTargetElement tgtEl = new CTTLTimeTargetElement("tgtEl");
                CTEmpty sldTgt = new CTEmpty("sldTgt");
                tgtEl.setSlideTarget(sldTgt);

                cBhvr.appendChildNode(cTn);
                cBhvr.appendChildNode(tgtEl);

                subTimeNodeList.appendChildNode(cmd);
            }

        }

        return subTimeNodeList;
    }

    /**
     * Builds "stCondLst" with a single BEGIN condition at zero delay whose trigger time node is
     * the animation's ID, so the caller's node starts together with that animation. The animation
     * must have time node data.
     */
    static CTTLTimeConditionList createStartConditionList(CTTLTimeNodeParallel animation) {
        CTTLTimeConditionList list = new CTTLTimeConditionList("stCondLst");
        CTTLTimeCondition cond = new CTTLTimeCondition("cond");
        cond.setTriggerEvent(STTLTriggerEvent.BEGIN);
        cond.setTriggerDelay(AnimTime.ZERO);
        CTTLTriggerTimeNodeID tn = new CTTLTriggerTimeNodeID("tn");
        tn.setValue(animation.getTimeNodeData().getID());
        cond.setTimeNode(tn);
        list.add(cond);

        return list;
    }

}
