/*
 * Base class for the manager's fragment file lists. onCreate runs the subclass's configureList and
 * connects a FileListAdapter to one FileListListener. onCreateView stacks a bar of shared buttons
 * above the inflated layout. A click on the bar changes the selection mode, the filter mode
 * (followed by a reload), the sort order or the view mode, and each click ends in onViewClicked,
 * which redraws the rows and the buttons. The selection lives in the adapter's checkBoxesVisible
 * and selectedPositions. Share, delete and properties all read it through getSelectedItems, and
 * deletions run as a DeleteTask that reports to a FileListTaskListener made on first use.
 */
package com.tf.thinkdroid.manager.content;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.manager.FileListAdapter;
import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.dialog.SortByDialogFragment;
import com.tf.thinkdroid.manager.dialog.SortByListener;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileFilter3;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.local.task.DeleteTask;
import com.tf.thinkdroid.manager.local.task.TaskListener;
import com.tf.thinkdroid.manager.util.FileSortHelper;
import com.tf.thinkdroid.manager.util.ManagerUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Base of the fragment file lists (local folders, all files of a type, search results): a
 * FileListAdapter in the layout's list, a bar of shared controls above it (selection, filter,
 * sort, view mode), selection handling and the file actions on the selected items.
 */
public abstract class AbsFileListFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener {

    // Set by configureList.
    protected int layoutResId;
    /**
     * When this is 0, onActivityCreated leaves the activity title alone and updateTitle builds on
     * the activity's current title.
     */
    protected int titleResId;
    protected int emptyTextResId = R.string.no_files;
    /**
     * The key under which ManagerPrefs stores the view mode. configureList bases it on the runtime
     * class name, so each subclass keeps its own value; a subclass named FooFragment stores under
     * FooFragment_viewmode.
     */
    protected String prefKey;
    /**
     * The enable flags decide in updateButtons which shared buttons show. They stay false unless
     * configureList sets them.
     */
    protected boolean enableSelection;
    protected boolean enableSort;
    protected boolean enableFilter;
    protected boolean hasSearch;
    protected boolean restoreState;

    public FileListAdapter listAdapter;
    public ListView listView;
    /**
     * This class never assigns it, yet sharing, deleting and handleFiles call it, so a subclass
     * has to set it before those run.
     */
    public FileFilter3 fileOperator;
    public FileListListener itemListener;
    /**
     * Hidden when a search found nothing.
     */
    public View resultsContainer;
    /**
     * This is the layout's android.R.id.empty view, or null when the layout has none; clearResults
     * and refreshEmptyState both check for null.
     */
    protected View emptyStateView;

    /**
     * File type shown: 0 every document type, then one type each (see FileTypeFilter).
     */
    public int mode;
    /**
     * Holds the last FileSortHelper code applied by sortBy. The sort dialog preselects it.
     */
    protected int sortOrder;
    /**
     * onActivityCreated overwrites it with the stored value; the value held here is only the
     * default when nothing is stored under prefKey.
     */
    protected int viewMode;
    /**
     * Set in onActivityCreated; it is true only when there was no saved state to restore.
     */
    protected boolean isFirstLaunch;

    public View selectButton;
    public View exitSelectButton;
    public View allFilterButton;
    public View folderFilterButton;
    public View fileFilterButton;
    public View sortNameButton;
    public View sortDateButton;
    public View sortTypeButton;
    public View viewModeButton0;
    public View viewModeButton1;
    public View viewModeButton2;

    /**
     * Created once by getTaskListener and shared by every DeleteTask this fragment starts.
     */
    private FileListTaskListener taskListener;

    /**
     * Sets the layout, title, preference key and which controls the list offers.
     */
    protected void configureList() {
        // These are the defaults used when a subclass does not change them. With every enable flag
        // false, the base bar shows no buttons.
        layoutResId = R.layout.f_file_list;
        prefKey = getClass().getSimpleName() + "_viewmode";
    }

    /**
     * Reloads the list; resetSelection also leaves selection mode.
     */
    protected abstract void reload(boolean resetSelection);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // configureList has to run here, before onCreateView inflates layoutResId and before
        // onActivityCreated reads prefKey.
        configureList();

        listAdapter = new FileListAdapter(getActivity());
        // One listener takes all four adapter callbacks, so selection changes, check changes, row
        // actions and row menus all come back to this fragment.
        itemListener = new FileListListener(this);
        listAdapter.selectionListener = itemListener;
        listAdapter.checkListener = itemListener;
        listAdapter.itemActionListener = itemListener;
        listAdapter.itemMenuListener = itemListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the content goes into the LinearLayout built below, not
        // into the container.
        View content = inflater.inflate(layoutResId, container, false);
        listView = (ListView) content.findViewById(android.R.id.list);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        resultsContainer = listView;
        emptyStateView = content.findViewById(android.R.id.empty);

