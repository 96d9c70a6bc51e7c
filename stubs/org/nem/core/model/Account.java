// Stand-in for NEM's org.nem.core account: the account of a key pair.
package org.nem.core.model;

import org.nem.core.crypto.KeyPair;

/**
 * A NEM account.
 */
public class Account {

	private final KeyPair keyPair;

	public Account(final KeyPair keyPair) {
		this.keyPair = keyPair;
	}

	public KeyPair getKeyPair() {
		return keyPair;
	}
}
