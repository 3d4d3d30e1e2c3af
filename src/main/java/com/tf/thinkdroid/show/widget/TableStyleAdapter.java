package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tf.drawing.IShape;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.util.MasterLookupUtil;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.ArrayList;

/**
 * The previews of one page of the table style chooser: each style drawn on the active table.
 */
final class TableStyleAdapter extends BaseAdapter {

	final TableStyleChooser chooser;

	/** The styles made so far, by position. */
	private final ArrayList<DefaultTableStyle> styleCache = new ArrayList<DefaultTableStyle>();
	private final ArrayList<TableStyleIDList> styleIds;
	private final Context context;

	/** The active table, the sample the previews draw; null when the active shape is no table. */
	private ShowTableShape shape;

	/** The master the styles resolve their scheme colours with. */
	private Master master;

	TableStyleAdapter(TableStyleChooser chooser, Context c, ArrayList<TableStyleIDList> idList) {
		this.chooser = chooser;
		this.context = c;
		this.styleIds = idList;
		ShowActivity activity = (ShowActivity) c;
		IShape active = activity.getActiveShape();
		if (active instanceof ShowTableShape) {
			shape = (ShowTableShape) active;
		}
		Slide slide = activity.getActiveSlide();
		if (slide != null && slide.doc instanceof ShowDoc) {
			master = MasterLookupUtil.getMaster(slide.doc, slide);
		}
	}

	@Override
	public int getCount() {
		return styleIds.size();
	}

	@Override
	public Object getItem(int position) {
		return styleIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (shape == null) {
			return new View(context);
		}
		while (styleCache.size() <= position) {
			TableStyleIDList id = styleIds.get(styleCache.size());
			styleCache.add(TableStyleFactory.createTableStyle(id == null ? TableStyleIDList.Theme_1 : id, master));
		}
		TableStylePreview preview = new TableStylePreview(chooser, context, styleIds.get(position),
				styleCache.get(position), shape);
		preview.setContentDescription(String.valueOf(styleIds.get(position)));
		return preview;
	}
}
