/*
 * Builds a gallery picker popup with two grids: a left grid of media groups and a right grid of
 * the images in the group the user opens. When the content view is attached, a worker thread
 * starts after a 700 ms delay. It queries the fixed template groups first, then one group per
 * other bucket, then renders a thumbnail for each group. It posts every adapter change to the
 * main-thread handler. The volatile cancelled flag is checked between these steps, so a detach or
 * stopLoading can end the worker early. Tapping an image puts its URI, or every checked URI in
 * multi mode, into an intent and passes it to onAction. Every bucket query is recorded in
 * loadedGroups so that releaseQueries can close it.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.manager.RootProvider;
import com.tf.thinkdroid.spopup.v2.ValueListener;
import com.tf.thinkdroid.spopup.v2.item.gallery.BitmapManager;
import com.tf.thinkdroid.spopup.v2.item.gallery.GalleryImage;
import com.tf.thinkdroid.spopup.v2.item.gallery.GalleryImageList;
import com.tf.thinkdroid.spopup.v2.item.gallery.ImageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ValueListener so that a Mode value passed to onValueChanged switches the selection
 * mode; the GalleryAdapter is built with this item as its second argument.
 */
public final class GalleryItem extends BaseItem implements ValueListener {
    /**
     * In SINGLE a tap acts on the tapped image; in MULTI, entered by a long press, a tap acts on
     * every checked image.
     */
    public static enum Mode {
        SINGLE, MULTI,
    }

    /**
     * Candidate group templates; in each one the first number equals the option bit that selects
     * it in the constructor.
     */
    private static final ItemTemplate GALLERY_ITEMS[] = new ItemTemplate[] {
            new ItemTemplate(4, 1, ImageManager.PRIMARY_BUCKET_ID, R.string.view_images),
            new ItemTemplate(8, 4, ImageManager.PRIMARY_BUCKET_ID, R.string.view_videos),
            new ItemTemplate(16, 5, ImageManager.PRIMARY_BUCKET_ID, R.string.view_audios),
            new ItemTemplate(1, 1, null, R.string.view_recent_images),
            new ItemTemplate(2, 4, null, R.string.view_recent_videos), };
    /**
     * Badge positions for drawBadge: VIDEO goes bottom right, FOLDER bottom left, CHECK one badge
     * width in from the left.
     */
    private static final int BADGE_VIDEO = 0x1;
    private static final int BADGE_FOLDER = 0x2;
    private static final int BADGE_CHECK = 0x3;
    /**
     * loadBuckets skips this bucket when it builds one group per bucket.
     */
    private static final String primaryBucketId = ImageManager.PRIMARY_BUCKET_ID;

    /**
     * Turns the option bits into an ordered template list and a query flag mask. For example,
     * flags 12 (bits 4 and 8) give itemDefs [GALLERY_ITEMS[0], GALLERY_ITEMS[1]] and typeFlags 1 |
     * 4 = 5. With flags -1, itemDefs stays empty and typeFlags stays 0.
     */
    protected GalleryItem(Context context, GalleryItemOptions options) {
        // The private constructor runs super first, so field initializers such as handler, which
        // reads mContext, run only after mContext is set.
        this(context, options.id);

        // Templates are added in rising bit order, and collectGroups relies on that order when it
        // compares a result with the one three places earlier.
        itemDefs = new ArrayList<ItemTemplate>();
        int flags = options.typeFlags;
        if (flags != -1) {
            // each option bit selects a group template and the media types to query
            for (int i = 0; i < 8; i++) {
                // The mask yields either 0 or the single tested bit, so each pass hits at most one
                // case, and bits above 128 are never tested.
                switch (flags & (1 << i)) {
                case 1:
                    itemDefs.add(GALLERY_ITEMS[3]);
                    typeFlags |= 1;
                    break;
                case 2:
                    itemDefs.add(GALLERY_ITEMS[4]);
                    typeFlags |= 4;
                    break;
                case 4:
                    itemDefs.add(GALLERY_ITEMS[0]);
                    typeFlags |= 1;
                    break;
                case 8:
                    itemDefs.add(GALLERY_ITEMS[1]);
                    typeFlags |= 4;
                    break;
                case 16:
                    itemDefs.add(GALLERY_ITEMS[2]);
                    typeFlags |= 1;
                    break;

                // Bits 32, 64 and 128 add no fixed group; they only widen the mask that
                // loadBuckets uses for its bucket queries.
                case 32:
                    typeFlags |= 4;
                    break;
                case 64:
                    typeFlags |= 1;
                    break;
                case 128:
                    typeFlags |= 1;
                    typeFlags |= 4;
                    break;
                }
            }
        }

        // Action ids stay -1 unless the options set them; a tap on an image uses one of these two
        // ids.
        singleActionId = options.singleActionId;
        multiActionId = options.multiActionId;

        selectId = options.selectId;
        sourceId = options.sourceId;
        titleId = options.titleId;
        iconId = options.iconId;

        sortOrder = options.sortOrder;
        showLongClick = options.showLongClick;
    }

