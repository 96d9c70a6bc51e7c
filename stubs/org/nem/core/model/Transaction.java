// Stand-in for NEM's org.nem.core transaction: a transaction of the type its number tells.
package org.nem.core.model;

/**
 * A NEM transaction, read from a node's JSON.
 */
public class Transaction {

	private int type;

	public int getType() {
		return type;
	}
}
