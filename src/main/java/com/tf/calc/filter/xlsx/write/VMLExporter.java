/*
 * Writes a sheet's legacy VML drawing part for cell comment shapes: shapes are queued with
 * addShape, and doExport renders each one through CommentVmlExporter into an in-memory byte array.
 * While rendering, PictureFrameExporter registers fill and line pictures as ImageExporter
 * children, so this part's relationships and image list depend on doExport having run. Image
 * lookups search this part's children first and then the parent sheet exporter when it is an
 * IImageHandler. Content types are covered by a single vml extension default rather than an
 * override.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.ContentType;
import com.tf.common.openxml.types.DefaultContentType;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.PictureStore;
import com.tf.spreadsheet.doc.SheetDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VMLExporter extends ParentPartExporter implements IImageHandler{
    
    private byte[] contents;
    /**
     * Holds the shapes in the order they were added, and the output lists them in that same order.
     */
    private ArrayList shapes;
    private int id;
    /**
     * Package-visible because PictureFrameExporter reads its sheetId to number new images.
     */
    CVSheet sheet;
    private SheetExporter parent;

    public VMLExporter(SheetExporter parent, CVSheet sheet, int id, String exportPath){
        super(exportPath);
        this.id = id;
        this.sheet = sheet;
        this.parent = parent;
        init(sheet);
    }
    
    private void init(CVSheet sheet) {
        shapes = new ArrayList();
    }

    public void addShape(IShape shape) {
        shapes.add(shape);
    }

    public boolean doExport() {
        boolean r = true;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            OutputStreamWriter writer = new OutputStreamWriter(baos, "UTF-8");
            
            // The root is a bare xml element that declares the v, o and x prefixes used by the
            // shape markup.
            String rootElementHead = "<xml xmlns:v=\"urn:schemas-microsoft-com:vml\"" +
                                           " xmlns:o=\"urn:schemas-microsoft-com:office:office\"" +
                                           " xmlns:x=\"urn:schemas-microsoft-com:office:excel\">";
            
            writer.write(rootElementHead);
            
            writeVML(writer);
            
            writer.write("</xml>");
            
            writer.close();
            contents = baos.toByteArray();
        } catch (IOException io){
            TFLog.error(TFLog.Category.FILTER, io.getMessage(), io);
        } finally {
            try {
                baos.close();
            } catch (IOException e){}
        }

        return r;
    }

    private void writeVML(OutputStreamWriter writer) throws IOException {
        SheetDocument doc = (SheetDocument) sheet.getWorkbook(); 
        PictureStore pictureStore = doc.pictures;
        
        for (int i = 0; i < shapes.size(); i++) {
            CommentInfo2 commentInfo = (CommentInfo2) ((IShape) shapes.get(i)).get(IShape.COMMENT_INFO);
            IShape shape = ((IShape) shapes.get(i));
            // Each shape is checked twice, once for a fill picture and once for a line picture.
            // Each PictureFrameExporter may add an ImageExporter child and yields a relationship
            // id or null.
            PictureFrameExporter rIdFill = new PictureFrameExporter(this, pictureStore.getPicture(shape.getFillFormat().getIntProperty(FillFormat.PICTURE_INDEX)), shape);
            PictureFrameExporter rIdStroke = new PictureFrameExporter(this, pictureStore.getPicture(shape.getLineFormat().getIntProperty(LineFormat.PICTURE_INDEX)), shape);
            
            CommentVmlExporter exp = new CommentVmlExporter(shape, commentInfo,  rIdFill.getRId(), rIdStroke.getRId());
            writer.write(exp.exportXML());
        }
    }

    protected void writeHeader(Writer writer) {
        // do nothing. It is for preventing the parent method which writes some unnecessary XML header for this. 
    }

    protected String getContentType() {
        return "application/vnd.openxmlformats-officedocument.vmlDrawing";
    }

    public String getName() {
        return "vmlDrawing" + id + ".vml";
    }

    public InputStream getContents() {
        return new ByteArrayInputStream(contents);
    }

    public URI getType() {
        URI type = null;
        try {
            type = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing");
        } catch (URISyntaxException e) {
            TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
        }
        return type;
    }

    public void clearContents() {
        contents = null;
    }
    
    /**
     * The exportPath argument is ignored and the target is always relative to the drawings folder;
     * an id of 2 gives "../drawings/vmlDrawing2.vml".
     */
    public URI getPathForRelsTarget(String exportPath){
        StringBuffer sb = new StringBuffer();
        sb.append("../drawings/");
        sb.append(getName());
        URI pathForRelsTarget = null;
        try{
            pathForRelsTarget = new URI(sb.toString());
        }catch(URISyntaxException ex){
            TFLog.error(TFLog.Category.FILTER, ex.getMessage(), ex);
        }
        return pathForRelsTarget;
    }
    
    /**
     * No Override entry is needed, because fillDefaultContentType registers the vml extension for
     * every such part.
     */
    public void fillOverrideContentType(List contentTypes){
        //don't do anything
    }
    
    /**
     * Adds one Default entry for the vml extension unless one already exists, so several VML parts
     * share it, then lets each child add its own defaults.
     */
    public void fillDefaultContentType(List contentTypes){
        String contentType = getContentType();
        if (contentType != null) {
            try {
                DefaultContentType vml = new DefaultContentType("vml", new ContentType(contentType));
                //search vml element
                boolean founded = false;
                // The scan matches by extension only, so any existing vml Default stops the add,
                // whatever its content type.
                for (int j=0; j<contentTypes.size(); j++) {
                    if (contentTypes.get(j) instanceof DefaultContentType) {
                        if (((DefaultContentType)contentTypes.get(j)).extension.equals(("vml"))) {
                            founded = true;
                            break;
                        }
                    }
                }
                //if vml element is not found, then add an element
                if (!founded) {
                    contentTypes.add(vml);
                }
            }
            catch (InvalidContentTypeException e) {
                TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
            }
        }
        // Exceptions are caught and logged for each child separately, so one failure does not stop
        // the rest.
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                IOPCExportable exporter = (IOPCExportable)children.get(i);
                try {
                    exporter.fillDefaultContentType(contentTypes);
                    
                } catch (InvalidContentTypeException e) {
                    TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
                }
            }
        }
    }
    
    public void findImageExporter(List result){
        // Walks the children only when the parent is an image handler. Image children already in
        // the result are skipped, so a shared ImageExporter appears once, and other image-handling
        // children are searched recursively.
        if (parent instanceof IImageHandler && children != null) {
            Iterator it = children.iterator();
            while(it.hasNext()) {
                IOPCExportable child = (IOPCExportable)it.next();
                if (child instanceof ImageExporter && !result.contains(child)) {
                    result.add((ImageExporter)child);
                } else if (child instanceof IImageHandler) {
                    ((IImageHandler)child).findImageExporter(result);
                }
            }
        }
    }
    
    /**
     * Matches by reference to the same TFPicture, first among this part's children and then
     * through the parent. A parent that is not an IImageHandler gives null at once, without
     * searching this part's own children.
     */
    public ImageExporter get(TFPicture pic) {
        if(parent instanceof IImageHandler){
            if(children != null) {
                Iterator it = children.iterator();
                while(it.hasNext()) {
                    IOPCExportable child = (IOPCExportable)it.next();
                    if(child instanceof ImageExporter) {
                        ImageExporter imageExporter = (ImageExporter)child;
                        if (imageExporter.getPic() == pic) {
                            return imageExporter;
                        }
                    }
                }
            }
            return ((IImageHandler)parent).get(pic);
        } else {
            return null;
        }
    }

    public int getImageCount() {
        // Casts the parent to CalcWorksheetExporter, so the cast fails for any other parent type.
        return  ((CalcWorksheetExporter)parent).getImageCount();
    }
    
    /**
     * Compares by identity against direct children only; PictureFrameExporter uses this to decide
     * whether an image found through the parent still needs its own relationship here.
     */
    protected boolean hasImageExporter(ImageExporter imageExporter) {
        if (children != null) {
            Iterator it = children.iterator();
            while(it.hasNext()) {
                if ((IOPCExportable)it.next() == imageExporter) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public boolean isExportContent() {
        return true;
    }
}
