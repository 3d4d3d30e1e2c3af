/*
 * Imports a PPTX in steps rather than in one call. parse reads the presentation with the
 * main-part-depth flag set. The caller then asks for slides one at a time with parseSlidePart, and
 * ends with finishParsing. All three share the WorkingState of the worker that createWorker
 * installs.
 */
package com.tf.show.filter.xml.pptximport;

import com.tf.base.TFLog;
import com.tf.common.openxml.types.ContentType;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;
import com.tf.io.CachedZipFile;
import com.tf.show.ShowConfig;
import com.tf.show.doc.ShowDoc;
import com.seltatec.io.DocumentSession;

import java.io.InputStream;
import java.net.URI;

public class PartialPptxHandler extends PptxHandler {

    public PartialPptxHandler(CachedZipFile cachedZipFile, DocumentSession contextComposite) {
        super(cachedZipFile, contextComposite);
    }

    /**
     * Creates the each file name filter for importing a part xml file.
     */
    @Override
    protected final PptxWorker createWorker() {
        // Called from the PptxHandler constructor, so this worker becomes the handler's worker
        // before any parse runs.
        return new FileNameFilter(this);
    }

    /**
     * Import the whole pptx.
     */
    @Override
    public final void parse(ShowDoc doc) {
        // Passing true makes the PackageReader read only to the main part depth; slide parts are
        // then parsed one by one.
        super.parseDocument(doc, true);
    }

    public final void parseSlidePart(int slidePosition, URI slidePartName, ContentType slideThumbnailMediaPart) {
        
        WorkingState parseContext = super.worker.state;
        
        parseContext.slidePosition = slidePosition;
        // slideRelIds is keyed by position as a string: position 3 looks up "3" and gets the
        // presentation relationship id of that slide.
        String rId = parseContext.slideRelIds.get("" + parseContext.slidePosition);
        
        Relationships presentationRels = super.reader.getRelationships("ppt/presentation.xml");
        Relationship rel = presentationRels.get(rId);
        
        // slidePartName is compared with the relationship type, so a slide is parsed only when its
        // relationship has that type; an unknown position gives no relationship and nothing is
        // parsed.
        if(rel != null && rel.type.equals(slidePartName)) {
            InputStream data = super.reader.openPart(presentationRels, rId, slidePartName, slideThumbnailMediaPart);
            URI partUri = rel.resolveTarget(presentationRels);
            if(ShowConfig.DEBUG) TFLog.debug(TFLog.Category.SHOW, " start parse :: partName is " + partUri);
            super.worker.parse(data, partUri);
        }
    }

    public final void finishParsing() {
        
        WorkingState parseContext = super.worker.state;
        
        // Slides are finished before the document, in the same order loadAll uses.
        parseContext.finishSlides();
        parseContext.finishDocument();
    }
}
