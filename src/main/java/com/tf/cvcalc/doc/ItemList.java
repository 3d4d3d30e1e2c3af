/*
 * Holds ElasticRange items keyed by index and keeps them consistent as selections arrive and as
 * index spans are inserted or deleted. handleSelection adds at most one range per call, with b
 * choosing whether matchesLeading or matchesTrailing decides. shiftItems and removeRange renumber
 * stored indices so they follow the inserted or removed span.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.SheetLimits;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ItemList
    implements SelectionHandler2, Cloneable {
  public List items = new ArrayList();

  @Override
  public final void handleSelection(final SheetLimits sheetLimits,
      final ElasticRange elasticRange, final boolean b) {
    if (b) {
      // If the new range passes, same-index items that fail are removed, and a same-index item
      // that passes stops the call without adding, even after earlier removals. If the new range
      // fails, it is dropped when a same-index item passes, and otherwise added alongside the
      // others.
      if (ItemMatcher.matchesLeading(sheetLimits, elasticRange)) {
        for (int i = 0; i < items.size(); ++i) {
          final ElasticRange elasticRange2 = (ElasticRange) items.get(i);
          if (elasticRange.index == elasticRange2.index) {
            if (ItemMatcher.matchesLeading(sheetLimits, elasticRange2)) {
              return;
            }
            items.remove(i);
            // --i keeps the loop on the element that slid into the removed slot.
            --i;
          }
        }
      } else {
        for (int i = 0; i < items.size(); ++i) {
          final ElasticRange elasticRange2 = (ElasticRange) items.get(i);
          if (elasticRange.index == elasticRange2.index
              && ItemMatcher.matchesLeading(sheetLimits, elasticRange2)) {
            return;
          }
        }
      }
      items.add(elasticRange);
    } else {
      // Same rule as the b branch, but decided by matchesTrailing.
      if (ItemMatcher.matchesTrailing(sheetLimits, elasticRange)) {
        for (int i = 0; i < items.size(); ++i) {
          final ElasticRange elasticRange2 = (ElasticRange) items.get(i);
          if (elasticRange.index == elasticRange2.index) {
            if (ItemMatcher.matchesTrailing(sheetLimits, elasticRange2)) {
              return;
            }
            items.remove(i);
            --i;
          }
        }
      } else {
        for (int i = 0; i < items.size(); ++i) {
          final ElasticRange elasticRange2 = (ElasticRange) items.get(i);
          if (elasticRange.index == elasticRange2.index
              && ItemMatcher.matchesTrailing(sheetLimits, elasticRange2)) {
            return;
          }
        }
      }
      items.add(elasticRange);
    }
  }

  public final int size() {
    return items.size();
  }

  public final void shiftItems(final int n, final int n2) {
    // count is the length of the inclusive span n..n2; for example, n=5 and n2=7 give 3, so items
    // at index 5 or later move up by 3.
    final int count = n2 - (n - 1);
    for (int i = 0; i < items.size(); ++i) {
      final ElasticRange elasticRange = (ElasticRange) items.get(i);
      if (elasticRange.index >= n) {
        elasticRange.index += count;
      }
    }
  }

  public final void removeRange(final int n, final int n2) {
    final int count = n2 - (n - 1);
    for (int i = 0; i < items.size(); ++i) {
      final ElasticRange elasticRange = (ElasticRange) items.get(i);
      // Items inside n..n2 are dropped and later ones move down by the span length; for example,
      // deleting 5..7 turns index 9 into 6.
      if (elasticRange.index >= n && elasticRange.index <= n2) {
        items.remove(i);
        --i;
      } else if (elasticRange.index >= n) {
        final ElasticRange elasticRange2 = elasticRange;
        elasticRange2.index -= count;
      }
    }
  }

  @Override
  public final Object clone() {
    // Each item is cloned rather than shared with the new list.
    final ItemList list = new ItemList();
    final Iterator iterator = items.iterator();
    while (iterator.hasNext()) {
      final ElasticRange elasticRange = (ElasticRange) ((ElasticRange) iterator.next())
          .clone();
      list.items.add(elasticRange);
    }
    return list;
  }
}
