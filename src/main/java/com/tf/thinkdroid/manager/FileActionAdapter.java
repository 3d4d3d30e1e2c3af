package com.tf.thinkdroid.manager;

import android.content.Intent;

import com.tf.thinkdroid.manager.action.CopyAction;
import com.tf.thinkdroid.manager.action.DeleteAction;
import com.tf.thinkdroid.manager.action.FileAction;
import com.tf.thinkdroid.manager.action.MoveAction;
import com.tf.thinkdroid.manager.action.NewFolderAction;
import com.tf.thinkdroid.manager.action.RenameAction;
import com.tf.thinkdroid.manager.action.event.CopyEvent;
import com.tf.thinkdroid.manager.action.event.DeleteEvent;
import com.tf.thinkdroid.manager.action.event.MoveEvent;
import com.tf.thinkdroid.manager.action.event.NewFolderEvent;
import com.tf.thinkdroid.manager.action.event.RenameEvent;
import com.tf.thinkdroid.manager.file.IFile;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A file action adapter helping default implementation of file actions.
 */
public abstract class FileActionAdapter {
    /**
     * Base for file operations: each runs on its own thread and is tracked in actionThreadList and
     * actionList until it finishes or fails, so finish() can stop whatever is still running.
     */
    protected FileAction currentAction;
	protected Vector<Thread> actionThreadList = new Vector<Thread>();
	protected Vector<FileAction> actionList = new Vector<FileAction>();

	/**
	 * Do delete operation of the specific item.
	 *
	 */
	public void delete(FileListItem item) {
		// create action if it is supported
		final DeleteAction action = createDeleteAction();

		// A null action means the operation is not supported and the call does nothing.
		if (action != null) {

			final Thread t = createOnBackgroundThread(action);

			// add delete listener
			action.addDeleteListener(createDeleteListener(item));
			// This second listener removes the thread and action from tracking on either finished
			// or failed, so both lists shrink back as work completes.
			action.addDeleteListener(new DeleteAction.DeleteListener() {
				public void deleteStarted(DeleteEvent e) {
				}

				public void deleteItem(DeleteEvent e) {
				}

				public void deleteFailed(DeleteEvent e, int errorCode) {
					actionThreadList.remove(t);
					actionList.remove(action);
				}

				public void deleteFinished(DeleteEvent e) {
					actionThreadList.remove(t);
					actionList.remove(action);
				}
			});

			// set data
			action.setSrcFile(item.file);

			// run the action
			actionThreadList.add(t);
			actionList.add(action);
			t.start();
			currentAction = action;
		}

	}

	/**
	 * Do rename operation of the specific item.
	 *
	 */
	public void rename(FileListItem item, String renameTo) {
		// create action if it is supported
		final RenameAction action = createRenameAction();

		if (action != null) {
			final Thread t = createOnBackgroundThread(action);

			// add rename listener
			action.addRenameListener(createRenameListener(item));
			action.addRenameListener(new RenameAction.RenameListener() {
				public void renameStarted(RenameEvent e) {
				}

				public void renameFailed(RenameEvent e, int errorCode) {
					actionThreadList.remove(t);
					actionList.remove(action);
				}

				public void renameFinished(RenameEvent e) {
					actionThreadList.remove(t);
					actionList.remove(action);
				}
			});

			// set data
			action.setRenameTo(renameTo);
			action.setSrcFile(item.file);

			// run the action
			actionThreadList.add(t);
			actionList.add(action);
			t.start(); 
			currentAction = action;
		}
	}

	/**
	 * Do move operation of the specific item.
	 *
	 */
	public void move(FileListItem item, Intent data) {
		// create action if it is supported
		final MoveAction action = createMoveAction();

		if (action != null) {
			final Thread t = createOnBackgroundThread(action);

			// add move listener
			action.addMoveListener(createMoveListener(item));
			action.addMoveListener(new MoveAction.MoveListener() {
				public void moveStarted(MoveEvent e) {
				}

				public void movePrepared(MoveEvent e) {
				}

				public void moving(MoveEvent e) {
				}

				public void moveFailed(MoveEvent e, int errorCode) {
					actionThreadList.remove(t);
					actionList.remove(action);
				}

				public void moveFinished(MoveEvent e) {
					actionThreadList.remove(t);
					actionList.remove(action);
				}
			});

			// getStringExtra returns null when "conditino" is missing, and equals then throws; the
			// key must be spelled exactly as here.
			if (data.getStringExtra("conditino").equals("boxnet")) {
				// Box destinations are looked up by "selected_id", the others by "selected_dir".
				// With no matching condition the destination is never set.
				action.setDestDir(getIFile(data.getStringExtra("selected_id")));
			} else if (data.getStringExtra("conditino").equals("webtop") ||
					data.getStringExtra("conditino").equals("local")) {
				action.setDestDir(getIFile(data.getStringExtra("selected_dir")));
			} else if (data.getStringExtra("conditino").equals("tfs") ||
					data.getStringExtra("conditino").equals("local")) {
				action.setDestDir(getIFile(data.getStringExtra("selected_dir")));
			}

			// set data
			action.setSrcFile(item.file);

			// run the action
			actionThreadList.add(t);
			actionList.add(action);
			t.start(); 
			currentAction = action;
		}
	}

