package com.tf.write.model.bookmark;

import com.tf.write.model.Story;

import zenrefen.jni.ZenrefenStub;

/**
 * Native-backed registry of named bookmarks. Lookups go by name: getBookmark and containsName take
 * the bookmark name, and addBookmark records it with its story and offset range. removeBookmark
 * takes the BookMark object itself, so call getBookmark first when only the name is known.
 */
public class BookmarkManager extends ZenrefenStub {

    /**
     * bookmarks will be ordered by name
     */
    public static final int SORT_BY_NAME     = 0;
    /**
     * bookmarks will be ordered by location
     */
    public static final int SORT_BY_LOCATION = 1;
    
    /**
     * The constructor is protected, so callers get managers and bookmarks from other code rather
     * than creating them.
     */
    protected BookmarkManager () {
    }

    /**
     * Gets the BookMark object of 'name'.
     * 
     * @param name
     *            string to search
     * @return BookMark object
     */
    public native BookMark getBookmark (String name);

    /**
     * Gets whether contains the BookMark object of 'name'.
     * 
     * @param name
     *            BookMark name
     * @return boolean true if contained, otherwise false
     */
    public native boolean containsName (String name);

    /**
     * Gets the BookMark object list as per sorting order type. BookMark object contains start offset, end offset of
     * bookmarked content and associated story.
     * 
     * @param sortType
     *            SORT_BY_NAME to get list sorted by name or SORT_BY_LOCATION to get list sorted by offset.
     * @param isRemoveOverlapped
     *            whether overlapped bookmarks are left out of the result
     * @return returns the BookMark array.
     */
    public native BookMark[] getBookmarkList (int sortType, boolean isRemoveOverlapped);

    /**
     * Adds Bookmark object to the list.
     * 
     * @param searchStory
     *            story the bookmark belongs to
     * @param bookmarkName
     *            BookMark object name
     * @param startOffset
     *            start offset of source document
     * @param endOffset
     *            end offset of source document
     */
    public native void addBookmark (Story searchStory, String bookmarkName, int startOffset, int endOffset);

    /**
     * Removes BookMark object from the list.
     * 
     * @param targetBookMark
     *            BookMark to remove
     */
    public native void removeBookmark (BookMark targetBookMark);

}
