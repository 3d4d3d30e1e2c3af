package com.tf.common.util;

import org.w3c.dom.Node;

/**
 * DOM helpers that need only DOM level 2.
 */
public final class DomLevel2Utils {

    private DomLevel2Utils() {
    }

    /** The text of the node and its descendants, without comments and processing instructions. */
    public static String getTextContent(Node node) {
        switch (node.getNodeType()) {
            case Node.TEXT_NODE:
            case Node.CDATA_SECTION_NODE:
            case Node.ATTRIBUTE_NODE:
                return node.getNodeValue();
            case Node.COMMENT_NODE:
            case Node.PROCESSING_INSTRUCTION_NODE:
                return "";
            default:
                StringBuilder text = new StringBuilder();
                for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                    text.append(getTextContent(child));
                }
                return text.toString();
        }
    }
}
