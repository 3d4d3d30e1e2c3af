/*
 * Resolves one picture to a relationship id in the owning VML part. It reuses an ImageExporter the
 * owner or its ancestors already know, or creates and exports a new one numbered after the current
 * image count; getRId then formats that id for the VML markup.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.IShape;

class PictureFrameExporter{
    final VMLExporter owner;
    private int rId;

    public PictureFrameExporter(VMLExporter owner, TFPicture pic, IShape shape){
        this.owner = owner;
        rId = 0;
        
        if (pic != null) {
            ImageExporter imageExporter = owner.get(pic);
            if (imageExporter == null) {
                imageExporter = new ImageExporter("xl/media", owner.sheet.sheetId, owner.getImageCount() + 1, pic, true);
                rId = owner.addChild(imageExporter, owner.getPath() + "/");
                imageExporter.doExport();
                imageExporter.relationId = rId;
            } else if (!owner.hasImageExporter(imageExporter)) {
                rId = owner.addChild(imageExporter, owner.getPath() + "/");
                imageExporter.relationId = rId;
            } else {
                rId = imageExporter.relationId;
            }
        }
    }
    
    /**
     * A zero id means no picture was given, so this returns null; an id of 3 gives "rId3".
     */
    public String getRId() {
        return rId > 0 ? "rId" + rId : null;
    }
}
