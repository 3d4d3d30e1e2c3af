/*
 * Collects docProps/app.xml into typed fields. Text accumulates in a buffer that each element
 * start clears. At each end, the trimmed text of a direct child of the root is parsed as an int,
 * long or boolean as the field requires. A depth counter separates those direct children from
 * nested content such as vectors.
 */
package com.tf.common.openxml.types;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The extended (application) properties of a package (docProps/app.xml), read by handing it the
 * SAX events of that part. Numbers missing from the part are 0, flags false.
 */
public class ExtendedProperties extends DefaultHandler {

    public String application;
    public int characters;
    public int charactersWithSpaces;
    public String company;
    public int docSecurity;
    public int hiddenSlides;
    public String hyperlinkBase;
    public boolean hyperlinksChanged;
    public int lines;
    public boolean linksUpToDate;
    public String manager;
    public int mmClips;
    public int notes;
    public int pages;
    public int paragraphs;
    public String presentationFormat;
    public boolean scaleCrop;
    public boolean sharedDoc;
    public int slides;
    public String template;
    /**
     * Kept as a long, unlike the other counters.
     */
    public long totalTime;
    public int words;

    private final StringBuilder text = new StringBuilder();
    /**
     * Counts the open elements: 1 inside the root Properties element, 2 inside one of its
     * children.
     */
    private int depth;

    @Override
    public void startElement(String uri, String localName, String qName, org.xml.sax.Attributes attributes) {
        // Every start increments the count and every end decrements it, including skipped
        // elements, so the count stays balanced.
        depth++;
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // only the children of Properties; the vector contents of HeadingPairs and the like are skipped
        if (depth-- != 2) {
            return;
        }
        // Fields are matched by local name only, ignoring the namespace.
        String v = text.toString().trim();
        try {
            // Boolean.parseBoolean accepts only "true", ignoring case, so "1" reads as false. An
            // empty value, non-numeric text or a number outside the int range throws
            // NumberFormatException, which is caught below and leaves the field at its earlier
            // value.
            if ("Application".equals(localName)) application = v;
            else if ("Characters".equals(localName)) characters = Integer.parseInt(v);
            else if ("CharactersWithSpaces".equals(localName)) charactersWithSpaces = Integer.parseInt(v);
            else if ("Company".equals(localName)) company = v;
            else if ("DocSecurity".equals(localName)) docSecurity = Integer.parseInt(v);
            else if ("HiddenSlides".equals(localName)) hiddenSlides = Integer.parseInt(v);
            else if ("HyperlinkBase".equals(localName)) hyperlinkBase = v;
            else if ("HyperlinksChanged".equals(localName)) hyperlinksChanged = Boolean.parseBoolean(v);
            else if ("Lines".equals(localName)) lines = Integer.parseInt(v);
            else if ("LinksUpToDate".equals(localName)) linksUpToDate = Boolean.parseBoolean(v);
            else if ("Manager".equals(localName)) manager = v;
            else if ("MMClips".equals(localName)) mmClips = Integer.parseInt(v);
            else if ("Notes".equals(localName)) notes = Integer.parseInt(v);
            else if ("Pages".equals(localName)) pages = Integer.parseInt(v);
            else if ("Paragraphs".equals(localName)) paragraphs = Integer.parseInt(v);
            else if ("PresentationFormat".equals(localName)) presentationFormat = v;
            else if ("ScaleCrop".equals(localName)) scaleCrop = Boolean.parseBoolean(v);
            else if ("SharedDoc".equals(localName)) sharedDoc = Boolean.parseBoolean(v);
            else if ("Slides".equals(localName)) slides = Integer.parseInt(v);
            else if ("Template".equals(localName)) template = v;
            else if ("TotalTime".equals(localName)) totalTime = Long.parseLong(v);
            else if ("Words".equals(localName)) words = Integer.parseInt(v);
        } catch (NumberFormatException e) {
            // a bad number leaves the property at 0
        }
    }
}
