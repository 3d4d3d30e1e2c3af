/*
 * Models a PDF markup annotation. The constructor reads the title, creation date, opacity, reply
 * type, intent and in-reply-to reference from the annotation dictionary, and it reads them before
 * getType, because getType depends on the intent. The inner AppearanceRefs locates the
 * normal-appearance reference and, on demand, the form stream it leads to. On output,
 * writeDictEntries emits the markup keys and the /AP root. writeSubObject serializes a deflated
 * Form XObject for the stream reference, so that reference must be set first, either through
 * setAppearanceRefs or parseStreamRef.
 */
package com.tf.thinkdroid.pdf.cpdf;

import android.graphics.PointF;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFRef;
import com.tf.thinkdroid.pdf.pdf.PDFStream;
import com.tf.thinkdroid.pdf.pdf.PDFString;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Superclass of all markup annotations.
 */
class PdfMarkupAnnot extends PdfAnnot {

	protected static final int INTENT_NONE = 0;

	protected static final int INTENT_FREETEXT = 1;

	protected static final int INTENT_CALLOUT = 2;

	protected static final int INTENT_TYPEWRITER = 3;

	protected static final int INTENT_REPLACE = 4;

	protected static final int INTENT_ARROW = 5;

	protected static final int INTENT_DIMENSION = 6;

	protected static final int INTENT_CLOUD = 7;

	protected static final int INTENT_TEXTEDIT = 8;

	/**
	 * Stored and returned as given by setReflowRects and getReflowRects; nothing in this class
	 * computes it.
	 */
	protected Vector<XYRect> reflowRects;

	/**
	 * 0 means not a reply, 1 means /RT /Group, and 2 means /RT /R or an /IRT dictionary is
	 * present; it is set only by parseMarkupEntries.
	 */
	protected int replyType;

	/**
	 * Holds one of the INTENT_ constants and stays INTENT_NONE (0) when the dictionary has no /IT
	 * name.
	 */
	protected int intent;

	protected PDFRef irtRef;

	protected AppearanceRefs appearanceRefs;

	protected AnnotRenderer renderer;

	/**
	 * Holds the /N appearance reference (rootRef) and an array whose last entry is the appearance
	 * stream; setRefs makes its first entry the root.
	 */
	protected class AppearanceRefs {

		private PDFRef rootRef;

		private PDFRef[] refs;

		AppearanceRefs() {
		}

		/**
		 * Returns 0 once refs exist; otherwise 3 when the enclosing annotation's subtype is 9,
		 * else 1.
		 */
		int getNumRequired(int type) {
			int num = 1;
			if (refs != null) {
				return 0;
			}
			if (subtype == 9) {
				num = 3;
			}
			return num;
		}

		/**
		 * Index 1 is the middle entry of the three-entry layout that setRefs can install.
		 */
		PDFRef getRRFormRef() {
			return refs == null ? null : refs[1];
		}

		/**
		 * Resolves lazily, so the result is null when there is no rootRef or when the form chain
		 * can't be followed.
		 */
		PDFRef[] getRefs() {
			if (refs == null) {
				parseStreamRef();
			}
			return refs;
		}

		PDFRef getRootRef() {
			return rootRef;
		}

		/**
		 * For the single-entry array built by parseStreamRef, this is that entry.
		 */
		PDFRef getStreamRef() {
			return refs == null ? null : refs[refs.length - 1];
		}

		boolean isStreamRef(int num) {

			return refs == null ? false : num == refs.length - 1;
		}

		/**
		 * When /AS is a name, the root is that state's entry inside the /N subdictionary;
		 * otherwise it is /N itself. lookupNF keeps the indirect reference unresolved, and rootRef
		 * is left unchanged if neither form is found.
		 */
		void parseRootRef(PDFDict dict) {
			PDFDict apDict;
			Object obj;
			Object obj2 = dict.lookup("/AP");
			if (obj2 instanceof PDFDict) {
				apDict = (PDFDict) obj2;
				obj = dict.lookup("/AS");
				if (obj instanceof String && ((String) obj).startsWith("/")) {
					Object o = apDict.lookup("/N");
					if (o instanceof PDFDict) {
						o = ((PDFDict) o).lookupNF((String) obj);
						if (o instanceof PDFRef) {
							rootRef = (PDFRef) o;
						}
					}
				} else {
					obj = apDict.lookupNF("/N");
					if (obj instanceof PDFRef) {
						rootRef = (PDFRef) obj;
					}
				}
			}
		}

