/*
 * Shows the PDF's non-form-field annotations in a scrolling list, scanning pages one by one on a
 * background thread and showing progress in both the list's empty view and a footer. init must be
 * called before the screen is created, since onCreate reads the page count from renderView and the
 * loader reads annotations from pdfRender. The loader fetches each page's annotations and posts
 * them to the UI thread, which appends them to the static comments vector that the adapter reads
 * and advances loadingPageNum. Each row draws a type-specific icon in the annotation colour. A
 * long press offers colour, note and delete edits; a tap moves the render view to the annotation
 * and closes the screen. Static fields keep the list and the last scroll position across
 * instances.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tf.thinkdroid.pdf.cpdf.PdfAnnot;
import com.tf.thinkdroid.pdf.cpdf.PdfAnnotList;
import com.tf.thinkdroid.pdf.cpdf.PdfTextBoxAnnot;
import com.tf.thinkdroid.pdf.pdf.CpdfRender;

import java.util.Iterator;
import java.util.Vector;

/**
 * Because the status footer sits after the rows, list positions 0 to size-1 map directly to
 * indexes into comments, which the click and context menu handlers rely on.
 */
public class CommentsScreen extends ListActivity {

    /**
     * Draws a square icon for one annotation type, sized by Utils.calcScaledPixelSize of 36. The
     * icon is a bundled bitmap, a bitmap tinted with the colour, or a bitmap plus coloured
     * strokes.
     */
    private class CommentDrawable extends Drawable {
        private int color;
        private int size;
        private int type;

        CommentDrawable(Context context, int type, int color) {
            this.color = color;
            this.type = type;
            // All geometry in draw is expressed as fractions of size, so the icon scales with it;
            // with size 36 the stroke width is 36/11 = 3 after integer division.
            this.size = Utils.calcScaledPixelSize(context, 36);
        }

