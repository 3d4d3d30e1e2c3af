/*
 * A native pool of styles and of paragraph, run and section properties. Each add method takes a
 * model object and returns an int. The matching get methods take an int ID and return the model,
 * so callers keep the int rather than the object. The pool also returns document-wide data: the
 * lists, the built-in lists, fonts, the run fonts array, DocPr and DocumentProperties.
 */
package com.tf.write.model;

import com.tf.write.model.properties.DocPr;
import com.tf.write.model.properties.DocumentProperties;
import com.tf.write.model.properties.Fonts;
import com.tf.write.model.properties.Lists;
import com.tf.write.model.properties.ParagraphProperties;
import com.tf.write.model.properties.RunProperties;
import com.tf.write.model.properties.SectionProperties;
import com.tf.write.model.properties.Style;
import com.tf.write.model.struct.RFonts;

import zenrefen.jni.ZenrefenStub;

/**
 * Native pool of the document's styles and properties.
 */
public class PropertiesPool extends ZenrefenStub {

  protected PropertiesPool() {}

  /**
   * Set to -1; nothing in this class reads or returns it.
   */
  public static final int DEFAULT_INT_ID = -1;
  public native Lists getBulitInLists();
  public native Style getStyle(int styleId);
  public native RunProperties getRunProperties(int stylePropertiesID);
  /**
   * Looks a style up by name together with an int type and returns an int; passing that to
   * getStyle gives the Style.
   */
  public native int getStyleID(String name, int type);
  public native SectionProperties getSectionProperties(int stylePropertiesID);
  public native Lists getLists();
  /**
   * getStyle reads back the int this returns; addParagraphProperties, addRunProperties and
   * addSectionProperties follow the same pattern for their own getters.
   */
  public native int addStyle(Style styleModel);
  /**
   * Returns an array of RFonts, whereas getFonts returns a single Fonts object.
   */
  public native RFonts[] getRunFontsArray();
  public native int addParagraphProperties(ParagraphProperties paraPropModel);
  public native DocPr getDocPr();
  public native DocumentProperties getDocumentProperties();
  public native Fonts getFonts();
  public native int addSectionProperties(SectionProperties sectionPropModel);
  public native int addRunProperties(RunProperties runPropModel);
  public native ParagraphProperties getParagraphProperties(int paraID);
}
