package com.tf.thinkdroid.common.widget.actionbar;

import java.util.Set;

/**
 * The item interface. attributes of the item need to be saved here.
 */
public interface IItem {

  /** parentId default value. */
  public static final int PARENT_ID_NONE = 0;
  /** groupId default value. */
  public static final int GROUP_ID_NONE = 0;
  /** the flag of an action item. */
  public static final int ACTIONBAR_ICON_ITEM = 1;
  /**
   * The type codes are not in declaration order: ACTIONBAR_CUSTOM_VIEW is 6, after the other
   * types. Each type needs a distinct value.
   */
  public static final int ACTIONBAR_CUSTOM_ICON_ITEM = 2;
  public static final int ACTIONBAR_CUSTOM_VIEW = 6;
  /** the flag of a menu item in a popup window. */
  public static final int POPUP_MENU_ITEM = 3;
  /** the flag of normal menu item. */
  public static final int OPTIONS_MENU_ITEM = 4;
  /** the flag of a share item. */
  public static final int PROPERTY_SHARE_ITEM = 5;
  /**
   * keys are used for the properties of an item.
   */
  public static final String KEY_ID = "id";
  /**
   * These keys index one shared map, so every key must be unique. KEY_COLOR_NONE,
   * KEY_COLOR_TRANSPARENCY and KEY_COLOR_AUTOMATIC are short words that must not clash with other
   * keys.
   */
  public static final String KEY_GROUP_ID = "groupId";
  public static final String KEY_PARENT_ID = "parentId";
  public static final String KEY_TYPE = "type";
  public static final String KEY_ICON = "icon";
  public static final String KEY_TEXT = "text";
  public static final String KEY_CUSTOM_VIEW = "customView";
  public static final String KEY_ENABLED = "enabled";
  public static final String KEY_DRAWABLE = "drawable";
  public static final String KEY_POPUP_PROPERTIES = "popupProperties";
  public static final String KEY_SELECTED = "selected";
  public static final String KEY_VISIBILITY = "visibility";
  public static final String KEY_IS_ICON_BUTTON = "isIconButton";
  public static final String KEY_COLOR_NONE = "none";
  public static final String KEY_COLOR_TRANSPARENCY = "transparency";
  public static final String KEY_COLOR_AUTOMATIC = "automatic";
  public static final String KEY_SELECTED_WITH_OBJECT = "selectedWithObject";
  public static final String KEY_HAS_SPECIFIC_ACTION = "hasSpecificAction";
  public static final String KEY_SELECTED_ITEM_VISIBLE = "selectedItemVisible";
  public static final String KEY_SEEKBAR_PROCESSOR = "seekbarProcessor";
  /**
   * These default values will be used as the default values when an integer type is got, before
   * setting a property.
   */
  public static final int DEFAULT_INTEGER_PROPERTY = 0;
  /**
   * These values match what DefaultItem returns for missing keys: 0 and false.
   */
  public static final boolean DEFAULT_BOOLEAN_PROPERTY = false;

  /**
   * gets a property.
   * 
   * @param key
   *          a key of the property
   * @return an object which is related to the key
   */
  public Object getProperty(String key);

  /**
   * sets a property.
   * 
   * @param key
   *          a key of the property
   * @param property
   *          the property
   */
  public void setProperty(String key, Object property);

  /**
   * gets a boolean property.
   * 
   * @param key
   *          a key of the property
   * @return an boolean property
   */

  public boolean getBooleanProperty(String key);

  /**
   * gets the integer property.
   * 
   * @param key
   *          a key of the property
   * @return an integer property
   */
  public int getIntegerProperty(String key);
  
  /**
   * gets keys in properties
   * 
   * @return A key set
   */
  public Set<String> getKeys();
}
