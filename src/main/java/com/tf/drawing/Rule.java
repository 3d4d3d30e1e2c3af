package com.tf.drawing;

import java.io.Serializable;

/**
 * A rule of the solver of a drawing, such as a connector joining two shapes. Rules are kept by
 * their id in the {@link SolverContainer}.
 */
public class Rule implements Serializable, Cloneable {

	private static final long serialVersionUID = -1369425432017208718L;

	public int ruleID;

	public Rule() {
	}

	public Rule(int ruleID) {
		this.ruleID = ruleID;
	}

	public Rule copy() {
		try {
			return (Rule) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A connector (connectorID) joined at its two ends to connection sites of two shapes; an end
	 * that is not joined has shape id 0 and site -1.
	 */
	public static class ConnectorRule extends Rule {
		private static final long serialVersionUID = -4120087049542474373L;

		public long connectorID;
		public long shapeIDA;
		public long shapeIDB;
		public int connectionSiteIDA = -1;
		public int connectionSiteIDB = -1;

		public ConnectorRule() {
		}

		public ConnectorRule(int ruleID) {
			super(ruleID);
		}

		@Override
		public String toString() {
			return "ConnectorRule[" + ruleID + ": " + connectorID + " from " + shapeIDA + "/" + connectionSiteIDA
					+ " to " + shapeIDB + "/" + connectionSiteIDB + "]";
		}
	}
}
