/*
 * Shows the device's local file system as a list the user can browse, sort, filter and act on:
 * create folders, rename, copy, move, delete and view properties. A FileManager in fileController
 * tracks the current directory. It is built in onCreate with a LocalListingCallback as its
 * listener and attached in onActivityCreated to the fileOperator created in configureList. It is
 * relisted through changeDirectory whenever the list must refresh. Toolbar views found in
 * onCreateView all send clicks to onClick, and updateButtons shows or hides them from the
 * selection and the directory's write flag. Copy and move open a directory chooser and finish in
 * onActivityResult, while rename and new folder go through dialog fragments whose listeners start
 * a RenameTask.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.bridge.wrapper.DeviceCompat;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.ActivityHelper;
import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.content.AbsFileListFragment;
import com.tf.thinkdroid.manager.dialog.FolderNameListener;
import com.tf.thinkdroid.manager.dialog.NewFolderDialogFragment;
import com.tf.thinkdroid.manager.dialog.RenameDialogFragment;
import com.tf.thinkdroid.manager.dialog.RenameListener;
import com.tf.thinkdroid.manager.dialog.SortByDialogFragment;
import com.tf.thinkdroid.manager.dialog.SortByListener;
import com.tf.thinkdroid.manager.file.DirectoryFile;
import com.tf.thinkdroid.manager.file.FileEventHandler;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileFilter3;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.FileManager;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.ParentFolderItem;
import com.tf.thinkdroid.manager.file.SelectionFlags;
import com.tf.thinkdroid.manager.local.task.CopyTask;
import com.tf.thinkdroid.manager.local.task.MoveTask;
import com.tf.thinkdroid.manager.local.task.RenameTask;
import com.tf.thinkdroid.manager.util.FileSortHelper;
import com.tf.thinkdroid.manager.util.FileTypeFilter;
import com.tf.thinkdroid.manager.util.ManagerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class LocalFragment extends AbsFileListFragment implements View.OnClickListener {
    public View moveButton;
    public View deleteButton;
    public View shareButton;
    public View copyButton;
    public View renameButton;
    public View propertiesButton;
    public View exportButton;
    public View unzipButton;
    public View bookmarkButton;
    public View refreshButton;
    
    protected View sortButton;
    protected View newFolderButton;
    
    protected View selectAllCheckBox;
    public TextView pathText;
    public View headerView;
    public View footerView;
    public View emptyView;
    
    /**
     * Created in onCreate, so it exists before onActivityCreated attaches it and before any view
     * callback uses it. Its currentDir is the one source for the shown directory, the path label
     * and the write checks.
     */
    public FileManager fileController;
    
    /**
     * Index of the chosen sort order. It is loaded from preferences in onActivityCreated, passed
     * to the sort dialog as its preselected position, and changed by sortBy and
     * SortChoiceListener.
     */
    protected int sortMode = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is built first so it can be installed as the FileManager's listener straight
        // away.
        FileEventHandler handler = createEventHandler();
        
        fileController = new FileManager(this);
        fileController.listener = handler;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Same key that SortChoiceListener writes, so a sort choice made in the dialog survives a
        // restart.
        final String listKey = "LocalFragment" + "_sortby";
        // Falls back to 0 when no choice has been saved yet.
        sortMode = ManagerPrefs.getInstance(getActivity()).prefs.getInt(listKey, 0);
        
        // The hidden-files setting is read at this point and fixed into the filter handed to
        // attach.
        fileController.attach(fileOperator,
                new FileTypeFilter(ManagerPrefs.getInstance(getActivity()).isShowHiddenFiles()));
        
        // A null currentDir means nothing has been listed yet, so the start directory comes from
        // getInitialDir. Otherwise fileController, which outlives the view, still holds its
        // directory and only the label is refreshed.
        if (fileController.currentDir == null) {
            fileController.changeDirectory(getInitialDir());
        } else {
            updatePathText();
        }
        refreshView();
        updatePathText();
    }
    
    public final ManagedFile getCurrentDir() {
        return fileController.currentDir;
    }
    
    /**
     * Needs a loaded directory, because currentDir stays null until onActivityCreated has run.
     */
    public final ManagedFile getParentDir() {
        return fileController.currentDir.getParentEntry();
    }
    
    /**
     * Records the current directory through ActivityHelper, and does nothing while no directory
     * has been loaded.
     */
    public void saveInitDir() {
        final ManagedFile curFile = fileController.currentDir;
        if (curFile != null) {
            String curPath = curFile.getPath();
            ActivityHelper.get().setInitDirPath(getActivity(), curPath);
        }
    }
    
    /**
     * With arguments, the initDirPath argument is used only if it exists after ensureDirectory.
     * Without arguments, the path saved under key_init_dir_path is used as it is. A null result
     * falls back to DeviceCompat.getCachedPath(). For example, an argument path that still does
     * not exist after ensureDirectory leaves dir null, so the cached path is opened.
     */
    public ManagedFile getInitialDir() {
        final Bundle args = getArguments();
        String initDirPath = null;
        String dir = null;
        if (args != null) {
            initDirPath = args.getString("initDirPath", null);
            FileUtils.ensureDirectory(initDirPath);
            if (new File(initDirPath).exists()) {
                dir = initDirPath;
            }
        } else {
            initDirPath = getActivity().getSharedPreferences("pref_manager_activity_helper", Context.MODE_PRIVATE)
                    .getString("key_init_dir_path", null);
            dir = initDirPath;
        }
        if (dir == null) {
            dir = DeviceCompat.getCachedPath();
        }
        // The chosen path is ensured again before it is wrapped, which also covers the saved and
        // fallback paths that were not ensured above.
        FileUtils.ensureDirectory(dir);
        
        return new LocalFile(dir);
    }
    
    /**
     * Relists only when the mode differs from sortOrder, so repeating a choice does nothing. For
     * example, sortOrder 0 and newSortMode 2 stores 2 in both fields and then relists the current
     * directory through changeDirectory.
     */
    @Override
    public final void sortBy(int newSortMode) {
        if (sortOrder != newSortMode) {
            sortOrder = newSortMode;
            // The reloaded list is sorted by sortMode (LocalListingCallback).
            sortMode = newSortMode;
            fileController.changeDirectory(fileController.currentDir);
        }
    }
    
    /**
     * Adds a trailing separator except at the root, which would otherwise read "//". Does nothing
     * while the label view or the directory is missing.
     */
    public void updatePathText() {
        final ManagedFile currentDir = fileController.currentDir;
        if (pathText != null && currentDir != null) {
            if (currentDir.getPath().equals(File.separator)) {
                pathText.setText(currentDir.getPath());
            } else {
                pathText.setText(currentDir.getPath() + File.separator);
            }
        }
    }
    
    /**
     * Relists the same directory through changeDirectory, whatever resetScrollPos is, so the
     * listing callback rebuilds the rows.
     */
    @Override
    public final void reload(boolean resetScrollPos) {
        FileManager controller = fileController;
        controller.changeDirectory(controller.currentDir);
    }
    
    /**
     * Visibility is set in layers: selection mode against normal mode, then a branch on the
     * directory type and the selection, and last the footer. Later calls override earlier ones, so
     * the order of the blocks decides what is finally visible.
     */
    @Override
    public void updateButtons() {
        super.updateButtons();
        
        final ManagedFile currentDir = fileController.currentDir;
        // A null directory counts as writable, so write-dependent buttons are not hidden before
        // the first listing.
        final boolean canWrite = (currentDir != null)? currentDir.canWrite(): true;
        
        // In selection mode the new-folder, sort and refresh tools are hidden. Outside it the
        // select-all box is hidden and new folder depends on canWrite.
        if (listAdapter.checkBoxesVisible) {
            newFolderButton.setVisibility(View.GONE);
            sortButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
        } else {
            selectAllCheckBox.setVisibility(View.GONE);
            newFolderButton.setVisibility(View.VISIBLE);
            if (canWrite) {
                newFolderButton.setVisibility(View.VISIBLE);
            } else {
                newFolderButton.setVisibility(View.GONE);
            }
            sortButton.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
        }
        
        final ArrayList selectionList = getSelectedItems();
        
        // Inside a DirectoryFile every selection, filter and item action is hidden, and only
        // refresh stays visible.
        if (currentDir instanceof DirectoryFile) {
            selectButton.setVisibility(View.GONE);
            exitSelectButton.setVisibility(View.GONE);
            newFolderButton.setVisibility(View.GONE);
            sortButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            
            allFilterButton.setVisibility(View.GONE);
            folderFilterButton.setVisibility(View.GONE);
            fileFilterButton.setVisibility(View.GONE);
            
            renameButton.setVisibility(View.GONE);
            copyButton.setVisibility(View.GONE);
            moveButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            unzipButton.setVisibility(View.GONE);
            exportButton.setVisibility(View.GONE);
            propertiesButton.setVisibility(View.GONE);
            
        } else if (selectionList.size() == 0) {
            renameButton.setVisibility(View.GONE);
            copyButton.setVisibility(View.GONE);
            moveButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            unzipButton.setVisibility(View.GONE);
            exportButton.setVisibility(View.GONE);
            propertiesButton.setVisibility(View.GONE);
            selectAllCheckBox.setSelected(false);
            
        } else {
            // The box counts as fully selected when the selection size equals the row count minus
            // one. For example, 6 rows with 5 selected positions marks it selected, and 6 rows
            // with 4 does not.
            if (listAdapter.getCount() -1 == listAdapter.selectedPositions.size()) {
                selectAllCheckBox.setSelected(true);
                selectAllCheckBox.setContentDescription(getActivity().getString(2131166438));
            } else {
                selectAllCheckBox.setSelected(false);
                selectAllCheckBox.setContentDescription(getActivity().getString(2131165346));
            }
            
            // Actions are first shown by default and then narrowed by the checks below.
            unzipButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            renameButton.setVisibility(View.VISIBLE);
            copyButton.setVisibility(View.VISIBLE);
            moveButton.setVisibility(View.VISIBLE);
            propertiesButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            
            // The selected items are combined into a bit set, and the checks below test bits 4, 8,
            // 0x10 and 0x20 of it.
            final int selectionFlags = SelectionFlags.getFlags(fileController.fileManager, selectionList);
            
            final boolean singleSelect = selectionList.size() == 1;
            // Rename needs exactly one selected item and a writable directory.
            if (singleSelect && canWrite) {
                renameButton.setVisibility(View.VISIBLE);
            } else {
                renameButton.setVisibility(View.GONE);
            }
            
            if ((selectionFlags & 4) != 0) {
                copyButton.setVisibility(View.VISIBLE);
            } else {
                copyButton.setVisibility(View.GONE);
            }
            
            // Move needs bit 8 and a writable directory, while copy above needs only bit 4.
            if ((selectionFlags & 8) != 0 && canWrite) {
                moveButton.setVisibility(View.VISIBLE);
            } else {
                moveButton.setVisibility(View.GONE);
            }
            
            // Properties appears when bit 0x10 is set or the directory is writable.
            boolean isPropertiesVisible = ((selectionFlags & 0x10) != 0) || canWrite;
            propertiesButton.setVisibility(isPropertiesVisible? View.VISIBLE: View.GONE);
            
            //delete and export
            if ((selectionFlags & 0x20) != 0) {
                // Bit 0x20 decides delete. Export is left hidden on both branches, because it is
                // set to GONE right after VISIBLE.
                deleteButton.setVisibility(View.VISIBLE);
                exportButton.setVisibility(View.VISIBLE);
                exportButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.GONE);
                exportButton.setVisibility(View.GONE);
            }
        }
        // The footer is hidden on every branch.
        footerView.setVisibility(View.GONE);
    }
    
    /**
     * A long press enters selection mode and selects the pressed row. It is refused with false
     * inside a DirectoryFile and on the parent-folder row. The toast appears only when switching
     * from normal mode.
     */
    @Override
    public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
        if (fileController.currentDir instanceof DirectoryFile) {
            return false;
        }
        FileItem item = (FileItem)listAdapter.getItem(position);
        if (item instanceof ParentFolderItem) {
            return false;
        }
        
        if (!listAdapter.checkBoxesVisible) {
            showToast(2131166586);
        }
        setSelectionMode(true);
        listAdapter.selectItem(position);
        refreshView();
        
        return true;
    }
    
    /**
     * Finishes copy (request 114) and move (request 115) after the directory chooser returns.
     * RESULT_CANCELED and result code 126 both stop here with nothing done.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED || resultCode == 126) {
            return;
        }
        
        // The fragment may have been detached while the chooser was open, and the copy and move
        // steps need getActivity().
        if (getActivity() == null || !isAdded()) {
            return;
        }
        
        // Items are rebuilt from selectedPositions when the result arrives, so the selection must
        // still match what was picked before the chooser opened. The selected_dir and selected_id
        // extras become the destination path and tag.
        final ArrayList selectedPositions = listAdapter.selectedPositions;
        FileItem[] items = new FileItem[selectedPositions.size()];
        for (int i = 0; i < selectedPositions.size(); ++i) {
            items[i] = (FileItem) listAdapter.getItem((Integer)selectedPositions.get(i));
        }
        if (requestCode == 114) {
            copyItems(items, data.getStringExtra("selected_dir"),
                    data.getStringExtra("selected_id"));
        } else if (requestCode == 115) {
            moveItems(items, data.getStringExtra("selected_dir"),
                    data.getStringExtra("selected_id"));
        }
    }
    
    /**
     * Taps are ignored unless the fragment is resumed and the tap guard is clear. Actions that
     * open a dialog or start work turn the guard on first, so a double tap cannot start them
     * twice. Every path that passes this check reaches onViewClicked once, either at the end or
     * early when setArguments throws.
     */
    @Override
    public void onClick(View v) {
        if (!isResumed() || ManagerUtils.isTapBlocked()) {
            return;
        }
        
        if (v == newFolderButton) {
            ManagerUtils.enableTapGuard();
            
            final FragmentManager fragmentManager = getFragmentManager();
            // An existing dialog with this tag is reused, so no second one is created. A new one
            // is given the current names, lowercased, as exist_names.
            NewFolderDialogFragment dialogFragment = (NewFolderDialogFragment) fragmentManager.findFragmentByTag("NewFileDialogFragment");
            if (dialogFragment == null) {
                dialogFragment = new NewFolderDialogFragment();
                final Bundle args = new Bundle();
                args.putStringArrayList("exist_names", listExistingNames());
                try {
                    dialogFragment.setArguments(args);
                } catch (Exception e) {
                    onViewClicked(v);
                    return;
                }
                dialogFragment.folderNameListener = new NewFolderNameListener(this);
            }
            // Showing an already added fragment again is skipped.
            if (!dialogFragment.isAdded()) {
                dialogFragment.show(fragmentManager, "NewFileDialogFragment");
            }
            
        } else if (v == sortButton) {
            ManagerUtils.enableTapGuard();
            
            final FragmentManager fragmentManager = getFragmentManager();
            SortByDialogFragment dialogFragment = (SortByDialogFragment) fragmentManager.findFragmentByTag("SortByDialogFragment");
            if (dialogFragment == null) {
                dialogFragment = new SortByDialogFragment();
                final Bundle args = new Bundle();
                // The current sortMode preselects the matching entry in the dialog.
                args.putInt("selected_position", sortMode);
                try {
                    dialogFragment.setArguments(args);
                } catch (Exception e) {
                    onViewClicked(v);
                    return;
                }
                dialogFragment.sortByListener = new SortChoiceListener(this);
            }
            dialogFragment.show(fragmentManager, "SortByDialogFragment");
            
        } else if (v == refreshButton) {
            reload(true);
            
        } else if (v == renameButton) {
            ManagerUtils.enableTapGuard();
            ArrayList selectedPositions = listAdapter.selectedPositions;
            // Acts only when exactly one row is selected. The dialog gets the current name and a
            // filetype of 0 for a folder or 1 for a file.
            if (selectedPositions.size() == 1) {
                int selectedPosition = ((Integer)selectedPositions.get(0)).intValue();
                FileItem item = (FileItem)listAdapter.getItem(selectedPosition);
                ManagedFile file= item.file;
                
                final String filename = file.getName();
                final FragmentManager fragmentManager = getFragmentManager();
                RenameDialogFragment dialogFragment = (RenameDialogFragment) fragmentManager.findFragmentByTag("RenameDialogFragment");
                if (dialogFragment == null) {
                    dialogFragment = new RenameDialogFragment();
                    final Bundle args = new Bundle();
                    args.putStringArrayList("exist_names", listExistingNames());
                    args.putString("filename", filename);
                    if (file.isDirectory()) {
                        args.putInt("filetype", 0);
                    } else {
                        args.putInt("filetype", 1);
                    }
                    try {
                        dialogFragment.setArguments(args);
                    } catch (Exception e) {
                        onViewClicked(v);
                        return;
                    }
                    dialogFragment.listener = new RenameConfirmListener(this);
                }
                dialogFragment.show(fragmentManager, "RenameDialogFragment");
            }
            
        } else if (v == copyButton) {
            // Copy and move open the chooser, and the result comes back in onActivityResult under
            // request codes 114 and 115.
            startActivityForResult(createChooserIntent(2131166480), 114);
            
        } else if (v == moveButton) {
            startActivityForResult(createChooserIntent(2131166473), 115);
            
        } else if (v == deleteButton) {
            ManagerUtils.enableTapGuard();
            deleteSelected();
            
        } else if (v == exportButton) {
            ManagerUtils.enableTapGuard();
            exportSelected();
            
        } else if (v == propertiesButton) {
            // Which properties view opens depends on the isConfirmDeletion preference.
            if(ManagerPrefs.getInstance(getActivity()).isConfirmDeletion()) {
                showProperties();
            } else {
                showPropertiesDialog();
            }
            
        } else if (v == selectAllCheckBox) {
            // When the box is already selected this leaves selection mode. Otherwise it enters
            // selection mode and selects every row.
            if(selectAllCheckBox.isSelected()) {
                setSelectionMode(false);
            } else {
                setSelectionMode(true);
                listAdapter.selectAll();
            }
            
        } else if (v == selectButton) {
            showToast(2131166586);
            setSelectionMode(true);
            
        } else if (v == exitSelectButton) {
            showToast(2131166587);
            setSelectionMode(false);
            
        } else if (v == allFilterButton) {
            // The all button sets filter mode 0, the folder button 2 and the file button 1, and
            // each relists the rows already loaded through refreshView.
            setFilterMode(0);
            refreshView();
            
        } else if (v == folderFilterButton) {
            setFilterMode(2);
            refreshView();
            
        } else if (v == fileFilterButton) {
            setFilterMode(1);
            refreshView();
        }
        
        onViewClicked(v);
    }
    
    /**
     * The second argument is the destination chosen in the chooser. Copying a folder into itself
     * or into one of its subfolders is refused with a toast. With no items these checks are
     * skipped and the task still starts with an empty array.
     */
    public void copyItems(FileItem[] items, final String sourcePath, String id) {
        if (items.length > 0) {
            ArrayList<String> directoriesPath = new ArrayList<>();
            ArrayList<String> directoriesId = new ArrayList<>();
            //check copy location
            for (FileItem item : items) {
                if (item.file.isDirectory()) {
                    directoriesPath.add(item.file.getPath());
                    directoriesId.add(item.file.getId());
                }
            }

            boolean warning = false;
            for (String path: directoriesPath) {
                if (path.equals(sourcePath)) {
                    warning = true;
                    break;
                }

                String _path;
                // A trailing slash is added before the prefix test. Folder /a/b then blocks
                // destination /a/b/c but not /a/bc. charAt needs a non-empty path.
                if (path.charAt(path.length() - 1) != '/') {
                    _path = (path + '/');
                } else {
                    _path = path;
                }
                if (sourcePath.startsWith(_path)) {
                    warning = true;
                    break;
                }
            }

            if (warning) {
                Toast.makeText(getActivity(), 2131166485, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // On the thread-pool executor, this task can run alongside other copy, move or rename
        // tasks.
        CopyTask task = new CopyTask(getActivity(), this, fileController.fileManager);
        task.destination = sourcePath;
        task.tag = id;
        task.setListener(getTaskListener());
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, items);
    }

    /**
     * Stops when detached or with no items. It then refuses a move into the items' own parent, or
     * into a moved folder or one of its subfolders.
     */
    public void moveItems(FileItem[] items, String destPath, String tag) {
        if (!isAdded() || items.length <= 0) {
            return;
        }

        // do nothing in same path.
        String sourcePath = items.length > 0 ? items[0].file.getParentEntry().getPath() : "";
        // Only the first item's parent is compared, so all items are taken to share one parent, as
        // they do when picked from one listing.
        if (sourcePath.equals(destPath)) {
            Toast.makeText(getActivity(), 2131165554, Toast.LENGTH_LONG).show();
            return;
        }

        ArrayList<String> directoriesPath = new ArrayList<>();
        ArrayList<String> directoriesId = new ArrayList<>();
        //check move location
        for (FileItem item : items) {
            if (item.file.isDirectory()) {
                directoriesPath.add(item.file.getPath());
                directoriesId.add(item.file.getId());
            }
        }

        boolean warning = false;

        for (String path: directoriesPath) {
            // A trailing slash is added before the prefix test, so "/a/b" blocks a move to
            // "/a/b/c" but not to "/a/bc".
            if (destPath.equals(path) || destPath.startsWith(path.endsWith("/") ? path : path + '/')) {
                warning = true;
                break;
            }
        }

        // The chooser's id is also compared with each moved folder's id, so a destination can be
        // refused by id even when the paths differ.
        if (tag != null && !tag.isEmpty()) {
            for (String id: directoriesId) {
                if (tag.equals(id)) {
                    warning = true;
                    break;
                }
            }
        }

        if (warning) {
            Toast.makeText(getActivity(), 2131166485, Toast.LENGTH_LONG).show();
            return;
        }

        // MoveTask works through fileOperator, while CopyTask and RenameTask use
        // fileController.fileManager.
        MoveTask task = new MoveTask(this, fileOperator);
        task.setListener(getTaskListener());
        task.destination = destPath;
        task.tag = tag;

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, items);
    }

    /**
     * Names are lowercased with Locale.US, so they compare without case and do not change with the
     * device locale. Returns null when the path is not a directory or listFiles returns null, and
     * the dialogs then receive null as exist_names.
     */
    public ArrayList listExistingNames() {
        ArrayList names = null;
        File dir = new File(fileController.currentDir.getPath());
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                names = new ArrayList();
                for (int i = 0; i < files.length; i++) {
                    names.add(files[i].getName().toLowerCase(Locale.US));
                }
            }
        }
        
        return names;
    }
    
    public final void navigateTo(ManagedFile file) {
        fileController.changeDirectory(file);
    }
    
    /**
     * Going up is possible only when the superclass allows it and the FileManager is not at its
     * root.
     */
    @Override
    public final boolean canGoUp() {
        return super.canGoUp() ? !fileController.isAtRoot() : false;
    }
    
    /**
     * Sets the inherited layout, title, preference key and flags: selection is on and search is
     * off. It also creates the LocalFileOperator that onActivityCreated later attaches to
     * fileController.
     */
    @Override
    public void configureList() {
        super.configureList();
        layoutResId = 2130903118;
        titleResId = 2131166581;
        prefKey = "local_viewmode_pref_key";
        enableSelection = true;
        hasSearch = false;
        fileOperator = new LocalFileOperator(getActivity());
        
        restoreState = true;
    }

    /**
     * Registration here pairs with the unregister call in onPauseList, so the media receiver is
     * active only while the list is resumed.
     */
    @Override
    protected final void onResumeList() {
        super.onResumeList();
        fileController.registerMediaReceiver();
    }
    
    /**
     * The activity is named by class name, and the title extra carries a string resource id rather
     * than text.
     */
    public Intent createChooserIntent(int titleId) {
        Intent intent = new Intent().setClassName(getActivity(), "com.tf.thinkdroid.manager.local.ChooseDirectoryActivity");
        intent.putExtra("title", titleId);
        return intent;
    }

    @Override
    protected final void onPauseList() {
        super.onPauseList();
        fileController.unregisterMediaReceiver();
    }
    
    /**
     * Each toolbar view is looked up and its clicks go to onClick. Bookmark, share, empty and
     * header views start hidden. Every lookup except pathText is used without a null check, so the
     * layout must contain each id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        pathText = (TextView)rootView.findViewById(R.id.manager_path_text);
        
        selectAllCheckBox = rootView.findViewById(R.id.manager_select_all_item);
        selectAllCheckBox.setOnClickListener(this);
        newFolderButton = rootView.findViewById(R.id.manager_toolbar_btn_new_folder);
        newFolderButton.setOnClickListener(this);
        
        refreshButton = rootView.findViewById(R.id.manager_toolbar_btn_refresh);
        refreshButton.setOnClickListener(this);
        
        sortButton = rootView.findViewById(R.id.manager_toolbar_btn_sort);
        sortButton.setOnClickListener(this);
        
        renameButton = rootView.findViewById(R.id.manager_toolbar_btn_rename);
        renameButton.setOnClickListener(this);
        
        copyButton = rootView.findViewById(R.id.manager_toolbar_btn_copy);
        copyButton.setOnClickListener(this);
        
        moveButton = rootView.findViewById(R.id.manager_toolbar_btn_move);
        moveButton.setOnClickListener(this);
        
        deleteButton = rootView.findViewById(R.id.manager_toolbar_btn_delete);
        deleteButton.setOnClickListener(this);
        
        bookmarkButton = rootView.findViewById(R.id.manager_toolbar_btn_book_mark);
        bookmarkButton.setOnClickListener(this);
        bookmarkButton.setVisibility(View.GONE);
        shareButton = rootView.findViewById(R.id.manager_toolbar_btn_share);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.GONE);
        
        unzipButton = rootView.findViewById(R.id.manager_toolbar_btn_unzip);
        unzipButton.setOnClickListener(this);
        
        propertiesButton = rootView.findViewById(R.id.manager_toolbar_btn_properties);
        propertiesButton.setOnClickListener(this);
        
        exportButton = rootView.findViewById(R.id.manager_toolbar_btn_export);
        exportButton.setOnClickListener(this);
        
        footerView = rootView.findViewById(R.id.footer);
        footerView.setOnClickListener(this);
        
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        emptyView.setVisibility(View.GONE);
        
        headerView = rootView.findViewById(R.id.header);
        headerView.setOnClickListener(this);
        headerView.setVisibility(View.GONE);
        
        return rootView;
    }
    
    /**
     * Records the directory through saveInitDir every time the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveInitDir();
    }
    
    /**
     * The parent-folder row navigates even in selection mode, if the tap guard allows. Other rows
     * toggle their check in selection mode. Otherwise folders open in place and files open through
     * fileOperator. A FileException while opening a file relists the directory.
     */
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        if (!isAdded()) {
            return;
        }
        
        FileItem item = (FileItem)listAdapter.getItem(position);
        if (item instanceof ParentFolderItem) {
            if (!ManagerUtils.isTapBlocked()) {
                fileController.openItem(item);
            }
            
        } else if (listAdapter.checkBoxesVisible) {
            listAdapter.toggleItem(position, true);
            
        } else {
            if (!ManagerUtils.isTapBlocked()) {
                if (item.file.isDirectory()) {
                    fileController.openItem(item);
                } else {
                    try {
                        fileOperator.open(getActivity(), item.file);
                    } catch (FileException e) {
                        reload(true);
                    }
                }
            }
        }
    }
    
    public final FileFilter3 getFileOpener() {
        return fileOperator;
    }

    /**
     * Called from onCreate before fileController exists, so an override must not touch
     * fileController.
     */
    public FileEventHandler createEventHandler() {
        return new LocalListingCallback(this);
    }

    /**
     * Re-sorts the rows already in the adapter with the comparator for the new mode instead of
     * relisting. It then saves the mode under the key read in onActivityCreated. Choosing the
     * current mode again does nothing. commit() writes the preference synchronously on the calling
     * thread.
     */
    static final class SortChoiceListener implements SortByListener {
    	final LocalFragment fragment;

    	@Override
    	public final void onChangeSort(int newSortMode) {
    		if (newSortMode != fragment.sortMode) {
    			fragment.sortMode = newSortMode;
    			fragment.listAdapter.sort(FileSortHelper.getComparator(newSortMode));
    			fragment.listAdapter.notifyDataSetChanged();
    			String listKey = "LocalFragment" + "_sortby";
    			ManagerPrefs.getInstance(fragment.getActivity()).prefs.edit().putInt(listKey,
    				newSortMode).commit();
    		}
    	}

    	SortChoiceListener(LocalFragment fragment) {
    		this.fragment = fragment;
    	}
    }

    /**
     * Runs after a folder name is entered in the dialog and creates that folder inside the current
     * directory with a RenameTask in its new-folder mode.
     */
    static final class NewFolderNameListener implements FolderNameListener {
    	final LocalFragment fragment;

    	@Override
    	public final void onFolderNameEntered(String name) {
    		RenameTask task = new RenameTask(fragment.getActivity(), fragment,
    			fragment.fileController.fileManager);
    		task.setListener(fragment.getTaskListener());
    		task.target = fragment.fileController.currentDir;
    		task.newFolder = true;
    		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{name});
    		// onFilesChanged runs right after the task is started, not after it finishes, because
    		// executeOnExecutor returns at once.
    		fragment.fileController.onFilesChanged();
    	}

    	NewFolderNameListener(LocalFragment fragment) {
    		this.fragment = fragment;
    	}
    }

    /**
     * Rename dialog listener: when the new name is confirmed, it runs a RenameTask on the single
     * selected item with the entered name.
     */
    static final class RenameConfirmListener implements RenameListener {
    	final LocalFragment fragment;

    	@Override
    	public final void onRename(boolean proceed, String name) {
    		if (proceed) {
    			ArrayList selectedPositions = fragment.listAdapter.selectedPositions;

    			// The selection is read again at confirmation time, and nothing is renamed unless
    			// exactly one row is still selected.
    			if (selectedPositions.size() == 1) {
    				int selectedPosition = ((Integer) selectedPositions.get(0)).intValue();
    				FileItem item = (FileItem) fragment.listAdapter.getItem(selectedPosition);
    				RenameTask task = new RenameTask(fragment.getActivity(), fragment,
    					fragment.fileController.fileManager);
    				task.setListener(fragment.getTaskListener());
    				task.target = item.file;
    				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{name});
    				// As with a new folder, this runs as soon as the rename task has started, not
    				// once it has finished.
    				fragment.fileController.onFilesChanged();
    			}
    		}
    	}

    	RenameConfirmListener(LocalFragment fragment) {
    		this.fragment = fragment;
    	}
    }
}
