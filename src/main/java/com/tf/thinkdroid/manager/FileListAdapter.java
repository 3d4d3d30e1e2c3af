/*
 * Binds FileItem rows into one of three row layouts and keeps the row selection as a list of boxed
 * positions in selectedPositions. getItemViewType picks the layout from itemLayoutMode and
 * flatList, and getView inflates or reuses a row, paints selection, star and icon state from that
 * shared list, and sets an Integer position tag on every clickable control. Those controls all
 * report back to onClick, which reads the tag to find the item and then updates the selection or
 * calls checkListener, itemActionListener or itemMenuListener. getView also stores the bound
 * position, sortKey and viewMode on each row so it can skip reloading a thumbnail, and sort and
 * clear keep selectedPositions consistent when the contents move or go away.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.manager.file.FileFilter2;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.ParentFolderItem;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;
import com.tf.thinkdroid.manager.util.ManagerUtils;
import com.tf.thinkdroid.manager.util.RecentFilesHelper;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Array adapter for file rows in list, grid or cloud-grid layouts, tracking selection by position
 * and forwarding row button clicks to listeners.
 */
public final class FileListAdapter extends ArrayAdapter implements View.OnClickListener {

  /**
   * Created once from the constructor's context and used for all three row layouts.
   */
  private LayoutInflater inflater;
  /**
   * Hash of the last comparator given to sort, zero until sort runs; getView stores it on each row
   * so a re-sort forces a thumbnail reload even when the position is unchanged.
   */
  private int sortKey;
  /**
   * The four side-menu animations are loaded once and shared by every row; the dots button and the
   * side more button play them in opposite pairs, and the pairs swap when RtlUtils.isRtl reports a
   * right-to-left layout.
   */
  Animation enterAnimation;
  Animation enterReverseAnimation;
  Animation exitAnimation;
  Animation exitReverseAnimation;
  /**
   * The constructor's context, the same one getContext returns; the click handlers read their
   * content-description strings through it.
   */
  Context context;

  /**
   * Holds boxed Integer positions, not items, so it goes stale if the list is changed other than
   * through clear() or sort().
   */
  public ArrayList selectedPositions = new ArrayList();
  /**
   * Called after toggleItem and after a selector checkbox click; selectItem, selectAll, clear and
   * sort change the selection without calling it.
   */
  public OnSelectionChangedListener selectionListener;

  /**
   * When true, getView shows the selector checkbox and hides the dots button, and onClick forwards
   * row taps to the checkbox only while it is true.
   */
  public boolean checkBoxesVisible = false;
  /**
   * Shows the star and the filter area on ordinary rows; onClick forwards filter-area taps to the
   * star only while it is true.
   */
  public boolean secondCheckVisible = false;
  public boolean actionVisible = false;
  /**
   * Read only when a row view is first inflated, so changing it later reaches newly inflated rows
   * but not recycled ones.
   */
  public boolean detailVisible = false;
  /**
   * The dots button shows only when this is true and checkBoxesVisible is false.
   */
  public boolean moreVisible = true;
  public boolean flatList = false;
  /**
   * Stored on each row like sortKey; a different value on the next bind makes the grid layouts
   * reload the thumbnail.
   */
  public int viewMode;
  /**
   * In CHOICE_MODE_SINGLE each new selection first clears the others.
   */
  public int selectionMode;

  /**
   * 0 is the plain list, 2 the grid, any other value the cloud grid; mode 1 also enables the side
   * menu in getView.
   */
  public int itemLayoutMode = 0;
  /**
   * In side-menu mode the delete button is hidden for files this filter rejects; when null the
   * button stays visible.
   */
  public FileFilter2 fileFilter;
  /**
   * Receives the star's new checked state from both the star checkbox and the side-menu star
   * button.
   */
  public OnItemCheckedListener checkListener;
  /**
   * Called with the row's item when the side delete button is tapped.
   */
  public OnItemActionListener itemActionListener;
  /**
   * Called with the row's item when the side info button is tapped.
   */
  public OnItemMenuListener itemMenuListener;

