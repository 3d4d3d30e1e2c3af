/*
 * Walks the local root recursively for files whose lowercase name contains a keyword and ends with
 * one of ManagerEnvironment's dot extensions, listing each match in this view. search resets the
 * list and shows a blank empty view. doSearch then builds the SearchFilter and a LocalSearchAction
 * and runs the action on a background thread under a cancellable progress dialog. The action adds
 * matches while walking, then posts sorting, the no-result label and the finished event with the
 * match count to the UI thread.
 */
package com.tf.thinkdroid.manager.local;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.manager.FileActionAdapter;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.ManagerEnvironment;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.FileAction;
import com.tf.thinkdroid.manager.action.SearchAction;
import com.tf.thinkdroid.manager.action.event.SearchEvent;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileSystemView;
import com.tf.thinkdroid.manager.file.local.LocalFile;

import java.io.File;
import java.io.FileFilter;

public class LocalFileSearchListView extends LocalFileListView {
    
    private SearchFilter filter;
    /**
     * Kept in a field so the progress dialog's cancel listener can reach the running search.
     */
    private SearchAction searchAction;

    public LocalFileSearchListView(Context context, MessageHandler msgHandler, int type) {
        super(context, msgHandler, type);
    }
    
    private SearchAction.SearchListener searchListener;
    /**
     * Attached when doSearch creates the action, so it must be set before search is called.
     */
    public void setSearchListener(SearchAction.SearchListener l) {
        this.searchListener = l;
    }
    
    public void search(String keyword) {
        IFileSystemView fsv = getFileSystemView();
        // An existing file system view is replaced by a new one from createFileSystemView before
        // searching.
        if (fsv != null) {
            fsv = createFileSystemView();
            setFileSystemView(fsv);
        }
        
        showEmptyView();
        TextView textView = (TextView) getEmptyView().findViewById(R.id.empty_label);
        // Blank label while the search runs; showNoFileView fills it if nothing matches.
        textView.setText("");
        
        ManagerUtils.initDateTimeFormat(getContext());
        
        clear();
        notifyDataSetChanged();
        
        doSearch(keyword);
    }
    
    private void doSearch(String keyword) {
        // Lowercased once here because accept compares against lowercased file names.
        filter = new SearchFilter(keyword.toLowerCase());
        IFile root = ManagerEnvironment.getLocalRootFile();
        LocalFile localRoot = new LocalFile(root.getPath());
        searchAction = new LocalSearchAction(localRoot, keyword);
        searchAction.addSearchListener(searchListener);
        Thread t = FileActionAdapter.createOnBackgroundThread(searchAction);
        // Cancelling the dialog calls cancel on the action; searchFile checks isCancelled at every
        // directory and file it visits.
        msgHandler.showProgressDialog(R.string.msg_search_progress, new DialogInterface.OnCancelListener(){
            public void onCancel(DialogInterface dialog){
                searchAction.cancel();
            }});
        
        t.start();
    }
    
    private class SearchFilter implements FileFilter {

        String[] EXTS = null;
        private String name;

        public SearchFilter(String name){
            ManagerEnvironment environment = new ManagerEnvironment();
            // init runs with this view's context before getDotExtensions is read.
            ManagerEnvironment.init(LocalFileSearchListView.this.getContext());
            EXTS = environment.getDotExtensions();
            
            this.name = name;
        }

        /**
         * Directories always pass so the walk reaches every subfolder; a file passes only if its
         * lowercase name contains the keyword and ends with one of EXTS. For example keyword "rep"
         * with ".doc" in EXTS accepts "Report.DOC", since "report.doc" contains "rep" and ends
         * with ".doc".
         */
        public boolean accept(File file){
            boolean accepted = true;
            
            if (!file.isDirectory()) {
                String filename = file.getName().toLowerCase();
                accepted = false;
                if (filename.contains(name)) {
                    for(String ext : EXTS){
                        if(filename.endsWith(ext)){
                            accepted = true;
                            break;
                        }
                    }
                }
            }
            return accepted;
        }
    }
    
    private class LocalSearchAction extends SearchAction {
        /** 
         * This method is a constructor of LocalSearchAction class.
         * 
         * @param root
         * @param keyword
         */
        public LocalSearchAction(IFile root, String keyword) {
            super(root, keyword);
        }
        
        @Override
        public void doAction(){
            this.fireSearchStarted(new SearchEvent(searchDirRoot));
            
            try {
                searchFile((LocalFile) searchDirRoot, keyword.toLowerCase());
            } catch (FileAction.CancelledException e) {
                SearchEvent se = new SearchEvent(searchDirRoot); 
                // On cancel the failure is reported with code 6 and no results are posted.
                this.fireSearchFailed(se, 6);
                return;
            }
            
            // Sorting, the count and the finished event run on the UI thread, after the walk has
            // added every match.
            msgHandler.post(new Runnable(){
                public void run(){
                    LocalFileSearchListView.this.sort();
                    if (LocalFileSearchListView.this.getCount() < 1){
                        showNoFileView();
                    }
                    
                    LocalFileSearchListView.this.notifyDataSetChanged();
                    // The finished event carries no file, only the number of listed matches.
                    SearchEvent event = new SearchEvent(null);
                    event.setResultCount(LocalFileSearchListView.this.getCount());
                    fireSearchFinished(event);
                    LocalFileSearchListView.this.requestFocus();
                }});
            
            msgHandler.hideProgressDialog();
        }
        
        private void showNoFileView(){
            showEmptyView();
            
            TextView textView = (TextView) getEmptyView().findViewById(R.id.empty_label);
            if (!ManagerUtils.isSdPresent()) {
                textView.setText(R.string.msg_no_sdcard);
            } else {
                textView.setText(String.format(
                        getContext().getString(R.string.msg_search_no_files),
                        "\"" + this.keyword + "\""));
            }
        }
        
        
       /**
        * Walks depth-first: filtered subdirectories recurse and filtered files become list items
        * at once. A cancel anywhere throws CancelledException, which unwinds every level back to
        * doAction.
        */
       private void searchFile(final File file, String keyword) throws FileAction.CancelledException {
           if (isCancelled()) {
               throw new FileAction.CancelledException();
           }
           
           if (file.isDirectory()) {
               // listFiles returns null for an unreadable directory, which is then skipped.
               File[] files = file.listFiles(filter);
               if (files != null) {
                   for (int i = 0; i < files.length; i++) {
                       if (files[i].isDirectory()) {
                           searchFile(files[i], keyword);
                       } else {
                           FileListItem item = createFileItem(new LocalFile(
                                   files[i].getPath()));
                           addItem(item);
                       }
                   }
               }
           } else {
               // A non-directory start point is added without going through the filter.
               FileListItem item = createFileItem(new LocalFile(file.getPath()));
               addItem(item);
           }
       }
    }
}
