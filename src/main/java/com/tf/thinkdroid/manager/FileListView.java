/*
 * Lists the contents of one folder at a time, with each entry shown as a FileListItem in an
 * adapter-backed ListView, and lets the user walk into folders or hand file clicks to subclasses.
 * initialize must run first, because it builds the file-system view and root that
 * doChangeDirectory needs. Each folder change clears the adapter, shows a progress view and asks
 * the file-system view to list the new folder with the subclass's filter. Items then come back
 * through addItem or updateFile and are kept in order by one of four comparators. The choice of
 * comparator is held in sortBy and reused by every later sort.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.Formatter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.SystemUtils;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileFilter;
import com.tf.thinkdroid.manager.file.IFileSystemView;
import com.tf.thinkdroid.common.receiver.MediaMountCallback;
import com.tf.thinkdroid.manager.file.online.google.GoogleFile;

import java.util.Comparator;
import java.util.Date;

/**
 * File listing view of the Viewer/Editor Manager
 */
public abstract class FileListView extends LinearLayout implements AdapterView.OnItemClickListener, MediaMountCallback {
	/**
	 * Keys accepted by getComparator; any other value, such as the -1 from getSortBy, falls back
	 * to name order.
	 */
	private static final int SORTBY_NAME = 0;
	private static final int SORTBY_DATE = 1;
	private static final int SORTBY_SIZE = 2;
	private static final int SORTBY_TYPE = 3;
    
    /**
     * Puts the up-directory entry first, then folders before files, then orders each group by
     * lower-cased name, so "b.txt" comes before "C.txt".
     */
    protected static final Comparator<FileListItem> nameComparator = new Comparator<FileListItem>() {
    	public int compare(FileListItem obj1, FileListItem obj2) {
    		if( obj1.upToDirectory)
    			return -1;
    		else if( obj2.upToDirectory)
    			return 1;
    		else
    		{
    			boolean isDir1 = obj1.file.isDirectory();
    			boolean isDir2 = obj2.file.isDirectory();
    			if( isDir1 == isDir2 )
    			{
    				String name1 = obj1.file.getName().toLowerCase();
    				String name2 = obj2.file.getName().toLowerCase();
    				return name1.compareTo(name2);
    			}
    			else 
    			{
    				if( isDir1 )
    					return -1;
    				else
    					return 1;
    			}
    		}
    	}
	};
    
    /**
     * Oldest first within folders and within files; equal timestamps compare as 0.
     */
    protected static final Comparator<FileListItem> dateComparator = new Comparator<FileListItem>() {
        public int compare(FileListItem obj1, FileListItem obj2) {
        	if( obj1.upToDirectory )
        		return -1;
            if ( obj2.upToDirectory )
            	return 1;
            boolean isDir1 = obj1.file.isDirectory();
            boolean isDir2 = obj2.file.isDirectory();
            if( isDir1 == isDir2 )
            {
                long modified1 = obj1.file.getLastModified();
                long modified2 = obj2.file.getLastModified();
                // Equal timestamps compare as 0, so a sort with a contract check sees a
                // consistent order.
                if(modified1 > modified2) {
                    return 1;
                }else if(modified1 < modified2) {
                    return -1;
                }else {
                    return 0;
                }
            }
            else
            {
            	if( isDir1 )
            		return -1;
            	else
            		return 1;
            }

        }

    };
    
    /**
     * Folders have no meaningful size, so they sort by name; files sort smallest first, and equal
     * sizes compare as 0.
     */
    protected static final Comparator<FileListItem> sizeComparator = new Comparator<FileListItem>() {
        public int compare(FileListItem obj1, FileListItem obj2) {
        	if( obj1.upToDirectory )
        		return -1;
        	if( obj2.upToDirectory )
        		return 1;
        	boolean isDir1 = obj1.file.isDirectory(); 
        	boolean isDir2 = obj2.file.isDirectory();
        	if( isDir1 && isDir2 )
        	{
	        	String name1 = obj1.file.getName().toLowerCase();
	        	String name2 = obj2.file.getName().toLowerCase();
	        	return name1.compareTo(name2);
        	}
        	else if( !isDir1 && !isDir2 )
        	{
	            long size1 = obj1.file.getSize();
	            long size2 = obj2.file.getSize();
	            if(size1 > size2) {
	                return 1;
	            }else if(size1 < size2) {
	                return -1;
	            }else {
	                return 0;
	            }
            }
            else 
            {
            	if( isDir1 )
            		return -1;
            	else 
            		return 1;
            }
        }
    };
    
