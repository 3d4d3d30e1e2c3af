/*
 * Wraps the named packets of an XFA form and writes updated field values back into a PDF as a
 * deflated XML datasets stream. The constructor fills an ordered packet map, either from a PDF
 * array of name/stream-reference pairs or by splitting one XML stream into a packet per top-level
 * element. write() then either builds a new datasets packet from the template packet or re-parses
 * the existing one between the header and footer packets. In both paths updateFieldValues pushes
 * values into the DOM, and the result is serialized, deflated and written as an indirect object
 * with an encryption context. Choosing the header and footer also sets renameHeaderFooter, so
 * getRenameHeaderFooter reports the most recent assembly.
 */
package com.tf.thinkdroid.pdf.cpdf;

import android.util.Pair;

import com.tf.thinkdroid.pdf.cpdf.ParseObject.ParseIndirect;
import com.tf.thinkdroid.pdf.cpdf.ParseObject.ParseInteger;
import com.tf.thinkdroid.pdf.cpdf.ParseObject.ParseName;
import com.tf.thinkdroid.pdf.cpdf.ParseObject.ParseStream;
import com.tf.thinkdroid.pdf.cpdf.ParseObject.ParseString;
import com.tf.thinkdroid.pdf.pdf.MemStream;
import com.tf.thinkdroid.pdf.pdf.PDFArray;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFRef;
import com.tf.thinkdroid.pdf.pdf.PDFStream;
import com.tf.thinkdroid.pdf.pdf.PDFString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XfaForm {

   /**
    * One XFA chunk: its name, its parsed stream and the indirect reference it came from; streamRef
    * is null for packets split out of a standalone XML stream.
    */
   private static class XfaPacket {
      XfaPacket() {
         // do-nothing constructor
      }

      XfaPacket(
         ParseString name, ParseStream stream, ParseIndirect streamRef
      ) {
         this.name      = name;
         this.stream    = stream;
         this.streamRef = streamRef;
      }

      ParseString   name;
      ParseStream   stream;
      ParseIndirect streamRef;
   }

   private PdfForm               pdfForm;
   /**
    * Keyed by packet name; the LinkedHashMap keeps source order, and a repeated name replaces the
    * earlier packet while keeping the first position.
    */
   private Map< String, XfaPacket> packets;

   private static final String XFA_NAMESPACE =
      "http://www.xfa.org/schema/xfa-data/1.0/";

   /**
    * Becomes true only when both a "preamble" and a "postamble" packet exist;
    * assembleDatasetDocument, rewriteDataset and createDataset each reset it to false before
    * looking them up.
    */
   private boolean renameHeaderFooter = false;

   // ctor() :
   //
   // either ( obj instanceof PDFArray  ==> form enclosed in PDF )
   // or     ( obj instanceof PDFStream ==> fake form-as-file   )

   public XfaForm(PdfForm pdfForm, Object obj) {
      this.pdfForm = pdfForm;

      packets = new LinkedHashMap<String, XfaPacket>();

      if ( obj instanceof PDFArray ) {
         PDFArray array = (PDFArray) obj;
         // Entries come as name/value pairs, so i counts pairs; with an odd length the trailing
         // name is ignored, e.g. length 5 gives 2 pairs.
         for ( int i = 0 ; i < array.getLength() / 2 ; i++ ) {
            Object item = array.get( 2 * i + 0 );
            // name stays null when the entry is neither a String nor a PDFString, and the packet
            // is then stored under a null key.
            String name = null;
            if ( item instanceof String ) {
               name = (String) item;
            }
            else
               if ( item instanceof PDFString ) {
                  PDFString pstring = (PDFString) item;
                  name = pstring.getString();
               }

            // getNF yields the unresolved entry, so only indirect references are accepted; the
            // resolved object must also be a stream, otherwise the pair is skipped.
            Object objNF = array.getNF( 2 * i + 1 );
            if ( objNF instanceof PDFRef ) {
               Object    objF      = array.get( 2 * i + 1 );
               if ( objF instanceof PDFStream ) {
                  ParseString   xname      = new ParseString( name );
                  ParseStream   stream     = (ParseStream)
                                             ParseObject.createObject(objF);
                  ParseIndirect strmRef    = new ParseIndirect( objNF );
                  XfaPacket     xfaPacket
                     = new XfaPacket( xname, stream, strmRef );

                  packets.put( name, xfaPacket );
               }
            }
         }
      }
      else
      if ( obj instanceof PDFStream ) {
         // PDF stream is actually a straight XML file:
         // here is a cheesy way of getting the string
         // data into the packets map:
         try {
            // Each element child of the XML root becomes a packet named by its tag and holding
            // that element re-serialized into an in-memory stream; any parse or serialization
            // failure is swallowed, leaving the map empty or partly filled.
            ParseStream fauxip = (ParseStream) ParseObject.createObject( obj );
            DocumentBuilder builder;
            builder
               = DocumentBuilderFactory.newInstance().newDocumentBuilder();

            ByteArrayInputStream bis = new ByteArrayInputStream( fauxip.getData() );
            Document doc = builder.parse( bis );
            Element root = doc.getDocumentElement();
            NodeList nl = root.getChildNodes();
            for (int i = 0; i < nl.getLength(); ++i) {
               Node child = nl.item(i);
               if (child instanceof Element) {
                  Element ele = (Element)child;
                  String name = ele.getTagName();
                  // Elements with an empty tag name get no packet.
                  if (name != null && name.length() > 0) {
                     ParseString  pname  = new ParseString(name);

                     ByteArrayOutputStream stream = new ByteArrayOutputStream();
                     writeNodeXml( ele, stream );

                     PDFDict map = new PDFDict( null );
                     byte[] data = stream.toByteArray();
                     // The in-memory stream needs /Length so readers know how many bytes belong to
                     // it.
                     map.put( "/Length", new Integer(data.length) );
                     MemStream mems = new MemStream( data, 0, data.length, map );

                     ParseStream  pstream  = new ParseStream(mems);
                     XfaPacket    xfaPacket
                        = new XfaPacket( pname, pstream, null );

                     packets.put( name, xfaPacket );
                  }
               }
            }
         }
         catch(Exception e) {
         }
      }
   }

   // private inner class, used to share state among document chunks
   private class XfaDocument {
      /**
       * header and footer are the packets whose bytes wrap the chosen middle packet so the three
       * can be parsed as one document.
       */
      XfaPacket    header;
      XfaPacket    footer;
      XfaPacket    dataset;
      Element      datasets;
      Element      data;
      Document     doc;
   }

   // assembleDatasetDocument: pieces together the XDP header, data, footer
   private XfaDocument assembleDatasetDocument() throws Exception {
      XfaDocument xfaTop = new XfaDocument();

      renameHeaderFooter = false;

      // Lookup order: "preamble" with "postamble" first, otherwise "xdp:xdp" with "</xdp:xdp>"; a
      // preamble without a postamble does not fall back to the xdp pair and ends in the exception
      // below.
      xfaTop.header = findPacketNamed("preamble");
      if ( xfaTop.header != null ) {
         xfaTop.footer = findPacketNamed("postamble");
         if ( xfaTop.footer != null ) {
            renameHeaderFooter = true;
         }
      }

      if ( xfaTop.header == null ) {
         xfaTop.header  = findPacketNamed("xdp:xdp");
         if ( xfaTop.header == null )
            // nothing to do
            ;
         else {
            // The closing packet is keyed by the literal closing-tag text.
            xfaTop.footer = findPacketNamed("</xdp:xdp>");
         }
      }

      if ( xfaTop.header == null || xfaTop.footer == null ) {
         throw new Exception("no XDP header or footer");
      }

      xfaTop.dataset  = findPacketNamed("datasets");
      if ( xfaTop.dataset == null ) {
         throw new Exception("no XDP datasets");
      }

      DocumentBuilder builder;
      builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

      Vector<InputStream> streams = new Vector< InputStream >();
      // Header, dataset and footer bytes are read back to back in this order and parsed as a
      // single XML document.
      streams.add(new ByteArrayInputStream( xfaTop.header.stream.streamData ));
      streams.add(new ByteArrayInputStream( xfaTop.dataset.stream.streamData ));
      streams.add(new ByteArrayInputStream( xfaTop.footer.stream.streamData ));
      InputStream batis = new SequenceInputStream(streams.elements());

      xfaTop.doc  = builder.parse( batis );

      return xfaTop;
   }

   // create XFA dataset from template:  because we assume
   // that there is NO dataset, otherwise we'd go rewriteDataset()
   private static void createDataFromTemplate(Document doc, Element dataNode, Element templNode) {
      // Mirrors the template's field/subform nesting as empty data elements: a named field or
      // subform gets a child named by its name attribute, and subforms recurse into it; e.g.
      // subform name="a" holding field name="b" yields <a><b/></a>.
      NodeList children = templNode.getChildNodes();
      for ( int i = 0 ; i < children.getLength() ; i++ ) {
         Node child = children.item(i);
         if ( child instanceof Element ) {
            Element field = (Element) child;
            String template = field.getTagName();
            if (template.equals("field") || template.equals("subform")) {
               String name = field.getAttribute("name");
               Element curNode = dataNode;
               // An unnamed subform adds no element, so its named children attach directly to the
               // current data node.
               if ( name != null && name.length() > 0 ) {
                  curNode = doc.createElement(name);
                  dataNode.appendChild(curNode);
               }
               if (template.equals("subform")) {
                  createDataFromTemplate( doc, curNode, field );
               }
            }
         }
      }
   }

   /**
    * For data <a><b/><b/></a> the map receives "a" -> [a] and "a.b" -> [b, b]; siblings are added
    * in document order, so a list index matches the occurrence index, and the empty prefix leaves
    * top-level keys as bare tag names.
    */
   private static void fillNodeMap(Node parent, String prefix, Map<String, List<Node>> fieldNameMap) {
      // maps each dotted element path below parent to the nodes found
      // there; the data names do not always match the field names, so
      // updateFieldValues() falls back to searching by base name
      if (parent == null) {
         return;
      }
      NodeList nl = parent.getChildNodes();
      for (int i = 0; i < nl.getLength(); ++i) {
         Node child = nl.item(i);
         if (child instanceof Element) {
            StringBuffer aCurrentNodeName = new StringBuffer();
            aCurrentNodeName.append(prefix);
            if (aCurrentNodeName.toString().length() > 0) {
               aCurrentNodeName.append(".");
            }
            aCurrentNodeName.append(((Element)child).getTagName());
            List<Node> list = fieldNameMap.get(aCurrentNodeName.toString());
            if (list == null) {
               list = new ArrayList< Node >();
               fieldNameMap.put(aCurrentNodeName.toString(), list);
            }
            list.add(child);
            fillNodeMap(child, aCurrentNodeName.toString(), fieldNameMap);
         }
      }
   }

   private static Element findChildElementNamed(
      Element elem, String tagName, int maxTries
   ) {
      NodeList children = elem.getChildNodes();
      for (int i = 0; i < children.getLength(); ++i) {
         Node child = children.item(i);
         if (child instanceof Element) {
            Element celem = (Element)child;
            String elemTagName = elem.getTagName();
            if (elemTagName != null && elemTagName.equals(tagName)) {
               return celem;
            }
            if (maxTries > 1) {
               return findChildElementNamed(celem, tagName, maxTries - 1);
            }
         }
      }
      return null;
   }

   /**
    * Returns parent when it carries an attribute named fieldExpr, otherwise the first match found
    * depth-first in document order, or null; the cast to Element is only reached when
    * hasAttributes is true.
    */
   private static Node findElementWithFieldAttr(Node parent, String fieldExpr) {
      // depth-first search for an element carrying an attribute
      // named after the field
      if (!parent.hasAttributes() || !((Element)parent).hasAttribute(fieldExpr)) {
         if (parent.hasChildNodes()) {
            NodeList nl = parent.getChildNodes();
            for (int i = 0; i < nl.getLength(); ++i) {
               Node foundNode = findElementWithFieldAttr(nl.item(i), fieldExpr);
               if (foundNode != null) {
                  return foundNode;
               }
            }
         }
         // Reaching here means neither this node nor any descendant matched, so null is returned.
         parent = null;
      }
      return parent;
   }

   private XfaPacket findPacketNamed( String name ) {
      return packets.get( name );
   }

   /**
    * Splitting "item[2]" on brackets gives ["item", "2"] and returns 2; "item" gives one part and
    * returns 0, as does "a[1]b" with three parts.
    */
   private static int getFieldIndex(PdfField aField) {
      String partialName = aField.getPartialName();
      String [] parts = partialName.split("\\[|\\]");
      if ( parts.length == 2 )
      {
         return Integer.valueOf(parts[1]).intValue();
      }
      else {
         return 0;
      }
   }

   /**
    * Concatenates the raw data of the referenced streams in the pair array into one in-memory
    * stream carrying a /Length entry.
    */
   private static PDFStream makeFakeXmlStream(PDFArray xfap) throws Exception {
      DocumentBuilder builder
         = DocumentBuilderFactory.newInstance().newDocumentBuilder();

      Vector< InputStream > vstreams = new Vector< InputStream >();
      for ( int i = 0 ; i < xfap.getLength() ; i++ ) {
         Object item = xfap.get( 2 * i + 0 );
         String name = null;
         if ( item instanceof String ) {
            name = (String) item;
         }
         else
            if ( item instanceof PDFString ) {
               PDFString pstring = (PDFString) item;
               name = pstring.getString();
            }

         Object objNF = xfap.getNF( 2 * i + 1 );
         if ( objNF instanceof PDFRef ) {
            Object objF = xfap.get( 2 * i + 1 );
            if ( objF instanceof PDFStream ) {
               ParseString   xname  = new ParseString( name );
               ParseStream   stream = (ParseStream)
                  ParseObject.createObject(objF);
               ParseIndirect strmRef     = new ParseIndirect( objNF );
               vstreams.add(new ByteArrayInputStream( stream.streamData ));
            }
         }
      }
      InputStream batis = new SequenceInputStream(vstreams.elements());
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      {
         byte [] buf = new byte[1024];
         int count;
         while(true) {
            // A read of 0 or -1 ends the copy; the underlying streams are all byte arrays, so -1
            // marks the end of the last one.
            count = batis.read(buf, 0, buf.length);
            if (count > 0) {
               bos.write(buf, 0, count);
            }
            else {
               break;
            }
         }
      }
      PDFDict map = new PDFDict( null );
      byte[] data = bos.toByteArray();
      map.put( "/Length", new Integer(data.length) );
      return new MemStream( data, 0, data.length, map );
   }


   /**
    * Rewrites the existing datasets packet: parses header, datasets and footer as one document,
    * updates values under the first xfa:data inside the first xfa:datasets, then writes the
    * serialized xfa:datasets subtree under the packet's own object number and generation, so
    * existing references to it reach the new content.
    */
   private void rewriteDataset(
         DataOutputStream out, List<Pair<String, PdfField>> allfields
   ) throws Exception {
      Node dataNode = null;
      Element datasetsNode = null;

      XfaPacket xfaHead, xfaPost = null;
      renameHeaderFooter = false;

      // Same header/footer priority as assembleDatasetDocument.
      xfaHead = findPacketNamed("preamble");
      if ( xfaHead != null ) {
         xfaPost = findPacketNamed("postamble");
         if ( xfaPost != null ) {
            renameHeaderFooter = true;
         }
      }

      if ( xfaHead == null ) {
         xfaHead = findPacketNamed("xdp:xdp");
         if ( xfaHead == null )
            // nothing to do
            ;
         else {
            xfaPost = findPacketNamed("</xdp:xdp>");
         }
      }

      if ( xfaHead == null || xfaPost == null ) {
         throw new Exception("no XDP header or footer");
      }

      XfaPacket xfaDatasets = findPacketNamed("datasets");
      if ( xfaDatasets == null ) {
         throw new Exception("no XDP datasets");
      }

      try {
         DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

         Vector< InputStream > vstreams = new Vector< InputStream >();
         vstreams.add(new ByteArrayInputStream( xfaHead.stream.streamData ));
         vstreams.add(new ByteArrayInputStream( xfaDatasets.stream.streamData ));
         vstreams.add(new ByteArrayInputStream( xfaPost.stream.streamData ));
         InputStream batis = new SequenceInputStream(vstreams.elements());
         Document doc = builder.parse( batis );
         Element root = doc.getDocumentElement();
         // getElementsByTagName compares qualified names literally, so these elements must use the
         // "xfa" prefix to be found.
         NodeList nl = root.getElementsByTagName("xfa:datasets");

         if (nl != null && nl.getLength() > 0) {
            datasetsNode = (Element) nl.item(0);
            nl = (datasetsNode).getElementsByTagName("xfa:data");

            if (nl != null && nl.getLength() > 0) {
               dataNode = nl.item(0);

               if ( dataNode != null )
               {
                  updateFieldValues( doc, (Element) dataNode, allfields );
               }
            }
         }

         ByteArrayOutputStream astring = new ByteArrayOutputStream();
         writeNodeXml(datasetsNode, astring);

         // Only the datasets subtree is serialized and stored, not the surrounding header and
         // footer.
         byte[] deflated = PdfUtils.deflate( astring.toByteArray() );

         // The encryption context uses the same object number and generation the stream is written
         // under, since PDF encryption keys each object by those two numbers.
         EncryptionContext c = new EncryptionContext(pdfForm.getAcroFormDict().getXRef(), xfaDatasets.streamRef.getNum(), xfaDatasets.streamRef.getGen());
         ParseStream cobj = new ParseStream(null);
         // /Length is the deflated size, and /FlateDecode tells readers to inflate the data.
         cobj.streamMap.setValue("/Length", new ParseInteger(deflated.length));
         cobj.streamMap.setValue("/Filter", new ParseName("/FlateDecode"));
         cobj.streamData = deflated;

         xfaDatasets.streamRef.writePdfDefine(out, c, cobj);
      }
      catch( Exception exc )
      {
         throw exc;
      }
   }

   /**
    * Keeps the last dotted segment and strips a trailing numeric index: "form.sub.item[3]" becomes
    * "item[3]" and then "item"; "[3]" alone stays as is because the group needs at least one
    * character.
    */
   private static String extractBasename(String str)
   {
      String [] arr = str.split("\\.");
      if (arr.length > 1) {
         str = arr[arr.length - 1];
      }
      Pattern pat = Pattern.compile("(.+)\\[[0-9]+\\]$");
      Matcher matcher = pat.matcher(str);
      return matcher.matches() ? matcher.group(1) : str;
   }

   /**
    * Lookup order per field: the exact dotted path in the node map; among several matches, the one
    * at the field's index, with an out-of-range index giving none; then a unique element with the
    * base name anywhere under dataNode; and only if all fail, an element carrying an attribute
    * named after the field.
    */
   private static void updateFieldValues(Document doc, Element dataNode, List<Pair<String, PdfField>> allfields) {
      Map<String, List<Node>> fieldNameMap = new HashMap<String, List<Node>>();
      fillNodeMap(dataNode, "", fieldNameMap);
      for (Pair<String, PdfField> entry : allfields) {
         List<Node> nodeList = fieldNameMap.get(entry.first);
         Node fieldNode = null;
         if (nodeList != null) {
            // E.g. path "a.b" mapping to two nodes and partial name "b[1]" selects the second
            // node.
            if (nodeList.size() == 1) {
               fieldNode = nodeList.get(0);
            }
            else {
               int i = getFieldIndex(entry.second);
               if (i < nodeList.size()) {
                  fieldNode = nodeList.get(i);
               }
            }
         }

         if (fieldNode == null) {
            // fall back to a unique element named after the field's base name
            NodeList nl = dataNode.getElementsByTagName(extractBasename(entry.first));
            // Exactly one match is required; zero or several leave fieldNode null rather than
            // guessing between duplicates.
            if (nl != null && nl.getLength() == 1) {
               fieldNode = nl.item(0);
            }
         }

         if (fieldNode != null) {
            entry.second.updateXfaNode( doc, fieldNode );
         }
         else {
            // the field name may be stored as an attribute instead of a child node
            fieldNode = findElementWithFieldAttr(dataNode, entry.first);
            if (fieldNode != null) {
               entry.second.updateXfaAttribute( doc, (Element) fieldNode, entry.first);
            }
         }
      }
   }

   /**
    * Pairs each field with its fully qualified name in iteration order, which updateFieldValues
    * uses as the dotted lookup path; duplicates are kept.
    */
   private static List<Pair<String, PdfField>> translateFieldNames(Iterable< PdfField > allfields ) {
      List<Pair<String, PdfField>> result = new ArrayList<Pair<String, PdfField>>();
      for ( PdfField field : allfields ) {
         String abname = field.fullyQualifiedName();
         result.add(new Pair<String, PdfField>(abname, field));
      }
      return result;
   }

   /**
    * Serializes the node and its subtree as indented UTF-8 XML without an XML declaration.
    */
   private static void writeNodeXml(Node parent, OutputStream out) throws Exception {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      Properties  outFormat   = new Properties();
      outFormat.setProperty( OutputKeys.INDENT, "yes" );
      outFormat.setProperty( OutputKeys.METHOD, "xml" );
      outFormat.setProperty( OutputKeys.OMIT_XML_DECLARATION, "yes" );
      outFormat.setProperty( OutputKeys.VERSION, "1.0" );
      outFormat.setProperty( OutputKeys.ENCODING, "UTF-8" );
      transformer.setOutputProperties( outFormat );
      DOMSource domSource = new DOMSource( parent );
      StreamResult result = new StreamResult( out );
      transformer.transform( domSource, result );
   }

   public PDFRef getPacketRef(String packetName) {
      XfaPacket xfaPacket = findPacketNamed(packetName);
      // Returns null when no packet has that name.
      return (xfaPacket == null) ? null : (PDFRef)xfaPacket.streamRef.getXpdfObj();
   }

   public boolean getRenameHeaderFooter() {
      // False until one of the assembly methods runs; afterwards it reflects the header/footer
      // pair found by the latest run.
      return renameHeaderFooter;
   }

   //
   // recursion
   //
   //   prefix: field name procssed by the parent: for example,
   // in grandparent.parent.child, the prefix for child is
   // grandparent.parent.
   //
   private void walkFieldNames(
      Element elt, String prefix, Set<String> knowns, Map<String, Integer> dups
   ) {
      // Top-level calls pass an empty prefix so the root tag is used bare; e.g. data
      // <x><a><b/></a></x> yields "x", "x.a", "x.a.b".
      String aCurrentNodeName = null;
      String tag = elt.getTagName();
      if (tag != null && tag.length() > 0) {
         if (prefix.length() > 0) {
            aCurrentNodeName = prefix + "." + tag;
         }
         else {
            aCurrentNodeName = tag;
         }
      }

      knowns.add(aCurrentNodeName);
      // Occurrences are counted by bare tag name regardless of path, so "a.x" and "b.x" count x
      // twice.
      Integer aFieldKey = dups.get(tag);
      dups.put(tag, (aFieldKey == null) ? 1 : aFieldKey + 1);

      NodeList nl = elt.getChildNodes();
      for (int i = 0; i < nl.getLength(); ++i) {
         Node child = nl.item(i);
         if (child instanceof Element) {
            walkFieldNames(
               (Element) child, aCurrentNodeName, knowns, dups
            );
         }
      }
   }

   //
   // nodups: OUT: tag names that occur exactly once
   //
   void makeXfaNames(Set<String> knowns, Set< String > nodups) {
      // Parses the assembled datasets document and walks the data element below the datasets
      // element; knowns receives dotted paths, and nodups receives tags seen exactly once. Any
      // exception is swallowed, leaving both sets as filled so far.
      XfaDocument xfaTop;

      try {
         Map<String, Integer> dups = new HashMap<String, Integer>();
         xfaTop = this.assembleDatasetDocument();
         Element elt = xfaTop.doc.getDocumentElement();
         Element dataNode = findChildElementNamed(elt, "xfa:datasets", 2);
         if (dataNode != null) {
            dataNode = findChildElementNamed(dataNode, "xfa:data", 1);
            if (dataNode != null) {
               walkFieldNames(dataNode, "", knowns, dups);
            }
            // When no data element is found, dups stays empty and nothing is added.
            for (String aFieldName : dups.keySet()) {
               if ( (dups.get(aFieldName)).intValue() == 1) {
                  nodups.add(aFieldName);
               }
            }
         }
      }
      catch( Exception anException ) {
         // swallow, do nothing
      }
   }

   /**
    * Without a datasets packet, one is built from all fields and written under datasetRef; with
    * one, only the stale fields are pushed and the object is rewritten under the packet's own
    * reference, so datasetRef is used only in the first case.
    */
   public void write(DataOutputStream out, Iterable< PdfField > allfields, List< PdfField > allStaleFields, PDFRef datasetRef ) throws Exception {
      XfaPacket xfaDatasets = findPacketNamed("datasets");
      if ( xfaDatasets == null )
      {
         createDataset( out, translateFieldNames( allfields ), datasetRef );
      }
      else
      {
         rewriteDataset( out, translateFieldNames( allStaleFields ) );
      }
   }

   // builds xfa:datasets / xfa:data from the template and writes it
   // as the object referenced by datasetRef
   private void createDataset(DataOutputStream out, List<Pair<String, PdfField>> allfields, PDFRef datasetRef) throws Exception {
      // Needs header/footer packets and a "template" packet; throws if any is missing.
      Element datasetsNode = null;

      XfaPacket xfaHead, xfaPost;
      renameHeaderFooter = false;

      // Same header/footer priority as the other assembly methods; a preamble without a postamble
      // leaves xfaPost null and throws below.
      xfaHead = findPacketNamed("preamble");
      if ( xfaHead != null ) {
         xfaPost = findPacketNamed("postamble");
         if ( xfaPost != null ) {
            renameHeaderFooter = true;
         }
      }
      else {
         xfaHead = findPacketNamed("xdp:xdp");
         if ( xfaHead != null ) {
            xfaPost = findPacketNamed("</xdp:xdp>");
         }
         else {
            xfaPost = null;
         }
      }

      if ( xfaHead == null || xfaPost == null ) {
         throw new Exception("no XDP header or footer");
      }

      XfaPacket xfaTemplate = findPacketNamed("template");
      if ( xfaTemplate == null ) {
         throw new Exception("no XDP template");
      }

      DocumentBuilder builder
         = DocumentBuilderFactory.newInstance().newDocumentBuilder();

      Vector< InputStream > vstreams = new Vector< InputStream >();
      vstreams.add(new ByteArrayInputStream( xfaHead.stream.streamData ));
      vstreams.add(new ByteArrayInputStream( xfaTemplate.stream.streamData ));
      vstreams.add(new ByteArrayInputStream( xfaPost.stream.streamData ));
      InputStream batis = new SequenceInputStream(vstreams.elements());
      // The template packet is parsed between the header and footer so the new datasets element
      // can be appended to the same root.
      Document doc = builder.parse( batis );

      Element  rootNode = doc.getDocumentElement();
      Element  templNode = null;
      // Takes the first element tagged exactly "template" anywhere under the root.
      NodeList children = rootNode.getElementsByTagName("template");
      if (children != null && children.getLength() > 0) {
         templNode = (Element) children.item(0);
      }
      if (templNode == null) {
         throw new Exception("did not find XDB template");
      }

      // xfa:datasets gets the XFA namespace via createElementNS, while xfa:data below is created
      // with createElement and carries only the prefixed name.
      datasetsNode = doc.createElementNS(XFA_NAMESPACE, "xfa:datasets");
      rootNode.appendChild(datasetsNode);
      Element dataNode = doc.createElement("xfa:data");
      datasetsNode.appendChild(dataNode);
      // The empty data skeleton must exist before updateFieldValues, which finds elements by their
      // dotted paths under dataNode.
      createDataFromTemplate(doc, dataNode, templNode);
      updateFieldValues(doc, dataNode, allfields);

      ByteArrayOutputStream astring = new ByteArrayOutputStream();
      writeNodeXml(datasetsNode, astring);
      byte[] deflated = PdfUtils.deflate( astring.toByteArray() );
      ParseStream cobj = new ParseStream(null);
      cobj.streamMap.setValue("/Length", new ParseInteger(deflated.length));
      cobj.streamMap.setValue("/Filter", new ParseName("/FlateDecode"));
      cobj.streamData = deflated;

      // Keyed by datasetRef's number and generation, matching the object number the stream is
      // written under below.
      EncryptionContext c
         = new EncryptionContext(
            pdfForm.getAcroFormDict().getXRef(),
            datasetRef.getNum(),
            datasetRef.getGen()
         );
      ParseIndirect datasetref = new ParseIndirect(datasetRef);
      datasetref.writePdfDefine( out, c, cobj );
   }
}

//  vi:set ts=3 sts=3 expandtab:
