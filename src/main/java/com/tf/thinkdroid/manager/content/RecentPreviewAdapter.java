/*
 * Builds ViewPager pages as grids of recent-file cards and binds each card's buttons to
 * PreviewActionListener callbacks. instantiateItem creates a vertical page, and fillPage fills it
 * with rowCount rows of columnCount cells separated by spacer views. resolveIndex turns a (page,
 * cell) pair into an index in files, mirrored for right-to-left, and the same mapping drives
 * fillPage and isPositionAvailable. The static columnCount, rowCount and maxItems are shared by
 * every instance and must be set to positive values before pages are built. Thumbnails are
 * recorded by (page, cell) so getViewAt can find them later.
 */
package com.tf.thinkdroid.manager.content;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.manager.ThumbnailCache;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.util.RecentFilesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class RecentPreviewAdapter extends android.support.v4.view.PagerAdapter {

  /**
   * List of FileItem entries; fillPage hides a cell only when its index falls outside this list's
   * size.
   */
  ArrayList files;
  /**
   * Keyed by Point(page, cell), so getViewAt(page, cell) can find the thumbnail shown in a given grid
   * slot.
   */
  private Map thumbViews;
  Context context;
  private LayoutInflater inflater;
  PreviewActionListener listener;
  private int gapSize;
  /**
   * These four animations are not assigned in this class, but the info and help click handlers
   * start them, so they must be set before those buttons are used.
   */
  Animation forwardInAnim;
  Animation forwardOutAnim;
  Animation backwardInAnim;
  Animation backwardOutAnim;
  /**
   * Grid settings shared by all adapters. getCount and resolveIndex multiply columnCount by
   * rowCount for cells per page, and maxItems caps both the page count and getShownFiles.
   */
  static int columnCount;
  static int rowCount;
  static int maxItems;

  public RecentPreviewAdapter(Context context, ArrayList files, PreviewActionListener listener) {
    this.context = context;
    this.listener = listener;
    this.inflater = LayoutInflater.from(this.context);
    this.files = files;
    // Sets only the initial capacity; entries are added per shown cell, keyed by Point(page,
    // cell).
    this.thumbViews = new HashMap(files.size());
    // A single pixel size serves as the gap beside each cell and between rows.
    this.gapSize = context.getResources().getDimensionPixelSize(R.dimen.recent_cell_gap);
  }

  /**
   * Each row gets weight 1 so rows split the page height equally. Each cell gets weight 1 with a
   * gapSize spacer before and after it, so cells split the remaining width equally. container
   * supplies the measured size used for thumbnail requests.
   */
  private void fillPage(ViewGroup container, LinearLayout page, int pageIndex) {
    for (int i = 0; i < rowCount; i++) {
      LinearLayout row = new LinearLayout(this.context);
      row.setOrientation(LinearLayout.HORIZONTAL);
      row.setGravity(Gravity.CENTER);
      LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
      rowParams.weight = 1.0F;
      // Rows stay left-to-right in every locale, so right-to-left order comes only from
      // resolveIndex remapping which file lands in each cell.
      ViewUtils.setLtrLayout(row);
      row.setLayoutParams(rowParams);
      page.addView(row);
      for (int j = 0; j < columnCount; j++) {
        View leadingGap = new View(this.context);
        row.addView(leadingGap, new LinearLayout.LayoutParams(this.gapSize, LinearLayout.LayoutParams.MATCH_PARENT));
        final FrameLayout item = (FrameLayout)this.inflater.inflate(R.layout.recent_preview_item, null);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        itemParams.weight = 1.0F;
        row.addView(item, itemParams);
        // Cells are numbered row-major within a page: with 3 columns, row 1 column 2 is cell 5.
        int cell = j + i * columnCount;
        int index = resolveIndex(pageIndex, cell);
        // An out-of-range slot stays in the layout as an INVISIBLE view, which keeps its space so
        // the other cells keep their size and position.
        if ((index < 0) || (this.files.size() <= index)) {
          item.setVisibility(View.INVISIBLE);
        } else {
          ViewUtils.setRtlLayout(item);
          final FileItem fileItem = (FileItem)this.files.get(index);
          final View helpView = item.findViewById(R.id.preview_file_help);
          final View buttonContainer = item.findViewById(R.id.preview_button_container);
          View infoButton = item.findViewById(R.id.preview_info_button);
          View helpButton = item.findViewById(R.id.preview_help_button);
          final ImageButton selectButton = (ImageButton)item.findViewById(R.id.preview_select_button);
          final View touchArea = item.findViewById(R.id.preview_touch_area);
          ImageView thumbView = (ImageView)item.findViewById(R.id.divice_thumb);
          // The help panel starts hidden; the info and help buttons swap it with the button
          // container.
          helpView.setVisibility(View.GONE);
          this.thumbViews.put(new Point(pageIndex, cell), thumbView);
          thumbView.setContentDescription(fileItem.file.getName());
          thumbView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
              if (RecentPreviewAdapter.this.listener != null) {
                RecentPreviewAdapter.this.listener.checkAccessible(fileItem);
              }
            }
          });
          // The info button shows help in place of the buttons. The animation pair depends on
          // direction, and the help button below plays the opposite pairs.
          infoButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
              buttonContainer.setVisibility(View.GONE);
              helpView.setVisibility(View.VISIBLE);
              if (RtlUtils.isRtl(context)) {
                buttonContainer.startAnimation(RecentPreviewAdapter.this.forwardOutAnim);
                helpView.startAnimation(RecentPreviewAdapter.this.forwardInAnim);
              } else {
                buttonContainer.startAnimation(RecentPreviewAdapter.this.backwardInAnim);
                helpView.startAnimation(RecentPreviewAdapter.this.backwardOutAnim);
              }
            }
          });
          helpButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
              buttonContainer.setVisibility(View.VISIBLE);
              helpView.setVisibility(View.GONE);
              if (RtlUtils.isRtl(context)) {
                buttonContainer.startAnimation(RecentPreviewAdapter.this.backwardOutAnim);
                helpView.startAnimation(RecentPreviewAdapter.this.backwardInAnim);
              } else {
                buttonContainer.startAnimation(RecentPreviewAdapter.this.forwardInAnim);
                helpView.startAnimation(RecentPreviewAdapter.this.forwardOutAnim);
              }
            }
          });
          touchArea.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
              if (RecentPreviewAdapter.this.listener != null) {
                RecentPreviewAdapter.this.listener.toggleSelection(view, selectButton, fileItem);
              }
            }
          });
          // The selected state, icon and accessibility text on both the button and the touch area
          // all follow RecentFilesHelper.isRecentFile at the moment the page is built.
          if (RecentFilesHelper.isRecentFile(RecentPreviewAdapter.this.context, fileItem.file)) {
            selectButton.setSelected(true);
            selectButton.setImageResource(R.drawable.a_select_sel);
            selectButton.setContentDescription(RecentPreviewAdapter.this.context.getString(R.string.PIINS_OPT_OK));
            touchArea.setContentDescription(RecentPreviewAdapter.this.context.getString(R.string.PIINS_OPT_OK));
          } else {
            selectButton.setSelected(false);
            selectButton.setImageResource(R.drawable.a_select_none);
            selectButton.setContentDescription(RecentPreviewAdapter.this.context.getString(R.string.PIINS_OPT_MARK));
            touchArea.setContentDescription(RecentPreviewAdapter.this.context.getString(R.string.PIINS_OPT_MARK));
          }

          selectButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
              if (RecentPreviewAdapter.this.listener != null) {
                // Passes touchArea as the view, so the listener receives the same arguments as
                // when the touch area itself is tapped.
                RecentPreviewAdapter.this.listener.toggleSelection(touchArea, selectButton, fileItem);
              }
            }
          });
          item.findViewById(R.id.preview_delete_button).setVisibility(View.VISIBLE);
          item.findViewById(R.id.preview_delete_button).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
              if (RecentPreviewAdapter.this.listener != null) {
                RecentPreviewAdapter.this.listener.deleteItem(fileItem);
              }
            }
          });
          // Delete is shown and share hidden on every card.
          item.findViewById(R.id.preview_share_button).setVisibility(View.GONE);
          TextView nameView = (TextView) item.findViewById(R.id.preview_file_name);
          nameView.setText(fileItem.name);
          ViewUtils.setLocaleTextDirection(nameView);
          // The thumbnail request is one grid share of the container, ignoring gaps: a 900x600
          // container with 3 columns and 2 rows asks for 300x300. Before the container is
          // measured, both sizes are 0.
          int width = container.getMeasuredWidth();
          int height = container.getMeasuredHeight();
          int cellWidth = width / columnCount;
          int cellHeight = height / rowCount;
          ThumbnailCache.loadPreview(this.context, fileItem, thumbView, cellWidth, cellHeight);
        }
        View trailingGap = new View(this.context);
        row.addView(trailingGap, new LinearLayout.LayoutParams(this.gapSize, LinearLayout.LayoutParams.MATCH_PARENT));
      }
      // Spacers go only between rows: with 2 rows, one gap follows row 0.
      if (i < -1 + rowCount) {
        View rowGap = new View(this.context);
        page.addView(rowGap, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.gapSize));
      }
    }
  }

  @Override
  public final int getCount() {
    // With no files there is still one page, so the pager shows an empty grid. Otherwise the
    // result is the pages needed for files, capped by the pages needed for maxItems. With 6 cells
    // per page, 14 files and maxItems 10, filePages is 3, maxPages is 2, and the method returns 2.
    int pageCount;
    if (this.files.size() == 0) {
      pageCount = 1;
    } else {
      int cellsPerPage = columnCount * rowCount;
      int filePages = (int)Math.ceil((double) this.files.size() / cellsPerPage);
      int maxPages = (int)Math.ceil((double) maxItems / cellsPerPage);
      if (filePages > maxPages) {
        filePages = maxPages;
      }

      pageCount = filePages;
    }

    return pageCount;
  }

  @Override
  public final Object instantiateItem(ViewGroup container, int position) {
    LinearLayout page = new LinearLayout(this.context);
    page.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    page.setOrientation(LinearLayout.VERTICAL);
    page.setGravity(Gravity.CENTER);
    fillPage(container, page, position);
    // New pages are inserted at child index 0 of the container.
    container.addView(page, 0);
    return page;
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object object) {
    // Only View objects were returned by instantiateItem, so only those are removed.
    if ((object instanceof View)) {
      container.removeView((View)object);
    }
  }

  /**
   * Returns true only when the mapped index is inside files and below maxItems, so the cap is
   * enforced here and not in fillPage.
   */
  public final boolean isPositionAvailable(int page, int cell) {
    int index = resolveIndex(page, cell);
    if ((0 > index) || (this.files.size() <= index) || (index >= maxItems)) {
      return false;
    }
    return true;
  }

  @Override
  public final boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public final int getItemPosition(Object object) {
    // POSITION_NONE makes the pager discard and rebuild every page on notifyDataSetChanged, which
    // re-reads files and selection state.
    return POSITION_NONE;
  }

  /**
   * Returns null for a slot with no recorded thumbnail, such as an empty cell or a page never
   * built.
   */
  public final View getViewAt(int page, int cell) {
    return (View)this.thumbViews.get(new Point(page, cell));
  }

  /**
   * Returns files itself when it holds at most maxItems entries, and a new list of the first
   * maxItems entries when it holds more. A null or empty files gives a new empty list.
   */
  public final ArrayList getShownFiles() {
    ArrayList list;
    if ((this.files != null) && (this.files.size() != 0)) {
      if (this.files.size() <= maxItems) {
        list = this.files;
      } else {
        list = new ArrayList();
        for (int i = 0; i < maxItems; i++) {
          list.add(this.files.get(i));
        }
      }
    } else {
      list = new ArrayList();
    }

    return list;
  }

  // Maps a page and cell to an index in files, mirrored for right-to-left layouts
  private int resolveIndex(int page, int cell) {
    // Left-to-right example: with 6 cells per page, page 1 cell 2 gives index 8.
    int index = columnCount * rowCount * page + cell;
    if (RtlUtils.isRtl(this.context)) {
      // Mirrors across every cell of every page: with 2 pages of 6 cells, page 0 cell 0 becomes
      // 11. With only 8 files, cells 0 to 3 of page 0 map to 11 down to 8, so they are hidden.
      index = getCount() * (columnCount * rowCount) - 1 - index;
    }

    return index;
  }
}
