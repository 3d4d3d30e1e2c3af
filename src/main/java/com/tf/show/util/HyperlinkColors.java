package com.tf.show.util;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.TextAttributes;

import java.awt.Color;
import java.net.URI;
import java.util.LinkedList;

/**
 * Utilities for handling hyperlink colors, taking visited hyperlinks into account.
 */
public final class HyperlinkColors {

 /** Holds all hyperlinks, which have been visited */
 private static LinkedList visitedLinks = new LinkedList();

 /**
  * Compute the hyperlink color based on container's color scheme.
  * 
  * @param shape
  *           the shape containing the text
  * @param charAttribute
  *           text attributes
  * @return the computed hyperlink color
  */
 public static Color getHyperlinkColor(IShape shape, AttributeMap charAttribute) {

  // Each scheme is a one-element array holding a color scheme key ordinal; only the first entry is
  // used.
  int[] hyperlinkSchemes = {ColorSchemeKey.hlink.ordinal()};
  int[] folhlinkSchemes = {ColorSchemeKey.folHlink.ordinal()};
  // Blue is returned when the attributes point to no hyperlink object.
  Color color = Color.BLUE;
  int hyperId = TextAttributes.getHyperlinkIndex(charAttribute);
  ExternalHyperlinkObject hyperlinkObject = getHyperlinkObject(shape, hyperId);

  if (hyperlinkObject != null) {
   int[] selectedScheme = hyperlinkSchemes;
   URI hyperlinkURI = hyperlinkObject.getTarget();
   URI hyperlinkSubAddressURI = hyperlinkObject.getSubAddress();
   URI hyperlinkURIAfter = null;
   boolean beenVisited;
   
   if (hyperlinkURI != null) {
    String stringHyperlinkURI = hyperlinkURI.toString();
    // Show-jump and custom-show actions are matched by their target; slide, file and presentation
    // jumps by their sub-address. Other targets leave the key null.
    if (stringHyperlinkURI.startsWith("ppaction://hlinkshowjump")
      || stringHyperlinkURI.startsWith("ppaction://customshow")) {
     // presentation hyperlinks
     hyperlinkURIAfter = hyperlinkURI;
     
    } else if (stringHyperlinkURI.startsWith("ppaction://hlinksldjump")
      || stringHyperlinkURI.startsWith("ppaction://hlinkfile")
      || stringHyperlinkURI.startsWith("ppaction://hlinkpres")) {
     // full URI/slide hyperlinks
     hyperlinkURIAfter = hyperlinkSubAddressURI;
    }
    
   } else {
    // With no target, the sub-address is the key for the visited check.
    hyperlinkURIAfter = hyperlinkSubAddressURI;
   }
   
   // if this hyperlink has already been visited
   beenVisited = visitedLinks.contains(hyperlinkURIAfter);
   // The key may be null, so a null entry in the visited list would mark every unmatched link as
   // visited.
   if(beenVisited) {
    selectedScheme = folhlinkSchemes;
   }

   // get color from colorScheme
   int key = selectedScheme[0];
   // getHyperlinkObject returned non-null, so the container is known to be non-null here.
   color = shape.getContainer().getColor(key);
  }
  return color;
 }

 /**
  * Get the ExternalHyperlinkObject from the given index of a shape's hyperlink object.
  * 
  * @param what
  *           the shape containing the text
  * @param hyperId
  *           index for the hyperlink
  * @return the ExternalHyperlinkObject, null if the index is invalid
  */
 private static ExternalHyperlinkObject getHyperlinkObject(IShape what, int hyperId) {
  // A shape without a container has no hyperlink.
  if (what.getContainer() == null) {
   return null;
  }
  DrawingContext dc = what.getContainer().getDrawingContext();
  ExternalHyperlinkObject hyperlinkObject = null;
  // Only a ShowDoc drawing context holds external objects; any other context gives null.
  if (dc instanceof ShowDoc) {
   hyperlinkObject = (ExternalHyperlinkObject) ((ShowDoc) dc).getExternalObject(Integer.valueOf(hyperId));
  }
  return hyperlinkObject;
 }

 /**
  * Check whether the segment contains a hyperlink or not.
  * 
  * @param what
  *           the shape containing the segment
  * @param charAttribute
  *           the attributes for the segment
  * @return <code>true</code> if the segment contains a valid hyperlink, <code>false</code> otherwise
  */
 public static boolean hasHyperlink(IShape what, AttributeMap charAttribute) {
  // -1 is checked here to skip the lookup; other indexes count only if an object exists for them.
  int hyperId = TextAttributes.getHyperlinkIndex(charAttribute);
  // -1 means no hyperlink
  if (hyperId == -1) {
   return false;
  }
  // check whether this hyperlink is available or not
  return getHyperlinkObject(what, hyperId) != null;
 }


}