    /**
     * Files sort by lower-cased extension, and by full name when extensions tie: "b.doc" comes
     * before "a.txt" because "doc" < "txt", and "a.txt" comes before "b.txt". Folders sort by name
     * and come before files.
     */
    protected static final Comparator<FileListItem> typeComparator = new Comparator<FileListItem>() {
        public int compare(FileListItem obj1, FileListItem obj2) {
            String type1 = "";
            String type2 = "";
            int result = 0;
            if(obj1.upToDirectory) 
                result = -1;
            else if(obj2.upToDirectory)
                result = 1;
            else
            {	boolean isDir1 = obj1.file.isDirectory();
            	boolean isDir2 = obj2.file.isDirectory();
            	if( isDir1 && isDir2 )
            	{
		        	String name1 = obj1.file.getName().toLowerCase();
		        	String name2 = obj2.file.getName().toLowerCase();
		        	return name1.compareTo(name2);
            	}
            	else if( !isDir1 && !isDir2 )
                {
	                type1 = FileUtils.getExtension(obj1.file.getName()).toLowerCase();
	                type2 = FileUtils.getExtension(obj2.file.getName()).toLowerCase();
	                result = type1.compareTo(type2);
	                if( result == 0 )
	                {
	                	type1 = obj1.file.getName().toLowerCase();
	                	type2 = obj2.file.getName().toLowerCase();
	                	result = type1.compareTo(type2);
	                }
                }
                else 
                {
                	if( isDir1 )
                		result = -1;
                	else
                		result = 1;
                }
            }
            return result;
        }
    };

	/**
	 * Frame holding both the list and the empty view, so the two overlap in the same area.
	 */
	protected FrameLayout mainView;
	protected AbsListView listView;
	public View emptyView;

	/**
	 * Set by initialize; onMediaUnmounted and the picker's back-key handling use it as the bottom
	 * of navigation.
	 */
	public IFile ROOT_DIR;
	public IFile initDir;
	/**
	 * Updated by doChangeDirectory before the listing starts, so it names the folder being loaded
	 * even while the list is still empty.
	 */
	public IFile currentDir;
	private int sortBy = SORTBY_NAME;

	private IFileSystemView fsv;

	public ManagerIconMap iconMap;

	/**
	 * Kept only so hideContextMenu can close a menu opened elsewhere.
	 */
	private ContextMenu contextMenu;

	private ListArrayAdapter<FileListItem> adapter;

	/**
	 * Held for callers, such as context-menu code, that need the item acted on; nothing in this
	 * class reads it.
	 */
	private FileListItem currentItem;
	
	public FileListView(final Context context) {
		super(context);

		setLayoutParams( new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT) );
		setOrientation(LinearLayout.VERTICAL);

