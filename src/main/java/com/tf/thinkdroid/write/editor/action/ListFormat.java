/*
 * Applies, toggles or removes bullet and numbering list formatting on the paragraphs of the
 * current selection, and reports which list actions should show as selected. doIt maps the action
 * ID to a list-definition lsid string (or to one of the two DEFAULT_ sentinels) and hands it to
 * perform. perform sends the work to a single-paragraph or a multi-paragraph path. Both paths
 * resolve a ListDef through getListDefByLsdi, then either continue a neighbouring paragraph's list
 * instance or create a new one, and write new paragraph properties. onPrepareActionState and
 * isSelected read the list level of the paragraph at the selection start and map its template code
 * through LVL_TEMPLATES_ID_MAP back to an action ID.
 */
package com.tf.thinkdroid.write.editor.action;

import com.lordedor.pansy3d.R;
import com.tf.base.TFLog;
import com.tf.common.i18n.TFLocale;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.constant.IDelimiterSymbols;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.BadLocationException;
import com.tf.write.model.Document;
import com.tf.write.model.PropertiesPool;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;
import com.tf.write.model.Story;
import com.tf.write.model.list.ListUtils;
import com.tf.write.model.properties.ListDef;
import com.tf.write.model.properties.ListProperties;
import com.tf.write.model.properties.Lvl;
import com.tf.write.model.properties.ParagraphProperties;
import com.tf.write.model.properties.ParagraphPropertiesResolver;
import com.tf.write.model.util.AndroidModelActionUtils;

import java.util.HashMap;

public class ListFormat extends WriteEditModeAction {
    /**
     * Sentinel listType values for the generic bullet and numbering actions. getListDefByLsdi
     * turns them into a concrete lsid, and the single-paragraph and multi-paragraph paths treat
     * them as toggles rather than as a fixed style.
     */
    private static final String DEFAULT_BULLET          = "DEFAULT_BULLET";
    private static final String DEFAULT_NUMBERING       = "DEFAULT_NUMBERING";
    /**
     * Maps a level's template code (Lvl.getTplc) to the action ID that produced that style;
     * convertToActionId reads it. Keys must match the template string exactly, and codes missing
     * from the map give a null lookup.
     */
    private static final HashMap<String, Integer> LVL_TEMPLATES_ID_MAP = new HashMap<String, Integer>();
    static 
    {
    	LVL_TEMPLATES_ID_MAP.put("0409000F",R.id.write_action_list_numbering_decimal_dot);
    	LVL_TEMPLATES_ID_MAP.put("6F36D066",R.id.write_action_list_numbering_decimal_brace);
    	LVL_TEMPLATES_ID_MAP.put("04090019",R.id.write_action_list_numbering_alpha_upper_dot);
    	LVL_TEMPLATES_ID_MAP.put("4392858C",R.id.write_action_list_numbering_alpha_lower_dot);
    	LVL_TEMPLATES_ID_MAP.put("3E7ED196",R.id.write_action_list_numbering_alpha_lower_brace);
    	LVL_TEMPLATES_ID_MAP.put("0409001B",R.id.write_action_list_numbering_roman_lower_dot);
    	LVL_TEMPLATES_ID_MAP.put("04090013",R.id.write_action_list_numbering_roman_upper_dot);
    	LVL_TEMPLATES_ID_MAP.put("04090001",R.id.write_action_list_bullet_circle);
    	LVL_TEMPLATES_ID_MAP.put("04090003",R.id.write_action_list_bullet_empty_circle);
    	LVL_TEMPLATES_ID_MAP.put("04090005",R.id.write_action_list_bullet_square);
    	LVL_TEMPLATES_ID_MAP.put("FFFFFFFF",R.id.write_action_list_numbering_decimal_enclosed);
    	// The two Korean entries are added only if the system language is "ko" when the class is
    	// initialised. A later locale change does not add or remove them.
    	if(TFLocale.getSystemLocaleLanguage().equals("ko"))
    	{
    		LVL_TEMPLATES_ID_MAP.put("FFFFFFFD",R.id.write_action_list_numbering_chosung_brace);
        	LVL_TEMPLATES_ID_MAP.put("FFFFFFFE",R.id.write_action_list_numbering_ganada_brace);
    	}
    }
    
