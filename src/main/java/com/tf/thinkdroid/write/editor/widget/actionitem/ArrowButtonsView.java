/*
 * Builds a small cross of arrow buttons and wires each one to an action of the hosting activity.
 * init lays out an up button between two invisible placeholders on the top row, with left, down
 * and right buttons below. The constructor then binds each button either to an action ID from the
 * given array or, by default, to a D-pad key-up event sent to the caret-move action. Both steps
 * need the context to be a TFActivity; otherwise no buttons are created and no listeners are set.
 */
package com.tf.thinkdroid.write.editor.widget.actionitem;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class ArrowButtonsView extends LinearLayout {

    /**
     * Set only when the context is a TFActivity; null means init built nothing.
     */
    private TFActivity activity;
    
    private ImageButton upButton;
    private ImageButton downButton;
    private ImageButton leftButton;
    private ImageButton rightButton;
    
    public ArrowButtonsView(Context context)
    {
        // Passing null selects the default key-event behaviour.
        this(context, null);
    }
    
    public ArrowButtonsView(Context context, int [] buttonIDs)
    {
        super(context);
        init(context);
        if(buttonIDs != null)
        {
            setButtonsAction(buttonIDs);
        }
        else
        {
            setDefaultButtonAction();
        }
    }
    
    /**
     * IDs are read in the order up, down, left, right, so the array needs at least four entries;
     * any further entries are ignored.
     */
    public void setButtonsAction(int[] buttonIDs)
    {
        if(activity != null)
        {
            setUpButtonAction(buttonIDs[0]);
            setDownButtonAction(buttonIDs[1]);
            setLeftButtonAction(buttonIDs[2]);
            setRightButtonAction(buttonIDs[3]);
        }
    }
    
    public void setUpButtonAction(int buttonAction)
    {
        setButtonAction(upButton, buttonAction);
    }
    
    public void setDownButtonAction(int buttonAction)
    {
        setButtonAction(downButton, buttonAction);
    }
    
    public void setLeftButtonAction(int buttonAction)
    {
        setButtonAction(leftButton, buttonAction);
    }
    
    public void setRightButtonAction(int buttonAction)
    {
        setButtonAction(rightButton, buttonAction);
    }
    
    private void setButtonAction(ImageButton actionButton, int buttonAction) 
    {
        actionButton.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View view) 
            {
                // The action is looked up at click time, so the ID must resolve to a TFAction by
                // then; it runs with empty extras.
                final TFAction action = (TFAction) activity.getAction(buttonAction);
                action.action(new TFAction.Extras());
            }
        });
    }
    
    private void setDefaultButtonAction()
    {
        if(activity == null) return;
        setDefaultClickListener(upButton, KeyEvent.KEYCODE_DPAD_UP);
        setDefaultClickListener(downButton, KeyEvent.KEYCODE_DPAD_DOWN);
        setDefaultClickListener(leftButton, KeyEvent.KEYCODE_DPAD_LEFT);
        setDefaultClickListener(rightButton, KeyEvent.KEYCODE_DPAD_RIGHT);
    }
    
    /**
     * Each click builds one key-up event for keyCode and passes it as the single extra of the
     * caret-move action, so a tap acts like one D-pad press in that direction.
     */
    private void setDefaultClickListener(ImageButton actionButton, final int keyCode)
    {
        actionButton.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View view) 
            {
                // Builds a key up event.
                KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
                TFAction.Extras extra = new TFAction.Extras(1);
                TFAction.setExtraKeyEvent(extra, keyEventUp);
                activity.getAction(R.id.write_action_move_caret).action(extra);
            }
        });
    }
    
    
    
    private void init(Context context)
    {
        if(context instanceof TFActivity)
        {
            activity = (TFActivity)context;
            Resources res = getResources();
            setGravity(Gravity.CENTER);
            setOrientation(LinearLayout.VERTICAL);
            LinearLayout topLayout = new LinearLayout(context);
            LinearLayout bottomLayout = new LinearLayout(context);
            upButton = new ImageButton(context);
            downButton = new ImageButton(context);
            leftButton = new ImageButton(context);
            rightButton = new ImageButton(context);
            // The placeholders are invisible rather than gone, so they keep their width and hold
            // the up button above the down button.
            ImageButton dummyLeft = new ImageButton(context);
            ImageButton dummyRight = new ImageButton(context);
            upButton.setImageDrawable(res.getDrawable(R.drawable.btn_align_center));
            downButton.setImageDrawable(res.getDrawable(R.drawable.btn_align_center));
            leftButton.setImageDrawable(res.getDrawable(R.drawable.btn_align_left));
            rightButton.setImageDrawable(res.getDrawable(R.drawable.btn_align_right));
            dummyLeft.setImageDrawable(res.getDrawable(R.drawable.btn_align_center));
            dummyRight.setImageDrawable(res.getDrawable(R.drawable.btn_align_center));
            dummyLeft.setVisibility(View.INVISIBLE);
            dummyRight.setVisibility(View.INVISIBLE);
            topLayout.addView(dummyLeft);
            topLayout.addView(upButton);
            topLayout.addView(dummyRight);
            bottomLayout.addView(leftButton);
            bottomLayout.addView(downButton);
            bottomLayout.addView(rightButton);
            // The outer layout is vertical and centred, so the top row sits above the bottom row.
            addView(topLayout);
            addView(bottomLayout);
        }
    }
}