		void parseStreamRef() {
			PDFDict dict;
			PDFRef ref;
			Object obj;

			// Resolves once: no-op without a root or after refs are already set.
			if ((rootRef == null) || (refs != null)) {
				return;
			}

			// Follow the form XObjects referenced from the resources until a stream
			// without an XObject dictionary is reached; that stream is the one to use.
			ref = rootRef;
			// Records visited objects so that a form chain which loops back stops instead of
			// spinning forever.
			Set<Long> visited = new HashSet<Long>();

			while (true) {
				// Packs the object number into the high 32 bits and the generation into the low
				// 32, e.g. object 5 gen 0 gives 21474836480.
				long key = ((long) ref.getNum() << 32) | (ref.getGen() & 0xffffffffL);
				// A repeat means a cycle, so no stream ref is recorded and refs stays null.
				if (!visited.add(Long.valueOf(key))) {
					ref = null;
					break;
				}
				obj = xref.fetch(ref);
				if (obj instanceof PDFStream) {
					dict = ((PDFStream) obj).getDict();
				} else {
					ref = null;
					break;
				}
				obj = dict.lookup("/Resources");
				if (obj instanceof PDFDict) {
					// Get the XObject dictionary in order to get the Form ref
					obj = ((PDFDict) obj).lookup("/XObject");
					if (obj instanceof PDFDict) {
						// Only the first XObject entry, in the order elements() yields, is
						// followed.
						obj = ((PDFDict) obj).elements().nextElement();
						if (obj instanceof PDFRef) {
							ref = (PDFRef) obj;
						} else {
							ref = null;
							break;
						}
					} else {
						// Resources without an XObject dictionary make the current ref the
						// appearance stream.
						break;
					}
				} else {
					// A stream without /Resources has no XObject dictionary either, so it is the
					// appearance stream too.
					break;
				}
			}

			if (ref != null) {
				refs = new PDFRef[1];
				refs[0] = ref;
			}
		}

		/**
		 * Keeps the third entry of the three-entry layout, which is the one getStreamRef returned
		 * before.
		 */
		void removeFormObjectRefs() {
			if (refs == null || refs.length <= 1)
				return;
			PDFRef[] tmpRefs = new PDFRef[1];
			tmpRefs[0] = refs[2];
			refs = tmpRefs;
		}

		/**
		 * Passing null clears the root as well, so writeDictEntries then omits /AP.
		 */
		void setRefs(PDFRef[] refs) {
			this.refs = refs;
			if (refs != null) {
				this.rootRef = refs[0];
			} else {
				this.rootRef = null;
			}
		}

		void setRootRef(PDFRef ref) {
			rootRef = ref;
		}
	}

	protected PdfMarkupAnnot(int annotNum, PDFDict dict, PDFRef ref, int height, int yPos, PdfAnnotList annotList)
			throws Exception {
		super(annotNum, dict, ref, height, yPos, annotList);
		// Must run before getType, which reads intent for subtype 14.
		parseMarkupEntries(dict);
		type = getType(annotNum);
		renderer = AnnotRenderer.createInstance(this);

		// appearanceRefs is created only for supported annotations; the dictionary's root
		// reference is captured now and the stream is resolved later.
		if (isSupported()) {
			appearanceRefs = new AppearanceRefs();
			appearanceRefs.parseRootRef(dict);
		}
	}

	protected PdfMarkupAnnot(int lastId, String name, Vector values, int numValues, int rect, String content, int x, float until,
			PdfAnnotList annotList) {
		super(lastId, name, values, numValues, rect, content, x, until, annotList);
		this.renderer = AnnotRenderer.createInstance(this);
		// No dictionary is parsed here, so replyType and intent stay 0 and the root starts empty.
		this.appearanceRefs = new AppearanceRefs();
	}

	private int parseReplyType(String str) {

		if (str.equals("/Group")) {
			return 1;
		} else if (str.equals("/R")) {
			return 2;
		} else {
			return 0;
		}
	}

