/*
 * Shows the results of a keyword search over local files and handles selection, view modes and
 * file actions on them. The keyword arrives in the "keyword" argument; onCreate reads it and
 * onCreateView shows it. restartSearch clears the list, cancels a SearchTask that is still running
 * and starts a new one on the thread pool. onSearch opens a new SearchFragment for a new keyword.
 * updateButtons shows the action buttons only while items are selected.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.content.AbsFileListFragment;
import com.tf.thinkdroid.manager.dialog.SearchDialogFragment;
import com.tf.thinkdroid.manager.dialog.SearchListener;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.file.SelectionFlags;
import com.tf.thinkdroid.manager.util.ManagerUtils;

import java.util.ArrayList;

public class SearchFragment extends AbsFileListFragment implements View.OnClickListener, SearchListener {

    static final Uri filesUri = MediaStore.Files.getContentUri("external");
    static final String[] projection = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DATA};
    private String keyword;
    private TextView keywordView;
    TextView resultCountView;
    private View rightButton;
    private SearchTask searchTask;
    protected View optionsButton;
    protected View leftButton;

    /**
     * Results are cleared before the old task is cancelled and a new one starts, so rows from the
     * previous search do not stay in the list.
     */
    private void restartSearch() {
        this.clearResults();
        
        // 기존의 검색 task를 취소한다.
        if (this.searchTask != null && this.searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.searchTask.cancel(true);
        }
        
        // 검색 task를 새로 실행한다.
        this.searchTask = new SearchTask(this, this.getActivity(), this.listAdapter);
        String condition[] = {this.keyword};
        this.searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, condition);
    }

    @Override
    public final void onSearch(String keyword) {
        // A null keyword is ignored, but an empty one still opens a new search.
        if (keyword == null) {
            return;
        }

        FragmentManager fm = this.getFragmentManager();
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        // A new fragment replaces the content container's fragment only when there is none or it
        // is resumed, so no replacement is committed while the current one is not resumed.
        if (fragment == null || fragment.isResumed()) {
            fragment = new SearchFragment();

            Bundle args = new Bundle();
            args.putString("keyword", keyword);
            fragment.setArguments(args);

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(android.R.id.content, fragment);
            ft.commit();
        }
    }

    @Override
    protected final void reload(boolean resetSelectionMode) {
        restartSearch();

        // The search restarts in every case; selection mode is turned off only when the caller
        // asks for it.
        if (resetSelectionMode) {
            this.setSelectionMode(false);
        }
    }

    @Override
    protected final void configureList() {
        super.configureList();
        
        // 속성 값들을 설정한다.
        this.layoutResId = R.layout.mf_list_search;
        this.viewMode = 0;
        this.prefKey = "search_viewmode_pref_key";
        this.enableSort = true;
        this.enableFilter = true;

        // File actions on results go through a LocalFileOperator bound to the hosting activity.
        this.fileOperator = new LocalFileOperator(this.getActivity());
    }

    @Override
    public final void updateButtons() {
        super.updateButtons();

        ArrayList<FileItem> selectedItems = this.getSelectedItems();
        
        // 선택 모드에 따른 버튼 표시 여부를 설정한다.
        if (selectedItems.size() == 0) {
            this.rightButton.setVisibility(View.GONE);
            this.leftButton.setVisibility(View.GONE);
            
            this.optionsButton.setVisibility(View.GONE);
        } else {
            this.leftButton.setVisibility(View.VISIBLE);
            this.rightButton.setVisibility(View.VISIBLE);
            
            int selectionFlags = SelectionFlags.getFlags(this.fileOperator, selectedItems);
            
            // The flag value 2 in the selection flags decides the options button. The toast
            // appears only when the button goes from visible to hidden, not on every selection
            // change while it stays hidden.
            if ((selectionFlags & 2) != 0) {
                this.optionsButton.setVisibility(View.VISIBLE);
            } else {
                if (this.optionsButton.getVisibility() == View.VISIBLE) {
                    this.showToast(R.string.m0_more_options_are_disabled);
                }
                
                this.optionsButton.setVisibility(View.GONE);
            }
            
            this.rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A search starts unless this is the first launch and the adapter already holds rows.
        if (!this.isFirstLaunch) {
            this.restartSearch();
        } else if (this.listAdapter.isEmpty()) {
            this.restartSearch();
        }
        
        this.refreshView();
        
        // 검색 결과 개수를 표시한다.
        String countText = this.getString(2131166550);
        countText = String.format(countText, this.listAdapter.getCount());
        this.resultCountView.setText(countText);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped while ManagerUtils reports taps as blocked; the left and right
        // buttons set the tap guard before acting.
        if (ManagerUtils.isTapBlocked()) {
            return;
        }
        
        if (view == this.viewModeButton2) {
            this.setViewMode(2);
            this.refreshView();
        } else if (view == this.viewModeButton0) {
            this.setViewMode(0);
            this.refreshView();
        } else if (view == this.viewModeButton1) {
            this.setViewMode(1);
            this.refreshView();
        } else if (view == this.selectButton) {
            this.showToast(R.string.m0_select_files_to_perform_another_operatio);
            this.setSelectionMode(true);
        } else if (view == this.exitSelectButton) {
            this.showToast(R.string.m0_you_can_view_or_tap_files_while_operation);
            this.setSelectionMode(false);
        } else if (view == this.leftButton) {
            ManagerUtils.enableTapGuard();
            this.leftAction();
        } else if (view == this.rightButton) {
            ManagerUtils.enableTapGuard();
            this.rightAction();
        } else if (view == this.optionsButton) {
            // With confirm deletion on, the options menu is shown; otherwise the file menu opens
            // directly.
            boolean showDialog = ManagerPrefs.getInstance(this.getActivity()).isConfirmDeletion();
            
            if (showDialog) {
                this.showOptionsMenu();
            } else {
                this.showFileMenu();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        
        // The arguments must hold the keyword, because a fragment created without arguments fails
        // here.
        this.keyword = this.getArguments().getString("keyword");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        this.leftButton = view.findViewById(R.id.left);
        this.leftButton.setOnClickListener(this);

        this.rightButton = view.findViewById(R.id.right);
        this.rightButton.setOnClickListener(this);

        this.optionsButton = view.findViewById(R.id.options);
        this.optionsButton.setOnClickListener(this);
        
        this.keywordView = (TextView) view.findViewById(R.id.keyword);
        // The keyword is shown in single quotes, e.g. 'report'.
        this.keywordView.setText("'" + this.keyword + "'");
        
        this.resultCountView = (TextView) view.findViewById(R.id.result_count);
        
        TextView titleView = (TextView) view.findViewById(R.id.title);
        // The title view is optional in the layout; when present, its text comes from the string
        // resource with the quoted keyword as its argument.
        if (titleView != null) {
            String title = this.getResources().getString(2131166552, "'" + this.keyword + "'");
            titleView.setText(title);
        }
        
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!this.isAdded()) {
            return;
        }

        // In selection mode a tap toggles the row's check box; otherwise the tap opens the file.
        if (this.listAdapter.checkBoxesVisible) {
            this.listAdapter.toggleItem(position, true);
        } else {
            if (ManagerUtils.isTapBlocked()) {
                return;
            }
            
            FileItem item = (FileItem) this.listAdapter.getItem(position);

            // Items here are expected to wrap LocalFile objects, and the cast throws for any other
            // file type.
            LocalFile localFile = (LocalFile) item.file;
            // If the file cannot be opened, the results are cleared and the same keyword is
            // searched again so the list reflects the disk, and a toast names the file.
            if (!LocalFileOpener.open(this.getActivity(), localFile)) {
                // 파일 보기를 실패한 경우 검색을 다시 실행한다.
                this.clearResults();
                this.searchTask = new SearchTask(this, this.getActivity(), this.listAdapter);
                String condition[] = {this.keyword};
                this.searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, condition);
                
                Toast.makeText(this.getActivity(),
                        this.getActivity().getString(R.string.m_COM_Failed_FileInformation_SST, item.file.getName()),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!this.isAdded()) {
            return false;
        }

        // The hint toast appears only when entering selection mode, while the long-pressed row is
        // selected in both cases.
        if (!this.listAdapter.checkBoxesVisible) {
            this.showToast(R.string.m0_select_files_to_perform_another_operatio);
        }
        this.setSelectionMode(true);
        this.listAdapter.selectItem(position);
        this.refreshView();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home sets the result to android.R.id.home and finishes the activity, and the search item
        // opens the search dialog with this fragment as listener. Both respect the tap block, and
        // true is returned for every item, so each event counts as handled.
        if (menuItem.getItemId() == android.R.id.home) {
            if (!ManagerUtils.isTapBlocked()) {
                this.getActivity().setResult(android.R.id.home);
                this.getActivity().finish();
            }
        } else if (menuItem.getItemId() == R.id.menu_search) {
            if (!ManagerUtils.isTapBlocked()) {
                SearchDialogFragment.showSearchDialogFragment(this.getActivity(), this);
            }
        }

        return true;
    }
}
