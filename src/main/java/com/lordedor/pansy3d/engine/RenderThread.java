/*
 * Background loop that requests a frame whenever the renderer queue has items or the clock is
 * paused, and otherwise sleeps 10 ms, until stopRequested is set; then it requests one last frame.
 */
package com.lordedor.pansy3d.engine;

final class RenderThread extends Thread {
	final EngineCore engine;

	@Override
	public final void run() {
		while (!engine.stopRequested) {
			boolean rendered = false;

			// queued items are flushed on the next frame
			int numItems = engine.resources.renderer.queue.items.isEmpty()? 0:1;
			if (numItems > 0) {
				rendered = true;
				engine.renderFlag.dirty = true;
				engine.glView.requestRender();
			}

			if (engine.frameClock.paused) {
				engine.glView.requestRender();
			} else {
				if(!rendered){
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						//ignore
					}
				}
			}
		}//while
		
		engine.glView.requestRender();
	}//run

	RenderThread(EngineCore engine) {
		super();
		this.engine = engine;
	}
}//RenderThread
