/*
 * Builds a search bar in code: one row with previous and next buttons and a single-line text field
 * with a clear button laid over it, all drawn on a translucent rounded panel. init must receive
 * the RenderView before use. Its handlers then send the typed text to the view's find manager,
 * forwards or backwards, and record it through addRecent. Recent searches live in recentList,
 * which the suggestion dropdown shows through a new adapter after each change. They are stored in
 * preferences as one string of Base64 entries joined by '|', written by saveRecent and read back
 * by loadRecent when the bar is built. show and close toggle visibility and the soft keyboard,
 * which showVirtualKeyboard changes after a short delay.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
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
 * Find bar with previous and next buttons, a search field with a clear button, and a list of
 * recent searches kept in preferences.
 */
public class FindBar extends LinearLayout
{
    /**
     * Most recent searches kept. addRecent trims the list to one fewer than this before adding a
     * new entry at the front.
     */
    private final static int NUM_RECENT_FINDS = 20;

    /**
     * Search field; the prev and next handlers search for its text, and updateList replaces its
     * adapter each time it runs.
     */
    private AutoCompleteTextView findControl;
    private ImageButton prevControl;
    private ImageButton nextControl;
    private ImageButton closeControl;
    /**
     * Assigned in init; the clear button handler, show and close all use it.
     */
    private RenderView renderView;
    /**
     * Newest search first; backs the suggestion adapter and is what saveRecent writes out.
     */
    private ArrayList<String> recentList;
    private Context ctx;
    /**
     * Set by the key and long-click listeners wired in init, and read back through isShiftPressed
     * and isLongClicked.
     */
    private boolean shiftPressed, longClicked;

    /**
     * This vertical bar holds one horizontal row with prev, next and a FrameLayout that stacks the
     * text field and the clear button. The bar starts hidden and fills its suggestions from
     * preferences.
     */
    public FindBar(final Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
        this.ctx = ctx;
        setPadding(4, 10, 4, 5);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        LayoutParams layout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layout);
        setBackgroundColor(Color.TRANSPARENT);

        LinearLayout subLayout = new LinearLayout(ctx);
        subLayout.setBackgroundColor(Color.TRANSPARENT);
        subLayout.setGravity(Gravity.TOP);
        // Weight 1 lets the row take any extra vertical space in the bar.
        layout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
        subLayout.setLayoutParams(layout);
        addView(subLayout);

        // The prev and next buttons share this one LayoutParams instance.
        layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        prevControl = new ImageButton(ctx);
        prevControl.setImageResource(ResourceHelper.getDrawableId("tfp_btn_find_prev"));
        prevControl.setLayoutParams(layout);
        subLayout.addView(prevControl);

        nextControl = new ImageButton(ctx);
        nextControl.setImageResource(ResourceHelper.getDrawableId("tfp_btn_find_next"));
        nextControl.setLayoutParams(layout);
        subLayout.addView(nextControl);

        // A FrameLayout lets the clear button sit on top of the field at its right edge rather
        // than beside it.
        FrameLayout textFrame = new FrameLayout(ctx);
        layout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        textFrame.setLayoutParams(layout);
        subLayout.addView(textFrame);

        layout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        findControl = new AutoCompleteTextView(ctx);
        findControl.setLayoutParams(layout);
        findControl.setSingleLine();
        findControl.setHint(ResourceHelper.getStringId("tfp_find_hint"));
        textFrame.addView(findControl);

        int clearResid = ResourceHelper.getDrawableId("tfp_btn_input_delete");
        // -1 means no app drawable was found, so the platform delete icon is used instead.
        if (clearResid == -1)
        {
            clearResid = android.R.drawable.ic_input_delete;
        }
        Drawable clear = getResources().getDrawable(clearResid);
        // Sized to the drawable's intrinsic size and anchored right and vertically centred inside
        // the frame.
        ImageButton clearControl = new ImageButton(ctx);
        clearControl.setLayoutParams(new FrameLayout.LayoutParams(clear.getIntrinsicWidth(), clear.getIntrinsicHeight(),
            Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        clearControl.setImageDrawable(clear);
        // Alpha 0, so only the icon shows over the field.
        clearControl.setBackgroundColor(0x00ffffff);
        // Not focusable, so tapping it does not take focus away from the field.
        clearControl.setFocusable(false);
        // Extra right padding keeps the icon clear of the text field's own right padding.
        clearControl.setPadding(15, 0, findControl.getPaddingRight() + 15, 0);
        clearControl.setOnClickListener(new OnClickListener()
        {
            // Empties the field, stops the current search in the find manager, redraws the render
            // view and brings the keyboard back for new input.
            public void onClick(View v)
            {
                findControl.getText().clear();
                findControl.requestFocus();
                renderView.getFindManager().stop();
                renderView.invalidate();
                showVirtualKeyboard(true);
            }
        });
        // The right padding reserves room for the clear button so typed text does not run under
        // it.
        findControl.setPadding(findControl.getPaddingLeft() + 1, findControl.getPaddingTop() + 1,
            clear.getIntrinsicWidth() + 15, findControl.getPaddingBottom() + 1);
        textFrame.addView(clearControl);

        setVisibility(View.GONE);

        // Runs after findControl exists because updateList sets the adapter on it.
        recentList = loadRecent();
        updateList();
    }

    private void updateList()
    {
        // A new adapter is built on every call, so the dropdown shows the list's current contents.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
            getContext(), android.R.layout.simple_dropdown_item_1line, recentList);
        findControl.setAdapter(adapter);
    }

    /**
     * Moves str to the front of the list, with no duplicates when compared without regard to case.
     * If str is already first, nothing changes and nothing is saved. The list is trimmed so it
     * holds at most NUM_RECENT_FINDS entries after the add.
     */
    public void addRecent(String str)
    {
        // Only the first case-insensitive match is handled. Example: with [Cat, dog] and str
        // "DOG", index 1 matches and is removed, then "DOG" goes in front, giving [DOG, Cat]; the
        // newest spelling replaces the older one.
        for (int accum = 0, count = recentList.size(); accum < count; accum++)
        {
            if (recentList.get(accum).equalsIgnoreCase(str))
            {
                if (accum == 0)
                {
                    return;
                }
                else
                {
                    recentList.remove(accum);
                    break;
                }
            }
        }

        // Example with a full list of 20 and a new string: index 19 is removed once, leaving 19,
        // and the insert below brings it back to 20.
        while (recentList.size() > (NUM_RECENT_FINDS - 1))
        {
            recentList.remove(NUM_RECENT_FINDS - 1);
        }

        // The adapter is rebuilt and preferences rewritten on every change, so the stored list
        // matches the one in memory.
        recentList.add(0, str);
        updateList();
        saveRecent();
    }

    /**
     * Hides the bar and keyboard, stops the find manager's search and asks for a redraw;
     * postInvalidate may be called from any thread.
     */
    public void close()
    {
        show(false);
        renderView.getFindManager().stop();
        renderView.postInvalidate();
    }

    /**
     * Draws the panel before the children so the buttons and field appear on top of it.
     */
    protected void dispatchDraw(Canvas canvas)
    {
        RectF rectf = new RectF();

        // The top inset of 5 matches the rounded background drawn below, which sits behind the
        // children.
        rectf.set(2, 5, getMeasuredWidth() - 2, getMeasuredHeight() - 2);

        Paint fill = new Paint();
        // Alpha 200 of 255 gives a mostly opaque dark grey fill; the border below uses the same
        // rectangle and 5-pixel corner radius.
        fill.setColor(Color.argb(200, 50, 50, 50));
        canvas.drawRoundRect(rectf, 5.0F, 5.0F, fill);

        Paint stroke = new Paint();
        stroke.setColor(Color.argb(200, 240, 240, 240));
        stroke.setAntiAlias(true);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(2);
        canvas.drawRoundRect(rectf, 5.0F, 5.0F, stroke);

        // Children are drawn last so they cover the panel.
        super.dispatchDraw(canvas);
    }

