/*
 * Collects the named resource dictionaries of one content level (fonts, XObjects, colour spaces,
 * patterns, shadings and graphics states) and links it to the enclosing level through next. Each
 * lookup walks that chain from this level outward and returns the first match, so inner resources
 * shadow outer ones of the same name. Referenced colour spaces, graphics states and XObjects are
 * kept in the XRef object cache, keyed by object number. The three device colour spaces are shared
 * per instance after their first parse.
 */
package com.tf.thinkdroid.pdf.pdf;

class GfxResources {

  private XRef xref;			// the xref table for this PDF file
  private GfxFontDict fonts;			// list of fonts
  private PDFDict xObjDict;		// list of XObjects
  private PDFDict colorSpaceDict;		// list of color spaces
  private PDFDict patternDict;		// list of patterns
  private PDFDict shadingDict;		// list of shadings
  private PDFDict gStateDict;		// list of extended graphics states
  /**
   * Set when this level's XObject dictionary has 50 or more entries; read by showImages.
   */
  private boolean bNoImages;
  /**
   * First instance of each device colour space parsed through getColorSpaceViaNameCache, returned
   * for every later parse of the same kind on this level.
   */
  private GfxDeviceGrayColorSpace deviceGrayColorSpace;
  private GfxDeviceRGBColorSpace deviceRGBColorSpace;
  private GfxDeviceCMYKColorSpace deviceCMYKColorSpace; 
  /**
   * Enclosing resource level, or null at the outermost; each lookup continues here when this level
   * has no match.
   */
  private GfxResources next;		// next one up the stack

  GfxResources( XRef xreflPar, PDFDict resDict, GfxResources nextA,
		OutputDev out, int depth, int maxDepth) {
		
	xref = xreflPar;
	fonts = null;
	xObjDict = null;
	colorSpaceDict = null;
	patternDict = null;
	shadingDict = null;
	gStateDict = null;
	bNoImages = false;
	if (resDict != null) {
	  // Progress is reported only when an output device is given and maxDepth is positive.
	  if (out != null && maxDepth > 0){
	    out.updateProgress(6, depth+3);
	  }
	  
	  // build font dictionary
	  Object fontDictObj = resDict.lookupNF("/Font");
	  // The font entry may be an indirect reference, which is fetched and also passed to
	  // GfxFontDict, or a direct dictionary passed with a null reference; either way the depth
	  // passed on is capped at maxDepth.
	  if (fontDictObj instanceof PDFRef) {
	    Object fontDict = xref.fetch((PDFRef)fontDictObj);
	    if (fontDict instanceof PDFDict)
	      fonts = new GfxFontDict(xref, (PDFRef)fontDictObj, (PDFDict)fontDict, out, Math.min(depth+3, maxDepth), maxDepth);
	  } else if (fontDictObj instanceof PDFDict)
	  	fonts = new GfxFontDict(xref, null, (PDFDict) fontDictObj, out, Math.min(depth+3, maxDepth), maxDepth);

	  // get XObject dictionary
	  Object obj= resDict.lookup("/XObject");
	  if (obj instanceof PDFDict) {
	    xObjDict = (PDFDict)obj;
	    if(xObjDict.size()>=50){
	      bNoImages = true;
	    }
	  }

	  // get color space dictionary
	  obj = resDict.lookup("/ColorSpace");
	  if (obj instanceof PDFDict) {
	    colorSpaceDict = (PDFDict)obj;
	  }

	  // get pattern dictionary
	  obj = resDict.lookup("/Pattern");
	  if (obj instanceof PDFDict) {
	    patternDict = (PDFDict)obj;
	  }

	  // get shading dictionary
	  obj = resDict.lookup("/Shading");
	  if (obj instanceof PDFDict) {
	    shadingDict = (PDFDict)obj;
	  }

	  // get graphics state parameter dictionary
	  obj = resDict.lookup("/ExtGState");
	  if (obj instanceof PDFDict) {
	    gStateDict = (PDFDict)obj;
	  }
	}

	next = nextA;
  }

