/*
 * Chooses, from a record's numeric type code, which data object will parse the next piece of a
 * pivot view's additional-info block. The view class inherits the shared codes from the constant
 * interface and adds six view-only codes of its own. Each case builds a parser bound to this
 * instance as its parent, using both generic string parsers and view-specific ones.
 */
package com.tf.calc.filter.biff;

public class AddlViewClass extends AddlClass implements ISXADDLContstant {
    
    /**
     * View-only codes must differ from each other and from the inherited SXD codes, or the switch
     * below will not compile.
     */
    private static final short SXD_CALC_MEMBER = 3;
    private static final short SXD_CALC_MEMSTRING = 10;
    private static final short SXD_COMPACT_COL_HDR = 34;
    private static final short SXD_COMPACT_ROW_HDR = 33;
    private static final short SXD_SXPI_IVMB = 38;
    private static final short SXD_TABLE_STYLE_CLIENT = 30;
    
    @Override
    protected AddlClassData createData(short type) {
        
        // This stays null for any code without a case, such as the inherited SXD_PROPERTY (5) or
        // SXD_USER_CAPTION (31), so callers receive null for those codes.
        AddlClassData data = null;
        
        switch(type) {
            
            case SXD_CALC_MEMBER:
                data = new AddlViewClassCalcMemberData(this);
                break;
                
            case SXD_CALC_MEMSTRING:
                data = new AddlClassStringData(this, "SXDCalcMemString");
                break;
                
            case SXD_COMPACT_COL_HDR:
                data = new AddlClassStringData(this, "SXDCompactColHdr");
                break;
                
            case SXD_COMPACT_ROW_HDR:
                data = new AddlClassStringData(this, "SXDCompactRowHdr");
                break;
                
            case SXD_END:
                data = new AddlClassEndData(this);
                break;
                
            case SXD_ID:
                data = new AddlClassStringIdData(this);
                break;
                
            case SXD_SXPI_IVMB:
                data = new AddlViewClassPIIvmbData(this);
                break;
                
            case SXD_TABLE_STYLE_CLIENT:
                data = new AddlViewClassTableStyleClientData(this);
                break;
                
            case SXD_VER10INFO:
                data = new AddlViewClassVer10InfoData(this);
                break;
                
            case SXD_VER12INFO:
                data = new AddlViewClassVer12InfoData(this);
                break;
                
            case SXD_VERUPDINV:
                data = new AddlClassVerUpdInvData(this);
                break;
                
        }
        
        return data;
    }
    
    @Override
    protected String getClassName() {
        return "SXCView_";
    }

}
