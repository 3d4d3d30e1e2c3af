/*
 * Reads an XLSX comments part through SAX tag actions and turns each comment into a CommentData
 * holding its anchor row and column, its plain text, and an array of TextRun entries that mark
 * where each formatted run starts and which font of the book's style set it uses. The actions
 * share this importer's fields. The comments root creates the list, and each comment start resets
 * the text buffer and run array. Each run start clones the book's first font, the property tags
 * edit that clone, each t end appends text and records a run, and each run end advances the run
 * count. The comment end then trims the run array and adds the result to the list.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.seltatec.io.DocumentSession;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RefParser;
import com.tf.spreadsheet.doc.format.FontSet;
import java.util.ArrayList;

import java.util.List;
import org.xml.sax.Attributes;

/**
 * XLSX comment xml files import.
 */
public class CommentImporter extends XMLPartImporter {

    /** Array of comment data. */
    List commentDataList;

    /** final deliverable, array of runs. */
    TextRun[] m_ayRuns;

    /**
     * Plain text of the comment being read; run offsets index into it.
     */
    StringBuilder m_strText;

    /** The font used for current cell. */
    FontDescriptor m_CellFont;

    /**
     * The comment being built, between the start and end of its comment tag.
     */
    CommentData commentData;

    /**
     * Number of runs recorded so far, which is also the slot the next t tag writes into.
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
        // Each comments root replaces the list, so it holds only the comments of the last root
        // read.
        actions.put("comments", new Comments(this));

        // The author list, the comment list, the text and the run properties' container need
        // nothing of their own; the properties set the run's font.
        actions.put("authors", DUMMY_ACTION);
        actions.put("author", DUMMY_ACTION);
        actions.put("commentList", DUMMY_ACTION);
        actions.put("comment", new Comment(this));
        actions.put("r", new R(this));
        actions.put("text", DUMMY_ACTION);
        actions.put("rPr", DUMMY_ACTION);
        TagAction runProperty = new RunProperty(this);
        actions.put("b", runProperty);
        actions.put("i", runProperty);
        actions.put("u", runProperty);
        actions.put("sz", runProperty);
        actions.put("color", new Color(this));
        actions.put("rFont", runProperty);
        actions.put("family", runProperty);
        actions.put("t", new T(this));
        actions.put("strike", runProperty);
        actions.put("vertAlign", runProperty);
    }

    @Override
    protected TagAction createTagAction(String tagName) {
        return null;
    }

    @Override
    protected void init(String partName) {
        // The part is looked up under the xl folder by its bare file name.
        path = "xl/";
        name = CoordinateUtil.getFileName(partName);

        initRelationships();
    }

    @Override
    protected void initRelationships() {

    }

    /** change size that contain.*/
    final void changeayRunsSpace(int iCount) {
        // Copies only the first iCount slots, so shrinking drops the unused tail and growing
        // leaves the new slots null.
        TextRun[] newAy = new TextRun[iCount];
        System.arraycopy(m_ayRuns, 0, newAy, 0, Math.min(iCount, m_ayRuns.length));
        m_ayRuns = newAy;
    }

    /**
     * Returns null if no comments root has been read yet.
     */
    protected List getCommentDataList() {
        return commentDataList;
    }

    /**
     * &lt;comments&gt;, the root: the list of the part's comments starts empty.
     */
    static class Comments extends TagAction {
    	final CommentImporter owner;

    	Comments(final CommentImporter owner) {
    		super();
    		this.owner = owner;
    	}

    	public void start(String tagName, Attributes attrs) {
    		owner.commentDataList = new ArrayList();
    	}
    }

/**
 * 
 *  The parent is &lt;commentList&gt;.
 */

    static class Comment extends TagAction {
    	final CommentImporter owner;

    	/**
    	 * Constructor.
    	 */
    	Comment(final CommentImporter owner) {
    		super();
    		this.owner = owner;
    	}

    	/**
    	 * Prepares to get ready the parsing of the contents of the &lt;comment&gt; tag.
    	 */
    	public void start(String tagName, Attributes attrs) {
    		// Every comment starts from empty text and an empty run array of 100 slots, so nothing
    		// carries over from the previous comment.
    		owner.commentData = new CommentData();

    		if(owner.m_strText==null)
    			owner.m_strText = new StringBuilder();
    		else owner.m_strText.delete(0, owner.m_strText.length());

    		owner.m_ayRuns = new TextRun[100];
    		owner.strunCount = 0;

    		// Without a ref attribute, row and col stay as the new CommentData set them.
    		String strRef = attrs.getValue("ref");	// 'ref=""' attribute
    		if (strRef != null) {
    			CellRange ref = new CellRange();
    			// Only the top-left cell of the parsed reference is kept as the anchor.
    			RefParser.parseReference(owner.sheet.getDocument(), ref, 0, 0,
    					strRef, false);
    			owner.commentData.row = ref.startRow;
    			owner.commentData.col = ref.startCol;
    		}
    	}


    	/**
    	 * Finishes parsing the contents of the &lt;comment&gt; tag, and accesses to its parent &lt;commentList&gt;.
    	 */
    	public void end(String tagName) {
    		// Trims the array to the runs actually recorded; for example, three runs in the
    		// 100-slot array leave an array of length 3.
    		owner.changeayRunsSpace(owner.strunCount);

    		owner.commentData.comment = owner.m_strText.toString();
    		owner.commentData.struns = owner.m_ayRuns;
    		owner.commentDataList.add(owner.commentData);
    		// Cleared so that no later text or run attaches to a finished comment.
    		owner.commentData = null;
    		owner.m_ayRuns = null;
    	}
    }

/**
 *  &lt;r&gt; pack.
 */

    static class R extends TagAction {
    	final CommentImporter owner;

