// Stand-in for NEM's org.nem.core private key: the raw key bytes, read from hex.
package org.nem.core.crypto;

import org.bouncycastle.util.encoders.Hex;

/**
 * A private key.
 */
public class PrivateKey {

	private final byte[] raw;

	private PrivateKey(final byte[] raw) {
		this.raw = raw;
	}

	/**
	 * Reads a private key from its hex form.
	 *
	 * @param hex the hex form
	 * @return the private key
	 */
	public static PrivateKey fromHexString(final String hex) {
		return new PrivateKey(Hex.decode(hex));
	}

	public byte[] getRaw() {
		return raw;
	}
}
