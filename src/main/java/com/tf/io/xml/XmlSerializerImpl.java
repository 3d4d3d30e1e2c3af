package com.tf.io.xml;

/**
 * The XML serializer that XmlSerializerWrapper decorates: the platform's kXML serializer, the one
 * that android.util.Xml hands out.
 */
final class XmlSerializerImpl extends com.android.org.kxml2.io.KXmlSerializer {
}
