/*
 * Models an editable free-text PDF annotation whose text box is laid out and drawn by a
 * TextBoxRenderer held in the inherited renderer field. It is built either from editor input or
 * from an existing annotation dictionary, whose /DA, /DS, /Q and /RD entries are read into font,
 * colour, alignment, leading and text-rectangle fields. Editing calls change the contents or
 * styling, rebuild the render objects and mark the annotation dirty. On save, the fields are
 * written back as /DA, /DS, /BS, /Q and /Rotate entries, and the renderer's fonts supply the font
 * resources and the PDF references that still need writing.
 */
package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFRef;
import com.tf.thinkdroid.pdf.pdf.PDFString;
import com.tf.thinkdroid.pdf.render.FontObj;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.TextObj;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class PdfTextBoxAnnot extends PdfMarkupAnnot {
   public static final int BORDER_COLOR = 2;
   /**
    * Horizontal values match quadding as read by createTextStyle: 0 left, 1 center, 2 right.
    */
   protected static final int ALIGN_BOTTOM = 32;
   protected static final int ALIGN_CENTER = 1;
   protected static final int ALIGN_LEFT = 0;
   protected static final int ALIGN_MIDDLE = 16;
   protected static final int ALIGN_RIGHT = 2;
   protected static final int ALIGN_TOP = 0;
   public static final int FILL_COLOR = 1;
   public static final int TEXT_COLOR = 3;
   private String fontName;
   private boolean inserting;
   /**
    * Written to /DA divided by 100, so 1450 becomes " 14.5 TL"; zero omits the operator.
    */
   private int leading;
   /**
    * Horizontal alignment from /Q; any value but 1 or 2 is styled as left.
    */
   private int quadding;
   private XYRect textRect;
   private PdfColor textColor;
   private PdfColor borderColor;
   private float fontSize;

   /**
    * setDefaults runs before textColor is assigned, so it fills textColor and borderColor with its
    * own value, which the next two lines then replace with argbColor. The renderer's default font
    * must be set before setMinRectSize, which reads its height; textRect is taken before the box
    * is enlarged.
    */
   protected PdfTextBoxAnnot(int type, String contents, Vector points, int x, int y, String author, int width, int argbColor, float scale, PdfAnnotList list) {
      super(type, contents, points, x, y, author, width, scale, list);
      this.subtype = 3;
      this.textRect = this.getTextRect();
      this.setDefaults();
      this.textColor = new PdfColor(argbColor);
      this.borderColor = this.textColor;
      this.fontSize = 12.0F;
      ((TextBoxRenderer)this.renderer).setDefaultFont();
      this.setMinRectSize();
   }

   /**
    * The dictionary is parsed before the default font is set on the renderer.
    */
   protected PdfTextBoxAnnot(int type, PDFDict dict, PDFRef ref, int pageNum, int index, PdfAnnotList list) throws Exception {
      super(type, dict, ref, pageNum, index, list);
      this.parseFreeTextEntries(dict);
      ((TextBoxRenderer)this.renderer).setDefaultFont();
   }

   /**
    * Builds the /DA string: the colour operator from PdfUtils, an optional "TL" leading term, then
    * "/<resource name> <size> Tf" using the renderer's default font.
    */
   private String createTextAppearance() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(PdfUtils.formatColorOp(this.textColor, false));
      if(this.leading != 0) {
         buffer.append(' ');
         buffer.append((float)this.leading / 100.0F);
         buffer.append(" TL");
      }

      buffer.append(" /");
      buffer.append(((TextBoxRenderer)this.renderer).getDefaultFont().getRsrcName());
      buffer.append(' ');
      buffer.append(this.fltToNumberString(this.fontSize, 2));
      buffer.append(" Tf");
      return buffer.toString();
   }

   /**
    * Builds the /DS string; fontSize is appended as a float, so 12 gives "12.0pt", and the
    * alignment word comes from quadding.
    */
   private String createTextStyle() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("font: ");
      buffer.append(((TextBoxRenderer)this.renderer).getDefaultFont().getBaseFontName());
      buffer.append(' ');
      buffer.append(this.fontSize);
      buffer.append("pt");
      buffer.append("; text-align:");
      if(this.quadding == 1) {
         buffer.append("center");
      } else if(this.quadding == 2) {
         buffer.append("right");
      } else {
         buffer.append("left");
      }

      buffer.append("; color:#");
      buffer.append(this.textColor.toHexString());
      return buffer.toString();
   }

   /**
    * Fills only fields still null or zero, so values already parsed from the dictionary are kept.
    */
   private void setDefaults() {
      if(this.color == null) {
         this.color = new PdfColor(16777215);
      }

      if(this.textColor == null) {
         this.textColor = new PdfColor(0);
      }

      if(this.borderColor == null) {
         this.borderColor = this.textColor;
      }

      if(this.quadding == 0) {
         this.quadding = 0;
      }

      if(this.fontSize == 0.0F) {
         this.fontSize = 12.0F;
      }

      if(this.fontName == null) {
         this.fontName = "Helvetica";
      }

   }

   /**
    * The minimum side is font height plus four border widths: height 16 with border width 1 gives
    * 20, so a 10x30 box grows to 20x30.
    */
   private void setMinRectSize() {
      XYRect devRect = this.getDevRect();
      int borderSpace = 4 * this.getBorderWidth();
      int minSize = ((TextBoxRenderer)this.renderer).getFont().getFontHeight() + borderSpace;
      devRect.width = Math.max(devRect.width, minSize);
      devRect.height = Math.max(devRect.height, minSize);
      this.assignDevRect(devRect);
   }

   /**
    * Registers the font of each text object with the renderer so it appears in getFonts and in the
    * resource list.
    */
   public void addRenderObj(RenderObj obj) {
      super.addRenderObj(obj);
      if(obj instanceof TextObj) {
         TextObj textObj = (TextObj)obj;
         FontObj fontObj = textObj.fontObj;
         ((TextBoxRenderer)this.renderer).addFont(fontObj);
      }

   }

   /**
    * True only while replaceChars rebuilds the render objects.
    */
   public boolean allowAutoResize() {
      return this.inserting;
   }

   protected String createAppearanceStream() {
      XYRect userRect = this.getUserRect();
      // The bytes are turned into a String with the platform default charset.
      byte[] bytes = this.renderer.renderToStream(userRect);
      return new String(bytes);
   }

   public Vector<RenderObj> createRenderObjs(XYRect rect, int flags, boolean clip) {
      return this.renderer.renderToObjects(rect, flags, clip);
   }

   public int getCharObjPos(int x, int y) {
      return ((TextBoxRenderer)this.renderer).getCharObjPos(x, y);
   }

   public XYRect getCharObjRect(int pos) {
      return ((TextBoxRenderer)this.renderer).getCharObjRect(pos);
   }

   // Even positions are the left edge of a character, odd positions its right edge.
   public XYRect getCharRect(int pos) {
      // With a character at x=10 and width 6, an even position gives a 1-wide caret at x=10 and an
      // odd one at x=16.
      XYRect charRect = ((TextBoxRenderer)this.renderer).getCharObjRect(pos);
      return pos % 2 == 0?new XYRect(charRect.x, charRect.y, 1, charRect.height):new XYRect(charRect.x + charRect.width, charRect.y, 1, charRect.height);
   }

   public String getDefaultFontName() {
      return this.fontName;
   }

   public PdfColor getFillColor() {
      return this.color;
   }

   public int getFontHeight() {
      return ((TextBoxRenderer)this.renderer).getFont().getFontHeight();
   }

   /**
    * Collects the references of fonts whose source is 2 and that are dirty, in font-list order;
    * returns null rather than an empty array when none qualify.
    */
   public PDFRef[] getFontRefs() {
      ArrayList refs = new ArrayList();
      Iterator fonts = ((TextBoxRenderer)this.renderer).getFonts().iterator();

      while(fonts.hasNext()) {
         BaseFont font = (BaseFont)fonts.next();
         if(font.getSource() == 2 && font.isDirty()) {
            for(int i = 0; i < font.getNumRefs(); ++i) {
               PDFRef ref = font.getRef(i);
               refs.add(ref);
            }
         }
      }

      return refs.isEmpty()?null:(PDFRef[])refs.toArray(new PDFRef[refs.size()]);
   }

   public int getFontSize() {
      // Scales and rounds to nearest: 12.0 gives 49.999998 + 0.5, truncated to 50.
      return (int)(this.fontSize * 4.1666665F + 0.5F);
   }

   public ArrayList<BaseFont> getFonts() {
      return ((TextBoxRenderer)this.renderer).getFonts();
   }

   public PdfColor getForeColor() {
      return this.textColor;
   }

   public int getHorzAlignment() {
      return this.quadding;
   }

   /**
    * Uses the same filter as getFontRefs, so the count equals that array's length, or 0 when it
    * returns null.
    */
   public int getNumFontRefs() {
      int count = 0;

      BaseFont font;
      for(Iterator fonts = ((TextBoxRenderer)this.renderer).getFonts().iterator(); fonts.hasNext(); count = font.getSource() == 2 && font.isDirty()?count + font.getNumRefs():count) {
         font = (BaseFont)fonts.next();
      }

      return count;
   }

   TextBoxRenderer getRenderer() {
      return (TextBoxRenderer)this.renderer;
   }

   /**
    * Empty contents give only "/ProcSet[/PDF]"; otherwise every renderer font, whatever its
    * source, is listed under /Font by resource name and reference.
    */
   protected String getResourceList() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("/ProcSet[/PDF");
      if(this.getContents().length() == 0) {
         buffer.append(']');
      } else {
         buffer.append("/Text]");
         buffer.append("/Font<<");
         Iterator fonts = ((TextBoxRenderer)this.renderer).getFonts().iterator();

         while(fonts.hasNext()) {
            BaseFont font = (BaseFont)fonts.next();
            buffer.append('/');
            buffer.append(font.getRsrcName());
            buffer.append(' ');
            buffer.append(font.getRef().toString());
         }

         buffer.append(">>");
      }

      return buffer.toString();
   }

   protected int getSubtype(int type) {
      return 3;
   }

   protected String getSubtypeName() {
      return "FreeText";
   }

   public PdfColor getTextColor() {
      return this.textColor;
   }

   /**
    * Insets by twice the border width on each side: a 100x50 box at (0,0) with border 1 gives
    * (2,2,96,46); small boxes can yield zero or negative sizes.
    */
   public XYRect getTextRect() {
      XYRect devRect = this.getDevRect();
      int inset = 2 * this.getBorderWidth();
      return new XYRect(devRect.x + inset, devRect.y + inset, devRect.width - 2 * inset, devRect.height - 2 * inset);
   }

   protected int getType(int type) {
      // Intent 3 maps to 8, intent 2 to 9, anything else to 7.
      return this.intent == 3?8:(this.intent == 2?9:7);
   }

   // Caret positions count two per character; the returned position follows the inserted character.
   public int insertChar(char ch, int pos) {
      StringBuffer buffer = new StringBuffer(this.getContents());
      // Maps the caret position to a character index: position 3, the right edge of character 1,
      // inserts at index 2.
      buffer.insert((pos + 1) / 2, ch);
      this.setContents(buffer.toString());
      this.createRenderObjs();
      this.setDirty(true);
      return pos + 2;
   }

   public boolean isSupported() {
      // Intents 2 and 3, as set by parseIntent for callout and typewriter names, are unsupported.
      return this.intent != 3 && this.intent != 2;
   }

   protected void parseDefaultStyle(String style) {
   }

   /**
    * Each /DA value overrides a field only when present, and a parsed text colour also becomes the
    * border colour. /Q is honoured only when it is an Integer.
    */
   protected void parseFreeTextEntries(PDFDict dict) {
      Object daObj = dict.lookup("/DA");
      if(daObj instanceof PDFString) {
         String daString = ((PDFString)daObj).getString();
         DefaultAppearance appearance = new DefaultAppearance();
         appearance.parse(daString);
         if(appearance.getFontName() != null) {
            this.fontName = appearance.getFontName();
         }

         if(appearance.getTextColor() != null) {
            this.textColor = appearance.getTextColor();
            this.borderColor = this.textColor;
         }

         if(appearance.getFontSize() != null) {
            this.fontSize = appearance.getFontSize().floatValue();
         }

         if(appearance.getLeading() != null) {
            this.leading = appearance.getLeading().intValue();
         }
      }

      Object dsObj = dict.lookup("/DS");
      if(dsObj instanceof PDFString) {
         String dsString = ((PDFString)dsObj).getString();
         this.parseDefaultStyle(dsString);
      }

      Object qObj = dict.lookup("/Q");
      if(qObj instanceof Integer) {
         Integer q = (Integer)qObj;
         this.quadding = q.intValue();
      }

      // Any failure in reading or converting /RD falls back to the border-inset device rectangle.
      try {
         this.textRect = this.parseRect(dict, "/RD");
         this.textRect = this.userToDevRect(this.textRect);
         this.textRect = this.makeScalarRect(this.textRect);
      } catch (Exception e) {
         this.textRect = this.getTextRect();
      }

      // Fills whatever the dictionary left unset.
      this.setDefaults();
   }

   /**
    * Unknown names fall back to 1; only the typewriter name is compared ignoring case.
    */
   protected int parseIntent(String name) {
      byte intentValue = 1;
      if(name.equals("/FreeText")) {
         intentValue = 1;
      } else if(name.equals("/FreeTextCallout")) {
         intentValue = 2;
      } else if(name.equalsIgnoreCase("/FreeTextTypeWriter")) {
         intentValue = 3;
      }

      return intentValue;
   }

   /**
    * start and length are character indices, not caret positions; the contents are replaced, the
    * box re-laid out with auto-resize allowed, and the annotation marked dirty.
    */
   public int replaceChars(int start, int length, String text) {
      StringBuffer buffer = new StringBuffer(this.getContents());
      buffer.replace(start, start + length, text);
      this.setContents(buffer.toString());
      this.inserting = true;
      this.createRenderObjs();
      this.inserting = false;
      this.setDirty(true);
      // Caret lands on the right edge of the last new character: start 2 with "ab" gives 7. Start
      // 0 with empty text gives -1, returned as 0.
      int caretPos = (text.length() + start) * 2 - 1;
      return caretPos != -1?caretPos:0;
   }

   public void setBorderWidth(float borderWidth) {
      this.borderWidth = borderWidth;
      this.createRenderObjs();
      this.setDirty(true);
   }

   /**
    * Clearing the flag also clears it on every font whose source is 2, so getFontRefs and
    * getNumFontRefs then skip them.
    */
   public void setDirty(boolean dirty) {
      if(!dirty) {
         Iterator fonts = ((TextBoxRenderer)this.renderer).getFonts().iterator();

         while(fonts.hasNext()) {
            BaseFont font = (BaseFont)fonts.next();
            if(font.getSource() == 2) {
               font.setDirty(false);
            }
         }
      }

      super.setDirty(dirty);
   }

   public void setFillColor(int argb) {
      // Goes to the superclass setForeColor, bypassing the override below that changes the text
      // colour.
      super.setForeColor(argb);
   }

   /**
    * Null clears the references of every source-2 font and marks it dirty so it is written again.
    * Otherwise refs is consumed in the same font order and filter as getFontRefs: each dirty
    * source-2 font takes as many entries as its getNumRefs reported before adding, and clean ones
    * take none.
    */
   public void setFontRefs(PDFRef[] refs) {
      int refIndex;
      Iterator fonts;
      BaseFont font;
      if(refs == null) {
         fonts = ((TextBoxRenderer)this.renderer).getFonts().iterator();

         while(fonts.hasNext()) {
            font = (BaseFont)fonts.next();
            if(font.getSource() == 2) {
               font.clearRefs();
               font.setDirty(true);
            }
         }
      } else {
         int nextIndex = 0;
         refIndex = 0;
         fonts = ((TextBoxRenderer)this.renderer).getFonts().iterator();

         while(true) {
            int numRefs;
            do {
               if(!fonts.hasNext()) {
                  return;
               }

               font = (BaseFont)fonts.next();
            } while(font.getSource() != 2);

            if(font.isDirty()) {
               numRefs = font.getNumRefs();
               refIndex = nextIndex;

               for(int i = 0; i < numRefs; ++refIndex) {
                  font.addRef(refs[refIndex]);
                  ++i;
               }
            } else {
               refIndex = nextIndex;
            }

            nextIndex = refIndex;
         }
      }
   }

   /**
    * Text and border share one colour object, and opacity is the alpha byte as a percentage: alpha
    * 255 gives 100, alpha 128 gives 50.
    */
   public void setForeColor(int argb) {
      this.textColor = new PdfColor(argb);
      this.borderColor = this.textColor;
      this.opacity = this.opacity = (argb >> 24 & 255) * 100 / 255;
      this.updateRenderObjsColor();
      this.setDirty(true);
   }

   public void setLineSpacing(int leading) {
      // Stored in hundredths of a unit, as createTextAppearance divides it by 100.
      this.leading = leading;
      this.createRenderObjs();
      this.setDirty(true);
   }

   protected void updateRenderObjsColor() {
      this.createRenderObjs();
   }

   /**
    * /DA and /DS are always written; /BS appears only when the width is not 1, and /Q and /Rotate
    * only when non-zero.
    */
   protected void writeDictEntries(DataOutputStream stream) throws Exception {
      super.writeDictEntries(stream);
      stream.writeBytes("/DA");
      String value = this.createTextAppearance();
      ectx.writePdfString(value, stream);
      if(this.borderWidth != 1.0F) {
         stream.writeBytes("/BS<<");
         stream.writeBytes("/W ");
         stream.writeBytes(this.fltToNumberString(this.borderWidth, 3));
         stream.writeBytes(">>");
      }

      if(this.quadding != 0) {
         stream.writeBytes("/Q ");
         stream.writeBytes(Integer.toString(this.quadding));
      }

      stream.writeBytes("/DS");
      value = this.createTextStyle();
      ectx.writePdfString(value, stream);
      if(this.rotate != 0) {
         stream.writeBytes("/Rotate ");
         stream.writeBytes(Integer.toString(this.rotate));
      }

   }
}
