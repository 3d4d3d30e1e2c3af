package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.pdf.PDFArray;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFDocEncoding;
import com.tf.thinkdroid.pdf.pdf.PDFRef;
import com.tf.thinkdroid.pdf.pdf.PDFString;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
 * PdfField - Class to represent a field from the AcroForms enumeration.
 * It can exist inline with the widget annotation as a merged field (one with
 * both the field dictionary and the widget annotation).
 */
public class PdfField {
    /** Use this flag to specify an uninitialized field type. */
    public static final int TYPE_UNINITIALIZED = 0;

    /** Use this flag to specify a button field type. */
    public static final int TYPE_BUTTON = 1;

    /** Use this flag to specify that it is a text field type. */
    public static final int TYPE_TEXT = 2;

    /** Use this flag to specify that is it a choice field type. */
    public static final int TYPE_CHOICE = 3;

    /** Use this flag to specify that is it a signature field type. */
    public static final int TYPE_SIGNATURE = 4;

    /**
     * Use this flag to specify that the field should not be modified by an
     * application.
     */
    public static final int FLAG_READONLY = (1 << 0);

    /**
     * Use this flag to specify that the field value is not saved by the
     * submit-form action.
     */
    public static final int FLAG_NOEXPORT = (1 << 2);

    /** Use this flag to specify that the field must have a value. */
    public static final int FLAG_REQUIRED = (1 << 1);

    // Text fields
    /**
     * Use this flag to specify that the field may span more than one line of
     * text. Applies only to Text fields.
     */
    public static final int FLAG_MULTILINE = (1 << 12);

    /** Use this flag to specify that the field is a password field. */
    public static final int FLAG_PASSWORD = (1 << 13);

    // Button fields
    /**
     * Use this flag to specify that a Radio button field is a radio button. If
     * not set, it is a check box. Applies only to button fields.
     */
    public static final int FLAG_RADIOBUTTON = (1 << 15);

    /**
     * Use this flag to specify that a button field is pushbutton. Applies only
     * to button fields.
     */
    public static final int FLAG_PUSHBUTTON = (1 << 16);

    // Choice fields
    /**
     * Use this flag to specify that a multiple-choice field contains an editable
     * text box for user input. Applies only to Choice fields.
     */
    public static final int FLAG_EDIT = (1 << 18);

    /**
     * Use this flag to specify if a multiple-choice field's option items are
     * sorted alphabetically. Applies only to Choice fields.
     */
    public static final int FLAG_SORT = (1 << 20);

    /**
     * Use this flag to specify if multiple selections are permitted, if set.
     * Applies only to Choice fields.
     */
    public static final int FLAG_MULTISELECT = (1 << 21);

    /**
     * Use this flag to specify that radio buttons with the same value are
     * turned on and off together. Applies only to Button fields.
     */
    public static final int FLAG_RADIOSINUNISON = (1 << 25);

    /**
     * Use this flag to specify that a text field should be a comb. (The border
     * is divided into text boxes to contain each included character).
     */
    public static final int FLAG_COMB = (1 << 24);

    /** Use this flag to specify that the field should not be spell checked. */
    public static final int FLAG_DONOTSPELLCHECK = (1 << 22);

    /**
     * Use this flag to specify that the format type is missing, which means a
     * field does not have this particular format property.
     */
    public static final int FORMAT_NONE = -1;

    /** Use this flag to specify default format type. */
    public static final int FORMAT_DEFAULT = 0;

    /** Use this flag to specify that the format type is a number. */
    public static final int FORMAT_NUMBER = 1;

    /** Use this flag to specify that the format type is a percentage. */
    public static final int FORMAT_PERCENT = 2;

    /** Use this flag to specify that the format type is a date. */
    public static final int FORMAT_DATE = 3;

    /** Use this flag to specify that the format type is a time. */
    public static final int FORMAT_TIME = 4;

    /** Use this flag to specify that the format type is a special format. */
    public static final int FORMAT_ZIP = 5;

    /** Use this flag to specify that the format type is a special format. */
    public static final int FORMAT_ZIP4 = 6;

    /** Use this flag to specify that the format type is a special format. */
    public static final int FORMAT_PHONE = 7;

    /** Use this flag to specify that the format type is a special format. */
    public static final int FORMAT_SSN = 8;

    public static final int FLAG_UNINITIALIZED = 0x00;
    
    /**
     * 131072 is bit 1 << 17; 1048576 is 1 << 20, 8388608 is 1 << 23 and 4194304 is 1 << 22. Some
     * bits are shared between constants, and their meaning depends on the field type.
     */
    public static final int FLAG_COMBO = 131072;		
    public static final int FLAG_FILESELECT = 1048576;			
    public static final int FLAG_DONOTSCROLL = 8388608;	
    public static final int FLAG_COMMITONSELCHANGE = 8388608;	
    public static final int FLAG_RICHTEXT = 4194304;		

    /**
     * Raw entries kept from the parsed dictionary so that writeFieldDictionary can emit /FT,
     * /Parent and /Kids exactly as they were read, rather than rebuilding them from the parsed
     * tree.
     */
    private class Passthru {
        private String parsedFieldType;
        private PDFRef parentRef;
        private PDFArray kidArray;
    }

    /**
     * Holds one of three forms: a text string, a string array, or a name. Each setter clears the
     * others first, so at most one is set after any setter. The constructors copy their input.
     */
    public class FieldValue {
        private boolean dirty;
        private String strValue;
        private String[] strArray;
        private ParseObject.ParseName apName;

