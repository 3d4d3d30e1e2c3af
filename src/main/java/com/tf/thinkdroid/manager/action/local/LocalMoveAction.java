/*
 * Moves local files and folders into destDir, one srcFile or the entries of srcFiles. Both paths
 * first check recursively that every source is readable and writable, failing before any change if
 * one is not. Each item gets a destination path from FileUtils and is moved by rename, falling
 * back to copying and removing the source when rename returns false. On success the sources are
 * deleted and finished fires; on an IOException the destinations are deleted and failed fires with
 * code 0.
 */
package com.tf.thinkdroid.manager.action.local;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.action.MoveAction;
import com.tf.thinkdroid.manager.action.event.MoveEvent;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * LocalFile move action
 * {@link com.tf.thinkdroid.manager.action.MoveAction}
 *
 */
public class LocalMoveAction extends MoveAction {
	/**
	 * @inheritDoc
	 */
	@Override
	public void doAction() {
		if (srcFile != null)
		{
			LocalFile file = (LocalFile) srcFile;
			moveFile(file);
		}
		else if (srcFiles != null && srcFiles.size() > 0)
		{
			moveFiles();
		}
	}

	/**
	 * Move a file
	 * @param file LocalFile to move
	 */
	private void moveFile(LocalFile file)
	{
		MoveEvent me = new MoveEvent(file, destDir);
		fireMovePrepared(me);
		// Prepared and started fire before the check, so a listener sees a start even when the
		// move fails right after.
		fireMoveStarted(me);

		if (!isMoveAble(file))
		{
			MoveEvent event = new MoveEvent(file, destDir);
			fireMoveFaild(event, 0);
			return;
		}

		String newFilePath = null;

		if (file.isDirectory())
		{
			File dest = new File(destDir.getPath(), file.getName());
			newFilePath = FileUtils.getAlternativeDirectoryPath(dest.getPath());
		}
		else
		{
			File newFile = FileUtils.getAlternativeFile((File) destDir, file.getName());
			newFilePath = newFile.getPath();
		}

		// The finished and failed events carry the item as a one-element list along with the
		// chosen destination.
		ArrayList<IFile> files = new ArrayList<IFile>();
		files.add(file);
		LocalFile destFile = new LocalFile(newFilePath);
		MoveEvent event = new MoveEvent(files, destDir);
		event.setDestFile(destFile);

		boolean success = true;

		try
		{
			move(file, destFile);
		}
		catch (IOException e)
		{
			success = false;
		}

		if (success)
		{
			file.delete();
			fireMoveFinished(event);
		}
		else
		{
			destFile.delete();
			fireMoveFaild(event, 0);
		}
	}

	/**
	 * Move the files
	 */
	private void moveFiles()
	{
		int cntFile = 0;
		ArrayList<LocalFile> files = new ArrayList<LocalFile>();
		ArrayList<LocalFile> destFiles = new ArrayList<LocalFile>();
		Iterator iter = srcFiles.iterator();
		while (iter.hasNext())
		{
			IFile iFile = (IFile) iter.next();
			cntFile++;
			files.add((LocalFile) iFile);
		}
		// Every item is checked before any is moved, so one unmovable entry fails the batch with
		// nothing changed, naming that item in the event.
		iter = files.iterator();
		while (iter.hasNext())
		{
			LocalFile item = (LocalFile) iter.next();
			if (!isMoveAble(item))
			{
				MoveEvent event = new MoveEvent(item, destDir);
				fireMoveFaild(event, 0);
				return;
			}
		}

		MoveEvent event = new MoveEvent(srcFiles, destDir);
		boolean success = true;
		iter = files.iterator();
		while (iter.hasNext())
		{
			LocalFile item = (LocalFile) iter.next();

			String newFilePath = null;

			if (item.isDirectory())
			{
				File dest = new File(destDir.getPath(), item.getName());
				newFilePath = FileUtils.getAlternativeDirectoryPath(dest.getPath());
			}
			else
			{
				File newFile = FileUtils.getAlternativeFile((File) destDir, item.getName());
				newFilePath = newFile.getPath();
			}

			LocalFile destFile = new LocalFile(newFilePath);
			// The shared event keeps only the last destination set, so the final event reports the
			// destination of the last item.
			event.setDestFile(destFile);

			try
			{
				destFiles.add(destFile);
				move(item, destFile);
			}
			catch (IOException e)
			{
				// A failure does not stop the loop; the remaining items are still moved and the
				// outcome is decided after all of them.
				success = false;
			}
		}

		if (success)
		{
			iter = files.iterator();
			while (iter.hasNext())
			{
				LocalFile item = (LocalFile) iter.next();
				item.delete();
			}
			fireMoveFinished(event);
		}
		else
		{
			iter = destFiles.iterator();
			int i = 0;
			while (iter.hasNext())
			{
				LocalFile item = (LocalFile) iter.next();
				// File.delete does not remove a non-empty directory, and a destination whose source
				// is already gone is kept as the only copy.
				if (files.get(i++).exists())
				{
					item.delete();
				}
			}
			fireMoveFaild(event, 0);
		}
	}

	/**
	 * Actually move the files.
	 * @param src Source file
	 * @param dest Destination file
	 * @throws IOException
	 */
	public static void move(File src, File dest) throws IOException
	{
		// renameTo returns false rather than throwing, for example across file systems; the copy
		// fallback may throw IOException instead.
		boolean result = src.renameTo(dest);

		if (result== false)
		{
			FileUtils.copy(src, dest);
			FileUtils.rmdirs(src);
		}
	}

	/**
	 * Check if a file is movable.
	 * @param src File to check.
	 * @return Movable or not
	 */
	public boolean isMoveAble(File src)
	{
		boolean movable = true;

		// A source needs both read and write permission; for a folder every entry beneath it must
		// pass too, and the first failure ends the scan.
		if (!src.canRead() || !src.canWrite())
		{
			movable = false;
		}
		else
		{
			// If directory
			if (src.isDirectory())
			{
				int listSize = (src.listFiles()).length;
				for (int i = 0; i < listSize; i++)
				{
					if (!isMoveAble((src.listFiles().clone())[i]))
					{
						movable = false;
						break;
					}
				}
			}
		}
		return movable;
	}

	/**
	 * Collect the directory and all files beneath it.
	 */
	protected ArrayList<LocalFile> collectCopyFiles(File dir)
	{
		// Same preorder collection as in the copy action: folder a holding x yields [a, a/x], and
		// null yields null.
		ArrayList<LocalFile> files = new ArrayList<LocalFile>();

		if (dir == null)
		{
			files = null;
		}
		else
		{
			files.add(new LocalFile(dir.getPath()));
			File[] listFiles = dir.listFiles();
			if (listFiles != null)
			{
				for (File file : listFiles)
				{
					if (file.isDirectory())
					{
						files.addAll(collectCopyFiles(file));
					}
					else
					{
						files.add(new LocalFile(file.getPath()));
					}
				}
			}
		}

		return files;
	}
}