  /**
   * Parses csObj on every call. For a device gray, RGB or CMYK result, it returns the instance
   * kept from the first such parse on this level, so callers share one object per device space.
   * Other colour spaces come back freshly parsed.
   */
  GfxColorSpace getColorSpaceViaNameCache(Object csObj)
  {
	GfxColorSpace ret = GfxColorSpace.parse(csObj);
	if(ret instanceof GfxDeviceGrayColorSpace)
	{
		if(deviceGrayColorSpace == null)
		{
			deviceGrayColorSpace = (GfxDeviceGrayColorSpace)ret;
		}
		else
		{
			ret = deviceGrayColorSpace;
		}
	}
	else if(ret instanceof GfxDeviceRGBColorSpace)
	{
		if(deviceRGBColorSpace == null)
		{
			deviceRGBColorSpace = (GfxDeviceRGBColorSpace)ret;
		}
		else
		{
			ret = deviceRGBColorSpace ;
		}
	}
	else if(ret instanceof GfxDeviceCMYKColorSpace)
	{
		if(deviceCMYKColorSpace == null)
		{
			deviceCMYKColorSpace = (GfxDeviceCMYKColorSpace)ret;
		}
		else
		{
			ret = deviceCMYKColorSpace; 
		}
	}
	
	return ret;
  }

  /**
   * Uses the XRef object cache, keyed by csRef's object number, only when some level in the chain
   * has a colour space dictionary, and stores a parsed result there for later calls. If no level
   * has one, or parsing yields null, the reference is parsed once more without caching.
   */
  GfxColorSpace getColorSpaceViaRefCache(PDFRef csRef)
  {
	GfxResources res = this;
	GfxColorSpace ret=null;
	
	while (res != null) 
	{
	  if (res.colorSpaceDict != null) 
	  {
	    ret = (GfxColorSpace)xref.objCacheGet(csRef.getNum());
	    if(ret == null)
	    {
		    ret = GfxColorSpace.parse(xref.fetch(csRef));
		    if(ret != null)
		    {
			    xref.objCachePut(csRef.getNum(), ret);
		    }
	    }
	    
	    if(ret != null)
	    {
		    return ret;
	    }
	  }
	  res = res.next;
	}//end of while
	
	if(ret == null)
	{
		ret = GfxColorSpace.parse(xref.fetch(csRef));
	}
	
	return ret;
  }

  // Images are not shown when an XObject dictionary has 50 or more entries.
  boolean showImages()
  {
	  return !bNoImages;
  }

  GfxResources getNext() {return next;}

  /**
   * Sums entry counts over every level in the chain, so a name defined at two levels is counted
   * twice.
   */
  int getXObjectDictSize(){
  	int ret =0;
	GfxResources res = this;
	while (res != null) {
	  if (res.xObjDict != null) {
	    ret+=res.xObjDict.size();
	  }
	  res = res.next;
	}
	
	return ret;
  }
  
  Object lookupColorSpace(String name) {
		GfxResources res = this;
		Object ret=null;
		
		while (res != null) {
		  if (res.colorSpaceDict != null) {
		    ret = res.colorSpaceDict.lookup(name);
		    if (ret != null) {
		      return ret;
		    }
		  }
		res = res.next;
		}
		
		return ret;
  }

  /**
   * Same walk as lookupColorSpace but through lookupNF, so an entry may come back as a PDFRef
   * rather than the object it refers to.
   */
  Object lookupColorSpaceNF(String name) {
		GfxResources res = this;
		Object ret=null;
		
		while (res != null) {
		  if (res.colorSpaceDict != null) {
		    ret = res.colorSpaceDict.lookupNF(name);
		    if (ret != null) {
		      return ret;
		    }
		  }
		res = res.next;
		}
		
		return ret;
}

