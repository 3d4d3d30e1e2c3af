package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.tf.thinkdroid.show.R;

/**
 * Dialog body for choosing a slide range to print. Three radio buttons pick all slides, the
 * current slide, or a typed from-to range, and two text fields show the bounds one-based. setFrom
 * and setTo hold from and to zero-based, clamp them to 0..max and keep them ordered. They also
 * write the one-based value back into the matching field. getFrom and getTo hand the result to the
 * caller.
 */
class PrintRangeView extends FrameLayout {
    
    /**
     * max is the last valid zero-based index; current is the zero-based active slide.
     */
    private final int max;
    private final int current;
    /**
     * Starting at -1 makes the first setFrom(0) and setTo(max) count as changes and get stored.
     */
    private int from = -1;
    private int to = -1;
    
    public PrintRangeView(Context context, int max, int current) {
        super(context);
        
        this.max = max;
        this.current = current;
        
        initialize(context);

        // Trace for max 9: setFrom(0) finds 0 above to=-1 and calls setTo(0); setTo(9) then widens
        // the range, and the fields show 1 and 10.
        setFrom(0);
        setTo(max);
    }
    
    private void initialize(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.show_print_range, this, true);
        final RadioButton allBtn = (RadioButton) view.findViewById(R.id.show_ui_print_range_all);
        final RadioButton currentBtn = (RadioButton) view.findViewById(R.id.show_ui_print_range_current);
        final RadioButton fromToBtn = (RadioButton) view.findViewById(R.id.show_ui_print_range_from_to);
        final EditText fromText = (EditText) view.findViewById(R.id.show_ui_print_range_from_text);
        final EditText toText = (EditText) view.findViewById(R.id.show_ui_print_range_to_text);

        // The buttons uncheck one another here; only the from-to choice enables the two text
        // fields.
        allBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // All slides means 0..max.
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
                    // setFrom(current) may first raise to when current is above it; setTo(current)
                    // then pins both bounds to the same slide.
                    setFrom(current);
                    setTo(current);

                    allBtn.setChecked(false);
                    fromToBtn.setChecked(false);
                    fromText.setEnabled(false);
                    toText.setEnabled(false);
                }
            }
        });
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
                // Do nothing.
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing.
            }
            
            // Typed text is one-based, hence the minus one; empty or non-numeric text throws
            // NumberFormatException, which is caught, leaving the last value.
            public void afterTextChanged(Editable s) {
                try {
                    Integer from = Integer.valueOf(fromText.getText().toString());
                    setFrom(from - 1);
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        toText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing.
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing.
            }
            
            public void afterTextChanged(Editable s) {
                try {
                    Integer from = Integer.valueOf(toText.getText().toString());
                    setTo(from - 1);
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Both getters return zero-based indices within 0..max.
     */
    public int getFrom() {
        return from;
    }
    
    public int getTo() {
        return to;
    }
    
    private void setFrom(int from) {
        // Clamping example with max 9: typing 15 gives setFrom(14), clamped to 9, and the field is
        // rewritten to "10".
        if (from < 0) {
            from = 0;
        } else if (from > max) {
            from = max;
        }
        
        if (this.from != from) {
            this.from = from;
            
            // Raising to keeps the range ordered when from moves past it.
            if (from > to) {
                setTo(from);
            }
        }
        
        EditText fromText = (EditText) findViewById(R.id.show_ui_print_range_from_text);
        boolean str = true;
        try {
            Integer i = Integer.valueOf(fromText.getText().toString());
            str = !i.equals(from + 1);
        } catch (NumberFormatException e) {
            // Do nothing.
        }
        // The field is rewritten only when its text differs from value+1. setText triggers the
        // watcher again, whose second pass finds matching text and stops the loop. Unparseable
        // text is always replaced.
        if (str) {
            fromText.setText(String.valueOf(from + 1));
        }
    }
    
    private void setTo(int to) {
        if (to < 0) {
            to = 0;
        } else if (to > max) {
            to = max;
        }
        
        if (this.to != to) {
            this.to = to;
            
            // Mirror of setFrom: lowering to below from pulls from down with it.
            if (from > to) {
                setFrom(to);
            }
        }
        
        EditText toText = (EditText) findViewById(R.id.show_ui_print_range_to_text);
        boolean str = true;
        try {
            Integer i = Integer.valueOf(toText.getText().toString());
            str = !i.equals(to + 1);
        } catch (NumberFormatException e) {
            // Do nothing.
        }
        if (str) {
            toText.setText(String.valueOf(to + 1));
        }
    }
}
