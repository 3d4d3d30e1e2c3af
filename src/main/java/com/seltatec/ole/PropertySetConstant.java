package com.seltatec.ole;

public interface PropertySetConstant
{
    //------------- Fields -------------

    public static final int OS_DEFAULT = 133636;

    public static final int 
    OS_WINDOWS_7 = 131334, 
    OS_WINDOWS_98 = 131076, 
    OS_WINDOWS_NT = 131077, 
    OS_WINDOWS_VISTA = 131078, 
    OS_WINDOWS_XP = 131333;

    public static final String 
    STREAM_NAME_DOCUMENT_SUMMARY = "\u0005DocumentSummaryInformation", 
    STREAM_NAME_SUMMARY_INFORMATION = "\u0005SummaryInformation";
}