        protected FieldValue(ParseObject.ParseName name) {
            apName = name;
            dirty = false;
        }

        protected FieldValue(String str) {
            if (str != null)
                strValue = new String(str);
            dirty = false;
        }

        protected FieldValue(String[] strings) {
            if (strings != null) {
                strArray = new String[strings.length];
                System.arraycopy(strings, 0, strArray, 0, strings.length);
            }
            dirty = false;
        }

        private void clearValue() {
            strValue = null;
            strArray = null;
            apName = null;
        }

        public String[] getArray() {
            return strArray;
        }

        public ParseObject.ParseName getName() {
            return apName;
        }

        public String getString() {
            return strValue;
        }

        public boolean isArray() {
            return strArray != null;
        }

        public boolean isDirty() {
            return dirty;
        }

        public boolean isName() {
            return apName != null;
        }

        public boolean isString() {
            return strValue != null;
        }

        /**
         * Dirty is only ever set here, never cleared; callers reset it with setDirty. The old
         * array is copied before clearValue so that the new array can be compared element by
         * element.
         */
        public void setArray(String[] strings) {
            String[] original = null;
            if (strArray != null) {
                original = new String[strArray.length];
                System.arraycopy(strArray, 0, original, 0, strArray.length);                
            }
            clearValue();
            strArray = strings;

            // Check for changes
            if (original != null) {
                if (strArray != null && original.length == strArray.length) {                    
                    for (int i = 0; i < original.length; ++i) {
                        if (original[i] != null && !original[i].equals(strArray[i])) {
                            dirty = true;
                            break;
                        }
                    }
                } else
                    dirty = true;
            } else if (strings != null)
                dirty = true;
        }

        public void setDirty(boolean dirty) {
            this.dirty = dirty;
        }

        public void setName(ParseObject.ParseName name) {
            ParseObject.ParseName original = apName;
            clearValue();
            apName = name;

            // Check for changes
            if (original == null || (original != null && !original.equals(apName)))
                dirty = true;
        }

        public void setName(String str) {
            setName(new ParseObject.ParseName(str));
        }

        /**
         * The comparison must run before clearValue, which nulls strValue.
         */
        public void setString(String str) {
            // Check for changes
            if (strValue == null || (strValue != null && !strValue.equals(str)))
                dirty = true;
            clearValue();
            strValue = str;
        }

        public void updateXfaAttribute(Document document, Element from, String xfaField,
                com.tf.thinkdroid.pdf.cpdf.PdfField field) {
            if (isString())
                from.setAttribute(xfaField, getString());
            else if (isName())
                from.setAttribute(xfaField, getName().getString());
            else if (isArray() && getArray().length > 0)
                from.setAttribute(xfaField, PdfUtils.Separator.wrap("", "", getArray(), " "));
        }

        public void updateXfaNode(Document doc, Node node, com.tf.thinkdroid.pdf.cpdf.PdfField field) {
            if (isString()) {
                node.setTextContent(getString());
            } else if (isName()) {
                ParseObject.ParseName name = getName();
                if (field.isRadioButton() && !field.isMerged())
                    node.setTextContent(Integer.toString(1 + Integer.parseInt(name.getString())));
                else if (name.equals("/Off"))
                    node.setTextContent("0");
                else
                    node.setTextContent("1");
            } else if (isArray() && getArray().length > 0) {
                for (String str : getArray()) {
                    Element v = doc.createElement("value");
                    v.setTextContent(str);
                    node.appendChild(v);
                }
            }
        }

        /**
         * With an encryption context, a text value goes through it. Array entries are always
         * written with encodeText and never through the context. An empty array is written as
         * "[]".
         */
        public void writePdf(DataOutput out, EncryptionContext ectx) throws IOException {
            if (isString()) {
                if (ectx != null)
                    ectx.writePdfString(strValue, out);
                else
                    out.writeBytes(PdfUtils.encodeText(strValue, null, false));
            } else if (isName()) {
                apName.writePdf(out, null);
            } else if (isArray()) {
                if (strArray.length > 0) {
                    String[] arr = new String[strArray.length];
                    int i = 0;
                    for (String str : strArray)
                        arr[i++] = PdfUtils.encodeText(str, null, false);
                    out.writeBytes(PdfUtils.Separator.wrap("[", "]", arr, " "));
                } else
                    out.writeBytes("[]");
            }
        }
    }

    /**
     * Anything other than a field or a widget leaves both references null, so isField and isWidget
     * both return false.
     */
    public class FieldOrWidget {
        private PdfField field;
        private PdfWidgetAnnot widget;

        public FieldOrWidget(Object ptr) {
            if (ptr instanceof PdfField)
                field = (PdfField)ptr;
            else if (ptr instanceof PdfWidgetAnnot)
                widget = (PdfWidgetAnnot)ptr;
        }

        public PdfField getField() {
            return field;
        }

        public PdfWidgetAnnot getWidget() {
            return widget;
        }

        public boolean isField() {
            return field != null;
        }

        public boolean isWidget() {
            return widget != null;
        }
    }

    // ECMA script function calls
    public static boolean parseCalculation(String js) {
        // matches() requires the whole script to be a single AFSimple_Calculate(...); call, not
        // just to contain one.
        Pattern p = Pattern.compile("AFSimple_Calculate\\(.*\\);");
        Matcher m = p.matcher(js);
        if (m.matches())
            return true;
        return false;
    }

