package com.tf.thinkdroid.common.app;

/**
 * Event indicating a change of the enable state or selection state of an action.
 */
public class ActionStateEvent
{
    /**
     * All four fields are final and set only in the constructor, so an event never changes after
     * creation; the old and new values may be null and are passed through as given.
     */
    private final int actionID;
    private final String actionType;
    private final Object oldValue;
    private final Object newValue;

    /**
     * Creates a new action_command state change event with the specified IDs and values.
     * 
     * @param actionID
     * @param actionType
     * @param oldValue
     * @param newValue
     */
    public ActionStateEvent(int actionID, String actionType, Object oldValue, Object newValue)
    {
        // No check is made on the arguments, so a null type or value reaches listeners unchanged.
        this.actionID = actionID;
        this.actionType = actionType;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * Get the ID of the action.
     * 
     * @return the action_command ID
     */
    public int getActionID()
    {
        return actionID;
    }

    /**
     * Get the type of action.
     * 
     * @return the action_command type
     */
    public String getActionType()
    {
        return actionType;
    }

    /**
     * Get the new value of the action state.
     * 
     * @return the new action_command state
     */
    public Object getNewValue()
    {
        return newValue;
    }

    /**
     * Get the old value of the action state.
     * 
     * @return the old action_command state
     */
    public Object getOldValue()
    {
        return oldValue;
    }
}
