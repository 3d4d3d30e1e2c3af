/*
 * Keeps connector rules in a table keyed by rule ID, with lastRuleID as the counter for new IDs.
 * Each add, put or remove tells every registered listener the old and new rule, using null for the
 * side that does not exist. clearShape and validateRules never edit a stored rule in place. They
 * put a changed copy under the same ID, so listeners receive both versions.
 */
package com.tf.drawing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class SolverContainer implements Serializable
{
	private static final long serialVersionUID = -8767050356757720315L;

    public             Hashtable rules  = new Hashtable();
	public             int       lastRuleID = 0;
	/**
	 * Transient, so it is null after deserialization; addListener creates it again when it is
	 * needed.
	 */
	private transient  List      listeners;
	
	public final void nextRuleID() {
		lastRuleID++;
	}
	public final void addListener( RuleChangeListener listener ) {
		if( listeners == null ) {
			listeners = new ArrayList();
		}
		listeners.add(listener);
	}
	public final void removeListener( RuleChangeListener listener ) {
		if( listeners == null ) return;
		listeners.remove(listener);
	}
	public final void putRule( Rule rule ) {
		int key = rule.ruleID;
		Rule old = (Rule) rules.get(key);
		rules.put( key , rule );
		// Keeps the counter at or above every stored ID. For example, with lastRuleID 3, putting
		// rule 7 raises it to 7, and the next addRule assigns 8.
		if( key > lastRuleID ) lastRuleID = key;
		if( listeners != null ) {
			for( int i = 0 ; i < listeners.size() ; i++ ) {
				RuleChangeListener listener = (RuleChangeListener) listeners.get(i);
				listener.ruleChanged( old , rule );
			}
		}
	}
	public final void addRule( Rule rule ) {
		nextRuleID();
		// Any ruleID the caller set is overwritten with the next counter value.
		rule.ruleID = lastRuleID;
		rules.put( rule.ruleID , rule );
		if( listeners != null ) {
			for( int i = 0 ; i < listeners.size() ; i++ ) {
				RuleChangeListener listener = (RuleChangeListener) listeners.get(i);
				listener.ruleChanged( null , rule );
			}
		}		
	}
	private void removeRule( int ruleID ) {
		// Keys are boxed Integers from autoboxed int IDs, so the boxed value matches them.
		Rule old = (Rule) rules.remove(Integer.valueOf(ruleID));
		if( listeners != null ) {
			for( int i = 0 ; i < listeners.size() ; i++ ) {
				RuleChangeListener listener = (RuleChangeListener) listeners.get(i);
				listener.ruleChanged( old , null );
			}
		}
	}
	public final void clearShape( long shapeID ) {
		for( Iterator i = rules.values().iterator() ; i.hasNext() ;) {
			Rule.ConnectorRule rule = (Rule.ConnectorRule) i.next();
			Rule.ConnectorRule cloned = null;
			// Each end is checked separately, and a rule tied to the shape at both ends gets one
			// copy with both ends cleared.
			if( rule.shapeIDA == shapeID ) {
				cloned = (Rule.ConnectorRule) rule.copy();
				cloned.shapeIDA = 0;
			}
			if( rule.shapeIDB == shapeID ) {
				if( cloned == null ) cloned = (Rule.ConnectorRule) rule.copy();
				cloned.shapeIDB = 0;
			}
			if( cloned != null ) {
				putRule(cloned);
			}
		}
	}
	public final void removeRule( Rule rule ) {
		this.removeRule(rule.ruleID);
	}
	
	public final Rule[] getRuleArray() {
		return (Rule[]) rules.values().toArray(new Rule[rules.size()]);
	}

	/**
	 * finds the connector rule by the connector's ID.
	 * @param shapeID the connector's ID
	 * @return null or the connector rule
	 */
	public final Rule.ConnectorRule getConnectorRule( long shapeID ) {
		return findConnector(shapeID);
	}

	/**
	 * Returns the first rule whose connector matches; the table gives no fixed order when several
	 * match.
	 */
	public final Rule.ConnectorRule findConnector( long shapeID ) {
		for( Iterator iter = this.rules.values().iterator() ; iter.hasNext() ;) {
			Rule.ConnectorRule conRule = (Rule.ConnectorRule) iter.next();
			if( conRule.connectorID == shapeID ) {
				return conRule;
			}
		}
		return null;
	}

	/**
	 * Remove invalid rules. If the connector of a rule is not found in the given ShapeContext,
	   the rule is removed. If a connected shape is not found, the rule is only changed to
	   a rule without that connected shape.
	 */
	public final void validateRules( IShapeContainer context ) {
		// Iterates over a snapshot array, so removing or replacing rules inside the loop leaves
		// the iteration unaffected.
		Rule[] rules = getRuleArray();

		for (int i = 0;  i < rules.length;  ++i) {
			if (rules[i] instanceof Rule.ConnectorRule) {
				Rule.ConnectorRule rule = (Rule.ConnectorRule) rules[i];
				Rule.ConnectorRule cloned = null;

				// With its connector gone the whole rule is dropped; missing end shapes only
				// detach that end.
				if (context.findShapeById(rule.connectorID) == null) {
					removeRule(rule.ruleID);
				} else {
					if (context.findShapeById(rule.shapeIDA) == null) {
						cloned = (Rule.ConnectorRule) rule.copy();
						cloned.shapeIDA = 0;
						// The connection site is reset to -1 along with the cleared shape ID.
						cloned.connectionSiteIDA = -1;
					}

					if (context.findShapeById(rule.shapeIDB) == null) {
						if( cloned == null ) {
							cloned = (Rule.ConnectorRule) rule.copy();
						}

						cloned.shapeIDB = 0;
						cloned.connectionSiteIDB = -1;
					}

					if( cloned != null ) {
						putRule(cloned);
					}
				}
			}
		}
	}
}
