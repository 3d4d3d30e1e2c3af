/*
 * Shows a scrolling list of rows backed by the items list, displayed by an ItemListAdapter in a
 * ListView inside a RelativeLayout that layout() builds. The constructors only fill items, and
 * views appear once layout() runs. selectedIndex records selection: -1 means none, and -2 switches
 * to multi-check mode driven by the sorted checkedValues. In removable lists each row is a
 * DeletableItem whose callback takes it out of items, calls adjustContainerHeight to resize the
 * surrounding sub-tab panels, and shows a placeholder text when the list becomes empty. Row clicks
 * go to itemClickListener or BaseItem.onAction, then to any ValueListeners.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnAttachStateChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.FontNameUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportTextView;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.ValueListener;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.container.TabBar2;
import com.tf.thinkdroid.spopup.v2.container.TabBarContent;
import com.tf.thinkdroid.spopup.v2.container.subtab.SubTabItemLists;
import com.tf.thinkdroid.spopup.v2.item.support.CreaseItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * this item contains scroll bar
 */
public class ItemList extends BaseItem {
  /**
   * The same list object is passed to the adapter, so additions and removals here show up after
   * notifyDataSetChanged.
   */
  protected ArrayList items;
  protected AdapterView.OnItemClickListener itemClickListener;
  protected BaseAdapter adapter;
  /**
   * Besides row positions it uses -1 for no selection and -2 for checked mode (see isChecked and
   * ItemListAdapter.getView).
   */
  protected int selectedIndex = 0;
  protected boolean selectable = true;
  public boolean removable = false;
  /**
   * Applied to the ListView only inside layout(), so it must be set before layout() runs.
   */
  public int backgroundColor = 0;
  
  protected Resources resources;
  protected RelativeLayout container;
  protected ListView listView;
  /**
   * Assigned only by setSelected with an ArrayList, and isChecked and addChecked read it directly.
   */
  protected ArrayList checkedValues;
  
  /**
   * Every row gets the same actionId.
   */
  public ItemList(Context context, String[] labels, int actionId) {
    this(context, actionId);
    addItems(context, labels, actionId);
  }
  
  public ItemList(Context context, String[] labels, int actionId, boolean selectable) {
    this(context, labels, actionId, selectable, false, null);
  }
  
  /**
   * @param listener called after an item has been removed
   */
  public ItemList(final Context context, String[] labels, final int actionId, 
      boolean selectable, boolean removable, OnItemRemovedListener listener) {
    this(context, actionId);
    // A null labels array leaves the list empty and skips the height adjustment.
    if(labels != null){
      for(int i=0 ; i<labels.length ; i++){
        TextListItem item;
        if(removable){
          item = new DeletableItem(context, labels[i], actionId);
          ((DeletableItem)item).removeListener = new OnItemRemovedListener() {
            @Override
            public void onItemRemoved(int index) {
              // After the row has been removed, a repeated click on its button finds it gone and
              // does nothing, not even the forward.
              if(items.contains(item)) {
                index = items.indexOf(item);
                // The index passed in is always -1 from DeletableItem, so the position computed by
                // indexOf is used instead.
                if((index <= (items.size() - 1)) && (index >= 0)) {
                  items.remove(index);
                  adjustContainerHeight(-1);
                  
                  // ItemList.this is needed because the constructor parameter named removable
                  // hides the field; the field is read when the click happens.
                  if(ItemList.this.removable && items.size()==0){
                    View v = container.findViewById(19840901);
                    if (v != null)
                      v.setVisibility(View.VISIBLE);
                  }
                }
                // The forwarded index is the position before removal. For example, removing the
                // second of three rows passes 1.
                OnItemRemovedListener listener = ((DeletableItem)item).listener;
                if (listener != null) {
                  listener.onItemRemoved(index);
                }
              }
            }
          };
          if (listener != null) {
            ((DeletableItem)item).listener = listener;
          }
        }else{
          item = new TextListItem(context, labels[i], actionId);
        }
        
        items.add(item);
        if(this.removable){
          View v = container.findViewById(19840901);
          if (v != null)
            v.setVisibility(View.INVISIBLE);
        }
      }
      // One height adjustment covers the whole batch of labels.
      adjustContainerHeight(labels.length);
    }
    this.selectable = selectable;
    this.removable = removable;
  }
  
