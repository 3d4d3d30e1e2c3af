/*
 * Lets the user pick a page range, kept as 0-based from and to values clamped to 0..max. Three
 * radio buttons choose all pages, the current page, or a typed range, and two text fields show and
 * edit the ends as 1-based numbers. setFrom and setTo keep from no greater than to by moving the
 * other end. Each writes its field only when the text differs, so a text watcher calling back with
 * the same value stops there. Callers read the result through getFrom and getTo.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.lordedor.pansy3d.R;

class PrintRangeView extends FrameLayout {
    /**
     * Inclusive upper bound for both ends of the range.
     */
    private final int max;
    /**
     * Page used by the current-page button, taken as 0-based and shown plus one.
     */
    private final int current;
    
    /**
     * Both ends start at -1 until the constructor sets the range.
     */
    private int from = -1;
    private int to = -1;

    public PrintRangeView(Context context, int max, int curPos) {
        super(context);
        
        this.max = max;
        current = curPos;
        
        initialize(context);
        // With to still -1, setFrom(0) finds from > to and sets to to 0 as well; setTo(max) then
        // widens it. For max 9 the fields show 1 and 10.
        setFrom(0);
        setTo(max);
    }

    private void initialize(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.print_range_show, this, true);

        final RadioButton allBtn = (RadioButton)view.findViewById(R.id.ui_print_range_all);
        final RadioButton currentBtn = (RadioButton)view.findViewById(R.id.ui_print_range_current);
        final RadioButton fromToBtn = (RadioButton)view.findViewById(R.id.ui_print_range_from_to);

        final EditText fromText = (EditText)view.findViewById(R.id.ui_print_range_from_text);
        final EditText toText = (EditText)view.findViewById(R.id.ui_print_range_to_text);

        // The buttons clear each other by hand, so each listener unchecks the other two.
        allBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setFrom(0);
                    setTo(max);

                    currentBtn.setChecked(false);
                    fromToBtn.setChecked(false);
                    
                    fromText.setEnabled(false);
                    toText.setEnabled(false);
                }
            }
        });

        currentBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setFrom(current);
                    setTo(current);

                    allBtn.setChecked(false);
                    fromToBtn.setChecked(false);
                    
                    fromText.setEnabled(false);
                    toText.setEnabled(false);
                }
            }
        });

        // Choosing a typed range only enables the fields; the range keeps its current values until
        // the user edits them.
        fromToBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    allBtn.setChecked(false);
                    currentBtn.setChecked(false);

                    fromText.setEnabled(true);
                    toText.setEnabled(true);
                }
            }
        });


        fromText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            // The typed value is 1-based and stored minus one, so "3" sets from to 2. Empty or
            // non-numeric text leaves the range unchanged.
            public void afterTextChanged(Editable s) {
                try {
                    Integer value = Integer.valueOf(fromText.getText().toString());
                    setFrom(value - 1);
                    
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        toText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            public void afterTextChanged(Editable s) {
                try {
                    Integer value = Integer.valueOf(toText.getText().toString());
                    setTo(value - 1);
                    
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    /**
     * Clamps to 0..max; for example, with max 9, a value of 12 becomes 9, and if to was 4 it is
     * pushed up to 9.
     */
    private void setFrom(int from) {
        if (from < 0) {
            from = 0;
        } else if (from > max) {
            from = max;
        }
        
        if (this.from != from) {
            this.from = from;
            // Calls setTo with the same value, where from > to is false, so the two setters do not
            // recurse further.
            if (from > to) {
                setTo(from);
            }
        }
        
        EditText fromText = (EditText)findViewById(R.id.ui_print_range_from_text);
        // Writing identical text would fire the watcher, which would call setFrom again and write
        // again without end; skipping equal text breaks that cycle.
        boolean needUpdate = true;
        try {
            Integer value = Integer.valueOf(fromText.getText().toString());
            if (value.equals(from + 1)) {
                needUpdate = false;
            }
        } catch (NumberFormatException e) {
        }
        
        if (needUpdate) {
            fromText.setText(String.valueOf(from + 1));
        }
    }

    /**
     * Mirrors setFrom: it clamps to 0..max, and when to drops below from, it pulls from down to
     * the same page.
     */
    private void setTo(int to) {
        if (to < 0) {
            to = 0;
        } else if (to > max) {
            to = max;
        }
        
        if (this.to != to) {
            this.to = to;
            if (from > to) {
                setFrom(to);
            }
        }
        
        EditText toText = (EditText)findViewById(R.id.ui_print_range_to_text);
        boolean needUpdate = true;
        try {
            Integer value = Integer.valueOf(toText.getText().toString());
            if (value.equals(to + 1)) {
                needUpdate = false;
            }
        } catch (NumberFormatException e) {
        }
        
        if (needUpdate) {
            toText.setText(String.valueOf(to + 1));
        }
    }
}
