/*
 * Wraps values parsed by the pdf package (booleans, numbers, strings, names, arrays, dictionaries,
 * streams and references) in an editable tree and writes that tree back out as PDF syntax. The
 * static createObject looks at the runtime type of a source object and builds the matching
 * subclass. Arrays and dictionaries call createObject again for each child, so one call turns a
 * whole nested structure into a tree. Every node keeps its source object in xpdfObj. writePdf
 * serializes recursively and passes one EncryptionContext down to every string and stream, while
 * ParseIndirect.writePdfDefine frames a node as a numbered obj/endobj definition.
 */
package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.pdf.DecryptStream;
import com.tf.thinkdroid.pdf.pdf.FastFlateStream;
import com.tf.thinkdroid.pdf.pdf.PDFArray;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFRef;
import com.tf.thinkdroid.pdf.pdf.PDFStream;
import com.tf.thinkdroid.pdf.pdf.PDFString;
import com.tf.thinkdroid.pdf.pdf.WrapDecryptStream;
import com.tf.thinkdroid.pdf.pdf.WrapFastFlateStream;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * abstract class for all different kinds of objects in a parsed dom <br>
 * classes extending this will correspond to more specific things such as array, dictionary, name, etc. <br>
 * visit these classes to find out more about their particular methods for accessing parsed info <br>
 */
public abstract class ParseObject {

    /**
     * Ordered container backed by an ArrayList; the name argument of addChild is ignored, so
     * positions alone identify elements.
     */
    public static class ParseArray extends ParseContainer {
        List<ParseObject> elements = new ArrayList<ParseObject>();


        ParseArray(Object obj) {
            super(obj);

            // Only a PDFArray source is unpacked; each element is fetched with getNF and converted
            // through createObject, and any other source leaves the list empty.
            if (obj instanceof PDFArray) {
                PDFArray arr = (PDFArray) obj;
                for (int i = 0; i < arr.getLength(); i++) {
                    addChild(null, ParseObject.createObject(arr.getNF(i)));
                }
            }
        }

        /**
         * Builds an array from nodes that are already converted, so there is no source object and
         * xpdfObj stays null.
         */
        ParseArray(ParseObject[] list) {
            super(null);
            for (ParseObject obj : list) {
                addChild(null, obj);
            }
        }


        @Override
        void addChild(ParseName name, ParseObject po) {
            elements.add(po);
        }

        /**
         * get, remove and set delegate to the ArrayList and throw IndexOutOfBoundsException for an
         * index outside 0 to size()-1; remove shifts later elements down by one.
         */
        ParseObject get(int ix) {
            return elements.get(ix);
        }

        @Override
        public Iterator<ParseObject> iterator() {
            return elements.iterator();
        }


        void remove(int ix) {
            elements.remove(ix);
        }

        void set(int ix, ParseObject po) {
            elements.set(ix, po);
        }
        @Override
        int size() {
            return elements.size();
        }
        @Override
        public String toString() {
            return PdfUtils.Separator.wrap("[", "]", elements, ", ");
        }

        @Override
        public void writePdf(DataOutput out, EncryptionContext ctx) throws IOException {
            // Elements are separated by one space and the brackets carry no padding, e.g. integers
            // 1 and 2 followed by the name A are written as [1 2 /A].
            out.writeBytes("[");
            for (int i = 0; i < elements.size(); i++) {
                ParseObject child = elements.get(i);
                if (i > 0) {
                    out.write(' ');
                }
                child.writePdf(out, ctx);
            }
            out.writeBytes("]");
        }
    }

    public static class ParseBoolean extends ParseObject {
        boolean flag;

        ParseBoolean(Object obj) {
            super(obj);

            // Any source that is not a Boolean leaves flag at its default of false.
            if(obj instanceof Boolean){
                this.flag = (Boolean) obj;
            }
        }

        boolean isClear() {
            return !flag;
        }

        boolean isSet() {
            return flag;
        }

        @Override
        public String toString() {
            return flag ? "true" : "false";
        }

        @Override
        public void writePdf(DataOutput out, EncryptionContext ctx) throws IOException {
            out.writeBytes(flag ? "true" : "false");
        }
    }

    /** abstract class for any container objects such as arrays and dictionaries */
    public abstract static class ParseContainer extends ParseObject implements Iterable<ParseObject> {

        ParseContainer(Object obj) { super(obj); }

        /**
         * Returns null for anything other than a PDFArray or PDFDict, so callers must have checked
         * the type first, as the outer createObject does.
         */
        public static ParseObject createObject(Object obj) {
            ParseObject po = null;

            if (obj instanceof PDFArray) {
                po = new ParseArray(obj);
            }
            else if (obj instanceof PDFDict) {
                po = new ParseDictionary(obj);
            }
            return po;
        }

