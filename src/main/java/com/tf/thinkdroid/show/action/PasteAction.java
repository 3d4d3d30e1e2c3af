/*
 * Pastes clipboard content into the current slide: text goes into the active text editor or, when
 * no editor view exists, into a new textbox; shapes and slides come from the app's own copy
 * provider or shared clipboard; pictures and videos come from external URIs. doIt is the only
 * entry point and chooses the source: a ClipData passed in the action params, the system
 * clipboard, or the in-app targets in ActionHolder. It then dispatches by MIME type to the private
 * paste helpers. Each structural change is bracketed by the undo manager's begin/end update or
 * group, so one paste undoes as one step. New shapes are shifted diagonally in steps of 360 until
 * their rectangle equals no existing shape's, clamped to the paper.
 */
package com.tf.thinkdroid.show.action;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.tf.drawing.ClientTextbox;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.CaretPosition;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.editor.filter.slidetiming.SlideTimingHelper;
import com.tf.show.util.BoundsUtil;
import com.tf.show.util.PlaceholderUtils;
import com.tf.show.util.ShowTextUtil;
import com.tf.show.util.SlideFactory;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.provider.CopyProvider;
import com.tf.thinkdroid.common.text.ComposingSpanUtils;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.ClipboardUtils;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;
import com.tf.thinkdroid.show.ShapeBoundsUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.TextSelection;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.InsertSlideEdit;
import com.tf.thinkdroid.show.undo.edit.ShowAnimationEdit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Extends the text-editor paste action with slide-level paths: shape collections, whole slides,
 * pictures, videos and new textboxes.
 */
public final class PasteAction extends com.tf.thinkdroid.show.text.action.PasteAction {
	/**
	 * MIME prefix compared with the clip description's first MIME type, so that external URIs of
	 * that kind go to video insertion instead of picture creation.
	 */
	private final String mediaKind;

    /**
     * The flags argument is not used here; the superclass receives a fixed resource id.
     */
    public PasteAction(ShowEditorActivity activity, int flags) {
        super(activity, 2131493254);
        mediaKind = "video";
    }

    /**
     * Starts true. doIt sets it false when the params carry a ClipData, so that object is read
     * instead of the system clipboard and is pasted as text without checking its description.
     */
    private boolean useSystemClipboard = true;

    @Override
    protected final void refreshSlide() {
        ShowActivity activity = getActivity();
        Slide currentSlide = activity.getCurrentSlide();
        activity.getSlideController().getDocumentHolder().updateSlide(currentSlide, 4);
    }

    /**
     * Inserts a styled document at the selection start, replacing any selected range, as one undo
     * group, then collapses the caret to the end of the inserted text. The edit session is ended
     * before and after so the paste is not merged with the typing around it in undo history.
     */
    private void pasteDocumentAsText(DefaultStyledDocument textDoc) {
        // End edit session and start a new one not to merge into typings
    	getActivity().getUndoManager2().endEditSession();

        // Begin a new group of undo/redo history
    	UndoManager2 undoManager = getActivity().getUndoManager2();
        undoManager.beginGroup();

        // Set anchor of the selection
        TextSelection textSelection = getRootView().getSelectionHandler().getSelection();
        // Stays 0 when there is no selection, so the document is then inserted at the start of the
        // text.
        int anchorIndex = 0;
        if (textSelection != null) {
            anchorIndex = textSelection.getStart();

            // If there is a selection, delete it
            if (textSelection.hasSelection()) {
                // The range is deleted before inserting, so the start offset stays the insertion
                // point; e.g. selection 5–9 removes four characters and the paste lands at 5.
                deleteRange(textSelection.getStart(), textSelection.getEnd());
            }
        }

        // Remove composing spans
        ComposingSpanUtils.removeComposingSpans(getRootView().getEditable());

        // Get text segment from the given document first
        CharSequence text = null;
        try {
            // The plain text is read only to learn the inserted length for caret placement. If
            // reading fails, text stays null: the document is still inserted, but the selection is
            // not moved.
            text = textDoc.getText(0, textDoc.getLength());
        } catch (BadLocationException e) {
            e.printStackTrace();
        }

        // Insert the document
        DefaultStyledDocument dstDoc = getRootView().getDocument();
        ShowTextUtil.insertDocument(dstDoc, textDoc, anchorIndex);

        undoManager.endGroup();

        // Update selection
        if (text != null) {
        	// Start and end are equal, which gives a collapsed caret; e.g. anchor 5 and 12 pasted
        	// characters put the caret at 17.
        	int start = anchorIndex + text.length();
        	int end = anchorIndex + text.length();
            TextSelection newSelection = new TextSelection(start, CaretPosition.DEFAULT, end, CaretPosition.DEFAULT, 0, 0);
            getRootView().getSelectionHandler().setSelection(newSelection);
        }

        // End edit session and start a new one not to merge into followings
        getActivity().getUndoManager2().endEditSession();
    }

