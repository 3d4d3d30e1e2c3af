/*
 * Offers a popup list of six built-in paragraph styles and applies the one picked to every
 * paragraph the selection touches. doIt first runs with neither an intent nor a result code: it
 * builds a one-column StyleGridView from getStyleType data and shows it as a popup tab. Tapping a
 * row calls executeAction, which closes the popup and calls action with an intent carrying the
 * row's index and RESULT_OK. On that second pass, in edit mode, doIt rebuilds the StyleType and
 * calls setStyle. setStyle gets the style's pool index, making a tuned copy through postProcess
 * the first time for each properties pool, and applyParagraphStyle sets that index on each
 * paragraph inside one group event. The pool index cache is static, so every instance shares it.
 */
package com.tf.thinkdroid.write.editor.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.util.KPopupUtils;
import com.tf.thinkdroid.common.widget.popup.SweepableView;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.PropertiesPool;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;
import com.tf.write.model.Story;
import com.tf.write.model.properties.ParagraphProperties;
import com.tf.write.model.properties.ParagraphStyle;
import com.tf.write.model.properties.RunProperties;
import com.tf.write.model.properties.Style;
import com.tf.write.model.struct.AutoableColor;
import com.tf.write.model.struct.Border;
import com.tf.write.model.struct.ParaBorder;
import com.tf.write.model.util.AndroidModelActionUtils;

import java.awt.Color;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Styles spopup.
 * 
 */
public class Styles extends WriteEditModeAction {

	/**
     * Instantiates a new styles.
     * 
     * @param activity
     *            the activity
     * @param actionID
     *            the action id
     */
    public Styles(WriteEditorActivity activity, int actionID) {
        // The action id is also used as the popup tab id in handleSPopupShowContent.
        super(activity, actionID);
    }

    /**
     * The intent extra key of the selected style.
     */
    private static final String STYLES = "styles";

	/**
	 * The built-in style names.<br/>
	 * Normal<br/>
	 * Heading 1<br/>
	 * Heading 2<br/>
	 * Heading 3<br/>
	 * Title<br/>
	 * Subtitle<br/>
	 */
	private static String[] RESERVED_STYLE_NAMES = {
			"Normal", "heading 1", "heading 2", "heading 3", "Title", "Subtitle"};

	/**
	 * The constant style's indexes.
	 */
    private static final int NORMAL = 0;
    /** heading 1 */
    private static final int HEADING_1 = 1;
    /** heading 2 */
    private static final int HEADING_2 = 2;
    /** heading 3 */
    private static final int HEADING_3 = 3;
    /** Title */
    private static final int TITLE = 4;
    /** Subtitle */
    private static final int SUBTITLE = 5;

	/**
	 * The built-in style's idx of style.
	 */
	private static final HashMap<Integer, Integer> RESERVED_STYLES =
		new HashMap<Integer, Integer>(RESERVED_STYLE_NAMES.length);

	/**
	 * The properties pool the built-in style idx cache belongs to.
	 */
	private static WeakReference<PropertiesPool> reservedStylesPool = new WeakReference<PropertiesPool>(null);

	/**
	 * The height constants.
	 */
	private static final int HEIGHT_TYPE_1 = 10;
	private static final int HEIGHT_TYPE_2 = 20;
	private static final int HEIGHT_TYPE_3 = 30;
	private static final int HEIGHT_TYPE_4 = 40;

    /**
     * The style count.
     */
    private static final int styleCount = RESERVED_STYLE_NAMES.length;

    /**
     * The class of StyleType.
     */
    class StyleType {
		/**
		 * type picks the branch in setStyle and postProcess; only 0 (paragraph style) does any
		 * work there, and getStyleType passes 0 in every case.
		 */
		public int type;
        public String style;
        /**
         * index becomes the row view's id and the adapter's item id, then returns to doIt as the
         * STYLES extra, so it must match the case numbers in getStyleType.
         */
        public int index;
        public String name;
        /**
         * size -1 makes getView draw at a default of 10; values above 20 make the row taller in
         * initGridItem.
         */
        public int size;
        public boolean bullet;
        public boolean increase;
		/**
		 * italic and bold are coded 0 for on and -1 for off, as read by getView to pick the
		 * typeface.
		 */
		public int italic;
		public int bold;
        public int outline;
        public int after;
        public int before;
        public int border;
        public int color;
        public int line;
        public int lineRule;
        
