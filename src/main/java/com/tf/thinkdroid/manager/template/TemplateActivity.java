package com.tf.thinkdroid.manager.template;

import android.app.FragmentManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tf.thinkdroid.common.app.LordedorActivity;

/**
 * Shows the template list (TemplateFragment) on a screen of its own, for managers without room to
 * embed it. The extras of the intent ("selectedModule", "templateMode") go to the list.
 */
public class TemplateActivity extends LordedorActivity {

	private int templateMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1 picks a template for a new document, 2 lets installed templates be deleted.
		templateMode = getIntent().getIntExtra("templateMode", 1);

		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.main_viewflipper);
		setContentView(content);

		FragmentManager fm = getFragmentManager();
		if (fm.findFragmentByTag("TemplateFragment") == null) {
			TemplateFragment fragment = new TemplateFragment();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().replace(R.id.main_viewflipper, fragment, "TemplateFragment").commit();
		}
	}

	public int getTemplateMode() {
		return templateMode;
	}

	/**
	 * A template was deleted: the manager that started this screen reloads its lists.
	 */
	public void onDeleteTemplate() {
		setResult(RESULT_OK);
	}
}