    public ImageButton getCloseControl()
    {
        return closeControl;
    }

    public ImageButton getNextControl()
    {
        return nextControl;
    }

    public ImageButton getPrevControl()
    {
        return prevControl;
    }

    /**
     * May return an empty string; the prev and next handlers do nothing for it.
     */
    public String getText()
    {
        return findControl.getText().toString();
    }

    /**
     * Must be called before the user touches any of the controls; the click handlers use
     * renderView.
     */
    public void init(final RenderView rv)
    {
        // The prev and next handlers use the captured rv, while the clear button, show and close
        // go through this field.
        renderView = rv;
        findControl.addTextChangedListener(new TextWatcher()
        {
            // Any edit, including one that empties the field, leaves both buttons enabled; the
            // click handlers themselves skip empty text.
            public void afterTextChanged(Editable s)
            {
                String text = findControl.getText().toString();
                if (text != null && text.length() > 0)
                {
                }
                prevControl.setEnabled(true);
                nextControl.setEnabled(true);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}
        });
        findControl.setOnClickListener(new OnClickListener()
        {
            // A normal click clears the flag set by the long-click listener, then shows the
            // keyboard.
            public void onClick(View v)
            {
                if (FindBar.this.isLongClicked())
                {
                    FindBar.this.updateLongClicked(false);
                }
                showVirtualKeyboard(true);
            }
        });
        findControl.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // Returning false leaves the long press unconsumed, so the field's default
                // long-press handling still runs.
                FindBar.this.updateLongClicked(true);
                return false;
            }
        });
        findControl.setOnKeyListener(new OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean redo = false;

                // Recorded for every key event on the field, both down and up.
                FindBar.this.updateShiftPressed(event.isShiftPressed());

                // While the suggestion list is open, Enter picks the highlighted suggestion and
                // then runs the search.
                if (findControl.isPopupShowing())
                {
                    // Only the down event of Enter acts; the matching up event falls through and
                    // is not consumed.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
                    {
                        // Copies the highlighted suggestion into the field before the button
                        // handler reads the text.
                        findControl.performCompletion();
                        findControl.dismissDropDown();
                        redo = true;
                    }
                }
                else
                {
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                    {
                        if (keyCode == KeyEvent.KEYCODE_ENTER)
                        {
                            redo = true;
                        }
                        else
                        {
                            // '|' is blocked because saveRecent uses it to separate entries.
                            if (event.getUnicodeChar() == '|')
                            {
                                // don't let '|' go to the TextView
                                return true;
                            }
                        }
                    }
                }

                // Searching goes through performClick, so a key press gets the same page-load
                // check, recent-list update and keyboard hiding as a tap.
                if (redo)
                {
                    // Shift+Enter searches backwards, plain Enter searches forwards.
                    if (event.isShiftPressed())
                    {
                        // If the button is disabled, no search runs, but the key is still consumed
                        // below.
                        if (prevControl.isEnabled())
                        {
                            prevControl.performClick();
                        }
                    }
                    else
                    {
                        if (nextControl.isEnabled())
                        {
                            nextControl.performClick();
                        }
                    }

                    return true; // we handled it
                }
                else
                {
                    return false; // otherwise don't care
                }
            }
        });
        prevControl.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // Searching only runs when pageBlocked is true. Otherwise the user is told to wait
                // for the page to load.
                if (rv.getRenderState().pageBlocked)
                {
                    // Empty text is ignored: nothing is recorded and no search runs.
                    String text = findControl.getText().toString();
                    if (text != null && text.length() > 0)
                    {
                        // Recorded before the search is requested, which also moves it to the
                        // front of the suggestions.
                        addRecent(text);
                        rv.getFindManager().findPrev(text);
                        showVirtualKeyboard(false);
                    }
                }
                else
                {
                    Utils.showWaitPageLoad(rv.getContext());
                }
            }
        });
        // Same steps as prevControl, but asks the find manager for the next match.
        nextControl.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                if (rv.getRenderState().pageBlocked)
                {
                    String text = findControl.getText().toString();
                    if (text != null && text.length() > 0)
                    {
                        addRecent(text);
                        rv.getFindManager().findNext(text);
                        showVirtualKeyboard(false);
                    }
                }
                else
                {
                    Utils.showWaitPageLoad(rv.getContext());
                }
            }
        });
        // The close handler is wired only when a close button is present.
        if (closeControl != null)
        {
            closeControl.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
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

    /**
     * Reads the '|'-separated entries. Each entry is decoded and added at the end, which
     * keeps the saved order. If decoding fails, the last value held in recent is added again.
     */
    public ArrayList<String> loadRecent()
    {
        ArrayList<String> list = new ArrayList<String>(5);
        // A null value gives an empty list.
        String recent = Prefs.getRecentFindInfo(getContext());

        if (recent != null)
        {
            String[] split = Pattern.compile("[|]").split(recent);

            for (int i = 0; i < split.length; i++)
            {
                // Empty pieces, such as those from an empty stored string or doubled separators,
                // are skipped.
                if (split[i].length() > 0)
                {
                    try
                    {
                        // Uses the same flag value 16 as encodeBytes in saveRecent, so the two
                        // must change together. new String uses the platform default charset,
                        // matching getBytes on the save side.
                        recent = new String(Base64.decode(split[i], 16));
                    }
                    catch (IOException ioe)
                    {
                        ;
                    }

                    list.add(recent);
                }
            }
        }

        return list;
    }

    /**
     * Reapplies the hint resource so its text follows the new locale.
     */
    protected void localeChanged(Locale newLocale)
    {
        Log.i("Cerience", "locale changed, resetting search bar hint");
        findControl.setHint(ResourceHelper.getStringId("tfp_find_hint"));
    }

    /**
     * Encodes each entry and joins them with '|'. Entries that fail to encode are skipped.
     */
    public void saveRecent()
    {
        String recent = "";

        for (int i = 0, c = recentList.size(); i < c; i++)
        {
            try
            {
                // Standard Base64 output has no '|', so splitting on '|' in loadRecent recovers
                // each entry intact.
                String abc = Base64.encodeBytes(recentList.get(i).getBytes(), 16);

                // A separator goes only between entries: [a, b] is stored as enc(a)|enc(b), with
                // none at the start.
                if (recent.length() > 0)
                {
                    recent += "|";
                }

                recent += abc;
            }
            catch (IOException ioe)
            {
                ;
            }
        }

        // The whole list is rewritten each time, replacing the earlier value.
        Prefs.setRecentFindInfo(getContext(), recent);
    }

    /**
     * Visibility changes only when it differs from the request, but the keyboard call is made
     * either way.
     */
    public void show(boolean show)
    {
        if (show)
        {
            if (getVisibility() != View.VISIBLE)
            {
                renderView.getRenderState();

                setVisibility(View.VISIBLE);
            }
            showVirtualKeyboard(true);
        }
        else
        {
            if (getVisibility() == View.VISIBLE)
            {
                setVisibility(View.GONE);
            }
            showVirtualKeyboard(false);
        }
    }

    /**
     * Delayed by 100 ms so the change in visibility and focus takes effect first.
     */
    public void showVirtualKeyboard(final boolean show)
    {
        // Posted to the field's queue, so the block runs on the UI thread after the pending
        // visibility and focus changes.
        findControl.postDelayed(new Runnable()
        {
            public void run()
            {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);

                if (show)
                {
                    // Focus moves to the field first because the input method is shown for that
                    // view.
                    findControl.requestFocus();
                    SoftInputCompat.showSoftInputCompat(imm, findControl, InputMethodManager.SHOW_IMPLICIT, null);
                }
                else
                {
                    // Hiding goes through the field's window token.
                    imm.hideSoftInputFromWindow(findControl.getWindowToken(), 0);
                }
            }
        }, 100);
    }

    public void updateLongClicked(boolean clicked)
    {
        longClicked = clicked;
    }

    /**
     * Called by the key listener for every key event on the field.
     */
    public void updateShiftPressed(boolean shift)
    {
        shiftPressed = shift;
    }
}