        public void draw(Canvas canvas) {
            canvas.save();
            Paint pen = new Paint();
            pen.setAntiAlias(true);
            pen.setStrokeWidth(this.size / 11);
            pen.setStrokeCap(Paint.Cap.ROUND);
            pen.setStyle(Paint.Style.FILL);
            // Drawing always fills the square from the origin with side size; getBounds is not
            // consulted.
            Rect bounds = new Rect(0, 0, this.size, this.size);
            Resources r = CommentsScreen.this.getResources();
            int pdfAnnoShapeDefaultResId = -1;
            // These eight types share one path: pick the icon resource by type, then tint it with
            // the colour.
            if (this.type == 11 || this.type == 14 || this.type == 10 || this.type == 13 || this.type == 15 || this.type == 16 || this.type == 12 || this.type == 1) {
                if (this.type == 11) {
                    pdfAnnoShapeDefaultResId = ResourceHelper.getDrawableId("tfp_ic_comment_arrow");
                } else if (this.type == 14) {
                    pdfAnnoShapeDefaultResId = ResourceHelper.getDrawableId("tfp_ic_comment_cloud");
                } else if (this.type == 10) {
                    pdfAnnoShapeDefaultResId = ResourceHelper.getDrawableId("tfp_ic_comment_line");
                } else if (this.type == 13) {
                    pdfAnnoShapeDefaultResId = ResourceHelper.getDrawableId("tfp_ic_comment_oval");
                } else if (this.type == 15) {
                    pdfAnnoShapeDefaultResId = ResourceHelper.getDrawableId("tfp_ic_comment_polygon");
                } else if (this.type == 16) {
                    pdfAnnoShapeDefaultResId = ResourceHelper.getDrawableId("tfp_ic_comment_polygon_line");
                } else if (this.type == 12) {
                    pdfAnnoShapeDefaultResId = ResourceHelper.getDrawableId("tfp_ic_comment_rectangle");
                } else if (this.type == 1) {
                    pdfAnnoShapeDefaultResId = ResourceHelper.getDrawableId("tfp_ic_comment_sticky_note");
                }
                if (pdfAnnoShapeDefaultResId != -1) {
                    // Tint a mutable copy of the icon with the annotation colour
                    Bitmap pdfAnnotShapeDefaultBitmap = BitmapFactory.decodeResource(r, pdfAnnoShapeDefaultResId);
                    // decodeResource returns an immutable bitmap, and a Canvas can only draw into
                    // a mutable one, so the icon is copied as a mutable ARGB_8888 bitmap before
                    // tinting.
                    Bitmap workingBitmap = pdfAnnotShapeDefaultBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    // MULTIPLY multiplies each pixel by the colour and its alpha by the colour's
                    // alpha, so transparent areas stay transparent, white takes the colour and
                    // black stays black; e.g. colour 0xFFFF0000 turns white to red and grey to
                    // dark red.
                    new Canvas(workingBitmap).drawColor(this.color, PorterDuff.Mode.MULTIPLY);
                    canvas.drawBitmap(workingBitmap, null, bounds, pen);
                    // Both bitmaps are recycled right after drawing, since a fresh pair is decoded
                    // on every draw call.
                    pdfAnnotShapeDefaultBitmap.recycle();
                    workingBitmap.recycle();
                }
            } else if (this.type == 4 || this.type == 2 || this.type == 5 || this.type == 6 || this.type == 3) {
                // These five types draw the shared text-edit icon first and then a mark in the
                // annotation colour over it, using the round-capped stroke of width size/11.
                Bitmap pdfTextEditMarkupBitmap = BitmapFactory.decodeResource(r, ResourceHelper.getDrawableId("tfp_ic_comment_text_edit"));
                canvas.drawBitmap(pdfTextEditMarkupBitmap, null, bounds, pen);
                pdfTextEditMarkupBitmap.recycle();
                pen.setColor(this.color);
                if (this.type == 4) {
                    // Type 4: a horizontal line across the middle from 2/11 to 9/11 of the width;
                    // at size 36 that is x 6 to 29 at y 18.
                    canvas.drawLine((float) ((this.size * 2) / 11), (float) (this.size / 2), (float) ((this.size * 9) / 11), (float) (this.size / 2), pen);
                } else if (this.type == 2) {
                    // Type 2: the band from a quarter to three quarters of the height is filled
                    // with a MULTIPLY transfer, so the icon below shows through, darkened by the
                    // colour, instead of being covered.
                    pen.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                    canvas.drawRect(0.0f, (float) (this.size / 4), (float) this.size, (float) ((this.size * 3) / 4), pen);
                } else if (this.type == 5) {
                    // Type 5: two short strokes meeting at (8/11, 8/11) form a small upward peak
                    // near the bottom-right corner.
                    canvas.drawLine((float) ((this.size * 7) / 11), (float) ((this.size * 9) / 11), (float) ((this.size * 8) / 11), (float) ((this.size * 8) / 11), pen);
                    canvas.drawLine((float) ((this.size * 8) / 11), (float) ((this.size * 8) / 11), (float) ((this.size * 9) / 11), (float) ((this.size * 9) / 11), pen);
                } else if (this.type == 6) {
                    // Type 6 combines the type 4 middle line with the type 5 peak.
                    canvas.drawLine((float) ((this.size * 2) / 11), (float) (this.size / 2), (float) ((this.size * 9) / 11), (float) (this.size / 2), pen);
                    canvas.drawLine((float) ((this.size * 7) / 11), (float) ((this.size * 9) / 11), (float) ((this.size * 8) / 11), (float) ((this.size * 8) / 11), pen);
                    canvas.drawLine((float) ((this.size * 8) / 11), (float) ((this.size * 8) / 11), (float) ((this.size * 9) / 11), (float) ((this.size * 9) / 11), pen);
                } else {
                    // Reached only for type 3: a line along 9/11 of the height, near the bottom.
                    canvas.drawLine((float) ((this.size * 2) / 11), (float) ((this.size * 9) / 11), (float) ((this.size * 9) / 11), (float) ((this.size * 9) / 11), pen);
                }
            } else if (this.type == 9) {
                // Types 9, 7 and 8 show their bitmap untinted, with no coloured mark.
                Bitmap pdfTextBoxCalloutBitmap = BitmapFactory.decodeResource(r, ResourceHelper.getDrawableId("tfp_ic_comment_callout"));
                canvas.drawBitmap(pdfTextBoxCalloutBitmap, null, bounds, pen);
                pdfTextBoxCalloutBitmap.recycle();
            } else if (this.type == 18) {
                // Type 18: the coloured line near the bottom is drawn first, so the pencil bitmap
                // lands on top of it.
                pen.setColor(this.color);
                canvas.drawLine((float) ((this.size * 2) / 11), (float) ((this.size * 10) / 11), (float) ((this.size * 9) / 11), (float) ((this.size * 10) / 11), pen);
                // The pen still carries the colour's alpha; resetting it to 255 makes the
                // following bitmap draw fully opaque, since drawBitmap applies the paint's alpha.
                pen.setAlpha(255);
                Bitmap pdfInkBitmap = BitmapFactory.decodeResource(r, ResourceHelper.getDrawableId("tfp_ic_comment_pencil"));
                canvas.drawBitmap(pdfInkBitmap, null, bounds, pen);
                pdfInkBitmap.recycle();
            } else if (this.type == 17) {
                Bitmap pdfStampBitmap = BitmapFactory.decodeResource(r, ResourceHelper.getDrawableId("tfp_ic_comment_stamp"));
                canvas.drawBitmap(pdfStampBitmap, null, bounds, pen);
                pdfStampBitmap.recycle();
                // Type 17 draws its coloured underline after the stamp, at 21/22 of the height
                // from 3/22 to 19/22 of the width; at size 36 that is y 34, x 4 to 31.
                pen.setColor(this.color);
                canvas.drawLine((float) ((this.size * 3) / 22), (float) ((this.size * 21) / 22), (float) ((this.size * 19) / 22), (float) ((this.size * 21) / 22), pen);
            } else if (this.type == 7) {
                Bitmap pdfTextBoxBitmap = BitmapFactory.decodeResource(r, ResourceHelper.getDrawableId("tfp_ic_comment_text_box"));
                canvas.drawBitmap(pdfTextBoxBitmap, null, bounds, pen);
                pdfTextBoxBitmap.recycle();
            } else if (this.type == 8) {
                Bitmap pdfTypewriterBitmap = BitmapFactory.decodeResource(r, ResourceHelper.getDrawableId("tfp_ic_comment_typewriter"));
                canvas.drawBitmap(pdfTypewriterBitmap, null, bounds, pen);
                pdfTypewriterBitmap.recycle();
            }
            // Pairs with save; the branches above change only the pen, not the canvas matrix or
            // clip.
            canvas.restore();
        }