    /**
     * Only the prefix is compared, so an unknown /FT leaves TYPE_UNINITIALIZED.
     */
    private static int parseFieldType(String ft) {
        int fieldType = TYPE_UNINITIALIZED;
        if (ft.startsWith("/Btn"))
            fieldType = TYPE_BUTTON;
        else if (ft.startsWith("/Tx"))
            fieldType = TYPE_TEXT;
        else if (ft.startsWith("/Ch"))
            fieldType = TYPE_CHOICE;
        else if (ft.startsWith("/Sig"))
            fieldType = TYPE_SIGNATURE;
        return fieldType;
    }

    Iterable<PdfField> ancestors() {
        return new AncestorIterator(this);
    }

    private PDFDict fieldDictionary;
    private EncryptionContext ectx;
    private Passthru passthru;

    ParseObject.ParseDictionary aaDict;
    private boolean calcAction;
    private ParseObject.ParseBoolean combFlag;

    private DefaultAppearance defaultAppearance;
    private FieldValue defaultValue;
    private int fieldFlags;
    private int fieldType;
    private int formatType;
    private Integer maxLength;
    private Object[] optArray;
    private String[] optExport;
    private PdfField parent;
    private String partialName;
    private String alternateName;
    private String mappingName;
    private int quadding;
    private FieldValue value;

    private DefaultAppearance formDefaultAppearance;
    private PDFRef ref;
    private Map<String, FieldOrWidget> kids;
    private ParseObject.ParseDictionary formResourceDictionary;

    /**
     * The traversal runs entirely at construction, so later changes to the tree are not seen. The
     * order is pre-order, and only field kids are visited, not widgets. A node the filter rejects
     * is left out, but its descendants are still visited.
     */
    public static class DepthFirstIterator implements Iterator<PdfField>, Iterable<PdfField> {
        public interface FieldFilter {
            boolean accept(PdfField f);
        }

        private List<PdfField> _list;
        private Iterator<PdfField> _iter;
        private FieldFilter _filter;

        public DepthFirstIterator(PdfField f, FieldFilter filter) {
            _list = new ArrayList<PdfField>();
            _filter = filter;
            depthFirst(f, _list);
            _iter = _list.iterator();
        }

        private void depthFirst(PdfField f, List<PdfField> list) {
            if (_filter == null || (_filter != null && _filter.accept(f))) {
                list.add(f);
            }

            for (FieldOrWidget fw : f.kids())
                if (fw.isField())
                    depthFirst(fw.getField(), list);
        }

        public boolean hasNext() {
            return _iter.hasNext();
        }

        public Iterator<PdfField> iterator() {
            return this;
        }

        public PdfField next() {
            return _iter.next();
        }

        /**
         * Removal is ignored; the snapshot list is never changed.
         */
        public void remove() {
        }
    }

    /**
     * Yields required fields that have no value at all, counting inherited values and defaults,
     * and that also pass the optional extra filter.
     */
    public static class RequiredUnfilledIterator extends DepthFirstIterator {
        public RequiredUnfilledIterator(PdfField f, final FieldFilter filter) {
            super(f, new FieldFilter() {

                public boolean accept(PdfField f) {
                    return f.isRequired() && f.getValue() == null &&
                            (filter == null || filter.accept(f));
                }
            });
        }
    }

    /**
     * The first element is the field itself, then each parent in turn up to the root.
     */
    public class AncestorIterator implements Iterator<PdfField>, Iterable<PdfField> {
        private PdfField _next;
        public AncestorIterator(PdfField f) {
            _next = f;
        }

        public boolean hasNext() {
            return _next != null;
        }

        public Iterator<PdfField> iterator() {
            return this;
        }

        public PdfField next() {
            PdfField p = _next;
            _next = p.getParent();
            return p;
        }

        public void remove() {
        }
    }
    /**
     * Creates a field instance from the field's dictionary.
     * @param r
     *            reference to field dictionary.
     * @param d
     *            field dictionary.
     * @return an instance of a specific field type or base type.
     */
    public static PdfField createInstance(PDFRef r, PDFDict d, PdfField parent) {
        PdfField field = null;
        int fieldType = TYPE_UNINITIALIZED;
        Object oft = null;
        PDFDict dict = null;
        if (d != null) {
            dict = d;
            oft = dict.lookup("/FT");

            if (oft instanceof String)
                fieldType = parseFieldType((String)oft);
        }

        // Signature and untyped fields share the base class with text fields; only choice and
        // button fields get subclasses.
        switch (fieldType) {
            case TYPE_CHOICE:
                field = new PdfFieldCh(r, fieldType, parent);
                break;
            case TYPE_BUTTON:
                field = new PdfFieldBtn(r, fieldType, parent);
                break;
            case TYPE_TEXT:
            default:
                field = new PdfField(r, fieldType, parent);
                break;
        }
        // The raw /FT name is stored so it can be written back unchanged; when the dictionary is
        // null or has no /FT, it stays null and is not written.
        field.passthru.parsedFieldType = (String)oft;
        field.parseFieldDictionary(dict);
        return field;
    }

    public static String parseCalculateAction(PDFDict aa) {
        Object oc = aa.lookup("/C");
        if (oc instanceof PDFDict) {
            Object oj = ((PDFDict)oc).lookup("/JS");
            if (oj instanceof PDFString) {
                return ((PDFString)oj).getString();
            }
        }
        return null;
    }

