package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.seltatec.io.DocumentSession;

import java.util.List;

/**
 * XLSX comment xml files import.
 */
public class CommentImporter extends XMLPartImporter {

    /** Array of comment data. */
    List commentDataList;

    /** final deliverable, array of runs. */
    TextRun[] m_ayRuns;

    /**
     * Text of the comment being parsed; runs store offsets into this buffer, so it is cleared, not
     * replaced, per comment.
     */
    StringBuilder m_strText;

    /** The font used for current cell. */
    FontDescriptor m_CellFont;

    /**
     * Comment being built between the start and end of one comment tag; null outside it.
     */
    CommentData commentData;

    /**
     * Index of the next run slot; advanced at each run end, or directly for text outside a run.
     */
    int strunCount;

    Sheet sheet;

    /**
     * Consturctor.
     */
    public CommentImporter(XMLPartImporter parent, CachedZipFile zip, String partName, Sheet sheet,
            DocumentSession session) throws PartNotFoundException {
        super(parent, zip, partName, session);

        this.sheet = sheet;
    }

    @Override
    protected void initTagActions() {
        // Handlers are fixed per tag name, so createTagAction has nothing left to supply.
        actions.put("comments", new CommentImporter$Comments(this));

        // The author list, the comment list, the text and the run properties' container need
        // nothing of their own; the properties set the run's font.
        actions.put("authors", DUMMY_ACTION);
        actions.put("author", DUMMY_ACTION);
        actions.put("commentList", DUMMY_ACTION);
        actions.put("comment", new CommentImporter$Comment(this));
        actions.put("r", new CommentImporter$R(this));
        actions.put("text", DUMMY_ACTION);
        actions.put("rPr", DUMMY_ACTION);
        TagAction runProperty = new CommentImporter$RunProperty(this);
        actions.put("b", runProperty);
        actions.put("i", runProperty);
        actions.put("u", runProperty);
        actions.put("sz", runProperty);
        actions.put("color", new CommentImporter$Color(this));
        actions.put("rFont", runProperty);
        actions.put("family", runProperty);
        actions.put("t", new CommentImporter$T(this));
        actions.put("strike", runProperty);
        actions.put("vertAlign", runProperty);
    }

    @Override
    protected TagAction createTagAction(String tagName) {
        // Any tag without a registered action gets no handler and is skipped.
        return null;
    }

    @Override
    protected void init(String partName) {
        // Comment parts are resolved relative to the xl folder regardless of the part name's own
        // directory.
        path = "xl/";
        name = CoordinateUtil.getFileName(partName);

        initRelationships();
    }

    @Override
    protected void initRelationships() {

    }

    /** change size that contain.*/
    final void changeayRunsSpace(int iCount) {
        // Trims or grows the run array to exactly iCount slots; with iCount 3 and 100 slots, the
        // first 3 runs are kept.
        TextRun[] newAy = new TextRun[iCount];
        System.arraycopy(m_ayRuns, 0, newAy, 0, Math.min(iCount, m_ayRuns.length));
        m_ayRuns = newAy;
    }

    protected List getCommentDataList() {
        return commentDataList;
    }
}
