package com.tf.spreadsheet.doc.formula;

import com.tf.common.framework.context.DocumentContext;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.ExternalBookLoader;
import com.tf.spreadsheet.doc.SheetDocument;

/**
 * Maps the extern-sheet indexes of a name defined in an external book (the source) to the
 * workbook that refers to it (the target): a reference to the source's own sheets becomes a
 * reference to the same sheets through the target's link to the source.
 */
public final class SheetRemapper {

    private final SheetDocument source;
    private final SheetDocument target;

    public SheetRemapper(SheetDocument source, SheetDocument target) {
        this.source = source;
        this.target = target;
    }

    /** @return the target's extern-sheet index, -1 where the source's reference leads to another book */
    public int remapIndex(int index) {
        ExternSheetRef ref = source.cellRefs.getRef(index);
        if (ref == null || ref.supBookIndex != source.sheetTable.getDefaultIndex()) {
            return -1;
        }
        String path = DocumentContext.forBook(source).getPath();
        for (int link = 0; link < target.sheetTable.size(); link++) {
            if (ExternalBookLoader.isSameBook(path, target.getRefFormatter().formatLinkPath(link))) {
                return target.cellRefs.addRef(link, ref.firstTab, ref.lastTab);
            }
        }
        return -1;
    }
}