	/**
	 * Returns the translation that moves the minimum x and y of the points to (sls, sxe).
	 */
	protected float[] calcTranslation(PointF pointF[], int sls, int sxe) {
		float minx = Float.MAX_VALUE;
		float miny = Float.MAX_VALUE;
		float[] ret = new float[2];

		// Get the min
		for (int i = 0, length = pointF.length; i < length; i++) {
			if (pointF[i].x < minx) {
				minx = pointF[i].x;
			}
			if (pointF[i].y < miny) {
				miny = pointF[i].y;
			}
		}

		// Example: points (3,7) and (5,2) with sls 10 and sxe 0 give minimum (3,2) and translation
		// (7,-2).
		ret[0] = sls - minx;
		ret[1] = sxe - miny;

		return ret;
	}

	protected String createAppearanceStream() {
		// Empty content, so writeAppearanceStream deflates an empty string unless a subclass
		// supplies drawing operators.
		return "";
	}

	protected boolean doAppearanceStreamParse() {
		// True while bit 0 of state is clear; getNumAppearanceRefs counts refs only when that bit
		// is set.
		return (state & 1) == 0;
	}

	public PDFRef[] getAppearanceRefs() {
		return this.appearanceRefs.getRefs();
	}
	
	public XYRect getDevRect() {
		// A Replace annotation takes its bounds from the annotation it replies to, falling back to
		// its own rect when annotList finds none.
		if (intent == INTENT_REPLACE) {
			PdfAnnot replyee = annotList.getReplyAnnot(this);
			if (replyee != null) {
				return replyee.getDevRect();
			}
		}

		return super.getDevRect();
	}

	public Vector<XYRect> getDevRects() {
		Vector<XYRect> tmp = new Vector<XYRect>(1);
		tmp.addElement(getDevRect());

		return tmp;
	}

	public PDFRef getIRTRef() {
		return irtRef;
	}

	public int getNumAppearanceRefs() {
		return (state & 1) != 0 ? appearanceRefs.getNumRequired(subtype) : 0;
	}

	public Vector<XYRect> getReflowRects() {
		return reflowRects;
	}

	// Returns the resource list for this
	protected String getResourceList() {
		return "/ProcSet[/PDF]";
	}

	protected int getType(int annotNum) {
		switch (subtype) {
		// Subtype 14 maps to 6 for the Replace intent and to 5 otherwise, so intent must already
		// be parsed.
		case 13:
			return 17;
		case 14:
			return (intent == INTENT_REPLACE ? 6 : 5);
		case 17:
			return 19;
		case 18:
			return 20;
		default:
			return 0;
		}
	}

	/**
	 * Returns 0 when not a reply; 1 when grouped; 2 when the RT key ==
	 * "/R" or an IRT dictionary is found.
	 */
	public int inReplyTo() {
		return replyType;
	}

	public boolean isDisplayable() {
		// Replies are hidden whatever the superclass decides.
		return replyType == 0 && super.isDisplayable();
	}

	/**
	 * Indicates that this annotation is in reply to another annotation.
	 */
	public boolean isInReplyTo() {
		return replyType == 2;
	}

	public boolean isMarkup() {
		return true;
	}

	/**
	 * Uses the same /AS and /N resolution as parseRootRef, but returns the reference instead of
	 * storing it, and returns null when none is found.
	 */
	protected PDFRef parseAppearanceRef(PDFDict dict) {
		PDFRef ref = null;
		PDFDict apDict;
		Object obj;
		Object obj2 = dict.lookup("/AP");
		if (obj2 instanceof PDFDict) {
			apDict = (PDFDict) obj2;
			obj = dict.lookup("/AS");
			if (obj instanceof String && ((String) obj).startsWith("/")) {
				Object o = apDict.lookup("/N");
				if (o instanceof PDFDict) {
					o = ((PDFDict) o).lookupNF((String) obj);
					if (o instanceof PDFRef) {
						return (PDFRef) o;
					}
				}
			} else {
				obj = apDict.lookupNF("/N");
				if (obj instanceof PDFRef) {
					return (PDFRef) obj;
				}
			}
		}
		return ref;
	}

