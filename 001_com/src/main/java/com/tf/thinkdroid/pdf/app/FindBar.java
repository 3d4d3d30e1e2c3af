package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.SoftInputCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Find panel with previous and next buttons and an input that offers recent search terms, saved in
 * shared preferences.
 */
public class FindBar extends LinearLayout {
	RenderView renderView;

	AutoCompleteTextView findInput;
	ImageButton prevControl;
	ImageButton nextControl;
	private ImageButton closeControl;
    private ArrayList recentFinds;
    private boolean shiftPressed;
    private boolean longClicked;

    /**
     * Preference key holding the recent terms, each RadixCodec encoded with radix 16 and joined by
     * '|'.
     */
    private static final String RECENT_FIND_PREF_NAME = "tfp_recent_find_info";

    // recentFinds 를 설정값에서 읽어들임
    public ArrayList loadRecent()
    {
        ArrayList array = new ArrayList(5);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                this.getContext());
        String prevFind = prefs.getString(RECENT_FIND_PREF_NAME, null);
        if (prevFind != null) {
            Pattern p;
            // Splitting on '|' is safe because encoded entries never hold that character; empty
            // pieces from a blank value are skipped.
            p = Pattern.compile("[|]");
            String[] split = p.split(prevFind);

            for ( int i = 0; i < split.length; i++ ) {
                if (split[i].length() > 0) {
                    try {
                        // If decoding fails, prevFind keeps its previous value, so the raw string
                        // or the last decoded term is added again.
                        prevFind = new String(RadixCodec.decode(split[i], 16));
                    } catch (IOException ioe) {
                    }

                    // Inserting at 0 reverses the saved order; saveRecent writes index 0 first, so
                    // the list flips on every load.
                    array.add(0, prevFind);
                }
            }
        }
        return array;
    }
    
    // recentFinds 를 설정값에 write
    public void saveRecent()
    {
        String saveString = "";
        int size = recentFinds.size();
        for (int i = 0; i < size; i++) {
            try {
            	String recentFind = (String)recentFinds.get(i);
            	// Encoding keeps '|' inside a search term from breaking the split in loadRecent;
            	// entries that fail to encode are left out.
            	String newRecentFind = RadixCodec.encode(recentFind.getBytes(), 16);
            	// Separator goes only between entries, so one term is saved with no '|'.
            	if (saveString.length() > 0) 
            		saveString += "|";

                saveString += newRecentFind;
            } catch (IOException e) {
            }
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                this.getContext());
        prefs.edit().putString(RECENT_FIND_PREF_NAME, saveString).commit();
    }
    
	public FindBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Top padding 10, bottom 5.
		int thinHeight = 10;

		setPadding(4, thinHeight, 4, thinHeight / 2);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		setBackgroundColor(Color.TRANSPARENT);

		// LAYOUT: BEGIN
		// .top
		LinearLayout panel1 = new LinearLayout(context);
		panel1.setBackgroundColor(Color.TRANSPARENT);
		panel1.setGravity(Gravity.TOP);

		LinearLayout.LayoutParams topParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
		panel1.setLayoutParams(topParam);
		addView(panel1);

		// LAYOUT: BEGIN
		// ..prevNext
		LinearLayout.LayoutParams prevNextParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		prevControl = new ImageButton(context);
		// -1 is not a valid resource id, so these buttons start with no image.
		prevControl.setImageResource(-1);
		prevControl.setLayoutParams(prevNextParam);
		panel1.addView(prevControl);

		nextControl = new ImageButton(context);
		nextControl.setImageResource(-1);
		nextControl.setLayoutParams(prevNextParam);
		panel1.addView(nextControl);
		// LAYOUT: END
		
		// LAYOUT: BEGIN
		// ..input
		FrameLayout inputFrame = new FrameLayout(context);
		inputFrame.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		panel1.addView(inputFrame);

		LinearLayout.LayoutParams inputParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		findInput = new AutoCompleteTextView(context);
		findInput.setLayoutParams(inputParam);
		findInput.setSingleLine();
		findInput.setHint(R.string.TF_PDF_FIND_HINT);
		inputFrame.addView(findInput);

		Drawable deleteDrawable = getResources().getDrawable(android.R.drawable.ic_input_delete);
		ImageButton deleteText = new ImageButton(context);
		deleteText.setLayoutParams(new FrameLayout.LayoutParams(deleteDrawable.getIntrinsicWidth(), deleteDrawable.getIntrinsicHeight(), Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		deleteText.setImageDrawable(deleteDrawable);
		deleteText.setBackgroundColor(0x00FFFFFF);
		deleteText.setFocusable(false);
		int paddingRight = 15;
		// Right padding adds the input's own right padding so the icon sits inside the field's
		// edge.
		deleteText.setPadding(paddingRight, 0, findInput.getPaddingRight()+paddingRight, 0);
		deleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findInput.setText("");
				findInput.requestFocus();
			}
		});
		// Right padding of the input is widened to the icon width plus 15 so typed text does not
		// run under the delete icon.
		findInput.setPadding(findInput.getPaddingLeft() + 1, findInput.getPaddingTop() + 1, deleteDrawable.getIntrinsicWidth() + paddingRight, findInput.getPaddingBottom() +1);
		inputFrame.addView(deleteText);
		
		
		// LAYOUT: END
		// LAYOUT: END

		setVisibility(GONE);

        // Recent terms must be loaded before the adapter is built from them.
        recentFinds = loadRecent();
        refreshAdapter();
	}

    private void refreshAdapter()
    {
        ArrayAdapter adapter = new ArrayAdapter(getContext(),
                android.R.layout.simple_dropdown_item_1line, recentFinds);
        findInput.setAdapter(adapter);
    }
    
    public void addRecent(String str)
    {
        int size = recentFinds.size();
        // 이미 recentFind 와 일치하는 단어가 있는지 검색
        for ( int i = 0; i < size; i++ ) {
            String temp = (String)recentFinds.get(i);

            // Duplicates are matched ignoring case; the new spelling replaces the old one at the
            // top.
            if (temp.equalsIgnoreCase(str)) {
                // 제일 위치에 있다면 그냥 끝냄
                if (i == 0) {
                    return;
                }
                // 최근찾기에 포함되어있지만. 위치가 다른 경우 인덱스 맨 위로 올리기
                else {
                    recentFinds.remove(i);
                }
                break;
            }
        }

        // Keeps at most 19 before the insert below, so the list holds at most 20 terms.
        while(recentFinds.size() > 19) {
            recentFinds.remove(19);
        }

        // 최근찾기 가장 위에 새로운 단어 추가
        recentFinds.add(0, str);

        refreshAdapter();

        // Saved on every change, so the stored list always matches the dropdown.
        saveRecent();
    }

	public void close() {
		show(false);
		// Clears results and redraws so highlights vanish with the bar.
		renderView.getFindManager().clear();
		renderView.postInvalidate();
	}

	protected void dispatchDraw(Canvas canvas) {
		RectF rect = new RectF();
		// Top inset 5 with other edges 2 leaves room above the rounded panel; the panel fill and
		// light outline are drawn before the children so they stay on top.
		rect.set(2, 5, getMeasuredWidth() - 2, getMeasuredHeight() - 2);

		Paint paint = new Paint();
		paint.setColor(Color.argb(200, 50, 50, 50));
		canvas.drawRoundRect(rect, 5, 5, paint);

		Paint paint1 = new Paint();
		paint1.setColor(Color.argb(200, 240, 240, 240));
		paint1.setAntiAlias(true);
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setStrokeWidth(2);
		canvas.drawRoundRect(rect, 5, 5, paint1);

		super.dispatchDraw(canvas);
	}

    public ImageButton getCloseControl()
    {
        return closeControl;
    }

    public ImageButton getNextControl() {
		return nextControl;
	}

	public ImageButton getPrevControl() {
		return prevControl;
	}

	public String getText() {
		return findInput.getText().toString();
	}

	public void init(final RenderView renderView) {
		this.renderView = renderView;

        findInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                showVirtualKeyboard(true);
            }
        });

        findInput.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v)
            {
                FindBar.this.updateLongClicked(true);

                return false;
            }
        });

        findInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        FindBar.this.updateShiftPressed(true);
                    } else {
                        FindBar.this.updateShiftPressed(false);
                    }
                }
                return false;
            }
        });
		
		prevControl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				renderView.getFindManager().findPrevious();
				renderView.postInvalidate();
				showVirtualKeyboard(true);
			}
		});

		nextControl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				renderView.getFindManager().findNext();
				renderView.postInvalidate();
				showVirtualKeyboard(true);
			}
		});

        // closeControl is never assigned here, so this listener is set only if something else
        // provides it.
        if (closeControl != null) {
            closeControl.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    close();
                }
            });
        }
	}

    public boolean isLongClicked()
    {
        return longClicked;
    }

    public boolean isShiftPressed()
    {
        return shiftPressed;
    }

	protected void localeChanged(Locale locale) {
		findInput.setHint(R.string.TF_PDF_FIND_HINT);
	}

	public void show(boolean visible) {
		if (visible) {
			if (getVisibility() != View.VISIBLE) {
				setVisibility(View.VISIBLE);
			}
			this.showVirtualKeyboard(true);
		} else {
			if (getVisibility() == View.VISIBLE) {
				setVisibility(View.GONE);
			}
			this.showVirtualKeyboard(false);
		}
	}

	public void showVirtualKeyboard(final boolean visible) {
		// Delayed 100 ms so focus and visibility changes settle before the keyboard is shown or
		// hidden.
		findInput.postDelayed(new Runnable() {
            public void run()
            {
                InputMethodManager inputMethodManager = (InputMethodManager) FindBar.this.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (visible) {
                    findInput.requestFocus();
                    SoftInputCompat.showSoftInputCompat(inputMethodManager, findInput,
                            InputMethodManager.SHOW_IMPLICIT, null);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(findInput.getWindowToken(), 0);
                }
            }
        }, 100);
	}

    public void updateLongClicked(boolean clicked)
    {
        longClicked = clicked;
    }

    public void updateShiftPressed(boolean pressed)
    {
        shiftPressed = pressed;
    }
}