	/**
	 * Do move operation of the list of the specific item.
	 *
	 */
	public void move(ArrayList<FileListItem> items, Intent data) {
		// create action if it is supported
		final MoveAction action = createMoveAction();

		if (action != null) {
			final Thread t = createOnBackgroundThread(action);

			// add move listener
			action.addMoveListener(createMoveListener(items.get(0)));
			action.addMoveListener(new MoveAction.MoveListener() {
				public void moveStarted(MoveEvent e) {
				}

				public void movePrepared(MoveEvent e) {
				}

				public void moving(MoveEvent e) {
				}

				public void moveFailed(MoveEvent e, int errorCode) {
					actionThreadList.remove(t);
					actionList.remove(action);
				}

				public void moveFinished(MoveEvent e) {
					actionThreadList.remove(t);
					actionList.remove(action);
				}
			});

			if (data.getStringExtra("conditino").equals("boxnet")) {
				action.setDestDir(getIFile(data.getStringExtra("selected_id")));
			} else if (data.getStringExtra("conditino").equals("webtop") ||
					data.getStringExtra("conditino").equals("local")) {
				action.setDestDir(getIFile(data.getStringExtra("selected_dir")));
			} else if (data.getStringExtra("conditino").equals("tfs")) {
				action.setDestDir(getIFile(data.getStringExtra("selected_dir")));
			}

			// set all the files
			ArrayList<IFile> srcFiles = new ArrayList<IFile>();
			for (FileListItem item : items) {
				srcFiles.add(item.file);
			}
			action.setSrcFiles(srcFiles);

			actionThreadList.add(t);
			actionList.add(action);
			t.start(); 
			currentAction = action;
		}
	}

	public void copy(FileListItem item, Intent data) {
		// create action if it is supported
		final CopyAction action = createCopyAction();

		if (action != null) {
			final Thread t = createOnBackgroundThread(action);

			// add copy listener
			action.addCopyListener(createCopyListener(item));
			action.addCopyListener(new CopyAction.CopyListener() {
				public void copyStarted(CopyEvent e) {
				}

				public void copyPrepared(CopyEvent e) {
				}

				public void copyItem(CopyEvent e) {
				}

				public void copying(CopyEvent e) {
				}

				public void copyFailed(CopyEvent e, int errorCode) {
					actionThreadList.remove(t);
					actionList.remove(action);
				}

				public void copyFinished(CopyEvent e) {
					actionThreadList.remove(t);
					actionList.remove(action);
				}

				// Cancellation does not remove the entries; they stay until stopActionThreads
				// clears both lists.
				public void copyCanceled(CopyEvent e) {
				}
			});

			if (data.getStringExtra("conditino").equals("boxnet")) {
				action.setDestDir(getIFile(data.getStringExtra("selected_id")));
			} else if (data.getStringExtra("conditino").equals("webtop") ||
					data.getStringExtra("conditino").equals("local")) {
				action.setDestDir(getIFile(data.getStringExtra("selected_dir")));
			} else if (data.getStringExtra("conditino").equals("tfs") ||
					data.getStringExtra("conditino").equals("local")) {
				action.setDestDir(getIFile(data.getStringExtra("selected_dir")));
			}

			// set data
			action.setSrcFile(item.file);

			// run the action
			actionThreadList.add(t);
			actionList.add(action);
			t.start(); 
			currentAction = action;
		}
	}

