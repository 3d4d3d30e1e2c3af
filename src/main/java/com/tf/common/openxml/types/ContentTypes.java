package com.tf.common.openxml.types;

import com.tf.common.openxml.exceptions.InvalidContentTypeException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The content types of a package, as [Content_Types].xml gives them; it is read by handing it the
 * SAX events of that part.
 */
public class ContentTypes extends DefaultHandler {

    public List<DefaultContentType> defaults = new ArrayList<DefaultContentType>();
    public List<ContentTypeOverride> overrides = new ArrayList<ContentTypeOverride>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        try {
            if ("Default".equals(localName)) {
                defaults.add(new DefaultContentType(attributes.getValue("Extension"), new ContentType(attributes.getValue("ContentType"))));
            } else if ("Override".equals(localName)) {
                overrides.add(new ContentTypeOverride(attributes.getValue("PartName"), attributes.getValue("ContentType")));
            }
        } catch (InvalidContentTypeException e) {
            // an entry with a bad content type gives its parts none
        } catch (URISyntaxException e) {
            // likewise for a bad part name
        }
    }

    /**
     * Returns the content type of a part ("/ppt/presentation.xml"): its override, or else the default
     * of its extension; null when there is neither.
     */
    public ContentType getContentType(String partName) {
        if (!partName.startsWith("/")) {
            partName = "/" + partName;
        }
        for (ContentTypeOverride o : overrides) {
            if (o.partName.toString().equalsIgnoreCase(partName)) {
                return o.contentType;
            }
        }
        String extension = partName.substring(partName.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
        for (DefaultContentType d : defaults) {
            if (d.extension.equalsIgnoreCase(extension)) {
                return d.contentType;
            }
        }
        return null;
    }
}
