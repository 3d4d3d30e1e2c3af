/*
 * Collects the attributes a page may inherit from its page-tree ancestors and merges in those set
 * on its own dictionary. The constructor starts from the parent's attributes, or from defaults at
 * the root. It then overrides them with /MediaBox, /CropBox, /Rotate and /Resources from the
 * dictionary, fills in missing bleed, trim and art boxes from the crop box, and clips all four
 * boxes to the media box. Entries that are only read from the page's own dictionary, such as
 * /Group, /Metadata or /StructParents, are not inherited. readBox parses each box, storing its
 * coordinates multiplied by 100 as ints.
 */
package com.tf.thinkdroid.pdf.pdf;

class PageAttrs {
		private PDFRectangle mediaBox;
		private PDFRectangle cropBox;
		private boolean haveCropBox;
		private int rotate;
		private PDFRectangle bleedBox;
		private PDFRectangle trimBox;
		private PDFRectangle artBox;
		private PDFDict boxColorInfo;
		private PDFDict group;
		private PDFStream metadata;
		private String lastModified;
		private PDFDict pieceInfo;
		private PDFDict separationInfo;
		/**
		 * Resolved /Resources dictionary, inherited from the parent unless the page dictionary has
		 * its own.
		 */
		private PDFDict resources;
		public PDFRef resourceRef;
		public PDFRef parentRef;
		/**
		 * Set to -1 when parent attributes are given and the dictionary has no integer
		 * /StructParents; Page.hasStructParents tests against -1.
		 */
		public int structParents;
		public String tabs;
		public boolean inheritedResources;
		