        /** add an element to this container, use 'name' when adding to a dictionary */
        abstract void addChild(ParseName name, ParseObject po);

        /** returns the current number of elements in this dictionary or array */
        abstract int size();
    }


    /**
     * Keys are stored without their leading slash and kept in a HashMap, so the order of entries
     * in toString and writePdf is not the source order.
     */
    public static class ParseDictionary extends ParseContainer {
        Map<String,ParseObject> map = new HashMap<String, ParseObject>();

        ParseDictionary(Object obj) {
            super(obj);

            if (obj instanceof PDFDict) {
                PDFDict dict = (PDFDict) obj;
                // Each key passes through ParseName, which strips one leading slash, so a source
                // key "/Type" is stored as "Type".
                for (String name : (Set<String>) dict.keySet()) {
                    addChild(new ParseName(name), ParseObject.createObject(dict.get(name)));
                }
            }
        }

        /** add a named element to the dictionary */
        @Override
        void addChild(ParseName name, ParseObject po) {
            // A repeated key replaces the earlier value; name must be non-null.
            map.put(name.str, po);
        }

        Iterable<Map.Entry<String, ParseObject>> entries() {
            return map.entrySet();
        }

        /** returns an object that corresponds to an associated name key in this dictionary */
        ParseObject getValue(String key) {
            // The key is normalized the same way as on insertion, so getValue("/Type") and
            // getValue("Type") find the same entry; an empty key throws
            // StringIndexOutOfBoundsException from ParseName.
            ParseName name = new ParseName(key);
            return map.get(name.str);
        }

        @Override
        public Iterator<ParseObject> iterator() {
            return map.values().iterator();
        }

        /** iterate only the keys */
        Iterable<String> keys() {
            return map.keySet();
        }

        /** remove the value associated with the given key */
        void removeValue(String key) {
            ParseName name = new ParseName(key);
            map.remove(name.str);
        }

        /** either add or change the value associated with a given name key */
        void setValue(String key, ParseObject po) {
            ParseName name = new ParseName(key);
            map.put(name.str, po);
        }

        @Override
        int size() {
            return map.size();
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer("{");
            PdfUtils.Separator sep = new PdfUtils.Separator(", ");
            // Keys are printed bare, without the slash, followed by a colon and the value's own
            // toString.
            for (String key : map.keySet()) {
                sb.append(sep);
                sb.append(key);
                sb.append(":");
                sb.append(map.get(key).toString());
            }
            return sb.append("}").toString();
        }

        @Override
        public void writePdf(DataOutput out, EncryptionContext ctx) throws IOException {
            out.writeBytes("<<");

            for (String key : map.keySet()) {
                // Each stored key is wrapped in a fresh ParseName so it is written with its slash
                // restored and escaped by encodeName; the result has the shape << /Key value /Key
                // value >>, with no space after the opening brackets and one before the closing
                // ones.
                ParseName pname = new ParseName(key);
                pname.writePdf(out, ctx);
                out.writeBytes(" ");
                ParseObject po = map.get(key);
                po.writePdf(out, ctx);
            }

            out.writeBytes(" >>");
        }
    }

    public static class ParseFloat extends ParseObject {
        double value;

        ParseFloat(Object obj) {
            super(obj);

            // Any source other than Float or Double leaves value at 0.0.
            if(obj instanceof Float){
                this.value = (Float) obj;
            }else if(obj instanceof Double){
                this.value = (Double) obj;
            }
        }

        double getFloat() {
            return value;
        }

        @Override
        public String toString() {
            return Double.toString(value);
        }

        @Override
        public void writePdf(DataOutput out, EncryptionContext ctx) throws IOException {
            // Output narrows the value to float and asks fltToFloatStr for 4 digits, so the
            // written text can carry less precision than toString, which prints the full double.
            int digits = 4;
            String str = PdfUtils.fltToFloatStr((float) value, digits);
            out.writeBytes(str);
        }
    }

    /** represents an indirect reference to another element */
    public static class ParseIndirect extends ParseObject {
        int gen; // generation number
        int num; // object number

        /**
         * A source that is not a PDFRef leaves num and gen at 0 until set is called.
         */
        ParseIndirect(Object obj) {
            super(obj);
            if (obj instanceof PDFRef) {
                this.num = ((PDFRef)obj).getNum();
                this.gen = ((PDFRef)obj).getGen();
            }
        }
        int getGen() {
            return this.gen;
        }
        int getNum() {
            return this.num;
        }

        void set(int num, int gen) {
            this.num = num;
            this.gen = gen;
        }

