// Stand-in for NEM's org.nem.core transaction and meta data pair: the transaction of one entry.
package org.nem.core.model.ncc;

import org.nem.core.model.Transaction;

/**
 * One entry of a node's transaction list.
 */
public class TransactionMetaDataPair {

	private final Transaction entity;

	public TransactionMetaDataPair(final Transaction entity) {
		this.entity = entity;
	}

	public Transaction getEntity() {
		return entity;
	}
}
