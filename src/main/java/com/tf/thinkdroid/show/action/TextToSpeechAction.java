package com.tf.thinkdroid.show.action;

import android.content.Intent;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.util.ShowTextUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowSlideUtils;

import java.util.List;

/**
 * Defines the text to speech action.
 */
public class TextToSpeechAction extends ShowAction {

  /**
   * Constructs TextToSpeechAction.
   * 
   * @param activity
   *          the owner activity
   * @param viewId
   *          the associated view's id
   */
  public TextToSpeechAction(ShowActivity activity, int viewId) {
    super(activity, viewId);
  }

  @Override
  protected Intent getInvokingIntent() {
    String text = getTargetText();
    return IntentUtils.createForSpeech(text);
  }

  /**
   * Returns the text to perform TTS.
   * 
   * @return the text to perform TTS
   */
  private final String getTargetText() {
    ShowActivity activity = getActivity();

    String text;

    IShape activeShape = activity.getActiveShape();
    // The active shape's text takes precedence. Otherwise all visible shapes on the slide are
    // joined without separators; with no slide the text is null.
    if (activeShape != null) {
      text = getText(activeShape);
    } else {
      Slide slide = activity.getActiveSlide();
      if (slide != null) {
        StringBuilder b = new StringBuilder();
        List<IShape> shapeLst = ShowSlideUtils.getVisibleShapes(slide, false);
        for (IShape shape : shapeLst) {
          String shapeText = getText(shape);
          // Shapes without a text document are skipped.
          if (shapeText != null) {
            b.append(shapeText);
          }
        }
        text = b.toString();
      } else {
        text = null;
      }
    }

    return text;
  }

  /**
   * Returns the text of the specified shape.
   * 
   * @param shape
   *          the shape
   * @return the text of the shape
   */
  private static String getText(IShape shape) {
    String text;

    // Returns null for a null shape, a shape with no document, or a failed read.
    if (shape != null) {
      DefaultStyledDocument doc = ShowTextUtils.getDocument(shape);
      if (doc != null) {
        int len = doc.getLength();
        try {
          text = doc.getText(0, len);
        } catch (BadLocationException e) {
          text = null;
          e.printStackTrace();
        }
      } else {
        text = null;
      }
    } else {
      text = null;
    }

    return text;
  }

}