	protected int parseIntent(String intent) {
		// The initial value is overwritten on every branch; any unrecognized intent name yields
		// INTENT_NONE.
		int ret = INTENT_DIMENSION;
		if (intent.equals("/Replace")) {
			ret = INTENT_REPLACE;
		} else if (intent.equals("/StrikeOutTextEdit")) {
			ret = INTENT_TEXTEDIT;
		} else if (intent.equals("/PolygonCloud")) {
			ret = INTENT_CLOUD;
		} else if (intent.equals("/PolyLineDimension") || intent.equals("/PolygonDimension")) {
			ret = INTENT_DIMENSION;
		} else {
			ret = INTENT_NONE;
		}
		return ret;
	}

	protected void parseMarkupEntries(PDFDict dict) {
		// Get the author, creation date, opacity, reply type and intent

		// Handle the title entry
		Object obj = dict.lookup("/T");
		if (obj instanceof PDFString) {
			author = ((PDFString) obj).getString();
		}

		// Handle the creation date
		obj = dict.lookup("/CreationDate");
		if (obj instanceof PDFString) {
			creationDate = pdfDateToLong(((PDFString) obj).getString());
		}

		// Handle the opacity
		obj = dict.lookup("/CA");
		if (obj instanceof Number) {
			// Scales /CA to a percentage and truncates it, e.g. 0.5 gives 50 and 0.333 gives 33.
			opacity = (int) (((Number) obj).doubleValue() * 100);
		}

		// Dealing with reply types...
		obj = dict.lookup("/RT");
		// An /RT name takes precedence; an /IRT dictionary counts only when /RT is absent.
		if (obj instanceof String) {
			replyType = parseReplyType(((String) obj));
		} else {
			// If there is an IRT Dictionary then make sure the
			// type is consistent...
			obj = dict.lookup("/IRT");
			if (obj instanceof PDFDict) {
				replyType = 2;
			}
		}

		// Check the intent
		obj = dict.lookup("/IT");
		if (obj instanceof String) {
			intent = parseIntent((String) obj);
		}

		// Handle the IRT entry for TextEdit annotations
		if (intent == INTENT_TEXTEDIT) {
			obj = dict.lookupNF("/IRT");
			if (obj instanceof PDFRef) {
				irtRef = (PDFRef) obj;
			}
		}
	}

	public void setAppearanceRefs(PDFRef[] refs) {
		appearanceRefs.setRefs(refs);
	}

    public void setForeColor(int argb) {
        super.setForeColor(argb);
        // With state bit 0 clear, a color change also resolves the appearance stream reference.
        if (doAppearanceStreamParse()) {
            // Get the appearance ref;
            appearanceRefs.parseStreamRef();
        }
    }

	public void setReflowRects(Vector<XYRect> rects) {
		reflowRects = rects;
	}

	/**
	 * Translates the points by l r.
	 */
	protected void translatePoints(PointF points[], float l, float r) {
		// Modifies the points in place; l shifts x and r shifts y.
		for (int i = 0, length = points.length; i < length; i++) {
			points[i].x += l;
			points[i].y += r;
		}
	}

	protected void updateBoundingRect(float minBorderWidth, float maxBorderWidth) {
		// Calculate the max border and use that...
		XYRect rect = getDevRect();
		// Example: border widths 1 and 3 give (2 × 4.1666665) = 8.33, truncated to 8, so the rect
		// grows 8 on each side and 16 in width and height.
		int border = (int) ((maxBorderWidth - minBorderWidth) * 4.1666665F);
		rect.x -= border;
		rect.y -= border;
		rect.width += (border * 2);
		rect.height += (border * 2);

		// Set the rect of this...
		super.setDevRect(rect);
	}

    /**
     * Emits a complete indirect object, from "num gen obj" through "endobj", holding a Form
     * XObject and reusing the stream ref's number and generation; getStreamRef must be non-null
     * here.
     */
    protected byte[] writeAppearanceStream(XYRect rect) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        // Get the ref...
        PDFRef ref = appearanceRefs.getStreamRef();
        dos.writeBytes(Integer.toString(ref.getNum()));
        dos.write(32);
        dos.writeBytes(Integer.toString(ref.getGen()));
        dos.writeBytes(" obj\n");

        // Write the PDFDict header
        dos.writeBytes("<<");