    /**
     * Deserializes a CopyAction.SerializedData from the URI and returns copyDocument() of its
     * payload. Returns null for a URI from another package, a payload that is not a
     * DefaultStyledDocument, or any exception.
     */
    private DefaultStyledDocument readDocumentFromUri(Uri uri) {
        InputStream fis = null;
        ObjectInputStream ois = null;
        DefaultStyledDocument result = null;
        // Checked before any stream is opened, so only content served by this app's own providers
        // is deserialized.
        if (!isOwnProvider(uri)) {
            return null;
        }
        try {
            fis = getActivity().getContentResolver().openInputStream(uri);
            ois = new ObjectInputStream(fis);
            CopyAction.SerializedData data = (CopyAction.SerializedData) ois.readObject();
            if(data != null) {
                Object o = data.object;
                if(o instanceof DefaultStyledDocument) {
                    result = ((DefaultStyledDocument) o).copyDocument();
                }
            }
        } catch (Exception e) {
            // Any failure, such as I/O, a bad cast or a missing class, is logged and turned into a
            // null result.
            e.printStackTrace();
            result = null;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (ois != null) {
                	ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * True only for a content-scheme URI whose authority resolves to a provider declared in this
     * app's package. A null URI, another scheme, a missing authority or an unresolvable authority
     * gives false.
     */
    private boolean isOwnProvider(Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return false;
        }
        String authority = uri.getAuthority();
        if (authority == null) {
            return false;
        }
        ProviderInfo info = getActivity().getPackageManager().resolveContentProvider(authority, 0);
        return info != null && getActivity().getPackageName().equals(info.packageName);
    }

    /**
     * Used while a text view is active; does nothing when the URI yields no document.
     */
    private void pasteUriAsText(Uri uri) {
        if (uri != null) {
            DefaultStyledDocument document = readDocumentFromUri(uri);
            if (document != null) {
                pasteDocumentAsText(document);
            }
        }
    }

    /**
     * Used when no text view is active: the document read from the URI becomes the text of a new
     * textbox.
     */
    private void pasteUriAsShape(Uri uri) {
        if (uri != null) {
            DefaultStyledDocument document = readDocumentFromUri(uri);
            if (document != null) {
                createTextboxFromDocument(document);
            }
        }
    }

    /**
     * Creates text shape from a text stored in a clipdata
     */
    private void createTextboxFromClipData(ClipData clipData) {
		// Horizontal and vertical offset added to the default textbox bounds; it grows by 360
		// until the bounds are free.
		int textboxCnt = 0;
        ShowEditorActivity activity = getActivity();
        if (activity != null) {
        	// Only the first item is read. An item without text, for example one carrying just a
        	// URI, creates nothing.
        	CharSequence cs = clipData.getItemAt(0).getText();
        	if (cs != null) {
        		Slide slide = activity.getSlideController().getCurrentSlide();
        		Dimension paperSize = slide.doc.getPageSetup()._paperSize;
                UndoManager2 undoManager = getActivity().getUndoManager2();
                // Opens the shape-edit update that endUpdate and commit close below, so the new
                // textbox undoes as one edit.
                undoManager.shapeEditSupport.beginUpdate();

                IShape shape = ShapeFactory.createTextShape(slide, true, true);
                if (shape != null) {
                	shape.setContainer(slide);
                	// Shape ids are remapped against the target slide before the shape is filled
                	// and positioned.
                	ShapeUtils.remapShapeIds(slide, shape);
                	ShowClientTextbox ct = (ShowClientTextbox) shape.getClientTextbox();
                	DefaultStyledDocument textDoc = ShowTextUtils.getTextDocument(shape);
                	try {
						// The whole text is inserted at offset 0 with no attributes.
						textDoc.insertString(0, cs.subSequence(0, cs.length()).toString(), null);
					} catch (BadLocationException e) {
						e.printStackTrace();
					}
                	ct.textDoc = textDoc;
                	RectangularBounds bounds = createDefaultTextboxBounds(paperSize);
                	// E.g. if existing shapes sit exactly at the default box and at +360, the
                	// offset goes 0, 360, 720 and stops. The loop also ends once the box is
                	// clamped on both axes, because isBoundsOccupied then returns false.
                	while (isBoundsOccupied(bounds, slide.getShapes(), textboxCnt, paperSize)) {
                		textboxCnt += 360;
                	}
                	// Uses the same shift and clamping as the test above, so the final bounds are
                	// exactly the rectangle found free.
                	shape.setBounds(offsetBoundsWithinPaper(bounds, textboxCnt, paperSize));

                	textDoc = ct.textDoc;
                	// The undo listener is attached only after the initial text is inserted, so
                	// that insertion is not reported through it; later edits inside the textbox
                	// are.
                	textDoc.addUndoListener(activity.getUndoManager2().undoListener);
                	textDoc.setShape(shape);
                }

                getActivity().getSlideController().getDocumentHolder().updateSlide(slide, -1);
                if (undoManager != null) {
                    undoManager.shapeEditSupport.endUpdate();
                    undoManager.shapeEditSupport.commit();
                }
        	}
        }
	}

    /**
     * Creates text shape from a document
     */
	private void createTextboxFromDocument(DefaultStyledDocument textDoc) {
		// Same flow as createTextboxFromClipData, but the given document becomes the textbox text
		// directly instead of text being inserted into a fresh one.
		ShowEditorActivity activity = getActivity();
        if (activity != null) {
    		Slide slide = activity.getSlideController().getCurrentSlide();
    		Dimension paperSize = slide.doc.getPageSetup()._paperSize;
            UndoManager2 undoManager = getActivity().getUndoManager2();
            undoManager.shapeEditSupport.beginUpdate();

            IShape shape = ShapeFactory.createTextShape(slide, true, true);
            if (shape != null) {
            	shape.setContainer(slide);
            	ShapeUtils.remapShapeIds(slide, shape);
            	ShowClientTextbox ct = (ShowClientTextbox) shape.getClientTextbox();

            	ct.textDoc = textDoc;
            	RectangularBounds bounds = createDefaultTextboxBounds(paperSize);
            	int textboxCnt = 0;
            	while (isBoundsOccupied(bounds, slide.getShapes(), textboxCnt, paperSize)) {
            		textboxCnt += 360;
            	}
            	shape.setBounds(offsetBoundsWithinPaper(bounds, textboxCnt, paperSize));

            	textDoc = ct.textDoc;
            	textDoc.addUndoListener(activity.getUndoManager2().undoListener);
            	textDoc.setShape(shape);
            }
            getActivity().getSlideController().getDocumentHolder().updateSlide(slide, -1);
            if (undoManager != null) {
                undoManager.shapeEditSupport.endUpdate();
                undoManager.shapeEditSupport.commit();
            }
		}
	}

	/**
	 * Pastes the first item's text through the inherited pasteText. The trailing endEditSession
	 * runs only when text was present, keeping later typing out of the paste's undo step.
	 */
	private void pasteClipDataAsText(ClipData clipData) {
		// End edit session and start a new one not to merge into typings
    	getActivity().getUndoManager2().endEditSession();

        // Retrieve string from ClipData and paste
        CharSequence cs = clipData.getItemAt(0).getText();
        if (cs != null) {
        	pasteText(cs);

            // End edit session and start a new one not to merge into followings
        	getActivity().getUndoManager2().endEditSession();
        }
	}

	/**
	 * Two paths. With a paste extra in params, each ClipData item is routed by URI and MIME type:
	 * the app's own copy rows (shape, text or slide), external picture, video or HTML-like
	 * content, or plain text. Without it, ShowUtils.clipboardType chooses between the shared
	 * in-app targets and the system clipboard's text.
	 */
	@Override
	protected final void doIt(ActionParams params) {
        Object obj = null;
        ClipData clipData = null;
        ClipDescription clipDescription = null;

        if(params != null) {
            obj = params.getExtra("thinkdroid.action.paste.clipdata");
        }

        // The params carry paste data
		if (obj != null) {

            // ClipData passed with the params is used instead of the system clipboard
            if(obj instanceof ClipData) {
            	// From here on, this ClipData replaces the system clipboard.
            	useSystemClipboard = false;
            	clipData = (ClipData)obj;
            }

            // Retrieve ClipDescription
            obj = params.getExtra("thinkdroid.action.paste.clipdescription");
            if(obj != null && obj instanceof ClipDescription) {
                clipDescription = (ClipDescription)obj;
            }

			EditorRootView currentView = getRootView();

            // Reached when the params carried an extra that is not a ClipData and the system
            // clipboard has no text; only a description listing plain text is handled, pasting
            // into the text view if there is one, otherwise as a new textbox.
            if (useSystemClipboard && !(ClipboardUtils.hasClipboardText(getActivity()))) {
                // Only plain text described by the ClipDescription is pasted here

                if (clipDescription != null && clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                	if (currentView != null) {
                        currentView.setPasteMode(true);
                        pasteClipDataAsText(clipData);
                        currentView.setPasteMode(false);
                	} else {
                		createTextboxFromClipData(clipData);
                	}
                }

            } else {
                ContentResolver cr = getActivity().getContentResolver();

                if(useSystemClipboard) {
                    // The system clipboard is read only when the params did not supply a ClipData;
                    // its description then replaces any description from the params.
                    clipData = ClipboardUtils.getClipData(getActivity());
                    if(clipData != null) {
                        clipDescription = clipData.getDescription();
                    }
                }

				if (clipData != null) {
					// Each item is handled on its own, so a clip with several items can paste
					// several times.
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);

						Uri uri = item.getUri();
						if (uri != null) {
							String type = cr.getType(uri);
							// This content type marks rows served by the app's copy provider; the
							// row's mime_type column then selects the shape, text or slide path.
							if ("vnd.seltatec.cursor.item/vnd.tf.thinkdroid.copy".equals(type)) {

								// paste data copied within the app
								Cursor cursor = cr.query(uri, CopyProvider.PROJECTION, null, null, null);
								try {

									if (cursor != null && cursor.moveToFirst()) {
										String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
										if ("shape".equals(mimeType)) {
											CopyAction.SerializedData data = null;
											ObjectInputStream ois = null;
											InputStream fis = null;
											try {
												// A URI from another package leaves data null, so
												// nothing is inserted.
												if (isOwnProvider(uri)) {
													fis = getActivity().getContentResolver().openInputStream(uri);
													ois = new ObjectInputStream(fis);
													data = (CopyAction.SerializedData) ois.readObject();
												}
											} catch (Exception e) {
												e.printStackTrace();
												data = null;
											} finally {
												try {
													if (ois != null) {
														ois.close();
													}
													if(fis != null) {
														fis.close();
													}
												} catch (IOException e) {
													e.printStackTrace();
												}
											}

											Object obj2 = data != null ? data.object : null;
											// Only a ShapeCollection payload is pasted on the
											// shape path; anything else is ignored.
											if (data != null && obj2 instanceof ShapeCollection) {
												insertShapes((ShapeCollection) obj2);
											}
										} else if ("text".equals(mimeType)) {
                                        	if (currentView != null) {
                                                currentView.setPasteMode(true);
                                                pasteUriAsText(uri);
                                                currentView.setPasteMode(false);
                                        	} else {
                                        		pasteUriAsShape(uri);
                                        	}
										} else if ("slide".equals(mimeType)) {
											CopyAction.SerializedData data = null;
											ObjectInputStream ois = null;
											InputStream fis = null;
											try {
												if (isOwnProvider(uri)) {
													fis = getActivity().getContentResolver().openInputStream(uri);
													ois = new ObjectInputStream(fis);
													data = (CopyAction.SerializedData) ois.readObject();
												}
											} catch (Exception e) {
												e.printStackTrace();
												data = null;
											} finally {
												try {
													if (ois != null) {
														ois.close();
													}
													if(fis != null) {
														fis.close();
													}
												} catch (IOException e) {
													e.printStackTrace();
												}
											}

											Object obj2 = data != null ? data.object : null;
											// Only a Slide payload is inserted; it goes in after
											// the current slide.
											if (data != null && obj2 instanceof Slide) {
												insertSlide((Slide) obj2);
											}
										}
									}
								} catch (Exception e) {
									// The catch sits inside the item loop, so a failure on one
									// item is logged and the next item is still processed.
									e.printStackTrace();
								} finally {
                                    if (cursor != null) {
                                    	cursor.close();
                                    }
                                }
							} else {
                                // paste external data
                                if(clipDescription != null) {
                                    // Check MIME type
									if (clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_INTENT)
											|| clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)
											|| clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST)) {
                                        // The routing uses the description's first MIME type even
                                        // when the match above was at another index; a type
                                        // starting with mediaKind inserts a video, anything else
                                        // goes through createShapeFromUri.
                                        String dataType = clipDescription.getMimeType(0);

                                        ShowEditorActivity activity = getActivity();
                                        UndoManager2 undoManager = activity.getUndoManager2();
                                        // The insertion, positioning and selection below share one
                                        // shape-edit update, committed after the shape checks.
                                        undoManager.shapeEditSupport.beginUpdate();
                                        IShape shape = null;

                                        if(dataType.startsWith(mediaKind)) {
                                            VideoInsertAction action = new VideoInsertAction(activity, uri, 2131493181);
                                            shape = action.insertVideo();
                                        } else {
                                            shape = createShapeFromUri(uri);
                                        }

                                        if (shape != null) {
                                            Dimension paperSize = activity.getSlideController().getDocumentHolder().documentHolder.document.getPageSetup()._paperSize;
											// Tables keep their own bounds; other shapes are first
											// fitted to the paper for their type, then shifted if
											// they overlap another shape on the container.
											shape.setBounds(ShapeBoundsUtils.offsetOverlappingBounds(
                                                    shape.getShapeID(), shape.getContainer(), paperSize,
													shape instanceof ShowTableShape ? shape.getBounds() : ShapeBoundsUtils.fitBoundsToPaper(activity, shape.getShapeType(), shape.getBounds())));

                                            ArrayList<Long> container = new ArrayList<Long>();
                                            container.add(shape.getShapeID());
                                            // The pasted shape becomes the only selected shape.
                                            activity.getSlideController().selectShapes(container);

                                            // Start editing the pasted text after a short delay
                                            DefaultStyledDocument textDoc = ShowTextUtils.getTextDocument(shape);
                                            if (textDoc != null) {
                                            	// For shapes that carry a text document, text
                                            	// editing of that document is started 500 ms later
                                            	// on the activity's handler.
                                            	activity.getHandler().postDelayed(new Runnable() {
                                            		public void run() {
                                            			getActivity().getStateManager().startTextEditing(textDoc, null, null, true);
                                            		}
                                            	}, 500);
                                            }

                                        }

                                        if (undoManager != null) {
                                            undoManager.shapeEditSupport.endUpdate();
                                            undoManager.shapeEditSupport.commit();
                                        }

                                        refreshSlide();
                                    } else if (clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                                    	if (currentView != null) {
                                            currentView.setPasteMode(true);
                                            pasteUriAsText(uri);
                                            currentView.setPasteMode(false);
                                    	} else {
                                    		pasteUriAsShape(uri);
                                    	}
                                    }
                                }
							}
						} else {
							// Paste as text
							if (!(useSystemClipboard) || (clipDescription != null && clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))) {
                            	// Items without a URI are pasted as text when the ClipData came
                            	// from params or the description lists plain text;
                            	// pasteClipDataAsText and createTextboxFromClipData read the
                            	// clip's first item.
                            	if (currentView != null) {
                                    currentView.setPasteMode(true);
                                    pasteClipDataAsText(clipData);
                                    currentView.setPasteMode(false);
                            	} else {
                            		createTextboxFromClipData(clipData);
                            	}
							}
						}
					}
				}
			}

        // No paste data in the params
		} else {
			EditorRootView currentView = getRootView();
			// Without params data, the static clipboard type decides the source.
			if (ShowUtils.clipboardType == ShowUtils.TYPE_CLIPBOARD.INTERNAL) {
				ActionTargets clipboard = ActionHolder.shared;
				if(clipboard != null) {
					// The shared targets are checked in order slide, drawing, document; only the
					// first non-null one is pasted.
					if(clipboard.getSlide() != null) {
						insertSlide(clipboard.getSlide());
					} else if(clipboard.getDrawing() != null) {
						insertShapes(clipboard.getDrawing());
					} else if (clipboard.getDocument() != null) {
                        if (currentView != null) {
                            currentView.setPasteMode(true);
                            pasteDocumentAsText(clipboard.getDocument());
                            currentView.setPasteMode(false);
                        } else {
                        	createTextboxFromDocument(clipboard.getDocument());
                        }
					}
				}
			} else if (ShowUtils.clipboardType == ShowUtils.TYPE_CLIPBOARD.EXTERNAL) {
				// The external path pastes only the clip's first-item text.
				ClipData clip = ClipboardUtils.getClipData(getActivity());
				if(clip != null) {
                    if (currentView != null) {
                        currentView.setPasteMode(true);
                        pasteClipDataAsText(clip);
                        currentView.setPasteMode(false);
                    } else {
                		createTextboxFromClipData(clip);
                	}
                }
            }
        }
	}

    /**
     * Copies every shape of the collection onto the current slide inside one shape-edit update.
     * Each copy is restyled for this document unless it is a placeholder, gets remapped ids and
     * its animation infos, is moved off identical rectangles, receives the undo listener, is added
     * and selected. Collected animation infos then replace the slide timing, recorded as a
     * ShowAnimationEdit in the same update.
     */
    private void insertShapes(ShapeCollection sc) {
        ArrayList<Long> ids = new ArrayList<Long>();
        Dimension paperSize = getActivity().getSlideController().getDocumentHolder().documentHolder.document.getPageSetup()._paperSize;
        Slide currentSlide = getActivity().getCurrentSlide();
        LinkedList collectedInfo = new LinkedList();
        getActivity().getUndoManager2().shapeEditSupport.beginUpdate();
        for(int i=0; i<sc.size(); ++i) {
            // The source collection is left unchanged; a shape that cannot be copied (null) is
            // skipped.
            IShape shape = BoundsUtil.copyShape(sc.getShape(i), currentSlide,
                getActivity().getUndoManager2().shapeEditSupport, false);
            if(shape != null) {
                shape.setContainer(currentSlide);

                // Tables are restyled through the table style handler and other shapes through the
                // text style utility, both against the current slide's document.
                if(PlaceholderUtils.isPlaceholder(shape) == false) {
                	ShowDoc _doc = (ShowDoc) currentSlide.doc;
                    if (shape instanceof ShowTableShape) {
                    	TableStyleHandler.applyAllStyle((ShowTableShape) shape, true);
                    } else {
                        ShowTextUtils.applyShapeStyles(shape, _doc, _doc, true);
                    }
                }

				ShapeUtils.remapShapeIds(currentSlide, shape);
				LinkedList infos = SlideTimingHelper.takeAnimationInfos(shape, currentSlide.getShapes());
				// updateBuildGroup receives both the source shape's id and the copy's new id, so
				// it must run after remapShapeIds.
				SlideTimingHelper.updateBuildGroup(currentSlide, Long.valueOf(sc.getShape(i).getShapeID()), Long.valueOf(shape.getShapeID()));
				
				if(infos != null && infos.size() > 0) {
					collectedInfo.addAll(infos);
				}

                // adjust bounds to prevent pasted shapes from overlapping
                int moveSum = 0;
                // Each copy starts from offset 0. Copies added earlier in this loop are already on
                // the slide, so two identical shapes in one paste end up 360 apart on each axis.
                while(isBoundsOccupied((RectangularBounds)shape.getBounds(),
                        currentSlide.getShapes(), moveSum, paperSize)) {
                    moveSum += 360;
                }
                shape.setBounds(offsetBoundsWithinPaper(
                        (RectangularBounds)shape.getBounds(), moveSum, paperSize));

				ClientTextbox ctb = shape.getClientTextbox();
				if (ctb != null) {
					ShowClientTextbox ct = (ShowClientTextbox) ctb;
					// Attaching the listener lets later text edits inside the pasted shape enter
					// the undo history.
					ct.textDoc.addUndoListener(getActivity().getUndoManager2().undoListener);
				}

                currentSlide.addShape(shape);
                ids.add(shape.getShapeID());
            }
        }

        // Selection is changed only when at least one copy was added.
        if(ids.size() > 0) {
            getActivity().getSlideController().selectShapes(ids);
        }

		if (collectedInfo.size() > 0) {
			SlideTiming newTiming = SlideTimingHelper.createTiming(currentSlide, collectedInfo);
            SlideTiming oldTiming = currentSlide.timing;
            // The previous timing is kept in the edit so undo can restore it.
            currentSlide.timing = newTiming;
			ShowAnimationEdit edit = new ShowAnimationEdit(getActivity(), getActivity().getSlideController().currentSlideIndex, oldTiming, newTiming);
			getActivity().getUndoManager2().shapeEditSupport.postEdit(edit);
		}

        getActivity().getUndoManager2().shapeEditSupport.endUpdate();
        getActivity().getUndoManager2().shapeEditSupport.commit();

		currentSlide = getActivity().getCurrentSlide();
        getActivity().getSlideController().getDocumentHolder().updateSlide(currentSlide, -1);
    }

    /**
     * Builds a picture shape for the current slide from the URI's stream. Returns null when the
     * content exceeds the size limit (a message is shown on the UI thread) or when creation
     * throws; in the throw case the stream is closed here.
     */
    private IShape createShapeFromUri(Uri uri) {
        InputStream input = null;
        ShowEditorActivity activity = getActivity();
        IShape shape = null;
        if(ActionUtils.isWithinSizeLimit(activity, uri)) {
            try {
                input = activity.getContentResolver().openInputStream(uri);
                shape = ShapeFactory.createPictureShape(
                        activity.getSlideController().getCurrentSlide(),
                        input, activity.getDocumentFile());
            } catch(Exception e) {
                e.printStackTrace();
                if(input != null) {
                    try {
                        input.close();
                    } catch(IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        } else {
            ActionUtils.showMessageOnUiThread(activity, 2131165531);
        }
        return shape;
    }

	/**
	 * Inserts a copy of the slide right after the current one, as one undo group with an
	 * InsertSlideEdit, fires a slide event for the new index and selects it.
	 */
	private void insertSlide(Slide slide) {

		ShowEditorActivity activity = getActivity();
		ShowSlideController slideController = activity.getSlideController();
        ShowDoc _document = slideController.getDocumentHolder().documentHolder.document;

		// To current + 1
		int insertIndex = slideController.currentSlideIndex + 1;

		// reload
		if(slide.empty) {
			// A slide whose content is not loaded is loaded first so the copy includes its
			// content.
			slide.load();
		}

		// copy of slide
		activity.getUndoManager2().beginGroup();
		Slide copy = SlideFactory.copySlide(_document, slide);
		// The copy gets slide id 0 and remapped shape ids, keeps the source index and is marked
		// modified.
		copy.slideId = 0;
		copy.remapShapeIds();
		copy.updateCommentIndices();
		copy.sourceIndex = slide.sourceIndex;
		copy.modified = true;
		_document.insertSlide(copy, insertIndex);

		// register the insertion for undo
		InsertSlideEdit undoable = new InsertSlideEdit(activity, copy, insertIndex);
		activity.getUndoManager2().addEdit(undoable);
		activity.getUndoManager2().endGroup();

		// insertIndex is current + 1, so this holds whenever the current index is at least -1.
		if(insertIndex >= 0)
		{
			Slide curSlide = slideController.getDocumentHolder().documentHolder.getSlide(insertIndex);
			activity.getSlideController().getDocumentHolder().fireSlideEvent(this, 1, insertIndex, curSlide);

			// Moves the selection to the inserted slide unless it is already current.
			if (insertIndex != slideController.currentSlideIndex) {
				slideController.selectSlide(insertIndex);
			}
		}
	}

	/**
	 * Returns a clone shifted by moveSum on both axes and pulled back inside the paper. E.g. paper
	 * 1000×800, x 900, width 200, moveSum 360: x becomes 1260, 1460 exceeds 1000, so x = max(800,
	 * 0) = 800. A box wider than the paper ends at x 0.
	 */
	private static RectangularBounds offsetBoundsWithinPaper(RectangularBounds orgBounds, int moveSum, Dimension paperSize) {
        RectangularBounds newBounds = (RectangularBounds)orgBounds.clone();
        newBounds.setX(newBounds.getX() + moveSum);
        newBounds.setY(newBounds.getY() + moveSum);
        if(newBounds.getX() + newBounds.getWidth() > paperSize.width) {
            newBounds.setX(Math.max(paperSize.width - newBounds.getWidth(), 0));
        }
        if(newBounds.getY() + newBounds.getHeight() > paperSize.height) {
            newBounds.setY(Math.max(paperSize.height - newBounds.getHeight(), 0));
        }
        return newBounds;
    }

    /**
     * Applies the same shift and clamping as offsetBoundsWithinPaper, then reports true only if
     * the result equals some shape's rectangle exactly; partial overlap does not count.
     */
    private static boolean isBoundsOccupied(RectangularBounds targetBounds,
                        ShapeCollection sc, int moveSum, Dimension paperSize) {
        Rectangle targetRect = targetBounds.toRectangle();
        targetRect.x += moveSum;
        targetRect.y += moveSum;
        boolean xReset = false, yReset = false;
        if(targetRect.x + targetRect.width > paperSize.width) {
            targetRect.x = Math.max(paperSize.width - targetRect.width, 0);
            xReset = true;
        }
        if(targetRect.y + targetRect.height > paperSize.height) {
            targetRect.y = Math.max(paperSize.height - targetRect.height, 0);
            yReset = true;
        }
        if(xReset && yReset) {
            // Once both axes are clamped, larger offsets give the same rectangle, so returning
            // false here ends the callers' loops. If only one axis is clamped, the other keeps
            // moving until it clamps too.
            return false; // shape cannot fit within paperSize - no need to move
        }
        // if RECs of the given shape and any other shape match, return true
        for(int i=0; i<sc.size(); ++i) {
            // The cast requires every shape on the slide to have RectangularBounds.
            Rectangle checkRect = ((RectangularBounds)sc.getShape(i).getBounds()).toRectangle();
            if(targetRect.equals(checkRect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a box half the paper wide and a tenth high, with its left edge at 25% of the width
     * and its top at 45% of the height. Figure and original sizes are equal, so both ratios are 1
     * and the else branch keeps the box unchanged: paper 1000×800 gives x 250, y 360, width 500,
     * height 80.
     */
    private static RectangularBounds createDefaultTextboxBounds(Dimension paperSize) {
		float offsetY = 0;

		// default text box area on the paper
		float originalWidth = paperSize.width * 0.5f;
		float originalHeight = paperSize.height * 0.1f;
		float originalX = paperSize.width * 0.25f;
		float originalY = paperSize.height * 0.45f;

		// fit the area into the figure size, keeping its aspect ratio
		float figureWidth = paperSize.width * 0.5f;
		float figureHeight = 0.1f * paperSize.height;
		float ratio = figureWidth / originalWidth;
		float heightRatio = figureHeight / originalHeight;
		float offsetX;
		// Equal ratios take the else branch, where offsetX is 0 and the ratio stays 1.
		if (ratio < heightRatio) {
			offsetY = (figureHeight - originalHeight * ratio) * 0.5f;
			offsetX = 0;
		} else {
			offsetX = (figureWidth - originalWidth * heightRatio) * 0.5f;
			ratio = heightRatio;
		}
		float[] fitting = {ratio, offsetX, offsetY};

		// restore absolute coordinate
		Rectangle bounds = new Rectangle();
		bounds.x = Math.round(fitting[1] + originalX);
		bounds.y = Math.round(fitting[2] + originalY);
		bounds.width = Math.round(fitting[0] * originalWidth);
		bounds.height = Math.round(fitting[0] * originalHeight);

		RectangularBounds rectBounds = new RectangularBounds();
		rectBounds.setRectangle(bounds);
		return rectBounds;
    }
}