  private SelectionMarker selectionHelper;

  public FileListAdapter(Context context) {
    // Resource id -1 because getView inflates its own layouts.
    super(context, -1);
    this.context = context;
    inflater = LayoutInflater.from(context);
    exitReverseAnimation = AnimationUtils.loadAnimation(context, R.anim.side_menu_exit_reverse);
    exitAnimation = AnimationUtils.loadAnimation(context, R.anim.side_menu_exit);
    enterReverseAnimation = AnimationUtils.loadAnimation(context, R.anim.side_menu_enter_reverse);
    enterAnimation = AnimationUtils.loadAnimation(context, R.anim.side_menu_enter);
    // Selection defaults to multiple choice until a caller sets selectionMode.
    selectionMode = ListView.CHOICE_MODE_MULTIPLE;
  }

  /**
   * Selects every row but parent-folder rows and notifies no listener; for a parent row at 0
   * followed by three files, the selection becomes 1, 2, 3.
   */
  public final void selectAll() {
    selectedPositions.clear();

    // Parent-folder rows are never selected; the selection is rebuilt from scratch.
    for (int i = 0; i < getCount(); i++) {
      FileItem item = (FileItem) getItem(i);
      if (item instanceof ParentFolderItem)
        continue;

      selectedPositions.add(i);
    }
  }

  /**
   * Adds one position without notifying selectionListener; in single-choice mode the position
   * replaces the whole selection, and adding an already selected position changes nothing.
   */
  public final void selectItem(int position) {
    if (selectionMode == ListView.CHOICE_MODE_SINGLE) {
      selectedPositions.clear();
    }

    // Boxed so contains and remove compare by value; remove(int) would remove by index instead.
    Integer integer = (Integer) position;
    if (!selectedPositions.contains(integer)) {
      selectedPositions.add(integer);
    }
  }

  /**
   * Flips one position in or out of the selection and then notifies selectionListener. In
   * single-choice mode the list is cleared first, so the contains check then always fails and the
   * position is added: toggling the selected row keeps it selected rather than emptying the
   * selection.
   */
  public final void toggleItem(int position, boolean handleContextView) {
    if (selectionMode == ListView.CHOICE_MODE_SINGLE) {
      selectedPositions.clear();
    }

    Integer integer = (Integer) position;
    if (!selectedPositions.contains(integer)) {
      selectedPositions.add(integer);
    }
    else {
      selectedPositions.remove(integer);
    }

    if (selectionListener != null) {
      // The result is discarded and the listener gets no item.
      getItem(position);
      selectionListener.onSelectionChanged();
    }
  }

  @Override
  public final void clear() {
    // Positions refer to the old contents, so the selection must be cleared with them.
    super.clear();
    selectedPositions.clear();
  }

  /**
   * Maps layout settings to a view type: flatList or mode 0 gives 0, the list; mode 2 gives 1, the
   * grid; any other mode, such as 1, gives 2, the cloud grid.
   */
  @Override
  public final int getItemViewType(int position) {
    int viewType = 0;
    // A flat list always uses the list layout whatever itemLayoutMode is set to.
    if (flatList || itemLayoutMode == 0) {
      viewType = 0;
    }
    else {
      if (itemLayoutMode == 2) {
        viewType = 1;
      }
      else {
        viewType = 2;
      }
    }
    return viewType;
  }

  @Override
  public final int getViewTypeCount() {
    // Must cover every value getItemViewType returns, 0 to 2, or recycled views get the wrong
    // layout.
    return 3;
  }

  /**
   * Reuses convertView when given, otherwise inflates the layout for the row's type, then rebinds
   * every part that depends on the row; each holder field is null-checked because the three
   * layouts do not all contain the same views.
   */
  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    Integer integer;
    Integer integerM;
    Integer integerV;

