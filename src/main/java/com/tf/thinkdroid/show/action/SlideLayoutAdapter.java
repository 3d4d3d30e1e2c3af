/*
 * Lists a document's masters for a layout picker, two list rows per master. An even row holds the
 * master's name as a bold title, and the odd row after it holds a GridView of that master's
 * layouts. Item clicks in the grid go to a SlideLayoutOnItemClickListener for the format action.
 * Masters without layouts are dropped when the adapter is built, so later changes to the document
 * are not seen. Only odd rows are enabled, and getItem and getItemId return null and 0.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;

import java.util.ArrayList;

class SlideLayoutAdapter extends BaseAdapter{
	private static final int LAYOUT_NUM_LANDSCAPE = 3;	//한 줄에 slide layout 수 - landscape(가로)일 때
	private static final int LAYOUT_NUM_PORTRAIT = 2;	//한 줄에 slide layout 수 - portrait(세로)일 때

	private FormatSlideLayoutAction formatAction;
	private final ShowDoc showDoc;
	
	private ArrayList<Master> masterList;
	
	public SlideLayoutAdapter(FormatSlideLayoutAction formatAction, ShowDoc showDoc) {
		this.formatAction = formatAction;
		this.showDoc = showDoc;
		
		//layout이 없는 master는 보여주지 않는다.
		masterList = new ArrayList<Master>();
		Master[] arrMaster = showDoc.getMasterListToArray();
		for (Master master : arrMaster) {
			int[] layoutIdArr = showDoc.getLayoutIdListToArray(master);
			if (layoutIdArr.length > 0) {
				masterList.add(master);
			}
		}
	}
	
	@Override
	public int getCount() {
		// With no masters the count is 1: a single title row saying there is nothing to show.
		return ((masterList.size() != 0) ? masterList.size()*2 : 1);	//master마다 제목 하나, 아래 있을 slide layout 하나씩 해서 2개 필요
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return (position % 2 == 0 ? false : true); 
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (position % 2 == 0) {	//case 0, 2, 4, ... => master 제목 보여줌
			
			String title = null;
			if (masterList.size() == 0) {
				title = "Have no master/layout";
			} else {
				// position / 2 already gives 0 for position 0, so both branches pick the same
				// master; position 4 shows master 2.
				int posIdx = (position == 0 ? 0 : position/2);
				Master master = masterList.get(posIdx);
				title = master.getName();
			}
			
			if (view instanceof TextView) {
				// A reused title view is given new text only when the title differs.
				if (!((TextView)view).getText().equals(title)) {
					((TextView)view).setText(title);
				}
			} else {
				view = getMasterTitleView(parent.getContext(), title);
			}
		} else {	//case 1, 3, 5, ... => slide layout 보여줌
			Master master = masterList.get(position/2);
			Context context = parent.getContext();
			// With isHoneycomb, a reused grid is kept when it shows the same master; otherwise a
			// new grid is always built.
			if (view instanceof GridView) {
				if (formatAction.isHoneycomb) {
					LayoutAdapter layoutAdapter = (LayoutAdapter)((GridView)view).getAdapter();
					if (!layoutAdapter.equalMaster(master)) {
						//다른 master의 layout이면 새로 생성
						view = (GridView)getSlideLayoutView(context, master);
					}
				}
				else {
					view = getSlideLayoutView(context, master);
				}
			} else {
				view = getSlideLayoutView(context, master);
			}
		}
		
		return view;
	}
	
	private View getMasterTitleView(Context context, String title) {
		TextView txtView = new TextView(context);
		txtView.setTextAppearance(context, android.R.style.TextAppearance_Large);
		txtView.setGravity(Gravity.CENTER);
		txtView.setText(title);
		txtView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		txtView.setSingleLine(true);
		txtView.setEllipsize(TextUtils.TruncateAt.END);		//title이 길면 나머지는 idiomatic ellipsis(...)로 처리
		
		return txtView;
	}
	
	private View getSlideLayoutView(Context context, Master master) {
		//GridView 각 cell의 크기는 dialog너비를 column개수로 나눈 값으로 결정
		int dialogWidth = formatAction.getDialogWidth();
		int column = getColumnCount(context);
		// dialogWidth / column is integer division done before the 0.75 factor. A width of 600 in
		// landscape gives 200 * 0.75 = 150.
		float cellOuterHeight = (dialogWidth / column) * 0.75f;	//가로:세로 = 4:3 비율에 여백까지 감안한 높이
		
		int layoutCount = showDoc.getLayoutIdListToArray(master).length;
		int[] layoutIdArr = showDoc.getLayoutIdListToArray(master);
		
		GridView layoutGridView = new GridView(context);
		layoutGridView.setNumColumns(column);
		layoutGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		
		//높이: 각 cell 높이 x (행 개수)
		int rowCount = layoutCount/column + (layoutCount%column != 0 ? 1 : 0);
		int gridViewHeight = Math.round(cellOuterHeight) * rowCount;
		layoutGridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, gridViewHeight));
		layoutGridView.setAdapter(new LayoutAdapter(formatAction, showDoc, layoutIdArr, master));
		layoutGridView.setOnItemClickListener(new SlideLayoutOnItemClickListener(formatAction));
		layoutGridView.setGravity(Gravity.CENTER);
		
		return layoutGridView;
	}

	public int getColumnCount(Context context) {
		return (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? LAYOUT_NUM_PORTRAIT : LAYOUT_NUM_LANDSCAPE); 
	}
}
