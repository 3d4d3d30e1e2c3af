/*
 * Builds the model for an image reference (blip) element and its child elements, with behaviour
 * chosen by the import context's type. start picks the model class, copies the cstate and r:embed
 * attributes, and turns the embed relationship ID into an image index through the context's
 * resolver when one is present. getNewHandler sends recognised children into a new
 * SequenceChoiceHandler, started under the synthetic name "_CT_BlipSequenceChoice", or sends the
 * first extLst into an ExtListHandler. notifyElementEnd then merges the child's format contexts
 * (PICTURE) or attaches the child's model object to this blip (other types).
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.theme.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipSequenceChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class BlipHandler extends TagHandler
{
    /**
     * Created in start only for PICTURE contexts and null otherwise, so the PICTURE branch of
     * notifyElementEnd depends on start having run first.
     */
    public BlipFormatContext blipFormat = null;
    FillFormatContext fillFormat = null;
    /**
     * Set only for THEME contexts that have a resolver and an embed ID; otherwise it stays -1.
     */
    private int themeImageIndex = -1;

    /**
     * Becomes true when the first extLst child gets a handler, so any later extLst child gets null
     * from getNewHandler.
     */
    private boolean extLstAdded = false;

    public BlipHandler(DrawingMLImportContext context)
    {
        super(context);
    }
    
    @Override
    public final void start(String localName, Attributes attributes)
    {
        super.start(localName, attributes);
        // THEME imports use the theme-package blip class, whose blipIndex is set further down;
        // every other type uses the default model class.
        if(getContext().type == Type.THEME)
            object = new DrawingMLCTBlip();
        else
            object = new com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip();
        
        String attr = attributes.getValue("cstate");
        if (attr != null)
            ((com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip)object).cstate = attr;
        
        attr = attributes.getValue("r:embed");
        if (attr != null)
            ((com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip)object).embed = attr;
        
        if(getContext().type == Type.PICTURE){
            blipFormat = new BlipFormatContext();
            fillFormat = new FillFormatContext();
            // Both picture contexts get the same resolved index; without a resolver or an embed ID
            // their imageIndex is left as created.
            if (getContext().imageIndexResolver != null && ((com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip)object).getEmbed() != null) {
                int imgIdx = getContext().imageIndexResolver.getImageIndexFromRelationId(((com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip)object).getEmbed());
                blipFormat.imageIndex = imgIdx;
                fillFormat.imageIndex = imgIdx;
            }
        } else if (getContext().type == Type.THEME) {           
            if (getContext().imageIndexResolver != null && ((com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip)object).getEmbed() != null) {
                themeImageIndex = getContext().imageIndexResolver.getImageIndexFromRelationId(((com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip)object).getEmbed());
                ((DrawingMLCTBlip) object).blipIndex = themeImageIndex;
            }
        }
    }

    @Override
    public final TagHandler getNewHandler(String localName)
    {
        TagHandler h;
        // A new choice handler is made for each child but is only parented and started when it
        // recognises localName.
        SequenceChoiceHandler bsc = new SequenceChoiceHandler(getContext());
        if ((h = bsc.getHandler(localName)) != null) {
            bsc.setParent(this);
            // The synthetic name passed here is the one notifyElementEnd matches to merge or
            // append the choice's results.
            bsc.start("_CT_BlipSequenceChoice", null);
        } else if (localName.equals("extLst") && !extLstAdded) {
            h = new ExtListHandler(getContext());
            h.setParent(this);
            extLstAdded = true;
        }
        return h;
    }
    
    @Override
    public final void notifyElementEnd(String localName, TagHandler child) {
        // PICTURE contexts keep only the merged format data, so an extLst child changes nothing in
        // this branch.
        if(getContext().type == Type.PICTURE){
            if (localName.equals("_CT_BlipSequenceChoice")) {
                blipFormat.merge(((SequenceChoiceHandler)child).blipFormat);
                fillFormat.merge(((SequenceChoiceHandler)child).fillFormat);
            }
        }else{
            if (localName.equals("_CT_BlipSequenceChoice")) {    
                // Both THEME and other non-picture types go through the default-model cast and add
                // each choice to the list in arrival order.
                com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip obj = (com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip)this.object;
                DrawingMLCTBlipSequenceChoice child1 = (DrawingMLCTBlipSequenceChoice)child.getObject();
                obj._CT_BlipSequenceChoices.add(child1); 
        
            } else if (localName.equals("extLst")) {                  
                ((com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip)object).extLst = (DrawingMLCTOfficeArtExtensionList)child.getObject();
            }
        }
    }
}
