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

        actions.put("authors", new CommentImporter$Authors(this));
        actions.put("author", new CommentImporter$Author(this));
        actions.put("commentList", new CommentImporter$CommentList(this));
        actions.put("comment", new CommentImporter$Comment(this));
        actions.put("r", new CommentImporter$R(this));
        actions.put("text", new CommentImporter$Text(this));
        actions.put("rPr", new CommentImporter$RPr(this));
        actions.put("b", new CommentImporter$B(this));
        actions.put("i", new CommentImporter$I(this));
        actions.put("u", new CommentImporter$U(this));
        actions.put("sz", new CommentImporter$Sz(this));
        actions.put("color", new CommentImporter$Color(this));
        actions.put("rFont", new CommentImporter$Rfont(this));
        actions.put("family", new CommentImporter$Family(this));
        actions.put("t", new CommentImporter$T(this));
        actions.put("strike", new CommentImporter$Strike(this));
        actions.put("vertAlign", new CommentImporter$VertAlign(this));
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
