/*
 * Backs a list or grid of downloadable templates: it draws each row and starts downloads of one
 * template or of all of them. Row 0 is an "install all" entry, and rows from 1 up are real
 * templates. For real rows, getView loads a small thumbnail on a worker thread, caching it on
 * disk, and posts the bitmap back through a per-row handler. download and downloadAll check
 * connectivity, build an action with an OnlineDownloadListener, configure it and only then start
 * its thread, keeping it in currentAction so the progress dialog's cancel listener can stop it.
 * The listener drives that dialog and a wake lock, removes partial files on failure or cancel, and
 * asks for a redraw through refreshHandler.
 */
package com.tf.thinkdroid.manager.template.online;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.FileActionAdapter;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.online.DownloadAction;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;

public class OnlineTemplateAdapter extends BaseAdapter {

    /**
     * Supplies the inflater, resources, system services, the module selector view and dialogs;
     * when a download completes the listener also casts it to TemplateDownloadActivity.
     */
    private Activity activity;
    /**
     * Shared with the download listener, which reads and updates installed flags; index 0 is the
     * install-all row, so a list of fewer than two entries holds no real template.
     */
    private ArrayList<OnlineTemplate> templates;

    private MessageHandler msgHandler;

    /**
     * The action most recently started by download or downloadAll; starting another download
     * replaces the one that cancelListener can cancel.
     */
    private DownloadAction currentAction;
    /**
     * Without a Looper argument this Handler binds to the thread that builds the adapter, so
     * download callbacks can request a redraw and the invalidate runs on that thread.
     */
    private final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            OnlineTemplateAdapter.this.notifyDataSetInvalidated();
        }
    };

    public OnlineTemplateAdapter(Activity activity, ArrayList<OnlineTemplate> templatess) {
        this.activity = activity;
        this.templates = templatess;

        msgHandler = new MessageHandler(activity);
    }

    /**
     * Replaces the list without notifying observers, unlike setOnlineTemplateFiles, so the caller
     * must trigger a redraw itself.
     */
    public void setTemplateList(ArrayList<OnlineTemplate> templates) {
        this.templates = templates;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int position) {
        return templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change meaning when the list is replaced.
        return position;
    }

    public void setOnlineTemplateFiles(ArrayList<OnlineTemplate> templates) {
        this.templates = templates;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null) {
            LayoutInflater inflator = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(parent instanceof ListView){
                view = inflator.inflate(R.layout.template_download_item, null);
            }else if(parent instanceof GridView){
                view = inflator.inflate(R.layout.template_download_grid_item, null);
            }
        }

        // The selector is read on every call, so changing it and invalidating the adapter restyles
        // every row.
        int module = ((RadioGroup)activity.findViewById(R.id.module_selector)).getCheckedRadioButtonId();
        ImageView imageView;
        if(module==R.id.module_show){
            view.findViewById(R.id.template_image).setVisibility(View.GONE);
            view.findViewById(R.id.template_image_show).setVisibility(View.VISIBLE);
            imageView = (ImageView)view.findViewById(R.id.template_image_show);
            imageView.setBackgroundResource(R.drawable.template_bg_show);
        }else{
            view.findViewById(R.id.template_image).setVisibility(View.VISIBLE);
            view.findViewById(R.id.template_image_show).setVisibility(View.GONE);
            imageView = (ImageView)view.findViewById(R.id.template_image);
            imageView.setBackgroundResource(R.drawable.template_bg);
        }
        // The tag records which template this image view currently shows; the thumbnail handler
        // compares against it so a recycled view does not receive another row's bitmap.
        imageView.setTag(templates.get(position));

        if(position==0){
            imageView.setImageDrawable(null);
            if(module==R.id.module_write){
                imageView.setBackgroundResource(R.drawable.template_download_all);
            }else if(module==R.id.module_calc){
                imageView.setBackgroundResource(R.drawable.template_download_all_calc);
            }else if(module==R.id.module_show) {
                imageView.setBackgroundResource(R.drawable.template_download_all_show);
            }
            TextView textView = ((TextView) view.findViewById(R.id.template_name));
            textView.setText(activity.getResources().getString(R.string.template_install_all));

            textView = ((TextView) view.findViewById(R.id.template_size));
            textView.setText(Formatter.formatFileSize(activity, templates.get(position).getSize()));

            // Row 0 counts as installed only if every other template is: it is set true first and
            // the loop clears it on any uninstalled entry, e.g. flags [_, true, false] leave row 0
            // false.
            templates.get(position).setInstalled(true);
            for(int i=0; i<templates.size(); i++){
                if(!templates.get(i).isInstalled()){
                    templates.get(0).setInstalled(false);
                }
            }

            if(templates.get(position).isInstalled()) {
                ((TextView) view.findViewById(R.id.template_name)).setTextColor(0xFF666666);
                ((TextView) view.findViewById(R.id.template_size)).setTextColor(0xFF666666);
                view.findViewById(R.id.frame_template_image).setAlpha(0.5f);
                // A clickable row view handles touches itself, which keeps the list's item-click
                // callback from firing for an installed install-all row; the other branch makes it
                // non-clickable again so it can be picked.
                view.setClickable(true);
            }else{
                ((TextView) view.findViewById(R.id.template_name)).setTextColor(0xFFF14E4E);
                ((TextView) view.findViewById(R.id.template_size)).setTextColor(0xFFFFFFFF);
                view.findViewById(R.id.frame_template_image).setAlpha(1.0f);
                view.setClickable(false);
            }

        }else {
            // Shows the default thumbnail until the worker delivers one, which also clears an
            // older image left on a recycled view.
            imageView.setImageResource(R.drawable.template_default_thumbnail);
            String targetDirF = FileUtils.getTemplateRootDir() + OnlineTemplate.TEMPLATE_FOLDER[templates.get(position).getModule()] + templates.get(position).getName() + "/"+ templates.get(position).getName();
            File targetFile = new File(targetDirF);

            // Captured for the tag check below; the handler is created on the thread running
            // getView, so setImageBitmap runs there, not on the worker.
            final OnlineTemplate rowTemplate = templates.get(position);
            final Handler handler = new Handler(){
                public void handleMessage(Message msg) {
                    // A null bitmap, from a failed decode or a directory that could not be
                    // created, leaves the default thumbnail in place.
                    if(msg.obj!=null && imageView.getTag()==rowTemplate){
                        imageView.setImageBitmap((Bitmap) msg.obj);
                    }
                }
            };

            // Loads the small thumbnail from the local cache, or downloads and caches it first
            new Thread(new Runnable() {
                public void run() {
                    Bitmap sourceReturn = null;
                    String targetDirF;
                    BufferedInputStream in = null;
                    OutputStream out = null;
                    try {
                        // The cache path is template root, module folder, template name, then
                        // s_thumbnail.png.
                        targetDirF = FileUtils.getTemplateRootDir(activity) + OnlineTemplate.TEMPLATE_FOLDER[templates.get(position).getModule()] + templates.get(position).getName() + "/" + "s_thumbnail.png";
                        File targetFile = new File(targetDirF);
                        URL url = new URL(templates.get(position).getHost() + templates.get(position).getSmallThumbnailUrl());
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        in = new BufferedInputStream(urlConnection.getInputStream(), 4096);
                        // An existing cached file is decoded as is; otherwise the parent directory
                        // is ensured, the response is copied in 4 KB chunks and the written file
                        // is decoded.
                        if (targetFile.isFile()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(targetDirF);
                            sourceReturn = bitmap;
                        } else {
                            if(FileUtils.ensureDirectory(targetDirF.substring(0,targetDirF.lastIndexOf("/")))) {
                                targetFile.createNewFile();
                                out = new FileOutputStream(targetFile);

                                int data = -1;
                                byte[] buf = new byte[4096];
                                while ((data = in.read(buf)) > 0) {
                                    out.write(buf, 0, data);
                                }
                                Bitmap bitmap = BitmapFactory.decodeFile(targetDirF);
                                sourceReturn = bitmap;
                            }
                        }
                        // Sent even when sourceReturn is null; on an exception no message is sent
                        // and the default thumbnail stays.
                        Message msg = new Message();
                        msg.obj = sourceReturn;
                        handler.sendMessage(msg);
                    } catch (MalformedURLException e) {
                        Log.e("TEMPLATE", "Small thumbnail URL is not malformed", e);
                    } catch (IOException e) {
                        Log.e("TEMPLATE", "Small thumbnail", e);
                    } finally {
                        // Either stream may still be null depending on where the try stopped,
                        // hence the separate checks.
                        try {
                            if (in != null) {
                                in.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            Log.e("TEMPLATE", e.getMessage());
                        }
                    }

                }
            }).start();
            TextView textView = ((TextView) view.findViewById(R.id.template_name));
            textView.setText(templates.get(position).getTitle());
            textView = ((TextView) view.findViewById(R.id.template_size));
            textView.setText(Formatter.formatFileSize(activity, templates.get(position).getSize()));

            // Real rows use the same grey, half-alpha styling when installed, but their
            // clickability is left unchanged.
            if(templates.get(position).isInstalled()) {
                ((TextView) view.findViewById(R.id.template_name)).setTextColor(0xFF666666);
                ((TextView) view.findViewById(R.id.template_size)).setTextColor(0xFF666666);
                view.findViewById(R.id.frame_template_image).setAlpha(0.5f);
            }else{
                ((TextView) view.findViewById(R.id.template_name)).setTextColor(0xFF5797F0);
                ((TextView) view.findViewById(R.id.template_size)).setTextColor(0xFFFFFFFF);
                view.findViewById(R.id.frame_template_image).setAlpha(1.0f);
            }
        }


        return view;
    }

    /**
     * getNetworkInfo can return null for a network type the device lacks, which is why both
     * results are null-checked.
     */
    private boolean isConnectionArrived(){
        ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Either Wi-Fi or mobile being connected is enough to allow a download.
        return (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) || (mobileNetworkInfo != null && mobileNetworkInfo.isConnected());
    }

    /**
     * Downloads every template as one action; the first real template, at index 1, supplies the
     * module folder, the directory to ensure and the listener's template.
     */
    public DownloadAction downloadAll(){
        DownloadAction action = null;
        // A list without a real template gives no action at all.
        if (templates.size() < 2) {
            return null;
        }

        if (!this.isConnectionArrived()) {
            // Dialog id 23 is shown when neither network is connected, and nothing is started.
            activity.showDialog(23);
            return null;
        }

        String fileName = FileUtils.getFileNameFromPath(templates.get(1).getDownloadUrl());
        FileUtils.ensureDirectory(FileUtils.getTemplateRootDir() + OnlineTemplate.TEMPLATE_FOLDER[templates.get(1).getModule()] + fileName);

        // createDownloadAction can be overridden, but the casts below need it to return a
        // TemplateDownloadAction.
        action = this.createDownloadAction();
        if (action == null) {
            return null;
        }
        action.addDownloadListener(createDownloadListener(templates.get(1)));
        // The thread is created here but started only after the destination and source list are
        // set, so the action never runs half configured.
        Thread thread = FileActionAdapter.createOnBackgroundThread(action);
        // The destination is the module folder itself, unlike download, which appends the file
        // name, because this action writes several templates.
        action.setDestDir(new LocalFile(FileUtils.getTemplateRootDir() + OnlineTemplate.TEMPLATE_FOLDER[templates.get(1).getModule()]));
        ((TemplateDownloadAction)action).setDownloadAll(true);
        ((TemplateDownloadAction)action).setSrcLists(templates);
        thread.start();
        this.currentAction = action;

        return action;
    }
    /**
     * Starts one template's download into template root, module folder, then the file name that
     * FileUtils.getFileNameFromPath takes from its download URL.
     */
    public DownloadAction download(OnlineTemplate template) {
        DownloadAction action = null;

        if (!this.isConnectionArrived()) {
            activity.showDialog(23);
            return null;
        }
        String fileName = FileUtils.getFileNameFromPath(template.getDownloadUrl());
        FileUtils.ensureDirectory(FileUtils.getTemplateRootDir() + OnlineTemplate.TEMPLATE_FOLDER[template.getModule()] + fileName);

        action = this.createDownloadAction();
        if (action == null) {
            return null;
        }

        action.addDownloadListener(createDownloadListener(template));
        Thread thread = FileActionAdapter.createOnBackgroundThread(action);
        action.setDestDir(new LocalFile(FileUtils.getTemplateRootDir() + OnlineTemplate.TEMPLATE_FOLDER[template.getModule()] + fileName));
        action.setSrcFile(template);

        thread.start();
        this.currentAction = action;

        return action;
    }

    /**
     * Each call makes a new action, so no state is shared between downloads; subclasses can
     * override it.
     */
    protected DownloadAction createDownloadAction () {
        return new TemplateDownloadAction();
    }

    protected DownloadAction.DownloadListener createDownloadListener (OnlineTemplate template) {
        return new OnlineDownloadListener(template);
    }

    /**
     * Passed to the progress dialog in downloadPrepared; when that dialog is cancelled, this
     * cancels currentAction if one exists.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            Log.i(getClass().getSimpleName(), "onCancel : " + dialog);
            if (currentAction != null) {
                currentAction.cancel();
            }
        }
    };

    /**
     * Each download gets its own listener, with its own wake lock and progress message, and
     * redraws of the list go through refreshHandler.
     */
    protected class OnlineDownloadListener implements DownloadAction.DownloadListener {
        private OnlineTemplate template;
        public OnlineDownloadListener(OnlineTemplate template) {
            this.template = template;
            wakeLock = ManagerUtils.createWakeLock(activity, getClass().getSimpleName());
        }
        /**
         * Created in the constructor and acquired in downloadPrepared; it is released when the
         * last file finishes, on cancel, and on every failure path.
         */
        private PowerManager.WakeLock wakeLock;
        /**
         * Reused and mutated across callbacks, so a fileName set during multi-file progress stays
         * in later updates.
         */
        private MessageHandler.OneLineProgressMsg msg = new MessageHandler.OneLineProgressMsg();

        public void downloadPrepared(TransferEvent te) {
            ManagerUtils.acquireWakeLock(wakeLock);
            msgHandler.showOneLineProgressDialog(activity.getString(R.string.download), null, template.getTitle(), activity.getString(R.string.msg_download_prepared), cancelListener, true);
        }

        public void downloadStarted(TransferEvent te) {
            msg.progress = 0;
            msg.progressMax = 100;
            msg.progressText = activity.getString(R.string.msg_downloading);
            msgHandler.updateOneLineProgressDialog(msg);
        }

        /**
         * With several files, progress is the file index over the count, e.g. index 2 of 5 gives
         * 0.4, bar 40, text "40%"; with one file it is bytes over file size, e.g. 512 of 2048
         * gives 25.
         */
        public void downloading(TransferEvent te) {
            IFile currentDownloadFile = te.getCurrentFile();
            if (te.getTotalFileCount() > 1) {
                float frate = (float)te.getCurrentFileIndex() / te.getTotalFileCount();
                msg.fileName = currentDownloadFile.getName();
                msg.progress = (int)(frate * 100);
                msg.progressText = NumberFormat.getPercentInstance().format(frate);
            } else {
                long totalSize = currentDownloadFile.getSize();
                long size = te.getProgress();
                float frate = 0.0f;
                int rate = 0;

                frate = (float) size / (float) totalSize;
                rate = (int) (frate * 100);

                msg.progress = rate;
                msg.progressText = NumberFormat.getPercentInstance().format(frate);
            }

            msgHandler.updateOneLineProgressDialog(msg);
        }

        public void downloadFinished(TransferEvent te) {
            // Only the last file closes the dialog: with 3 files this runs on index 2, since 3 ==
            // 2 + 1. Earlier files leave the dialog and the wake lock untouched.
            if (te.getTotalFileCount() == te.getCurrentFileIndex() + 1) {
                msgHandler.hideOneLineProgressDialog();
                msgHandler.showToast(R.string.msg_download_completed);

                ManagerUtils.releaseWakeLock(wakeLock);
                ((TemplateDownloadActivity)activity).addDownloadedTemplate(((TemplateTransferEvent)te).getDownloadedFilePaths());
                refreshHandler.sendEmptyMessage(0);
            }
        }

        public void downloadFailed(TransferEvent te, int errorCode) {
            msgHandler.hideOneLineProgressDialog();
            // Code 1 and unknown codes show a toast and then clean up; 404 cleans up silently; 2
            // shows a toast, releases the wake lock and returns without deleting files, resetting
            // flags or redrawing.
            if (errorCode == 1) {
                msgHandler.showToast(R.string.msg_connection_refused);

            } else if (errorCode == 404) {
                // no message for a missing file

            } else if (errorCode == 2) {
                msgHandler.showToast(R.string.msg_loggedout_from_server);
                ManagerUtils.releaseWakeLock(wakeLock);
                return;

            } else {
                msgHandler.showToast(R.string.msg_download_failed);
            }

            // Deletes the files directly inside the destination's parent directory, then that
            // directory; File.delete does not remove a directory that still holds anything, such
            // as a subdirectory.
            IFile destFile = te.getCurrentDestFile();
            if (destFile != null) {
                File parent = ((File)destFile).getParentFile();
                File[] files = parent.listFiles();
                if(files != null) {
                 for (File f : files) {
                     if(f.exists()) f.delete();
                 }
                }
                if (parent.exists()) {
                    parent.delete();
                }
            }
            // Recomputes installed flags: any template whose file at root, folder, name, name is
            // missing is marked not installed, with the folder taken from this listener's template
            // module for every row.
            for(int i=0; i<getCount(); i++){
                String fileName = FileUtils.getFileNameFromPath(((OnlineTemplate)getItem(i)).getDownloadUrl());
                File f0fileName = new File(FileUtils.getTemplateRootDir() + OnlineTemplate.TEMPLATE_FOLDER[template.getModule()] + fileName + "/" + fileName);
                if(!f0fileName.exists()){
                    ((OnlineTemplate)getItem(i)).setInstalled(false);
                }
            }

            ManagerUtils.releaseWakeLock(wakeLock);
            refreshHandler.sendEmptyMessage(0);
        }

        /**
         * Shows a cancelled toast, then does the same file cleanup, flag reset, wake-lock release
         * and redraw as a failure.
         */
        public void downloadCancelled(TransferEvent te) {
            msgHandler.hideOneLineProgressDialog();
            msgHandler.showToast(R.string.msg_download_cancelled);

            IFile destFile = te.getCurrentDestFile();
            if (destFile != null) {
                File parent = ((File)destFile).getParentFile();
                File[] files = parent.listFiles();
                if(files != null)   {
                    for (File f : files) {
                        if(f.exists()) f.delete();
                    }
                }
                if (parent.exists()) {
                    parent.delete();
                }
            }
            for(int i=0; i<getCount(); i++){
                String fileName = FileUtils.getFileNameFromPath(((OnlineTemplate)getItem(i)).getDownloadUrl());
                File f0fileName = new File(FileUtils.getTemplateRootDir() + OnlineTemplate.TEMPLATE_FOLDER[template.getModule()] + fileName + "/" + fileName);
                if(!f0fileName.exists()){
                    ((OnlineTemplate)getItem(i)).setInstalled(false);
                }
            }

            ManagerUtils.releaseWakeLock(wakeLock);
            refreshHandler.sendEmptyMessage(0);
        }
    }
}
