package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.ClassifiedValue;
import com.tf.spreadsheet.doc.formula.FormulaValidator;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.formula.TokenTypeUtil;

/**
 * A defined name; options bit 0x01 is hidden, 0x02 command, 0x04 complex, 0x20 encoded name.
 */
public class DefinedName implements ClassifiedValue {

    protected byte[] formula;
    public short options;
    public boolean builtIn;
    public boolean saved;
    public boolean loaded;
    public String name;

    private byte typeFlags;
    public Object value;
    protected SheetDocument book;
    protected int nameIndex;
    
   
    
    /**
     * Default Constructor.
     */
    public DefinedName() {

    }

    /**
     * The preferred Constructor.
     */
    public DefinedName(SheetDocument workbook, String name, byte[] formula, int sheet, short options, boolean builtIn){

        this.book = workbook;
        this.formula = formula;
        setSheetIndex(sheet);
        this.options = options;
        this.builtIn = builtIn;
        this.saved = true;
        this.loaded = true;
        setName(name);
    }
    
    public SheetDocument getBook() {
        return book;
    }
    
    /**
     * Returns this name.
     */
    public final String getName(){
         // Stored names may be encoded; this returns the decoded form.
         return isEncoded() ? NameCodec.decode(name) : name;
    }

    public final void setName(String name){
        // Sets the encoded bit together with encoding, so getName decodes exactly what was
        // encoded; the bit is never cleared here.
        if(NameCodec.needsEncoding(name)) {
            options |= 0x20;
            name = NameCodec.encode(name);
        }
        this.name = name;
    }

    public final byte[] getFormula(){
        return formula;
    }

    public final void setFormula(byte[] newFormula){
        if (newFormula != null) {
            // Stores a copy, so later changes to the caller's array do not reach this name.
            formula = new byte[newFormula.length];
            System.arraycopy(newFormula, 0, formula, 0, newFormula.length);
        } else {
            formula = null;
        }
    }

    /**
     * Returns {@code true} if the formula holds the special-name token 0x1C at offset 2.
     */
    public final boolean isSpecialName() {
        // Needs a formula of at least three bytes.
        return formula[2] == 0x1C;
    }

    /**
     * Writes the special-name token sequence {2, 0, 0x1C, builtinType} into the formula.
     * Unknown types are stored as 29.
     */
    public final void setBuiltinType(byte builtinType){
        // Needs a formula of at least four bytes; the first bytes are overwritten.
        formula[0] = 2;
        formula[1] = 0;
        formula[2] = 0x1c;
        switch(builtinType){
        case 0: // '\0'
        case 7: // '\007'
        case 15: // '\017'
        case 23: // '\027'
        case 29: // '\035'
        case 36: // '$'
        case 42: // '*'
            formula[3] = builtinType;
            break;

        default:
            formula[3] = 29;
            break;
        }
    }

    /**
     * Returns {@code true} if the name is hidden.
     */
    public final boolean isHidden() {
        return (options & 0x01) == 1;
    }

    /**
     * Set the "hidden" parameter.
     */
    public final void setHidden(boolean isHidden) {
        if (isHidden) {
            options = (short) (options | 0x1);
        } else {
            options = (short) (options & ~0x1);
        }
    }

    /**
     * Returns {@code true} if function name refers to a Command or Macro
     */
    public final boolean isCommand() {
        return (options & 0x02) == 0x02;
    }

    /**
     * Returns {@code true} if the definition is complex
     */
    public final boolean isComplex() {
        return (options & 0x04) == 0x04;
    }

    /**
     * Returns {@code true} if string name is encoded.
     */
    public final boolean isEncoded() {
        return (options & 0x0020) == 0x0020;
    }

    /**
     * Returns the index of the sheet to which this name applies,
     *  or -1 for a built-in name.
     */
    public final int getSheetIndex(){
        if(builtIn) return -1;
        // Only the low 16 bits are the extern sheet index.
        int index = nameIndex & 0xffff;
        return ((ExternSheetRef) book.cellRefs.get(index)).firstTab;
    }

    /** The sheet a local name belongs to, -1 for a global name. */
    /** The ranges the name stands for. */
    public final CellRegion getReferences(){
        return toExpression();
    }

    public final int getExternalIndex(){
        return getSheetIndex();
    }

    public final int getSheetPosition(){
        return getSheetIndex();
    }

    /** The sheet a local name belongs to, null for a global name. */
    public final Sheet getSheet(){
        int index = getSheetIndex();
        return index < 0 ? null : book.getSheet(index);
    }

    public final String getSheetName(){
        Sheet sheet = getSheet();
        return sheet == null ? null : sheet.name;
    }

    public final void setOperandClass(byte valueClass){
        setValueClass(valueClass);
    }

    public final boolean isReferenceClass(){
        return isReference();
    }

    public final boolean isValueClass(){
        return isConvertible();
    }

    /**
     * Sets the sheet to which this name applies.
     */
    public final void setSheetIndex(int sn){
        // The cast to short sign-extends, so indexes above 32767 become negative.
        nameIndex = (short) book.indexOfCellInSheet(sn, sn);
    }

    /**
     * Returns the string representation.
     */
    @Override
    public String toString(){
        return name;
    }

    /**
     * Convert the name into a reference or area,
     *  or a sequence of such references/areas.
     *
     */
    public final CellRegion toExpression(){
        if(value == null)
            return null;
        if(value instanceof CellRegion)
            return (CellRegion) value;
        if((value instanceof CellRange) && !(value instanceof NamedToken))
        {
            CellRegion region = new CellRegion();
            if(value instanceof IndexedRange)
            {
                IndexedRange indexed = (IndexedRange) value;
                region.sheetIndex = indexed.getType();
            }
            region.setRange((CellRange)value);
            return region;
        } else
        {
            return null;
        }
    }