        @Override
        public void writePdf(DataOutput out, EncryptionContext ctx) throws IOException {
            // Writes the reference form, e.g. object 12 generation 0 becomes "12 0 R".
            out.writeBytes(String.format("%d %d R", num, gen));
        }

        /**
         * Callback that lets a caller write any body between the object header and endobj; its
         * checked exceptions pass straight through writePdfDefine.
         */
        public interface WriteBody {
            void writeBody(DataOutput out, EncryptionContext ctx) throws Exception;
        }

        /** writes the object definition, with the body produced by the given writer */
        public void writePdfDefine(DataOutput out, EncryptionContext ctx, WriteBody body) throws Exception {
            out.writeBytes(String.format("%d %d obj\n", num, gen));
            body.writeBody(out, ctx);
            out.writeBytes("\nendobj\n");
        }

        /** writes the object in an indirect reference form, dereferenced name and body */
        public void writePdfDefine(DataOutput out, EncryptionContext ctx, ParseObject po) throws IOException {
            out.writeBytes(String.format("%d %d obj\n", num, gen));
            po.writePdf(out, ctx);
            // A stream already ends its output with "\nendstream\n", so only other bodies need a
            // newline before endobj; e.g. object 5 generation 0 holding the integer 42 is written
            // as "5 0 obj\n42\nendobj\n".
            if (!(po instanceof ParseStream)) {
                out.write('\n');
            }
            out.writeBytes("endobj\n");
        }

    }

    public static class ParseInteger extends ParseObject {
        long value;

        /**
         * Builds an integer with no source object; ParseStream uses this to rewrite /Length after
         * encryption.
         */
        ParseInteger(long value) {
            super(null);

            this.value = value;
        }

        ParseInteger(Object obj) {
            super(obj);
            // Any source other than Integer or Long leaves value at 0.
            if(obj instanceof Integer)
                this.value = (Integer) obj;
            else if(obj instanceof Long)
                this.value = (Long) obj;
        }

        long getInt() {
            return value;
        }

        @Override
        public String toString() {
            return Long.toString(value);
        }

        @Override
        public void writePdf(DataOutput out, EncryptionContext ctx) throws IOException {
            out.writeBytes(Long.toString(value));
        }
    }

    public static class ParseName extends ParseString {

        /**
         * The source must yield a non-empty string, because charAt(0) is read to strip one leading
         * slash; "/Page" is stored as "Page".
         */
        ParseName(Object obj) {
            super(obj);

            // strip the initial '/' if it has one
            if (str.charAt(0) == '/') {
                this.str = str.substring(1);
            }
        }

        /**
         * These equals methods are overloads, not overrides, so the compiler picks one by static
         * argument type; a call through an Object reference reaches ParseString.equals(Object)
         * instead.
         */
        boolean equals(ParseName other) {
            return other == null ? false : str.equals(other.str);
        }

        boolean equals(String key) {
            if (key != null) {
                // Strips one leading slash from key before comparing, so equals("/Type") and
                // equals("Type") both match a stored "Type"; an empty key throws.
                if (key.charAt(0) == '/') {
                    key = key.substring(1);
                }
                return str.equals(key);
            }
            return false;
        }

        public String getName() {
            return "/" + getString();
        }

        @Override
        public int hashCode() {
            return str.hashCode();
        }

        @Override
        public String toString() {
            return getName();
        }

        @Override
        public void writePdf(DataOutput out, EncryptionContext ctx) throws IOException {
            // The slash is added back here and the rest of the name is escaped by
            // PdfUtils.encodeName.
            out.writeBytes("/" + PdfUtils.encodeName(str));
        }
    }

    public static class ParseStream extends ParseObject {
        ParseDictionary streamMap;
        long readLen = 0;
        /**
         * Starts as an empty array so getData and writePdf have something to use when no data was
         * read.
         */
        byte[] streamData = new byte[0];

        ParseStream(Object obj) {
            super(obj);

            if (obj == null) {
                this.streamMap = new ParseDictionary(null);
            }
            else {
                if (obj instanceof PDFStream) {

                    PDFStream stream = (PDFStream) obj;
                    this.streamMap = new ParseDictionary(stream.getDict());

                    // initialize data if length is known
                    Object mObj = stream.getDict().lookup("/Length");
                    int mLength = 0;
                    if (mObj instanceof Integer) {
                        mLength = (Integer) mObj;
                    }
                    if (mLength > 0) {
                        this.streamData = new byte[mLength];
                        // An IOException is swallowed, leaving the array at the declared length
                        // with any bytes not read left as zero.
                        try {
                            stream.read(streamData, 0, mLength);
                        }
                        catch (IOException e) {
                            // ignore
                        }
                    }
                }
            }
        }

        byte[] getData() {
            return streamData;
        }

