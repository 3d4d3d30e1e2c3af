/*
 * Renders Template entries as grid cells and picks how to fill each cell by the template's flag.
 * Flag 0 is a new-document tile, flag 2 reads its thumbnail from the app's assets, and flag 4
 * reads its thumbnail from a file path. Show-type templates use a separate image view from the
 * other modules. When a TemplateActivity in template mode 2 shows installed entries, a per-item
 * delete button removes the template folder from disk, drops the entry from the list and notifies
 * the activity.
 */
package com.tf.thinkdroid.manager.template;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.ProductUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 템플릿 스피너에 사용하는 Adapter 클래스
 *
 */
public class TemplateSpinnerAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Held by reference: setTemplateFiles replaces it, and deleteItem and deleteAllItem edit it in
	 * place, so the caller's list changes too.
	 */
	private ArrayList<Template> files;
	private AssetManager assetManager;

	public TemplateSpinnerAdapter(Activity activity, ArrayList<Template> arrayList) {
		this.activity = activity;
		files = arrayList;
		assetManager = activity.getAssets();
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Template getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		// convertView is recycled, which is why the branches below reset the visibility of both
		// image views and the delete button each time.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.template_item, null);
		}

		// 아직은 delete 버턴을 GONE 상태로 설정
		view.findViewById(R.id.template_delete).setVisibility(View.GONE);

		// Only flags 0, 2 and 4 fill in the image and the name.
		final Template template = files.get(position);
		if (template.getFlag() == 0) {
			view = getNewFileView(view, template);
		} else if (template.getFlag() == 2) {
			view = getBundleView(view, template);
		} else if (template.getFlag() == 4) {
			view = getInstalledFileView(view, template);
		}

		// Gives the focused cell the selected background and clears it when focus leaves.
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setBackgroundResource(R.drawable.selecter_template_grid_view_selected);
				} else {
					v.setBackgroundDrawable(null);
				}
			}
		});

		return view;
	}

	/**
	 * 새 파일 항목을 보여줄 때의 뷰
	 * @return 뷰 객체
	 */
	public View getNewFileView(View view, Template template) {

		TextView tv = (TextView)view.findViewById(R.id.template_name);
		tv.setText(R.string.new_);

		// In this case the file name holds the module name rather than a path; write and calc use
		// template_image, while show uses template_image_show.
		if (template.getFileName().equalsIgnoreCase("write") == true) {
			view.findViewById(R.id.template_image).setVisibility(View.VISIBLE);
			view.findViewById(R.id.template_image_show).setVisibility(View.GONE);
			((ImageView)view.findViewById(R.id.template_image)).setImageResource(R.drawable.template_new_write);
			
		} else if (template.getFileName().equalsIgnoreCase("calc") == true) {
			view.findViewById(R.id.template_image).setVisibility(View.VISIBLE);
			view.findViewById(R.id.template_image_show).setVisibility(View.GONE);
			((ImageView)view.findViewById(R.id.template_image)).setImageResource(R.drawable.template_new_calc);
			
		} else if (template.getFileName().equalsIgnoreCase("show") == true) {
			view.findViewById(R.id.template_image).setVisibility(View.GONE);
			view.findViewById(R.id.template_image_show).setVisibility(View.VISIBLE);
			((ImageView)view.findViewById(R.id.template_image_show)).setImageResource(R.drawable.template_new_show);
		}
		
		return view;
	}

	/**
	 * Apk 파일 내부에 있는 템플릿 목록을 보여줄 때의 뷰.
	 * @return 뷰 객체
	 */
	private View getBundleView(View view, Template template) {
		
		ImageView templateImageView;
		
		String ext = FileUtils.getExtension(template.getFileName());
		// ProductUtils decides from the extension whether the thumbnail goes into the show-style
		// image view.
		if (ProductUtils.isShowExtension(ext) == false) {
			view.findViewById(R.id.template_image).setVisibility(View.VISIBLE);
			view.findViewById(R.id.template_image_show).setVisibility(View.GONE);
			templateImageView = (ImageView)view.findViewById(R.id.template_image);
			
		} else {
			view.findViewById(R.id.template_image).setVisibility(View.GONE);
			view.findViewById(R.id.template_image_show).setVisibility(View.VISIBLE);
			templateImageView = (ImageView)view.findViewById(R.id.template_image_show);
		}
		
        try {
            // The thumbnail path is opened as an asset inside the app package. If opening fails,
            // the name text is not set and only a log line is written.
            InputStream istr = assetManager.open(template.getThumbnailPath());
            Drawable drawable = BitmapDrawable.createFromStream(istr, null);
            
            templateImageView.setImageDrawable(drawable);
            
            String fileName = FileUtils.getFileNameWithoutExt(template.getFileName());
    		TextView tv = (TextView)view.findViewById(R.id.template_name);
    		tv.setText(fileName);
        } catch (IOException ex) {
        	Log.e("TEMPLATE", ex.getMessage());
        }
		return view;
	}
	
	/**
	 * 설치된 템플릿 목록을 보여줄 때의 뷰
	 * @return 뷰 객체
	 */
	public View getInstalledFileView(View view, final Template template) {

		ImageView templateImageView;
		
		String ext = FileUtils.getExtension(template.getFileName());
		if (ProductUtils.isShowExtension(ext) == false) {
			view.findViewById(R.id.template_image).setVisibility(View.VISIBLE);
			view.findViewById(R.id.template_image_show).setVisibility(View.GONE);
			templateImageView = (ImageView)view.findViewById(R.id.template_image);
			// Installed items also get a frame background, which differs between show-style
			// templates and the others.
			templateImageView.setBackgroundResource(R.drawable.template_bg);
			
		} else {
			view.findViewById(R.id.template_image).setVisibility(View.GONE);
			view.findViewById(R.id.template_image_show).setVisibility(View.VISIBLE);
			templateImageView = (ImageView)view.findViewById(R.id.template_image_show);
			templateImageView.setBackgroundResource(R.drawable.template_bg_show);
		}
		
		// The delete button is only wired in TemplateActivity's template mode 2.
		if (activity instanceof TemplateActivity && ((TemplateActivity)activity).getTemplateMode() == 2) {
			view.findViewById(R.id.template_delete).setVisibility(View.VISIBLE);
			view.findViewById(R.id.template_delete).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteItem(template);
					Toast.makeText(activity, R.string.msg_delete_completed, Toast.LENGTH_SHORT).show();
				}
			});
		}

		// Here the thumbnail is read from a file-system path, not from assets.
		templateImageView.setImageDrawable(Drawable.createFromPath(template.getThumbnailPath()));

		String fileName = FileUtils.getFileNameWithoutExt(template.getFileName());
		TextView tv = (TextView) view.findViewById(R.id.template_name);
		tv.setText(fileName);

		return view;
	}
	
	/**
	 * Replaces the whole list and redraws the grid; the previous list is not touched again.
	 */
	public void setTemplateFiles(ArrayList<Template> files) {
		this.files = files;
		notifyDataSetChanged();
	}

	/**
	 * 설치된 모든 아이템을 삭제한다.
	 */
	public void deleteAllItem() {
		ArrayList<Template> removeList = new ArrayList<Template>();
		// Entries to remove are collected and removed after the loop, since removing them during
		// the for-each would throw ConcurrentModificationException. Only flag 4 entries are
		// deleted, and entries whose folder could not be deleted stay in the list.
		for(Template template : this.files) {
			if (template.getFlag() == 4) {
				if (removeTemplateFile(template) == true) {
					removeList.add(template);
				}
			}
		}
		this.files.removeAll(removeList);
		this.notifyDataSetChanged();
	}

	/**
	 * 목록에서 아이템을 제거한다.
	 * @param item 제거할 아이템의 템플릿 객체
	 * @return 파일 삭제의 성공 여부.
	 */
	public boolean deleteItem(Template item) {
		
		boolean ret = true;
		
		// Returns false without touching the list when the folder delete fails; otherwise it
		// returns whether the item was in the list. The cast to TemplateActivity after a
		// successful delete requires the adapter to belong to one, which is the case for the
		// delete button.
		if (removeTemplateFile(item) == true) {
			ret = files.remove(item);
			if (ret) {
				notifyDataSetChanged();
			}
			((TemplateActivity)this.activity).onDeleteTemplate();
		} else {
			ret = false;
		}
		
		return ret;
	}

	/**
	 * 파일을 디스크에서 제거한다.
	 * @param template 디스크에서 제거할 아이템의 템플릿 객체
	 * @return 파일 삭제의 성공 여부.
	 */
	private boolean removeTemplateFile(Template template) {
		File file = new File(template.getFileName());
		// Removes the whole folder that holds the template file, not only the file.
		return rmdirs(file.getParentFile());
	}

	/**
	 * 폴더 또는 파일을 삭제한다.
	 * @param dir 삭제할 템플릿이 존재하는 폴더 또는 파일
	 * @return 폴더 또는 파일 삭제의 성공 여부.
	 */
	public boolean rmdirs(File dir) {
		
		// Works like the activity's rmdirs: children are deleted first because a non-empty
		// directory cannot be deleted, and only the result of deleting dir itself is returned.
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
}