  /**
   * It can assign value of each label.
   */
  public ItemList(Context context, String[] labels, int actionId, int[] values) {
    this(context, actionId);
    // On a length mismatch the list stays empty; otherwise values[i] becomes row i's action id in
    // place of actionId.
    if(labels != null && labels.length == values.length){
      for(int i=0; i< labels.length; i++){
        TextListItem item = new TextListItem(context, labels[i], values[i]);
        items.add(item);
      }
    }
  }
  
  public ItemList(Context context, int[] labels, int actionId, int[] values) {
    super(context, actionId);
    
    mContext = context;
    resources = context.getResources();
    items = new ArrayList();
    
    // Mismatched arrays leave an empty list with no error.
    if (labels.length != values.length) {
      return;
    }
    
    for (int i=0; i<labels.length; i++) {
      // A label whose string starts with "res/" becomes a ListItem and any other becomes a
      // TextListItem; the values serve as action ids.
      boolean isResourceId = 
        resources.getString(labels[i]).startsWith("res/") ? false : true;
      if (!isResourceId) {
        ListItem item = new ListItem(context, labels[i], values[i]);
        items.add(item);
      } else {
        TextListItem item = new TextListItem(context, labels[i], values[i]);
        items.add(item);
      }
    }
  }
  
  public ItemList(Context context, int actionId) {
    super(context, actionId);
    
    mContext = context;
    resources = context.getResources();
    items = new ArrayList();
  }
  
  private void addItems(Context context, String[] labels, int actionId) {
    if(labels != null){
      for(int i=0 ; i<labels.length ; i++){
        TextListItem item = new TextListItem(context, labels[i], actionId);
        items.add(item);
      }
    }
  }
  
  /**
   * Appends a removable row at the end, with the same removal handling that the removable
   * constructor installs.
   */
  public final void addItem(String label, boolean selected, OnItemRemovedListener listener){
    int index = items.size();
    
    DeletableItem item = new DeletableItem(mContext, label, mActionId);
    item.removeListener = new OnItemRemovedListener() {
      @Override
      public void onItemRemoved(int index) {
        if(items.contains(item)) {
          index = items.indexOf(item);
          if((index <= (items.size() - 1)) && (index >= 0)) {
            items.remove(index);
            adjustContainerHeight(-1);
            
            if(removable && items.size()==0){
              View v = container.findViewById(19840901);
              if (v != null)
                v.setVisibility(View.VISIBLE);
            }
          }
          OnItemRemovedListener listener = item.listener;
          if (listener != null) {
            listener.onItemRemoved(index);
          }
        }
      }
    };
    if (listener != null) {
      item.listener = listener;
    }
    if(index <= items.size() && index >= 0){
      items.add(index, item);
      adjustContainerHeight(1);
      
      // Hides the empty-list placeholder now that at least one row exists.
      if(removable){
        View v = container.findViewById(19840901);
        if (v != null)
          v.setVisibility(View.INVISIBLE);
      }
    }
  }
  
