// Stand-in for NEM's org.nem.core key pair: a public key, derived with Ed25519 when a private key is given.
package org.nem.core.crypto;

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;

/**
 * A key pair, of which the public key is known.
 */
public class KeyPair {

	private final PublicKey publicKey;

	/**
	 * Derives the public key of a private key.
	 *
	 * @param privateKey the private key
	 */
	public KeyPair(final PrivateKey privateKey) {
		this(new PublicKey(new Ed25519PrivateKeyParameters(privateKey.getRaw(), 0).generatePublicKey().getEncoded()));
	}

	public KeyPair(final PublicKey publicKey) {
		this.publicKey = publicKey;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}
}
