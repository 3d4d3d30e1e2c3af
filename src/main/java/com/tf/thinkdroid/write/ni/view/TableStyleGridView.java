package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.ArrayList;

/**
 * The table style chooser of the table popups: a grid of small tables, one per style, drawn in the
 * style's colours (a shaded header row and banded rows in one accent colour, or plain lines). A
 * pick gives the style (its index) to the table at the caret and tells the item listeners;
 * reset() clears the mark of the last pick.
 */
public class TableStyleGridView extends BaseItem {

	/** The accents of the built-in styles; each gives a plain, a header and a banded style. */
	private static final int[] ACCENTS = { 0xFF000000, 0xFF4F81BD, 0xFFC0504D, 0xFF9BBB59, 0xFF8064A2, 0xFF4BACC6,
			0xFFF79646 };

	private final WriteInterface writeInterface;
	private final ArrayList<int[]> styles;
	private final int columns;
	private GridView gridView;
	private int selected = -1;

	/**
	 * @param styles {accent colour, kind (0 plain, 1 header row, 2 header and banded rows)} of each
	 *            style, or null for the built-in ones
	 */
	public TableStyleGridView(Context context, WriteInterface writeInterface, ArrayList<int[]> styles, int columns,
			int actionId) {
		super(context, actionId);
		this.writeInterface = writeInterface;
		this.columns = columns;
		if (styles == null) {
			styles = new ArrayList<int[]>();
			for (int accent : ACCENTS) {
				for (int kind = 0; kind < 3; kind++) {
					styles.add(new int[] { accent, kind });
				}
			}
		}
		this.styles = styles;
	}

	/** A small 4 x 4 table in the style. */
	static Bitmap drawPreview(int[] style, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint fill = new Paint();
		float cellHeight = height / 4f;
		int accent = style[0];
		if (style[1] >= 1) {
			fill.setColor(accent);
			canvas.drawRect(0, 0, width, cellHeight, fill);
		}
		if (style[1] == 2) {
			fill.setColor((accent & 0x00FFFFFF) | 0x40000000);
			canvas.drawRect(0, 2 * cellHeight, width, 3 * cellHeight, fill);
		}
		Paint line = new Paint();
		line.setColor(accent);
		line.setStrokeWidth(1);
		for (int i = 0; i <= 4; i++) {
			float y = Math.min(i * cellHeight, height - 1);
			float x = Math.min(i * width / 4f, width - 1);
			canvas.drawLine(0, y, width, y, line);
			canvas.drawLine(x, 0, x, height, line);
		}
		return bitmap;
	}

	private void onStylePicked(int position) {
		selected = position;
		if (gridView != null) {
			((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
		}
		if (mContext instanceof AbstractWriteActivity) {
			AbstractWriteActivity activity = (AbstractWriteActivity) mContext;
			writeInterface.changeTableStyle(activity.getDocId(), position);
			activity.getWriteView().postInvalidate();
		}
		for (PopupEventListener l : (ArrayList<PopupEventListener>) mListeners) {
			if (l instanceof ItemSelectionListener) {
				((ItemSelectionListener) l).onItemSelected(-1, mId);
			}
		}
	}

	/** Clears the mark of the last picked style. */
	public void reset() {
		selected = -1;
		if (gridView != null) {
			((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void layout() {
		final int width = DeviceUtils.dpToPx(mContext, 72);
		final int height = DeviceUtils.dpToPx(mContext, 48);
		gridView = new GridView(mContext);
		gridView.setNumColumns(columns);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		gridView.setAdapter(new BaseAdapter() {
			public int getCount() {
				return styles.size();
			}

			public Object getItem(int position) {
				return styles.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
				image.setLayoutParams(new AbsListView.LayoutParams(width, height));
				image.setImageBitmap(drawPreview(styles.get(position), width, height));
				image.setPadding(4, 4, 4, 4);
				image.setBackgroundColor(position == selected ? 0xFFFFC000 : Color.TRANSPARENT);
				return image;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onStylePicked(position);
			}
		});
		super.layout();
	}

	@Override
	public void releaseLayout() {
		super.releaseLayout();
		gridView = null;
	}

	@Override
	public View getView() {
		return gridView;
	}
}
