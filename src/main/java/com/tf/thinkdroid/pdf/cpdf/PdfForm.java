package com.tf.thinkdroid.pdf.cpdf;

import android.os.Build;

import com.tf.thinkdroid.pdf.pdf.AnnotObjWriter;
import com.tf.thinkdroid.pdf.pdf.PDFArray;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFRef;
import com.tf.thinkdroid.pdf.pdf.PDFStream;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wraps the document's AcroForm dictionary, its field tree and any XFA form, and rewrites them
 * when the document is saved.
 */
public class PdfForm {

  /** Tracks all widget annotations that we encounter during page parsing. The annotations are registered here
   *  by object reference so they can be hooked up to form fields once all fields have been parsed.
   */
  class RegisteredWidget {
    RegisteredWidget(PdfWidgetAnnot wgt) { widget = wgt; }
    boolean isConnected() { return connected; }
    void setConnected(boolean b) { connected = b; }
    PdfWidgetAnnot widget() { return widget; }
    
    private boolean connected;
    private PdfWidgetAnnot widget;
  }
  
  private PDFDict acroForm;
  private PDFRef acroFormRef;
  private PDFRef xfaRef;
  private EncryptionContext ectx;
  
  private PDFRef freshDatasetsRef;      /// Object ref for newly created datasets packet
  
  private ParseObject.ParseDictionary acroFormDict;
  
  private XfaForm xfaForm;
  
  private PdfField rootField;           /// Root field for the acrobat form portion of the document
 
  private boolean matchedHierarchy;
  
  /** Lookup of widget object references (as strings) to registered widgets. */
  private Map<String, RegisteredWidget> widgetLookup;