    public ListFormat(WriteEditorActivity rootContainer, int actionID) {
        super(rootContainer, actionID);
     
    }

    
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void doIt(final TFAction.Extras extras) {
    	// Outside edit mode the action does nothing at all, not even the visibility and action-bar
    	// refresh at the end.
    	if(getActivity().isEditMode())
    	{
	        WriteEditorActivity activity = this.getActivity();
	        AndroidDocument doc = activity.getDocument();
			final Selection selection = doc.getSelection();
			// Only the current range of the selection is formatted.
			Range selectedRange = selection.current();
	        
			int actionID = getActionID();
			// Both "none" actions remove the list properties from the whole range, whether the
			// paragraphs carry bullets or numbering.
			if(actionID == R.id.write_action_list_bullet_none||actionID == R.id.write_action_list_numbering_none){
				AndroidModelActionUtils.ListFormatRemoveListPr(selectedRange, doc);
			} else if (actionID == R.id.write_action_list_bullets) {
			    // Bullet actions pass isBullet true. Numbering actions use the three-argument
			    // overload, which passes false.
			    perform(DEFAULT_BULLET, selectedRange, doc, true);
			} else if (actionID == R.id.write_action_list_numberings) {
			    perform(DEFAULT_NUMBERING, selectedRange, doc);
			} else if (actionID == R.id.write_action_list_bullet_circle) {
			    perform("30AF605F", selectedRange, doc, true);
			} else if (actionID == R.id.write_action_list_bullet_empty_circle) {
			    perform("227B1203", selectedRange, doc, true);
			} else if (actionID == R.id.write_action_list_bullet_square) {
			    perform("030743A1", selectedRange, doc, true);
			} else if (actionID == R.id.write_action_list_numbering_decimal_dot) {
			    perform("31FD6233", selectedRange, doc);
			} else if (actionID == R.id.write_action_list_numbering_decimal_brace) {
			    perform("49A32BFA", selectedRange, doc);
			} else if (actionID == R.id.write_action_list_numbering_alpha_upper_dot) {
			    perform("1C8965EE", selectedRange, doc);
			} else if (actionID == R.id.write_action_list_numbering_alpha_lower_dot) {
			    perform("47956CF7", selectedRange, doc);
			} else if (actionID == R.id.write_action_list_numbering_alpha_lower_brace) {
			    perform("3FFA2CC3", selectedRange, doc);
			}else if (actionID == R.id.write_action_list_numbering_roman_upper_dot) {
			    perform("1CCC767F", selectedRange, doc);
			} else if (actionID == R.id.write_action_list_numbering_roman_lower_dot) {
			    perform("6C3E5344", selectedRange, doc);
			}else if (actionID == R.id.write_action_list_numbering_decimal_enclosed) {
			    perform("597A5CD3", selectedRange, doc);
			}else
			{
				// The Korean-only actions are dispatched only under a "ko" system language.
				// Otherwise those IDs, like any unknown ID, change nothing, but the steps below
				// still run.
				if(TFLocale.getSystemLocaleLanguage().equals("ko"))
				{
					if(actionID == R.id.write_action_list_numbering_chosung_brace){
					    perform("31D02D24", selectedRange, doc);
					} else if (actionID == R.id.write_action_list_numbering_ganada_brace) {
					    perform("3AFC26C4", selectedRange, doc);
					}
				}
			}
			// Runs after every branch, so the view is scrolled to the current selection and the
			// action bar is refreshed even when no formatting changed.
			activity.ensureVisibility(activity.getDocument().getSelection().current());
			activity.getRootView().updateActionbar();
    	}
    }
    