    	/**
    	 * Constructor.
    	 */
    	R(final CommentImporter owner) {
    		super();
    		this.owner = owner;
    	}


    	/** {@inheritDoc} */
    	public void start(String tagName, Attributes attrs) {
    		// Each run starts from its own copy of font 0, so properties set for one run neither
    		// carry into the next nor change the style set's font.
    		owner.m_CellFont = (FontDescriptor)owner.sheet.getBook().styleSet.getFont(0).clone();
    	}


    	/** {@inheritDoc} */
    	public void end(String tagName) {
    		// The count advances here rather than in the t end, so the t tag inside this run fills
    		// the slot at the current count.
    		++owner.strunCount;
    		owner.m_CellFont = null;
    	}
    }

    /**
     * The font properties of &lt;rPr&gt; (b, i, u, sz, rFont, family, strike, vertAlign): each sets its
     * property on the font of the run being read. A val of "0" or "false" turns a flag off.
     */
    static class RunProperty extends TagAction {
    	final CommentImporter owner;

    	RunProperty(final CommentImporter owner) {
    		super();
    		this.owner = owner;
    	}

    	public void start(String tagName, Attributes attrs) {
    		// Property tags outside a run have no font to change and are ignored.
    		if (owner.m_CellFont == null) {
    			return;
    		}
    		String val = attrs.getValue("val");
    		// A missing val counts as on: <b/> sets bold, while <b val="0"/> or val="false" clears
    		// it.
    		boolean on = val == null || !(val.equals("0") || val.equalsIgnoreCase("false"));
    		if (tagName.equals("b")) {
    			owner.m_CellFont.setBold(on);
    		} else if (tagName.equals("i")) {
    			owner.m_CellFont.setItalic(on);
    		} else if (tagName.equals("strike")) {
    			owner.m_CellFont.setStrikethrough(on);
    		} else if (tagName.equals("u")) {
    			// The underline parser receives val even when it is null.
    			owner.m_CellFont.setUnderline(ConditionalFormattingImporterUtil.parseUnderline(val));
    		} else if (val == null) {
    			return;
    		} else if (tagName.equals("sz")) {
    			owner.m_CellFont.setFontSize(Float.parseFloat(val));
    		} else if (tagName.equals("rFont")) {
    			owner.m_CellFont.setFontName(val);
    		} else if (tagName.equals("family")) {
    			// The parsed family number is narrowed to a byte.
    			owner.m_CellFont.fontFamily = (byte) XlsxReadUtil.parseInt(val);
    		} else if (tagName.equals("vertAlign")) {
    			// Both flags are set, so superscript clears subscript and the reverse, and any
    			// other value such as baseline clears both.
    			owner.m_CellFont.setSuperscript(val.equals("superscript"));
    			owner.m_CellFont.setSubscript(val.equals("subscript"));
    		}
    	}
    }

/**
 * &lt;color&gt; of &lt;rPr&gt;.
 * 
 */

    static class Color extends TagAction {
    	final CommentImporter owner;


    	/**
    	 * Constructor.
    	 */
    	Color(final CommentImporter owner) {
    		super();
    		this.owner = owner;
    	}


    	/** {@inheritDoc} */
    	public void start(String tagName, Attributes attrs) {
    		// Sets the color on the font of the run being read.
    		owner.m_CellFont.color = XlsxReadUtil.getColorIndex(attrs, owner.sheet.getBook());
    	}


    	/** {@inheritDoc} */
    	public void end(String tagName) {
    	}
    }

/**
 * &lt;t&gt;.
 * 
 */

    static class T extends TagAction {
    	final CommentImporter owner;

    	/** For characters */
    	StringBuilder str;


    	/**
    	 * Constructor.
    	 */
    	T(final CommentImporter owner) {
    		super();
    		this.owner = owner;
    	}


    	/** {@inheritDoc} */
    	public void start(String tagName, Attributes attrs) {
    		// A fresh buffer for each t tag; SAX may deliver its text in several characters calls.
    		str = new StringBuilder();
    	}


    	/** {@inheritDoc} */
    	public void characters(char[] ch, int start, int length) {
    		str.append(ch, start, length);
    	}


    	/** {@inheritDoc} */
    	public void end(String tagName) {
    		FontSet fontSet = owner.sheet.getBook().styleSet;

    		// Grows the array when the slot to write is past its end; for example, a count of 100
    		// with 100 slots gives a new length of 110.
    		if(owner.m_ayRuns.length<=owner.strunCount) {
    			TextRun[] newStrunsArray = new TextRun[owner.strunCount + 10];
    			System.arraycopy(owner.m_ayRuns, 0, newStrunsArray, 0, owner.m_ayRuns.length);
    			owner.m_ayRuns = newStrunsArray;
    		}

    		// Text outside a run gets a run at offset 0 with font index 0, and it advances the
    		// count itself.
    		if(owner.m_CellFont==null) {
    			owner.m_strText.append(str);
    			owner.m_ayRuns[owner.strunCount] = new TextRun((short)0, (short)0);

    			// Text outside of an <r> run; no run end will advance the count.
    			++owner.strunCount;
    			return;
    		}

    		// An equal font already in the style set is reused; otherwise a copy is added and its
    		// new index is used.
    		int fontIdx = fontSet.indexOf(owner.m_CellFont);
    		if (fontIdx == -1) {
    			fontIdx = fontSet.addFont((FontDescriptor) owner.m_CellFont.clone());
    		}
    		// The run starts where the text ends before this append; for example, after a first
    		// run "Hi", the next run starts at offset 2.
    		short p = (short)owner.m_strText.length();
    		owner.m_strText.append(str);
    		owner.m_ayRuns[owner.strunCount] = new TextRun(p, (short)fontIdx);
    		str = null;
    	}
    }
}