        /** The public style name index. */
        public int nameIdx;

        /**
         * italic comes before bold in this parameter list, and getStyleType passes the italic
         * array before the bold array to match.
         */
        StyleType(int type, String style, String name, int index, int size,
                int italic, int bold, boolean bullet, boolean increase, 
				int outline, int after, int before, int border, int color, int line, int lineRule) {
            this.type = type;
            this.style = style;
            this.name = name;
            this.index = index;
            this.size = size;
            this.italic = italic;
            this.bold = bold;
            this.bullet = bullet;
            this.increase = increase;
            this.outline = outline;
            this.after = after;
            this.before = before;
            this.border = border;
            this.color = color;
            this.line = line;
            this.lineRule = lineRule;
        }
    }
    
    /**
     * Popup content holding a single-column GridView of style rows; it returns itself as its
     * contents view, so the grid added in initGridItem is what the popup shows.
     */
    class StyleGridView extends SweepableView {
        
    	/**
    	 * 생성자
    	 * @param context
    	 * @param types	StyleType 의 Array
    	 */
    	public StyleGridView(Context context, ArrayList<StyleType> types){
    		super(context);
    	    
    		initGridItem(context, types);
    	}
    	
    	private GridAdapter gridAdapter;
        private GridView colorGridItems;
        
        @Override
        protected View getContentsView() {
            return this;
        }

        /**
         * Builds the grid and sizes it to the sum of its row heights, so the grid itself does not
         * scroll and needs no measured height.
         */
        private void initGridItem(Context context, ArrayList<StyleType> types){
        	// The same separator, in raw pixels rather than dp, sets the grid spacing and is added
        	// once per row to the total height.
        	final int separator = AndroidUtils.isSmallScreen(context) ? 0 : 10;
            gridAdapter = new GridAdapter(context, types);
            colorGridItems = new GridView(context);
            colorGridItems.setAdapter(gridAdapter);
            colorGridItems.setOnItemClickListener(new GridOnItemClickListener());
            colorGridItems.setPadding(0, 0, 0, 0);
            colorGridItems.setNumColumns(1);
            colorGridItems.setGravity(Gravity.CENTER);
            colorGridItems.setVerticalSpacing(separator);
            colorGridItems.setHorizontalSpacing(separator);
            ColorDrawable cd = new ColorDrawable(android.graphics.Color.TRANSPARENT);
            
            // A fully opaque transparent colour as the selector means the grid draws no press
            // highlight of its own; StyleItem flashes its own background instead.
            cd.setAlpha(0xff);
            colorGridItems.setSelector(cd);

            int height = 0;
            
            int rowCount = gridAdapter.getCount();
            for (int i = 0; i < rowCount; i++) {
            	// Example on a large screen, non-small: a row with size 28 is 47dp plus 20dp, plus
            	// the 10 px separator; a row with size 12 is 47dp plus 10 px.
            	int rowHeight = AndroidUtils.isLargeScreen(getActivity()) ? KPopupUtils.dipToPixel(getActivity(), 47) : KPopupUtils.dipToPixel(getActivity(), 37);
            		if(types.get(i).size > SMALL_FONT_BASE_LINE) {
            			rowHeight += AndroidUtils.isLargeScreen(getActivity()) ? KPopupUtils.dipToPixel(getActivity(), 20) : KPopupUtils.dipToPixel(getActivity(), 10);
            		}
            	height += rowHeight + separator;
            }
            
            // The height is the total computed in the loop above, so adding rows or changing the
            // font sizes in the resource arrays changes the popup height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 
            		LinearLayout.LayoutParams.FILL_PARENT,
            		height);
            	
            addView(colorGridItems, params);
        }
 
        /**
         * Adapter over the StyleType list; it builds a fresh StyleItem on every getView call
         * rather than reusing convertView.
         */
        class GridAdapter extends BaseAdapter 
        {
        	final int HEIGHT = AndroidUtils.isLargeScreen(getActivity()) ? KPopupUtils.dipToPixel(getActivity(), 40) : KPopupUtils.dipToPixel(getActivity(), 30);
        	private ArrayList<StyleType> types;
        	
