/*
 * Wraps the common time node data, which the behavior and media data each reach through their cTn
 * child. Its attributes cover identity (id, grpId), preset (presetID, presetClass, presetSubtype)
 * and timing (dur, repeatCount, repeatDur, spd, accel, decel, autoRev, restart, fill), plus
 * filters and display. Its children are the start and end condition lists, endSync and iterate,
 * and two CTTLTimeNodeList children, childTnLst and subTnLst. Each child is read by key with a
 * cast.
 */
package com.tf.show.doc.anim;

/**
 * The common data of a time node (p:cTn): its id, preset, duration, fill and conditions, and the time nodes under it.
 */
public class CTTLCommonTimeNodeData extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLCommonTimeNodeData(String name) {
        super(name);
    }

    /**
     * id is a nullable Long. setID also takes a Long, so it can be passed null, unlike the setters
     * here that take a primitive.
     */
    public Long getID() {
        return longValue("id");
    }

    public void setID(Long value) {
        setAttribute("id", value);
    }

    public Integer getPresetID() {
        return integerValue("presetID");
    }

    /**
     * Takes a primitive int boxed with Integer.valueOf, so this setter is never passed null.
     */
    public void setPresetID(int value) {
        setAttribute("presetID", Integer.valueOf(value));
    }

    /**
     * Falls back to -1, not 0, when getPresetID returns null, so an unset preset is told apart
     * from preset 0. For example, an absent value gives -1 and a stored 10 gives 10.
     */
    public int getPresetIDToInt() {
        Integer value = getPresetID();
        return value != null ? value.intValue() : -1;
    }

    public STTLTimeNodePresetClassType getPresetClass() {
        return enumValue("presetClass", STTLTimeNodePresetClassType.class);
    }

    public void setPresetClass(STTLTimeNodePresetClassType value) {
        setAttribute("presetClass", value);
    }

    /**
     * Int form of presetClass from the inherited enumOrdinal helper, for callers that switch on
     * numbers.
     */
    public int getPresetClassToInt() {
        return enumOrdinal("presetClass", STTLTimeNodePresetClassType.class);
    }

    public Integer getPresetSubtype() {
        return integerValue("presetSubtype");
    }

    /**
     * Both overloads write presetSubtype. An int argument such as 5 binds to the int overload by
     * exact match, while a null argument can only reach this Integer overload.
     */
    public void setPresetSubtype(Integer value) {
        setAttribute("presetSubtype", value);
    }

    public void setPresetSubtype(int value) {
        setAttribute("presetSubtype", Integer.valueOf(value));
    }

    /**
     * dur, repeatCount and repeatDur are all read with timeValue, so each comes back as an
     * AnimTime.
     */
    public AnimTime getDuration() {
        return timeValue("dur");
    }

    public void setDuration(AnimTime value) {
        setAttribute("dur", value);
    }

    public AnimTime getRepeatCount() {
        return timeValue("repeatCount");
    }

    public void setRepeatCount(AnimTime value) {
        setAttribute("repeatCount", value);
    }

    public AnimTime getRepeatDuration() {
        return timeValue("repeatDur");
    }

    public void setRepeatDuration(AnimTime value) {
        setAttribute("repeatDur", value);
    }

    public AnimPercentage getSpeed() {
        return percentValue("spd");
    }

    public void setSpeed(AnimPercentage value) {
        setAttribute("spd", value);
    }

    public AnimPercentage getAcceleration() {
        return percentValue("accel");
    }

    public void setAcceleration(AnimPercentage value) {
        setAttribute("accel", value);
    }

    public AnimPercentage getDeceleration() {
        return percentValue("decel");
    }

    public void setDeceleration(AnimPercentage value) {
        setAttribute("decel", value);
    }

    public Boolean getAutoReverse() {
        return booleanValue("autoRev");
    }

    public void setAutoReverse(boolean value) {
        setAttribute("autoRev", Boolean.valueOf(value));
    }

    /** Whether the node plays backwards after forwards; false when not set. */
    public boolean getAutoReverseToPrimitive() {
        Boolean value = getAutoReverse();
        return value != null && value.booleanValue();
    }

    public STTLTimeNodeRestartType getRestart() {
        return enumValue("restart", STTLTimeNodeRestartType.class);
    }

    public void setRestart(STTLTimeNodeRestartType value) {
        setAttribute("restart", value);
    }

    public STTLTimeNodeFillType getFill() {
        return enumValue("fill", STTLTimeNodeFillType.class);
    }

    public void setFill(STTLTimeNodeFillType value) {
        setAttribute("fill", value);
    }

    /**
     * Int form of fill from enumOrdinal, computed the same way as getPresetClassToInt.
     */
    public int getFillToInt() {
        return enumOrdinal("fill", STTLTimeNodeFillType.class);
    }

    /**
     * tmFilter and evtFilter are kept as unparsed strings.
     */
    public String getTimeFilter() {
        return stringValue("tmFilter");
    }

    public void setTimeFilter(String value) {
        setAttribute("tmFilter", value);
    }

    public String getEventFilter() {
        return stringValue("evtFilter");
    }

    public void setEventFilter(String value) {
        setAttribute("evtFilter", value);
    }

    public Boolean getDisplay() {
        return booleanValue("display");
    }

    public void setDisplay(boolean value) {
        setAttribute("display", Boolean.valueOf(value));
    }

    public STTLTimeNodeMasterRelation getMasterRelation() {
        return enumValue("masterRel", STTLTimeNodeMasterRelation.class);
    }

    public void setMasterRelation(STTLTimeNodeMasterRelation value) {
        setAttribute("masterRel", value);
    }

    /**
     * grpId is a nullable Long set through a Long parameter, like id.
     */
    public Long getGroupID() {
        return longValue("grpId");
    }

    public void setGroupID(Long value) {
        setAttribute("grpId", value);
    }

    public STTLTimeNodeType getNodeType() {
        return enumValue("nodeType", STTLTimeNodeType.class);
    }

    public void setNodeType(STTLTimeNodeType value) {
        setAttribute("nodeType", value);
    }

    /**
     * The start and end lists share the CTTLTimeConditionList type but live under separate keys,
     * stCondLst and endCondLst, so each getter reads only its own list.
     */
    public CTTLTimeConditionList getStartConditionList() {
        return (CTTLTimeConditionList) getChildNode("stCondLst");
    }

    public void setStartConditionList(CTTLTimeConditionList value) {
        setChild("stCondLst", value);
    }

    public CTTLTimeConditionList getEndConditionList() {
        return (CTTLTimeConditionList) getChildNode("endCondLst");
    }

    public void setEndConditionList(CTTLTimeConditionList value) {
        setChild("endCondLst", value);
    }

    /**
     * endSync is a single CTTLTimeCondition, not a list, read from its own key.
     */
    public CTTLTimeCondition getEndSync() {
        return (CTTLTimeCondition) getChildNode("endSync");
    }

    public void setEndSync(CTTLTimeCondition value) {
        setChild("endSync", value);
    }

    public CTTLIterateData getIterate() {
        return (CTTLIterateData) getChildNode("iterate");
    }

    public void setIterate(CTTLIterateData value) {
        setChild("iterate", value);
    }

    /**
     * childTnLst and subTnLst are both CTTimeNodeList and differ only by key. The types cannot
     * catch a list passed to the wrong setter.
     */
    public CTTimeNodeList getChildTimeNodeList() {
        return (CTTimeNodeList) getChildNode("childTnLst");
    }

    public void setChildTimeNodeList(CTTimeNodeList value) {
        setChild("childTnLst", value);
    }

    public CTTimeNodeList getSubTimeNodeList() {
        return (CTTimeNodeList) getChildNode("subTnLst");
    }

    public void setSubTimeNodeList(CTTimeNodeList value) {
        setChild("subTnLst", value);
    }
}
