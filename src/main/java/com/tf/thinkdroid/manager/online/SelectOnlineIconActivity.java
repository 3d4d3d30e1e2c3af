/*
 * Shows every online service as an icon in rows of up to four, appended to the outer layout, with
 * a final icon for local storage at the end. Tapping a service icon returns RESULT_OK with its tag
 * as onlineTag. Tapping the local icon returns RESULT_CANCELED with an empty intent.
 */
package com.tf.thinkdroid.manager.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.tf.thinkdroid.common.app.LordedorActivity;

import java.util.ArrayList;

public class SelectOnlineIconActivity extends LordedorActivity implements OnClickListener {

	private String selectedTag = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_online_image);
		
		LinearLayout outerLayout = (LinearLayout) findViewById(R.id.outer);
		// getServices must not return null here; an empty list only shows a toast and finishes.
		ArrayList<OnlineService> onlineServices = OnlineServiceFactory.getServiceManager().getServices();
		
		if (onlineServices.size() == 0) {
			Toast.makeText(this, "no online services", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			int count = onlineServices.size();
			LinearLayout innerLayout = null;
			for (int i = 0; i < onlineServices.size(); i++) {
				OnlineService share = onlineServices.get(i);
				// A new row starts when there is none, when the current row holds four icons, or
				// at index (count + 1) % 4. For example, with six services (7 % 4 = 3) the rows
				// are [0,1,2] and [3,4,5], and the local icon then fills the second row to four.
				if (innerLayout == null || innerLayout.getChildCount() >= 4 ||
						i == (count + 1) % 4) {
					innerLayout = new LinearLayout(this);
					innerLayout.setOrientation(LinearLayout.HORIZONTAL);
					innerLayout.setGravity(Gravity.CENTER);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					MarginLayoutParams marginLayoutParams = new MarginLayoutParams(layoutParams);
					// Each row gets a bottom margin so the rows do not touch.
					marginLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_5dp);					
					innerLayout.setLayoutParams(new LinearLayout.LayoutParams(marginLayoutParams));
					outerLayout.addView(innerLayout);
				}
				ImageView imageView = new ImageView(this);
				imageView.setTag(share.getTag());

				if(share.getIcon() != null) {
					imageView.setImageDrawable(share.getIcon());
				} else {
					imageView.setBackgroundResource(share.getIconResId());
				}

				imageView.setOnClickListener(this);
				
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT);
				// Equal weights split the row width evenly, so a short row's icons spread across
				// the full width.
				layoutParams.weight = (float) 1.0;
				imageView.setLayoutParams(layoutParams);
				innerLayout.addView(imageView);
				imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.animation_in));
			}
			// The local-storage icon is added after the loop, so it always lands in the last row
			// created.
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.ico_select_local);
			
			imageView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent intent = new Intent();
					// RESULT_CANCELED with an empty intent is how a local-storage choice is
					// reported.
					setResult(Activity.RESULT_CANCELED, intent);
					finish();					
				}
			});

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT);
			layoutParams.weight = (float) 1.0;
			imageView.setLayoutParams(layoutParams);
			imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.animation_in));
			
			innerLayout.addView(imageView);
		}

	}
	
	@Override
	public void onClick(View view) {
		// The tag set on each service icon in onCreate becomes the onlineTag result.
		selectedTag = (String) view.getTag();

		Intent intent = new Intent();
		intent.putExtra("onlineTag", selectedTag);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}		
}
