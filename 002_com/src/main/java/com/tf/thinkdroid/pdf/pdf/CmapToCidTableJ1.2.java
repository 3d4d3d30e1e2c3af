package com.tf.thinkdroid.pdf.pdf;

class CmapToCidTableJ1
{
    private static final String _90msp_RKSJ_H = "";
    private static final String _90msp_RKSJ_V = "";
    private static final String _90ms_RKSJ_V = "";
    private static final String _90pv_RKSJ_H = "";
}
