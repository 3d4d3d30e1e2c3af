/*
 * Grid popup for choosing a table style for the selected tables. setAdapter works out the style ID
 * shared by every selected table (null when they differ) and fills the grid with 54 fixed IDs
 * taken from the theme, light, medium and dark style sets. setListener attaches
 * TableStyleClickListener, and setSelected recomputes the shared ID. The cell sizes come from
 * density-dependent preview sizes plus padding.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.factory.TableStyleCategory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.factory.TableStyleIDSet;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.spopup.v2.item.AbstractItemGridView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 테이블 스타일을 선택하는 팝업 입니다.
 */
public final class TableStylePopup extends AbstractItemGridView {

	private final int backgroundColor = 0xFFBBF1FF;

	final int imageWidth;
	final int imageHeight;
	final int paddingHorizontal;
	final int paddingVertical;
	final int cellWidth;
	final int cellHeight;

	TableStyleAdapter adapter;

	/**
	 * 선택된 테이블들의 공통 스타일 ID
	 */
	TableStyleIDList selectedStyleId = null;

	/**
	 * actionId
	 */
	int actionId = 0;

	public TableStylePopup(Context context, ArrayList items, int w, int h) {
		super(context, null, 3, 2131493265);
		adapter = null;

		boolean isXhdpi = DeviceUtils.isXHighDpi(context);
		imageWidth = isXhdpi ? (int) DensityUtils.dpToPx(80) : (int) DensityUtils.dpToPx(69);
		imageHeight = isXhdpi ? (int) DensityUtils.dpToPx(80) : (int) DensityUtils.dpToPx(51);

		paddingHorizontal = (int) DensityUtils.dpToPx(7);
		paddingVertical = (int) DensityUtils.dpToPx(7);
		// Each cell is the image plus padding on both sides. For example, on a non-xhdpi screen a
		// cell is 69 + 2*7 = 83 dp wide and 51 + 2*7 = 65 dp tall; on xhdpi it is 94 dp each way.
		// Each part is converted to pixels and truncated separately.
		cellWidth = imageWidth + paddingHorizontal * 2;
		cellHeight = imageHeight + paddingVertical * 2;
		// The click listener looks up the action to run with this id.
		actionId = 2131493265;

	}

	@Override
	protected final void setAdapter() {
		// 선택된 Table showId 로 스타일 지정
		ShapeCollection model = ((ShowActivity) mContext).getDrawingModel();
		// Each ID is compared with the one kept so far. For IDs A, A, B the result is A after two
		// tables, then null at the third, and the loop stops. With no shapes, the previous value
		// is kept.
		int nSelected = model.size();
		for (int i = 0; i < nSelected; i++) {
			IShape shape = model.getShape(i);
			// Assumes every shape in the drawing model is a table; this cast throws otherwise.
			ShowTableShape tableShape = (ShowTableShape) shape;
			TableStyleIDList styleId = tableShape.getTableProperties().getTableStyleId().getTableStyleID();

			if (i > 0) {
				if (!styleId.equals(selectedStyleId)) {
					selectedStyleId = null;
					break;
				}
			}

			selectedStyleId = styleId;
		}

		// The ID list and adapter are built only when the grid view exists, but the shared ID
		// above is computed either way.
		if (mGridView != null) {

			ArrayList<TableStyleIDList> lightStyles = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Light);
			ArrayList<TableStyleIDList> mediumStyles = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Medium);
			ArrayList<TableStyleIDList> darkStyles = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Dark);
			ArrayList<TableStyleIDList> themeTableStyles = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Theme);

			// Read as six runs of nine. Run k (k = 0..5) takes theme k and k+7, light k and k+7,
			// medium k, k+7, k+14 and k+21, then dark k. This needs at least 13 theme and 13 light
			// entries, 27 medium and 6 dark; smaller sets throw IndexOutOfBoundsException.
			TableStyleIDList[] tableStylesOfPopup = new TableStyleIDList[]{
					themeTableStyles.get(0),
					themeTableStyles.get(7),
					lightStyles.get(0),
					lightStyles.get(7),
					mediumStyles.get(0),
					mediumStyles.get(7),
					mediumStyles.get(14),
					mediumStyles.get(21),
					darkStyles.get(0),

					themeTableStyles.get(1),
					themeTableStyles.get(8),
					lightStyles.get(1),
					lightStyles.get(8),
					mediumStyles.get(1),
					mediumStyles.get(8),
					mediumStyles.get(15),
					mediumStyles.get(22),
					darkStyles.get(1),

					themeTableStyles.get(2),
					themeTableStyles.get(9),
					lightStyles.get(2),
					lightStyles.get(9),
					mediumStyles.get(2),
					mediumStyles.get(9),
					mediumStyles.get(16),
					mediumStyles.get(23),
					darkStyles.get(2),

					themeTableStyles.get(3),
					themeTableStyles.get(10),
					lightStyles.get(3),
					lightStyles.get(10),
					mediumStyles.get(3),
					mediumStyles.get(10),
					mediumStyles.get(17),
					mediumStyles.get(24),
					darkStyles.get(3),

					themeTableStyles.get(4),
					themeTableStyles.get(11),
					lightStyles.get(4),
					lightStyles.get(11),
					mediumStyles.get(4),
					mediumStyles.get(11),
					mediumStyles.get(18),
					mediumStyles.get(25),
					darkStyles.get(4),

					themeTableStyles.get(5),
					themeTableStyles.get(12),
					lightStyles.get(5),
					lightStyles.get(12),
					mediumStyles.get(5),
					mediumStyles.get(12),
					mediumStyles.get(19),
					mediumStyles.get(26),
					darkStyles.get(5)};

			// Each call replaces the adapter, so its style caches start empty again.
			adapter = new TableStyleAdapter(this, mContext, new ArrayList<TableStyleIDList>(Arrays.asList(tableStylesOfPopup)));
			mGridView.setAdapter(adapter);

		}

	}

	@Override
	protected final void setListener() {
		// Unlike setAdapter, this assumes mGridView is non-null.
		mGridView.setOnItemClickListener(new TableStyleClickListener(this));
	}

	/**
	 * Recomputes the shared ID the same way as setAdapter, but skips non-table shapes instead of
	 * casting them. It then passes value on to the base class.
	 */
	@Override
	public final void setSelected(Object value) {
		ShapeCollection model = ((ShowActivity) mContext).getDrawingModel();
		for (int i = 0, n = model.size(); i < n; i++) {
			IShape shape = model.getShape(i);
			if (shape instanceof ShowTableShape == false) {
				continue;
			}

			ShowTableShape tableShape = (ShowTableShape) shape;

			TableStyleIDList styleId = tableShape.getTableProperties().getTableStyleId().getTableStyleID();

			if (i > 0) {
				if (!styleId.equals(selectedStyleId)) {
					selectedStyleId = null;
					break;
				}
			}

			selectedStyleId = styleId;
		}

		super.setSelected(value);
	}

}
