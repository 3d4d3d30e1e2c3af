package com.tf.thinkdroid.manager.action.event;

/**
 * The ticket a key-type online service (Box) hands out for its web sign-in.
 */
public class TicketEvent {
	private final String ticket;

	public TicketEvent(String ticket) {
		this.ticket = ticket;
	}

	public String getTicket() {
		return ticket;
	}
}
