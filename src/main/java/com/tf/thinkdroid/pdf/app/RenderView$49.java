/*
 * Advances to the next content for TTS. When rotated, while text pages remain at currentTextPos,
 * it scrolls a screenful and passes text from RenderView.access$11600 to RenderView.access$10000.
 * Otherwise, while pageIndex is below getNumPages(), it calls RenderView.access$10700 with 3 and,
 * when not rotated, goes to the next page. Past the last page it cancels TTS.
 */
package com.tf.thinkdroid.pdf.app;

/** for TTS */
final class RenderView$49 implements Runnable
{
    @Override
    public final void run()
    {
      if (this.view.state.rotated) {
        if (this.view.state.textSource.getTextPages(this.view.state.currentTextPos) != null) {
        	this.view.scrollScreenful(true, false);
          String text = RenderView.access$11600(this.view, true);
          RenderView.access$10000(this.view, text);
        }
        else if (this.view.state.pageIndex < this.view.getNumPages()) {
        	this.view.scrollScreenful(true, false);
          RenderView.access$10700(this.view, 3);
        }   
        else {
          this.view.cancelTTS();
        }
      } 
      else if (this.view.state.pageIndex < this.view.getNumPages()) {
    	  RenderView.access$10700(this.view, 3);
    	  this.view.gotoPage(this.view.state.pageIndex + 1, true);
      } else {
        this.view.cancelTTS();
      }
    }
    
    RenderView$49(RenderView view)
    {
    	this.view = view;
    }
    final RenderView view;
}