  // Return the font for the tag <name>.
  GfxFont lookupFont(String name) {
	  GfxResources res = this;
	  GfxFont fontR=null;
	  
	  while (res != null) {
	  	if (res.fonts != null) {
	  		fontR = res.fonts.lookup(name);
	  		if (fontR != null) {
	  			return fontR;
	  		}
	  	}
	    res = res.next;
	  }
	  
	  // Reached only when no level's font dictionary has the tag.
	  PDFError.error(-1, "Unknown font tag '" + name + "'");
	  
	  return null;
  }

  /**
   * Stops at the first level that has a graphics state dictionary, whether or not the name is in
   * it. A reference entry is resolved through the XRef object cache and stored there on first
   * fetch. The error is reported only when no level has such a dictionary.
   */
  Object lookupGState(String name) {
	  GfxResources res = this;
	  Object ret = null;
	  
	  while (res != null) {
	    if (res.gStateDict != null) {
	      ret= res.gStateDict.lookupNF(name);
	      if(ret instanceof PDFRef)
	      {
	    	PDFRef ref=(PDFRef)ret;
	 	    ret = xref.objCacheGet(ref.getNum());
		    if(ret == null){
			    ret = xref.fetch(ref);
		    	xref.objCachePut(ref.getNum(), ret);
		    }
	      }
	      
	      return ret;
	    }
	    res = res.next;
	  }
	  
	  PDFError.error(-1, "ExtGState '" + name + "' is unknown");
	  
	  return null;
}

  // Get the pattern dictionary entry for <pattern>.
  GfxPattern lookupPattern(String name) {
		GfxResources res = this;
		Object obj =null;
		GfxPattern pattern;
		
		while (res != null) {
			if (res.patternDict != null) {
				obj = res.patternDict.lookup(name);
				if (obj != null) {
				// The pattern is parsed anew on each call, and a null from GfxPattern.parse is
				// returned without trying outer levels.
				pattern = GfxPattern.parse(obj);
				return pattern;
				}
			}
			res = res.next;
		}
		PDFError.error(-1, "Unknown pattern '" + name + "'");
		return null;
}

  // Get the shading dictionary entry for <shading>.
  GfxShading lookupShading(String name) {
		GfxResources res = this;
		Object shading=null;
		
		while (res != null) {
			if (res.shadingDict != null) {
				shading = res.shadingDict.lookup(name);
				if (shading != null) {
					// Parsed anew on each call; GfxShading.parse returns null for entries that are
					// neither a dictionary nor a stream.
					return GfxShading.parse(shading);
				}
			}
			res = res.next;
		}
		PDFError.error(-1, "Unknown shading '" + name + "'");
		return null;
	  }

    // Get the XObject dictionary entry for <xObj>.
    Object lookupXObject(String xobjName) {
		GfxResources res = this;
		Object ret;
		
		while (res != null) {
			if (res.xObjDict != null)
			{
				ret = res.xObjDict.lookupNF(xobjName);
				// Only reference entries are returned here; a direct entry at this level is passed
				// over and the walk continues outward. A fetched object is cached by its object
				// number.
				if(ret instanceof PDFRef)
				{
			    	PDFRef ref=(PDFRef)ret;
			 	    ret = xref.objCacheGet(ref.getNum());
				    if(ret != null){
				    	return ret;
				    }
			    	
					ret = xref.fetch(ref);
					xref.objCachePut(ref.getNum(), ret);
					return ret;
				}
			}
			res = res.next;
		}
		PDFError.error(-1, "XObject '" + xobjName + "' is unknown");
		return null;
	}
    
    // Get the XObject dictionary entry for <xObj>.
    Object lookupXObjectNF(String xobjName) {
		GfxResources res = this;
		
		while (res != null) {
			if (res.xObjDict != null) {
			// Returns the raw entry, reference or direct, without fetching it.
			Object ret = res.xObjDict.lookupNF(xobjName);
			if (ret != null) {
				return ret;
			}
			}
			res = res.next;
		}
		PDFError.error(-1, "XObject '" + xobjName + "' is unknown");
		return null;
	}
}