  /** 
   * Wraps the given AcroForm dictionary and sets up the XFA form, if there is one.
   */
  public PdfForm(PDFDict formDict) {
    acroForm = formDict;
    
    // AcroFormRef is an internal key holding the dictionary's own object reference; it is removed
    // so it is not written back out, and it supplies the encryption context.
    acroFormRef = (PDFRef)formDict.lookupNF("AcroFormRef"); 
    if (acroFormRef != null) {
      formDict.remove("AcroFormRef");
      ectx = new EncryptionContext(acroForm.getXRef(), acroFormRef.getNum(), acroFormRef.getGen());
    }
    acroFormDict = (ParseObject.ParseDictionary)ParseObject.createObject(formDict);
    
    Object xfaObj = formDict.lookupNF("/XFA");
    if (xfaObj instanceof PDFRef)
      xfaRef = (PDFRef)xfaObj;
    
    // XFA handling only exists on API level 8 and later; on older systems the form behaves as pure
    // AcroForm.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      xfaObj = formDict.lookup("/XFA");
      if (xfaObj instanceof PDFArray || xfaObj instanceof PDFStream) {
        xfaForm = new XfaForm(this, xfaObj);
      }
    }
  }
  
  /**
   * Sets matchedHierarchy to true only when every named non-button field matches an XFA full name,
   * or an XFA base name with any trailing index removed.
   */
  private void checkFieldHierarchy()
  {
    matchedHierarchy = false;
    
    List<String> ffields = new ArrayList<String>();
    boolean rootCollected = false;
    for (PdfField f : new PdfField.DepthFirstIterator(rootField, null)) {
      if (f.getType() != 0 && !f.isPushButton()) 
      {
        if (f == rootField)
          rootCollected = true;
        ffields.add(f.fullyQualifiedName());
      }
    }
    
    // Drops the first name collected when it comes from the root of the walk.
    if (rootCollected)
      ffields.remove(0);

    Set<String> fullnames = new HashSet<String>();
    Set<String> basenames = new HashSet<String>();
    
    xfaForm.makeXfaNames(fullnames, basenames);
    
    matchedHierarchy = true;
    for (String fname : ffields) 
    {
      if (fullnames.contains(fname))
        continue;
      
      if (basenames.contains(extractBasename(fname)))
        continue;
      
      matchedHierarchy = false;
      break;
    }
  }
  
  public static PdfForm createInstance(PDFDict formDict) 
  {
    PdfForm access = null;

    if (formDict != null)
    {
      Object fieldObj = formDict.lookup("/Fields");
      if (fieldObj instanceof PDFArray && ((PDFArray)fieldObj).getLength() > 0) {
        access = new PdfForm(formDict);
        
        // The root is a synthetic field with no dictionary of its own; the real top-level fields
        // become its kids.
        access.rootField = new PdfField(null, 0, null);
        access.rootField.parseFormDictionary(formDict);
        if (access.rootField != null) {
          // The page parsing pass has not been done yet, but we still want to 
          // know if the acroform hierarchy matches the xfa names.
          if (access.xfaForm != null)
            access.checkFieldHierarchy();
        }
      }
    }
    
    return access;
  }
  
  private static String extractBasename(String s) 
  {
    String components[] = s.split("\\.");
    if (components.length > 1)
      s = components[components.length - 1];
      
    /* Look for a trailing [nn] */
    Matcher matcher = Pattern.compile("(.+)\\[[0-9]+\\]$").matcher(s);
    if (matcher.matches())
      return matcher.group(1); // name without the trailing index
    
    return s;
  }
  
  /**
   * Rewrites the XFA array in place: preamble and postamble are renamed, a new datasets reference
   * replaces the old one, and the form entry is removed.
   */
  private void updateXfaDictionary()
  {
    ParseObject.ParseArray xfaObj = (ParseObject.ParseArray)acroFormDict.getValue("/XFA");
    int index = 0;
    int insertIndex = -1;
    
    for (ParseObject obj : xfaObj) {
      if (obj instanceof ParseObject.ParseString) {
        ParseObject.ParseString str = (ParseObject.ParseString)obj;
        if (str.equals("preamble")) {
          str.setString("xdp:xdp");
        }
        else if (str.equals("postamble")) {
          str.setString("</xdp:xdp>");
        }
        else if (str.equals("form")) {
          insertIndex = index;
        }
        else if (str.equals("datasets")) {
          if (freshDatasetsRef != null) {
            // Each packet name is followed by its stream reference, so the entry after "datasets"
            // is the one to retarget.
            ParseObject.ParseIndirect indir = (ParseObject.ParseIndirect)xfaObj.get(index + 1);
            indir.set(freshDatasetsRef.getNum(), freshDatasetsRef.getGen());
          }
        }
      }
      ++index;
    }
    
    if (insertIndex != -1) {
      // Removing the same index twice drops the name and then the reference that moved into its
      // place.
      xfaObj.remove(insertIndex);  //Remove the "form" entry
      xfaObj.remove(insertIndex);  //removes form packet.
    }
  }
  
  public Iterable<PdfField> depthIterator(final PdfField.DepthFirstIterator.FieldFilter filter) {
    // Skips the root field and applies the given filter, if any
    PdfField.DepthFirstIterator.FieldFilter nonRootFilter = new PdfField.DepthFirstIterator.FieldFilter() {
      @Override
      public boolean accept(PdfField field) { 
        return field != rootField && (filter == null || filter.accept(field)); 
      }
    };
      
    return new PdfField.DepthFirstIterator(rootField, nonRootFilter); 
  }
  
  /** Causes widget annotations to be hooked up to their form fields. This should be called after all the pages
   *  have been parsed.
   */
  public void finishPageRegistration() {
    for (PdfField.FieldOrWidget child : rootField.kids())
      child.getField().connectPageWidgets(this);
  }
  
  public PDFDict getAcroFormDict() { return acroForm; }
  
  public PDFRef getRef() { return acroFormRef; }
  
  /** Gets the object reference to be used for the XML datasets packet of the XFA form. If the XFA
   *  form has no datasets packet reference, a new one is allocated through the callback and used
   *  when the XFA dictionary is rewritten. Returns null if there is no XFA form.
   */
  public PDFRef getXfaObjRef(AnnotObjWriter.AllocRefCallback cb) 
  {
    // Cleared on every call so that a reference allocated in an earlier save is not reused.
    freshDatasetsRef = null;
    
    if (xfaForm != null) 
    {
      PDFRef ref = xfaForm.getPacketRef("datasets");
      
      if (ref == null) 
      {
        ref = cb.allocRef();
        freshDatasetsRef = ref;
      }
      return ref;
    }
    
    return null;
  }
  
  public boolean hasXfa() {
    return xfaForm != null;
  }
  
  public boolean isIndirect()
  {
    return (acroFormRef != null);
  }
  
  public boolean isXfaIndirect() {
    return (xfaRef != null);
  }
  
  RegisteredWidget lookupWidget(PDFRef ref) {
    if (widgetLookup == null)
      return null;
    
    String key = ref.toString();
    RegisteredWidget wgt = widgetLookup.get(key);
    // A widget already connected to a field is reported as not found, so it is linked only once.
    if (wgt != null && wgt.isConnected())
      wgt = null;
    
    return wgt;
  }
  
  public boolean needsRewrite() {
    if (hasXfa()) {
      // A rewrite is needed only when the AcroForm is an indirect object holding XFA inline, and
      // either the header and footer are renamed or the XFA is dropped.
      return !isXfaIndirect() && isIndirect() && (xfaForm.getRenameHeaderFooter() || omitXfa());
    }
    return false;
  }
  
  /** Returns true if the XFA part is to be dropped because the AcroForm field hierarchy
   *  does not match the XFA names, so that the document is written as a pure AcroForm document.
   */
  public boolean omitXfa() {
      return (rootField != null && hasXfa() && !matchedHierarchy);
  }
  
  public void registerWidget(PDFRef ref, PdfWidgetAnnot wgt) {
    if (widgetLookup == null)
      widgetLookup = new HashMap<String, RegisteredWidget>();
    widgetLookup.put(ref.toString(), new RegisteredWidget(wgt));
  }
  
  /** Returns an iterator that returns all fields that have a
   *  required flag set but no value.
   */
  public Iterable<PdfField> requiredUnfilledFields() {
    PdfField.DepthFirstIterator.FieldFilter filter = new PdfField.DepthFirstIterator.FieldFilter() {
      @Override
      public boolean accept(PdfField field) { 
        return (field != rootField); 
      }
    };
    
    return new PdfField.RequiredUnfilledIterator(rootField, filter);
  }
  
  public byte[] writeDocCatalog(PDFRef ref) throws IOException 
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bos);
    
    // Rewrites the catalog object at ref with the updated AcroForm dictionary embedded directly.
    ParseObject.ParseDictionary dict = (ParseObject.ParseDictionary)ParseObject.createObject((PDFDict)getAcroFormDict().getXRef().fetch(ref));
    
    // Both writers change acroFormDict in place, so calling them one after the other applies the
    // XFA update twice.
    if (omitXfa())
        acroFormDict.removeValue("/XFA");
    else
        updateXfaDictionary();

    dict.setValue("/AcroForm", acroFormDict);
    
    EncryptionContext ec = new EncryptionContext(getAcroFormDict().getXRef(), ref.getNum(), ref.getGen());
    ParseObject.ParseIndirect indir = new ParseObject.ParseIndirect(ref);
    indir.writePdfDefine(out, ec, dict);
    out.flush();
    
    return bos.toByteArray();
  }
  
  public byte[] writeFormDictionary() throws IOException 
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bos);
    
    if (omitXfa())
        acroFormDict.removeValue("/XFA");
    else
        updateXfaDictionary();
    
    ParseObject.ParseIndirect indir = new ParseObject.ParseIndirect(acroFormRef);
    indir.writePdfDefine(out, ectx, acroFormDict);
    out.flush();
    
    return bos.toByteArray();
    
  }
  
  public byte[] writeXfaObj(PDFRef ref, List<PdfField> affected) throws Exception 
  {
    byte[] result = null;
    
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bos);
      
      if (xfaForm != null)
          xfaForm.write(out, depthIterator(null), affected, ref);
      
      result = bos.toByteArray();
    } catch (Exception e) {
    }
    
    return result;
  }
}
