/*
 * Shared numeric codes, where SXC values identify record classes and SXD values identify data
 * types within a class, matched against short type values.
 */
package com.tf.calc.filter.biff;

public interface ISXADDLContstant {

    short SXC_AUTOSORT = 0x0012;
    short SXC_CACHE = 0x0003;
    short SXC_CACHE_FIELD = 0x0004;
    short SXC_CACHE_ITEM = 0x0009;
    short SXC_FIELD = 0x0001;
    short SXC_FIELD12 = 0x0017;
    short SXC_GROUP = 0x0008;
    short SXC_GRP_LEVEL = 0x0007;
    short SXC_HIERARCHY = 0x0002;
    short SXC_QSI = 0x0005;
    short SXC_QUERY = 0x0006;
    short SXC_SXCONDFMT = 0x001B;
    short SXC_SXCONDFMTS = 0x001A;
    short SXC_SXDH = 0x0010;
    short SXC_SXFILT = 0x000D;
    short SXC_SXFILTER12 = 0x001D;
    short SXC_SXFILTERS12 = 0x001C;
    short SXC_SXMG = 0x0014;
    short SXC_SXMGS = 0x0013;
    short SXC_SXRULE = 0x000C;
    short SXC_VIEW = 0x0000;
    
    /**
     * Interface fields are implicitly public static final, so these can serve as constant case
     * labels; SXD_END is the only negative code.
     */
    short SXD_END = -1;
    short SXD_ID = 0;
    short SXD_VERUPDINV = 1;
    short SXD_VER10INFO = 2;
    short SXD_PROPERTY = 5;
    short SXD_VER12INFO = 25;
    short SXD_USER_CAPTION = 31;
    
}