        // Every shared button exists for the life of the view, and updateButtons only hides or
        // shows it. This lets onClick match buttons by identity.
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        selectButton = addButton(bar, R.string.select);
        exitSelectButton = addButton(bar, R.string.cancel);
        allFilterButton = addButton(bar, R.string.all);
        fileFilterButton = addButton(bar, R.string.file);
        folderFilterButton = addButton(bar, R.string.directory);
        sortNameButton = addButton(bar, R.string.sortby_name);
        sortDateButton = addButton(bar, R.string.sortby_date);
        sortTypeButton = addButton(bar, R.string.type);
        viewModeButton0 = addButton(bar, R.string.label_switch_view_mode);
        viewModeButton1 = addButton(bar, R.string.major_gridlines);
        viewModeButton2 = addButton(bar, R.string.cloud);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 gives the content all the height the bar leaves over.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private View addButton(LinearLayout bar, int textResId) {
        Button button = new Button(getActivity());
        button.setText(textResId);
        button.setOnClickListener(this);
        bar.addView(button);
        return button;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null saved state means a fresh start rather than a re-creation, such as after a
        // rotation.
        isFirstLaunch = savedInstanceState == null;
        // A stored view mode takes priority; without one, the configured value is kept. The
        // adapter's layout mode and view mode both take the result.
        viewMode = ManagerPrefs.getInstance(getActivity()).prefs.getInt(prefKey, viewMode);
        listAdapter.itemLayoutMode = viewMode;
        listAdapter.viewMode = viewMode;
        if (titleResId != 0) {
            setTitleText(titleResId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subclass hook runs first, and then the buttons and rows are redrawn.
        onResumeList();
        refreshView();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseList();
    }

    /**
     * The list became visible; subclasses start watching their source here.
     */
    protected void onResumeList() {
        // The tap guard is lifted both on resume and on pause, so it does not stay set across a
        // change in visibility.
        ManagerUtils.resetTapGuard();
    }

    /**
     * The list is no longer visible; subclasses stop watching their source here.
     */
    protected void onPauseList() {
        ManagerUtils.resetTapGuard();
    }

    /**
     * Handles the shared controls.
     */
    @Override
    public void onClick(View v) {
        // The filter buttons pass 0, 1 and 2. The sort buttons pass FileSortHelper codes 1 for
        // name, 0 for date and 3 for type. The view buttons pass 0 to 2.
        if (v == selectButton) {
            setSelectionMode(true);
        } else if (v == exitSelectButton) {
            setSelectionMode(false);
        } else if (v == allFilterButton) {
            setFilterMode(0);
        } else if (v == fileFilterButton) {
            setFilterMode(1);
        } else if (v == folderFilterButton) {
            setFilterMode(2);
        } else if (v == sortNameButton) {
            sortBy(1);
        } else if (v == sortDateButton) {
            sortBy(0);
        } else if (v == sortTypeButton) {
            sortBy(3);
        } else if (v == viewModeButton0) {
            setViewMode(0);
        } else if (v == viewModeButton1) {
            setViewMode(1);
        } else if (v == viewModeButton2) {
            setViewMode(2);
        }
        // This runs for every click, matched above or not, so a subclass that overrides
        // onViewClicked also sees clicks on its own views.
        onViewClicked(v);
    }

    /**
     * Every handled click ends here: the guard against double taps is lifted and the controls
     * follow the new state.
     */
    protected void onViewClicked(View v) {
        ManagerUtils.resetTapGuard();
        // The redraw is skipped when the fragment is no longer attached to its activity.
        if (isAdded()) {
            refreshView();
        }
    }

    public boolean canGoUp() {
        return true;
    }

    public void setSelectionMode(boolean selectionMode) {
        listAdapter.checkBoxesVisible = selectionMode;
        // Leaving selection mode drops the selection. Entering it keeps any positions that are
        // already selected.
        if (!selectionMode) {
            listAdapter.selectedPositions.clear();
        }
        refreshView();
    }

    public ArrayList<FileItem> getSelectedItems() {
        ArrayList<FileItem> items = new ArrayList<FileItem>();
        // Positions at or past the adapter's count are skipped, so a selection kept through a
        // shorter reload returns only rows still in range. For example, positions 1 and 5 with 3
        // rows give only item 1.
        for (Object position : listAdapter.selectedPositions) {
            int i = (Integer) position;
            if (i < listAdapter.getCount()) {
                items.add((FileItem) listAdapter.getItem(i));
            }
        }
        return items;
    }

    public void setFilterMode(int filterMode) {
        mode = filterMode;
        // A reset reload also ends selection mode and clears the selection, because positions from
        // the old filter would point at other rows.
        reload(true);
    }

    /**
     * The file type list's choice; lists that show one type override it.
     */
    public void changeFileType(int type) {
        setFilterMode(type);
    }

    /**
     * Sorts the loaded items (FileSortHelper: 0 date, 1 name, 2 size, 3 type); lists that sort
     * while loading override it.
     */
    public void sortBy(int sortMode) {
        sortOrder = sortMode;
        // The adapter's loaded items are sorted in place and nothing is reloaded.
        listAdapter.sort(FileSortHelper.getComparator(sortMode));
        listAdapter.notifyDataSetChanged();
    }

    public void setViewMode(int newViewMode) {
        viewMode = newViewMode;
        listAdapter.itemLayoutMode = newViewMode;
        listAdapter.viewMode = newViewMode;
        // Committing under prefKey makes the next onActivityCreated for this list class start in
        // this mode.
        ManagerPrefs.getInstance(getActivity()).prefs.edit().putInt(prefKey, newViewMode).commit();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws the rows and the controls for the current state.
     */
    public void refreshView() {
        updateButtons();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the shared controls that apply now; subclasses add their own.
     */
    public void updateButtons() {
        // While selecting, the only shared button that can show is cancel. The three view-mode
        // buttons are hidden in every state.
        boolean selecting = listAdapter.checkBoxesVisible;
        setVisible(selectButton, enableSelection && !selecting);
        setVisible(exitSelectButton, enableSelection && selecting);
        setVisible(allFilterButton, enableFilter && !selecting);
        setVisible(fileFilterButton, enableFilter && !selecting);
        setVisible(folderFilterButton, enableFilter && !selecting);
        setVisible(sortNameButton, enableSort && !selecting);
        setVisible(sortDateButton, enableSort && !selecting);
        setVisible(sortTypeButton, enableSort && !selecting);
        setVisible(viewModeButton0, false);
        setVisible(viewModeButton1, false);
        setVisible(viewModeButton2, false);
    }

    private static void setVisible(View v, boolean visible) {
        // The null check lets updateButtons run before onCreateView has made the buttons.
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A load is running: the empty message is hidden until it ends.
     */
    public void clearResults() {
        if (emptyStateView != null) {
            emptyStateView.setVisibility(View.GONE);
        }
    }

    /**
     * A load ended: the empty message shows when nothing was loaded.
     */
    public void refreshEmptyState() {
        if (emptyStateView != null) {
            // The text is set from emptyTextResId on every call, so a subclass can change the
            // message between loads.
            if (emptyStateView instanceof TextView) {
                ((TextView) emptyStateView).setText(emptyTextResId);
            }
            // The message shows only when the adapter is empty, so refreshEmptyState belongs after
            // the adapter has received the loaded items.
            emptyStateView.setVisibility(listAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleText(int resId) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(resId);
        }
    }

    /**
     * The title shows how many items are selected.
     */
    public void updateTitle() {
        Activity activity = getActivity();
        if (activity != null) {
            // For example, a titleResId whose text is Documents, with two positions selected,
            // gives the title Documents (2).
            String title = titleResId != 0 ? getString(titleResId) : String.valueOf(activity.getTitle());
            activity.setTitle(title + " (" + listAdapter.selectedPositions.size() + ")");
        }
    }

    public void showToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    public TaskListener getTaskListener() {
        // Made on first use, so every delete from this fragment reports to the same listener.
        if (taskListener == null) {
            taskListener = new FileListTaskListener(this);
        }
        return taskListener;
    }

    public void showSortDialog() {
        SortByDialogFragment dialogFragment = new SortByDialogFragment();
        Bundle args = new Bundle();
        // The current sort code goes to the dialog as its preselected row, and the row the user
        // picks comes back through sortBy.
        args.putInt("selected_position", sortOrder);
        dialogFragment.setArguments(args);
        dialogFragment.sortByListener = new SortByListener() {
            @Override
            public void onChangeSort(int sortMode) {
                sortBy(sortMode);
            }
        };
        dialogFragment.show(getFragmentManager(), "SortByDialogFragment");
    }

    /**
     * Lets the user pick the document type to list.
     */
    public void showFileTypeDialog() {
        // The row index becomes the mode, so the six rows match mode 0 for all types and the
        // single types after it. The current mode preselects its row.
        String[] types = {getString(R.string.all), getString(R.string.filter_write), getString(R.string.filter_calc),
                getString(R.string.filter_show), getString(R.string.filter_pdf), getString(R.string.filter_hwp)};
        new AlertDialog.Builder(getActivity()).setSingleChoiceItems(types, mode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The guard is lifted before the type changes, because changeFileType may start a
                // reload.
                ManagerUtils.resetTapGuard();
                changeFileType(which);
            }
        }).show();
    }

    /**
     * Sends the selected files to another app.
     */
    public void showStorageDialog() {
        // These are the raw files of the selected items. fileOperator.open receives them all at
        // once, and any exception it throws becomes the could-not-send toast.
        ArrayList files = new ArrayList();
        for (FileItem item : getSelectedItems()) {
            files.add(item.file);
        }
        // With nothing selected nothing is sent, but the tap guard is still lifted.
        if (files.size() > 0) {
            try {
                fileOperator.open(files);
            } catch (Exception e) {
                showToast(R.string.msg_not_able_send);
            }
        }
        ManagerUtils.resetTapGuard();
    }

    public void showConfirmStorageDialog() {
        new AlertDialog.Builder(getActivity()).setMessage(R.string.share)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showStorageDialog();
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Share and delete for the selection.
     */
    public void showOptionsMenu() {
        String[] items = {getString(R.string.share), getString(R.string.delete)};
        new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Row 0 is share, and any other row deletes.
                if (which == 0) {
                    showStorageDialog();
                } else {
                    deleteSelected();
                }
            }
        }).show();
    }

    public void showFileMenu() {
        showStorageDialog();
    }

    public void leftAction() {
        // The left action deletes the selection and the right action shares it.
        deleteSelected();
    }

    public void rightAction() {
        showStorageDialog();
    }

    public void exportSelected() {
        showStorageDialog();
    }

    /**
     * Deletes the selected items, after a confirmation when the preference asks for one.
     */
    public void deleteSelected() {
        // The selection is captured now, so OK in the dialog deletes exactly these items even if
        // the selection changes while the dialog is open.
        final ArrayList<FileItem> items = getSelectedItems();
        ManagerUtils.resetTapGuard();
        // An empty selection returns after lifting the guard and shows no dialog.
        if (items.size() == 0) {
            return;
        }
        if (ManagerPrefs.getInstance(getActivity()).isConfirmDeletion()) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.confirm_deletion_title)
                    .setMessage(getString(R.string.confirm_deletion_des))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            runDelete(items);
                        }
                    }).setNegativeButton(android.R.string.cancel, null).show();
        } else {
            runDelete(items);
        }
    }

    /**
     * The delete action of a row: the given files are deleted (lists of references override it to
     * remove the references instead).
     */
    public void handleFiles(ArrayList files) throws FileException {
        ArrayList<FileItem> items = new ArrayList<FileItem>();
        for (Object f : files) {
            // Each raw file is wrapped by fileOperator.createItem. A FileException from any one of
            // them propagates before anything is deleted.
            FileItem item = fileOperator.createItem((ManagedFile) f);
            items.add(item);
        }
        runDelete(items);
    }

    private void runDelete(ArrayList<FileItem> items) {
        DeleteTask task = new DeleteTask(this, fileOperator);
        task.setListener(getTaskListener());
        // The thread-pool executor runs the delete without queueing behind other AsyncTasks on the
        // serial executor. Results reach the fragment through the task listener.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, items.toArray(new FileItem[items.size()]));
    }

    /**
     * Opens the properties screen of the first selected item.
     */
    public void showProperties() {
        ArrayList<FileItem> items = getSelectedItems();
        if (items.size() > 0) {
            // Only the first selected item is used, and its path is read as a local file to build
            // the file URI.
            File file = new File(items.get(0).file.getPath());
            Intent intent = new Intent("com.tf.intent.action.VIEW_PROPERTIES");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.fromFile(file));
            intent.putExtra("fileUri", Uri.fromFile(file));
            // The intent is limited to this app's package, and the URI is sent both as the data
            // and as the fileUri extra.
            intent.setPackage(getActivity().getPackageName());
            startActivity(intent);
        }
    }

    /**
     * Shows name, size and date of the selected items in a dialog.
     */
    public void showPropertiesDialog() {
        StringBuilder sb = new StringBuilder();
        for (FileItem item : getSelectedItems()) {
            // Entries are separated by a blank line. Each one holds the name, the path and
            // ManagerUtils' info text on separate lines.
            if (sb.length() > 0) {
                sb.append("\n\n");
            }
            sb.append(item.file.getName()).append('\n').append(item.file.getPath()).append('\n')
                    .append(ManagerUtils.getFileInfo(getActivity(), item.file));
        }
        new AlertDialog.Builder(getActivity()).setTitle(R.string.properties).setMessage(sb.toString())
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * What a row click or long click does is left to each subclass.
     */
    @Override
    public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);

    @Override
    public abstract boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
