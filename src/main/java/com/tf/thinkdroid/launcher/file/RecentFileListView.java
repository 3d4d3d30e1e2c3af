/*
 * Lists local files under the recent-files root in a FileListView, and the view itself acts as the
 * IFileSystemView. changeDirectory checks that the target exists, falls back to the root when it
 * does not, and otherwise records the path as the working directory and shows it in the optional
 * navigation label. listFiles runs a LocalListFilesAction on a background thread. Its
 * listFilesFinished callback builds the rows on that thread, then posts a runnable through
 * msgHandler that replaces the list contents. A preference decides whether hidden files are
 * filtered out, and getThumbnail returns no thumbnails.
 */
package com.tf.thinkdroid.launcher.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.manager.FileActionAdapter;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.FileListView;
import com.tf.thinkdroid.manager.ManagerEnvironment;
import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.action.local.LocalListFilesAction;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileFilter;
import com.tf.thinkdroid.manager.file.IFileSystemView;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.local.LocalFileListItem;

import java.util.ArrayList;

public class RecentFileListView extends FileListView implements ListFilesAction.ListFilesListener, IFileSystemView {

    protected MessageHandler msgHandler;
	protected TextView naviView;
    /**
     * Set only by the three-argument constructor; it stays zero with the two-argument one.
     */
    protected int type;

	public RecentFileListView(Context context, MessageHandler msgHandler) {
        super(context);
        this.msgHandler = msgHandler;
	}

    public RecentFileListView(Context context, MessageHandler msgHandler, int type) {
        this(context, msgHandler);
        this.type = type;
    }

	@Override
	protected IFile createRootDir() {
		return ManagerEnvironment.getRecentRootFile(getContext());
	}

	/**
	 * Shares the sort preference stored under the "local" key instead of having a key of its own.
	 */
	protected int getSortBy() {
		return ManagerPreferences.getInstance(getContext()).getSortBy(
				"local");
	}

	@Override
	protected IFileFilter getFileFilter() {
		IFileFilter fileFilter = new IFileFilter() {
			public boolean accept(IFile file) {
                LocalFile localFile = (LocalFile) file;
                // 전역 설정에서 hidden 파일을 보여주도록 하지 않았다면 숨김 파일은 보여주지 않음.
                boolean isShowHiddenFiles = ManagerPreferences.getInstance(getContext()).showHiddenFiles();
				// When the preference is off, a file is shown only if both its own hidden flag and
				// the ManagerUtils path check say it is not hidden.
				return isShowHiddenFiles || (!localFile.isHidden() && !ManagerUtils.isHiddenFile(localFile.getPath()));
			}
		};
		return fileFilter;
	}

	/**
	 * Set UI widget to display the path that current working dir.
	 *
	 * @param naviView
	 *            the display view
	 */
	public void setNaviView(TextView naviView) {
		this.naviView = naviView;
	}

	/**
	 * Get UI widget to display the path that current working dir.
	 *
	 * @return the TextView widget. It may be null.
	 */
	public TextView getNaviView() {
		return this.naviView;
	}

	public void onMoreClick(int position) {

	}

    public void onDeleteClick(int position) {

    }

    /**
     * The view implements IFileSystemView itself, so no separate object is created.
     */
    protected IFileSystemView createFileSystemView() {
		return RecentFileListView.this;
    }

	////////////////////////////////////////////////////////////////
	// IFileSystemView
	////////////////////////////////////////////////////////////////

	public void listFiles(IFile parent, IFileFilter filter) {
		// create ListFilesAction
		ListFilesAction action = new LocalListFilesAction();
		action.setParent(parent);
		action.setFileFilter(filter);
		// The listener is registered before the thread starts, so no result event can be missed.
		action.addListFilesListener(this);

		// run ListFilesAction
		Thread t= FileActionAdapter.createOnBackgroundThread(action);
		// Returns at once; the results arrive later in listFilesFinished on the background thread.
		t.start();
	}