		// Constructor.
		PageAttrs(PageAttrs attrs, PDFDict dict) {
		    // get old (inherited) attributes
		    if (attrs != null) {
			    // The media box and resources are shared with the parent object, not copied.
			    mediaBox = attrs.mediaBox;
			    // take a separate copy of the inherited crop box so later clipping stays local
			    cropBox = new PDFRectangle(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
			    cropBox.clipTo(attrs.cropBox);
			    haveCropBox = attrs.haveCropBox;
			    rotate = attrs.rotate;
			    resources = attrs.resources;
			    structParents = -1;
			    inheritedResources = true;
		    } else {
			    // set default attributes
			    mediaBox = new PDFRectangle(0, 0, 61200, 79200);
			    cropBox = new PDFRectangle();
			    haveCropBox = false;
			    rotate = 0;
			    resources = null;
		    }
		    
		    // merge info from the PDFDict object
		    PDFRectangle gotBox = readBox(dict, "/MediaBox");
		    if(gotBox != null) {
		    	mediaBox = gotBox; 
		    }
		    gotBox = readBox(dict, "/CropBox");
		    if (gotBox != null) {
			    cropBox = gotBox;
			    haveCropBox = true;
		    }
		    // With no crop box anywhere in the chain, the crop box is the media box object itself.
		    if (!haveCropBox) {
			    cropBox = mediaBox;
		    }
		    // Bleed, trim and art boxes fall back to the crop box object, so several fields can
		    // refer to one rectangle.
		    bleedBox = readBox(dict, "/BleedBox");
		    if( bleedBox == null) {
		    	bleedBox = cropBox;
		    }

		    trimBox= readBox(dict, "/TrimBox");
		    if(trimBox  == null) {
		    	trimBox = cropBox;
		    }
		    artBox = readBox(dict, "/ArtBox");
		    if(artBox == null){
		    	artBox = cropBox;
		    }
		    
		    // Clipping runs after all defaults are chosen, so every box ends up inside the media
		    // box.
		    cropBox.clipTo(mediaBox);
		    bleedBox.clipTo(mediaBox);
		    trimBox.clipTo(mediaBox);
		    artBox.clipTo(mediaBox);
		    
		    // Only an integer /Rotate replaces the inherited value. The loops bring any multi-turn
		    // value into [0,360); e.g. -90 becomes 270 and 450 becomes 90.
		    Object tmp = dict.lookup("/Rotate");
		    if(tmp instanceof Integer )
		    	rotate =  (Integer) tmp;         
		    while (rotate < 0)
			    rotate += 360;
		    while (rotate >= 360)
			    rotate -= 360;
		    
		    tmp =  (dict.lookup("/LastModified"));
		    if(tmp instanceof String)
		    	lastModified = (String) tmp;
		    
		    tmp =  dict.lookup("/BoxColorInfo");
		   if(tmp instanceof PDFDict)
			   boxColorInfo = (PDFDict) tmp;
		   
		   tmp  = dict.lookup("/Group");
		   if(tmp instanceof PDFDict)
		    group =  (PDFDict) tmp;
		   
		  tmp  = dict.lookup("/Metadata");
		  if(tmp instanceof PDFStream)
		  metadata = (PDFStream) tmp;
		    
		   tmp =  dict.lookup("/PieceInfo");
		   if(tmp instanceof PDFDict)
		    pieceInfo =  (PDFDict) tmp;
		    
		    tmp = dict.lookup("/SeparationInfo");
		    if(tmp instanceof PDFDict)
		    separationInfo = (PDFDict) tmp;
		    
		    // A page's own /Resources dictionary replaces the inherited one and clears
		    // inheritedResources. lookupNF then records the reference if the entry was indirect;
		    // otherwise resourceRef stays null.
		    tmp =  dict.lookup("/Resources");
		    if( tmp instanceof PDFDict){
		    	resources = (PDFDict) tmp;
				this.inheritedResources = false;
				tmp = dict.lookupNF("/Resources");
				if(tmp instanceof PDFRef)
				this.resourceRef = (PDFRef) tmp;
		    }
			
			
			// lookupNF keeps /Parent as a reference instead of resolving it.
			tmp = dict.lookupNF("/Parent");
			if(tmp instanceof PDFRef)
			this.parentRef = (PDFRef) tmp;
			
			
		 	tmp = dict.lookup("/StructParents");
			if(tmp instanceof Integer)
			this.structParents = (Integer) tmp;
			
			 // /Tabs is kept only as a string beginning with a slash, so the stored name includes
			 // that slash.
			 tmp = dict.lookup("/Tabs");
			 if(tmp instanceof String){
				 String tabs = (String) tmp;
				 if(tabs.startsWith("/"))
					 this.tabs = tabs;
			 }
		    
		}

	
		PDFRectangle getArtBox() { return artBox; }
		
		PDFRectangle getBleedBox() { return bleedBox; }
		
		PDFDict getBoxColorInfo() { return boxColorInfo; }

		PDFRectangle getCropBox() { return cropBox; }
		
		PDFDict getGroup() { return group; }
		
		String getLastModified() { return lastModified; }

		PDFRectangle getMediaBox() { return mediaBox; }
		
		PDFStream getMetadata() { return metadata; }
		
		PDFDict getPieceInfo() { return pieceInfo; }
		
		PDFDict getResourceDict() { return resources; }

		int getRotate() { return rotate; }
		
		PDFDict getSeparationInfo() { return separationInfo; }
		
		PDFRectangle getTrimBox() { return trimBox; }
		
		boolean isCropped() { return haveCropBox; }
		
		

	/**
	 * Read the four-number array stored under the given key of the PDFDict
	 * and create a normalized box from it, scaled by 100.
	 * Returns null if the entry is missing or malformed.
	 */
	PDFRectangle readBox(PDFDict dict, String key) {
		// Anything other than a four-element array of Numbers yields null, which the constructor
		// treats as an absent entry.
		Object obj = dict.lookup(key);
		PDFRectangle box = null;
		if (obj instanceof PDFArray) {
			PDFArray boxArray = (PDFArray)obj;
			if (boxArray.getLength() != 4) {
				return null;
			}
			Object obj2 = boxArray.get(0);
			if(!(obj2 instanceof Number))
				return null;
			
			// Each value is multiplied by 100 before truncation to int; e.g. 612.345 becomes
			// 61234.
			double x1 = ((Number)obj2).doubleValue();
			x1 *= 100;
		    obj2 = boxArray.get(1);
		    if(!(obj2 instanceof Number))
		    	return null;
		    
		    double y1 = ((Number)obj2).doubleValue();
		    y1 *=100;
		    obj2 = boxArray.get(2);
		    if(!(obj2 instanceof Number))
		    	return null;
		    
			double x2 = ((Number)obj2).doubleValue();
			x2*=100;
			obj2 = boxArray.get(3);
			if(!(obj2 instanceof Number))
				return null;
			
		    double y2  = ((Number)obj2).doubleValue();
		    y2*=100;
			// order the corners so that x1 <= x2 and y1 <= y2
			int dx1, dy1, dx2, dy2;
			
			// Reversed corners are swapped, so [612 792 0 0] yields the same box as [0 0 612 792].
			if (x1 > x2) {
				dx1 = (int)x2;
	    	    dx2 = (int)x1;
			} else {
				dx1 = (int)x1;
	    	    dx2 = (int)x2;
				}
			 if (y1 > y2) {
				dy1 = (int)y2;
	    	    dy2 = (int)y1;
			 } else {
				dy1 = (int)y1;
	    	    dy2 = (int)y2;
				}
			 box = new PDFRectangle(dx1,dy1,dx2,dy2);   
				}
               
			return box;
				}
				

};
