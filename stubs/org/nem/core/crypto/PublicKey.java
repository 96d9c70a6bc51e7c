// Stand-in for NEM's org.nem.core public key: the raw key bytes, read from hex.
package org.nem.core.crypto;

import org.bouncycastle.util.encoders.Hex;

/**
 * A public key.
 */
public class PublicKey {

	private final byte[] raw;

	public PublicKey(final byte[] raw) {
		this.raw = raw;
	}

	/**
	 * Reads a public key from its hex form.
	 *
	 * @param hex the hex form
	 * @return the public key
	 */
	public static PublicKey fromHexString(final String hex) {
		return new PublicKey(Hex.decode(hex));
	}

	@Override
	public String toString() {
		return Hex.toHexString(raw);
	}
}