	/**
	 * Do copy operation of the list of the specific item.
	 *
	 */
	public void copy(ArrayList<FileListItem> items, String destDirPath) {
		// create action if it is supported
		final CopyAction action = createCopyAction();

		if (action != null) {
			final Thread t = createOnBackgroundThread(action);

			// add copy listener
			action.addCopyListener(createCopyListener(items.get(0)));
			action.addCopyListener(new CopyAction.CopyListener() {
				public void copyStarted(CopyEvent e) {
				}

				public void copyPrepared(CopyEvent e) {
				}

				public void copyItem(CopyEvent e) {
				}

				public void copying(CopyEvent e) {
				}

				public void copyFailed(CopyEvent e, int errorCode) {
					actionThreadList.remove(t);
					actionList.remove(action);
				}

				public void copyFinished(CopyEvent e) {
					actionThreadList.remove(t);
					actionList.remove(action);
				}

				public void copyCanceled(CopyEvent e) {
				}
			});

			// set destination folder
			action.setDestDir(getIFile(destDirPath));

			// set all the files
			ArrayList<IFile> srcFiles = new ArrayList<IFile>();
			for (FileListItem item : items) {
				srcFiles.add(item.file);
			}
			action.setSrcFiles(srcFiles);

			actionThreadList.add(t);
			actionList.add(action);
			t.start(); 
			currentAction = action;
		}
	}

	/**
	 * Create new folder in this folder with folderName.
	 *
	 * @param parent
	 *            the folder to create new folder in
	 * @param folderName
	 *            The name of new folder what you want.
	 */
	public void newFolder(IFile parent, String folderName) {
		final NewFolderAction action = createNewFolderAction();

		if (action != null) {
			// create action thread
			final Thread t = createOnBackgroundThread(action);

			// add call back
			action.addNewFolderListener(createNewFolderListener());
			action.addNewFolderListener(new NewFolderAction.NewFolderListener() {
				public void newFolderStarted(NewFolderEvent e) {
				}

				public void newFolderFinished(NewFolderEvent e) {
					actionThreadList.remove(t);
					actionList.remove(action);
				}

				public void newFolderFailed(NewFolderEvent e, int errorCode) {
					actionThreadList.remove(t);
					actionList.remove(action);
				}
			});

			// set data
			action.setParent(parent);
			action.setFolderName(folderName);

			// run task
			actionThreadList.add(t);
			actionList.add(action);
			t.start();
			currentAction = action;
		}
	}

	/**
	 * Stops all running actions.
	 *
	 */
	public void finish() {
		stopActionThreads();
	}

	/**
	 * Interrupts live threads, cancels every action not yet cancelled, then empties both lists.
	 * The listeners' removals on other threads go through the Vector's own locks.
	 */
	private synchronized void stopActionThreads() {
		for (int i = 0; i < actionThreadList.size(); i++) {
			Thread t = actionThreadList.get(i);
			if (t.isAlive() && !t.isInterrupted())
				t.interrupt();
		}
		for (int i = 0; i < actionList.size(); i++) {
			if (!actionList.get(i).isCancelled())
				actionList.get(i).cancel();
		}
		actionThreadList.clear();
		actionList.clear();
	}

	/**
	 * Create the action thread.
	 *
	 */
	public static Thread createOnBackgroundThread(final FileAction action) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				action.doAction();
			}

			// This method belongs to the Runnable, not the Thread, so Thread.interrupt() never
			// calls it; cancellation only happens through FileAction.cancel.
			public void interrupt() {
				action.cancel();
			}

		});
		return t;
	}

	/**
	 * Create delete action.
	 */
	protected abstract DeleteAction createDeleteAction();

	/**
	 * Create rename action.
	 */
	protected abstract RenameAction createRenameAction();

	/**
	 * Create move action.
	 */
	protected abstract MoveAction createMoveAction();

	/**
	 * Create copy action.
	 */
	protected abstract CopyAction createCopyAction();

	/**
	 * Create new folder action.
	 */
	protected abstract NewFolderAction createNewFolderAction();

	/**
	 * Get the IFile by a path
	 */
	protected abstract IFile getIFile(String path);

	/**
	 * Get delete listener.
	 */
	protected abstract DeleteAction.DeleteListener createDeleteListener(FileListItem item);

	/**
	 * Get rename listener.
	 */
	protected abstract RenameAction.RenameListener createRenameListener(FileListItem item);

	/**
	 * Get move listener.
	 */
	protected abstract MoveAction.MoveListener createMoveListener(FileListItem item);

	/**
	 * Get copy listener.
	 */
	protected abstract CopyAction.CopyListener createCopyListener(FileListItem item);

	/**
	 * Get new folder listener.
	 */
	protected abstract NewFolderAction.NewFolderListener createNewFolderListener();

	// user custom command action
	public abstract void openFile(FileListItem item, String option);
	public abstract void showProperties(FileListItem item);
}
