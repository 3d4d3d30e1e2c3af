/*
 * Loads the recent documents on a background task and fills two views from the same result: the
 * file list below and the preview pager, which gets a new RecentPreviewAdapter on each load. Taps
 * on both go through one RecentPreviewActionListener. Any reload cancels a load that is still
 * running before it starts a new one. Removing entries only drops them from the recent list and
 * then reloads with selection reset. When setFileNotFound has been called with true, the next
 * resume reloads the lists once.
 */
package com.tf.thinkdroid.manager.content;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.local.LocalFileOpener;
import com.tf.thinkdroid.manager.local.LocalFileOperator;

import java.util.ArrayList;

/**
 * The documents opened lately (RecentFilesProvider), newest state first as the provider keeps
 * them: the first ones as previews on the pages of the recent preview pager, all of them in the
 * list below it; a tap opens one again.
 */
public class RecentPreviewFragment extends AbsFileListFragment implements ContentLoadListener {
    /**
     * How many recent documents get a preview (and a cached thumbnail).
     */
    public static final int PREVIEW_COUNT = 12;

    long lastInteractionTime;
    private boolean fileNotFound;
    /**
     * The load that was started last; reload replaces it each time.
     */
    private RecentFilesLoadTask loadTask;
    private RecentPreviewViewPager pager;
    /**
     * Built once with this fragment and handed both to list taps and to every pager adapter, so
     * both views act the same way.
     */
    private final PreviewActionListener actionListener = new RecentPreviewActionListener(this);

    @Override
    protected void configureList() {
        // The base setup runs first, so the layout, texts, preference key and operator set below
        // replace what it chose.
        super.configureList();
        layoutResId = R.layout.recent_preview;
        titleResId = R.string.recent;
        emptyTextResId = R.string.no_files;
        prefKey = "recent_viewmode_pref_key";
        enableSelection = true;
        fileOperator = new LocalFileOperator(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        emptyStateView = view.findViewById(R.id.recent_preview_empty);
        // These are static fields shared by every RecentPreviewAdapter. They are set here because
        // onCreateView runs before onActivityCreated, which starts the first load that builds an
        // adapter.
        RecentPreviewAdapter.rowCount = getResources().getInteger(R.integer.recent_preview_row_count);
        RecentPreviewAdapter.columnCount = getResources().getInteger(R.integer.recent_preview_col_count);
        RecentPreviewAdapter.maxItems = getResources().getInteger(R.integer.recent_preview_max_count);
        pager = (RecentPreviewViewPager) view.findViewById(R.id.recent_preview_pager);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits until the activity exists, because the task and its listener need
        // getActivity().
        reload(false);
    }

    @Override
    protected void onResumeList() {
        super.onResumeList();
        // A document that could not be opened was dropped from the provider by the next load.
        if (fileNotFound) {
            fileNotFound = false;
            reload(false);
        }
    }

    @Override
    protected void reload(boolean resetSelection) {
        // A load still running is cancelled so that an older result can't overwrite a newer one. A
        // task that has finished is simply replaced.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new RecentFilesLoadTask(getActivity());
        // mode is the list's current sort order.
        loadTask.setSortOrder(mode);
        loadTask.setListener(this);
        // The thread pool lets this load run next to other AsyncTasks instead of waiting in the
        // default serial queue.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // True after entries are removed, so the list leaves selection mode once the new rows
        // arrive.
        if (resetSelection) {
            setSelectionMode(false);
        }
    }

    @Override
    public void onLoadStarted() {
        clearResults();
    }

    @Override
    public void onLoadFinished(ArrayList list) {
        // The result can arrive after the fragment was detached; without this guard getActivity()
        // would be null for the pager adapter.
        if (!isAdded()) {
            return;
        }
        // Change notifications are off so that clear and addAll redraw once, at
        // notifyDataSetChanged, rather than after each change.
        listAdapter.setNotifyOnChange(false);
        listAdapter.clear();
        if (list != null) {
            listAdapter.addAll(list);
        }
        listAdapter.notifyDataSetChanged();
        // A null result gives the pager an empty list, so it shows no pages instead of keeping the
        // old ones.
        pager.setAdapter(new RecentPreviewAdapter(getActivity(), list != null ? list : new ArrayList(), actionListener));
        refreshEmptyState();
        refreshView();
    }

    public void setFileNotFound(boolean notFound) {
        fileNotFound = notFound;
    }

    /**
     * Removing a recent document only forgets the reference; the file stays.
     */
    @Override
    public void handleFiles(ArrayList files) throws FileException {
        // Each selected entry is forgotten by its path.
        for (Object f : files) {
            LocalFileOpener.removeRecent(getActivity(), ((ManagedFile) f).getPath());
        }
        reload(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isAdded()) {
            return;
        }
        // While checkboxes are shown, a tap only toggles that row; it opens nothing.
        if (listAdapter.checkBoxesVisible) {
            listAdapter.toggleItem(position, true);
        } else {
            actionListener.checkAccessible((FileItem) listAdapter.getItem(position));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isAdded()) {
            return false;
        }
        // A long press enters selection mode with the pressed row already selected.
        setSelectionMode(true);
        listAdapter.selectItem(position);
        refreshView();
        return true;
    }
}
