package com.tf.common.imageutil;

import com.tf.common.imageutil.jproxy.IDrawingCancelInfoProxy;

/**
 * The cancel state that renderers poll: a flag of its own, set directly, over the client that
 * decides whether its drawing is canceled. invalidateCanceledState makes the client be asked
 * again.
 */
public class DrawingCancelInfoWrapper implements IDrawingCancelInfo {

	private final IDrawingCancelInfoProxy client;
	private volatile boolean canceled;
	private volatile boolean known;

	protected DrawingCancelInfoWrapper(IDrawingCancelInfoProxy client) {
		this.client = client;
	}

	public static DrawingCancelInfoWrapper create$(IDrawingCancelInfoProxy client) {
		return new DrawingCancelInfoWrapper(client);
	}

	public void setCanceld(boolean canceled) {
		this.canceled = canceled;
		this.known = true;
	}

	/** Forgets the set state, so the next poll asks the client. */
	public void invalidateCanceledState() {
		this.known = false;
	}

	@Override
	public boolean isCanceled() {
		if (known) {
			return canceled;
		}
		return client != null && client.isCanceled();
	}
}
