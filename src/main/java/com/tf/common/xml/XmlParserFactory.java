package com.tf.common.xml;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *
 * This is a factory class for creating XML Parsers.
 */
public final class XmlParserFactory {
    
    /**
     * Create a new XmlPullParser.
     *
     * @param relaxed set relaxed
     * @param namespaceAware set namespace aware
     * @return XmlPull parser
     * @throws XmlPullParserException if a feature cannot be set
     */
    public static XmlPullParser createPullParser(boolean relaxed, boolean namespaceAware) throws XmlPullParserException {
       
        // The parser is always a TFPullParser; namespace processing is set on every call, relaxed
        // mode only when requested.
        XmlPullParser factory = new TFPullParser();
        factory.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, namespaceAware);
        // Relaxed mode is switched on through its feature URI, and setFeature throws
        // XmlPullParserException if the parser rejects it.
        if(relaxed)
        	factory.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
        if(DebugFlags.isDebug()) 
        	TFLog.debug(TFLog.Category.COMMON, "createPullParser : "+factory);
        
        
        return factory;
    }
}