			private static final int SMALL_FONT_BASE_LINE = 20;
			
        	
	    	/**
	    	 * GridAdapter 생성자.
	    	 * @param context application context
	    	 * @param types StyleType의 Array
	    	 */
	    	public GridAdapter(Context context, ArrayList<StyleType> types)
		    {
		        this.mContext = context;
		        this.types = types;
		    }
	    	
		    private Context mContext;
		 
		    public int getCount() 
		    { 
		    	return types.size();
		    }
		 
		    public Object getItem(int position) 
		    { 
		    	return types.get(position);
		    }
		 
		    public long getItemId(int position) 
		    {
		        // The item id is the style index, not the position, though the two match because
		        // createPopupView adds styles in index order.
		        return types.get(position).index; 
		    }
		    
		    @SuppressLint("NewApi")
			@Override
		    public View getView(int position, View convertView, ViewGroup parent) 
		    {
				StyleType type = types.get(position);
				
				// Each row's id is set to type.index, and executeAction reads it back from the
				// clicked view to know which style was chosen.
				TextView tvItem = new StyleItem(mContext);
				tvItem.setPadding(KPopupUtils.dipToPixel(mContext, 30), 
						KPopupUtils.dipToPixel(mContext, 5), 
						0, 
						KPopupUtils.dipToPixel(mContext, 5));
				tvItem.setId(type.index);
				tvItem.setText(type.name);
				tvItem.setGravity(Gravity.CENTER_VERTICAL);
				
				// A size of -1 falls back to 10. Text is scaled by 1.5 on small screens and by 2
				// otherwise, so for example 14 becomes 21 or 28 in sp, the unit setTextSize(float)
				// uses.
				int displaySize = type.size != -1? type.size : 10;
				if (AndroidUtils.isSmallScreen(mContext)) {
					tvItem.setTextColor(SPopupUIStateUtils.getSPopupTextItemTextColor(mContext));
					tvItem.setTextSize(displaySize*1.5f);
				} else {
					tvItem.setTextColor(android.graphics.Color.WHITE);
					tvItem.setTextSize(displaySize*2.0f);
				}
						
				// 굵게, 이태릭체 인 경우
				if( type.bold == -1 && type.italic == -1 ) {
					tvItem.setTypeface(null, Typeface.NORMAL);
				} else if( type.bold == 0 && type.italic == 0 ) {
					tvItem.setTypeface(null, Typeface.BOLD_ITALIC);
				} else if( type.bold == 0 && type.italic == -1 ) {
					tvItem.setTypeface(null, Typeface.BOLD);
				} else if( type.bold == -1 && type.italic == 0 ) {
					tvItem.setTypeface(null, Typeface.ITALIC);
				}
				
		    	int height = HEIGHT;
		    	if(type.size > SMALL_FONT_BASE_LINE) {
		    		height += AndroidUtils.isLargeScreen(getActivity()) ? KPopupUtils.dipToPixel(getActivity(), HEIGHT_TYPE_2) : KPopupUtils.dipToPixel(getActivity(), HEIGHT_TYPE_1);
		    	}
		        
                return tvItem;
		    }

		    /**
		     * Row view that flashes a gradient background on touch. The dashed outline is drawn
		     * only when the two-argument constructor is used with true.
		     */
		    class StyleItem extends TextView {
		    	public StyleItem(Context context){
		    		super(context);
		    		initSelectedColor();
		    	}
		    	
		    	private Paint outlinePaint = null;
		    	public StyleItem(Context context, boolean showOutline){
		    		super(context);

		    		if(showOutline) {
			            outlinePaint = new Paint();
			            outlinePaint.setStyle(Paint.Style.STROKE);
			            // The dashed outline's paint: a 3 px stroke with round joins, dashed in
			            // alternating 10-pixel on and off runs.
			            outlinePaint.setColor(android.graphics.Color.argb(255, 99, 154, 231));
			            outlinePaint.setStrokeWidth(3.0f);
			            outlinePaint.setStrokeJoin(Paint.Join.ROUND);
			            
			            // set dash
			            float[] intervals = {10,10};
			            outlinePaint.setPathEffect(new DashPathEffect(intervals, 0));
		    		}
		    		initSelectedColor();
		    	}

