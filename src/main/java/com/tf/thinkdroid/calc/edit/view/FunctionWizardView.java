/*
 * Builds the formula tab of a tabbed popup: a search layout is inflated, added as a tab item, and
 * wired with listeners that switch between a browsable expandable function list and a filtered
 * suggestion list. The searchActive flag is the shared state: touching the search field, or typing
 * text other than the hint, sets it and hides the function list, while the done button clears it,
 * restores the hint in gray and shows the list again. Choosing a row in either list stops cell
 * editing and passes the row's name and description to the insert-function action. When the popup
 * hides, a pending-insert flag restarts cell editing at the active selection.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TwoLineListItem;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.FunctionListHelper;
import com.tf.thinkdroid.calc.edit.InputHelper;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.util.InputMethodUtils;
import com.tf.thinkdroid.spopup.v2.PopupStateListener;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.item.TabItem;
import com.tf.thinkdroid.spopup.v2.item.ViewWrapperItem;
import com.tf.thinkdroid.spopup.v2.container.TabContentContainer;

/**
 * All wiring happens in the constructor; the views and search state sit in public fields so other
 * classes, such as the focus runnable, can reach them.
 */
public final class FunctionWizardView {
   
   /**
    * State sets used as keys for the group indicator drawable built in the constructor.
    */
   private final static int[] STATE_EXPANDED = {android.R.attr.state_expanded};
   private final static int[] STATE_EMPTY = {android.R.attr.state_empty};
   
   /** owning editor activity */
   public CalcEditorActivity activity;

   /** resources of the activity */
   public Resources resources;
   
   /** function management views */
   public EditText searchField;
   public ImageButton clearButton;
   public View searchResultsView;
   public ExpandableListView functionList;
   public ListView suggestionList;
   
   /**
    * True while the suggestion list is shown instead of the function list; the done button is the
    * only place that sets it back to false.
    */
   public boolean searchActive = false;
   
   /**
    * Last text seen by onTextChanged; its upper-cased form filters the suggestion list.
    */
   public CharSequence searchText;
   /**
    * hasFocus mirrors the search field's focus through the focus listener; insertPending is read
    * and reset when the popup hides.
    */
   public boolean hasFocus, insertPending;
   protected int mode = 1;
   
   /**
    * Captured before any color change so entering search mode can restore the field's original
    * colors after the done button grays it.
    */
   public ColorStateList textColors;
   
   private TabbedPopup popupManager;
   
