package com.tf.show.filter.xml.pptximport;

/**
 * The worker of a partial import: it reads the presentation with its masters and layouts and
 * leaves the slide parts to be read one by one (PartialPptxHandler.parseSlidePart).
 */
final class FileNameFilter extends PptxWorker {

    FileNameFilter(PptxHandler handler) {
        super(handler);
    }

    @Override
    protected boolean parsesSlides() {
        return false;
    }
}