  /**
   * Resizes the enclosing panels by whole rows when this list sits in a SubTabActionContent; for
   * any other parent only the adapter is refreshed.
   */
  final void adjustContainerHeight(int addRemoveCount){
    ItemContainer container = ((ItemContainer) getParent());
    if (container instanceof SubTabActionContent) {
      SubTabActionContent sub = (SubTabActionContent)container;
      if(addRemoveCount != 0) {
        for(int i=0 ; i<sub.items.getCount() ; i++){
          ListenableItem item = (ListenableItem)sub.items.getItem(i);
          if(item instanceof ItemList && ((ItemList)item).removable){
            // The count is adjusted so that the placeholder row's slot is reused. Example: adding
            // the first row gives count 1 with size 1, so it becomes 0 and there is no growth.
            // Removing the last row gives -1, and with size 0 it becomes 0. Adding three labels to
            // an empty list gives count 3 with size 3, so it becomes 2.
            if(((ItemList)item).items.size() == 0)
              addRemoveCount++;
            else if(addRemoveCount==1 && ((ItemList)item).items.size()==1)
              addRemoveCount = 0;
            else if(addRemoveCount==((ItemList)item).items.size())
              addRemoveCount--;
            
            // The adjusted count carries over to any later removable list in the same sub-tab
            // during this loop.
            int count = addRemoveCount;
            int itemHeight = sub.res.getDimensionPixelSize(2131296541);
            int paddingZone = sub.res.getDimensionPixelSize(2131296530);
            int h = count != 0 ? ((itemHeight + paddingZone) * count) : 0;
            
            if(sub.parent instanceof DepthContent){
              LayoutParams lp = sub.contentView.getLayoutParams();
              
              // A negative height means a MATCH_PARENT or WRAP_CONTENT constant, so the measured
              // bottom is taken as the real height before adding h.
              if (lp.height < 0) {
                lp.height = DeviceUtils.measureView(sub.contentView).bottom;
              }
              lp.height += h;
              sub.contentView.setLayoutParams(lp);
              sub.contentView.requestFocus();
              sub.contentView.forceLayout();
              sub.contentView.invalidate();
              
              View shadow = sub.contentView.findViewById(2131492903);
              lp = shadow.getLayoutParams();
              lp.height += h;
              shadow.setLayoutParams(lp);
              shadow.requestFocus();
              shadow.forceLayout();
              shadow.invalidate();
            }else{
              // Outside a depth panel, the title button, the sub-tab content and its shadow each
              // grow by h, and then the tab bar is clamped to the action list's measured height.
              TabBar2 tabBar = ((TabBar2)sub.parent.parent);
              ImageButtonItem2 buttonItem = null;
              SubTabItemLists l = null;
              int titleIndex;
              if(sub instanceof SubTabActionContent){
                l = tabBar.stlayout;
                titleIndex = l.titles.indexOf(sub);
                buttonItem = (ImageButtonItem2)l.items.get(titleIndex);
              }
              
              //change title button's height
              LayoutParams lp = buttonItem.getView().getLayoutParams();
              lp.height += h;
              buttonItem.getView().setLayoutParams(lp);
              buttonItem.getView().requestFocus();
              buttonItem.getView().forceLayout();
              buttonItem.getView().invalidate();
              
              // change sub tab content height
              lp = sub.getView().getLayoutParams();
              lp.height += h;
              sub.getView().setLayoutParams(lp);
              sub.getView().requestFocus();
              sub.getView().forceLayout();
              sub.getView().invalidate();
              
              // change sub tab content shadow height
              View shadow = sub.getView().findViewById(2131492903);
              lp = shadow.getLayoutParams();
              lp.height += h;
              shadow.setLayoutParams(lp);
              shadow.requestFocus();
              shadow.forceLayout();
              shadow.invalidate();
              
              Rect rect = DeviceUtils.measureView(tabBar.actionList.getView());
              ItemContainer parent = tabBar.parent;
              if (parent instanceof TabBarContent) {
                ((TabBarContent)parent).setClampedHeight(rect.bottom);
              }
            }
          }
        }
      }
    }
    // Runs for every parent type, so the rows refresh even when no resizing applies.
    if(adapter != null)
      adapter.notifyDataSetChanged();
  }
  
  public final int getCount(){
    return items.size();
  }
  
  public final void setItemClickListener(AdapterView.OnItemClickListener listener){
    itemClickListener = listener;
  }
  
