/*
 * Accepts drags from other windows onto the WriteView. Nothing happens until init installs the
 * drag listener. While the drag moves, updateCaret maps the pointer to a document position and
 * selects it; on drop, parsingClipData pastes the clip. Both steps skip clips whose label
 * WriteClipboardUtils.isInternalKey matches this document's id, so this handler ignores drags that
 * start in the same document.
 */
package com.tf.thinkdroid.write.ni.edit;

import android.content.ClipData;
import android.content.ClipDescription;
import android.view.DragEvent;
import android.view.View;

import com.tf.ni.NativeInterface;
import com.tf.thinkdroid.write.ni.util.WriteClipboardUtils;
import com.tf.thinkdroid.write.ni.util.WriteEditorClipboardUtils;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 *  멀티 창에서 텍스트 복사&붙여넣기를 처리한다.
 */
public class MultiWindowDropHandler {

    private AbstractWriteActivity writeActivity;
    private WriteView writeView;

    public MultiWindowDropHandler(AbstractWriteActivity writeActivity, WriteView view) {
        this.writeActivity = writeActivity;
        this.writeView = view;
    }

    /**
     * Null clips are ignored. The activity is set as the active document before pasteFromClipboard
     * is called.
     */
    final void parsingClipData(DragEvent e) {
        ClipData clip = e.getClipData();
        if (clip == null) return;

        if ( !WriteClipboardUtils.isInternalKey(clip.getDescription().getLabel(), writeActivity.getDocId() ) ) {
            NativeInterface.getInstance().setActiveDocument(writeActivity);
            WriteEditorClipboardUtils.pasteFromClipboard(writeActivity, clip);
        }
    }

    /**
     * Runs for each DRAG_LOCATION event with the event's view coordinates. informPosition receives
     * them with the last flag true, and selectPosition then selects that position, so the caret
     * follows the pointer.
     */
    final void updateCaret(DragEvent e) {
        ClipDescription description = e.getClipDescription();
        if (description == null) return;

        if ( !WriteClipboardUtils.isInternalKey(description.getLabel(), writeActivity.getDocId() ) ) {
            writeActivity.getWriteInterface().informPosition( writeActivity.getDocType(),
            										writeActivity.getDocId(),
            										e.getX(),
            										e.getY(),
            										false,
            										false,
            										true);
            writeActivity.getWriteInterface().selectPosition( writeActivity.getDocType(), writeActivity.getDocId() );
        }
    }


    public void init() {
        writeView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent e) {

                // Returning true for DRAG_STARTED keeps the view receiving the later location and
                // drop events; every action not listed returns false.
                switch(e.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        updateCaret(e);
                        break;
                    case DragEvent.ACTION_DROP:
                        parsingClipData(e);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }
}
