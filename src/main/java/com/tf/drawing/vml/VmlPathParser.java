/*
 * Parses a VML path string into VmlPathSegment objects on the first getSegments call and caches
 * the array. Letters start segments, typed by matching PathSegment.TYPE_NAMES. Digits, '-' and '@'
 * build argument text, and commas end arguments. The helpers share the pending segment, the
 * argument text and the argument list as instance state.
 */
package com.tf.drawing.vml;

import com.tf.drawing.Argument;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Interprets a path string, will provide array of PathSegments
 */
public class VmlPathParser implements SegmentSource, Serializable {

    private ArrayList segments = new ArrayList();
    /**
     * Null until the first letter, so any arguments before it are discarded when the first segment
     * starts.
     */
    private VmlPathSegment currSegment = null;
    private StringBuffer currParam = new StringBuffer();
    private ArrayList currParamList = new ArrayList();
    private String pathString;
    private PathSegment[] segmentArray;

    public VmlPathParser(String pathString) {
        this.pathString = pathString;
    }

    @Override
    public synchronized PathSegment[] getSegments() {
        if (segmentArray == null) {
            int i = 0;
            for (i = 0; i < pathString.length(); ++i) {
                char c = pathString.charAt(i);
                if (Character.isLetter(c)) {
                    if (null != currSegment) {
                        // A letter right after a comma means the segment ended on an empty
                        // argument, so a zero is added in place of a flush.
                        if (i > 0 && pathString.charAt(i - 1) == ',') {
                            addZeroArgument();
                        } else {
                            flushParam();
                        }
                        finishSegment();
                    }
                    currSegment = new VmlPathSegment();
                    if (pathString.charAt(i) == 'h') {
                        currSegment.prefix = pathString.charAt(i + 1) - 'a';
                    }
                    // Every name is tried without a break, so the last matching entry wins; with
                    // no match the type stays 0.
                    for (int j = 0; j < PathSegment.TYPE_NAMES.length; ++j) {
                        if (pathString.startsWith(PathSegment.TYPE_NAMES[j], currSegment.prefix != -1 ? i + 2 : i)) {
                            currSegment.type = j;
                        }
                    }
                    clearCurrentParam();
                    currParamList.clear();
                    // Skips the prefix and the type name, minus one for the loop's own increment;
                    // e.g. a two-letter name with a prefix moves i by 3, then to i + 4.
                    i += (currSegment.prefix != -1 ? 2 : 0) + PathSegment.TYPE_NAMES[currSegment.type].length() - 1;
                } else if (c == '@') {
                    flushParam();
                    clearCurrentParam();
                    currParam.append("@");
                } else if (Character.isDigit(c) || c == '-') {
                    currParam.append(c);
                } else if (c == ',') {
                    // A comma with no pending text stands for an omitted argument, e.g. "m,5"
                    // gives 0 and 5; a trailing comma adds a zero for the empty argument after it,
                    // so "l5," gives 5 and 0.
                    if (currParam.length() != 0) {
                        flushParam();
                    } else {
                        addZeroArgument();
                    }
                    if (i == pathString.length() - 1) {
                        addZeroArgument();
                    }
                    clearCurrentParam();
                }
            }
            flushParam();
            finishSegment();
            segmentArray = (PathSegment[]) segments.toArray(new VmlPathSegment[segments.size()]);
        }
        return segmentArray;
    }

    private boolean addZeroArgument() {
        return currParamList.add(new Argument(0));
    }

    private void clearCurrentParam() {
        currParam.delete(0, currParam.length());
    }

    /**
     * Leaves the buffer as it is; callers clear it afterwards so the same text is not added twice.
     */
    private void flushParam() {
        if (currParam.length() != 0) {
            Argument arg = Argument.parse(currParam.toString());
            currParamList.add(arg);
        }
    }

    private void finishSegment() {
        Argument[] params = (Argument[]) currParamList.toArray(new Argument[currParamList.size()]);
        if (null != currSegment) {
            currSegment.params = params;
            segments.add(currSegment);
        }
    }

    @Override
    public String toString() {
        return "Path String : " + pathString;
    }

    public String getPathString() {
        return pathString;
    }
}