	@Override
	public void changeDirectory(IFile dirToGo) {
		// The path is compared without regard to case, and a different IFile that names the root
		// is replaced by ROOT_DIR itself. The identity check in the fallback below relies on this
		// to stop recursing when the root is missing.
		if(dirToGo.getPath().equalsIgnoreCase(ROOT_DIR.getPath()))
			dirToGo = ROOT_DIR;
		hideContextMenu();
		// check whether dirToGo is exist or not.
		LocalFile checkDirectory = (LocalFile) dirToGo;
		// The cast assumes every directory handled here is a LocalFile.
		if (!checkDirectory.exists()) {
            String msg = String.format(getContext().getString(R.string.msg_file_not_found), dirToGo.getName());
            msgHandler.showToast(msg);
			// Falls back to root when the target is gone; a missing root is not retried.
			if (dirToGo != ROOT_DIR)
				changeDirectory(ROOT_DIR);
		} else {
			// The directory switch happens first; only then are the path saved as the working
			// directory and the label updated.
			super.changeDirectory(dirToGo);
			ManagerPreferences.getInstance(getContext()).setLocalWorkingDirectory(
					dirToGo.getPath());
			// No label is set by default, so it is null unless setNaviView was called.
			if(getNaviView() != null)
				getNaviView().setText(dirToGo.getPath());
		}
	}


	@Override
	public FileListItem createFileListItem() {
		return new LocalFileListItem();
	}

    @Override
    public FileListItem createFileItem(IFile file) {
        FileListItem fileItem = super.createFileItem(file);
        // The cast assumes the item was built through createFileListItem, which here returns a
        // LocalFileListItem.
        LocalFileListItem localItem = (LocalFileListItem) fileItem;
        updateDrmContent(localItem);
        return localItem;
    }

    public void updateDrmContent(LocalFileListItem item) {
        if (item.file.isDirectory()) {
        }
    }

	@Override
	protected Bitmap getThumbnail(IFile file) {
		return null;
	}

	////////////////////////////////////////////////////////////////
	// Handle the empty view.
	////////////////////////////////////////////////////////////////

	@Override
    public void showEmptyView() {
        super.showEmptyView();

        // The label comes from the empty view that the superclass has just made visible.
        TextView label = (TextView) getEmptyView().findViewById(R.id.empty_label);

        // Sets a message for empty view.
        if (!ManagerUtils.isSdPresent()) {
            label.setText(R.string.msg_no_sdcard);
        } else {
            label.setText(R.string.msg_no_files);
        }
    }

	////////////////////////////////////////////////////////////////
	// Implements ListFilesListener.
	////////////////////////////////////////////////////////////////

	public void listFilesStarted(ListFilesEvent e) {
	}

	public void listFilesUpdated(ListFilesEvent e) {
	}

	public void listFilesFailed(ListFilesEvent e, int errorCode) {

	}

	/**
	 * Called on the action's background thread, so the items are built here and only the list
	 * mutation is posted to msgHandler.
	 */
	public void listFilesFinished(final ListFilesEvent e) {
		final ArrayList<IFile> listFiles = e.getListFiles();
		final ArrayList<FileListItem> items = new ArrayList<FileListItem>();

		// add up directory item
		if (!currentDir.getPath().equals(ROOT_DIR.getPath())) {
			FileListItem rootItem = createUpDirectoryItem(currentDir);
			items.add(rootItem);
		}

		// add each list file item
		if (listFiles != null) {
			// A null result leaves only the up-directory row, if there is one.
			for (int i = 0; i < listFiles.size(); i++) {
				IFile file = listFiles.get(i);
				FileListItem item = createFileItem(file);
				items.add(item);
			}
		}

		// notify data list is changed
        msgHandler.post(new Runnable() {
            public void run() {
                // Clearing first makes each listing replace the old contents instead of appending
                // to them.
                clear();

                // At the root with no files, items is empty and the empty view is shown; in an
                // empty subdirectory the up row alone makes the size 1, so the empty view is not
                // shown there.
                if (items.size() < 1) {
                    showEmptyView();
                } else {
                    for (FileListItem item : items) {
                        addItem(item);
                    }
                }
                notifyDataSetChanged();
                requestFocus();
            }
        });
	}
}