		mainView = new FrameLayout(context);
		mainView.setLayoutParams( new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT) );
		addView(mainView);

		listView = new ListView(context);

		// listView must already exist here, since setDivider only applies to a ListView.
		setDivider(getResources().getDrawable(R.drawable.divider));
		listView.setDrawSelectorOnTop(false);
		listView.setCacheColorHint(0);

		// set empty view
		emptyView = LayoutInflater.from(context).inflate(R.layout.list_empty, null);
		((ListView)listView).setEmptyView(emptyView);

		// set adapter
		adapter = createFileListAdapter();
		((ListView)listView).setAdapter(adapter);
		
		// Type-to-filter is turned on only when the device has a hardware keyboard.
		listView.setTextFilterEnabled( SystemUtils.hasHardwareQwerty(context));
		listView.setOnItemClickListener(this);
		
		mainView.addView(listView);
		mainView.addView(emptyView);

		// getSortBy is called from the constructor, so an override runs before the subclass's own
		// fields are set and must not depend on them.
		sortBy = getSortBy();

		iconMap = new ManagerIconMap(context);
	}
	
	/**
	 * The default -1 matches no sort key, so getComparator falls back to name order.
	 */
	protected int getSortBy() {
		return -1;
	}

	public final IFileSystemView getFileSystemView() {
		return fsv;
	}

	public final void setFileSystemView(IFileSystemView fsv) {
		this.fsv = fsv;
	}

	public String getRelativeRootDir() {
		return createRootDir().getPath();
	}

	@Override
	public void setOnCreateContextMenuListener(OnCreateContextMenuListener l) {
		listView.setOnCreateContextMenuListener(l);
	}

	public void setCurrentItem(FileListItem item) {
		currentItem = item;
	}

	public FileListItem getCurrentItem() {
		return currentItem;
	}
	
	public void clearChoices() {
		// empty;
	}

	protected ListArrayAdapter<FileListItem> createFileListAdapter() {
		return new FileListItemAdapter(getContext());
	}
	
	//-----------------------------------------------------------------------
	// OnItemClickListener
	//-----------------------------------------------------------------------
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The up-directory item's file is the parent folder, which is a directory, so tapping it
		// moves up a level.
		IFile file = this.getItem(position).file;
		if( file.isDirectory() ) {			
			changeDirectory(file);
		}else {
			onFileItemClick(parent, view, position, id);
		}
	}
	public void onFileItemClick(AdapterView<?> parent, View view, int position, long id) {
		// empty;
	}
	//-----------------------------------------------------------------------

	protected abstract IFileFilter getFileFilter();

	protected abstract IFileSystemView createFileSystemView();

	protected abstract IFile createRootDir();

	protected abstract Bitmap getThumbnail(IFile file);
	//-----------------------------------------------------------------------
	
	public void initialize(IFile initDir) {
		fsv = createFileSystemView();
		ROOT_DIR = createRootDir();
		final IFile dir = initDir == null ? ROOT_DIR: initDir;
        changeDirectory(dir);
	}

	protected String getString(int id) {
		return getContext().getString(id);
	}

	public View getEmptyView() {
		return emptyView;
	}

	/**
	 * Builds the second line of a list row. A null file gives the folder label alone; a folder
	 * gives that label plus ", " and the modified time; a regular file gives its size text plus ",
	 * " and the time; a GoogleFile gives only the time.
	 */
	public String getFileDescription(IFile file) {
		if(file == null) {
			return getString(R.string.directory);
		}
		String description = "";
		if ( file.isDirectory() ) {
			description = getString(R.string.directory);
		} else {
			// Size is formatted only for non-Google files; a Google file's description is replaced
			// on the next branch anyway.
			if( file instanceof GoogleFile == false )
				description = Formatter.formatFileSize(getContext(), file.getSize());
		}

		if (file instanceof GoogleFile ) {
			description = ManagerUtils.formatDateAndTime( getContext(), new Date(file.getLastModified()) );
		}
		else {
			description += ", " + ManagerUtils.formatDateAndTime(getContext(),new Date(file.getLastModified()));
		}
		
		return description;
	}

	public Drawable getIcon(FileListItem item)
	{
		return item.upToDirectory?iconMap.getIcon("up_directory"):iconMap.getIcon(item.file);
	}

	public void setDivider(Drawable divider)
	{
		if( listView instanceof ListView )
		{
			ListView l = (ListView)listView;
			l.setDivider(divider);
			l.setDividerHeight(1);
		}
	}

	/**
	 * The storage came back: the shown folder is listed again.
	 */
	public void onMediaMounted() {
		if (currentDir != null) {
			changeDirectory(currentDir);
		}
	}

	/**
	 * The storage went away: the list goes back to its root.
	 */
	public void onMediaUnmounted() {
		if (ROOT_DIR != null) {
			changeDirectory(ROOT_DIR);
		}
	}

	public void showContextMenu(View view) {
		listView.showContextMenuForChild(view);
	}

	/**
	 * With a text filter active, the filter is cleared and the adapter is refiltered with null so
	 * all items come back. The load only starts from the filter callback, after that asynchronous
	 * refilter has completed.
	 */
	public void changeDirectory(final IFile dir) 
	{
		if (listView.hasTextFilter()) {
			listView.clearTextFilter();
			filter(null, new Filter.FilterListener() {
				@Override
				public void onFilterComplete(int count) {
					FileListView.this.doChangeDirectory(dir);
				}
			});
		} else {
			doChangeDirectory(dir);
		}
	}
		
	/**
	 * The order matters: the progress view shows and the old items are cleared and announced
	 * before currentDir changes and the listing starts, so results for the new folder never mix
	 * with the old rows.
	 */
	public final void doChangeDirectory(IFile dir)
	{
		// Refreshes the date format used by getFileDescription for the items about to be built.
		ManagerUtils.initDateTimeFormat(getContext());
		
		showProgressView();
		clear();
		notifyDataSetChanged();
		currentDir = dir;
		fsv.listFiles(dir, this.getFileFilter());
	}
	//sub class에서 create item을 override 할 수 있도록 create file list item은 따로 분리한다.
	protected FileListItem createFileListItem(){
		return new FileListItem();
	}
	
	public FileListItem createFileItem(IFile file) {
		FileListItem item = createFileListItem();
		item.name = file.getName();
		item.file = file;
		item.description = getFileDescription(file);
		item.icon = getIcon(item);
		item.thumbnail = getThumbnail(file);
		return item;
	}

	/**
	 * The item's file is the parent folder, so the click and sort code treat it as a directory
	 * while upToDirectory keeps it on top.
	 */
	public FileListItem createUpDirectoryItem(IFile currentDir) 
	{
		FileListItem item = createFileListItem();
		item.name = getString(R.string.up_directory);
		item.file = currentDir.getParentIFile();
		item.upToDirectory = true;
		item.description = getString(R.string.up_directory_des);
		item.icon = getIcon(item);
		return item;
	}

	/**
	 * Adds one listed file. The current text filter is reapplied so a non-matching item stays
	 * hidden, and the list is re-sorted with the stored sortBy.
	 */
	public FileListItem updateFile(IFile file) 
	{
		FileListItem item = createFileItem(file);
		addItem(item);
		if (this.hasTextFilter()) {
			this.filter(this.getTextFilter(), null);
		}
		sort();
		return item;
	}

	public ListArrayAdapter<FileListItem> getAdapter() {
		// Reads the adapter back from the list instead of the field; both are the one set in the
		// constructor unless a caller has replaced it.
		return (ListArrayAdapter<FileListItem>)listView.getAdapter();
	}

	public void setSelection(FileListItem item) {
		int pos = adapter.getPosition(item);
		listView.setSelection(pos);
	}

	public void addItem(FileListItem item) {
		adapter.add(item);
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	public FileListItem getItem(int position) {
		return adapter.getItem(position);
	}

	public int getCount() {
		return adapter.getCount();
	}

	public void clear() {
		adapter.clear();
	}

	public void removeItem(FileListItem item) {
		adapter.remove(item);
	}

	public void insertItem(FileListItem item, int index) {
		adapter.insert(item, index);
	}

	public boolean isEmpty() {
		return adapter.isEmpty();
	}

	/**
	 * Reuses the last order chosen through sort(int), or getSortBy's value at construction.
	 */
	public void sort() {
		adapter.sort( getComparator( this.sortBy) );
	}

	/**
	 * Stores the key so later sort() calls, including those from updateFile, keep this order.
	 */
	public void sort(int sortBy) {
		this.sortBy = sortBy;
		adapter.sort( getComparator(sortBy) );
	}

	public int getCurrentSortBy() {
		return sortBy;
	}

	public void filter(CharSequence filter, Filter.FilterListener filterListener) {
		adapter.getFilter().filter(filter, filterListener);
	}

	public boolean hasTextFilter() {
		return listView.hasTextFilter();
	}

	public CharSequence getTextFilter() {
		return listView.getTextFilter();
	}

	/**
	 * Linear scan by full path that returns the first match or null; the up-directory item's file
	 * is the parent, so the parent's path matches that row.
	 */
	public FileListItem findItem(String filepath) {
		ListArrayAdapter<FileListItem> adapter = getAdapter();
		int count = adapter.getCount();
		for (int i=0;i<count;i++) {
			FileListItem item = adapter.getItem(i);
			if (item.file.getPath().equals(filepath)) {
				return item;
			}
		}
		return null;
	}

	public int pointToPosition(int x, int y) {
		return listView.pointToPosition(x, y);
	}

	public Comparator<FileListItem> getComparator(int sortBy)
    {
    	Comparator<FileListItem> comparator = null;
    	switch( sortBy )
    	{
	    	case SORTBY_NAME:
	    		comparator = nameComparator;
	    		break;
	    	case SORTBY_DATE:
	    		comparator = dateComparator;
	    		break;
	    	case SORTBY_SIZE:
	    		comparator = sizeComparator;
	    		break;
	    	case SORTBY_TYPE:
	    		comparator = typeComparator;
	    		break;
	    	default:
	    		comparator = nameComparator;
	    		break;
    	}
    	return comparator;
    }

	/**
	 * Matches on the displayed name rather than the path, so the up-directory label can also
	 * match.
	 */
	public boolean containsFile(String name) {
		ListArrayAdapter<FileListItem> adapter = this.adapter;
		boolean found = false;
		int count = adapter.getCount();
		for (int i=0;i<count;i++) {
			FileListItem item = adapter.getItem(i);
			if (item.name.equals(name)) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Switches from the spinner to the message only when the adapter holds no items.
	 */
	public void showEmptyView() {
		if (isEmpty()) {
			getEmptyView().findViewById(R.id.empty_message).setVisibility(View.VISIBLE);
			getEmptyView().findViewById(R.id.empty_progress).setVisibility(View.GONE);
		}
	}

	public void showProgressView() {
		getEmptyView().findViewById(R.id.empty_progress).setVisibility(View.VISIBLE);
		getEmptyView().findViewById(R.id.empty_message).setVisibility(View.GONE);
	}

	public void setContextMenu(ContextMenu menu) {
		contextMenu = menu;
	}
	
	public void hideContextMenu() {
		if (contextMenu != null) {
			contextMenu.close();
		}
	}
	
	public int getFirstVisiblePosition() {
		return listView.getFirstVisiblePosition();
	}

	public void smoothScrollToPositionFromTop(int position, int offset, int duration) {
		// The smooth scroll is used only above API 10; older devices do nothing. Position is
		// clamped into range, for example position 9 with 5 items becomes 4, and -2 becomes 0.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
			if (position > listView.getCount()-1) {
				position = listView.getCount()-1;
			} else if (position < 0 ) {
				position = 0;
			}
			listView.smoothScrollToPositionFromTop(position, offset, duration);
		}
	}

}
