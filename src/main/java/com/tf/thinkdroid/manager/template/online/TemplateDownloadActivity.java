/*
 * Screen where the user picks a module, then a category, and downloads templates from the online
 * service. Checking a module radio button asks OnlineTemplateService for categories. The service
 * calls updateCategoryByModuleChanged, which builds category buttons and clicks the first. That
 * click requests a template list, and the chain ends in updateTemplateListByCategoryChanged. One
 * adapter backs both a list and a grid. Template paths gathered through addDownloadedTemplate are
 * returned to the caller when the activity finishes.
 */
package com.tf.thinkdroid.manager.template.online;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.manager.ManagerActivity;

import java.util.ArrayList;

public class TemplateDownloadActivity extends ManagerActivity {

	/**
	 * Created at the start of onCreate, before any listener that uses it is registered.
	 */
	private OnlineTemplateService service = null;
	private ArrayList<OnlineTemplateService.TemplateCategory> categories = null;
	private OnlineTemplateAdapter adapter = null;
	private ArrayList<String> downloadedTemplateList = null; 
	
	/**
	 * Dialog id shown by OnlineTemplateService when a JSON request fails; onCreateDialog builds
	 * the retry/cancel dialog for it.
	 */
	public static final int NETWORK_ERR = 23;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        service = new OnlineTemplateService(TemplateDownloadActivity.this);
        setTitle(R.string.template_download);
        setContentView(R.layout.template_download);        

