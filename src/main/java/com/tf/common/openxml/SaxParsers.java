package com.tf.common.openxml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * A pool of namespace-aware SAX parsers, so that the many parts of a package do not each make one.
 */
public final class SaxParsers {

    private static final SAXParserFactory factory = SAXParserFactory.newInstance();
    private static final List<SAXParser> pool = new ArrayList<SAXParser>();

    static {
        factory.setNamespaceAware(true);
    }

    private SaxParsers() {
    }

    public static SAXParser acquire() {
        synchronized (pool) {
            if (!pool.isEmpty()) {
                return pool.remove(pool.size() - 1);
            }
        }
        try {
            return factory.newSAXParser();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives a parser back to the pool once its parse has finished.
     */
    public static void release(SAXParser parser) {
        parser.reset();
        synchronized (pool) {
            pool.add(parser);
        }
    }
}