    // A new row gets a holder, listeners and its first tags; a recycled row already has listeners
    // and only needs its tags read and refreshed.
    if (convertView == null) {
      holder = new ViewHolder();

      int viewType = getItemViewType(position);
      if (viewType == 0) {
        convertView = inflater.inflate(R.layout.mn_file_item_list, null);
      }
      else if (viewType == 1) {
        convertView = inflater.inflate(R.layout.mn_file_item_grid, null);
      }
      else if (viewType == 2) {
        convertView = inflater.inflate(R.layout.mn_file_item_grid_cloud, null);
        // Only the cloud layout has the side menu; in other layouts these fields stay null.
        holder.itemHolder = convertView.findViewById(R.id.fl_item_holder);
        holder.sideWrapper = convertView.findViewById(R.id.side_wrapper);
        holder.dotsButton = convertView.findViewById(R.id.fl_btn_dots);
        holder.sideMoreButton = convertView.findViewById(R.id.fl_side_more);
        holder.sideRenameButton = convertView.findViewById(R.id.fl_side_rename);
        holder.sideDeleteButton = convertView.findViewById(R.id.fl_side_delete);
        holder.sideInfoButton = convertView.findViewById(R.id.fl_side_info);
      }

      // These views are looked up by the same ids in every layout; any a layout lacks comes back
      // null and is skipped in the binding below.
      holder.itemView = convertView.findViewById(R.id.file_item);
      holder.nameView = (TextView) convertView.findViewById(R.id.file_item_name);
      holder.infoView = (TextView) convertView.findViewById(R.id.file_item_info);
      holder.timeView = (TextView) convertView.findViewById(R.id.file_item_formatted_time);
      holder.iconView = (ImageView) convertView.findViewById(R.id.file_item_icon);
      holder.selectView = convertView.findViewById(R.id.select_item);
      if (holder.selectView != null) {
        holder.selectView.setOnClickListener(this);
      }
      holder.selectorCheckBox = (CheckBox) convertView.findViewById(R.id.file_item_selector);
      if (holder.selectorCheckBox != null) {
        holder.selectorCheckBox.setOnClickListener(this);
      }
      holder.filterItemView = convertView.findViewById(R.id.enablefilter_item);
      if (holder.filterItemView != null) {
        holder.filterItemView.setOnClickListener(this);
      }
      holder.starredView = convertView.findViewById(R.id.file_item_starred);
      if (holder.starredView != null) {
        holder.starredView.setOnClickListener(this);
      }
      holder.buttonsView = convertView.findViewById(R.id.file_item_buttons);
      if (holder.buttonsView != null) {
        holder.buttonsView.setOnClickListener(this);
      }
      if (holder.timeView != null) {
        if (detailVisible) {
          holder.timeView.setVisibility(View.VISIBLE);
        }
        else {
          holder.timeView.setVisibility(View.GONE);
        }
      }
      // Remember what the view was bound to, so a rebind can skip reloading the thumbnail
      convertView.setTag(2131493420, position);
      // The holder is kept under the tag_holder key so a recycled row skips the findViewById
      // lookups.
      convertView.setTag(R.id.tag_holder, holder);
      convertView.setTag(2131493421, sortKey);
      convertView.setTag(2131493422, viewMode);

      // -1 never equals a real position, so a new view always loads its thumbnail.
      integer = -1;
      integerM = -1;
      integerV = -1;
    }
    else {
      // Reads the previous binding before overwriting it, since the thumbnail step below needs
      // both the old and the new values.
      holder = (ViewHolder) convertView.getTag(R.id.tag_holder);
      // The previous position, sort key and view mode let the thumbnail step skip reloading when
      // nothing changed.
      integer = (Integer) convertView.getTag(2131493420);
      integerM = (Integer) convertView.getTag(2131493421);
      integerV = (Integer) convertView.getTag(2131493422);

      convertView.setTag(2131493420, position);
      convertView.setTag(2131493421, sortKey);
      convertView.setTag(2131493422, viewMode);
    }