        ParseDictionary getDictionary() {
            return streamMap;
        }

        void setData(byte[] data) {
            this.streamData = data;
        }

        @Override
        public String toString() {
            String result = null;
            // Returns null when there is no data; otherwise the bytes are decoded as UTF-8
            // whatever the stream's real encoding is.
            if (streamData != null && streamData.length > 0) {
                try {
                    result = new String(streamData,"UTF-8").toString();
                }
                catch (Exception e) {
                    // ignore
                }
            }
            return result;
        }

        @Override
        public void writePdf(DataOutput out, EncryptionContext ctx) throws IOException {
            // encrypt the data and update the length to match
            if (ctx.isEncrypting()) {
                this.streamData = ctx.encryptData(this.streamData);
                streamMap.setValue("/Length", new ParseInteger(this.streamData.length));
            }

            streamMap.writePdf(out, ctx);
            // The raw bytes are framed by the stream and endstream keywords, each on its own line.
            out.writeBytes("\nstream\n");
            out.write(streamData, 0, streamData.length);
            out.writeBytes("\nendstream\n");
        }
    }

    public static class ParseString extends ParseObject {
        String str;

        ParseString(Object obj) {
            super(obj);
            // Only String and PDFString sources set str; any other source leaves it null.
            if(obj instanceof String)
                this.str = (String) obj;
            else if (obj instanceof PDFString)
                this.str = ((PDFString)obj).getString();
        }

        @Override
        public boolean equals(Object obj) {
            // Only a plain String with the same text is equal, e.g. a ParseString holding "abc"
            // equals "abc", but two ParseString objects with the same text are not equal.
            boolean result = false;
            if (obj instanceof String) {
                result = str.equals(obj);
            }
            return result;
        }

        public String getString() {
            return str;
        }

        public void setString(String str) {
            this.str = str;
        }
        @Override
        public String toString() {
            return str;
        }

        @Override
        public void writePdf(DataOutput out, EncryptionContext ctx) throws IOException {
            // With a context, the context writes the string and may encrypt it; without one,
            // PdfUtils.encodeText produces the text with a null second argument and false.
            if (ctx != null) {
                ctx.writePdfString(str, out);
            }
            else {
                out.writeBytes(PdfUtils.encodeText(str,null,false));
            }
        }
    }

    /**
     * Source object from the pdf package; it is null for nodes built directly from values.
     */
    Object xpdfObj;
    ParseObject(Object obj) {
        xpdfObj = obj;
    }
    /*
     *  STATIC
     */
    public static ParseObject createObject(Object obj) {
        ParseObject po = null;

        // Type checks run in a fixed order, and each source type maps to exactly one node class.
        if (obj instanceof Boolean) {
            po = new ParseBoolean(obj);
        }
        else if (obj instanceof Integer ||
                obj instanceof Long) {
            po = new ParseInteger(obj);
        }
        else if (obj instanceof Float ||
                obj instanceof Double) {
            po = new ParseFloat(obj);
        }
        else if(obj instanceof String || obj instanceof PDFString){

             String str = "";
             if (obj instanceof PDFString) {
                 str = ((PDFString) obj).getString();
             }
             else{
                str = (String) obj;
             }

            /** a string whose first char is a slash is converted to a name object */
            if (obj instanceof String && str.charAt(0) == '/') {
                po = new ParseName(str);
            }
            else {
                // The node is built from the extracted text, so its xpdfObj is that String and not
                // the original PDFString.
                po = new ParseString(str);
            }
        }
        else if (obj instanceof PDFArray ||
                obj instanceof PDFDict) {
            po = ParseObject.ParseContainer.createObject(obj);
        }
        else if (obj instanceof PDFStream) {
            PDFStream stream = (PDFStream) obj;
            // Flate and decrypt streams are wrapped before ParseStream reads their data, and the
            // wrapper, not the original stream, becomes xpdfObj.
            if (stream instanceof FastFlateStream) {
                stream = new WrapFastFlateStream((FastFlateStream) obj);
            }
            else if (stream instanceof DecryptStream) {
                stream = new WrapDecryptStream((DecryptStream) obj);
            }

            po = new ParseStream(stream);
        }
        else if (obj instanceof PDFRef){
            po = new ParseIndirect(obj);
        }
        // Null comes back for any type not listed above, including a null source.
        return po;
    }

    Object getXpdfObj() {
        return xpdfObj;
    }

    @Override
    public String toString() {
        // Subclasses that do not override toString, such as ParseIndirect, print their source
        // object's own text here.
        return xpdfObj.toString();
    }

    /**
     * Writes this node in PDF syntax; containers call it on each child with the same context.
     */
    public abstract void writePdf(DataOutput out, EncryptionContext ctx) throws IOException;
}
