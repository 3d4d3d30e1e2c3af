package com.tf.thinkdroid.show.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IClientBounds;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.util.DrawingUtil;
import com.tf.show.doc.IMasterTextStyle;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.CharacterAttributes;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.MasterStyleTextType;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.Position;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.Style;
import com.tf.show.doc.text.TextDocumentUtilities;
import com.tf.show.doc.text.TextStyle;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.provider.CopyProvider;
import com.tf.thinkdroid.common.text.SourceEditable;
import com.tf.thinkdroid.common.text.TFInputConnection;
import com.tf.thinkdroid.common.util.ClipboardUtils;
import com.tf.thinkdroid.drawing.edit.InsertionUtils;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.Range;
import com.tf.thinkdroid.show.text.action.ShowEditTextAction;
import com.tf.thinkdroid.show.undo.ShowUndoSupport;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.Iterator;

public class Paste extends ShowEditTextAction {

    public static final float TEXTBOX_WIDTH = 0.5f;
    public static final float TEXTBOX_HEIGHT = 0.1f;

    public Paste(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        EditorRootView rootView;
        rootView = getRootView();

        if(clipboard.hasPrimaryClip()){
            ContentResolver cr = getActivity().getContentResolver();
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            Uri uri = item.getUri();

            if(uri != null && isOwnCopyProvider(uri) && "vnd.seltatec.cursor.item/vnd.tf.thinkdroid.copy".equals(cr.getType(uri))){
                Cursor pc = cr.query(uri, CopyProvider.READ_COPY_PROJECTION, null, null, null);

                try{
                    if(pc != null && pc.moveToFirst()){
                        String mimeType = pc.getString(pc.getColumnIndex("mime_type"));

                        if (mimeType.equals("shape")) {
                            pasteShape(clipboard, uri);
                        } else if(mimeType.equals("text")) {
                            if(rootView != null) {
                                pasteText(clipboard, uri);
                            } else {
                                pasteTextBox(clipboard, uri);
                            }
                        } else if(mimeType.equals("slide")) {
                            pasteSlide(clipboard, uri);
                        }
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }finally{
                    if(pc != null){
                        pc.close();
                    }
                }
                return;
            }
        }
        if(clipboard.hasText()){
            if(rootView != null) {
                pasteText(clipboard, null);
            } else {
                pasteTextBox(clipboard, null);
            }
        }
    }

    private boolean isOwnCopyProvider(Uri uri) {
        String authority = uri.getAuthority();
        if (authority == null) {
            return false;
        }
        PackageManager pm = getActivity().getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, 0);
        if (info == null || info.packageName == null) {
            return false;
        }
        String ownPackage = getActivity().getPackageName();
        return ownPackage.equals(info.packageName)
                || pm.checkSignatures(ownPackage, info.packageName) == PackageManager.SIGNATURE_MATCH;
    }

