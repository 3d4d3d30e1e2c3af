/*
 * Picks the data parser for each type code of a filter class. Codes 0x002F, 0x0039 to 0x003B and
 * 0x003D to 0x003E all build string entries that differ only in the name they carry. 0x0038 and
 * 0x003C build structured filter entries, 0 gives an id entry and -1 the end marker.
 */
package com.tf.calc.filter.biff;

public class AddlSXFilter12Class extends AddlClass implements ISXADDLContstant{

    /**
     * These are the case labels for createData. The values are not contiguous, so 0x003C, a
     * structured entry, sits between the two runs of string codes.
     */
    private static final short SXD_CAPTION = 0x002F;
    private static final short SXD_SXFILTER_DESC = 0x0039;
    private static final short SXD_SXFILTER_VALUE1 = 0x003A;
    private static final short SXD_SXFILTER_VALUE2 = 0x003B;
    private static final short SXD_XLSFILTER_VALUE1 = 0x003D;
    private static final short SXD_XLSFILTER_VALUE2 = 0x003E;
    private static final short SXD_SXFILTER = 0x0038;
    private static final short SXD_XLS_FILTER = 0x003C;
    
    public AddlSXFilter12Class(){
        super();
    }
    
    protected AddlClassData createData(short type){
        AddlClassData data = null;
        
        switch(type){
        case 0:
            data = new AddlClassIdData(this);
            break;
        // String entries differ only in the name passed to the constructor, so adding another
        // string code needs just one more case like these.
        case SXD_CAPTION:
            data = new AddlClassStringData(this,"SXDCaption");
            break;
        case SXD_SXFILTER_DESC:
            data = new AddlClassStringData(this,"SXDSXFilterDesc");
            break;
        case SXD_SXFILTER_VALUE1:
            data = new AddlClassStringData(this,"SXDSXFilterValue1");
            break;
        case SXD_SXFILTER_VALUE2:
            data = new AddlClassStringData(this,"SXDSXFilterValue2");
            break;
        case SXD_XLSFILTER_VALUE1:
            data = new AddlClassStringData(this,"SXDXlsFilterValue1");
            break;
        case SXD_XLSFILTER_VALUE2:
            data = new AddlClassStringData(this,"SXDXlsFilterValue2");
            break;
        case SXD_SXFILTER:
            data = new AddlSXFilter12SXFilterData(this);
            break;
        case SXD_XLS_FILTER:
            data = new AddlSXFilter12XIsFilterData(this);
            break;
        case -1:
            data = new AddlClassEndData(this);
            break;
        }
        
        // Any code without a case returns null.
        return data;
    }
    
    protected String getClassName(){
        return "SXCSXFilter12_";
    }
}