    FileItem item = (FileItem) getItem(position);
    // isEnabled is not overridden here, so BaseAdapter's default decides it; the result drives the
    // enabled state of every child view and the icon alpha.
    boolean enabled = isEnabled(position);

    if (holder.nameView != null) {
      ViewUtils.setLocaleTextDirection(holder.nameView);
      holder.nameView.setEnabled(enabled);
      // A non-zero string resource id takes priority over the plain name.
      if (item.nameResId == 0) {
        holder.nameView.setText(item.name);
      }
      else {
        holder.nameView.setText(item.nameResId);
      }
    }

    if (holder.buttonsView != null) {
      // The position tag lets onClick find the item for this control.
      holder.buttonsView.setTag(position);
      holder.buttonsView.setEnabled(enabled);
    }

    // Every branch resets checkbox and background, as recycled views keep the state of their
    // previous row.
    if (selectedPositions.contains(position)) {
      if (holder.selectorCheckBox != null) {
        holder.selectorCheckBox.setTag((Integer) position);
        holder.selectorCheckBox.setEnabled(enabled);
        holder.selectorCheckBox.setChecked(true);
      }
      // A FrameLayout row gets the highlight as a foreground drawn over its children; other rows
      // get a plain background colour instead.
      if (holder.itemView instanceof FrameLayout) {
        ((FrameLayout) holder.itemView).setForeground(new ColorDrawable(getContext().getResources().getColor(R.color.selected_background)));
      }
      else {
        holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.selected_background));
      }
    }
    else {
      if (holder.selectorCheckBox != null) {
        holder.selectorCheckBox.setTag((Integer) position);
        holder.selectorCheckBox.setEnabled(enabled);
        holder.selectorCheckBox.setChecked(false);
      }
      if (holder.itemView instanceof FrameLayout) {
        ((FrameLayout) holder.itemView).setForeground(getContext().getResources().getDrawable(R.drawable.item_background_holo_light_foreground));
      }
      else {
        holder.itemView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
      }
    }

    if (holder.selectView != null) {
      holder.selectView.setTag((Integer) position);
    }

    // The star state comes from RecentFilesHelper for the item's file: a CheckBox star is checked
    // and relabelled, while a star of any other view type is only shown or hidden.
    if (holder.starredView != null) {
      holder.starredView.setTag((Integer) position);
      holder.starredView.setEnabled(enabled);
      if (RecentFilesHelper.isRecentFile(getContext(), item.file)) {
        if (holder.starredView instanceof CheckBox) {
          ((CheckBox) holder.starredView).setChecked(true);
          holder.starredView.setContentDescription(context.getString(R.string.lbl_remove_from_quick_list));
          if (holder.sideRenameButton != null) {
            holder.sideRenameButton.setContentDescription(context.getString(R.string.lbl_remove_from_quick_list));
          }
        }
        else {
          holder.starredView.setVisibility(View.VISIBLE);
        }
      }
      else {
        if (holder.starredView instanceof CheckBox) {
          ((CheckBox) holder.starredView).setChecked(false);
          holder.starredView.setContentDescription(context.getString(R.string.lbl_add_to_quick_list));
          if (holder.sideRenameButton != null) {
            holder.sideRenameButton.setContentDescription(context.getString(R.string.lbl_add_to_quick_list));
          }
        }
        else {
          holder.starredView.setVisibility(View.GONE);
        }
      }
    }

    if (holder.filterItemView != null) {
      holder.filterItemView.setTag(position);
    }

    // The grid and cloud-grid types load thumbnails through ThumbnailCache, while the list type
    // shows a static icon resource.
    if (holder.iconView != null) {
      holder.iconView.setEnabled(enabled);
      // A reload happens when the row was last bound to another position, sort key or view mode,
      // or when ThumbnailCache reports the cached image outdated. A row rebound to position 3 with
      // the same sortKey and viewMode and a current thumbnail keeps its image.
      if (getItemViewType(position) == 1) {
        // Reload only if the view was bound to something else or the cached thumbnail is outdated
        boolean refreshed = false;
        // Integer against int unboxes, so this is a value comparison, not an identity one.
        if (integer != position ||
            integerM != sortKey ||
            integerV != viewMode) {
          refreshed = true;
        }
        if (!refreshed) {
          refreshed = ThumbnailCache.isThumbnailOutdated(getContext(), item, false);
        }
        if (refreshed) {
          // Known document icons are swapped for their _g variant, which is handed to
          // loadThumbnail together with the item; any other icon id is passed on unchanged.
          int resourceId = item.iconResId;
          if (item.iconResId == R.drawable.file_type_word) {
            resourceId = R.drawable.file_type_word_g;
          }
          else if (item.iconResId == R.drawable.file_type_sheet) {
            resourceId = R.drawable.file_type_sheet_g;
          }
          else if (item.iconResId == R.drawable.file_type_slide) {
            resourceId = R.drawable.file_type_slide_g;
          }
          else if (item.iconResId == R.drawable.file_type_text) {
            resourceId = R.drawable.file_type_text_g;
          }
          else if (item.iconResId == R.drawable.file_type_ppml) {
            resourceId = R.drawable.file_type_ppml_g;
          }
          else if (item.iconResId == R.drawable.file_type_pdf) {
            resourceId = R.drawable.file_type_pdf_g;
          }
          else if (item.iconResId == R.drawable.file_type_txt) {
            resourceId = R.drawable.file_type_txt_g;
          }
          ThumbnailCache.loadThumbnail(getContext(), item, position, holder.iconView, resourceId);
        }
      }
      else if (getItemViewType(position) == 2) {
        // Same reload rule as the grid type, but with the _g_m icon variants and two further icon
        // ids mapped to their counterparts.
        boolean refreshed = false;
        if (integer != position ||
            integerM != sortKey ||
            integerV != viewMode) {
          refreshed = true;
        }
        if (!refreshed) {
          refreshed = ThumbnailCache.isThumbnailOutdated(getContext(), item, false);
        }
        if (refreshed) {
          int resourceId = item.iconResId;
          if (item.iconResId == R.drawable.file_type_word) {
            resourceId = R.drawable.file_type_word_g_m;
          }
          else if (item.iconResId == R.drawable.file_type_sheet) {
            resourceId = R.drawable.file_type_sheet_g_m;
          }
          else if (item.iconResId == R.drawable.file_type_slide) {
            resourceId = R.drawable.file_type_slide_g_m;
          }
          else if (item.iconResId == R.drawable.file_type_text) {
            resourceId = R.drawable.file_type_text_g_m;
          }
          else if (item.iconResId == R.drawable.file_type_ppml) {
            resourceId = R.drawable.file_type_ppml_g_m;
          }
          else if (item.iconResId == R.drawable.file_type_pdf) {
            resourceId = R.drawable.file_type_pdf_g_m;
          }
          else if (item.iconResId == R.drawable.file_type_txt) {
            resourceId = R.drawable.file_type_txt_g_m;
          }
          else if (item.iconResId == 2130838101) {
            resourceId = 2130838102;
          }
          else if (item.iconResId == 2130838154) {
            resourceId = 2130838155;
          }
          ThumbnailCache.loadThumbnail(getContext(), item, position, holder.iconView, resourceId);
        }
      }
      else {
        // -1 means no icon; the image is cleared so a recycled view does not show the previous
        // row's icon.
        if (item.iconResId != -1) {
          // Boolean resource read on each bind of a list row.
          boolean ishighresolution = getContext().getResources().getBoolean(R.bool.seltatec_ishighresolution);
          // On high-resolution devices the image icon keeps whatever alpha the view already had.
          if (item.iconResId == R.drawable.file_type_image && ishighresolution == true) {
            holder.iconView.setImageResource(R.drawable.file_type_image);
          }
          else {
            holder.iconView.setImageResource(item.iconResId);
            holder.iconView.setAlpha(enabled ? 1.0f : 0.5f);
          }
        }
        else {
          holder.iconView.setImageDrawable(null);
        }
      }
    }

    if (holder.infoView != null) {
      holder.infoView.setEnabled(enabled);
      // The info line is hidden when getItemInfo returns null or an empty string, so rows without
      // details take no space.
      String info = ManagerUtils.getItemInfo(getContext(), item);
      holder.infoView.setText(info);
      if (TextUtils.isEmpty(info)) {
        holder.infoView.setVisibility(View.GONE);
      }
      else {
        holder.infoView.setVisibility(View.VISIBLE);
      }
    }

    if (holder.timeView != null) {
      holder.timeView.setEnabled(enabled);
      if (item.formattedTime != null) {
        holder.timeView.setText(item.formattedTime);
      }
    }


    // Only the cloud layout, which a flat list never uses, has the side-menu fields.
    if(itemLayoutMode == 1 && !flatList) {
      // In this mode the row is reset each bind to show the item and hide the side menu, so a
      // recycled row never opens with the previous row's menu showing.
      holder.starredView.setClickable(false);
      holder.starredView.setOnClickListener(this);
      FileItem fileitem = (FileItem) getItem(position);
      holder.itemHolder.setVisibility(View.VISIBLE);
      holder.sideWrapper.setVisibility(View.GONE);
      holder.dotsButton.setVisibility(View.VISIBLE);
      holder.sideRenameButton.setVisibility(View.VISIBLE);
      holder.sideDeleteButton.setVisibility(View.VISIBLE);
      holder.sideInfoButton.setVisibility(View.VISIBLE);
      // Delete is shown by default just above and hidden only for files the filter rejects.
      if (fileFilter != null) {
        if (fileFilter.accept(fileitem.file)) {
          holder.sideDeleteButton.setVisibility(View.VISIBLE);
        }
        else {
          holder.sideDeleteButton.setVisibility(View.GONE);
        }
      }
      // The info button is hidden on every bind in this mode, after being made visible above.
      holder.sideInfoButton.setVisibility(View.GONE);
      // Slides the side menu in
      holder.dotsButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          holder.itemHolder.setVisibility(View.GONE);
          holder.sideWrapper.setVisibility(View.VISIBLE);
          if (RtlUtils.isRtl(FileListAdapter.this.getContext())) {
            holder.itemHolder.startAnimation(exitAnimation);
            holder.sideWrapper.startAnimation(enterAnimation);
          }
          else {
            holder.itemHolder.startAnimation(enterReverseAnimation);
            holder.sideWrapper.startAnimation(exitReverseAnimation);
          }
        }
      });
      // Slides the side menu out
      holder.sideMoreButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          holder.itemHolder.setVisibility(View.VISIBLE);
          holder.sideWrapper.setVisibility(View.GONE);
          if (RtlUtils.isRtl(FileListAdapter.this.context)) {
            holder.itemHolder.startAnimation(exitReverseAnimation);
            holder.sideWrapper.startAnimation(enterReverseAnimation);
          }
          else {
            holder.itemHolder.startAnimation(enterAnimation);
            holder.sideWrapper.startAnimation(exitAnimation);
          }
        }
      });
      // The side buttons carry the row position so their handlers and onClick can find the item
      // when tapped.
      holder.sideRenameButton.setTag((Integer) position);
      holder.sideDeleteButton.setTag((Integer) position);
      holder.sideInfoButton.setTag((Integer) position);
      // Although named rename, this button toggles the quick-list star and reports the new state.
      holder.sideRenameButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          // Reads the position from the tag at click time, as the view may be rebound later.
          int position = (Integer) v.getTag();
          FileItem item = (FileItem) getItem(position);
          CheckBox checkBox = (CheckBox) holder.starredView;

          if (checkListener != null) {
            boolean checked = checkBox.isChecked();
            if (!checked) {
              checkBox.setChecked(true);
              holder.sideRenameButton.setContentDescription(context.getString(R.string.lbl_remove_from_quick_list));
            }
            else {
              checkBox.setChecked(false);
              holder.sideRenameButton.setContentDescription(context.getString(R.string.lbl_add_to_quick_list));
            }
            checkListener.onItemChecked(item, !checked);
          }
        }
      });
      // Delete and info share the adapter's onClick, which tells them apart by view id.
      holder.sideDeleteButton.setOnClickListener(this);
      holder.sideInfoButton.setOnClickListener(this);

    }
    else {
      // Outside side-menu mode the star handles its own taps through onClick.
      holder.starredView.setClickable(true);
      holder.starredView.setOnClickListener(this);
    }

    // Virtual root and parent-folder rows never show selection, star, action or dots controls.
    if (item.file instanceof VirtualLocalRootFile) {
      if (holder.selectorCheckBox != null)
        holder.selectorCheckBox.setVisibility(View.GONE);
      if (holder.starredView != null)
        holder.starredView.setVisibility(View.GONE);
      if (holder.buttonsView != null)
        holder.buttonsView.setVisibility(View.GONE);
      if (holder.dotsButton != null)
        holder.dotsButton.setVisibility(View.GONE);
    }
    else if (item instanceof ParentFolderItem) {
      if (holder.selectorCheckBox != null)
        holder.selectorCheckBox.setVisibility(View.GONE);
      if (holder.starredView != null)
        holder.starredView.setVisibility(View.GONE);
      if (holder.buttonsView != null)
        holder.buttonsView.setVisibility(View.GONE);
      if (holder.dotsButton != null)
        holder.dotsButton.setVisibility(View.GONE);
    }
    else {
      // Ordinary rows take their control visibility from the public flags, which getView reads on
      // every bind.
      if (holder.selectorCheckBox != null) {
        if (checkBoxesVisible) {
          holder.selectorCheckBox.setVisibility(View.VISIBLE);
        }
        else {
          holder.selectorCheckBox.setVisibility(View.GONE);
        }
      }


      if (holder.dotsButton != null) {
        if (checkBoxesVisible == false && moreVisible == true) {
          holder.dotsButton.setVisibility(View.VISIBLE);
        }
        else {
          holder.dotsButton.setVisibility(View.GONE);
        }
      }

      // Made visible here and then overridden by secondCheckVisible just below.
      if (holder.starredView != null && holder.starredView instanceof CheckBox) {

        holder.starredView.setVisibility(View.VISIBLE);

      }

      // secondCheckVisible has the last word on the star's visibility for ordinary rows.
      if (secondCheckVisible == false) {
        if (holder.filterItemView != null) {
          holder.filterItemView.setVisibility(View.GONE);
        }
        if (holder.starredView != null) {
          holder.starredView.setVisibility(View.GONE);
        }
      }
      else {
        if (holder.filterItemView != null) {
          holder.filterItemView.setVisibility(View.VISIBLE);
        }
        if (holder.starredView != null) {
          holder.starredView.setVisibility(View.VISIBLE);
        }
      }
      if (holder.buttonsView != null) {
        if (actionVisible) {
          holder.buttonsView.setVisibility(View.VISIBLE);
        }
        else {
          holder.buttonsView.setVisibility(View.GONE);
        }
      }
    }

    return convertView;
  }

  /**
   * Shared click handler for all row controls; the view id selects the action and the Integer tag
   * set in getView gives the position.
   */
  @Override
  public final void onClick(View view) {
    int id = view.getId();
    // Every view using this listener must have an Integer position tag, or this throws.
    int position = (Integer) view.getTag();
    FileItem item = (FileItem) getItem(position);
    View btn;

    // A row tap is forwarded to the selector checkbox through performClick, which toggles the
    // checkbox and re-enters this method with the checkbox id.
    if (id == R.id.select_item) {
      btn = view.findViewById(R.id.file_item_selector);
      // Forwards the row tap to the checkbox so both routes share the selection logic.
      if (btn.getVisibility() == View.VISIBLE && checkBoxesVisible) {
        btn.setTag((Integer) position);
        btn.performClick();
      }
    }
    else if (id == R.id.file_item_selector) {
      if (selectionMode == ListView.CHOICE_MODE_SINGLE) {
        selectedPositions.clear();
      }

      Integer integer = (Integer) position;
      // The checkbox has already toggled itself, so its state is the new selection state.
      if (((CheckBox) view).isChecked()) {
        if (!selectedPositions.contains(integer)) {
          selectedPositions.add(integer);
        }
      }
      else {
        if (selectedPositions.contains(integer)) {
          selectedPositions.remove(integer);
        }
      }

      if (selectionListener != null) {
        selectionListener.onSelectionChanged();
      }
    }
    else if (id == R.id.enablefilter_item) {
      // A tap on the filter area is forwarded through performClick, which toggles the star and
      // re-enters this method with the star's id.
      btn = view.findViewById(R.id.file_item_starred);
      // Forwards the tap to the star so its listener handles it.
      if (btn.getVisibility() == View.VISIBLE && secondCheckVisible) {
        btn.setTag((Integer) position);
        btn.performClick();
      }
    }
    else if (id == R.id.file_item_starred) {

      // The CheckBox has already flipped its state, so checked is the new state; becoming checked
      // plays the star animation, and the label always names the next action.
      if (checkListener != null && view instanceof CheckBox) {
        CheckBox starView = (CheckBox) view;
        boolean checked = starView.isChecked();
        if (checked) {
          if (getContext() != null) {
            starView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bookmark_star_anim));
          }
          starView.setContentDescription(context.getString(R.string.lbl_remove_from_quick_list));
        }
        else {
          starView.setContentDescription(context.getString(R.string.lbl_add_to_quick_list));
        }
        checkListener.onItemChecked(item, checked);
      }
    }
    else if (id == R.id.file_item_buttons) {
      if (selectionHelper != null) {
      }
    }
    else if (id == R.id.fl_side_delete) {
      // Delete and info pass only the item; other controls reach these listeners only through
      // getView's own bindings.
      if (itemActionListener != null) {
        itemActionListener.onItemAction(item);
      }
    }
    else if (id == R.id.fl_side_info) {
      if (itemMenuListener != null) {
        itemMenuListener.onItemMenu(item);
      }
    }
  }

  /**
   * Re-sorts the items and carries the selection over to them, so selected rows stay selected at
   * their new positions.
   */
  @Override
  public final void sort(Comparator comparator) {
    // The comparator's hash marks the ordering so getView reloads thumbnails after a re-sort.
    sortKey = comparator.hashCode();
    // The selection is kept on the same items, which now sit at new positions.
    ArrayList selectedItems = new ArrayList();
    for (Object position : selectedPositions) {
      // Positions beyond the current item count are dropped instead of mapped.
      if ((Integer) position < getCount()) {
        selectedItems.add(getItem((Integer) position));
      }
    }
    super.sort(comparator);
    selectedPositions.clear();
    for (Object item : selectedItems) {
      // getPosition finds the first equal item, so two equal selected items map to one index. For
      // A, B, C with 0 and 2 selected, a reversing sort gives C, B, A, and the selection becomes 2
      // and 0.
      selectedPositions.add(getPosition(item));
    }
  }
}