   public FunctionWizardView(CalcEditorActivity activity, TabbedPopup popup){
      this.activity = activity;
      this.popupManager = popup;
      // pick the popup theme
      if (activity.getDocument().getViewOptions().isDarkTheme()) {
         popupManager.setTheme(3);
      } else {
         popupManager.setTheme(5);
      }
      
      TabItem item = new TabItem(activity, activity.getResources().getString(R.string.menu_spopup_formula), -1, mode);
      TabContentContainer layoutHandler = new TabContentContainer(activity);
      popup.addTab(item, layoutHandler);
      
      LayoutInflater inflater = activity.getLayoutInflater();
      resources = activity.getResources();
      // Inflated without a parent because the view is handed to the popup as a wrapper item
      // further down.
      final View contentView = inflater.inflate(R.layout.calc_function_search, null);
      
      searchField = (EditText)contentView.findViewById(R.id.funcSearchField);
      searchResultsView = contentView.findViewById(R.id.funcSearchBar);
      
      // buttons & filters
      final Button searchButton = (Button)searchResultsView.findViewById(R.id.funcSearchDoneButton);
   	Drawable backgroundDraw = activity.getResources().getDrawable(R.drawable.search_done_bg);
   	// setBackground exists only from API 16, so older versions fall back to setBackgroundDrawable.
   	if (Build.VERSION.SDK_INT >= 16) {
   		searchButton.setBackground(backgroundDraw);
   	} else {
   		searchButton.setBackgroundDrawable(backgroundDraw);
   	}
      // results view
      suggestionList = (ListView)searchResultsView.findViewById(R.id.funcSuggestionsList);
      // A cache color hint of 0 keeps rows from being painted over a solid color while scrolling
      // inside the popup.
      suggestionList.setCacheColorHint(0);

      functionList = (ExpandableListView)contentView.findViewById(R.id.funcExpandableList);
      if (Build.VERSION.SDK_INT >= 11) {
         functionList.setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
      }
      if (Build.VERSION.SDK_INT >= 17) {
         // Forces left-to-right text in both lists, which setTextDirection allows only from API
         // 17.
         functionList.setTextDirection(View.TEXT_DIRECTION_LTR);
         suggestionList.setTextDirection(View.TEXT_DIRECTION_LTR);
      }
      StateListDrawable indicator = new StateListDrawable();
      // StateListDrawable returns the first state set that matches, so the empty state is listed
      // before the expanded one.
      indicator.addState(STATE_EMPTY, resources.getDrawable(R.drawable.expander_ic_minimized));
      indicator.addState(STATE_EXPANDED, resources.getDrawable(R.drawable.expander_ic_maximized));
      functionList.setGroupIndicator(indicator);
      
      // show content
      ViewWrapperItem wizardItem = new ViewWrapperItem(contentView, -1);
      // Registered under the key "funcWizard" so the popup shows it as the tab's content.
      popup.addItem("funcWizard", wizardItem);
      
      clearButton = (ImageButton)contentView.findViewById(R.id.funcSearchClearButton);
      // Sound starts disabled because the field starts without search text; onTextChanged switches
      // sound and icon together.
      clearButton.setSoundEffectsEnabled(false);
      activity.shapeSelection = activity.getInputHelper().captureState();
      textColors = searchField.getTextColors();
      
      clearButton.setOnClickListener(new View.OnClickListener(){
         public void onClick(View v) {
            // Clearing only acts in search mode; setText("") also fires onTextChanged, and the
            // adapter is then rebuilt here from an empty filter.
            if (searchActive) {
               searchField.setText("");
               ListAdapter adapter;
               adapter = FunctionListHelper.createAdapter(activity, "");
               suggestionList.setAdapter(adapter);
            }
         }
      });
      
      functionList.setCacheColorHint(0);
      functionList.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
         public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Only TwoLineListItem rows carry a function name and description to read.
            if (v == null || !(v instanceof TwoLineListItem)) {
               return false;
            }
            
            try{
               TwoLineListItem lItem = (TwoLineListItem)v;
      
               ActionData data = new ActionData();
               // text1 holds the function name and text2 its description, stored under the keys
               // the insert action reads.
               data.put("name", lItem.getText1().getText());
               data.put("desc", lItem.getText2().getText());
               
               activity.getPresenter().cellEditor.stopEditing();
               activity.getAction(R.id.insert_function_action).action(data);
               // The cast assumes text1 holds a String; if it does not, the generic catch takes
               // over and the click returns false.
               FunctionListHelper.onFunctionInserted(activity, (String)lItem.getText1().getText());
               
               EditorBookView enditorBookView = (EditorBookView)activity.getBookView();
               // Only this path switches the book view into formula selection mode after
               // inserting; the suggestion-list path does not.
               enditorBookView.setFormulaSelectionMode(true);
               InputMethodManager im = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
               im.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
      
               return true;
            } catch (NullPointerException npe){
               /* for robustness, ignore the NPE */
            } catch (Exception e){
               /* ignore any other failure */
            }
            // Reached only after a caught exception, so the click is reported as not handled.
            return false;
         }
      });
      
      suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         public void onItemClick(AdapterView parent, View v, int position, long id) {
            if (v == null || !(v instanceof TwoLineListItem)) {
               return;
            }
            
            try{
               TwoLineListItem lItem = (TwoLineListItem)v;
               
               ActionData data = new ActionData();
               data.put("name", lItem.getText1().getText());
               data.put("desc", lItem.getText2().getText());
      
               // Here the keyboard is hidden before the insert runs, whereas the child-click path
               // hides it afterwards.
               InputMethodManager im = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
               im.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
               
               activity.getPresenter().cellEditor.stopEditing();
               activity.getAction(R.id.insert_function_action).action(data);
               FunctionListHelper.onFunctionInserted(activity, (String)lItem.getText1().getText());
            } catch(NullPointerException npe){
               /* for robustness, ignore the NPE */
            } catch (Exception e){
               /* ignore any other failure */
            }
         }
      });
      
      searchField.setOnTouchListener(new View.OnTouchListener() {
         public boolean onTouch(View view, MotionEvent event) {
            InputMethodManager im = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is requested on every touch, not only the one that enters search mode.
            InputMethodUtils.showSoftInputCompat(im, searchField, 0, null);
            
            if ((!searchActive)) {
               searchActive = true;
               searchField.setFocusableInTouchMode(true);
               searchField.setText("");
   
               searchField.setTextColor(textColors);
               functionList.setVisibility(View.GONE);
               searchResultsView.setVisibility(View.VISIBLE);
            }
            // Returning false lets the EditText still process the touch for cursor and focus.
            return false;
         }
      });
   	
      searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         public void onFocusChange(View view, boolean hasFocus) {
            // Qualified because the parameter of the same name shadows the field.
            FunctionWizardView.this.hasFocus = hasFocus;
            // Outside search mode the field holds the hint: it is cleared on focus gain and
            // restored on focus loss.
            if (!searchActive) {
               if (hasFocus) {
                  searchField.setText("");
               } else if (!searchField.getText().equals(resources.getString(R.string.search_field_hint))) {
                  searchField.setText(resources.getString(R.string.search_field_hint));
               }
            }            
         }
      });
      
      searchField.addTextChangedListener(new TextWatcher(){
         @Override
         public void afterTextChanged(Editable arg0) {
         }
         
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }
         
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!searchActive) {
               String sequence = s.toString();
               // Example: if the field holds the hint and the user types "S" after it, sequence is
               // the hint followed by "S"; the replace removes the hint, and "S" is inserted into
               // the emptied field.
               if (s.length() > 0 && !sequence.equals(resources.getString(R.string.search_field_hint))) {
                  // The flag is set before setText so the nested onTextChanged calls fired by
                  // setText("") and the insert skip this block; the first of them builds the
                  // adapter for "", the second for "S".
                  searchActive = true;
                  searchField.setFocusableInTouchMode(true);
                  searchField.setText("");
                  s = sequence.replace(resources.getString(R.string.search_field_hint), "");
                  searchField.getEditableText().insert(searchField.getSelectionStart(), s);
                  searchField.setTextColor(textColors);
                  functionList.setVisibility(View.GONE);
                  searchResultsView.setVisibility(View.VISIBLE);
               }
            }
            
            searchText = s;
            ListAdapter adapter;
            // The filter is upper-cased, so typing "sum" asks the helper for "SUM".
            adapter = FunctionListHelper.createAdapter(activity, searchText.toString().toUpperCase());
            suggestionList.setAdapter(adapter);
            // The clear button's icon and click sound track whether there is any search text.
            if(searchText.length()==0){//Text is empty.
               clearButton.setImageResource(R.drawable.search_delete_disabled);
               clearButton.setSoundEffectsEnabled(false); 
            } else{
               clearButton.setImageResource(R.drawable.search_delete_default);
               clearButton.setSoundEffectsEnabled(true); 
            }
         }
         
      });
      
      searchButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Leaving search mode before setText means the callback fired by writing the hint does
            // not re-enter search mode.
            searchActive = false;
            if (!searchField.getText().equals(resources.getString(R.string.search_field_hint))) {
               searchField.setText(resources.getString(R.string.search_field_hint));
            }
            // Gray marks the field as showing the hint rather than search text.
            searchField.setTextColor(Color.GRAY);
            // Set after the hint is written, because onTextChanged gives non-empty text the
            // default icon.
            clearButton.setImageResource(R.drawable.search_delete_disabled);
            functionList.setVisibility(View.VISIBLE);
            searchResultsView.setVisibility(View.GONE);
            InputMethodManager im = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
         }
      });
      
      // The popup can dock but cannot be dragged.
      popupManager.setDockable(true);
      popupManager.setMovable(false);
      popupManager.addListener(new PopupStateListener() {
         @Override
         public void onPopupDocked(int layoutMode) {
         }

         @Override
         public void onPopupHidden(int layoutMode) {
            CalcEditorActivity editorActivity = FunctionWizardView.this.activity;
            // The flag is consumed once, so each pending insert restarts editing a single time.
            if (insertPending) {
               insertPending = false;
               // resume cell editing at the current selection
               Selection2 selection = editorActivity.getBookContext().getActiveSheet().getSelection();
               InputHelper inputHelper = editorActivity.getInputHelper();
               CalcWorkbook book = editorActivity.getBookContext().getBook();
               // Editing restarts on the active sheet at the selection's row and column.
               inputHelper.startCellEdit(book, book.getActiveSheetIndex(), selection.getRow(), selection.getColumn(), true);
               editorActivity.refreshEditor();
            }
            // The keyboard handling runs only when the activity has an input helper.
            if (editorActivity.getInputHelper() != null) {
               editorActivity.hanldeSoftKeyboard(false);
            }
            // Collapsing the first group means the list shows it collapsed the next time the popup
            // opens.
            functionList.collapseGroup(0);
            functionList.requestLayout();
         }

         @Override
         public void onPopupShown(int layoutMode) {
         }

         @Override
         public void onPopupUndocked(int layoutMode) {
         }
      });
   }
}
