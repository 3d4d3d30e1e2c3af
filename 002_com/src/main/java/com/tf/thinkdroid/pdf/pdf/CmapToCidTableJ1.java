package com.tf.thinkdroid.pdf.pdf;

// Constants that name the CMap encodings used for Japanese character-to-CID mapping.
class CmapToCidTableJ1 {

    private static final String H              = "",
                                V              = "",
                                _83pv_RKSJ_H   = "",
                                _90ms_RKSJ_H   = "";
}