		    	@Override
		    	public void onDraw(Canvas canvas) {
		    		if (outlinePaint != null) {
		                int width = this.getWidth();
		                int height = this.getHeight();
		            	// The outline is drawn before super.onDraw, so the text is painted on top
		            	// of it.
		            	canvas.drawRect(0, 0, width, height, outlinePaint);
		    		}
		            super.onDraw(canvas);
		        }
		    	
		    	@Override
		    	public boolean onTouchEvent(MotionEvent event) {
		    		int action = event.getAction();
		    		
		    		// Only ACTION_DOWN starts the highlight. The event still goes to super, so the
		    		// grid's item click, and with it executeAction, still fires.
		    		switch(action){
		    		case MotionEvent.ACTION_DOWN:
		    			changeBackgroundDrawable(this);
		    			break;
		    		}
		    		return super.onTouchEvent(event);
		    	}
		    	
		    	private GradientDrawable selectedColor;
		    	
		    	protected void changeBackgroundDrawable( final View v) {
		    		
		    		// The timer restores the background 300 ms later. TimerTask runs on the
		    		// Timer's own thread, so the reset is posted to the activity's handler,
		    		// because views must be changed on the UI thread.
		    		v.setBackgroundDrawable(selectedColor);
		    		
		    		// restore the background after a short highlight
		    		Timer timer = new Timer();
		    		timer.schedule(new TimerTask() {
		    			@Override
		    			@SuppressWarnings("deprecation")
		    			public void run() {
		    				getActivity().getHandler().post(new Runnable() {
		    					@Override
		    					public void run() {
		    						v.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		    					}
		    				});
		    			}
		    		}, 300);
		    	}
		    	
		    	/**
		    	 * The gradient colours come from the popup UI state, so the highlight follows the
		    	 * current popup theme.
		    	 */
		    	private void initSelectedColor() {
		    		int[] colors = SPopupUIStateUtils.getItemSelectedColors(mContext);
		    		selectedColor = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		    	}
		    }
		}

