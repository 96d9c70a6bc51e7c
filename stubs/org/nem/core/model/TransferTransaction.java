// Stand-in for NEM's org.nem.core transfer transaction: its message and attached mosaics.
package org.nem.core.model;

import java.util.Collections;
import java.util.List;

/**
 * A transfer (type 257), read from a node's JSON.
 */
public class TransferTransaction extends Transaction {

	private Message message;

	private List<Mosaic> mosaics;

	public Message getMessage() {
		return message;
	}

	public List<Mosaic> getMosaics() {
		return mosaics == null ? Collections.emptyList() : mosaics;
	}
}
