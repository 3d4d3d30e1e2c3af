/*
 * Lists files of one media type from the media store, loads them in the background, and offers
 * selection, sorting and a toolbar. The current type is kept in the inherited mode field.
 * onActivityCreated sets it and starts a load, and changeFileType and reload start new loads,
 * cancelling a task that is still running. While the list is resumed, a content observer on
 * MediaStoreQuery.filesUri and a receiver for mount and unmount broadcasts trigger reloads. Both
 * are registered in onResumeList and unregistered in onPauseList, so the two must stay paired.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.tf.thinkdroid.common.receiver.MediaMountCallback;
import com.tf.thinkdroid.common.receiver.MediaMountReceiver;
import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.content.AbsFileListFragment;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.file.SelectionFlags;
import com.tf.thinkdroid.manager.util.ManagerUtils;

import java.util.ArrayList;

public class AllFilesFragment extends AbsFileListFragment {
    protected View toolbarLeftView;
    private View toolbarRightView;

    protected View storageButton;

    // A task that loads the file list of the current file type.
    private AllFilesLoadTask loadTask;

    // A broadcast receiver to detect external storage mounted/unmounted.
    private MediaMountReceiver mediaMountReceiver;

    // An Observer to detect data changes.
    private MediaObserver mediaObserver;

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MediaStoreQuery.clearCache();

        // On first launch the type comes from the arguments, defaulting to 0 when there are none;
        // otherwise mode keeps its earlier value and that same type is loaded again.
        if (isFirstLaunch) {
            Bundle args = getArguments();
            mode = (args != null) ? args.getInt("initFileType", 0) : 0;
            startLoading(mode);
        } else {
            startLoading(mode);
        }
        refreshView();
    }

    @Override
    public final void changeFileType(int type) {
        // Asking for the current type does nothing, which avoids a redundant load; a real switch
        // clears the selection first, because the selected items belong to the old list.
        if (mode != type) {
            setSelectionMode(false);
            mode = type;

            // Request a new file list.
            startLoading(mode);
        }
    }

    private void startLoading(int type) {
        // Only a running task is cancelled; a cancelled AsyncTask skips onPostExecute, so a slow
        // earlier load cannot deliver results for the old type after the switch.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }

        Activity activity = getActivity();

        loadTask = new AllFilesLoadTask(this, getActivity());
        // The numeric type is turned into a label by MediaStoreQuery.getTypeLabel and passed as
        // the task's single parameter.
        String[] projections = { MediaStoreQuery.getTypeLabel(activity, type) };
        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // waiting on the default serial queue.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, projections);
    }

    @Override
    public final void reload(boolean fileUpdated) {
        // Always reloads the current type; fileUpdated true also drops the selection. The mount
        // callbacks pass true, while a failed open passes false and keeps the selection.
        startLoading(mode);

        if (fileUpdated) {
            setSelectionMode(false);
        }
    }

    @Override
    protected void configureList() {
        super.configureList();

        // These fields configure the base list: its layout, the empty-list text, the preference
        // key for the view mode, selection and sorting switched on, and a LocalFileOperator for
        // file actions.
        layoutResId = R.layout.f_file_list;
        emptyTextResId = R.string.no_media_file;
        prefKey = "allfile_viewmode_pref_key";

        enableSelection = true;
        enableSort = true;
        fileOperator = new LocalFileOperator(getActivity());
    }

    @Override
    protected final void onResumeList() {
        super.onResumeList();

        // Register a content observer to detect data changes.
        mediaObserver = new MediaObserver(this, new Handler());
        Activity activity = getActivity();

        ContentResolver cr = activity.getContentResolver();
        Uri uri = MediaStoreQuery.filesUri;

        // Passing true also reports changes to URIs below filesUri, not just the exact URI.
        cr.registerContentObserver(uri, true, mediaObserver);

        // Register a broadcast receiver to detect external storage mounted/unmounted.
        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Mount and unmount broadcasts carry a file: data URI, so without this scheme the filter
        // would not match them.
        filter.addDataScheme(ContentResolver.SCHEME_FILE);

        // Both events reload with fileUpdated true, because files can appear or vanish with the
        // volume and the selection would refer to stale rows.
        mediaMountReceiver = new MediaMountReceiver(new MediaMountCallback() {
            @Override
            public void onMediaMounted() {
                reload(true);
            }

            @Override
            public void onMediaUnmounted() {
                reload(true);
            }
        });

        activity.registerReceiver(mediaMountReceiver, filter);
    }

    @Override
    protected final void onPauseList() {
        super.onPauseList();

        Activity activity = getActivity();

        // If the fragment has already lost its activity, nothing is unregistered here.
        if (activity != null) {
            ContentResolver cr = activity.getContentResolver();
            cr.unregisterContentObserver(mediaObserver);

            activity.unregisterReceiver(mediaMountReceiver);
        }
    }

    /**
     * Updates the visibility of the toolbar views for the current selection.
     */
    @Override
    public void updateButtons() {
        super.updateButtons();

        ArrayList selectedItems = getSelectedItems();
        // With nothing selected, all three toolbar views are hidden.
        if (selectedItems.size() == 0) {
            toolbarRightView.setVisibility(View.GONE);

            toolbarLeftView.setVisibility(View.GONE);
            storageButton.setVisibility(View.GONE);
        } else {
            toolbarLeftView.setVisibility(View.VISIBLE);
            toolbarRightView.setVisibility(View.VISIBLE);

            // The storage button shows only when the flags computed for the selection include the
            // bit value 2.
            if ((SelectionFlags.getFlags(this.fileOperator, selectedItems) & 2) != 0) {
                storageButton.setVisibility(View.VISIBLE);
            } else {
                // The title changes to the copy string only when the storage button goes from
                // visible to hidden, not on every update.
                if (storageButton.getVisibility() == View.VISIBLE) {
                    setTitleText( R.string.copy);
                }
                storageButton.setVisibility(View.GONE);
            }

            // In this branch the right view is set visible above and then hidden here, so it ends
            // hidden for any selection.
            toolbarRightView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Every click is ignored while the tap guard is on; the dialog branches turn the guard on,
        // so repeated taps cannot open a second dialog until it is reset.
        if (!ManagerUtils.isTapBlocked()) {
            if (view == sortTypeButton) {
                // Sort codes (FileSortHelper): 3 by type, 1 by name, 0 by date.
                sortBy(3);
                refreshView();
            } else if (view == sortNameButton) {
                sortBy(1);
                refreshView();
            } else if (view == sortDateButton) {
                sortBy(0);
                refreshView();
            } else if (view == selectButton) {
                setTitleText(R.string.copy_move);
                setSelectionMode(true);
            } else if (view == exitSelectButton) {
                setTitleText(R.string.extract);
                setSelectionMode(false);
            } else if (view == toolbarLeftView) {
                ManagerUtils.enableTapGuard();
                showFileTypeDialog();
            } else if (view == toolbarRightView) {
                ManagerUtils.enableTapGuard();
                showSortDialog();
            } else if (view == storageButton) {
                // When the deletion-confirmation preference is on, a confirmation dialog comes
                // before the storage dialog.
                if (ManagerPrefs.getInstance(getActivity()).isConfirmDeletion()) {
                    showConfirmStorageDialog();
                } else {
                    showStorageDialog();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three toolbar views must exist in the inflated view; a missing id gives null and the
        // setOnClickListener call would throw.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Left view is a button to change file type.
        toolbarLeftView = view.findViewById(R.id.left_layout);
        toolbarLeftView.setOnClickListener(this);

        // Right view is a button to change a order of file list sort.
        toolbarRightView = view.findViewById(R.id.fileListPopupBtn);
        toolbarRightView.setOnClickListener(this);

        storageButton = view.findViewById(R.id.connect_button);
        storageButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Clicks that arrive after the fragment is detached are dropped, because getActivity would
        // be null below.
        if (!isAdded()) {
            return;
        }

        FileItem fileItem = (FileItem) listAdapter.getItem(position);

        // In selection mode a tap toggles the row's checkbox. Otherwise, unless taps are blocked,
        // the file is opened; if LocalFileOpener.open returns false, the list reloads without
        // clearing the selection and a toast names the file.
        if (listAdapter.checkBoxesVisible) {
            listAdapter.toggleItem(position, true);
        } else if (!ManagerUtils.isTapBlocked() && !LocalFileOpener.open(getActivity(), (LocalFile) fileItem.file)) {
            reload(false);
            Toast.makeText(getActivity(), getActivity().getString(R.string.msg_cannot_open_file, fileItem.file.getName()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if (!isAdded()) {
            return false;
        }

        // Only the long press that first shows the checkboxes changes the title; in every case it
        // enters selection mode and selects the pressed row.
        if (!listAdapter.checkBoxesVisible) {
            setTitleText(R.string.copy_move);
        }
        setSelectionMode(true);

        listAdapter.selectItem(position);
        refreshView();

        return true;
    }
}