        /**
         * Forwards any row click to Styles.executeAction, passing the clicked StyleItem whose id
         * carries the style index.
         */
        class GridOnItemClickListener implements AdapterView.OnItemClickListener {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                executeAction(v);                
            }
        }
    }
    
    /**
     * Packs the chosen style index under STYLES with RESULT_OK. The popup is hidden before action
     * runs, and these extras carry both the intent and the result code that send doIt into its
     * apply branch.
     */
    private void executeAction(View v){
    	// start action
    	TFAction.Extras extras = new TFAction.Extras();
		Intent intent = new Intent();
		intent.putExtra(STYLES, v.getId());
		handleSPopupClose();
		TFAction.setExtraIntent(extras, intent);
		TFAction.setExtraResultCode(extras, Activity.RESULT_OK);			
		this.action(extras);
    }

	/**
	 * close spopup
	 */
	private void handleSPopupClose() {
		// Hides the content only when it is showing, so calling this when the popup is already
		// closed does nothing.
		ISPopupManager pm = getActivity().getSPopupManager();
		if (pm.isShowSPopupContent()) {
			pm.hideSPopupContent();
		}
	}

    /**
     * show content
     * 
     */
    private void showContent(){
    	// createPopupView builds new views on every call, but handleSPopupShowContent registers
    	// them only the first time for this instance; after that it just switches to the existing
    	// tab.
    	ArrayList<View> contents = createPopupView();
    	handleSPopupShowContent(contents);
    }

	/**
	 * spopup add tab
	 */
	private void handleSPopupShowContent(ArrayList<View> contents) {
		ISPopupManager pm = getActivity().getSPopupManager();
		Integer tabId = Integer.valueOf(getActionID());
		
		// The flag is per instance, so the sub-depth tab is created once for each Styles object,
		// keyed by its action id.
		if (!mIsInitShapeContent) {
			mIsInitShapeContent = true;
			pm.createSubDepthTabView(tabId, Integer.valueOf(0), Integer.valueOf(R.string.write_styles), contents);
		}
		pm.changeContent(tabId);
	}
    
    /**
     * One StyleType for each index from 0 to styleCount - 1, in order, so the list position equals
     * StyleType.index.
     */
    private ArrayList<View> createPopupView(){
    	ArrayList<StyleType> items = new ArrayList<StyleType>();
    	for(int i = 0; i < styleCount; i++){ 
    		StyleType styleType = getStyleType(i); 
    		
    		items.add(styleType);
    	}
    	ArrayList<View> contents = new ArrayList<View>();
    	StyleGridView container = new StyleGridView(getActivity(), items);
    	// Attaches the localised styles title to the container under a fixed tag key.
    	container.setTag(222222222, getActivity().getResources().getString(R.string.write_styles));    	
    	contents.add(container);
    	return contents;
    }
    
    @Override
    public boolean isEnabled() {
        return true;
    }
    
    /**
	 * Sets the style.
	 * 
	 * @param doc the document.
	 * @param type the style type.
	 */
	private void setStyle(AndroidDocument doc, StyleType type)
	{
		// nameIdx indexes RESERVED_STYLE_NAMES and the static cache; getStyleType sets it to the
		// same value as index.
		int nameIdx = type.nameIdx;
		String stName = RESERVED_STYLE_NAMES[nameIdx];
		PropertiesPool pp = doc.getPropertiesPool();
		
		// The pool index of each built-in style is cached per name index on first use; later picks
		// reuse it instead of adding another copy of the style to the pool. The cache is static,
		// and is cleared whenever a document with a different properties pool is styled.
		if (reservedStylesPool.get() != pp) {
			RESERVED_STYLES.clear();
			reservedStylesPool = new WeakReference<PropertiesPool>(pp);
		}
		Integer idx = RESERVED_STYLES.get(nameIdx);
		// On a cache miss postProcess finds or creates the style and stores its index in
		// RESERVED_STYLES itself, so the next pick in the same pool skips it.
		if (idx == null) {
			idx = Integer.valueOf(postProcess(pp, stName, type));
		}

		// Only type 0 is applied. Any other type still runs postProcess and fills the cache, but
		// changes no paragraph.
		switch (type.type) {
            case 0:
                applyParagraphStyle(doc, idx);
                break;
            default:
                break;
		}
	}

	/**
	 * Post process, setting built-in styles properties.
	 * 
	 * @param pp properties pool
	 * @param stName style name
	 * @param type style type
	 * 
	 * @return the style's idx
	 */
	private int postProcess(PropertiesPool pp, String stName, StyleType type) {
	    // The document's existing style with this name and type is the template. The style and its
	    // property sets are cloned, so the originals in the pool are left as they are.
	    int sId = pp.getStyleID(stName, type.type);
		final Style style = pp.getStyle(sId);
		final Style nStyle = (Style)style.clone();

		switch (type.type) {
			case 0:
				final ParagraphStyle paStyle = (ParagraphStyle) nStyle;
				// The true argument is passed to both getters, and the resulting indexes are
				// looked up in the pool. A missing set is replaced by an empty one, so the edits
				// below always have an object to work on.
				ParagraphProperties pPr = pp.getParagraphProperties(paStyle.getParagraphProperties(true));
				RunProperties rPr = pp.getRunProperties(paStyle.getRunProperties(true));

				pPr = (pPr == null) ? ParagraphProperties.create$() : pPr.clone();
				rPr = (rPr == null) ? RunProperties.create$() : rPr.clone();

				switch (type.nameIdx) {
					// Normal is used as is: its existing id is cached and returned, and the clone
					// is dropped, so the pool gains nothing.
					case NORMAL:
						RESERVED_STYLES.put(type.nameIdx, sId);
						return sId;
					// Each heading case sets keep-with-next, keep-lines, spacing and outline
					// level, plus bold, size and colour on the run side. It then removes the
					// next-style link so the new copy does not carry one.
					case HEADING_1:
						pPr.setKeepNext(true);
						pPr.setKeepLines(true);
						pPr.setSpacingBefore(480);
						pPr.setSpacingAfter(0);
						pPr.setOutlineLvl(0);
						rPr.setBold(true);
						rPr.setBoldCS(true);
						rPr.setSize(28);
						rPr.setSizeCS(28);
						rPr.setColor(AutoableColor.create$(0xff365f91));
						paStyle.removeNextStyle();
						break;
					case HEADING_2:
						pPr.setKeepNext(true);
						pPr.setKeepLines(true);
						pPr.setSpacingBefore(200);
						pPr.setSpacingAfter(0);
						pPr.setOutlineLvl(1);
						rPr.setBold(true);
						rPr.setBoldCS(true);
						rPr.setSize(26);
						rPr.setSizeCS(26);
						rPr.setColor(AutoableColor.create$(0xff4f81bd));
						// Heading 2 strips italic, and Heading 3 below strips size, so those come
						// from elsewhere rather than from the template's own values.
						AndroidModelActionUtils.Styles_postProcess_removeProperty_ITALIC_ITALICCS(rPr);
						paStyle.removeNextStyle();
						break;
					case HEADING_3:
						pPr.setKeepNext(true);
						pPr.setKeepLines(true);
						pPr.setSpacingBefore(200);
						pPr.setSpacingAfter(0);
						pPr.setOutlineLvl(2);
						rPr.setBold(true);
						rPr.setBoldCS(true);
						rPr.setColor(AutoableColor.create$(0xff4f81bd));
						AndroidModelActionUtils.Styles_postProcess_removeProperty_SIZE_SIZECS(rPr);
						paStyle.removeNextStyle();
						break;
					case TITLE:
						ParaBorder paraBorder = ParaBorder.create$();
						Border border = Border.create$();
						border.setType(1);
						border.setColor(new Color(0x4f81bd));
						border.setSpace(4);
						border.setSize(8);
						paraBorder.addBorder(2, border);
						pPr.setBorder(paraBorder);
						
						pPr.setKeepNext(true);
						pPr.setKeepLines(true);
						pPr.setSpacingAfter(300);
						pPr.setLineRule(0);
						pPr.setSpacingLine(240);
						AndroidModelActionUtils.Styles_postProcess_removeParaPrOUTLINE_LEVEL_ALIGN(pPr);
						AndroidModelActionUtils.Styles_postProcess_removeParaPrSPACING_BEFORE(pPr);
						
						rPr.setKern(0x1cL);
						rPr.setSize(52);
						rPr.setSizeCS(52);
						rPr.setSpacing(5);
						rPr.setColor(AutoableColor.create$(0xff17365d));
						AndroidModelActionUtils.Styles_postProcess_removeProperty_BOLS_BOLDCS(rPr);
						paStyle.removeNextStyle();
						break;
					// Subtitle changes run properties only, apart from removing outline level,
					// alignment and spacing after from the paragraph set.
					case SUBTITLE:
						rPr.setItalic(true);
						rPr.setItalicCS(true);
						rPr.setSize(24);
						rPr.setSizeCS(24);
						rPr.setSpacing(15);
						rPr.setColor(AutoableColor.create$(0xff4f81bd));
						AndroidModelActionUtils.Styles_postProcess_removeParaPrOUTLINE_LEVEL_ALIGN(pPr);
						AndroidModelActionUtils.Styles_postProcess_removeParaPrSPACING_AFTER(pPr);
						paStyle.removeNextStyle();
						break;
				}

				// An edited set replaces the style's reference only if something is left in it. An
				// empty set is not added to the pool, and the style keeps its previous reference.
				if (!pPr.isEmpty()) {
					paStyle.setParagraphProperties(pp.addParagraphProperties(pPr));
				}

				if (!rPr.isEmpty()) {
					paStyle.setRunProperties(pp.addRunProperties(rPr));
				}
			break;
		}

		// Each non-Normal pick that misses the cache adds the clone as a new style, and that new
		// index, not the template's, is cached and returned.
		sId = pp.addStyle(nStyle);
		RESERVED_STYLES.put(type.nameIdx, sId);

		return sId;
	}

	/**
	 * Applies style to selected paragraphs.
	 * 
	 * @param doc the document.
	 * @param styleIdx the style's idx.
	 */
	private void applyParagraphStyle(AndroidDocument doc, int styleIdx)
	{
		// The style's run properties decide whether explicit run sizes are stripped, so that text
		// follows the size the style sets.
		PropertiesPool pp = doc.getPropertiesPool();
		final Style style = pp.getStyle(styleIdx);		
		RunProperties rPr = AndroidModelActionUtils.getRunProperties(pp, style);
		boolean stripSz = rPr != null && AndroidModelActionUtils.rPrContainsKey_Size(rPr);

		// The walk covers every paragraph touched by the current range, taken from its start
		// offset.
		Range range = doc.getSelection().current();
		Story story = doc.getStory(range.getStory());

		int end = range.getEndOffset();
		int offset = range.getStartOffset();

		// The loop body runs before the end check, so a collapsed selection still styles the
		// paragraph at its offset. Example: selection 5 to 30 with paragraphs 0 to 12 and 12 to 40
		// styles both, then stops because 40 is not below 30.
		while (true) {
			Story.Element paraEl = story.getParagraphElement(offset);

			// set paragraph's style
			ParagraphProperties pPr = pp.getParagraphProperties(paraEl.getAttributes());
			// The style index is set on a copy of the paragraph's own properties, so the paragraph
			// keeps its other direct formatting.
			pPr = (pPr == null) ? ParagraphProperties.create$() : pPr.clone();
			pPr.setStyle(styleIdx);

			// range is reused for the whole paragraph span; the loop relies on offset, not range,
			// from here on.
			range = Range.create$(story.getID(), paraEl.getStartOffset(), true, paraEl.getEndOffset(), true);
			doc.setParagraphAttributes(range, pPr, true);

			// remove runs' (explicit defined) sz attributes
			if (stripSz) {
				// Each run whose explicit properties contain a size gets a copy without it,
				// written back over the run's own span. Runs with no size are left untouched.
				for (int i = 0; i < paraEl.getElementCount(); i++) {
					final Story.Element runEl = paraEl.getElement(i);
					rPr = pp.getRunProperties(runEl.getAttributes());
					if (AndroidModelActionUtils.rPrContainsKey_Size(rPr)) {
						rPr = rPr.clone();
                        AndroidModelActionUtils.rPrRemove_Size(rPr);
						range = Range.create$(story.getID(), runEl.getStartOffset(), true, runEl.getEndOffset(), true);
						doc.setCharacterAttributes(range, rPr, true);
					}
				}
			}

			// Moving to the paragraph's end offset lands on the next paragraph's start. The loop
			// stops once that reaches or passes the selection end.
			offset = paraEl.getEndOffset();
			if (offset >= end) {
				break;
			}
		}

		// remove input properties' sz attribute
		rPr = doc.getInputRunProperties().clone();
        AndroidModelActionUtils.rPrRemove_Size(rPr);
		doc.setInputRunProperties(rPr);
	}
    
    /**
     * Get select style
     */
    public StyleType getStyleType(int index) {
        StyleType type = null;
        Resources res = getActivity().getResources();

		int[] fontSizeList = res.getIntArray(R.array.write_style_size);
		int[] fontBoldList = res.getIntArray(R.array.write_style_bold);
		int[] fontItalicList = res.getIntArray(R.array.write_style_italic);
		int[] propertyOutline = res.getIntArray(R.array.write_style_property_outline);
		int[] propertyAfter = res.getIntArray(R.array.write_style_property_after);
		int[] propertyBefore = res.getIntArray(R.array.write_style_property_before);
		int[] propertyBorder = res.getIntArray(R.array.write_style_property_border);
		int[] propertyColor = res.getIntArray(R.array.write_style_property_color);
		int[] propertyLine = res.getIntArray(R.array.write_style_property_line);
		int[] propertyLineRule = res.getIntArray(R.array.write_style_property_linerule);    	
        
        switch (index) {
        // Normal
            case 0:
                // Every case passes type 0, its own reserved name and localised label, and false
                // for bullet and increase; only the resource entries and label differ.
                type = new StyleType(0, "Normal", res.getString(R.string.write_style_1), index, fontSizeList[index],
				fontItalicList[index], fontBoldList[index], false, false, propertyOutline[index], propertyAfter[index],
				propertyBefore[index], propertyBorder[index], propertyColor[index], propertyLine[index],
				propertyLineRule[index]);
                break;
            // Heading 1
            case 1:
                type = new StyleType(0, "heading 1", res.getString(R.string.write_style_2), index, fontSizeList[index],
                        fontItalicList[index], fontBoldList[index], false, false, propertyOutline[index], propertyAfter[index],
                        propertyBefore[index], propertyBorder[index], propertyColor[index], propertyLine[index],
                        propertyLineRule[index]);

                break;
            // Heading 2
            case 2:
                type = new StyleType(0, "heading 2", res.getString(R.string.write_style_3), index, fontSizeList[index],
                        fontItalicList[index], fontBoldList[index], false, false, propertyOutline[index], propertyAfter[index],
                        propertyBefore[index], propertyBorder[index], propertyColor[index], propertyLine[index],
                        propertyLineRule[index]);

                break;
            // Heading 3
            case 3:
                type = new StyleType(0, "heading 3", res.getString(R.string.write_style_4), index, fontSizeList[index],
				fontItalicList[index], fontBoldList[index], false, false, propertyOutline[index], propertyAfter[index],
				propertyBefore[index], propertyBorder[index], propertyColor[index], propertyLine[index],
				propertyLineRule[index]);
               
                break;
            // Title
            case 4:               
                type = new StyleType(0, "Title", res.getString(R.string.write_style_5), index, fontSizeList[index],
	                fontItalicList[index], fontBoldList[index], false, false, propertyOutline[index], propertyAfter[index],
	                propertyBefore[index], propertyBorder[index], propertyColor[index], propertyLine[index],
	                propertyLineRule[index]);
                
                break;
            // Subtitle
            case 5:
                type = new StyleType(0, "Subtitle", res.getString(R.string.write_style_6), index, fontSizeList[index],
		    		fontItalicList[index], fontBoldList[index], false, false, propertyOutline[index], propertyAfter[index],
				propertyBefore[index], propertyBorder[index], propertyColor[index], propertyLine[index],
				propertyLineRule[index]);
               
                break;
        }
        
        // nameIdx is set after the switch, so every StyleType built here has nameIdx equal to
        // index.
        type.nameIdx = index;
        return type;
    }
    
    /**
     * Rows whose font size is above this get the extra row height in initGridItem.
     */
    private static final int SMALL_FONT_BASE_LINE = 20;
    
    /** check create view */
	private boolean mIsInitShapeContent;

	/**
	 * No intent and no result code means a fresh open, which shows the popup and passes false to
	 * setExtraClosePopup. Anything else is treated as a pick and is applied only in edit mode.
	 */
	@Override
	protected void doIt(TFAction.Extras sourceExtras) {
		Intent extras = getExtraIntent(sourceExtras);
		Integer resultCode = getExtraResultCode(sourceExtras);	
		
		if (extras == null && resultCode == null) {
			showContent();
			setExtraClosePopup(sourceExtras, false);
	       
			} else {
			WriteEditorActivity writeEditor = getActivity();
			if (writeEditor.isEditMode()) {
				// start transaction
				AndroidDocument doc = writeEditor.getDocument();
	
				// create group event
				Selection selection = doc.getSelection();
				// startGroupEvent and endGroupEvent bracket all the paragraph, run and input
				// changes that setStyle makes, so they form one event starting at the current
				// range.
				Range currentRange = selection.current();
				doc.startGroupEvent(currentRange);
	
				Intent intent = TFAction.getExtraIntent(sourceExtras);
				// The value read here is the row id set in executeAction, the style index from 0
				// to 5, which getStyleType turns back into a StyleType.
				int styleType = intent.getExtras().getInt(STYLES);
				
				StyleType type = getStyleType(styleType);
				setStyle(doc, type);
	
				// end group event
				doc.endGroupEvent();
	
				// The action bar is refreshed after the group event ends, so it reflects the newly
				// styled paragraphs.
				writeEditor.getRootView().updateActionbar();
			}
		}
	}
}