    /**
     * Used only through the public constructor, which fills itemDefs afterwards; ImageManager is
     * initialized here before any query can run.
     */
    private GalleryItem(Context context, int id) {
        super(context, id);
        ImageManager.initialize();
    }

    /**
     * Does nothing unless a worker exists. First it cancels the worker's decoding and sets
     * cancelled, so the worker returns at its next checkpoint. It then waits up to 3 s for the
     * thread to end. Only after that does it drop pending handler messages with what 0, empty the
     * group grid and close every recorded query.
     */
    void stopLoading() {
        if (workerThread != null) {
            BitmapManager.getInstance().cancelDecoding(workerThread, mContext.getContentResolver());
            cancelled = true;
            try {
                // An interrupted join is only logged, and the cleanup below still runs.
                workerThread.join(3000);
            }
            catch (Exception e) {
                Log.e("GalleryItem", "join interrupted");
            }
            workerThread = null;
            handler.removeMessages(0);
            gridAdapter.items.clear();
            gridAdapter.notifyDataSetChanged();

            // Runs after the join so that the worker has had up to 3 s to stop reading these lists
            // before they are closed.
            releaseQueries();
        }
    }

    /**
     * Before layout listAdapter is null and nothing happens. Otherwise the method returns to
     * SINGLE, resets the count and unchecks every entry, including the folder tile at position 0.
     */
    public void clearSelection() {
        if (listAdapter != null) {
            mode = Mode.SINGLE;
            listAdapter.mode = mode;
            listAdapter.selectedCount = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                ((GalleryImageItem) listAdapter.items.get(i)).checked = false;
            }

            // Showing the primary panel undoes the showSecondaryPanel call made by the long press.
            GalleryGridLayout.showPrimaryPanel(contentView);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View getView() {
        // The result is null before layout and after releaseLayout.
        return contentView;
    }

    @Override
    public boolean isLayouted() {
        return contentView != null;
    }

    /**
     * Must run before getView returns anything. It wires both grids and creates the adapters,
     * counts the bottom bar buttons and builds contentView. The attach listener on contentView is
     * what starts and stops loading.
     */
    @Override
    public void layout() {
        groupGrid = new GridView(mContext);
        itemGrid = new GridView(mContext);

        // Opening a group refills the right grid with a back tile followed by every image of that
        // group's list.
        groupGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Clears a back tap made earlier, so that this fill is not cut short.
                listCancelled = false;
                GalleryGridLayout.showRightGrid(contentView);

                listAdapter.items.clear();
                final BaseGalleryItem item = (BaseGalleryItem) gridAdapter.items.get(position);
                GalleryImageList galleryList = item.galleryList;
                // Position 0 is this folder tile with a null image; both click listeners treat
                // position 0 as "back".
                GalleryImageItem folderItem = new GalleryImageItem(item.actionId, item.title, item.subtitle, null);
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gal_folder);
                // Density scaling: at 320 dpi the factor is 1.0, at 160 dpi it is 2.0 and at 480
                // dpi about 0.667. The 268x200 canvas matches the size of the group thumbnails.
                double scale = 320.0d / (double) mContext.getResources().getDisplayMetrics().densityDpi;
                Bitmap render = Bitmap.createBitmap(268, 200, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(render);
                int width = (int) ((double) ((float) bitmap.getWidth()) * scale);
                // createScaledBitmap rejects a width or height of zero, so each dimension is
                // clamped to at least 1.
                if (width <= 0) {
                    width = 1;
                }

                int height = (int) ((double) bitmap.getHeight() * scale);
                if (height <= 0) {
                    height = 1;
                }

                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                Matrix matrix = new Matrix();
                // Centers the icon; a 100x80 icon is translated by (84, 60).
                matrix.setTranslate((268 - bitmap.getWidth()) / 2.0F, (200 - bitmap.getHeight()) / 2.0F);
                Paint paint = new Paint();
                canvas.drawBitmap(bitmap, matrix, paint);
                folderItem.thumbnail = render;
                listAdapter.addItem(folderItem);

                // This runs on the main thread; returning early also skips the setAdapter call
                // below.
                for (int i = 0; i < galleryList.getCount(); i++) {
                    if (listCancelled) {
                        return;
                    }
                    GalleryImage image = galleryList.getImageAt(i);
                    GalleryImageItem imgItem = new GalleryImageItem(item.actionId, item.title, item.subtitle, image);
                    listAdapter.addItem(imgItem);
                }
                // Setting the adapter again makes the grid show the list that was just filled.
                itemGrid.setAdapter(listAdapter);
            }
        });

        // Position 0 returns to the group grid. Any other position gathers URIs and sends them
        // through onAction.
        itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                if (position == 0) {
                    clearSelection();
                    listCancelled = true;
                    GalleryGridLayout.showLeftGrid(contentView);
                }
                else {
                    boolean requireMultiAction = false;

                    ActionParams param = new ActionParams();
                    Intent intent = new Intent();

                    ArrayList<Uri> activesUri = new ArrayList<Uri>();
                    // In MULTI the tapped position is not used: only items already checked are
                    // sent, and the tap itself checks nothing.
                    if (mode == Mode.SINGLE) {
                        GalleryImageItem item = (GalleryImageItem) listAdapter.items.get(position);
                        activesUri.add(item.imageUri);
                        // Any video in the selection routes the action to multiActionId; otherwise
                        // singleActionId is used.
                        requireMultiAction = ImageManager.isVideo(item.image);
                    }
                    else if (mode == Mode.MULTI) {
                        for (int i = 0; i < listAdapter.getCount(); i++) {
                            GalleryImageItem item = (GalleryImageItem) listAdapter.items.get(i);
                            if (item.checked) {
                                activesUri.add(item.imageUri);
                                requireMultiAction |= ImageManager.isVideo(item.image);
                            }
                        }
                    }
                    // The URIs travel in the intent under "GalleryUri", and the intent travels in
                    // the params under "thinkdroid.action.intent".
                    intent.putParcelableArrayListExtra("GalleryUri", activesUri);
                    param.put("thinkdroid.action.intent", intent);
                    if (requireMultiAction) {
                        onAction(mContext, multiActionId, param);
                    }
                    else {
                        onAction(mContext, singleActionId, param);
                    }
                }
            }
        });

        // A long press checks the image, counts it, switches to MULTI and shows the secondary
        // panel; on position 0 it behaves like a tap.
        if (showLongClick) {
            itemGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
                    if (position == 0) {
                        clearSelection();
                        listCancelled = true;
                        GalleryGridLayout.showLeftGrid(contentView);
                    }
                    else {
                        GalleryImageItem item = (GalleryImageItem) listAdapter.items.get(position);
                        item.checked = true;
                        listAdapter.selectedCount++;
                        mode = Mode.MULTI;
                        listAdapter.mode = mode;

                        GalleryGridLayout.showSecondaryPanel(contentView);
                        listAdapter.notifyDataSetChanged();
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });

        }
        // Both adapters are made after the listeners are set; releaseLayout later drops
        // gridAdapter.
        gridAdapter = new TextListAdapter(mContext);
        groupGrid.setAdapter(gridAdapter);

        listAdapter = new GalleryAdapter(mContext, this);
        itemGrid.setAdapter(listAdapter);

        // Reset so that loadBuckets runs the full query instead of using an empty list.
        showAll = false;
        pendingUpdate = false;

        buttonCount = 0;
        // Counts the buttons whose action id is set; with only stretch and rotate set, buttonCount
        // is 2.
        for (int actionId : new int[] { stretchActionId, rotateActionId, flipXActionId, flipYActionId }) {
            if (actionId != -1) {
                buttonCount++;
            }
        }
        contentView = new GalleryGridLayout(this, mContext, groupGrid, itemGrid);
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                // Loading starts 700 ms after attach. A new worker starts only when none is alive,
                // so attaching again during a load does not start a second one.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // load contents on a worker thread
                        if (workerThread == null || !workerThread.isAlive()) {
                            // Reset before the new worker runs, because a detach or stopLoading
                            // earlier may have left it true.
                            cancelled = false;

                            workerThread = new Thread("GalleryPicker Worker") {
                                @Override
                                public void run() {
                                    ArrayList<BaseGalleryItem> categories = new ArrayList<BaseGalleryItem>();

                                    boolean canRun = ImageManager.isStorageReady(mContext.getContentResolver());
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {

                                        }
                                    });

                                    // Each checkpoint lets stopLoading or a detach end the worker
                                    // between steps.
                                    if (cancelled) {
                                        return;
                                    }

                                    // Fixed groups come first, then bucket groups; both lists fill
                                    // categories, which loadThumbnails then walks.
                                    collectGroups(categories);
                                    if (cancelled) {
                                        return;
                                    }

                                    loadBuckets(categories);
                                    if (cancelled) {
                                        return;
                                    }

                                    loadThumbnails(gridAdapter, categories);

                                    if (cancelled) {
                                        return;
                                    }

                                    // Warns on the main thread when external storage has under
                                    // 0x200000 bytes (2 MiB) free. For example, 500 free blocks of
                                    // 4096 bytes make 2,048,000 bytes, which shows the toast.
                                    if (ImageManager.hasExternalStorage()) {

                                        final String path = Environment.getExternalStorageDirectory().toString();
                                        final StatFs stat = new StatFs(path);
                                        final long blockSize = stat.getBlockSize();
                                        final long availableBlocks = stat.getAvailableBlocks();

                                        if (availableBlocks * blockSize < 0x200000L) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(mContext,
                                                            R.string.storage_low_capacity_message,
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                }
                            };

                            // Registers the thread with BitmapManager before it starts;
                            // stopLoading later calls cancelDecoding on that same thread.
                            BitmapManager.getInstance().allowDecoding(workerThread);
                            workerThread.start();

                            // This runs on the main thread, so the group additions the worker
                            // posts are queued behind it and land after this clear.
                            gridAdapter.items.clear();
                        }
                    };
                }, 700);
            }

            @Override
            public void onViewDetachedFromWindow(final View view) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        clearSelection();
                        cancelled = true;
                        GalleryGridLayout.showLeftGrid(contentView);
                        if (view.isShown() == false) {
                            stopLoading();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onValueChanged(Object value, int flags) {
        if (value instanceof Mode) {
            this.mode = (Mode) value;
            if (mode == Mode.SINGLE) {
                clearSelection();
            }
        }
    }

    @Override
    public void releaseLayout() {
        stopLoading();
        gridAdapter = null;
        groupGrid.setAdapter(null);
        contentView = null;
    }

    /**
     * Synchronized with releaseQueries, so a list cannot be added while the recorded lists are
     * being closed and cleared. Every list it returns, empty or not, is recorded for closing.
     */
    private synchronized GalleryImageList queryBucket(int typeFlags, String bucket, ContentResolver resolver) {
        final GalleryImageList images = ImageManager.makeImageList(resolver, ImageManager.DataLocation.ALL, typeFlags,
                2, bucket);
        loadedGroups.add(images);
        return images;
    }

    /**
     * Scales the badge by 480/dpi (1.0 at 480 dpi, 2.0 at 240 dpi) and draws it at the bottom of
     * the canvas in the slot chosen by isPosition. Both the decoded bitmap and the scaled bitmap
     * are recycled after drawing.
     */
    private void drawBadge(Canvas canvas, int isPosition, int resource) {
        double scale = 480.0d / (double) mContext.getResources().getDisplayMetrics().densityDpi;
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resource);
        int width = (int) ((double) ((float) bitmap.getWidth()) * scale);
        if (width <= 0) {
            width = 1;
        }
        int height = (int) ((double) bitmap.getHeight() * scale);
        if (height <= 0) {
            height = 1;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);

        int left = 0, top = 0;

        // Bottom-aligned with a margin taken from a dimension resource; a 200 px canvas, a 40 px
        // badge and a 2 px margin give top 158.
        top = canvas.getHeight() - scaled.getHeight() - mContext.getResources().getDimensionPixelSize(R.dimen.datepicker_button_divider_width);
        switch (isPosition) {
        case BADGE_VIDEO:
            left = canvas.getWidth() - scaled.getWidth();
            break;
        case BADGE_CHECK:
            // placed one badge width in, next to the folder badge
            left = scaled.getWidth();
            break;
        case BADGE_FOLDER:
            left = 0;
            break;
        }
        Matrix matrix = new Matrix();
        matrix.setTranslate(left, top);
        Paint paint = new Paint();

        canvas.drawBitmap(scaled, matrix, paint);

        bitmap.recycle();
        scaled.recycle();
    }

    /**
     * Returns a new destWidth x destHeight bitmap owned by the caller: a filled background
     * (Paint's default color), the image center-cropped over it, and the badges. It returns null
     * only if cancelled is set at the check. A null image leaves just the background.
     */
    public Bitmap renderThumbnail(int destWidth, int destHeight, GalleryImage image, BaseGalleryItem yGroup) {
        final Bitmap smallest = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(smallest);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // This drawRect only fills the background; the same paint later draws the composite.
        canvas.drawRect(0, 0, destWidth, destHeight, paint);

        if (cancelled) {
            smallest.recycle();
            return null;
        }

        Bitmap highlight = null;
        if (image != null) {
            highlight = image.decodeThumbnail(320, 192 * 1024);
        }

        if (highlight != null) {
            int roundWidth = highlight.getWidth();
            int roundHeight = highlight.getHeight();

            final float w1 = highlight.getWidth();
            final float h1 = highlight.getHeight();

            // Example: a 400x300 image into 268x200 has ratio 1.333, which is not above 1.34, so
            // it scales by sX = 0.67 to about 268x201 and is then cropped.
            float sX = destWidth / w1;
            float sY = destHeight / h1;
            boolean max = false;
            // A factor from 0.9 to 1.0 means the image is at most about 11% larger than the
            // target, so it is only cropped and not resampled.
            final boolean wFit = sX < 0.9f || sX > 1.0f;
            final boolean hFit = sY < 0.9f || sY > 1.0f;
            // wider than the target: scale to its height, otherwise to its width
            if (w1 / h1 > (float) destWidth / destHeight) {
                // Upscaling is capped at 2x, and max records that the scaled image may not cover
                // the target.
                if (sY > 2.0f) {
                    sY = 2.0f;
                    max = true;
                }
                if (hFit) {
                    matrix.setScale(sY, sY);
                }
                else {
                    matrix = null;
                }
            }
            else {
                if (sX > 2.0f) {
                    sX = 2.0f;
                    max = true;
                }
                if (wFit) {
                    matrix.setScale(sX, sX);
                }
                else {
                    matrix = null;
                }
            }

            // reround stays the decoded bitmap when no scaling was applied; otherwise the decoded
            // bitmap is recycled and replaced.
            Bitmap reround = highlight;
            if (matrix != null) {
                reround = Bitmap.createBitmap(highlight, 0, 0, highlight.getWidth(), highlight.getHeight(), matrix, true);
            }

            if (reround != highlight) {
                highlight.recycle();
                highlight = reround;
                roundWidth = highlight.getWidth();
                roundHeight = highlight.getHeight();
            }
            // Pixels by which the scaled image overflows the target on each axis; half of each is
            // trimmed from either side.
            int within = Math.max(0, roundWidth - destWidth);
            int wHight = Math.max(0, roundHeight - destHeight);

            // When capped, the image is drawn onto a fresh target-sized canvas. For example, a
            // 300x60 image gives sY 3.33, capped to 2, so it becomes 600x120 and is drawn at
            // (-166, 40): cropped horizontally and centered vertically.
            if (max) {
                highlight = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
                Canvas scaledCanvas = new Canvas(highlight);
                matrix = new Matrix();

                if (wHight == 0) {
                    matrix.setTranslate(-within / 2.0f, (destHeight - reround.getHeight()) / 2.0f);
                }
                else if (within == 0) {
                    matrix.setTranslate((destWidth - reround.getWidth()) / 2.0f, -wHight / 2.0f);
                }

                scaledCanvas.drawBitmap(reround, matrix, new Paint());
            }
            else {
                // The crop window starts at half the overflow on each axis, taking the centered
                // destWidth x destHeight region.
                highlight = Bitmap.createBitmap(reround, within / 2, wHight / 2, destWidth, destHeight);
            }

            // The scaled intermediate is recycled once a separate bitmap holds the result.
            if (highlight != reround) {
                reround.recycle();
                reround = null;
            }
        }
        // Composite layer: the photo first, then the badges, all drawn onto the background at the
        // end.
        Bitmap original = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);

        Canvas badgeCanvas = new Canvas(original);
        if (highlight != null) {
            badgeCanvas.drawBitmap(highlight, new Matrix(), new Paint());
            if (yGroup != null) {
                int rsd = 0;
                // Group action ids 4, 8 and 16 get the image icon and 2 gets the video icon; 1 and
                // any other id, such as the 128 of bucket groups, get the folder icon.
                switch (yGroup.actionId) {
                case 1:
                    rsd = R.drawable.gal_indi_folder;
                    break;
                case 2:
                    rsd = R.drawable.gal_indi_video;
                    break;
                case 4:
                case 8:
                case 16:
                    rsd = R.drawable.gal_indi_image;
                    break;
                default:
                    rsd = R.drawable.gal_indi_folder;
                    break;
                }
                drawBadge(badgeCanvas, BADGE_FOLDER, rsd);
                // loaded is set by loadBuckets for buckets whose image paths fall under a volume
                // path from RootProvider.
                if (yGroup.loaded) {
                    drawBadge(badgeCanvas, BADGE_CHECK, R.drawable.gal_indi_check);
                }
            }

            // Marks the thumbnail of a video item.
            if (ImageManager.isVideo(image)) {
                drawBadge(badgeCanvas, BADGE_VIDEO, R.drawable.gal_indi_video);
            }
        }

        // Only smallest survives; the composite and the cropped image are recycled right after
        // this draw.
        canvas.drawBitmap(original, 0, 0, paint);

        original.recycle();
        original = null;

        if (highlight != null) {
            highlight.recycle();
            highlight = null;
        }

        return smallest;
    }

    /**
     * Runs on the worker. It queries each template in itemDefs order and turns each kept result
     * into a group, adding it to the output list and posting it to the group grid.
     */
    void collectGroups(ArrayList<BaseGalleryItem> outputGroups) {
        int size = itemDefs.size();
        final GalleryImageList[] resultsForQuery = new GalleryImageList[size];

        for (int i = 0; i < size; i++) {
            final ItemTemplate item = itemDefs.get(i);
            resultsForQuery[i] = queryBucket(item.flags, item.bucketId, mContext.getContentResolver());
            // The list queried on this pass is already recorded, so it is still closed later even
            // when the loop breaks here.
            if (cancelled) {
                break;
            }
            if (resultsForQuery[i].isEmpty()) {
                continue;
            }
            else {
                // A result is skipped when its count equals that of the result three templates
                // earlier; for example, 12 entries at index 3 and 12 at index 0 drop index 3.
                if (i >= 3) {
                    if (resultsForQuery[i].getCount() == resultsForQuery[i - 3].getCount()) {
                        continue;
                    }
                }
            }

            final BaseGalleryItem group = new BaseGalleryItem(item.actionId, item.bucketId,
                    mContext.getResources().getString(item.titleRes), resultsForQuery[i]);
            outputGroups.add(group);
            // Adapter changes are made only on the main thread, through the handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    @SuppressWarnings("unused")
                    int count = gridAdapter.getCount();
                    gridAdapter.addItem(group);
                    gridAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Runs on the worker. One query over all buckets supplies a map from bucket id to name, and
     * that query is closed here rather than recorded. Every other bucket then gets its own
     * recorded query and, unless its paths match the listed prefixes, a group with action id 128.
     * With pendingUpdate or showAll set, an empty list is used, so no bucket groups are made.
     */
    void loadBuckets(ArrayList<BaseGalleryItem> outputGroup) {
        // load everything.
        GalleryImageList bucket;
        if (pendingUpdate || showAll) {
            bucket = ImageManager.emptyImageList();
        }
        else {
            bucket = ImageManager.makeImageList(mContext.getContentResolver(), ImageManager.DataLocation.ALL, typeFlags,
                    2, null);
        }

        if (cancelled) {
            bucket.close();
            bucket = null;
            return;
        }

        HashMap<String, String> folders = bucket.getBucketIds();
        bucket.close();

        if (cancelled) {
            return;
        }

        boolean hasSecurity = false;
        boolean hasRemovable = false;
        // Called before RootProvider.getVolumePaths is read below; its return value is not used.
        RootProvider.getRoot(mContext);
        for (Map.Entry<String, String> entry : folders.entrySet()) {
            String bucketId = entry.getKey();
            // A null id or the primary bucket is skipped, since no bucket group is built for
            // either.
            if (bucketId == null || bucketId.equals(primaryBucketId)) {
                continue;
            }
            GalleryImageList query = queryBucket(typeFlags, bucketId, mContext.getContentResolver());

            // both flags reflect the last image of the bucket
            for (int i = 0; i < query.getCount(); i++) {
                GalleryImage image = query.getImageAt(i);
                String path = image.getDataPath();
                // The bucket gets no group when the tested path starts with any of these prefixes.
                hasSecurity = path.startsWith("/system") || path.startsWith("/sys") || path.startsWith("/proc") || path.startsWith("/storage/sdcard0") || path.startsWith("/storage/emulated/legacy") || path.startsWith("/storage/container");

                path = image.getDataPath();
                // contains matches by prefix, so any file below a volume path counts.
                hasRemovable = RootProvider.getVolumePaths() != null && contains(RootProvider.getVolumePaths(), path);
            }
            if (cancelled) {
                return;
            }

            // A bucket left out here keeps its query in loadedGroups, and that query is closed
            // with the rest.
            if (!hasSecurity) {
                final BaseGalleryItem group = new BaseGalleryItem(128, bucketId, entry.getValue(), query);
                if (hasRemovable) {
                    group.loaded = true;
                }
                outputGroup.add(group);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        @SuppressWarnings("unused")
                        int count = gridAdapter.getCount();
                        gridAdapter.addItem(group);
                        gridAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!pendingUpdate) {
                    @SuppressWarnings("unused")
                    int countSome = gridAdapter.items.size();
                }
            }
        });
    }

    /**
     * Runs on the worker. It renders a 268x200 thumbnail from each group's first image and posts
     * the assignment to the main thread. On cancel it recycles the bitmap just made and returns,
     * so later groups keep no thumbnail.
     */
    void loadThumbnails(final BaseItemAdapter adapter, ArrayList<BaseGalleryItem> items) {
        for (int i = 0; i < items.size(); i++) {
            final BaseGalleryItem item = items.get(i);
            final Bitmap bitmap = renderThumbnail(268, 200, item.galleryList.getImageAt(0), item);
            if (cancelled) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Assigned on the main thread so the adapter never sees the field change while
                    // it draws.
                    item.thumbnail = bitmap;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Closes and forgets every list made through queryBucket, so a later load starts with an empty
     * record.
     */
    private synchronized void releaseQueries() {
        for (GalleryImageList gallery : loadedGroups) {
            gallery.close();
        }

        loadedGroups.clear();
    }

    /**
     * Option values copied by the constructor; -1 means the id is not set.
     */
    int sourceId = -1;
    int selectId = -1;
    int singleActionId = -1;
    int multiActionId = -1;
    int titleId = -1;
    int iconId = -1;
    int sortOrder = 0;
    private boolean showLongClick = true;

    /** actions of the bottom bar's buttons; -1 leaves the button out */
    int stretchActionId = -1;
    int rotateActionId = -1;
    int flipXActionId = -1;
    int flipYActionId = -1;
    /** the number of bottom bar buttons, counted in layout */
    int buttonCount = 0;

    /** the items of the bottom bar that other code reaches after layout */
    static final class ItemHolder {
        ShowTextAction cancelItem;
    }

    /**
     * Created once with the item and kept for the item's whole life.
     */
    final ItemHolder itemHolder = new ItemHolder();

    /**
     * Shared with listAdapter.mode, which the code here updates whenever the selection mode
     * changes.
     */
    public Mode mode = Mode.SINGLE;

    GalleryGridLayout contentView = null;
    TextListAdapter gridAdapter;
    GalleryAdapter listAdapter;

    private GridView groupGrid = null;
    GridView itemGrid = null;
    /**
     * Bound to the main looper; the worker posts every adapter change and toast through it.
     */
    Handler handler = new Handler(mContext.getMainLooper());
    /**
     * Holds the current loader; stopLoading sets it back to null, which lets the next attach start
     * a new one.
     */
    Thread workerThread = null;

    private int savedIndex = -1;

    /**
     * Stays null unless the public constructor fills it; collectGroups reads it.
     */
    private ArrayList<ItemTemplate> itemDefs = null;
    /**
     * OR of the query bits chosen by the options; loadBuckets uses it for every bucket query.
     */
    private int typeFlags = 0;

    /**
     * Written on the main thread and read by the worker at each checkpoint and in renderThumbnail.
     */
    volatile boolean cancelled = false;
    /** stops filling the image grid of an opened group; the worker does not read it */
    volatile boolean listCancelled = false;
    /**
     * Changed only inside the synchronized queryBucket and releaseQueries.
     */
    volatile ArrayList<GalleryImageList> loadedGroups = new ArrayList<GalleryImageList>();

    /**
     * Either one being set makes loadBuckets use an empty list and skip the full query.
     */
    boolean showAll;
    boolean pendingUpdate;

    /**
     * Returns true on the first root path that source starts with, so "/storage/ext" matches
     * "/storage/ext/DCIM/a.jpg". An empty list gives false.
     */
    private static final boolean contains(List<String> mRootPaths, String source) {
        boolean result = false;
        for (int i = 0; i < mRootPaths.size(); i++) {
            if (source.startsWith(mRootPaths.get(i))) {
                result = true;
                break;
            }
        }
        return result;
    }
}
