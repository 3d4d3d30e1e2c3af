/*
 * Builds one row of the color chooser: a swatch per palette color chained from the left edge, an
 * expand arrow pinned to the right, and a "no color" cell just left of the arrow. The palette is
 * read again on each layout(), from the second set when alternateColors is true and the first set
 * otherwise. Selection lives in the "no color" cell: setSelected forwards the color to it, and
 * getSelected and setSingleEnabled act on it only while it is shown. The swatch views read the
 * context and resources fields directly.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;
import com.tf.thinkdroid.spopup.v2.util.ThemeResources;

/*
 * Shows a row of color swatches, an expand button and a swatch for "No Color".
 * Contains a {@link ColorSwatchView2} per color swatch.
 */

public final class PaletteRowItem extends BaseItem
{
	// variables
	private int [] colors;
	private RTLSupportRelativeLayout container;
	private NoneColorCell noneCell;
	private String description;
	private boolean alternateColors = false;
	
	/**
	 * Package-visible so the swatch views can read the context and resources.
	 */
	Context context;
	Resources resources;
	
	/**
	 * constructor for Palette Row Item with standard Palette
	 */
	
	public PaletteRowItem(Context mContext, int who) {
		super(mContext, who);		
		this.context = mContext;
		resources = mContext.getResources();
	}
	
	/**
	 * Stores a description that layout() sets as the "no color" cell's content description.
	 */
	public PaletteRowItem(Context mContext, int who, String description) {
		this(mContext,who);
		this.description = description;
	}
	
	/**
	 * @param mContext The context
	 * @param who The action ID
	 * @param description description for Assistive Technology Support
	 * @param difference only distinguishes this constructor
	 */
	
	@Deprecated
	public PaletteRowItem(Context mContext, int who, String description, byte difference) {
		// add desscription for Assistive Technology Support
		super(mContext, description,who);
		// The colors loaded here are replaced when layout() chooses a palette.
		this.context = mContext;
		resources = mContext.getResources();
		this.description = description;
		colors = ThemeResources.getPalette1(mContext);
	}
	
	/**
	 * Any call to this constructor makes layout() use the second palette.
	 */
	public PaletteRowItem(Context mContext, int who, String description, boolean alterColors) {
		this(mContext,who);
		this.description = description;
		alternateColors = true;
	}
	
	
	/** {@inheritDoc} */
	@Override
	public void layout() {
		// The palette is chosen here rather than in the constructors, so each layout() reads it
		// again.
		colors = alternateColors ? ThemeResources.getPalette2(context) : ThemeResources.getPalette1(context);
		
		container = new RTLSupportRelativeLayout(context);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// View ids start at 1 so each swatch can sit RIGHT_OF id-1; e.g. three colors get ids 1,
		// 2, 3, the expand button gets 4 and the none cell sits LEFT_OF 4.
		int id = 1;
		for(int i=0; i<colors.length; ++i, ++id) {
			//RTL 1. View
			ColorSwatchView2 color2 = new ColorSwatchView2(this, context, colors[i]);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			color2.setId(id);
			int previousId = (id-1);
			
			// Only the first swatch is anchored to the parent's left edge; each later one is
			// placed relative to the one before.
			if(id == 1){
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
			} else {
				params.addRule(RelativeLayout.RIGHT_OF, previousId);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			// The gap goes on the left in RTL layouts and on the right otherwise.
			int margin = (int)resources.getDimension(R.dimen.spopup_v2_color_item_swatch_inset);
			if (RtlUtils.isRtl(context)) {
				params.leftMargin = margin;
			} else {
				params.rightMargin = margin;
			}
			container.addView(color2, params);
		}
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		
		//RTL 2. View
		ImageButton expand = new ImageButton(context);
		expand.setPadding(0, 0, 0, 0);
		// Takes the id after the last swatch, and the post-increment leaves id one higher, so id-1
		// below refers to this button.
		expand.setId(id++);
		expand.setImageResource(R.drawable.color_item_expand_arrow);
		expand.setBackgroundColor(Color.TRANSPARENT);
		expand.setContentDescription(resources.getString(R.string.label_expand));  //Assistive Technology Support
		
		container.addView(expand, params);
		
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.LEFT_OF, id-1);
		params.addRule(RelativeLayout.CENTER_VERTICAL);

		//RTL 3. View
		noneCell = new NoneColorCell(this, context, Color.BLACK);
		noneCell.setContentDescription(description);  // Assistive Technology Support
		container.addView(noneCell, params);
		
		super.layout();
	}
	
	/** {@inheritDoc} */
	@Override
	public View getView() {
		return container;
	}
	
	/** {@inheritDoc} */
	@Override
	public void setSelected(Object color) {
		// The base item stores the selection first; the cast means any non-null selection must be
		// an Integer.
		super.setSelected(color);
		if(noneCell != null){
			noneCell.setColor((Integer)color);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public Object getSelected() {
		// isShown is false while the cell or any ancestor is hidden or detached, and then the base
		// item's stored selection is returned.
		return (noneCell != null && noneCell.isShown()) ? noneCell.getColor() : super.getSelected();
	}
	
	/** {@inheritDoc} */
	@Override
	public void setSingleEnabled(boolean enabled) {
		// Children are toggled and the row dimmed to 45% opacity only while the none cell is
		// shown; the base item is updated in every case.
		if(noneCell != null && noneCell.isShown()){
			container.setEnabled(enabled);
			for(int i=0; i<container.getChildCount(); i++){
				container.getChildAt(i).setEnabled(enabled);
			}
			if(enabled)  {
				container.setAlpha(1.0f);
			}
			else {
				container.setAlpha(0.45f);
			}
		}
		super.setSingleEnabled(enabled);
	}
}
