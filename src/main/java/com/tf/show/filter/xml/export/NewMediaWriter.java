package com.tf.show.filter.xml.export;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.types.ContentType;
import com.tf.show.common.image.ImageDataStore;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.xml.ex.relation.PartUris;

import java.net.URI;
import java.util.Iterator;

/**
 * Writes the pictures of the document into ppt/media, named as the shapes refer to them
 * (ShowXmlExport.imageFileName), and the media files the document holds under their names.
 */
public final class NewMediaWriter {

    private final ExportContext context;
    private final ShowDoc doc;

    public NewMediaWriter(ExportContext context, ShowDoc doc) {
        this.context = context;
        this.doc = doc;
    }

    /**
     * Writes the pictures; with onlyNew, only those added since the document was read (the
     * partial writer copies the others from the source).
     */
    public void write(boolean onlyNew) {
        ImageDataStore storage = doc.getExportStorage();
        for (Iterator i = storage.keyIterator(); i.hasNext();) {
            int id = ((Integer) i.next()).intValue();
            TFPicture picture = storage.getPicture(id);
            if (picture == null || picture.binary == null || (onlyNew && !picture.newImage)) {
                continue;
            }
            context.addPart(PartUris.partUri("ppt/media", ShowXmlExport.imageFileName(id, picture.type)),
                    picture.binary.toByteArray(), ShowXmlExport.imageContentType(picture.type));
        }
        for (String name : doc.getMediaNames()) {
            URI uri = PartUris.partUri("ppt/media", name);
            if (!onlyNew || !context.hasPart(uri)) {
                context.addPart(uri, doc.getMediaByName(name).toByteArray(), ContentType.of("application/octet-stream"));
            }
        }
    }
}