        /**
         * Intrinsic and minimum sizes all report size, so an ImageView lays the icon out as a
         * size-by-size square.
         */
        public int getIntrinsicHeight() {
            return this.size;
        }

        public int getIntrinsicWidth() {
            return this.size;
        }

        public int getMinimumHeight() {
            return this.size;
        }

        public int getMinimumWidth() {
            return this.size;
        }

        /**
         * -3 is PixelFormat.TRANSLUCENT, since the icons have transparent areas that let the row
         * show through.
         */
        public int getOpacity() {
            return -3;
        }

        public void setAlpha(int alpha) {
        }

        public void setColorFilter(ColorFilter cf) {
        }
    }

    /**
     * Adapts the static comments vector to rows. getItem returns the position itself rather than
     * the annotation, so callers index comments directly.
     */
    private class CommentsAdapter extends BaseAdapter {
        public CommentsAdapter() {
        }

        public int getCount() {
            // Read on the UI thread; comments is changed only in code that runs there (the
            // loader's posted runnables, the delete handler, clearComments), so the count matches
            // what each notifyDataSetChanged reports.
            return CommentsScreen.comments.size();
        }

        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            // Rows are recycled, so every field set below must be set on each call, including the
            // cleared details text.
            if (view == null) {
                view = LayoutInflater.from(CommentsScreen.this).inflate(ResourceHelper.getLayoutId("tfp_comment_row"), null);
            }
            // The icon colour is forced opaque by OR-ing in 0xff000000; e.g. a fore colour of
            // 0x0000FF00 becomes 0xFF00FF00, so a stored colour without alpha still tints visibly.
            PdfAnnot annot = CommentsScreen.comments.elementAt(position);
            String displayStr = annot.getContents();
            TextView text = (TextView) view.findViewById(ResourceHelper.getViewId("tfp_title"));
            // The title is the tfp_misc_page_num string with the page number substituted for %1.
            text.setText(Utils.replace(CommentsScreen.this, "tfp_misc_page_num", "%1", Integer.toString(annot.getPageNum())));
            text = (TextView) view.findViewById(ResourceHelper.getViewId("tfp_details"));
            // Details show the contents, falling back to the subject; if both are empty the text
            // is cleared so a recycled row never keeps another comment's text.
            if (displayStr.length() > 0) {
                text.setText(displayStr);
            } else {
                displayStr = annot.getSubject();
                if (displayStr == null || displayStr.length() <= 0) {
                    text.setText(null);
                } else {
                    text.setText(displayStr);
                }
            }
            ((ImageView) view.findViewById(ResourceHelper.getViewId("tfp_icon"))).setImageDrawable(new CommentDrawable(CommentsScreen.this, annot.getType(), 0xff000000 | annot.getForeColor().intValue()));
            return view;
        }
    }

    /**
     * Item ids for the context menu built in onCreateContextMenu and dispatched in
     * onContextItemSelected.
     */
    private static final int MENU_COLOR = 1;
    private static final int MENU_DELETE = 4;
    private static final int MENU_FILL_COLOR = 2;
    private static final int MENU_NOTE = 3;
    /**
     * Static, so the list, the scan position and the saved scroll position outlive one activity
     * instance and are shared by every CommentsScreen.
     */
    private static Vector<PdfAnnot> comments = new Vector<>();
    /**
     * Adapter position of the first visible row, saved when leaving, with lastY the pixel top of
     * that row; -1 means nothing is saved.
     */
    private static int lastPosition = -1;
    private static int lastY;
    /**
     * The next page whose results the UI thread will append; it advances on the UI thread after
     * each page is handed over, so it counts pages delivered, not pages fetched.
     */
    private static int loadingPageNum;
    /**
     * Set by init and used without null checks.
     */
    private static CpdfRender pdfRender;
    private static RenderView renderView;
    /**
     * Set by stopLoading to make the loader stop before its next page and drop the current page's
     * results; reset after the join.
     */
    private boolean cancelled;
    private CommentsAdapter commentsAdapter;
    private ProgressBar emptyProgress;
    private TextView emptySubtitle;
    private TextView emptyTitle;
    private View emptyView;
    private ProgressBar footerProgress;
    private TextView footerSubtitle;
    private TextView footerTitle;
    private View footerView;
    /**
     * Non-null while a scan runs; updateProgress treats null as not scanning.
     */
    private Thread loadingThread;
    /**
     * Page count read once from renderView in onCreate; pages are numbered 1 to totalPages.
     */
    private int totalPages;

    public CommentsScreen() {

    }

    /**
     * Resets the scan to page 1 with an empty list. stopLoading runs first, so no page fetch is
     * still running when the vector is emptied.
     */
    private void clearComments() {
        stopLoading();
        comments.removeAllElements();
        this.commentsAdapter.notifyDataSetChanged();
        loadingPageNum = 1;
        lastPosition = -1;
        updateProgress();
    }

    /**
     * Must run before the screen is created: onCreate and the loader use both references without
     * null checks.
     */
    public static void init(CpdfRender pdfRender, RenderView renderView) {
        CommentsScreen.pdfRender = pdfRender;
        CommentsScreen.renderView = renderView;
    }

    /**
     * Starts a thread that walks pages from loadingPageNum to totalPages, fetching annotations off
     * the UI thread and posting each page's results back. The loop variable moves ahead on its
     * own; only the posted runnables advance loadingPageNum.
     */
    private void startLoading() {
        this.loadingThread = new Thread() {
            public void run() {
                PdfAnnotList annotList = CommentsScreen.pdfRender.getAnnotList();
                for (int pageNum = CommentsScreen.loadingPageNum; pageNum <= CommentsScreen.this.totalPages && !CommentsScreen.this.cancelled; pageNum++) {
                    // Called before each fetch; the status shows loadingPageNum as it stands when
                    // the UI thread runs the update.
                    CommentsScreen.this.updateProgress();
                    final Vector<PdfAnnot> pageResults = annotList.getAnnotObjs(pageNum, true);
                    // After a cancel, this page's results are dropped and loadingPageNum is not
                    // advanced for it.
                    if (!CommentsScreen.this.cancelled) {
                        CommentsScreen.this.runOnUiThread(new Runnable() {
                            public void run() {
                                if (pageResults.size() > 0) {
                                    Iterator<PdfAnnot> iter = pageResults.iterator();
                                    while (iter.hasNext()) {
                                        PdfAnnot annot = iter.next();
                                        // Form fields are skipped, so they never appear in the
                                        // list or in the comment count.
                                        if (!annot.isFormField()) {
                                            CommentsScreen.comments.add(annot);
                                        }
                                    }
                                    // The adapter is notified only when the page returned any
                                    // annotations; an empty page just advances the counter.
                                    CommentsScreen.this.commentsAdapter.notifyDataSetChanged();
                                }
                                // Advanced even for empty pages; e.g. after pages 1 and 2 are
                                // handed over it is 3, which the scanning status shows as the
                                // current page.
                                CommentsScreen.loadingPageNum++;
                            }
                        });
                    }
                }
                // Cleared before the final updateProgress so its runnable sees the scan as
                // finished. That runnable is queued behind the results runnables posted above, so
                // after a full scan loadingPageNum has reached totalPages + 1 when completion is
                // checked.
                CommentsScreen.this.loadingThread = null;
                CommentsScreen.this.updateProgress();
            }
        };
        this.loadingThread.start();
    }

    /**
     * Synchronized so two callers cannot race on the flag and the join. It blocks the calling
     * thread, normally the UI thread, until the loader finishes its current page fetch and exits.
     */
    private synchronized void stopLoading() {
        if (this.loadingThread != null) {
            this.cancelled = true;
            try {
                // While the UI thread waits here, runnables the loader has already posted stay
                // queued and run after the join returns.
                this.loadingThread.join();
            } catch (InterruptedException e) {
            } catch (NullPointerException e2) {
            } finally {
                // Reset in finally so the next startLoading begins uncancelled even if the join
                // was interrupted.
                this.cancelled = false;
                this.loadingThread = null;
            }
        }
    }

    /**
     * Rebuilds both status areas on the UI thread: the empty view, shown while the list has no
     * rows, and the footer below the rows. It may be called from the loader thread.
     */
    private void updateProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                // vis uses View constants: 0 (VISIBLE) while scanning, 8 (GONE) otherwise, which
                // hides both spinners.
                int vis = 0;
                String status = "";
                String numPagesScannedStr = "";
                boolean scanning = CommentsScreen.this.loadingThread != null;
                // Completed only when no thread runs and every page was handed over. A cancelled
                // scan is neither, so both titles and subtitles become empty.
                boolean completed = CommentsScreen.this.loadingThread == null && CommentsScreen.loadingPageNum > CommentsScreen.this.totalPages;
                if (scanning) {
                    // Fills %1 with the next page and %2 with the total, e.g. page 4 of 12.
                    status = Utils.replace(CommentsScreen.this, "tfp_misc_scanning", "%1", Integer.toString(CommentsScreen.loadingPageNum));
                    status = Utils.replace(status, "%2", Integer.toString(CommentsScreen.this.totalPages));
                } else {
                    vis = 8;
                    if (completed) {
                        status = CommentsScreen.this.getResources().getString(ResourceHelper.getStringId("tfp_misc_scan_completed"));
                    }
                }
                if (scanning || completed) {
                    // The count text takes one of three forms: none, one, or the number in place
                    // of %1.
                    int numComments = CommentsScreen.comments.size();
                    if (numComments == 0) {
                        numPagesScannedStr = CommentsScreen.this.getResources().getString(ResourceHelper.getStringId("tfp_misc_no_comments"));
                    } else if (numComments == 1) {
                        numPagesScannedStr = CommentsScreen.this.getResources().getString(ResourceHelper.getStringId("tfp_misc_one_comment"));
                    } else {
                        numPagesScannedStr = Utils.replace(CommentsScreen.this, "tfp_misc_comments_found", "%1", Integer.toString(numComments));
                    }
                }
                CommentsScreen.this.emptyProgress.setVisibility(vis);
                CommentsScreen.this.emptyTitle.setText(status);
                CommentsScreen.this.emptySubtitle.setText(numPagesScannedStr);
                CommentsScreen.this.footerTitle.setText(status);
                CommentsScreen.this.footerSubtitle.setText(numPagesScannedStr);
                CommentsScreen.this.footerProgress.setVisibility(vis);
            }
        });
    }

    /**
     * Handles the items added in onCreateContextMenu for the long-pressed row. Unsupported
     * annotations are ignored, and true is returned in every case.
     */
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final PdfAnnot annot = comments.elementAt(info.position);
        if (annot.isSupported()) {
            switch (item.getItemId()) {
                case MENU_COLOR /*1*/:
                    new ColorPickerDialog(this, getResources().getString(ResourceHelper.getStringId("tfp_misc_color")), annot.getForeColor().intValue(), false, new ColorPickerDialog.OnColorChangeListener() {
                                public void onColorChange(int color) {
                                    // The new colour is applied to the annotation and also saved
                                    // in Prefs for text boxes or drawings; then both the row icon
                                    // and the page rendering are refreshed.
                                    annot.setForeColor(color);
                                    if (annot instanceof PdfTextBoxAnnot) {
                                        Prefs.setTextBoxColor(CommentsScreen.this.getBaseContext(), color);
                                    } else if (annot.isDrawing()) {
                                        Prefs.setDrawingColor(CommentsScreen.this.getBaseContext(), color);
                                    }
                                    CommentsScreen.this.commentsAdapter.notifyDataSetChanged();
                                    CommentsScreen.renderView.redrawAnnotations();
                                }
                            }).show();
                    break;
                case MENU_FILL_COLOR /*2*/:
                    // The cast holds only for PdfTextBoxAnnot instances; onCreateContextMenu
                    // offers this item only for type 7 annotations.
                    ColorPickerDialog colorPicker = new ColorPickerDialog(this, getResources().getString(ResourceHelper.getStringId("tfp_misc_fill_color")), ((PdfTextBoxAnnot) annot).getFillColor().intValue(), true, new ColorPickerDialog.OnColorChangeListener() {
                                public void onColorChange(int color) {
                                    annot.setFillColor(color);
                                    Prefs.setTextBoxFillColor(CommentsScreen.this.getBaseContext(), color);
                                    CommentsScreen.this.commentsAdapter.notifyDataSetChanged();
                                    CommentsScreen.renderView.redrawAnnotations();
                                }
                            });
                    colorPicker.show();
                    break;
                case MENU_NOTE /*3*/:
                    new NoteDialog(this, annot.getContents(), false, new NoteDialog.OnNoteChangeListener() {
                        public void onNoteChange(String note) {
                            // Only the row is refreshed; a note change does not call
                            // redrawAnnotations.
                            annot.setContents(note);
                            CommentsScreen.this.commentsAdapter.notifyDataSetChanged();
                        }
                    }).show();
                    break;
                case MENU_DELETE /*4*/:
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(ResourceHelper.getStringId("tfp_app_name"));
                    builder.setMessage(getResources().getString(ResourceHelper.getStringId("tfp_confirm_delete_comment")));
                    builder.setPositiveButton(ResourceHelper.getStringId("tfp_misc_yes"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                // The annotation is removed from the document's annotation list
                                // first. If that throws, the local list is left unchanged and an
                                // error dialog is shown instead.
                                CommentsScreen.pdfRender.getAnnotList().removeAnnotObj(annot);
                                CommentsScreen.comments.remove(annot);
                                CommentsScreen.this.commentsAdapter.notifyDataSetChanged();
                                CommentsScreen.renderView.redrawAnnotations();
                                int numComments = CommentsScreen.comments.size();
                                String status = "";
                                if (numComments == 0) {
                                    status = CommentsScreen.this.getResources().getString(ResourceHelper.getStringId("tfp_misc_no_comments"));
                                } else if (numComments == 1) {
                                    status = CommentsScreen.this.getResources().getString(ResourceHelper.getStringId("tfp_misc_one_comment"));
                                } else {
                                    status = Utils.replace(CommentsScreen.this, "tfp_misc_comments_found", "%1", Integer.toString(numComments));
                                }
                                // Only the footer subtitle gets the new count; the empty view
                                // keeps its text.
                                CommentsScreen.this.footerSubtitle.setText(status);
                            } catch (Exception e) {
                                Utils.showAlertDlg(CommentsScreen.this.getBaseContext(), ResourceHelper.getStringId("tfp_err_operation_failed"), false);
                            }
                        }
                    });
                    builder.setNegativeButton(ResourceHelper.getStringId("tfp_misc_no"), null);
                    builder.show();
                    break;
            }
        }
        return true;
    }

    /**
     * Builds the views on each creation and always starts a fresh scan from page 1 through
     * clearComments. The saved scroll position is applied before the list is cleared.
     */
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setTitle(R.string.TF_PDF_COMMENTS);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(ResourceHelper.getLayoutId("tfp_comments"));
        this.totalPages = renderView.getNumPages();
        ListView list = getListView();
        this.emptyView = list.getEmptyView();
        this.emptyProgress = (ProgressBar) this.emptyView.findViewById(ResourceHelper.getViewId("tfp_status_progress"));
        this.emptyTitle = (TextView) this.emptyView.findViewById(ResourceHelper.getViewId("tfp_status_title"));
        this.emptySubtitle = (TextView) this.emptyView.findViewById(ResourceHelper.getViewId("tfp_status_subtitle"));
        // The footer uses the same status layout as the empty view, so updateProgress can write
        // the same fields to both.
        this.footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceHelper.getLayoutId("tfp_list_status"), null);
        this.footerProgress = (ProgressBar) this.footerView.findViewById(ResourceHelper.getViewId("tfp_status_progress"));
        this.footerTitle = (TextView) this.footerView.findViewById(ResourceHelper.getViewId("tfp_status_title"));
        this.footerSubtitle = (TextView) this.footerView.findViewById(ResourceHelper.getViewId("tfp_status_subtitle"));
        // Added as not selectable, so taps on the status footer don't reach onListItemClick.
        list.addFooterView(this.footerView, null, false);
        this.commentsAdapter = new CommentsAdapter();
        setListAdapter(this.commentsAdapter);
        // Long presses on rows open the menu built by onCreateContextMenu.
        registerForContextMenu(getListView());
        if (lastPosition != -1 && lastPosition < comments.size()) {
            list.setSelectionFromTop(lastPosition, lastY);
            list.requestFocus();
        }
        clearComments();
        // clearComments has just set loadingPageNum to 1, so this branch is taken only when
        // totalPages is below 1; the status then shows a completed scan with no comments straight
        // away.
        if (loadingPageNum < 1 || loadingPageNum > this.totalPages) {
            updateProgress();
        } else {
            startLoading();
        }
        Window win = getWindow();
        // The window is switched to full screen and FLAG_LAYOUT_IN_SCREEN is cleared once the
        // content is set up.
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    /**
     * Builds the edit menu only when the document allows annotation edits and the annotation is
     * supported; otherwise an alert explains why and no items are added.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        PdfAnnot annot = comments.elementAt(info.position);
        if (!pdfRender.allowAnnotationEdits()) {
            Utils.showAlertDlg((Context) this, ResourceHelper.getStringId("tfp_security_comments"), false);
        } else if (annot.isSupported()) {
            menu.setHeaderTitle(ResourceHelper.getStringId("tfp_menu_edit"));
            // Type 7 gets both colour items, type 8 gets no colour item, and any other type gets
            // the colour item only; note and delete are added for all.
            if (annot.getType() == 7) {
                menu.add(0, MENU_COLOR, 0, ResourceHelper.getStringId("tfp_misc_color"));
                menu.add(0, MENU_FILL_COLOR, 0, ResourceHelper.getStringId("tfp_misc_fill_color"));
            } else if (annot.getType() != 8) {
                menu.add(0, MENU_COLOR, 0, ResourceHelper.getStringId("tfp_misc_color"));
            }
            menu.add(0, MENU_NOTE, 0, ResourceHelper.getStringId("tfp_misc_note"));
            menu.add(0, MENU_DELETE, 0, ResourceHelper.getStringId("tfp_menu_delete"));
        } else {
            Utils.showAlertDlg((Context) this, ResourceHelper.getStringId("tfp_err_cant_edit_comment"), false);
        }
    }

    /**
     * On Back, stops the scan and records the first visible row and its top offset so a later
     * instance can scroll back. The event still goes on to the default handling.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopLoading();
            ListView list = getListView();
            lastPosition = list.getFirstVisiblePosition();
            lastY = 0;
            if (lastPosition != -1 && list.getChildCount() > 0) {
                View view = list.getChildAt(0);
                if (view != null) {
                    // getTop is negative when the first row is scrolled partly out of view;
                    // setSelectionFromTop restores that offset.
                    lastY = view.getTop();
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Stops the scan, moves the render view to the annotation's page and point, activates the
     * annotation, saves the row position and closes the screen.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
        stopLoading();
        PdfAnnot annot = comments.elementAt(position);
        renderView.gotoLocation(annot.getPageNum(), 9, annot.getUserPoint(), 1, false);
        renderView.activateAnnotation(annot);
        lastPosition = position;
        lastY = v.getTop();
        finish();
    }

    /**
     * Any options item, including the action-bar Up button enabled in onCreate, stops loading and
     * closes the screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // The join completes before finish, so no page fetch is still running when the screen
        // closes.
        stopLoading();
        finish();
        return true;
    }
}
