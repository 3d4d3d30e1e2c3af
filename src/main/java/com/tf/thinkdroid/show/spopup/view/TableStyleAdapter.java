/*
 * Supplies the preview cells for the table-style grid. Each position maps to an ID in the given
 * list. The style for that ID is built against the first master of the current slide's document
 * and wrapped, together with a representative table shape, in a TableStylePreview. Built styles
 * are kept in two parallel caches, so each position's style is created once and reused on later
 * redraws.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Master;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.ArrayList;

/**
 * Table Style 들을 보여주기 위한 Adapter
 */
final class TableStyleAdapter extends BaseAdapter {
	final TableStylePopup popup;

	private ArrayList<DefaultTableStyle> styleCache;
	private ArrayList<TableStyleIDList> styleIdCache;
	private ArrayList<TableStyleIDList> styleIds = null;
	private Context context;

	/**
	 * 선택된 ShowTableShape
	 */
	private ShowTableShape shape = null;

	/**
	 * 테이블 스타일 생성에 사용하는 Master
	 */
	private Master master = null;

	/**
	 * Requires the context to be a ShowActivity with a current slide. The representative table is
	 * the first shape in the drawing model, and it is used only when that shape is a
	 * ShowTableShape.
	 */
	public TableStyleAdapter(TableStylePopup tablestylepopup, Context c, ArrayList<TableStyleIDList> idList) {
		super();

		popup = tablestylepopup;
		styleCache = new ArrayList<DefaultTableStyle>();
		styleIdCache = new ArrayList<TableStyleIDList>();
		context = c;
		styleIds = idList;
		master = ((ShowActivity) context).getCurrentSlide().doc.getMaster(0);

		// 대표가 되는 TableShape 저장. 선택된 ShowTableShape가 없으면 null 이다.
		ShapeCollection model = ((ShowActivity) context).getDrawingModel();
		IShape shape0 = null;
		if (model.size() > 0) {
			shape0 = model.getShape(0);
		}

		if (shape0 instanceof ShowTableShape) {
			shape = (ShowTableShape) shape0;
		}
	}

	@Override
	public final int getCount() {
		// The count comes from the ID list even when no table shape is present.
		return styleIds.size();
	}

	@Override
	public final Object getItem(int i) {
		// The click listener reads the ID and style from the tapped preview view, not from getItem
		// or getItemId.
		return null;
	}

	@Override
	public final long getItemId(int i) {
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup viewgroup) {
		TableStylePreview tableStylePreview = null;

		// Without a representative table, no preview is built and null is returned.
		if (shape != null) {
			DefaultTableStyle style;
			TableStyleIDList id;
			// A cache miss builds the style and appends it. For example, the first call for
			// position 0 sees an empty cache (size 0 <= 0) and builds; a later call for position 0
			// sees size 1 and reuses.
			if (styleCache.size() <= position) {
				id = styleIds.get(position);
				// The raw ID is cached, even when it is null, while the style falls back to a
				// default.
				styleIdCache.add(id);

				// A null ID falls back to Medium Style 2.
				style = TableStyleFactory.createTableStyle(id == null ? TableStyleIDList.Medium_Style_2 : id, master);
				styleCache.add(style);
			} else {
				id = styleIdCache.get(position);
				style = styleCache.get(position);
			}

			// 팝업 뷰 안에 들어갈 테이블 그림(shape) 생성.
			tableStylePreview = new TableStylePreview(popup, context, id, style, shape);
			tableStylePreview.setContentDescription("\u00a0");
		}

		return tableStylePreview;
	}
}