		try {
	        ((RadioGroup)findViewById(R.id.module_selector)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// The progress indicator is shown here and hidden only when a template list
					// arrives in updateTemplateListByCategoryChanged.
					findViewById(R.id.template_download_progress).setVisibility(View.VISIBLE);
					if(checkedId == R.id.module_write) {
						service.showWriteCategories();
						changeModuleItemBgByCheckedChange(R.id.module_write);
					} else if(checkedId == R.id.module_calc) {
						service.showCalcCategories();
						changeModuleItemBgByCheckedChange(R.id.module_calc);
					} else if(checkedId == R.id.module_show) {
						service.showShowCategories();
						changeModuleItemBgByCheckedChange(R.id.module_show);
					}
				}
			});
		} catch (WindowManager.BadTokenException e) {
			showDialog(1);
			Log.e("TEMPLATE", "onCreate", e);
		}
		
		// Starts empty and is shared by the list and grid views, so both show the same data.
		// onCreate ends by clicking the first child of the module selector to start the first
		// load.
		adapter = new OnlineTemplateAdapter(TemplateDownloadActivity.this, new ArrayList<OnlineTemplate>());
		AdapterView.OnItemClickListener ocl = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the install-all placeholder, and tapping an already installed row does
				// nothing. A full download marks every row installed, row 0 included.
				if(!((OnlineTemplate)adapter.getItem(position)).isInstalled()) {
					if(position == 0) {						
						adapter.downloadAll();
						for(int i = 0; i < adapter.getCount(); i++) {
							((OnlineTemplate)adapter.getItem(i)).setInstalled(true);
						}
					} else {
						// The row is flagged installed as soon as adapter.download returns.
						adapter.download(((OnlineTemplate)adapter.getItem(position)));		
						((OnlineTemplate)adapter.getItem(position)).setInstalled(true);
					}
				}				
			}
		};
		
		ListView listView = (ListView)findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(ocl);
		
		GridView gridView = (GridView)findViewById(R.id.gridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(ocl);
		
		((RadioGroup)findViewById(R.id.module_selector)).getChildAt(0).performClick();
    }	 
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateUI(newConfig.orientation);
	}

	/**
	 * Landscape and undefined orientation show the grid and use the landscape dimensions plus left
	 * padding for the category column. Portrait shows the list with a left margin and no padding.
	 * The new params start from the current ones and then override width and margins.
	 */
	private void updateUI(int orientation) {
       ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(findViewById(R.id.category_seletor).getLayoutParams());		
       if(orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_UNDEFINED) {
       		findViewById(R.id.listView).setVisibility(View.GONE);
       		findViewById(R.id.gridView).setVisibility(View.VISIBLE);
       		mlp.width = getResources().getDimensionPixelSize(R.dimen.template_download_category_width_land);
       		mlp.setMargins(
       				0, 
       				getResources().getDimensionPixelSize(R.dimen.template_download_category_marginTop_land), 
       				0, 
       				getResources().getDimensionPixelSize(R.dimen.template_download_category_marginBottom_land)
       		);
       		findViewById(R.id.category_seletor).setLayoutParams(new LinearLayout.LayoutParams(mlp));
       		findViewById(R.id.category_seletor).setPadding(getResources().getDimensionPixelSize(R.dimen.template_download_category_paddingLeft_land), 0, 0, 0);
		} else {
			findViewById(R.id.listView).setVisibility(View.VISIBLE);
       		findViewById(R.id.gridView).setVisibility(View.GONE);
       		mlp.width = getResources().getDimensionPixelSize(R.dimen.template_download_category_width);
       		mlp.setMargins(
       				getResources().getDimensionPixelSize(R.dimen.template_download_category_marginLeft), 
       				getResources().getDimensionPixelSize(R.dimen.template_download_category_marginTop), 
       				0, 
       				getResources().getDimensionPixelSize(R.dimen.template_download_category_marginBottom)
       		);
       		findViewById(R.id.category_seletor).setLayoutParams(new LinearLayout.LayoutParams(mlp));
       		findViewById(R.id.category_seletor).setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Dims all three module buttons to half opacity and unselects them, then restores full opacity
	 * and selection on the chosen one.
	 */
	private void changeModuleItemBgByCheckedChange(int selectResId) {
        findViewById(R.id.module_write).setAlpha(0.5f);
        findViewById(R.id.module_calc).setAlpha(0.5f);
        findViewById(R.id.module_show).setAlpha(0.5f);
        findViewById(R.id.module_write).setSelected(false);
        findViewById(R.id.module_calc).setSelected(false);
        findViewById(R.id.module_show).setSelected(false);
		findViewById(selectResId).setAlpha(1f);
		findViewById(selectResId).setSelected(true);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_template_download, menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_template_mode) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	protected Dialog onCreateDialog(int id) {
		if(id == NETWORK_ERR) {
			return new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.template_network_err_title))
			.setMessage(getResources().getString(R.string.template_network_err_msg))			
			.setPositiveButton(getResources().getString(R.string.template_network_retry), new DialogInterface.OnClickListener() {
				// Retry finds the index of the checked module button, falling back to 0 if none
				// matches. It then clears the check and clicks that button again. Clicking a radio
				// button that is already checked would not fire the change listener, so no new
				// request would start.
				public void onClick(DialogInterface dialog, int which) {
					int module = 0;
					for(int i = 0; i < ((RadioGroup)findViewById(R.id.module_selector)).getChildCount(); i++) {
						if(((RadioGroup)findViewById(R.id.module_selector)).getChildAt(i).getId() == ((RadioGroup)findViewById(R.id.module_selector)).getCheckedRadioButtonId()) {
							module = i;
							break;
						}
					}
											
					((RadioGroup)findViewById(R.id.module_selector)).clearCheck();
					((RadioGroup)findViewById(R.id.module_selector)).getChildAt(module).performClick();
				}
			})		
			.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {				
				// Cancel closes the whole screen; finish still returns any downloads recorded so
				// far.
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			})
			.create();
		} else {
			return super.onCreateDialog(id);			
		}
	}
	
	/**
	 * Returns RESULT_OK with a "downloaded_templates" string array only if addDownloadedTemplate
	 * was called at least once; otherwise it returns RESULT_CANCELED. The extra is added to the
	 * launching intent.
	 */
	public void finish() {
		if(downloadedTemplateList != null){
			String[] files = new String[downloadedTemplateList.size()];
			Intent intent = getIntent();
			intent.putExtra("downloaded_templates", downloadedTemplateList.toArray(files));
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}
	
	/**
	 * The first call keeps the caller's list object itself and later calls append to it, so the
	 * list passed first keeps growing.
	 */
	public void addDownloadedTemplate(ArrayList<String> filePaths) {
		if(downloadedTemplateList == null ) {
			downloadedTemplateList = filePaths;
		} else {
			downloadedTemplateList.addAll(filePaths);
		}
	}
	
	/**
	 * Replaces all category buttons. Each button's tag carries its category ID, which its checked
	 * listener passes to the service along with the captured module. The first button is clicked
	 * so a template list loads at once.
	 */
	public void updateCategoryByModuleChanged(final int module, ArrayList<OnlineTemplateService.TemplateCategory> categories) {
		LayoutInflater inflator = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RadioGroup categorySelector = (RadioGroup)findViewById(R.id.category_seletor);
		categorySelector.removeAllViews();
		for(OnlineTemplateService.TemplateCategory tc : categories) {
			RadioButton rb = (RadioButton)inflator.inflate(R.layout.template_category_item, null);
			rb.setText(tc.getName());
			rb.setTag(tc.getID());
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {		
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked) {
						try {
							service.updateTemplateListByCategory(module, (String)buttonView.getTag());
						} catch (WindowManager.BadTokenException e) {
							showDialog(1);
							Log.e("TEMPLATE", "updateCategoryByModuleChanged", e);
						}
					}
				}
			});
			categorySelector.addView(rb);
		}
		categorySelector.getChildAt(0).performClick();
		categorySelector.postInvalidate();
	}
	
	/**
	 * End of every load chain: swaps the adapter's data and hides the progress indicator shown
	 * when the module was chosen.
	 */
	public void updateTemplateListByCategoryChanged(ArrayList<OnlineTemplate> result) {
		adapter.setTemplateList(result);		
		adapter.notifyDataSetChanged();
		
		findViewById(R.id.template_download_progress).setVisibility(View.GONE);
	}
}
