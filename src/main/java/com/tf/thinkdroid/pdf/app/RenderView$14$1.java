/*
 * Handles a tap in the annotation dialog for selected text: item 0 adds a sticky note, and items 1
 * and 2 add annotations of types 3 and 4 with fixed colours.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

/**
 * Handles the choice made in the annotation dialog for the selected text.
 */
class RenderView$14$1 implements DialogInterface.OnClickListener {

    final RenderView$14 outer;


    RenderView$14$1(RenderView$14 outer) {
        super();

        this.outer = outer;
    }


    @Override
    public void onClick(DialogInterface dialogiface, int i) {
        RenderView view = outer.this$0;
        String s = view.getSelectedText();
        // The permission check comes before any choice, so a document that forbids annotation
        // edits shows only the alert, whichever item was tapped.
        if(!view.rs.pdfRender.allowAnnotationEdits())
            Utils.showAlertDlg(view.getContext(), ResourceHelper.getStringId("tfp_security_comments"), false);
        else switch(i) {
            default:
                break;

            case 0:
                // In read mode no sticky note is created; an error alert is shown instead.
                if(view.rs.readMode)
                    Utils.showAlertDlg(view.ctx, ResourceHelper.getStringId("tfp_err_create_page_comment"), false);
                else
                    view.addStickyNoteAnnotation(s);
                break;

            case 1:
                view.addAnnotation(3, s, null, -16711936);
                break;

            case 2:
                view.addAnnotation(4, s, null, -65536);
                break;
        }
    }
}
