/*
 * Provides a base list for browsing directories through a FileManager. The manager is created with
 * this fragment as its listener and reports back through onLoadStarted, onDirectoryChanged and
 * onFileListLoaded. onCreate retains the instance and creates the manager and adapter.
 * onActivityCreated attaches the manager to createDataSource and createFileHelper, which
 * subclasses override, and registers its media receiver; onDestroyView unregisters it.
 * onDirectoryChanged empties the list and schedules a progress indicator, and onFileListLoaded
 * fills, sorts and scrolls it and tells the DirectoryChangeListener callback. isReady lets a
 * host's back press go up a directory first.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tf.thinkdroid.manager.StateChecker;
import com.tf.thinkdroid.manager.file.DirectoryFile;
import com.tf.thinkdroid.manager.file.FileEventHandler;
import com.tf.thinkdroid.manager.file.FileFilter2;
import com.tf.thinkdroid.manager.file.FileFilter3;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.FileManager;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.ParentFolderItem;
import com.tf.thinkdroid.manager.util.FileSortHelper;
import com.tf.thinkdroid.manager.util.HiddenFileFilter;
import com.tf.thinkdroid.manager.util.ManagerUtils;

import java.util.ArrayList;

public class FileBrowseFragment extends Fragment implements AdapterView.OnItemClickListener, FileEventHandler, StateChecker {
    protected ArrayAdapter adapter;

    // File manager to load files asynchronously.
    protected FileManager fileManager;

    protected ListView listView;
    protected int sortMode = 0;

    DirectoryChangeListener callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Do not recreate the fragment.
        setRetainInstance(true);

        // Prepare to load files asynchronously.
        fileManager = new FileManager(this);
        fileManager.listener = this;

        adapter = new FileBrowseAdapter(this, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list view is built in code and placed in the container frame; the layout's
        // empty-title view becomes its empty view.
        View view = inflater.inflate(R.layout.f_file_browse, null);

        FrameLayout frame = (FrameLayout) view.findViewById(R.id.container);
        ListView listView = new ListView(getActivity());

        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        this.listView = listView;

        listView.setEmptyView(view.findViewById(R.id.empty_title_layout));
        frame.addView(this.listView);

        return view;
    }

    public final ManagedFile getCurrentDirectory() {
        return this.fileManager.currentDir;
    }

    // To keep track on show "No Item" string or not.
    static boolean emptyMessageShown = false;

    @Override
    public final void onDirectoryChanged(final ManagedFile dir, ManagedFile busy, boolean dialog) {
        // When dialog is true, the current first visible row is saved under dir; otherwise any
        // saved position for dir is dropped. onFileListLoaded later restores whatever
        // getScrollPosition returns for it.
        if (dialog) {
            fileManager.saveScrollPosition(dir, this.listView.getFirstVisiblePosition());
        } else {
            fileManager.removeScrollPosition(dir);
        }

        emptyMessageShown = false;

        final View emptyView = listView.getEmptyView();

        emptyView.findViewById(R.id.empty_list_progress).setVisibility(View.GONE);
        // The progress indicator appears only after 300 ms and only if no empty result came first,
        // so fast loads do not flash it; the isAdded check covers a fragment detached during the
        // delay.
        emptyView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && !emptyMessageShown) {
                    emptyView.findViewById(R.id.empty_list_progress).setVisibility(View.VISIBLE);
                }
            }
        }, 300);
        emptyView.findViewById(R.id.empty_view).setVisibility(View.GONE);

        // Automatic notification is turned off so the adds in onFileListLoaded do not each refresh
        // the list, and a single notify here shows the cleared list.
        this.adapter.setNotifyOnChange(false);
        this.adapter.clear();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFileListLoaded(ManagedFile dir, ArrayList files, Exception error) {
        // The adapter is cleared even when detached, but filling and view updates are skipped
        // then.
        adapter.clear();
        if (isAdded()) {
            adapter.setNotifyOnChange(false);

            boolean root = this.fileManager.isAtRoot();
            // Away from the root, a row that points at dir's parent is added before the files.
            if (!root) {
                ManagedFile parent = dir.getParentEntry();

                ParentFolderItem parentFolder = new ParentFolderItem();
                parentFolder.file = parent;
                parentFolder.iconResId = R.drawable.ic_back_grey600_24dp;
                parentFolder.name = this.getResources().getString(R.string.folder_parent);
                this.adapter.add(parentFolder);
            }

            if (files != null) {
                for (ManagedFile file : (ArrayList<ManagedFile>) files) {
                    // Items are built by the manager's own fileManager field, so the row type
                    // depends on that helper.
                    FileItem item = fileManager.fileManager.createItem(file);
                    this.adapter.add(item);
                }
            }

            // Away from the root the parent row is always present, so the empty message can only
            // appear at the root with no files.
            if (this.adapter.isEmpty()) {
                emptyMessageShown = true;
                View emptyView = listView.getEmptyView();

                emptyView.findViewById(R.id.empty_list_progress).setVisibility(View.GONE);
                emptyView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                ((TextView) emptyView.findViewById(R.id.title)).setText(R.string.no_files);
            }

            // The callback is optional here and is told about the directory even when the listing
            // is empty.
            if (callback != null) {
                callback.onDirectoryChanged(dir);
            }

            // Listings are always sorted away from the root; at the root they are sorted only when
            // the current directory is not a DirectoryFile, which keeps the order supplied for
            // such roots. sortMode defaults to 0.
            if (!root) {
                adapter.sort(FileSortHelper.getComparator(this.sortMode));
            } else if (!(fileManager.currentDir instanceof DirectoryFile)) {
                adapter.sort(FileSortHelper.getComparator(this.sortMode));
            }

            adapter.notifyDataSetChanged();

            // Restores the position saved for this directory after the data is in place, since
            // setting it earlier would not stick.
            int index = fileManager.getScrollPosition(dir);

            this.listView.setSelection(index);
        }
    }

    public void navigateTo(ManagedFile dir) {
        fileManager.changeDirectory(dir);
    }

    @Override
    public final boolean isReady() {
        // The check has a side effect: it asks the manager to go up, and the result decides
        // whether the host's back press goes on.
        return this.fileManager.goUp();
    }

    @Override
    public final void onLoadStarted() {
        // The callback is used without a null check, so it must be set before any load starts.
        callback.disableChooseButton();
    }


    /**
     * Default local source and hidden-file helper; subclasses override these to change what is
     * listed.
     */
    protected FileFilter3 createDataSource() {
        return new LocalFileOperator(getActivity());
    }

    protected FileFilter2 createFileHelper() {
        return new HiddenFileFilter(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fileManager.attach(createDataSource(), createFileHelper());
        // Registered once the manager is attached, and paired with the unregister in
        // onDestroyView.
        fileManager.registerMediaReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a launched activity or resuming clears the tap guard, so taps that set it
        // work again.
        ManagerUtils.resetTapGuard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fileManager.unregisterMediaReceiver();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        FileItem item = (FileItem) adapter.getItem(position);
        // Every row, including the parent row, goes to the manager's openItem.
        fileManager.openItem(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        ManagerUtils.resetTapGuard();
    }

}
