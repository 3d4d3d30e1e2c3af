/*
 * Makes, stores and reads back document thumbnails. The save methods ask an IntCallback for a
 * bitmap within size limits. For a regular file they write it as thumbnail.png into a per-document
 * cache folder from FileUtils and broadcast the SAVE_THUMBNAIL action. When the launching intent
 * marks a board file, they shrink the PNG and store it in the board content provider's
 * FILE_THUMBNAILS table instead. loadThumbnail reads the cached PNG back with downsampling, and
 * the thumbnail sizes are static fields scaled once per process by screen density on the first
 * prepareThumbnail call.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tf.base.DebugFlags;
import com.tf.common.api.Countable;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.util.FileTypeDetector;
import com.tf.io.BackupFile;
import com.tf.thinkdroid.common.app.IntCallback;
import com.tf.thinkdroid.common.app.TFActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ThumbnailUtils {

    /**
     * Default size in pixels before density scaling; applyDisplayDensity replaces both fields with
     * the scaled values.
     */
    private static int thumbWidth = 493;
    private static int thumbHeight = 385;
    /**
     * A quarter of the default size by integer division, 493/4 = 123 and 385/4 = 96, later scaled
     * by density but not reduced by padding.
     */
    private static int smallThumbWidth = thumbWidth / 4;
    private static int smallThumbHeight = thumbHeight / 4;

    private static boolean debugEnabled = DebugFlags.isDebugEnabled();

    /**
     * Static, so density scaling happens once per process, and every later activity reuses the
     * first display's sizes.
     */
    private static boolean densityApplied = false;
    private static ThreadLocal threadLocal = new ThreadLocal();

    /**
     * The activity serves as both the Activity and the IntCallback. After the first
     * applyDisplayDensity sets densityApplied, the second call returns at once.
     */
    public static void prepareThumbnail(TFActivity act) {
        applyDisplayDensity(act);
        applyDisplayDensity(act);
        ThumbnailUtils.saveThumbnail(act, act, ThumbnailUtils.thumbWidth,
                ThumbnailUtils.thumbHeight);
    }

    /** Saves the thumbnail of the activity's document at the thumbnail size (prepareThumbnail). */
    public static void saveThumbnail(TFActivity act) {
        prepareThumbnail(act);
    }

    /**
     * boardFile에 해당하는 thumbnail을 저장한다
     *
     * @param act
     *            thumbnail을 저장할 Activity
     * @param bitmap
     *            저장할 thumbnail에 해당하는 bitmap
     */
    private static void saveBoardThumbnail(Activity act, Bitmap bitmap) {
        // boardFile인 경우에만 저장한다.
        if(bitmap != null) {
            Intent intent = act.getIntent();
            // The board flag is checked again here, so nothing is stored when this is reached for
            // a non-board intent.
            if(intent != null && intent.getBooleanExtra("isBoardFile", false)) {
                // -1 is the default for a missing extra; without an id there is no row key, so
                // nothing is stored.
                int fileIndex = intent.getIntExtra("boardFileId", -1);
                if(fileIndex != -1) {
                    // The bitmap goes through PNG bytes so BitmapFactory can first read its bounds
                    // and then decode a smaller copy with inSampleSize.
                    byte[] data = ThumbnailUtils.toPngBytes(bitmap);
                    // board Thumbnail은 common_thumb_dimen 크기에 맞춰 줄인다
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    // Example: a 970x754 bitmap with a common_thumb_dimen of 100 px gets
                    // inSampleSize 4 and decodes to about 243x189.
                    int commonThumbDim = (int)(act.getResources().getDimension(R.dimen.common_thumb_dimen));
                    options.inSampleSize = calculateInSampleSize(options, commonThumbDim,
                            commonThumbDim);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    byte[] thumb = ThumbnailUtils.toPngBytes(bitmap);

                    if(thumb != null) {
                        try {
                            // BOARD 데이터베이스 thumbnail cache에 저장한다
                            if(ContentUris2.contentUri == null) {
                                // The provider URI is built once from the package name and kept in
                                // the shared static ContentUris2.contentUri, so later calls reuse
                                // it.
                                String packageName = act.getApplicationContext().getPackageName()
                                        + ".board";

                                // BOARD 데이터베이스 thumbnail cache uri
                                ContentUris2.contentUri = Uri.parse("content://" + packageName + "/"
                                        + "tf_boards" + "/" + "FILE_THUMBNAILS");
                            }

                            // 이미 값이 저장되어있는지 확인
                                String whereClause =   "file_index" + "=" + "\"" +fileIndex + "\"" + " COLLATE NOCASE";
                            // An existing row for this file_index decides the write: no row (or a
                            // null cursor) inserts one, exactly one row is updated, and two or
                            // more rows leave the table unchanged; any exception is swallowed.
                            Cursor cursor = act.getContentResolver().query(
                                    ContentUris2.contentUri,
                                    new String[] { "thumbnail" },
                                    whereClause, null, null);

                            if(cursor == null || cursor.getCount() == 0) {
                                ContentValues values = new ContentValues();
                                values.put("file_index", fileIndex);
                                values.put("thumbnail", thumb);

                                act.getContentResolver().insert(ContentUris2.contentUri, values);
                            } else if(cursor.getCount() == 1) {
                                ContentValues values = new ContentValues();
                                values.put("thumbnail", thumb);
                                String whereClause1 = "file_index" + "=?";
                                String values1 = String.valueOf(fileIndex);
                                act.getContentResolver().update(ContentUris2.contentUri, values,
                                        whereClause1, new String[] { values1 });
                            }
                            if(cursor != null)
                                cursor.close();
                        } catch (Exception e) {
                        }
                    }
                    // Recycles the downsampled copy decoded above; the bitmap passed in by the
                    // caller is a separate object and is not recycled here.
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Decoding시 inSampleSize 값을 계산하는 function
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        // Expects options already filled by a decode with inJustDecodeBounds set, so outWidth and
        // outHeight hold the full image size.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that fits both limits keeps 1, meaning no downsampling.
        if(height > reqHeight || width > reqWidth) {

            // Half of height and width
            final int heightRatio = height / 2;
            // The halves are compared rather than the full size, so the doubling stops early:
            // 970x754 against 100x100 gives halves 485 and 377, which pass at 1 and 2 but 377/4 =
            // 94 fails, so 4 is returned; 300x200 against 250x250 gives halves 150 and 100, the
            // loop never runs, and 1 is returned.
            final int widthRatio = width / 2;

            // Double inSampleSize while both halved dimensions stay larger
            // than the requested height and width.
            // 둘 중 하나라도 조건을 만족하지 않으면 loop를 종료 시킴
            while (heightRatio / inSampleSize > reqHeight && widthRatio / inSampleSize > reqWidth)
                inSampleSize *= 2;
        }

        return inSampleSize;
    }

    /**
     * thumbnail cache가 저장된 폴더에서 file cache를 읽는다.
     *
     * @param uri
     *            thumbnail cache를 검색하기 위한 URI
     * @return 해당하는 thumbnailuri의 thumbnail bitmap
     */
    public static Bitmap loadThumbnail(Context context, Uri uri, int requiredWidth) {
        // Stays null when thumbnail.png is missing, when either stream open returns null, or when
        // any caught error occurs, including OutOfMemoryError.
        Bitmap bmp = null;
        ContentResolver resolver = context.getContentResolver();
        // local cache folder에서 file cache를 읽는다.
        String path = FileUtils.getUriCacheDir(context, uri);
        File thumbnailFile = new File(path, "thumbnail.png");
        if(thumbnailFile.exists()) {
            Uri fileUri = Uri.fromFile(thumbnailFile);
            InputStream in = null;
            try {
                in = resolver.openInputStream(fileUri);

                if(in == null) {
                    return bmp;
                } else {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the bounds. The stream is closed and opened again
                    // for the real decode because the bounds pass has consumed it.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    // requiredWidth is used for both limits, so sampling is driven by a square box
                    // of that size.
                    options.inSampleSize = calculateInSampleSize(options, requiredWidth, requiredWidth);
                    options.inJustDecodeBounds = false;

                    in = resolver.openInputStream(fileUri);
                    if(in == null) {
                        return bmp;
                    } else {
                        bmp = BitmapFactory.decodeStream(in, null, options);
                    }
                }
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
            } catch (OutOfMemoryError oe) {
                oe.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if(in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }

    /**
     * Points to the same thumbnail.png that loadThumbnail reads; the file may not exist yet.
     */
    public static File getThumbnailFile(Context context, Uri uri){
        String cacheDirPath = FileUtils.getUriCacheDir(context, uri);
        return new File(cacheDirPath, "thumbnail.png");
    }

    /** 화면 밀도에 따라 thumbnail width, height 결정 */
    private static void applyDisplayDensity(Activity activity) {
        // Example with density 2.0: 493-8 = 485 becomes 970 and 385-8 = 377 becomes 754, while the
        // small size becomes 246x192. The int cast truncates, so density 1.5 gives 727x565.
        if(!densityApplied) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float displayDensity = metrics.density;

            // The padding is taken off only the main size, before scaling.
            int thumbnailPadding = 8;
            final int width = ThumbnailUtils.thumbWidth - thumbnailPadding;
            final int height = ThumbnailUtils.thumbHeight - thumbnailPadding;
            ThumbnailUtils.thumbWidth = (int)(width * displayDensity);
            ThumbnailUtils.thumbHeight = (int)(height * displayDensity);
            ThumbnailUtils.smallThumbWidth = (int)(ThumbnailUtils.smallThumbWidth * displayDensity);
            ThumbnailUtils.smallThumbHeight = (int)(ThumbnailUtils.smallThumbHeight
                    * displayDensity);

            if(debugEnabled) {
                Log.i("ThumbnailUtils", "density : " + displayDensity);
            }
            if(debugEnabled) {
                Log.i("ThumbnailUtils", "W : " + ThumbnailUtils.thumbWidth + " , H : " + ThumbnailUtils.thumbHeight);
            }
            densityApplied = true;
        }
    }

    /**
     * thumbnail을 저장하는 function
     *
     * @param act
     *            thumbnail저장을 담당할 activity
     * @param callback
     *            thumbnail을 만들어 주는 객체
     * @param widthlimit
     *            thumbnail의 최대 width
     * @param heightlimit
     *            thumbnail의 최대 height
     */
    public static void saveThumbnail(final Activity act, IntCallback callback, int widthlimit, int heightlimit) {
        if(debugEnabled) {
            Log.d("ThumbnailUtils", "start saveThumbnail");
        }
        // intent와 uri가 NULL값 인지 확인.
        Intent intent = act.getIntent();
        // Without an intent carrying data nothing is saved and nothing is broadcast.
        if(intent != null && intent.getData() != null) {

            String intentDataString = intent.getDataString();

            // A TFActivity supplies the path from its open document's DocumentContext, and a null
            // Countable ends the method. For any other activity a local-path data string becomes
            // the URI's scheme-specific part, and other strings are kept unchanged and then fail
            // the local-path test below.
            if(act instanceof TFActivity) {
                Countable countable = ((TFActivity)act).getCountable();
                if(countable == null){
                    return;
                }
                DocumentContext documentContext = DocumentContext.fromCountable(countable);
                intentDataString = documentContext.getFilePath();
            } else if(FileTypeDetector.isLocalPath(intentDataString)) {
                intentDataString = intent.getData().getSchemeSpecificPart();
            }

            // 위에서 처리한후 local data string에 대한 value가 생겼을 경우
            if(intentDataString != null) {
                // Only local documents get thumbnails; for any other path only the end log runs.
                if(FileTypeDetector.isLocalPath(intentDataString)) {

                    // BackupFile maps the path to its local file, and that file's URI selects the
                    // cache folder.
                    BackupFile file = new BackupFile(intentDataString);
                    intentDataString = file.getLocalPath();
                    File localFile = new File(intentDataString);
                    Uri uri = Uri.fromFile(localFile);

                    // 내부 thumbnailable을 통해 thumbnail을 가져온다.
                    if(debugEnabled) {
                        Log.d("ThumbnailUtils", "start thumbnailable.getThumbnail(ii)");
                    }
                    // A null bitmap ends the method with no file, no database row and no
                    // broadcast.
                    Bitmap bitmap = callback.getThumbnail(widthlimit, heightlimit);
                    if(debugEnabled) {
                        Log.d("ThumbnailUtils", "end thumbnailable.getThumbnail(ii)");
                    }
                    if(bitmap == null)
                        return;
                    // boardFile인 경우 database에 thumbnail을 저장한다
                    if(intent.getBooleanExtra("isBoardFile", false)) {
                        saveBoardThumbnail(act, bitmap);
                    } else {
                        if(debugEnabled) {
                            Log.d("ThumbnailUtils", "start thumbnail write to file");
                        }
                        try {
                            // The folder path and "thumbnail.png" are joined without a separator,
                            // so the file lands inside the folder that loadThumbnail and
                            // getThumbnailFile use only when the returned path ends with one.
                            String filePath = FileUtils.getUriCacheDir(act, uri);
                            File f = new File(filePath + "thumbnail.png");
                            // A missing file has its folder created first; FileOutputStream then
                            // overwrites any earlier thumbnail.
                            if(!f.exists()) {
                                FileUtils.ensureDirectory(filePath);
                                f.createNewFile();
                            }

                            OutputStream out = new FileOutputStream(f);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();
                            bitmap.recycle();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if(debugEnabled) {
                            Log.d("ThumbnailUtils", "end thumbnail write to file");
                        }

                        // thumbnail 저장 완료 broadcast 메세지
                        Intent doneIntent = new Intent();
                        // The done broadcast carries the launching intent's extras. It is sent
                        // even when writing failed, since the IO exceptions are caught above.
                        if(intent.getExtras() != null) {
                            doneIntent.putExtras(intent.getExtras());
                        }
                        doneIntent.setAction("com.tf.intent.action.SAVE_THUMBNAIL");

                        // 디버그 모드가 아니면 자기 패키지로만 보낸다
                        if(!debugEnabled) {
                            doneIntent.setPackage(act.getPackageName());
                        }
                        act.sendBroadcast(doneIntent);
                    }
                }
                if(debugEnabled) {
                    Log.d("ThumbnailUtils", "end saveThumbnail");
                }
            }
        }
    }

    /**
     * 주어진 파일 경로의 thumbnail을 저장하는 function
     *
     * @param act
     *            thumbnail저장을 담당할 activity
     * @param callback
     *            thumbnail을 만들어 주는 객체
     * @param filePath
     *            thumbnail을 저장할 문서의 경로
     * @param widthlimit
     *            사용되지 않음 (width는 400으로 고정)
     * @param heightlimit
     *            thumbnail의 최대 height
     */
    public static void saveThumbnailForPath(final Activity act, IntCallback callback, String filePath, int widthlimit,
        int heightlimit) {
        if(debugEnabled) {
            Log.d("ThumbnailUtils", "start saveThumbnail");
        }
        // intent와 uri가 NULL값 인지 확인.
        Intent intent = act.getIntent();
        // Intent data is still required even though the path comes from filePath, because the done
        // broadcast copies that data.
        if(intent != null && intent.getData() != null) {

            if(filePath == null || filePath.equals("")) {
                Log.d("ThumbnailUtils", "Invalid File Path");
                return;
            }

            // Only local paths get a thumbnail; a null or empty path has already returned after a
            // log line.
            if(FileTypeDetector.isLocalPath(filePath)) {

                BackupFile file = new BackupFile(filePath);
                filePath = file.getLocalPath();
                File localFile = new File(filePath);
                Uri uri = Uri.fromFile(localFile);

                // 내부 thumbnailable을 통해 thumbnail을 가져온다.
                if(debugEnabled) {
                    Log.d("ThumbnailUtils", "start thumbnailable.getThumbnail(ii)");
                }
                // Width is fixed at 400 whatever widthlimit holds; heightlimit is passed through.
                Bitmap bitmap = callback.getThumbnail(400, heightlimit);
                if(debugEnabled) {
                    Log.d("ThumbnailUtils", "end thumbnailable.getThumbnail(ii)");
                }

                if(bitmap == null)
                    return;
                // boardFile인 경우 database에 thumbnail을 저장한다
                if(intent.getBooleanExtra("isBoardFile", false)) {
                    saveBoardThumbnail(act, bitmap);
                } else {
                    if(debugEnabled) {
                        Log.d("ThumbnailUtils", "start thumbnail write to file");
                    }
                    try {
                        // The folder comes from FileUtils.getUriCachePath with the
                        // ContentResolver, a different FileUtils method from the getUriCacheDir
                        // used by saveThumbnail and loadThumbnail.
                        String path = FileUtils.getUriCachePath(act.getContentResolver(), uri);
                        File f = new File(path + "thumbnail.png");
                        if(!f.exists()) {
                            FileUtils.ensureDirectory(path);
                            f.createNewFile();
                        }

                        OutputStream out = new FileOutputStream(f);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                        bitmap.recycle();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if(debugEnabled) {
                        Log.d("ThumbnailUtils", "end thumbnail write to file");
                    }

                    // thumbnail 저장 완료 broadcast 메세지
                    Intent doneIntent = new Intent();
                    if(intent.getExtras() != null) {
                        doneIntent.putExtras(intent.getExtras());
                    }
                    doneIntent.setAction("com.tf.intent.action.SAVE_THUMBNAIL");
                    // Unlike saveThumbnail, the broadcast also carries the launching intent's data
                    // URI, so receivers get the document from getData().
                    doneIntent.setData(intent.getData());

                    // 디버그 모드가 아니면 자기 패키지로만 보낸다
                    if(!debugEnabled) {
                        doneIntent.setPackage(act.getPackageName());
                    }
                    act.sendBroadcast(doneIntent);
                }
            }
            if(debugEnabled) {
                Log.d("ThumbnailUtils", "end saveThumbnail");
            }
        }
    }

    /**
     * bitmap을 byte[]로 변환
     *
     * @param bitmap
     *            byte[]로 변환 할 bitmap
     * @return bitmap에 해당하는 bit값이 들어있는 byte[]
     */
    private static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] output = baos.toByteArray();

        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return output;
    }
}