    public static String parseFormatAction(PDFDict aa) {
        Object os = aa.lookup("/F");
        if (os instanceof PDFDict) {
            os = ((PDFDict)os).lookup("/JS");
            if (os instanceof PDFString)
                return ((PDFString)os).getString();
        }
        return null;
    }

    /**
     * The first matching function name wins, in the order shown. The special formats apply only
     * when the whole script is exactly AFSpecial_Format(n) with n from 0 to 3. For example,
     * "AFSpecial_Format(2);" gives FORMAT_PHONE. Anything else gives FORMAT_DEFAULT.
     */
    public static int parseFormatType(String js) {
        int fType = FORMAT_DEFAULT;

        if (js.indexOf("AFNumber") != -1)
            fType = FORMAT_NUMBER;
        else if (js.indexOf("AFPercent") != -1)
            fType = FORMAT_PERCENT;
        else if (js.indexOf("AFDate") != -1)
            fType = FORMAT_DATE;
        else if (js.indexOf("AFTime") != -1)
            fType = FORMAT_TIME;
        else if (js.indexOf("AFPercent") != -1)
            fType = FORMAT_PERCENT;
        else {
            // Check for special formats
            Pattern p = Pattern.compile("AFSpecial_Format\\(([0-3])\\);");
            Matcher m = p.matcher(js);
            String f = null;
            if (m.matches())
                f = m.group(1);
            if (f != null && f.length() > 0) {
                switch (f.charAt(0)) {
                    case '0':
                        fType = FORMAT_ZIP;
                        break;
                    case '1':
                        fType = FORMAT_ZIP4;
                        break;
                    case '2':
                        fType = FORMAT_PHONE;
                        break;
                    case '3':
                        fType = FORMAT_SSN;
                        break;
                }
            }
        }
        return fType;
    }

    PdfField(PDFRef r, int fieldType, PdfField parent) {
        super();
        ref = r;
        this.fieldType = fieldType;
        quadding = -1;
        fieldFlags = 0;
        this.parent = parent;
        kids = new LinkedHashMap<String, FieldOrWidget>();
        passthru = new Passthru();
    }