  @Override
  public void layout() {
    container = new RelativeLayout(mContext);
    
    View bottomLine = new View(mContext);
    ViewGroup.LayoutParams p = 
      new LayoutParams(LayoutParams.MATCH_PARENT,
          resources.getDimensionPixelSize(2131296685));
    bottomLine.setLayoutParams(p);
    bottomLine.setBackgroundResource(2130838642);
    
    View rightLine = new View(mContext);
    p = new LayoutParams(resources.getDimensionPixelSize(2131296685), LayoutParams.MATCH_PARENT);
    rightLine.setLayoutParams(p);
    rightLine.setBackgroundResource(2130838641);
    
    
    listView = new ListView(mContext);
    // A ListView created on the previous line has no adapter yet, so a new adapter is built over
    // the shared items list.
    if(listView.getAdapter() == null){
      adapter = new ItemListAdapter(this, items);
      listView.setAdapter(adapter);
    } else {
      Log.e("ListItem", "adapter update ?");
    }
    
    p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    listView.setLayoutParams(p);
    listView.setDivider(new ColorDrawable(resources.getColor(2131427491)));
    // Zero divider height hides the dividers even though a drawable is set.
    listView.setDividerHeight(0);
    listView.setSelector(new ColorDrawable(resources.getColor(2131427491)));
    listView.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView parent, View v, int index, long id) {
        adapter.notifyDataSetChanged();
        // Rows are cast to CreaseItem, so every entry in items must be one.
        CreaseItem item = (CreaseItem)items.get(index);
        selectedIndex = index;
        
        // Removable lists do not mark the tapped row as selected.
        if(!removable){
          item.setSelected(true);
        }
        
        // A custom itemClickListener takes precedence and gets the row's action id as the id
        // argument. Full-width text rows fire the list's own action with the text converted to a
        // Windows font name, and other text rows fire their own action.
        if(item instanceof TextListItem){
          if(itemClickListener != null){
            itemClickListener.onItemClick(parent, v, index, ((TextListItem)item).getActionId());
          } else if(((TextListItem)item).isFullWidth()) {
            BaseItem.onAction(mContext, mActionId, FontNameUtils.toWindowsFontName(((TextListItem)item).getText()));
            // ItemSelectionListeners are told about a full-width pick only while the feature flag
            // is off.
            if (mListeners != null && !FeatureFlags.isEnabled())
              for(PopupEventListener listener : (ArrayList<PopupEventListener>) mListeners){
                if (listener instanceof ItemSelectionListener)
                  ((ItemSelectionListener)listener).onItemSelected(-1, 2131492904);
              }
          } else
            BaseItem.onAction(mContext, ((TextListItem)item).getActionId(), null);
        } else if(item instanceof ListItem){
          BaseItem.onAction(mContext, ((ListItem)item).getActionId(), null);
        }
        
        // Every click, whichever branch handled it, also reports the item to ValueListeners under
        // this list's mId.
        if(mListeners != null){
          for(PopupEventListener listener : (ArrayList<PopupEventListener>) mListeners){
            if(listener instanceof ValueListener)
              ((ValueListener)listener).onValueChanged(item, mId);
          }
        }
      }
    });
    
    listView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
      @Override
      public void onViewDetachedFromWindow(View v) {
        if(adapter != null)
          adapter.notifyDataSetChanged();
      }
      @Override
      public void onViewAttachedToWindow(View v) {
        // Non-selectable lists drop any selection each time they are shown, so no row is drawn as
        // selected.
        if(!selectable)
          selectedIndex = -1;
        if(adapter != null)
          adapter.notifyDataSetChanged();
      }
    });
    
    container.addView(listView);
    listView.setBackgroundColor(backgroundColor);
    
    // Removable lists get border lines and an empty-list placeholder that the removal code finds
    // by id 19840901.
    if(removable){
      container.addView(bottomLine);
      container.addView(rightLine);
      
      TextView tv = new RTLSupportTextView(mContext);
      p = new LayoutParams(resources.getDimensionPixelSize(2131296561),
          resources.getDimensionPixelSize(2131296560));
      tv.setLayoutParams(p);
      tv.setGravity(Gravity.CENTER_VERTICAL);
      tv.setPaddingRelative(
          resources.getDimensionPixelSize(2131296568),
          0, resources.getDimensionPixelSize(2131296568), 0);
      tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, resources.getInteger(2131230749));
      tv.setTextColor(resources.getColor(2131427471));
      tv.setText(mContext.getString(2131165958));
      tv.setId(19840901);
      // The placeholder starts hidden when there are already rows.
      if(items.size()!=0)
        tv.setVisibility(View.INVISIBLE);
      container.addView(tv);
    }
         
    // The parent class's layout runs last, after the container exists.
    super.layout();
  }
  
  @Override
  public boolean isLayouted() {
    return listView != null;
  }
  
  @Override
  public void setSelected(Object value){
    super.setSelected(value);
    
    if(listView != null && selectable){
      if (value instanceof String) {
        // The font name is converted before matching, and the first row whose text equals it wins;
        // with no match selectedIndex stays as it was.
        String valueStr = FontNameUtils.toLiberationName((String)value);
        for(int i=0 ; i<items.size() ; i++){
          if(((TextListItem)items.get(i)).getText().equals(valueStr)){
            selectedIndex = i;
            break;
          }
        }
      } else if (value instanceof Integer) {
        int i = ((Integer)value).intValue();
        // -1 clears the selection; other numbers match a ListItem's iconResId or a TextListItem's
        // titleResId.
        if (i == -1) {
          selectedIndex = -1;
        } else {
          for(int j=0 ; j<items.size() ; j++){
            if(items.get(j) instanceof ListItem){
              if(((ListItem)items.get(j)).iconResId == i){
                selectedIndex = j;
                if (adapter != null) {
                  adapter.notifyDataSetChanged();
                }
                break;
              }
            } else if(((TextListItem)items.get(j)).getTitleResId() == i){
              selectedIndex = j;
              break;
            }
          }
        }
      } else if (value instanceof String[]) {
        if (!items.isEmpty()) {
          items.clear();
        }
        // Replaces all rows without calling adjustContainerHeight, so the panel size is left
        // unchanged.
        addItems(mContext, (String[])value, getActionId());
        if (adapter != null)
          adapter.notifyDataSetChanged();
      }
    } else {  
      if (value instanceof ArrayList) {
        selectedIndex = -2;
        checkedValues = (ArrayList)value;
        // Sorting makes the early exit in isChecked valid; it reorders the caller's list object
        // itself.
        Collections.sort(checkedValues);
        if(adapter != null)
          adapter.notifyDataSetChanged();  
      }
    }
  }
  
  @Override
  public View getView(){
    return container;
  }
  
  /**
   * Example with checkedValues [0, 2, 5]: for index 2, position 1 holds 2 and the result is true.
   * For index 1, position 1 holds 2, and then position 2 exceeds 1, so the loop stops and the
   * result is false.
   */
  public final boolean isChecked(int index){
    boolean isChecked = false;
    for (int i=0; i<checkedValues.size(); i++) {
      
      // checkedValues is sorted, so no later entry can match.
      if (i > index) {
        break;
      }
      
      int value = ((Integer)checkedValues.get(i)).intValue();
      if (value == index) {
        isChecked = true;
        break;
      }
    }
    return isChecked;
  }
  
  public final int getSelectedIndex(){
    return selectedIndex;
  }
  
  public final void addChecked(int index) {
    checkedValues.add(index);
  }
  
  /**
   * Shrinks the panels by the removed row count and shows the placeholder again for removable
   * lists.
   */
  public final void clear() {
    int count = items.size();
    items.clear();
    adjustContainerHeight(count*-1);
    
    if (removable) {
      View v = container.findViewById(19840901);
      if (v != null) {
        v.setVisibility(View.VISIBLE);
      }
    }
  }
}