    /**
     * Pastes the copied slide after the active slide.
     */
    protected void pasteSlide(ClipboardManager clipboard, Uri uri) {
        InputStream is = null;
        ObjectInputStream ois = null;

        try {
            is = getActivity().getContentResolver().openInputStream(uri);
            ois = new ObjectInputStream(is);
            Copy.ShapeData shDataObj = (Copy.ShapeData) ois.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                ois.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(Copy.ShapeData.mSlide != null) {
            ShowEditorActivity activity = getActivity();
            Show core = activity.getCore();
            AsyncShowDoc doc = core.getDocument();
            ShowDoc showDoc = doc.getDocument();
            int insertedIndex = core.getActiveSlideIndex() + 1;

            activity.getActionDelegator().duplicateSlide(showDoc, Copy.ShapeData.mSlide, insertedIndex);
            
            if(insertedIndex >= 0) {
                Slide slide = core.getDocument().getSlide(insertedIndex);
                activity.getCore().getDocumentController().fireDocumentChangeEvent(this, 1, insertedIndex, slide);
                if (insertedIndex != core.getActiveSlideIndex()) {
                    core.gotoSlide( insertedIndex);
                }
            }
        }
    }

    private void insertText(String text, MutableAttributeSet rPr, int offset) {
        EditorRootView rootView;
        rootView = getRootView();
        rootView.setInputAttributes((CharacterAttributes) rPr);
        SourceEditable editable = (SourceEditable) rootView.getEditableText();
        editable.replace(false, offset, offset, text, 0, text.length());
    }

    private void removeText(int start, int end) {
        SourceEditable editable = (SourceEditable) getRootView().getEditableText();
        editable.replace(false, start, end, "", 0, 0);
    }

    /**
     * This method pastes a document to another one. 
     * @param targetDoc The document to paste into
     * @param sourceDoc The document to be pasted from
     * @param insertPos The position at which the insertion starts
     * */
    protected void pasteStyledText(DefaultStyledDocument targetDoc, DefaultStyledDocument sourceDoc, int insertPos) {

        // Map the font indexes of the source document onto the font list of the target document.

        boolean isTargetTitleText = false;

        sourceDoc.convertFontIndex(targetDoc.getShowFontList());

        String text = TextDocumentUtilities.getDocumentText(sourceDoc, 0, sourceDoc.getLength());
        isTargetTitleText =  targetDoc.isTitleText();

        if(isTargetTitleText) {
            text = text.replace('\n', '\u000B');
        }

        Element sourceRoot = sourceDoc.getDefaultRootElement();
        Element sourcePara;
        Element targetPara;

        TextDocumentUtilities.insertDocumentText(targetDoc, insertPos, text);

        IShape targetShape = targetDoc.getShapeObject();

        int sourceParaCnt = sourceRoot.getElementCount();
        for(int paraIdx = 0; paraIdx < sourceParaCnt; paraIdx ++) {
            sourcePara = sourceRoot.getElement(paraIdx);

            int setPos = insertPos + sourcePara.getStartOffset();
            targetPara = targetDoc.getParagraphElement(setPos);

            SimpleAttributeSet paraAttr;
            paraAttr = new SimpleAttributeSet(sourcePara.getAttributes());

            paraAttr.removeAttribute(ShowStyleConstants.getResolveAttribute());            
            // confirm whether the target document is for a title.

            if (PlaceholderUtil.isTitlePlaceholder(targetShape)
                    || PlaceholderUtil.getPlaceholderType(targetShape) == 8) {
                paraAttr.removeAttribute(ShowStyleConstants.getBulletOn());
            }

            // if paraAttr doesn't have level attribute but targetDoc has,
            // we change level Attribute of paraAttr to 0.
            if (paraAttr.isDefined(ShowStyleConstants.getLevel()) == false &&
                    targetPara.getAttributes().isDefined(ShowStyleConstants.getLevel())) {
                ShowStyleConstants.setLevel(paraAttr, 0);
            }

            targetDoc.setParagraphAttributes(setPos, 1, paraAttr, false);
            ShowDoc showDoc = (ShowDoc) targetDoc.getShapeObject().getContainer().getDrawingContext();

            int level = ShowStyleConstants.getLevel(paraAttr);
            Style newLevelStyle = getNewLevelStyle(showDoc, targetDoc.getShapeObject(),
                    targetDoc, setPos,level);
            targetDoc.setLogicalStyle(setPos, (TextStyle) newLevelStyle);

            for(int runIdx = 0; runIdx < sourcePara.getElementCount(); runIdx ++) {
                Element run = sourcePara.getElement(runIdx);

                setPos = insertPos + run.getStartOffset();
                
                SimpleAttributeSet attributes = new SimpleAttributeSet(run.getAttributes());
                attributes.removeAttribute(ShowStyleConstants.getResolveAttribute());
                
                targetDoc.setCharacterAttributes(setPos, run.getEndOffset() - run.getStartOffset(), attributes, false);
            }
        }

        int length =  targetDoc.getLength();
        SimpleAttributeSet setAttr = new SimpleAttributeSet();
        //Make level of title placeholder text 0
        if(isTargetTitleText) {            
            ShowStyleConstants.setLevel(setAttr,0);
        }

        targetDoc.setParagraphAttributes(0, length, setAttr, false);
    }

    /**
     * @param showDoc ShowDoc
     * @param shape Shape holding the text
     * @param doc Text document of the shape
     * @param paraPos Position of the paragraph
     * @param newLevel Level
     * @return the style resolving the given level
     */
    private Style getNewLevelStyle(ShowDoc showDoc, IShape shape, DefaultStyledDocument doc, int paraPos, int newLevel) {
        Style newStyle;

        Slide slide = (Slide) shape.getContainer();

        // Table
        if (shape instanceof ShowTableShape) {
            SimpleAttributeSet attr = new SimpleAttributeSet();
            ShowStyleConstants.setLevel(attr, newLevel);

            newStyle = new TextStyle(doc.getStyleAt(paraPos));
            Style resolver = showDoc.getTextStyle(newLevel);
            newStyle.setResolveParent(resolver);
        }
        // Slide PlaceHolder
        else if (PlaceholderUtil.isSlidePlaceholder(shape)) {
            int phType = PlaceholderUtil.getPlaceholderType(shape);

            Layout layout = showDoc.getLayoutOf(slide);
            MasterStyleTextType masterTextStyleType = MasterStyleTextType.getMasterTextStyleType(phType);            
            if (masterTextStyleType.ordinal() == MasterStyleTextType.TITLE.ordinal() && newLevel != 0) { // Title PlaceHolder
                newLevel = 0;
            }

            IShape phShape = PlaceholderUtil.findPlaceholderShape(layout, shape);
            IMasterTextStyle resolver = null;
            if (phShape == null) {
                resolver = showDoc.getMasterOf(layout);
            } else {
                resolver = TextDocumentUtilities.getTextDoc(phShape);
            }

            newStyle = resolver.getMasterTextStyle(masterTextStyleType.ordinal(), newLevel);
        } // Layout & Master PlaceHolder
        else if (PlaceholderUtil.isLayoutPlaceholder(shape)
                || PlaceholderUtil.isMasterPlaceholder(shape)) {
            DefaultStyledDocument textDoc = TextDocumentUtilities.getTextDoc(shape);
            SimpleAttributeSet attr = new SimpleAttributeSet();
            ShowStyleConstants.setLevel(attr, newLevel);
            textDoc.setParagraphAttributes(paraPos, 1, attr, false);

            newStyle = getMasterTextStyle(shape, newLevel);
        } else {
            newStyle = showDoc.getTextStyle(newLevel);
        }

        return newStyle;
    }

    public static Style getMasterTextStyle(IShape shape, int level) {
        Style masterTextStyle = null;
        int phType = PlaceholderUtil.getPlaceholderType(shape);
        if (phType != 0) {
            IDrawingContainer container = (IDrawingContainer) shape.getContainer();
            IMasterTextStyle resolver = null;

            if (PlaceholderUtil.isMasterPlaceholder(shape)) {
                resolver = (IMasterTextStyle) container;

            } else if (PlaceholderUtil.isLayoutPlaceholder(shape)) {
                Layout layout = (Layout) container;
                IShape phShape = PlaceholderUtil.findPlaceholderShape(layout, shape);
                if (phShape == null) {
                    Master master = layout.getDocument().getMasterOf(layout);
                    masterTextStyle = master.getMasterTextStyle(
                            MasterStyleTextType.getMasterTextStyleType(phType).ordinal(),
                            level);
                    return masterTextStyle;
                }
                resolver = TextDocumentUtilities.getTextDoc(phShape);

            } else if (PlaceholderUtil.isSlidePlaceholder(shape)) {
                resolver = getResolveTextStyle(shape);
            }

            masterTextStyle = resolver.getMasterTextStyle(
                    MasterStyleTextType.getMasterTextStyleType(phType).ordinal(),
                    level);
        }
        return masterTextStyle;
    }

    private static IMasterTextStyle getResolveTextStyle(IShape shape) {

        IDrawingContainer slide = (IDrawingContainer) shape.getContainer();
        ShowDoc showDoc = (ShowDoc) slide.getDrawingGroupContainer();
        Layout layout = showDoc.getLayoutOf((Slide) slide);
        IShape phShape = PlaceholderUtil.findPlaceholderShape(layout, shape);

        DefaultStyledDocument textDoc = null;
        if (phShape != null) {
            textDoc = TextDocumentUtilities.getTextDoc(phShape);
        } else {
            textDoc = TextDocumentUtilities.getTextDoc(shape.getResolveParent());
        }

        return textDoc;
    }

    /**
     * Pastes the copied shape to the active slide.
     */
    protected void pasteShape(ClipboardManager clipboard, Uri uri) {
        InputStream is = null;
        ObjectInputStream ois = null;

        try {
            is = getActivity().getContentResolver().openInputStream(uri);
            ois = new ObjectInputStream(is);
            Copy.ShapeData shDataObj = (Copy.ShapeData) ois.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                ois.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(Copy.ShapeData.mShape != null) {
            Show core = getActivity().getCore();
            ShowDoc doc = core.getDocument().getDocument();
            Dimension paperSize = doc.getPageSetup().getPaperSize();
            
            Slide container = getActivity().getActiveSlide();
            IShape newShape = getActivity().getActionDelegator().PasteShape(container, Copy.ShapeData.mShape, paperSize);
            
            if (newShape != null) {
                core.setActiveShapeId(newShape.getShapeID());
            }
            
            Slide activeSlide = getActivity().getActiveSlide();
            core.getDocumentController().shapeChanged(activeSlide);
        }
    }

    protected void pasteTextBox(ClipboardManager clipboard, Uri uri){
        ShowEditorActivity activity = getActivity();
        if(activity != null) {
            Slide slide = activity.getCore().getActiveSlide();

            Dimension paperSize = slide.getDocument().getPageSetup().getPaperSize();
            
            ShowUndoSupport undoSupport = getActivity().getShowAndroidUndoContext().getUndoSupport();
            undoSupport.getDrawingUndoManager().beginEdit();

            IShape shape = InsertionUtils.insertTextBox(slide, true);
            
            if (shape != null) {
                shape.setContainer(slide);
                
                DrawingUtil.giveNewID(slide, shape);
                
                ShowClientTextbox textbox = (ShowClientTextbox)shape.getClientTextbox();

                if(uri != null) {
                    InputStream is = null;
                    ObjectInputStream ois = null;

                    try {                        
                        is = getActivity().getContentResolver().openInputStream(uri);
                        ois = new ObjectInputStream(is);
                        Copy.ShapeData shDataObj = (Copy.ShapeData) ois.readObject();
                        if(Copy.ShapeData.mDocument != null) {							
                            DefaultStyledDocument sourceDoc = Copy.ShapeData.mDocument.cloneDocument();
                            textbox.setDefaultStyledDocument(sourceDoc);
                        } else {
                            // nothing to paste
                            return;
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (StreamCorruptedException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            ois.close();
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    DefaultStyledDocument sourceDoc = TextDocumentUtilities.getTextDoc(shape);
                    CharSequence chars = clipboard.getText(); 
                    SimpleAttributeSet attrs = new SimpleAttributeSet();
                    
                    try {
                        sourceDoc.insertString(0, chars.subSequence(0, chars.length()).toString() , attrs);
                    } catch (BadLocationException e) {
                        e.printStackTrace();
                    }
                    
                    textbox.setDefaultStyledDocument(sourceDoc);
                }

                shape.setBounds(setShapeLocation(shape.getShapeID(), slide, paperSize, createBounds(shape.getShapeType(), new RectangularBounds(new Rectangle((int)(paperSize.getWidth() * TEXTBOX_WIDTH), (int)(paperSize.getHeight() * TEXTBOX_HEIGHT))))));
                                
                DefaultStyledDocument textDoc = textbox.getDoc();
                // set undoable edit listener. 
                textDoc.addUndoableEditListener(activity.getShowAndroidUndoContext().getUndoSupport().getTextUndoableEditListener());
                // set shape object
                textDoc.setShapeObject(shape);
                
                activity.getShowAndroidUndoContext().getUndoSupport().resetTextEditMode();
            }
            
            getActivity().getCore().getDocumentController().shapeChanged(slide);
            
            if(undoSupport != null){
                undoSupport.getDrawingUndoManager().endEdit();
                undoSupport.getDrawingUndoManager().commit();
            }
        }
    }

    /**
     * Creates the default bounds of an inserted shape, fitted into a region of the page.
     * */
    protected IClientBounds createBounds(int shapeType, IClientBounds src) {
        return createBounds(getActivity().getCore().getDocument().getDocument(), shapeType, src);
    }

    /**
     * The default bounds of a shape of the type inserted into the document's slides.
     */
    static IClientBounds createBounds(ShowDoc doc, int shapeType, IClientBounds src) {
        RectangularBounds dst = new RectangularBounds();

        Rectangle rect = new Rectangle();

        if (src instanceof RectangularBounds) {
            Rectangle r = ((RectangularBounds) src).getBounds();
            float sw = (float) r.getWidth();
            float sh = (float) r.getHeight();

            Dimension paperSize = doc.getPageSetup().getPaperSize();

            RectF size = new RectF();
            switch(shapeType){
            case 202: // text box
                size.left = 0.25f;
                size.top = 0.45f;
                size.right = 0.5f;
                size.bottom = 0.1f;
                break;
            default:
                size.left = 0.25f;
                size.top = 0.25f;
                size.right = 0.5f;
                size.bottom = 0.5f;
                break;
            }
            float fx = (float) (paperSize.getWidth() * size.left);
            float fy = (float) (paperSize.getHeight() * size.top);
            float fw = (float) (paperSize.getWidth() * size.right);
            float fh = (float) (paperSize.getHeight() * size.bottom);

            // calculate fit matrix
            float[] m = calculateFitMatrix(sw, sh, fw, fh, null);

            rect.x = Math.round(m[1] + fx);
            rect.y = Math.round(m[2] + fy);
            rect.width = Math.round( (int) r.getWidth() * m[0]);
            rect.height = Math.round( (int) r.getHeight() * m[0]);

        } else {
            rect.x = 3600;
            rect.y = 2700;
            rect.width = 7200;
            rect.height = 5400;
        }
        dst.setBounds(rect);

        return dst;
    }

    /**
     * Calculates the scale and offsets that fit a (cw, ch) box into a (fw, fh) box.
     */
    private static final float[] calculateFitMatrix(float cw, float ch,
            float fw, float fh, float[] m) {
        float sw = fw / cw;
        float sh = fh / ch;

        // scale, tx, ty
        float s, tx, ty;
        if (sw < sh) {
            s = sw;
            tx = 0;
            ty = (fh - ch * s) * 0.5f;
        } else {
            s = sh;
            tx = (fw - cw * s) * 0.5f;
            ty = 0;
        }

        if (m == null) {
            m = new float[3];
        }
        m[0] = s;
        m[1] = tx;
        m[2] = ty;
        return m;
    }

    /**
     * Shifts the bounds so that they don't coincide with the bounds of another shape in the container.
     * */
    protected static final IClientBounds setShapeLocation(long shapeID, IDrawingContainer container, Dimension paperSize, IClientBounds bounds) {
        if(bounds instanceof RectangularBounds) {            
            
            int tab = 360;
            RectangularBounds newBounds = ((RectangularBounds) bounds).clone2();
            RectangularBounds containerBounds = new RectangularBounds(new Rectangle(paperSize));
            
            IShapeList shapeList = container.getShapeList();

            for (int i = 0; i < shapeList.size(); i++) {
                IShape shape = shapeList.get(i);
                // check ShapeID
                if (shape.getShapeID() != shapeID) {                    

                    RectangularBounds currentBounds = (RectangularBounds) shape.getBounds();

                    // check shape's bounds
                    if (newBounds.equals(currentBounds) == true) {

                        // check whether leave space to locate draw object or not
                        if (currentBounds.getY() + tab
                                + currentBounds.getHeight() > containerBounds.getY()
                                + containerBounds.getHeight()) {

                            int extra = containerBounds.getY() + containerBounds.getHeight()
                                    - currentBounds.getY() - currentBounds.getHeight();
                            newBounds.setX(newBounds.getX() + extra);
                            newBounds.setY(newBounds.getY() + extra);
                            break;
                        }
                        newBounds.setX(newBounds.getX() + tab);
                        newBounds.setY(newBounds.getY() + tab);
                        i = 0; // find again
                    }
                }
            }
            ((RectangularBounds) bounds).setBounds(newBounds.getBounds());
            return bounds;
        } else {
            return bounds;
        }
    }

    /**
     * Pastes the copied text into the text being edited.
     */
    protected void pasteText(ClipboardManager clipboard, Uri uri) {
        CharSequence chars = null;

        if(uri != null) {
            InputStream is = null;
            ObjectInputStream ois = null;
            DefaultStyledDocument sourceDoc = null;

            try {                
                is = getActivity().getContentResolver().openInputStream(uri);
                ois = new ObjectInputStream(is);
                Copy.ShapeData shDataObj = (Copy.ShapeData) ois.readObject();
                
                if(Copy.ShapeData.mDocument != null) {						            
                    sourceDoc = Copy.ShapeData.mDocument.cloneDocument();   
                } else {
                    // nothing to paste
                    return;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    ois.close();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            ShowUndoSupport undoSupport = getActivity().getShowAndroidUndoContext().getUndoSupport();
            undoSupport.beginUpdate();
                        
            Range range = getRootView().getSelection().current();
            int startOffset = range.getStartOffset();
            if(range != null && range.isSelection() == true) {
                removeText(range.getStartOffset(), range.getEndOffset());
            }

            TFInputConnection.removeComposingSpans(getRootView().getText());
            
            DefaultStyledDocument targetDoc = getRootView().getDocument();

            try {
                chars = sourceDoc.getText(0, sourceDoc.getLength());
            }
            catch (BadLocationException e) {
                e.printStackTrace();
            }

            pasteStyledText(targetDoc, sourceDoc, startOffset);

            undoSupport.endUpdate();
            
            // set new selection.
            
            Range newRange = new Range(chars.length() + startOffset, Position.Bias.getForward(),
                    chars.length() + startOffset, Position.Bias.getForward());
            
            getRootView().getSelection().addRange(newRange, true);
        } else {
            ShowUndoSupport undoSupport = getActivity().getShowAndroidUndoContext().getUndoSupport();
            undoSupport.beginUpdate();
                        
            Range range = getRootView().getSelection().current();
            chars = clipboard.getText();            
            int startOffset = range.getStartOffset();
            if(range != null && range.isSelection() == true) {
                removeText(range.getStartOffset(), range.getEndOffset());
            }

            TFInputConnection.removeComposingSpans(getRootView().getText());
            
            if(ClipboardUtils.isTFClipboardText(chars) == true) {
                Spanned spanned = (Spanned) chars;
                ClipboardUtils.RunBreaker runbreak = ClipboardUtils.createRunBreak(spanned);
                Iterator<ClipboardUtils.Run> iter = runbreak.iterator();
                while (iter.hasNext()) {
                    ClipboardUtils.Run run = iter.next();
                    TextAppearanceSpan span = run.getSpan();
                    int start = run.getStart();
                    int end = run.getEnd();

                    MutableAttributeSet attr = new SimpleAttributeSet();
                    if (span != null) {
                        ShowStyleConstants.setFontSize(attr, span.getTextSize());
                        ShowStyleConstants.setBold(attr, (span.getTextStyle() & Typeface.BOLD) != 0);
                        ShowStyleConstants.setItalic(attr, (span.getTextStyle() & Typeface.ITALIC) != 0);
                        ShowStyleConstants.setShadow(attr, (span.getTextStyle() & (1 << 24)) != 0);
                        ShowStyleConstants.setEmboss(attr, (span.getTextStyle() & (1 << 25)) != 0);
                        int color = span.getTextColor().getColorForState(EMPTY_STATE, new Color(0,0,0).getRGB());
                        FillFormat fillFormat = new FillFormat();
                        fillFormat.setColor(new MSOColor(new Color(color)));                        
                        ShowStyleConstants.setFillFormat(attr, fillFormat);
                        if (spanned.getSpans(start, end, SuperscriptSpan.class).length != 0) {
                            ShowStyleConstants.setSuperscript(attr, true);
                            ShowStyleConstants.setScriptPercent(attr,  30);
                        }
                        else if(spanned.getSpans(start, end, SubscriptSpan.class).length != 0) {
                            ShowStyleConstants.setSubscript(attr, true);
                            ShowStyleConstants.setScriptPercent(attr, -25);
                        }
                    }
                    insertText(spanned.subSequence(start, end).toString(), attr, startOffset + start);
                }
            }
            else {
                insertText(chars.toString(), null, range.getStartOffset());
            }

            undoSupport.endUpdate();
            
            // set new selection.
            
            Range newRange = new Range(chars.length() + startOffset, Position.Bias.getForward(),
                    chars.length() + startOffset, Position.Bias.getForward());
            
            getRootView().getSelection().addRange(newRange, true);
        }
    }

    final private static int[] EMPTY_STATE = new int[0];
}