    /**
     * Links page widgets registered in the form to this field. First it tries the field's own
     * reference, which is the merged case. Failing that, it recurses into child fields. Only when
     * there are no child fields does it scan /Kids for widget annotations. The return value
     * reports only the merged case at this level; results from the recursion and from the /Kids
     * scan are not included.
     */
    boolean connectPageWidgets(PdfForm form) {
        boolean changed = false;
        boolean unique = true;
        PdfForm.RegisteredWidget rw = form.lookupWidget(ref);
        // A widget is connected at most once. The connected mark stops a later field from claiming
        // the same annotation.
        if (rw != null && !rw.isConnected()) {
            // Successful case of finding a widget that matches this field! This should happen
            // with the widget-only kid arrays
            kids.put(ref.toString(), new FieldOrWidget(rw.widget()));
            rw.widget().setField(this);
            rw.setConnected(true);
            changed = true;
        } else {
            // Recursively look at the children
            for (FieldOrWidget fw : kids()) {
                if (!fw.isField())
                    continue;

                unique = false;
                fw.getField().connectPageWidgets(form);
            }

            // Set only when no kid is a field. Widget kids alone keep this true, so a field whose
            // kids are all widgets still reaches the /Kids scan.
            if (unique) {
                // Does not have any child fields, so check here for the widget
                Object oka = fieldDictionary.lookup("/Kids");
                if (oka instanceof PDFArray) {
                    PDFArray a = (PDFArray)oka;
                    for (int i = 0; i < a.getLength(); ++i) {
                        Object ref = a.getNF(i);
                        if (!(ref instanceof PDFRef))
                            continue;

                        Object val = a.get(i);
                        if (val instanceof PDFDict) {
                            Object subType = ((PDFDict)val).lookup("/Subtype");

                            // Look for Widget annotations
                            if (subType != null) {
                                if (subType instanceof String && ((String)subType).equals("/Widget")) {
                                    rw = form.lookupWidget((PDFRef)ref);
                                    if (rw != null && !rw.isConnected()) {
                                        kids.put(rw.widget().getRef().toString(), new FieldOrWidget(
                                                rw.widget()));
                                        rw.widget().setField(this);
                                        rw.setConnected(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return changed;
    }

    String decodeFieldName(String enc) {
        StringBuffer sb = new StringBuffer();

        if (enc.startsWith("\u00fe\u00ff")) {
            // utf-16
            for (int j = 2; j < enc.length() - 1; j += 2) {
                // Big endian
                int c = (enc.charAt(j) & 0xff) << 8 | (enc.charAt(j + 1) & 0xff);

                sb.append((char)c);
            }
        } else {
            // PDFDocEncoding;
            for (int j = 0; j < enc.length(); ++j) {
                // Each char is masked to its low 8 bits and used as an index into the
                // PDFDocEncoding table, so this branch always yields exactly one output char per
                // input byte.
                sb.append(PDFDocEncoding.enc[enc.charAt(j) & 0xff]);
            }
        }
        return sb.toString();
    }

    /**
     * Reads the inherited flag word; true only when none of the given bits is set.
     */
    public boolean flagIsClear(int flagsToCheck) {
        // Field should inherit from first parent down
        int fieldFlag = getFlags();
        if ((fieldFlag & flagsToCheck) == 0)
            return true;
        return false;
    }

    public boolean flagIsSet(int flagsToCheck) {
        // Field should inherit from first parent down
        int fieldFlag = getFlags();
        if ((fieldFlag & flagsToCheck) != 0)
            return true;
        return false;
    }

    /**
     * Walks from this field up to the root, prepending each ancestor's segment with a dot. A
     * trailing index is stripped, so "name[0]" becomes "name". A null or empty partial name
     * contributes nothing. For example, the chain root (no /T), "form1", "name[0]" yields
     * "form1.name".
     */
    public String fullyQualifiedName() {
        String fullName = null;

        // Walk up the hierarchy building up the fully-qualified name
        for (PdfField pf : ancestors()) {
            String partialName = pf.getPartialName();

            if (partialName != null && partialName.length() > 0) {
                // Check for indices
                Pattern p = Pattern.compile("(.+)\\[[0-9]+\\]$");
                Matcher m = p.matcher(partialName);
                if (m.matches())
                    partialName = m.group(1);
                
                // Skip "#subform" segments
                if (fullName == null) {
                    if (partialName.equals("#subform"))
                        partialName = null;
                } else
                    if (!partialName.equals("#subform"))
                        partialName += "." + fullName;
                    else
                        partialName = fullName;
            } else
                partialName = fullName;
            fullName = partialName;
        }
        return fullName;
    }

    public ParseObject.ParseDictionary getActions() {
        return aaDict;
    }

    public String getAlternateName() {
        return alternateName;
    }

    /**
     * The nearest /DA in the ancestor chain wins. Only if no field in the chain has one does this
     * object's own form-wide appearance apply.
     */
    public DefaultAppearance getDefaultAppearance() {
        // First check inherited values
        for (PdfField ancestor : ancestors()) {
            if (ancestor.defaultAppearance != null) {
                return ancestor.defaultAppearance;
            }
        }
        return formDefaultAppearance;
    }

    public FieldValue getDefaultValue() {
        // Check inherited values
        for (PdfField ancestor : ancestors()) {
            if (ancestor.defaultValue != null) {
                return ancestor.defaultValue;
            }
        }
        return null;
    }

    /**
     * The first non-zero flag word from this field upward wins as a whole. The words are not OR-ed
     * together, so a child with any flag of its own hides every flag on its parents. A result of 0
     * means no field in the chain sets flags.
     */
    public int getFlags() {
        // Field should inherit from first parent down
        for (PdfField f : ancestors()) {
            if (f.fieldFlags != 0)
                return f.fieldFlags;
        }
        return 0;
    }

    /**
     * Only the form root stores /DR, so fields normally resolve it by walking up to that root.
     */
    public ParseObject.ParseDictionary getFormResources() {
        // First check inherited values
        for (PdfField ancestor : ancestors()) {
            if (ancestor.formResourceDictionary != null)
                return ancestor.formResourceDictionary;
        }
        return null;
    }

    public int getFormatType() {
        return formatType;
    }

    public String getMappingName() {
        return mappingName;
    }

    /**
     * Returns 0 when /MaxLen was absent.
     */
    public int getMaxLength() {
        return (maxLength == null) ? 0 : maxLength.intValue();
    }

    public Object[] getOptArray() {
        return optArray;
    }

    public String[] getOptExport() {
        return optExport;
    }

    public PdfField getParent() {
        return parent;
    }

    public String getPartialName() {
        return partialName;
    }

    public int getQuadding() {
        // Field should inherit from first parent down
        for (PdfField f : ancestors()) {
            if (f.quadding != -1)
                return f.quadding;
        }
        return -1;
    }

    public PDFRef getRef() {
        return ref;
    }

    /**
     * Same inheritance rule as the flags: the nearest type other than TYPE_UNINITIALIZED wins. If
     * no field in the chain has a type, this field's own TYPE_UNINITIALIZED is returned.
     */
    public int getType() {
        // Field should inherit from first parent down
        for (PdfField f : ancestors()) {
            if (f.fieldType != TYPE_UNINITIALIZED)
                return f.fieldType;
        }
        return fieldType;
    }

    /**
     * The nearest /V in the chain wins, starting with this field. Only when none has a value does
     * the default value (/DV, resolved the same way) apply, so null means neither value is set
     * anywhere up the chain.
     */
    public FieldValue getValue() {
        // Check inherited values
        for (PdfField ancestor : ancestors()) {
            if (ancestor.value != null) {
                return ancestor.value;
            }
        }
        return getDefaultValue();
    }

    public boolean hasDropDown() {
        return false;
    }

    public boolean hasHighlight() {
        return !(getType() == TYPE_BUTTON && flagIsSet(FLAG_PUSHBUTTON));
    }

    public boolean isCalculatedField() {
        return calcAction;
    }

    public boolean isCheckBox() {
        return false;
    }

    /**
     * The /Ff comb bit takes precedence; the /comb boolean is consulted only when that bit is
     * clear.
     */
    public boolean isCombField() {
        boolean isComb = false;
        if (flagIsSet(FLAG_COMB))
            return isComb = true;
        else if (combFlag != null) {
            isComb = combFlag.isSet();
        }
        return isComb;
    }

    public boolean isDirty() {
        return value != null && value.isDirty();        
    }

    /**
     * A merged field has exactly one kid, and that kid is a widget stored under this field's own
     * reference. In other words, the field and the annotation share one dictionary.
     */
    public boolean isMerged() {
        if (kids.size() == 1) {
            FieldOrWidget fw = kids().iterator().next();
            if (fw == null || !fw.isWidget())
                return false;
            else if (fw.getWidget().getRef().equals(ref))
                return true;
        }
        return false;
    }

    public boolean isMultiSelect() {
        return false;
    }

    public boolean isPushButton() {
        return false;
    }

    public boolean isRadioButton() {
        return false;
    }

    public boolean isRadiosInUnison() {
        return false;
    }

    public boolean isReadOnly() {
        // Field should inherit from first parent down
        return flagIsSet(FLAG_READONLY);
    }

    public boolean isRequired() {
        // Field should inherit from first parent down
        return flagIsSet(FLAG_REQUIRED);
    }

    /**
     * Returns the child fields and widgets.
     * @return the list of child FieldOrWidget objects.
     */
    public Iterable<FieldOrWidget> kids() {
        return kids.values();
    }

    /**
     * Returns null for a missing or empty array, never a zero-length array.
     */
    String[] optArrayToStrings(PDFArray opta) {
        String[] strArray = null;

        if (opta != null && opta.getLength() != 0) {
            strArray = new String[opta.getLength()];
            for (int i = 0; i < opta.getLength(); ++i) {
                Object oo = opta.get(i);
                if (oo instanceof PDFArray)
                    oo = ((PDFArray)oo).get(1);
                strArray[i] = ((PDFString)oo).getString();
            }
        }
        return strArray;
    }

    /**
     * A string starting with '/' becomes a name value (as used by button states); any other string
     * becomes a text value. For a PDFString, an empty string is checked before its first char is
     * read and becomes an empty text value. Other object types return null.
     */
    FieldValue parseDictionaryValue(Object oo) {
        FieldValue fieldValue = null;

        if (oo instanceof String) {
            String s = (String)oo;

            if (s.charAt(0) == '/')
                fieldValue = new FieldValue(new ParseObject.ParseName(PdfUtils.decodeText(s)));
            else
                fieldValue = new FieldValue((String)oo);
        } else if (oo instanceof PDFString) {
            String s = ((PDFString)oo).getString();
            if (s.length() != 0 && s.charAt(0) == '/') {
                fieldValue = new FieldValue(new ParseObject.ParseName(PdfUtils.decodeText(s)));
            }else {
                fieldValue = new FieldValue(PdfUtils.decodeText(s));
            }
        }
        return fieldValue;
    }

    /**
     * Expects a non-null dictionary; the reference supplies the object number and generation used
     * to build the encryption context that writes strings back.
     */
    private void parseFieldDictionary(PDFDict d) {
        // Store the dictionary
        fieldDictionary = d;

        // Create an encryption context to decode the strings that are crypted
        ectx = new EncryptionContext(fieldDictionary.getXRef(), ref.getNum(), ref.getGen());

        // Parent reference
        Object pp = d.lookupNF("/Parent");
        if (pp instanceof PDFRef)
            passthru.parentRef = (PDFRef)pp;

        // Parse the name information
        Object on = d.lookup("/T");

        // Partial field name
        if (on instanceof PDFString)
            partialName = decodeFieldName(((PDFString)on).getString());

        // Alternate field name
        on = d.lookup("/TU");
        if (on instanceof PDFString)
            alternateName = ((PDFString)on).getString();

        // Mapping field name
        on = d.lookup("/TM");
        if (on instanceof PDFString)
            mappingName = ((PDFString)on).getString();

        // Field value
        on = d.lookup("/V");
        // Values are parsed only when /V or /DV is present, so a null value or default value means
        // the key was absent or held a type parseDictionaryValue does not handle.
        if (on != null)
            value = parseDictionaryValue(on);

        // Default field value
        on = d.lookup("/DV");
        if (on != null)
            defaultValue = parseDictionaryValue(on);

        // Additional action dictionary
        on = d.lookup("/AA");
        if (on instanceof PDFDict) {
            aaDict = (ParseObject.ParseDictionary)ParseObject.createObject(on);

            // Get formatting information
            String js = parseFormatAction((PDFDict)on);
            if (js != null && js.length() > 0)
                formatType = parseFormatType(js);

            // Get calculation information
            js = parseCalculateAction((PDFDict)on);
            if (js != null && js.length() > 0)
                calcAction = parseCalculation(js);
        }

        // Field flags
        on = d.lookup("/Ff");
        if (on instanceof Integer)
            fieldFlags = ((Integer)on).intValue();

        // Option array parsing
        on = d.lookup("/Opt");
        if (on instanceof PDFArray) {
            optArray = parseOptArray((PDFArray)on);
            optExport = parseOptExport((PDFArray)on);
        }

        // Default appearance
        on = d.lookup("/DA");
        if (on instanceof PDFString) {
            defaultAppearance = new DefaultAppearance();
            defaultAppearance.parse(((PDFString)on).getString());
        }

        // Quadding (justification) for text
        on = d.lookup("/Q");
        if (on instanceof Integer)
            quadding = ((Integer)on).intValue();

        // Maximum length of the field's text, in characters
        on = d.lookup("/MaxLen");
        if (on instanceof Integer) {
            maxLength = new Integer(((Integer)on).intValue());
        }

        // User decision for Comb field
        on = d.lookup("/comb");
        if (on instanceof Boolean) {
            combFlag = new ParseObject.ParseBoolean((Boolean)on);
        }

        // Kid arrays
        if (kids != null) {
            on = d.lookup("/Kids");
            if (on instanceof PDFArray) {
                PDFArray opta = (PDFArray)on;

                for (int i = 0; i < opta.getLength(); ++i) {
                    Object ref = opta.getNF(i);
                    if (!(ref instanceof PDFRef))
                        continue;

                    // Look at the dictionary that the reference points to and figure out if it's
                    // a widget or another PdfField
                    Object orf = opta.get(i);
                    if (orf instanceof PDFDict) {
                        // A kid dictionary with a /Subtype but no /FT is a plain widget and is
                        // skipped here; connectPageWidgets attaches it later. Anything with /FT,
                        // or without /Subtype, is parsed as a child field.
                        boolean isWidget = ((PDFDict)orf).lookup("/Subtype") instanceof String;
                        boolean isField = ((PDFDict)orf).lookup("/FT") instanceof String;

                        // Only the fields with subtypes which have field type should be
                        // counted as a field
                        if (!isWidget || (isWidget && isField)) {
                            PdfField pf = createInstance((PDFRef)ref, (PDFDict)orf, this);
                            // Kids are keyed by reference string, so a reference listed twice in
                            // /Kids keeps a single entry. The LinkedHashMap keeps the /Kids order
                            // for iteration.
                            kids.put(((PDFRef)ref).toString(), new FieldOrWidget(pf));
                        }
                    }                    
                }

                // Save the array to produce a reader-equivalent pdf again
                passthru.kidArray = opta;
            }
        }
    }

    /**
     * Used on the object that serves as the form's root. Top-level /Fields entries get it as their
     * parent, and the form-wide /DA and /DR are stored only on this root.
     */
    void parseFormDictionary(PDFDict d) {
        // Top-level fields of the form
        Object of = d.lookup("/Fields");
        if (of != null && of instanceof PDFArray) {
            PDFArray fa = (PDFArray)of;

            for (int i = 0; i < fa.getLength(); ++i) {
                Object ref = fa.getNF(i);
                if (!(ref instanceof PDFRef))
                    continue;

                Object ofd = fa.get(i);
                if (ofd instanceof PDFDict) {
                    PdfField pf = createInstance((PDFRef)ref, (PDFDict)ofd, this);
                    kids.put(((PDFRef)ref).toString(), new FieldOrWidget(pf));
                }
            }
        }

        // Form-wide default appearance
        Object on = d.lookup("/DA");
        if (on instanceof PDFString) {
            formDefaultAppearance = new DefaultAppearance();
            formDefaultAppearance.parse(((PDFString)on).getString());
        }

        // Default resources
        on = d.lookup("/DR");
        if (on instanceof PDFDict)
            formResourceDictionary = new ParseObject.ParseDictionary(on);
    }

    String[] parseOptArray(PDFArray opta) {
        return optArrayToStrings(opta);
    }

    /**
     * Only [export display] pair entries set an export value. Plain string entries leave null at
     * their index, keeping the array aligned with optArray.
     */
    String[] parseOptExport(PDFArray opta) {
        String[] exportArray = null;

        if (opta != null && opta.getLength() != 0) {
            exportArray = new String[opta.getLength()];
            for (int i = 0; i < opta.getLength(); ++i) {
                // An [export, display] pair carries the export value first
                Object oo = opta.get(i);
                if (oo instanceof PDFArray)
                    exportArray[i] = ((PDFString)((PDFArray)oo).get(0)).getString();
            }
        }
        return exportArray;
    }

    /**
     * Dirty is judged against the effective value, which may be inherited, but the new array is
     * always stored in this field's own value.
     */
    public void setArrayValue(String[] strArray) {
        boolean dirty = false;
        FieldValue mValue = getValue();
        if ((strArray == null && mValue != null) || (strArray != null && mValue == null))
            dirty = true;
        else if (mValue != null) {
            if (mValue.isArray()) {
                if (mValue != null) {
                    if (!Arrays.deepEquals(strArray, mValue.getArray()))
                        dirty = true;
                }
            } else
                dirty = true;
        }

        if (value == null)
            value = new FieldValue(strArray);
        else
            value.setArray(strArray);

        // Tell the pdf reader that the value is changed
        if (dirty)
            value.setDirty(true);
    }

    public void setNameValue(ParseObject.ParseName name) {
        boolean dirty = false;
        FieldValue mValue = getValue();
        if ((name == null && mValue != null) || (name != null && mValue == null))
            dirty = true;
        else {
            if (mValue != null) {
                if (!mValue.isName() || !mValue.equals(name))
                    dirty = true;
            }
        }

        // A null name removes this field's own value, so getValue falls back to ancestors or the
        // default again.
        if (name == null)
            value = null;
        else if (value == null)
            value = new FieldValue(name);
        else
            value.setName(name);

        // Tell the pdf reader that the value is changed
        if (dirty && value != null)
            value.setDirty(true);
    }

    public void setNameValue(String str) {
        setNameValue(new ParseObject.ParseName(str));
    }

    public void setStringValue(String str) {
        boolean dirty = false;
        FieldValue fValue = getValue();
        if (str != null && (fValue == null || !fValue.equals(str)))
            dirty = true;

        // A null string likewise drops this field's own value.
        if (str == null)
            value = null;
        else if (value == null)
            value = new FieldValue(str);
        else
            value.setString(str);

        // Tell the pdf reader that the value is changed
        if (dirty)
            value.setDirty(true);
    }

    public void updateXfaAttribute(Document document, Element from, String xfaField) {
        if (value != null)
            value.updateXfaAttribute(document, from, xfaField, this);
    }

    public void updateXfaNode(Document doc, Node node) {
        if (value != null)
            value.updateXfaNode(doc, node, this);
    }

    /**
     * Produces one indirect object: "num gen obj", the dictionary in << >>, then "endobj". For
     * example, a reference 12 0 gives "12 0 obj\n<<...>>\nendobj\n".
     */
    public byte[] write() throws Exception {
        ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteArrayOut);

        out.writeBytes(String.format("%d %d obj\n", ref.getNum(), ref.getGen()));

        // Open the dictionary
        out.writeBytes("<<");
        writeFieldDictionary(out);

        // Close the dictionary
        out.writeBytes(">>\n");

        // Note: do not place the stream for button default appearance dictionaries here!!

        // End the object
        out.writeBytes("endobj\n");
        out.flush();

        return byteArrayOut.toByteArray();
    }

    public void writeFieldDictionary(DataOutput out) throws Exception {        
        // Add the parsed field type info (that was post-parsed)
        if (passthru.parsedFieldType != null)
            out.writeBytes(String.format("/FT %s ", passthru.parsedFieldType));

        // Add the parent id if it exists
        if (passthru.parentRef != null)
            out.writeBytes(String.format("/Parent %s ", passthru.parentRef.toString()));

        // Kids
        if (passthru.kidArray != null && kids.size() > 0) {
            out.writeBytes(String.format("/Kids %s ", passthru.kidArray.toString()));
        }
                        
        // Default appearance
        if (defaultAppearance != null) {
            out.writeBytes("/DA ");
            ectx.writePdfString(defaultAppearance.getParsedString(), out);
        }

        // Quadding (justification)
        if (quadding != -1 && quadding != 0)
            out.writeBytes(String.format("/Q %d ", quadding));
        
        // Partial field name
        if (partialName != null && partialName.length() > 0) {
            out.writeBytes("/T ");
            ectx.writePdfString(partialName, out);
        }

        // Alternate field name
        if (alternateName != null && alternateName.length() > 0) {
            out.writeBytes("/TU ");
            ectx.writePdfString(alternateName, out);
        }

        // Mapping field name
        if (mappingName != null && mappingName.length() > 0) {
            out.writeBytes("/TM ");
            ectx.writePdfString(mappingName, out);
        }

        // Field flags
        if (fieldFlags != 0)
            out.writeBytes(String.format("/Ff %d ", fieldFlags));

        // Field value
        if (value != null) {
            out.writeBytes("/V ");
            value.writePdf(out, ectx);
        }

        // Default field value
        if (defaultValue != null) {
            out.writeBytes("/DV ");
            defaultValue.writePdf(out, ectx);
        }

        // Additional actions
        if (aaDict != null) {
            out.writeBytes("/AA");
            ((ParseObject)aaDict).writePdf(out, null);
        }

        // Option array
        if (optArray != null && optArray.length > 0) {
            out.writeBytes("/Opt[");
            // optArray always comes from parseOptArray, which returns a String[], so the cast
            // holds for arrays parsed here.
            writeFieldOptArray(out, (String[])optArray, optExport);
            out.writeBytes("] ");

            // Field values - using the Opt array
            if (value != null && value.isArray())
                writeFieldOptIArray(out, (String[])optArray, optExport);
        }

        // MaxLen
        if (maxLength != null) {
            out.writeBytes("/MaxLen ");
            out.writeBytes(Integer.toString(maxLength.intValue()));
        }

        // Comb field
        if (combFlag != null) {
            out.writeBytes("/comb ");
            combFlag.writePdf(out, ectx);
        }
    }

    // Needs to be in a separate function to be overloaded
    protected void writeFieldOptArray(DataOutput out, String[] optArray2, String[] optExport2) throws Exception {
        boolean hasExport;
        for (int i = 0; i < optArray2.length; ++i) {
            hasExport = optExport2 != null && optExport2.length > i && optExport2[i] != null &&
                    optExport2[i].length() > 0;
            if (hasExport) {
                out.writeBytes("[");
                ectx.writePdfString(optExport2[i], out);
            }
            ectx.writePdfString(optArray2[i], out);
            if (hasExport)
                out.writeByte(']');
        }
    }

    // Needs to be in a separate function to be overloaded
    protected void writeFieldOptIArray(DataOutput out, String[] optArray2, String[] optExport2) throws Exception {
        int j;
        String type;
        ArrayList<Integer> iArray = new ArrayList<Integer>();

        for (String element : value.getArray()) {
            type = element;

            for (j = 0; j < optArray2.length; ++j) {
                if (optArray2[j].equals(type)) {
                    Integer i = j;
                    iArray.add(i);
                    break;
                }
            }
        }
        if (iArray.size() > 0) {
            out.writeBytes("/I [");

            PdfUtils.Separator sep = new PdfUtils.Separator(' ');
            for (Integer i : iArray)
                out.writeBytes(sep + Integer.toString(i.intValue()));

            out.writeBytes("]");
        }
    }
}
