/*
 * Builds the chart-style popup menus for the twelve chart type bytes in styleIds. getStyleItems
 * gives one top-level cell per type, in styleIds order. createStyleMenus builds one popup depth
 * content per type, holding a ChartStyleChooser over that type's style cells, and maps each type
 * byte to the content's id. containsStyle and getIconId answer per type from the same twelve
 * bytes. When a type is added or removed, styleIds, both switches and getStyleItems must change
 * together.
 */
package com.tf.thinkdroid.calcchart.widget;

import android.content.Context;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.item.grid.GridCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ChartStyleMenus
{
  // Chart types that offer a style submenu
  private static final byte[] styleIds = {
      0, 1,
      13, 7,
      8, 26,
      20, 23,
      37, 31,
      32, 39,
    };

  /**
   * Each call returns a new list. The number in each type's cell is the same number getIconId
   * returns for that type, and the same one used in the first cell of that type's style list.
   */
  public static ArrayList getStyleItems()
  {
    ArrayList items = new ArrayList();
    // Cells follow the index order of styleIds, not the numeric order of the types. So the third
    // cell is type 13, whose number 2130838467 is also what getIconId(13) returns.
    items.add(new GridCell(2130838441, styleIds[0]));
    items.add(new GridCell(2130838454, styleIds[1]));
    items.add(new GridCell(2130838467, styleIds[2]));
    items.add(new GridCell(2130838471, styleIds[3]));
    items.add(new GridCell(2130838484, styleIds[4]));
    items.add(new GridCell(2130838497, styleIds[5]));
    items.add(new GridCell(2130838501, styleIds[6]));
    items.add(new GridCell(2130838514, styleIds[7]));
    items.add(new GridCell(2130838527, styleIds[8]));
    items.add(new GridCell(2130838540, styleIds[9]));
    items.add(new GridCell(2130838553, styleIds[10]));
    items.add(new GridCell(2130838566, styleIds[11]));
    return items;
  }

  /**
   * Each call makes twelve new depth contents through spopup, one per styleIds entry. Nothing is
   * cached, so calling it again registers a fresh set and returns new ids. Because the key goes
   * through put, a duplicate byte in styleIds would leave only the last content's id in the map.
   */
  public static Map createStyleMenus(Context context, SPopupManager spopup)
  {
    Map styleMenus = new HashMap();
    for (int i = 0; i < styleIds.length; i++) {
      byte id = styleIds[i];
      ArrayList items = new ArrayList();
      // Every byte in styleIds has a case here. A type added to styleIds without a case falls to
      // default and still gets a menu, but with an empty grid.
      switch (id)
      {
      // Within each type, style values start at 1 and rise by one in cell order, so a cell's value
      // is its position plus one. Nine types get twelve styles each.
      case 0:
        items.add(new GridCell(2130838441, 1));
        items.add(new GridCell(2130838442, 2));
        items.add(new GridCell(2130838443, 3));
        items.add(new GridCell(2130838444, 4));
        items.add(new GridCell(2130838445, 5));
        items.add(new GridCell(2130838446, 6));
        items.add(new GridCell(2130838447, 7));
        items.add(new GridCell(2130838448, 8));
        items.add(new GridCell(2130838449, 9));
        items.add(new GridCell(2130838450, 10));
        items.add(new GridCell(2130838451, 11));
        items.add(new GridCell(2130838452, 12));
        break;
      case 1:
        items.add(new GridCell(2130838454, 1));
        items.add(new GridCell(2130838455, 2));
        items.add(new GridCell(2130838456, 3));
        items.add(new GridCell(2130838457, 4));
        items.add(new GridCell(2130838458, 5));
        items.add(new GridCell(2130838459, 6));
        items.add(new GridCell(2130838460, 7));
        items.add(new GridCell(2130838461, 8));
        items.add(new GridCell(2130838462, 9));
        items.add(new GridCell(2130838463, 10));
        items.add(new GridCell(2130838464, 11));
        items.add(new GridCell(2130838465, 12));
        break;
      case 7:
        items.add(new GridCell(2130838471, 1));
        items.add(new GridCell(2130838472, 2));
        items.add(new GridCell(2130838473, 3));
        items.add(new GridCell(2130838474, 4));
        items.add(new GridCell(2130838475, 5));
        items.add(new GridCell(2130838476, 6));
        items.add(new GridCell(2130838477, 7));
        items.add(new GridCell(2130838478, 8));
        items.add(new GridCell(2130838479, 9));
        items.add(new GridCell(2130838480, 10));
        items.add(new GridCell(2130838481, 11));
        items.add(new GridCell(2130838482, 12));
        break;
      case 8:
        items.add(new GridCell(2130838484, 1));
        items.add(new GridCell(2130838485, 2));
        items.add(new GridCell(2130838486, 3));
        items.add(new GridCell(2130838487, 4));
        items.add(new GridCell(2130838488, 5));
        items.add(new GridCell(2130838489, 6));
        items.add(new GridCell(2130838490, 7));
        items.add(new GridCell(2130838491, 8));
        items.add(new GridCell(2130838492, 9));
        items.add(new GridCell(2130838493, 10));
        items.add(new GridCell(2130838494, 11));
        items.add(new GridCell(2130838495, 12));
        break;
      // Types 13, 26 and 39 get only three styles each, so their grids hold a single row of three.
      case 13:
        items.add(new GridCell(2130838467, 1));
        items.add(new GridCell(2130838468, 2));
        items.add(new GridCell(2130838469, 3));
        break;
      case 20:
        items.add(new GridCell(2130838501, 1));
        items.add(new GridCell(2130838502, 2));
        items.add(new GridCell(2130838503, 3));
        items.add(new GridCell(2130838504, 4));
        items.add(new GridCell(2130838505, 5));
        items.add(new GridCell(2130838506, 6));
        items.add(new GridCell(2130838507, 7));
        items.add(new GridCell(2130838508, 8));
        items.add(new GridCell(2130838509, 9));
        items.add(new GridCell(2130838510, 10));
        items.add(new GridCell(2130838511, 11));
        items.add(new GridCell(2130838512, 12));
        break;
      case 23:
        items.add(new GridCell(2130838514, 1));
        items.add(new GridCell(2130838515, 2));
        items.add(new GridCell(2130838516, 3));
        items.add(new GridCell(2130838517, 4));
        items.add(new GridCell(2130838518, 5));
        items.add(new GridCell(2130838519, 6));
        items.add(new GridCell(2130838520, 7));
        items.add(new GridCell(2130838521, 8));
        items.add(new GridCell(2130838522, 9));
        items.add(new GridCell(2130838523, 10));
        items.add(new GridCell(2130838524, 11));
        items.add(new GridCell(2130838525, 12));
        break;
      case 26:
        items.add(new GridCell(2130838497, 1));
        items.add(new GridCell(2130838498, 2));
        items.add(new GridCell(2130838499, 3));
        break;
      case 31:
        items.add(new GridCell(2130838540, 1));
        items.add(new GridCell(2130838541, 2));
        items.add(new GridCell(2130838542, 3));
        items.add(new GridCell(2130838543, 4));
        items.add(new GridCell(2130838544, 5));
        items.add(new GridCell(2130838545, 6));
        items.add(new GridCell(2130838546, 7));
        items.add(new GridCell(2130838547, 8));
        items.add(new GridCell(2130838548, 9));
        items.add(new GridCell(2130838549, 10));
        items.add(new GridCell(2130838550, 11));
        items.add(new GridCell(2130838551, 12));
        break;
      case 32:
        items.add(new GridCell(2130838553, 1));
        items.add(new GridCell(2130838554, 2));
        items.add(new GridCell(2130838555, 3));
        items.add(new GridCell(2130838556, 4));
        items.add(new GridCell(2130838557, 5));
        items.add(new GridCell(2130838558, 6));
        items.add(new GridCell(2130838559, 7));
        items.add(new GridCell(2130838560, 8));
        items.add(new GridCell(2130838561, 9));
        items.add(new GridCell(2130838562, 10));
        items.add(new GridCell(2130838563, 11));
        items.add(new GridCell(2130838564, 12));
        break;
      case 37:
        items.add(new GridCell(2130838527, 1));
        items.add(new GridCell(2130838528, 2));
        items.add(new GridCell(2130838529, 3));
        items.add(new GridCell(2130838530, 4));
        items.add(new GridCell(2130838531, 5));
        items.add(new GridCell(2130838532, 6));
        items.add(new GridCell(2130838533, 7));
        items.add(new GridCell(2130838534, 8));
        items.add(new GridCell(2130838535, 9));
        items.add(new GridCell(2130838536, 10));
        items.add(new GridCell(2130838537, 11));
        items.add(new GridCell(2130838538, 12));
        break;
      case 39:
        items.add(new GridCell(2130838566, 1));
        items.add(new GridCell(2130838567, 2));
        items.add(new GridCell(2130838568, 3));
        break;
      default:
        break;
      }

      DepthContent dContent = spopup.createDepthContent();
      dContent.addRow2();
      // The type byte is handed to the chooser, so each style it reports is paired with the type
      // whose menu it came from. The width and id arguments are passed as they stand.
      ChartStyleChooser grid = new ChartStyleChooser(context, items, 3, 2131492925, id);
      dContent.addItemToRow("chart style item", grid);
      // The key is a boxed Byte. A lookup with an Integer of the same number will not match, so
      // callers must box a byte.
      styleMenus.put(Byte.valueOf(id), dContent.getId());
    }
    return styleMenus;
  }

  /**
   * Does a linear scan of the twelve type bytes. For example, 13 returns true and 2 returns false,
   * even though 2 is a style value inside type 0's menu.
   */
  public static boolean containsStyle(byte chartStyle)
  {
    for (int i = 0; i < styleIds.length; i++) {
      if (styleIds[i] == chartStyle) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the same number as that type's cell in getStyleItems. For example, 26 gives
   * 2130838497, which is also the first cell of case 26 above.
   */
  public static Integer getIconId(byte style)
  {
    switch (style)
    {
    case 0:
      return Integer.valueOf(2130838441);
    case 1:
      return Integer.valueOf(2130838454);
    case 7:
      return Integer.valueOf(2130838471);
    case 8:
      return Integer.valueOf(2130838484);
    case 13:
      return Integer.valueOf(2130838467);
    case 20:
      return Integer.valueOf(2130838501);
    case 23:
      return Integer.valueOf(2130838514);
    case 26:
      return Integer.valueOf(2130838497);
    case 31:
      return Integer.valueOf(2130838540);
    case 32:
      return Integer.valueOf(2130838553);
    case 37:
      return Integer.valueOf(2130838527);
    case 39:
      return Integer.valueOf(2130838566);
    }

    // Any byte outside styleIds reaches here. A caller that unboxes the result into an int would
    // then throw a NullPointerException.
    return null;
  }
}