        // Write the type
        dos.writeBytes("/Type/XObject");

        // Write the subtype
        dos.writeBytes("/Subtype/Form");

        // Write the form type
        dos.writeBytes("/FormType 1");

        // Write the form matrix
        dos.writeBytes("/Matrix");

        // This guy sets up the matrix...
        dos.write(91);
        // Identity scale with a translation by the negated rect origin, so drawing at
        // rect.x,rect.y lands at the form origin.
        dos.writeBytes("1.0 0.0 0.0 1.0 ");
        dos.writeBytes(intToFloatString(-rect.x,
                4, 100));
        dos.write(32);
        dos.writeBytes(intToFloatString(-rect.y,
                4, 100));
        dos.write(93);

        // Write the resource list
        dos.writeBytes("/Resources");
        dos.writeBytes("<<");
        dos.writeBytes(getResourceList());
        // A graphics state /R0 carrying stroke (/CA) and fill (/ca) alpha is added only when
        // opacity isn't 100.
        if (opacity != 100) {
            dos.writeBytes("/ExtGState");
            dos.writeBytes("<<");
            dos.writeBytes("/R0");
            dos.writeBytes("<<");
            dos.writeBytes("/CA ");
            dos.writeBytes(intToFloatString(opacity,
                            10, 100));
            dos.writeBytes("/ca ");
            dos.writeBytes(intToFloatString(opacity,
                            10, 100));
            dos.writeBytes("/AIS false");
            dos.writeBytes("/Type/ExtGState");
            dos.writeBytes(">>");
            dos.writeBytes(">>");
        }
        dos.writeBytes(">>");
        if (opacity != 100) {
            // A transparency group accompanies the translucent graphics state.
            dos.writeBytes("/Group<</S/Transparency>>");
        }

        // Write the rect
        writeRect(dos, "/BBox", rect);

        // Write the filter
        dos.writeBytes("/Filter/FlateDecode");

        // Write the length + content
        byte[] bytes = PdfUtils
                .deflate(createAppearanceStream().getBytes());
        // Encryption follows deflation, keyed by this object's number and generation, so /Length
        // gives the final encrypted byte count.
        if (xref.isEncrypted()) {
            bytes = xref.encryptData(bytes, ref.getNum(),
                    ref.getGen());
        }
        dos.writeBytes("/Length ");
        dos.writeBytes(Integer.toString(bytes.length));
        dos.writeBytes(">>");
        dos.writeBytes("stream\n");
        dos.write(bytes);
        dos.write('\n');
        dos.writeBytes("endstream\n");
        dos.writeBytes("endobj\n");

        // Close the streams...
        dos.flush();
        // The data stream is flushed and closed before toByteArray, so all buffered bytes are
        // included.
        dos.close();
        baos.flush();
        baos.close();

        // Reuse bytes..
        bytes = baos.toByteArray();
        return bytes;
    }

    protected void writeDictEntries(DataOutputStream dos) throws Exception {
        // The superclass writes its entries first; the markup keys below are appended inside the
        // same dictionary.
        super.writeDictEntries(dos);
        // Write the title entry...(the author)
        if (author != null && author.length() > 0) {
            dos.writeBytes("/T");
            ectx.writePdfString(author, dos);
        }

        // Write the creationdate
        if (creationDate != 0) {
            dos.writeBytes("/CreationDate");
            ectx.writePdfLongDate(creationDate, dos);
        }

        // Write the subject
        String subject = getSubject();
        if (subject != null && subject.length() > 0) {
            dos.writeBytes("/Subj");
            ectx.writePdfString(subject, dos);
        }

        // Write the opacity
        if (opacity != 100) {
            dos.writeBytes("/CA ");
            dos.writeBytes(intToFloatString(opacity,
                            10, 100));
        }

        // Write the appearance reference
        if(appearanceRefs.rootRef != null){
            // Write the appearance dictionary with only the normal appearance
            dos.writeBytes("/AP<</N ");
            dos.writeBytes(appearanceRefs.rootRef.toString());
            dos.writeBytes(">>");
        }
    }
    
    public byte[] writeSubObject(int id) throws Exception {
        // Writes the appearance stream for the user rect
        return writeAppearanceStream(getUserRect());
    }
}