    /**
     * Returns {@code true} if these names apply to the same scope and name.
     */
    @Override
    public boolean equals(Object x){
        if(x instanceof DefinedName){
            DefinedName nx = (DefinedName) x;
            // Names compare case-insensitively within the same sheet scope.
            return nx.getSheetIndex() == getSheetIndex() && nx.getName().equalsIgnoreCase(getName()); 
        }
        return false;
    }

    @Override
    public final void setValueClass(byte valueClass){
        // The value class is set only once; later calls change only the state bits.
        if(typeFlags == 0)
                if(TokenTypeUtil.isValueClass(valueClass)){
                    typeFlags = valueClass;
                }else{
                    typeFlags = 35;
                }
        if(valueClass >= ERROR_FLAG){
            markDirty();
        }else if(valueClass >= IS_REF_FLAG){
            clearState();
        }else{
            resetState();
        }
    }

    @Override
    public final void markDirty(){
        // Clears bits 5-6 and sets both, marking an error state.
        typeFlags = (byte)(typeFlags & ~ERROR_FLAG | ERROR_FLAG);
    }

    @Override
    public final void clearState(){
        typeFlags = (byte)(typeFlags & ~ERROR_FLAG | IS_REF_FLAG);
    }

    @Override
    public final void resetState(){
        typeFlags = (byte)(typeFlags & ~ERROR_FLAG | RETURN_FLAG);
    }

    @Override
    public final boolean isConvertible(){
        // The three state tests compare bits 5-6 against 32, 64 and 96.
        return (typeFlags & ERROR_FLAG) == RETURN_FLAG;
    }

    @Override
    public final boolean isReference(){
        return (typeFlags & ERROR_FLAG) == IS_REF_FLAG;
    }

    @Override
    public final boolean isError(){
        return (typeFlags & ERROR_FLAG) == ERROR_FLAG;
    }

    @Override
    public final byte getValueClass(){
        return typeFlags;
    }

    /**
     * Return an empty instance of same class.
     */
    public DefinedName createEmpty() {
        return new DefinedName();
    }
    
    /**
     * Return a shallow copy.
     *
     * @return  A shallow copy of this instance.
     */
    public DefinedName duplicate() {
        DefinedName copy;
        copy = createEmpty();
        copy.book = book;
        // Shallow: the formula array and value are shared with the original; typeFlags is not
        // copied.
        copy.formula = formula;
        copy.nameIndex = nameIndex;
        copy.options = options;
        copy.builtIn = builtIn;
        copy.saved = saved;
        copy.loaded = loaded;
        copy.name = name;
        copy.value = value;
        return copy;
    }

    /**
     * Scans a character buffer for the end of a defined name reference.
     * 
     * Operates from start (inclusive) through limit (inclusive).
     * 
     * @param book The currently scanned Spreadsheet.
     * @param buf The char buffer to scan.
     * @param start The start position in the buffer.
     * @param limit The limit position in the buffer.
     * @return 0 if the whole buffer compiles as a valid formula, otherwise the index of
     *         the first character that cannot belong to the name, or -1 if the limit is
     *         passed or scanning fails
     */
    public final static int scanName(SheetDocument book, char buf[], int start, int limit) {
        
        try {
            int pop = 0;
            
            // Compiles the whole buffer, not only start..limit.
            String str = "=" + String.valueOf(buf);

            byte[] ptgs = null;
            
            // do the compile
            try {
                ptgs = book.getFormulaParser().getCompiler().compile(str, book.getSelectedIndex(), true, true);
            } catch (Exception ex) {
                
                // try to compile in lenient mode
                try {
                    ptgs = book.getFormulaParser().getCompiler().compileLenient(str, book.getSelectedIndex(), true);
                } catch (Exception ex2){
                    
                }
            }
            
            // validate the compiled result
            if (ptgs != null && 
                    FormulaValidator.validate(book, ptgs) == 0) {
                
                // 0 means the whole buffer is a valid formula, so it cannot be told from a bad
                // first character at index 0.
                return pop;
            }
            
            // a name cannot start with a digit or one of these characters
            pop = start;
            char c = buf[pop++];
            if (((c >= ' ' && c <= '-') || c == '/' || (c >= ':' && c <= '@') ||
                  c == '[' || (c >= ']' && c <= '^') || c == '`' || (c >= '{' && c <= '\200') || c == '\n') ||
                  Character.isDigit(c)) {
                     return pop - 1;
            }
            // get the maximum length
            limit = Math.min(limit, pop + 255 - 1);
            
            // verify name until its end
            while (pop <= limit){
                
                char ch = buf[pop++];
                // allowed: letters, digits, period, underscore, backslash, question mark
                
                if (!(Character.isJavaLetterOrDigit(ch) || 
                      ch == '.' || ch == '_' || ch == '\\' || ch == '?')) {
                    return pop - 1;
                }
            }
            // we reached the limit
            return -1;
        } catch (Exception ex) {
        }
        return -1;
    }

    public final int getNameIndex(){
        return nameIndex;
    }

    // Bits 5-6 of the value-class byte hold its state.
    private static final byte IS_REF_FLAG = 64;
    private static final byte RETURN_FLAG = 32;
    private static final byte ERROR_FLAG = 96;
}
