/*
 * Keeps a sheet's cell comments in insertion order and reports each addition and removal to an
 * optional ChangeListener before the list changes. Lookups search by cell, by overlap with a
 * range, or by containment against a selection. copy produces a new list of cloned comments.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class CommentList {
  private List items = new ArrayList();
  /**
   * Notified before each add or remove; when null, no notification is sent.
   */
  private ChangeListener listener;

  public final void add(final CellComment object) {
    if (listener != null) {
      listener.onAdded(object);
    }
    items.add(object);
  }

  /**
   * Every comment in the collection is reported before any of them is stored; each element must be
   * a CellComment, or the cast throws.
   */
  public final void addAll(final Collection collection) {
    if (listener != null) {
      final Iterator iterator = collection.iterator();
      while (iterator.hasNext()) {
        final CellComment cellComment = (CellComment) iterator.next();
        listener.onAdded(cellComment);
      }
    }
    items.addAll(collection);
  }

  public final int size() {
    return items.size();
  }

  public final CellComment get(final int n) {
    return (CellComment) items.get(n);
  }

  public final CellComment findAt(final int n, final int n2) {
    // Scans from the end, so the most recently added comment wins when several ranges hold the
    // cell.
    for (int i = items.size() - 1; i >= 0; --i) {
      final CellComment cellComment = (CellComment) items.get(i);
      if (cellComment.range.containsCell(n, n2)) {
        return cellComment;
      }
    }
    return null;
  }

  /**
   * Takes comments out rather than only finding them. Each comment whose range contains, or lies
   * inside, a selection range is removed with notification and returned, newest first. Ranges that
   * only partly overlap are kept.
   */
  public final List findIntersecting(final Selection2 selection) {
    final CellRange[] ranges = selection.getRanges();

    final List list = new ArrayList();
    final List list2 = new ArrayList();

    // A snapshot is used because matches are removed from items during the scan. A comment
    // matching several selection ranges is listed once, because the later remove calls return -1.
    list2.addAll(items);
    for (int i = list2.size() - 1; i >= 0; --i) {
      final CellComment cellComment = (CellComment) list2.get(i);

      final CellRange range = cellComment.range;

      for (int j = 0; j < ranges.length; ++j) {
        if (range.containsRange(ranges[j]) || ranges[j].containsRange(range)) {
          if (remove(cellComment) != -1) {
            list.add(cellComment);
          }
        }
      }
    }
    return list;
  }

  public final void removeAt(final int n) {
    if (listener != null) {
      listener.onRemoved(items.get(n));
    }
    items.remove(n);
  }

  /**
   * Matches by identity rather than equals, since equals compares ranges only. Only the first
   * occurrence is removed; its former index is returned, or -1 if it is absent.
   */
  public final int remove(final CellComment object) {
    for (int i = 0; i < items.size(); ++i) {
      if (object == items.get(i)) {
        if (listener != null) {
          listener.onRemoved(object);
        }
        items.remove(i);
        return i;
      }
    }
    return -1;
  }

  /**
   * Unlike findIntersecting, this tests overlap, leaves the list unchanged and keeps insertion
   * order.
   */
  public final List findCovering(final CellRange cellRange) {
    final List list = new ArrayList();
    for (int n = items.size(), i = 0; i < n; ++i) {
      final CellComment cellComment = (CellComment) items.get(i);
      if (cellComment.range.overlaps(cellRange)) {
        list.add(cellComment);
      }
    }
    return list;
  }

  public final CommentList copy() {
    // The new list has no listener, so the adds that fill it notify nobody.
    final CommentList commentList = new CommentList();
    for (int i = 0; i < items.size(); ++i) {
      commentList.add((CellComment) ((CellComment) items.get(i)).clone());
    }
    return commentList;
  }
}