    /**
     * Sets the selected state of this action, and of the group actions
     * write_action_list_numberings and write_action_list_bullets, from the paragraph at the
     * selection start only. With a multi-paragraph selection the first paragraph decides the
     * state.
     */
    @Override
    public void onPrepareActionState(){
        if(isEnabled()){
            AndroidDocument doc = getActivity().getDocument();
            PropertiesPool propsPool = doc.getPropertiesPool();
            final Selection  sel = doc.getSelection();
            final Range r = sel.current();
            final Story story = doc.getStory(r.getStory());
            final int offset = r.getStartOffset();
            int actionId = this.getActionID();
            Story.Element startElement = story.getParagraphElement(offset);
            ListProperties parapr = ParagraphPropertiesResolver.getListPr(startElement);
            
            Lvl lvl = null;
            // An ilfo above zero marks the paragraph as a list item. Missing list properties or an
            // ilfo of 0 fall through to the last branch, where only the two "none" actions become
            // selected.
            if(parapr!= null && parapr.getIlfoInt(true) > 0){
            	lvl = ListUtils.getlvl(propsPool, parapr.getIlfoInt(true), parapr.getIlvlInt(true));
            	// If the level cannot be resolved, no selected state is changed for this action.
            	if(lvl != null){
            		Integer convertedActionId = convertToActionId(lvl, doc);
            		// convertedActionId is null when the template code is not in the map. The null
            		// test must come first, because comparing a null Integer with an int would
            		// unbox it and throw.
            		if(convertedActionId != null && convertedActionId == actionId)
            		{
            			this.setSelectedToAction(actionId, true);
            			// When a specific numbering style matches, the numberings group action is
            			// also marked selected, so the submenu item and its group button both
            			// light up. The bullet branch below does the same for the bullets group.
            			if(actionId == R.id.write_action_list_numberings
            			        || actionId == R.id.write_action_list_numbering_decimal_dot
            			        || actionId == R.id.write_action_list_numbering_decimal_brace
                                || actionId == R.id.write_action_list_numbering_alpha_upper_dot
            			        || actionId == R.id.write_action_list_numbering_alpha_lower_dot
            			        || actionId == R.id.write_action_list_numbering_alpha_lower_brace
            			        || actionId == R.id.write_action_list_numbering_roman_upper_dot
            			        || actionId == R.id.write_action_list_numbering_roman_lower_dot
                                || actionId == R.id.write_action_list_numbering_chosung_brace
            			        || actionId == R.id.write_action_list_numbering_ganada_brace
            			        || actionId == R.id.write_action_list_numbering_decimal_enclosed){
            					setSelectedToAction(R.id.write_action_list_numberings, true);
            				}else if(actionId == R.id.write_action_list_bullets
                			        || actionId == R.id.write_action_list_bullet_circle
                			        || actionId == R.id.write_action_list_bullet_empty_circle
                			        || actionId == R.id.write_action_list_bullet_square)
            			{
            				this.setSelectedToAction(R.id.write_action_list_bullets, true);
            			}else{
            				this.setSelectedToAction(actionId, false);
            			}
            		}else
            		{
            			// The template code did not match this action, so this action is cleared.
            			// The group buttons are then set from the level's number format alone.
            			// Example: a bullet level with an unmapped template, checked for
            			// write_action_list_bullet_circle, clears that item but selects
            			// write_action_list_bullets.
            			this.setSelectedToAction(actionId, false);
            			// nfc 23 is a bullet level
            			if(lvl.getNfcInt(true) == 23){
            			    if (actionId == R.id.write_action_list_bullets
                			    || actionId == R.id.write_action_list_bullet_circle
                                || actionId == R.id.write_action_list_bullet_empty_circle
                                || actionId == R.id.write_action_list_bullet_square ) {
            			        this.setSelectedToAction(R.id.write_action_list_bullets, true);
            			    }else {
                                this.setSelectedToAction(actionId, false);
            			    }
            			}else
            			{
        					// A non-bullet level selects the numberings group whenever any
        					// numbering action is checked, even though the exact style was not
        					// recognised.
        					if(actionId == R.id.write_action_list_numberings
        						|| actionId == R.id.write_action_list_numbering_decimal_dot
        							|| actionId == R.id.write_action_list_numbering_decimal_brace
                                    || actionId == R.id.write_action_list_numbering_alpha_upper_dot
        							|| actionId == R.id.write_action_list_numbering_alpha_lower_dot
        							|| actionId == R.id.write_action_list_numbering_alpha_lower_brace
        							|| actionId == R.id.write_action_list_numbering_roman_upper_dot
        							|| actionId == R.id.write_action_list_numbering_roman_lower_dot
                                    || actionId == R.id.write_action_list_numbering_chosung_brace
        							|| actionId == R.id.write_action_list_numbering_ganada_brace
        							|| actionId == R.id.write_action_list_numbering_decimal_enclosed){
        					    setSelectedToAction(R.id.write_action_list_numberings, true);
        					}else {
        						this.setSelectedToAction(actionId, false);            						
        					}
            			} 
                            
            		}
            	}
            }else{
            	// The paragraph is not in a list, so only the two "none" actions report as
            	// selected.
            	if(actionId == R.id.write_action_list_bullet_none||actionId == R.id.write_action_list_numbering_none){
            		this.setSelectedToAction(actionId, true);
            	}else{
            		this.setSelectedToAction(actionId, false);            		
            	}
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSelected() {
        boolean ret = false;
        if(isEnabled()){
            AndroidDocument doc = getActivity().getDocument();
            PropertiesPool propsPool = doc.getPropertiesPool();
            final Selection  sel = doc.getSelection();
            final Range r = sel.current();
            final Story story = doc.getStory(r.getStory());
            final int offset = r.getStartOffset();
            int actionId = this.getActionID();
            Story.Element startElement = story.getParagraphElement(offset);
            ListProperties parapr = ParagraphPropertiesResolver.getListPr(startElement);
            
            Lvl lvl = null;
            if(parapr!= null && parapr.getIlfoInt(true) > 0){
            	lvl = ListUtils.getlvl(propsPool, parapr.getIlfoInt(true), parapr.getIlvlInt(true));
            	if(lvl != null){
            		Integer convertedActionId = convertToActionId(lvl, doc);
            		// Every ID stored in LVL_TEMPLATES_ID_MAP appears in one of the two lists
            		// below, so a matched ID returns true.
            		if(convertedActionId != null && convertedActionId == actionId)
            		{
            			if(actionId == R.id.write_action_list_numberings
            			        || actionId == R.id.write_action_list_numbering_decimal_dot
            			        || actionId == R.id.write_action_list_numbering_decimal_brace
                                || actionId == R.id.write_action_list_numbering_alpha_upper_dot
            			        || actionId == R.id.write_action_list_numbering_alpha_lower_dot
            			        || actionId == R.id.write_action_list_numbering_alpha_lower_brace
            			        || actionId == R.id.write_action_list_numbering_roman_upper_dot
            			        || actionId == R.id.write_action_list_numbering_roman_lower_dot
                                || actionId == R.id.write_action_list_numbering_chosung_brace
            			        || actionId == R.id.write_action_list_numbering_ganada_brace
            			        || actionId == R.id.write_action_list_numbering_decimal_enclosed){
            				ret = true;
            			}else if(actionId == R.id.write_action_list_bullets
                			        || actionId == R.id.write_action_list_bullet_circle
                			        || actionId == R.id.write_action_list_bullet_empty_circle
                			        || actionId == R.id.write_action_list_bullet_square)
            			{
            				ret = true;
            			}
            		}else
            		{
            			// The template was not recognised, so only the matching group action
            			// reports selected; the specific style items stay false.
            			if(lvl.getNfcInt(true) == 23){
            				if(actionId == R.id.write_action_list_bullets){
            					ret = true;
            				}
            			}else
            			{
        					if(actionId == R.id.write_action_list_numberings){
        						ret = true;
        					}
            			}
            		}
            	}
            }else{
            	// The paragraph has no list, or its ilfo is 0.
            	if(actionId == R.id.write_action_list_bullet_none||actionId == R.id.write_action_list_numbering_none){
            		ret = true;
            	}
            }
        }
        return ret;        
    }
    
    /**
     * Returns the action ID registered for the level's template code, or null when the code has no
     * entry. The doc argument is not consulted.
     */
    private Integer convertToActionId(Lvl srcLvl, Document doc){
        String tplc = srcLvl.getTplc(true);
        Integer resultId = LVL_TEMPLATES_ID_MAP.get(tplc); 
    	return resultId;
    }
   
    /**
     * Numbering entry point: the same as the four-argument form with isBullet false.
     */
    private void perform(String listType, Range range, AndroidDocument doc) {
        perform(listType, range, doc, false);
    }
    
    /**
     * Chooses the path by whether the whole selection lies inside the paragraph that contains its
     * start. Example: for a paragraph spanning [10,30), a selection 12..25 or 12..30 goes to
     * processSinglePara, because the end test is inclusive; a selection 12..40 goes to
     * processMultiplePara. A BadLocationException from either path is only logged as a warning and
     * not rethrown.
     */
    private static void perform(String listType, Range range, AndroidDocument doc, boolean isBullet){
        final Story story = doc.getStory(range.getStory());
        final int lestartpos = range.getStartOffset();
        final int leendpos = range.getEndOffset();
        Story.Element startParaElement = story.getParagraphElement(lestartpos);
        
        try{
            if(startParaElement.getStartOffset() <= lestartpos && startParaElement.getEndOffset() >= leendpos){
                processSinglePara(listType, range, doc, isBullet);
            }else{
                processMultiplePara(listType, range, doc, isBullet);
            }
        }catch(BadLocationException bLocEx){
            TFLog.warn(TFLog.Category.WRITE, bLocEx.getMessage());
        }        
    }
    
    /**
     * Handles a selection inside one paragraph in two cases. If the paragraph is already a list
     * item, the action either toggles it off or restyles it. If it is not, the action joins a
     * neighbouring list or starts a new one. Changes are written to the whole paragraph, not just
     * the selected text.
     */
    private static void processSinglePara(String listType, Range range, Document doc, boolean isBullet) throws BadLocationException{
        PropertiesPool propsPool = doc.getPropertiesPool();
        final ListProperties parapr;
        
        final int selectionStart = range.getStartOffset();
        final int selectionEnd = range.getEndOffset();
        final Story story = doc.getStory(range.getStory());
        final Story.Element targetElement = story.getParagraphElement(selectionStart);

        parapr = ParagraphPropertiesResolver.getListPr(targetElement);
        
        if(parapr != null && parapr.getIlfoInt(true) > 0){
            Lvl originLvl = ListUtils.getlvl(propsPool, parapr.getIlfoInt(true), parapr.getIlvlInt(true));
            
            // Toggle rule: a DEFAULT_BULLET action on a bullet level (nfc 23), or a
            // DEFAULT_NUMBERING action on any other level, removes the list. The specific style
            // actions never toggle off here; they restyle instead.
            if(originLvl != null && (originLvl.getNfcInt(true) == 23 && DEFAULT_BULLET.equals(listType) 
                    || originLvl.getNfcInt(true) != 23 && DEFAULT_NUMBERING.equals(listType))){
                // (NFC == 23 && toggle:bullet) || (NFC != 23 && toggle:numbering) -> remove
                AndroidModelActionUtils.ListFormatRemoveListPr(range, doc);
            }else{
                // May be null when the lsid is found in neither the built-in nor the document's
                // own list definitions.
                ListDef srcListDef = getListDefByLsdi(listType, doc, isBullet);
                // With a collapsed caret the level change is delegated to changeLvl, together with
                // the paragraph's current list properties. A real selection instead rewrites the
                // paragraph's ilfo inside a group event.
                if(selectionStart == selectionEnd){
                    AndroidModelActionUtils.changeLvl(range, srcListDef, parapr, doc);
                }else{
                    doc.startGroupEvent(range);
                    final int ilfo = AndroidModelActionUtils.ListFormatCreateListInstanceIfNecessray(doc, range, srcListDef, true); // gets existing or create

                    // apply ilfo to LvlAttr
                    final ListProperties newListPr = (ListProperties)parapr.clone();
                    newListPr.setIlfo(ilfo);
                    final ParagraphProperties originParaPr = propsPool.getParagraphProperties(targetElement.getAttributes());
                    final ParagraphProperties newParaPr = originParaPr.clone();
                    newParaPr.setListPr(newListPr);
                    // The destination covers the full paragraph, from its start offset to its end
                    // offset, whatever part of it was selected.
                    final Range destRange = Range.create$(story.getID(), targetElement.getStartOffset(), true, targetElement.getEndOffset(), false);
                    doc.setParagraphAttributes(destRange, newParaPr, true);
                    doc.endGroupEvent();
                }
            }
        }else{
            // The paragraph is not yet a list item. Everything up to the endGroupEvent at the end
            // of this method happens inside one group event.
            doc.startGroupEvent(range);                
            
            if(selectionStart == selectionEnd){
                int ilvl = 0;
                ParagraphProperties relatedParaPr = null; 
                ListProperties relatedListPr = null;                    
                Story.Element newPrevElement;
                              
                // Walks backwards one paragraph at a time; each step takes the paragraph
                // containing the offset just before the current one's start. It stops at the first
                // paragraph with list properties, which is then continued, or at the first
                // paragraph whose text is not a bare newline, which means no related list. It also
                // stops when the lookup returns null, the target itself, or the same element
                // again. Example: two empty lines above a list item lead back to that item's list.
                for(Story.Element prevElement = story.getParagraphElement(targetElement.getStartOffset() - 1); 
                        prevElement != null && targetElement != prevElement; 
                        prevElement = newPrevElement){
                    
                    String text = story.getText(prevElement.getStartOffset(), prevElement.getEndOffset() - prevElement.getStartOffset());
                    
                    // SPECIAL_STRING is stripped before the comparison, so a paragraph holding
                    // only that marker plus a newline still counts as empty and the walk goes on
                    // past it.
                    text = text.replace(IDelimiterSymbols.SPECIAL_STRING, "");
                    relatedListPr = ParagraphPropertiesResolver.getListPr(prevElement);
                    relatedParaPr = propsPool.getParagraphProperties(prevElement.getAttributes());
                    
                    if(relatedListPr != null){
                        break;
                    }else if(!IDelimiterSymbols.NEW_LINE_STRING.equals(text)){
                        relatedListPr = null;
                        break;
                    }else{
                        newPrevElement = story.getParagraphElement(prevElement.getStartOffset() - 1);
                        if(prevElement == newPrevElement){
                            break;
                        }
                    }
                }
                    
                // If no list was found above, the paragraph starting at the target's end offset,
                // the next one, is tried once. Its list properties may also be null.
                if(relatedListPr == null) {
                    Story.Element nextElement = story.getParagraphElement(targetElement.getEndOffset());
                    if(nextElement != null && targetElement != nextElement) {
                        relatedListPr = ParagraphPropertiesResolver.getListPr(nextElement);
                        relatedParaPr = propsPool.getParagraphProperties(nextElement.getAttributes());
                    }
                }

                ListDef srcListDef = getListDefByLsdi(listType, doc, isBullet);
                // When the pool has no properties for the target, fresh properties are created.
                // Otherwise a clone is edited, so the stored properties object itself is not
                // changed.
                ParagraphProperties resultParaPr = propsPool.getParagraphProperties(targetElement.getAttributes());
                if(resultParaPr == null){
                    resultParaPr = ParagraphProperties.create$();                        
                }else{
                    resultParaPr = resultParaPr.clone();
                }
                
                int ilfo ;
                // A neighbouring list exists. It is continued, reusing its ilfo and ilvl and
                // copying indent data via ListFormatProcessSinglePara_SetLeft, when the default
                // action matches its kind (bullet versus numbering) or when its lsid equals the
                // requested one. In any other case a new list instance is created at level 0, and
                // the indent is set through the apply-or-cancel helper.
                if(relatedListPr != null){
                    
                    final ListDef relatedListDef = ListUtils.getListDef(propsPool, relatedListPr.getIlfoInt(true));
                    final Lvl relatedLvl = ListUtils.getlvl(propsPool, relatedListPr.getIlfoInt(true), relatedListPr.getIlvlInt(true));
                    final int nfc = relatedLvl.getNfcInt(true);
                    final boolean isEndDrawing = true;
                    if(DEFAULT_BULLET == listType && nfc == 23 || DEFAULT_NUMBERING == listType && nfc != 23) {
                        // apply one forward numbering
                        ilfo = AndroidModelActionUtils.ListFormatGetListByListDef(propsPool, relatedListDef).getIlfoInt(true);
                        ilvl = relatedListPr.getIlvlInt(true);
                        AndroidModelActionUtils.ListFormatProcessSinglePara_SetLeft(relatedParaPr, resultParaPr);
                    }else if(relatedListDef.getLsid(true).equals(srcListDef.getLsid(true))) {
                        // apply one forward numbering
                        ilfo = AndroidModelActionUtils.ListFormatGetListByListDef(propsPool, relatedListDef).getIlfoInt(true);
                        ilvl = relatedListPr.getIlvlInt(true);
                        AndroidModelActionUtils.ListFormatProcessSinglePara_SetLeft(relatedParaPr, resultParaPr);
                    } else{
                        // create new numbering
                        ilfo = AndroidModelActionUtils.ListFormatCreateListInstanceIfNecessray(doc, range, srcListDef, isEndDrawing); // gets existing or create
                        ListProperties tmpListPr = ListProperties.create$();
                        tmpListPr.setIlfo(ilfo);
                        tmpListPr.setIlvl(ilvl);
                        AndroidModelActionUtils.IndentActionHelperModifyIndentWhenApplyOrCancelList(0, resultParaPr, tmpListPr, propsPool);
                    }
                }else{
                    // create new numbering
                    ilfo = AndroidModelActionUtils.ListFormatCreateListInstanceIfNecessray(doc, range, srcListDef, true); // gets existing or create
                    ListProperties tmpListPr = ListProperties.create$();
                    tmpListPr.setIlfo(ilfo);
                    tmpListPr.setIlvl(ilvl);
                    AndroidModelActionUtils.IndentActionHelperModifyIndentWhenApplyOrCancelList(0, resultParaPr, tmpListPr, propsPool);
                }
                
                // setListPr
                ListProperties listPr = ListProperties.create$();
                listPr.setIlfo(ilfo);
                listPr.setIlvl(ilvl);
                resultParaPr.setListPr(listPr);
                final Range destRange = Range.create$(story.getID(), targetElement.getStartOffset(), true, targetElement.getEndOffset(), false);
                doc.setParagraphAttributes(destRange, resultParaPr, true);
            }else{
                // A non-empty selection inside one paragraph. The two default actions use the same
                // neighbour search as the caret case. The specific style actions skip it and
                // delegate to ListFormatProcessSinglePara_SetListPr.
                if ("DEFAULT_BULLET".equals(listType) || "DEFAULT_NUMBERING".equals(listType)) {
                    int ilvl = 0;
                    ParagraphProperties relatedParaPr = null;
                    ListProperties relatedListPr = null;                    
                    Story.Element newPrevElement;
                    
                    for(Story.Element prevElement = story.getParagraphElement(targetElement.getStartOffset() - 1); 
                            prevElement != null && targetElement != prevElement; 
                            prevElement = newPrevElement){
                        
                        // Unlike the caret case, the text is compared without removing
                        // SPECIAL_STRING, so a paragraph containing that marker ends the backward
                        // walk.
                        String text = story.getText(prevElement.getStartOffset(), prevElement.getEndOffset() - prevElement.getStartOffset());
                        
                        relatedListPr = ParagraphPropertiesResolver.getListPr(prevElement);
                        relatedParaPr = propsPool.getParagraphProperties(prevElement.getAttributes());
                        
                        if(relatedListPr != null){
                            break;
                        }else if(!IDelimiterSymbols.NEW_LINE_STRING.equals(text)){
                            relatedListPr = null;
                            break;
                        }else{
                            newPrevElement = story.getParagraphElement(prevElement.getStartOffset() - 1);
                            if(prevElement == newPrevElement){
                                break;
                            }
                        }
                    }
                    
                    if(relatedListPr == null) {
                        Story.Element backElement = story.getParagraphElement(targetElement.getEndOffset());
                        if(backElement != null && targetElement != backElement) {
                            relatedListPr = ParagraphPropertiesResolver.getListPr(backElement);
                            relatedParaPr = propsPool.getParagraphProperties(backElement.getAttributes());
                        }
                    }

                    ListDef srcListDef = getListDefByLsdi(listType, doc, isBullet);
                    ParagraphProperties resultParaPr = propsPool.getParagraphProperties(targetElement.getAttributes());
                    if(resultParaPr == null){
                        resultParaPr = ParagraphProperties.create$();                        
                    }else{
                        resultParaPr = resultParaPr.clone();
                    }
                    
                    int ilfo ;
                    // Here any neighbouring list is continued, whatever its kind or lsid. Example:
                    // DEFAULT_BULLET next to a numbered paragraph joins that numbered list at its
                    // level.
                    if(relatedListPr != null){
                        // apply one forward numbering
                        final ListDef relatedListDef = ListUtils.getListDef(propsPool, relatedListPr.getIlfoInt(true));
                        ilfo = AndroidModelActionUtils.ListFormatGetListByListDef(propsPool, relatedListDef).getIlfoInt(true);
                        ilvl = relatedListPr.getIlvlInt(true);
                        AndroidModelActionUtils.ListFormatProcessSinglePara_SetLeft(relatedParaPr, resultParaPr);
                    }else{
                        // create new numbering
                        ilfo = AndroidModelActionUtils.ListFormatCreateListInstanceIfNecessray(doc, range, srcListDef, true); // gets existing or create
                        ListProperties tmpListPr = ListProperties.create$();
                        tmpListPr.setIlfo(ilfo);
                        tmpListPr.setIlvl(ilvl);
                        AndroidModelActionUtils.IndentActionHelperModifyIndentWhenApplyOrCancelList(0, resultParaPr, tmpListPr, propsPool);
                    }
                    
                    // setListPr
                    ListProperties listPr = ListProperties.create$();
                    listPr.setIlfo(ilfo);
                    listPr.setIlvl(ilvl);
                    resultParaPr.setListPr(listPr);
                    final Range destRange = Range.create$(story.getID(), targetElement.getStartOffset(), true, targetElement.getEndOffset(), false);
                    doc.setParagraphAttributes(destRange, resultParaPr, true);
                }else{
                    ListDef srcListDef = getListDefByLsdi(listType, doc, isBullet);
                    AndroidModelActionUtils.ListFormatProcessSinglePara_SetListPr(range, doc,
                            propsPool, story, targetElement, srcListDef);
                }
            }            
            // Closes the group event opened before the caret/selection split, for both
            // sub-branches.
            doc.endGroupEvent();
        }
    }
    
    /**
     * Handles a selection that spans paragraphs. It first skips leading paragraphs that
     * ListFormatValidParagraph rejects and narrows the range to start at the first accepted one.
     * It then scans to see whether every accepted paragraph is already a list item and whether
     * they share one ilfo. If no paragraph is accepted, nothing is changed.
     */
    private static void processMultiplePara(String listType, Range range, Document doc, boolean isBullet)  throws BadLocationException{
        final Story story = doc.getStory(range.getStory());
        int lestartpos = range.getStartOffset();
        int leendpos = range.getEndOffset();
        
        boolean isAllList = true;
        boolean allSameList = true;
        int ilfo = -1;

        int offset = lestartpos;
        boolean includeValidParagraph = false;
        
        // skip leading paragraphs that cannot hold a list
        while(offset < leendpos){
            final Story.Element paragraphElement = story.getParagraphElement(offset);
            if (AndroidModelActionUtils.ListFormatValidParagraph(paragraphElement, story)) {
                includeValidParagraph = true;
                break;
            }
            offset = paragraphElement.getEndOffset();
        }
        // The range is narrowed only when leading paragraphs were skipped and an accepted
        // paragraph was found before the end. The original mark and dot biases are kept.
        if(offset != lestartpos && offset < range.getEndOffset()){
            range = Range.create$(range.getStory(), offset, range.getMarkBias(), range.getEndOffset(), range.getDotBias());
        }
        // The scan resumes at the first accepted paragraph and ends at the first accepted
        // paragraph that is not a list item, because the result is known at that point.
        while (offset < leendpos) {
            final Story.Element paragraphElement = story.getParagraphElement(offset);
            // Paragraphs for which ListFormatInRowbreak is true are skipped without affecting
            // either flag.
            if(AndroidModelActionUtils.ListFormatInRowbreak(paragraphElement)){
                offset = paragraphElement.getEndOffset();
                continue;    
            }

            ListProperties parapr = ParagraphPropertiesResolver.getListPr(paragraphElement);
            if(parapr != null){
                // An ilfo of -1 means no list paragraph has been seen yet. Example: list
                // paragraphs with ilfo 3, 3, 5 leave isAllList true but set allSameList to false.
                if(ilfo != -1 && ilfo != parapr.getIlfoInt(true)){
                    allSameList = false;
                }
                ilfo = parapr.getIlfoInt(true);
                offset =  paragraphElement.getEndOffset();
                continue;
            } else if(!AndroidModelActionUtils.ListFormatValidParagraph(paragraphElement, story)) {
                offset =  paragraphElement.getEndOffset();
                continue;
            }
            
            // An accepted paragraph with no list properties was found, so both flags end false and
            // the whole range is formatted by applyAll.
            isAllList = false;
            if(allSameList){
                allSameList = false;
            }
            break;
        }
        
        if(includeValidParagraph) {
            if(isAllList){
                applyAllOrRemoveAll(listType, allSameList, range, doc, isBullet);
            }else{
                applyAll(listType, range, lestartpos, doc, isBullet);
            }
        }
    }
    
    /**
     * @param listType
     * @param isSameList
     * @param range
     * @param doc
     * @param isBullet is bullet action or not
     * @throws BadLocationException
     */
    private static void applyAllOrRemoveAll(String listType, boolean isSameList,
            Range range, Document doc, boolean isBullet) throws BadLocationException{
        final PropertiesPool propsPool = doc.getPropertiesPool();
        final Story story = doc.getStory(range.getStory());
        final int lestartpos = range.getStartOffset();
        final int leendpos = range.getEndOffset();
        
        if(isSameList){
            // The list properties of the first paragraph in the range stand for the whole shared
            // list.
            final Story.Element paragraphElement = story.getParagraphElement(lestartpos);
            ListProperties parapr = ParagraphPropertiesResolver.getListPr(paragraphElement);
            final ListDef srcListDef = getListDefByLsdi(listType, doc, isBullet);
            // These flags are true only for the generic bullet and numbering actions, letting the
            // helper treat them as toggles.
            final boolean isOneForwardForBullet = DEFAULT_BULLET == listType ? true : false;
            final boolean isOneForwardForNumbering = DEFAULT_NUMBERING == listType ? true : false ;
            AndroidModelActionUtils.ListFormatApplyAllOrRemoveAll(listType, range, doc, propsPool, story,
                    lestartpos, leendpos, paragraphElement, parapr, srcListDef, isOneForwardForBullet, isOneForwardForNumbering);
        }else{
            applyAll(listType, range, lestartpos, doc, isBullet);
        }
    }
    
    /**
     * Chooses one list instance and level for the whole range from the paragraph just before the
     * start paragraph, then lets ListFormatApplyAll_2 write each paragraph from offset up to the
     * range end. Opens a group event on the range before any change.
     */
    private static void applyAll(String listType, Range range, int offset, Document doc, boolean isBullet) throws BadLocationException {
        PropertiesPool propsPool = doc.getPropertiesPool();
        final Story story = doc.getStory(range.getStory());
        final int leendpos = range.getEndOffset();
        
        doc.startGroupEvent(range);
        int ilvl = 0;
        final Story.Element startParaElement = story.getParagraphElement(offset);
        final Story.Element prevElement = story.getParagraphElement(startParaElement.getStartOffset() - 1);
        ListProperties relatedListPr = null;
        
        if(prevElement != null){
            relatedListPr = ParagraphPropertiesResolver.getListPr(prevElement);
        }
        
        final ListDef srcListDef;
        final int ilfo;
        
        // A previous list exists. For DEFAULT_NUMBERING, that list's own definition becomes the
        // source, so the lsid test below passes and the list is continued at its level. For other
        // types it is continued only when its lsid equals the requested one; otherwise a new
        // instance is created and ilvl stays 0.
        if(relatedListPr != null){
            final ListDef relatedListDef;
            if("DEFAULT_NUMBERING".equals(listType) || "DEFAULT_NUMBERING".equals(listType)){
                relatedListDef = ListUtils.getListDef(propsPool, relatedListPr.getIlfoInt(true)); 
                srcListDef = relatedListDef;
            }else{
                srcListDef = getListDefByLsdi(listType, doc, isBullet);
                relatedListDef = ListUtils.getListDef(propsPool, relatedListPr.getIlfoInt(true));
            }
            
            if(relatedListDef.getLsid(true).equals(srcListDef.getLsid(true))){
                ilfo = AndroidModelActionUtils.ListFormatGetListByListDef(propsPool, relatedListDef).getIlfoInt(true);
                ilvl = relatedListPr.getIlvlInt(true);
            }else{
                ilfo = AndroidModelActionUtils.ListFormatCreateListInstanceIfNecessray(doc, range, srcListDef, false); // gets existing or create
            }
        }else{
            srcListDef = getListDefByLsdi(listType, doc, false);
            ilfo = AndroidModelActionUtils.ListFormatCreateListInstanceIfNecessray(doc, range, srcListDef, false); // gets existing or create
        }
        
        AndroidModelActionUtils.ListFormatApplyAll_2(offset, doc, propsPool, story, leendpos,
                ilfo, ilvl, startParaElement, srcListDef);        
    }

      /**
       * Resolves an lsid, or a DEFAULT_ sentinel, to a ListDef. DEFAULT_BULLET becomes the lsid
       * used by the circle-bullet action, and DEFAULT_NUMBERING becomes the lsid used by the
       * decimal-dot action. Built-in definitions are searched first, then the document's own
       * lists, and the first match wins. Returns null when neither holds the lsid.
       */
      private static ListDef getListDefByLsdi(String lsid, Document doc, boolean isBullet) {
         if (DEFAULT_BULLET.equals(lsid)) {
                         lsid = "30AF605F";
         } else if (DEFAULT_NUMBERING.equals(lsid)) {
                         lsid = "31FD6233";
         }
         ListDef listDef = null;
         ListDef[] builtInListDefs = doc.getPropertiesPool().getBulitInLists().getListDefArray(true);
         for (int index = 0; index < builtInListDefs.length; index++) {
                         ListDef builtInListDef = builtInListDefs[index];
                         if (lsid.equals(builtInListDef.getLsid(true))) {
                                         listDef = builtInListDef;
                                         break;
                         }
         }
         if (listDef == null) {
                         ListDef[] userListDefs = doc.getPropertiesPool().getLists().getListDefArray(true);
                         if (userListDefs != null) {
                                         for (int index = 0; index < userListDefs.length; index++) {
                                                         ListDef userListDef = userListDefs[index];
                                                         if (lsid.equals(userListDef.getLsid(true))) {
                                                                         listDef = userListDef;
                                                                         break;
                                                         }
                                         }
                         }
         }
         return listDef;
      }
      
    /**
     * Sets the selected flag of any list action found by ID on the activity. This lets one
     * action's state update also mark the bullets or numberings group button.
     */
    private void setSelectedToAction(int action_id, boolean true_false){
        getActivity().getAction(action_id).setSelected(true_false);
    }
}
