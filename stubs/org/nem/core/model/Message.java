// Stand-in for NEM's org.nem.core message: its type and hex-encoded payload.
package org.nem.core.model;

import org.bouncycastle.util.encoders.Hex;

/**
 * A transfer's message: type 1 plain, 2 secure.
 */
public class Message {

	private int type;

	private String payload;

	public int getType() {
		return type;
	}

	/**
	 * The payload's bytes.
	 *
	 * @return the bytes that the hex payload holds
	 */
	public byte[] getDecodedPayload() {
		return Hex.decode(payload);
	}
}
