/*
 * Splits the TransitionType values into pages of at most nine, each shown by its own
 * TransitionChooserView grid and handed to the AnimatedContentView base through addViewList. All
 * pages share one click listener. A tap on any page marks that transition id across every page and
 * then notifies the registered listener. The chosen id is also kept here so callers can read it
 * without querying the grids.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.tf.thinkdroid.spopup.view.AnimatedContentView;

import java.util.ArrayList;

/**
 * 전환 선택 다이얼로그 
 * {@link AnimatedContentView}를 상속받고 실질적인 내용은 {@link TransitionChooserView}가 담당하고 있음
 * 
 */
public class TransitionChooser extends AnimatedContentView {

	public static final int NO_SELECTED = -1;

	private ArrayList<View> chooserViewList;

	private OnTransitionSelectedListener transitionSelectedListener;
	private AdapterView.OnItemClickListener sharedItemClickListener;

	private int selected = NO_SELECTED;
	
    public TransitionChooser(Context context) {
        super(context);
        initChooser();
    }

	private void initChooser() {		
		chooserViewList = createChooserViewList(TransitionType.values());
		addViewList(chooserViewList);
	}
	
	private ArrayList<View> createChooserViewList(TransitionType[] item) {
		ArrayList<View> list = new ArrayList<View>();
		
		int transitionIndex = 0;
		// This is a ceiling division. With 24 types and 9 per page, 24/9 = 2, and the remainder 6
		// adds 1, so there are three pages.
		int itemCount = (item.length / TransitionChooserView.ITEMCOUNT_A_PAGE) + ((item.length % TransitionChooserView.ITEMCOUNT_A_PAGE) > 0 ? 1 : 0);

		/*
		 * 한 페이지에 9개씩
		 */
		for (int i = 0; i < itemCount; ++i) {
			ArrayList<TransitionType> type = new ArrayList<TransitionType>();
			// The break ends the last page once the array runs out, so the third page holds
			// indexes 18 to 23, six entries.
			for (int j = 0; j < TransitionChooserView.ITEMCOUNT_A_PAGE; ++j) {
				type.add(item[transitionIndex++]);
				if (transitionIndex >= item.length) {
					break;
				}
			}
			TransitionChooserView container = new TransitionChooserView(getContext(), type);
			container.setOnItemClickListener(getItemClickListener());
			
			list.add(container);
		}
		return list;
	}
	
	/**
	 * The listener is built once and reused, so every page fires the same handler.
	 */
	private AdapterView.OnItemClickListener getItemClickListener() {
		if (sharedItemClickListener == null) {
			sharedItemClickListener = new AdapterView.OnItemClickListener() {
				@Override 
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TransitionItemView v = (TransitionItemView) view;
					setSelected(v.getTransitionId());
					if (transitionSelectedListener != null) {
						transitionSelectedListener.onTransitionSelected(v.getTransitionId());
					}
				}
			};
		}
		return sharedItemClickListener;
	}

	public interface OnTransitionSelectedListener {
		void onTransitionSelected(int effectId);
	}

	/**
	 * Every page is cleared before any is marked, because the old choice may sit on a different
	 * page than the new one. The id is stored even when no grid has a cell for it.
	 */
	public void setSelected(int transitionId) {
		for (View v : chooserViewList) {
			TransitionChooserView vo = (TransitionChooserView) v;
			vo.clearSelection();
		}
		for (View v : chooserViewList) {
			TransitionChooserView vo = (TransitionChooserView) v;
			vo.setSelected(transitionId);
		}
		this.selected = transitionId;
	}
	
	public int getSelected() {
		return selected;
	}
	
	public void setOnTransitionSelectedListener(OnTransitionSelectedListener l) {
		transitionSelectedListener = l;
	}
	
}
