/*
 * Completes the pivot cache when the cacheFields element closes. If the definition carried a
 * relationship id, the records importer for that part is fetched, bound to the same PivotField and
 * run. Otherwise, for a source whose kind is 1, the source is reapplied to the workbook and the
 * field list is rebuilt from the labels the source's sort yields. Existing fields are kept when
 * matched by unique name, and new labels become PivotField3 fields. Trailing fields whose base
 * field survives are carried over with their offset re-pointed, and the cache is then refreshed.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.exception.PivotCacheException;
import com.tf.calc.doc.pivot.ItemMap;
import com.tf.calc.doc.pivot.PivotBaseField;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotField3;
import com.tf.calc.doc.pivot.PivotItemSort;
import com.tf.calc.doc.pivot.PivotListener;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//
// "cacheFields", PivotCache
//
class PivotCacheDefinitionImporter$CacheFields extends TagAction {

    PivotCacheDefinitionImporter$CacheFields (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void end(String tagName) {
        // owner.id is the r:id read from the pivotCacheDefinition element, and its presence
        // decides between loading stored records and rebuilding from the source.
        if (owner.id != null) {
            try {
                owner.recordsImporter =
                    (PivotCacheRecordsImporter) owner.getPartImporter(owner.book, owner.id,
                            null);
                // The records importer fills the same PivotField instance this importer built, so
                // it is bound before doImport runs.
                owner.recordsImporter.pivotCache = owner.pivotCache;
            } catch (PartNotFoundException e) {
                // A PartNotFoundException is printed and not rethrown.
                e.printStackTrace();
            }

            owner.recordsImporter.doImport();
        } else {
            // Only a source whose getKind returns 1 is rebuilt here; any other kind leaves the
            // cache as it was read.
            if (owner.pivotCache.source.getKind() == 1) {
                try {
                    PivotField pc = owner.pivotCache;
                    CalcWorkbook book = owner.book;
                    pc.source.apply(book);
                    // The ItemMap starts empty and is passed to refresh once the new field list is
                    // in place.
                    ItemMap itemMap = new ItemMap();
                    // Every field's updated flag is cleared before the pivotCacheFieldUpdate event
                    // fires. A matched listener field that is still unflagged afterwards gets
                    // reset in the loop below.
                    for (int i = 0; i < pc.items.size(); i++) {
                        ((PivotBaseField) pc.items.get(i)).updated = false;
                    }
                    book.fireEvent(new CVEvent(book, "pivotCacheFieldUpdate", null, null));

                    List<PivotBaseField> fieldList = pc.items;
                    List<String> oldList = new ArrayList<String>(fieldList.size());
                    // Collects the names of the leading fields. Because && binds tighter than ||,
                    // collection stops at the first field that has bit 32768 set, or has bit 16
                    // set together with a positive version. Since nothing is skipped before the
                    // break, index i in oldList is also index i in pc.items.
                    for (PivotBaseField field : fieldList) {
                        if (TextUtil.hasBits(field.flags,
                                32768)
                                || TextUtil.hasBits(field.flags,
                                        16
                                        )
                                && field.version > 0) {
                            break;
                        }

                        oldList.add(field.name);
                    }

                    // oldNames is a separate copy so that matched names can be struck from it
                    // while oldList stays intact for indexOf lookups.
                    List<String> oldNames = (List<String>) ((ArrayList<String>) oldList).clone();
                    PivotItemSort sort = pc.source.getSort();
                    Map<String, Boolean> nameMap = new HashMap<String, Boolean>();
                    int fieldCount = oldList.size();
                    List<PivotBaseField> newList = new ArrayList<PivotBaseField>(fieldCount);
                    // Each pass reads one label from the sort for as long as it reports ascending.
                    // An empty label throws PivotCacheException before pc.items is assigned, so
                    // the old field list stays in place.
                    while (sort.isAscending()) {
                        String name = sort.getLabel();
                        if (name.length() == 0) {
                            throw new PivotCacheException((byte) 0);
                        }
                        // Lookup uses the result of pc.uniqueName with the shared nameMap, not the
                        // raw label.
                        String uniqueName = pc.uniqueName(nameMap, name, 1);
                        int index = oldList.indexOf(uniqueName);
                        PivotBaseField field;
                        // A matched field is reused: it is reset if it is a PivotListener that
                        // nothing marked updated, and its name is removed from oldNames.
                        // Afterwards oldNames holds only the leading fields that no label matched.
                        if (index >= 0) {
                            field = (PivotBaseField) pc.items.get(index);
                            if (field instanceof PivotListener) {
                                if (!((PivotBaseField) pc.items.get(index)).updated) {
                                    ((PivotListener) field).reset();
                                }
                            }
                            oldNames.remove(uniqueName);
                        } else {
                            field = new PivotField3(uniqueName);
                        }
                        newList.add(field);
                    } // while

                    // Fields from fieldCount on are appended after the rebuilt ones. Each field's
                    // offset names a base field; if that base's name is still in oldNames the
                    // field is skipped, otherwise it is appended and its offset set from the
                    // base's position in newList. For items [A, B, C, G] with G's offset 1 and
                    // fieldCount 3, labels B and C leave oldNames [A], so G is kept and B is
                    // looked up in [B, C, G].
                    if (fieldCount < pc.items.size()) {
                        int v = fieldCount;
                        while (v < pc.items.size()) {
                            PivotBaseField field = (PivotBaseField) pc.items.get(v);
                            if (oldNames.size() > 0) {
                                int offset = field.offset;
                                String name = ((PivotBaseField) pc.items.get(offset)).name;
                                if (oldNames.indexOf((Object) name) != -1) {
                                    v++;
                                    continue;
                                }
                                newList.add(field);
                                offset = PivotField.indexOfName(newList, name);
                                if (field.offset != offset) {
                                    field.offset = offset;
                                }
                            } else {
                                newList.add(field);
                            }
                            ++v;
                        }
                    }
                    // The new list replaces items only after the whole loop finishes; refresh then
                    // runs with the empty ItemMap, and modified is cleared.
                    pc.items = newList;
                    pc.refresh(itemMap);

                    pc.modified = false;
                } catch (PivotCacheException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
