/*
 * Shows the templates installed for one module (write, calc or show) in a grid, opens a new
 * document from a tapped template, and deletes checked templates through a multi-choice action
 * mode. The current module is kept in the intent's "module" extra. The radio tabs update that
 * extra, and removeTemplateItem reads it to reload the list. Each tab change reloads the adapter
 * from disk through getInstalledTemplate and ends any open action mode. Deleting removes each
 * checked template's whole folder with rmdirs and then lists the module folder again.
 */
package com.tf.thinkdroid.manager.template;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.ManagerActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 설치된 템플릿을 관리하는 화면
 *
 */
public class TemplateInstalledActivity extends ManagerActivity implements AbsListView.MultiChoiceModeListener {

	private TemplateSpinnerAdapter templateAdapter;
	private GridView templateGridView;
	/**
	 * Set while the grid's multi-choice action mode is open and cleared in onDestroyActionMode, so
	 * a tab change can end it.
	 */
	private ActionMode actionMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.template_installed);
		templateGridView = (GridView) findViewById(R.id.template_grid_view);

		// Defaulting to "write" makes sure both the first load and the initial tab click get a
		// module name.
		if (getIntent().getStringExtra("module") == null) {
			getIntent().putExtra("module", "write");
		}
		
		// 어댑터 설정
		templateAdapter = new TemplateSpinnerAdapter(this, getInstalledTemplate(getIntent().getStringExtra("module")));
		// 그리드뷰에 어댑터 설정
		templateGridView.setAdapter(templateAdapter);

		// 그리드뷰 다중 선택 리스너 설정
		templateGridView.setMultiChoiceModeListener(this);

		// 그리드뷰 셀렉터 설정
		templateGridView.setSelector(R.drawable.selector_template_grid_view);

		// 그리드뷰 클릭 리스너 설정
		templateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Template template = templateAdapter.getItem(position);
				// Opens a new document from the tapped template and passes its flag along, which
				// is 4 for every entry built by getInstalledTemplate.
				TemplateUtils.createNewFile(TemplateInstalledActivity.this, template.getFileName(), template.getFlag());
			}
		});

		// 아이템을 선택하면 배경 설정
		templateGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				view.setBackgroundResource(R.drawable.selector_template_grid_view);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 탭 변경 시 설치된 템플릿을 가져오는 리스너 설정
		((RadioGroup) findViewById(R.id.module_selector)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch finishes the action mode because the checked positions belong to the
				// list that was just replaced.
				if (checkedId == R.id.module_write) {
					templateAdapter.setTemplateFiles(getInstalledTemplate("write"));
					getIntent().putExtra("module", "write");
					if (actionMode != null) {
						actionMode.finish();
					}
					changeModuleItemBgByCheckedChange(R.id.module_write);
				} else if (checkedId == R.id.module_calc) {
					templateAdapter.setTemplateFiles(getInstalledTemplate("calc"));
					getIntent().putExtra("module", "calc");
					if (actionMode != null) {
						actionMode.finish();
					}
					changeModuleItemBgByCheckedChange(R.id.module_calc);
				} else if (checkedId == R.id.module_show) {
					templateAdapter.setTemplateFiles(getInstalledTemplate("show"));
					getIntent().putExtra("module", "show");
					if (actionMode != null) {
						actionMode.finish();
					}
					changeModuleItemBgByCheckedChange(R.id.module_show);
				}
			}
		});

		// 초기 값 설정
		if ("write".equalsIgnoreCase(getIntent().getStringExtra("module"))) {
			((RadioGroup) findViewById(R.id.module_selector)).getChildAt(0).performClick();
		} else if ("calc".equalsIgnoreCase(getIntent().getStringExtra("module"))) {
			((RadioGroup) findViewById(R.id.module_selector)).getChildAt(1).performClick();
		} else if ("show".equalsIgnoreCase(getIntent().getStringExtra("module"))) {
			((RadioGroup) findViewById(R.id.module_selector)).getChildAt(2).performClick();
		}
	}

	/**
	 * 선택된 모듈의 배경을 변경한다.
	 * @param selectResId 선택된 모듈의 ID
	 */
	private void changeModuleItemBgByCheckedChange(int selectResId) {
		// Dims all three tabs to half opacity, then restores full opacity only for the selected
		// one.
		findViewById(R.id.module_write).setAlpha(0.5f);
		findViewById(R.id.module_calc).setAlpha(0.5f);
		findViewById(R.id.module_show).setAlpha(0.5f);

		findViewById(selectResId).setAlpha(1.0f);
	}

	/**
	 * 설치된 템플릿 파일을 찾아서 반환한다.
	 * @param appsName 모듈 이름
	 * @return 템플릿 파일 목록
	 */
	private ArrayList<Template> getInstalledTemplate(String appsName) {
		ArrayList<Template> installedTemplates = new ArrayList<Template>();

		// Templates live in one folder per module under the template root, for example root +
		// "/calc/".
		File folder = new File(FileUtils.getTemplateRootDir() + "/" + appsName + "/");
		if (folder.exists() && folder.isDirectory()) {
			String[] extensions = new String[] { "docx", "ppt", "xls" };

			// The filter is applied to the entries of this folder, and each matching entry is then
			// used as a folder that holds the template file and its thumbnail.png.
			File[] files = folder.listFiles(new TemplateFileFilter(extensions));

			if (files != null) {
				for (File file : files) {
					// The parent of this path is the entry itself, which is the folder that
					// removeTemplateFile later deletes.
					String fileName = file.getPath() + "/" + FileUtils.getFileNameFromPath(file.getPath());
					String imageName = file.getPath() + "/" + "thumbnail.png";
					installedTemplates.add(new Template(fileName, imageName, 4));
				}
			}
		}

		return installedTemplates;
	}

	/**
	 * 선택된 템플릿을 디스크와 목록에서 제거한다.
	 */
	public void removeTemplateItem() {
		
		// Checked positions are turned into Template objects first, so the items are read from the
		// adapter before any folder is deleted.
		SparseBooleanArray checked = templateGridView.getCheckedItemPositions();
		ArrayList<Template> removeList = new ArrayList<Template>();

		for (int i = 0; i < templateAdapter.getCount(); i++) {
			if (checked.get(i) == true) {
				removeList.add(templateAdapter.getItem(i));
			}
		}
		
		for(Template template : removeList) {
			removeTemplateFile(template);
		}
		// Listed again from the disk, so a template whose delete failed stays in the grid.
		templateAdapter.setTemplateFiles(getInstalledTemplate(getIntent().getStringExtra("module")));
		
	}

	/**
	 * 선택된 템플릿을 디스크에서 제거한다.
	 * @param template
	 *            제거할 템플릿
	 * @return 파일 삭제의 성공 여부
	 */
	private boolean removeTemplateFile(Template template) {

		File file = new File(template.getFileName());
		// Deletes the whole template folder, including the template file and its thumbnail, not
		// just the file.
		return rmdirs(file.getParentFile());
	}

	/**
	 * 선택된 폴더 또는 파일을 삭제한다.
	 * @param dir 삭제할 폴더 또는 파일 객체
	 * @return 폴더 또는 파일 삭제의 성공 여부
	 */
	public boolean rmdirs(File dir) {
		
		// Children are deleted first because File.delete fails on a non-empty directory. Their
		// results are ignored, so a child that stays makes the final delete of dir return false.
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			
			for (int i = 0; i < children.length; i++) {
				rmdirs(children[i]);
			}

			if (dir.delete()) {
				return true;
			}
			
		} else {
			if (dir.delete() == true) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		actionMode = mode;
		// The subtitle starts at one item because the mode opens when the first item is checked.
		mode.setTitle("Select Items");
		mode.setSubtitle("One item selected");

		getMenuInflater().inflate(R.menu.menu_template_selecter, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (item.getItemId() == R.id.menu_delete) {
			removeTemplateItem();
			// Finishing the mode triggers onDestroyActionMode, which resets the actionMode field.
			mode.finish();
		} else if (item.getItemId() == R.id.menu_cancle) {
			mode.finish();
		}

		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		actionMode = null;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		// Reads the grid's total checked count after the change: three checked items give "3 items
		// selected", and a count of zero also takes the default branch.
		switch (((GridView) findViewById(R.id.template_grid_view)).getCheckedItemCount()) {
		case 1:
			mode.setSubtitle("One item selected");
			break;
		default:
			mode.setSubtitle("" + ((GridView) findViewById(R.id.template_grid_view)).getCheckedItemCount()
					+ " items selected");
			break;
		}
	}
}
