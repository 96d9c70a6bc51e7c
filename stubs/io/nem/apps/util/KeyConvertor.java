// Stand-in for the NEM library's key convertor: a public key's NEM address, with BouncyCastle and commons-codec.
package io.nem.apps.util;

import org.apache.commons.codec.binary.Base32;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.KeccakDigest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Hex;

/**
 * Turns public keys into NEM addresses.
 */
public class KeyConvertor {

	/**
	 * The address of a public key on the network of {@link NodeSettings}: Base32 of the network byte,
	 * RIPEMD-160 of Keccak-256 of the key, and the first 4 bytes of Keccak-256 of those 21 bytes.
	 *
	 * @param publicKey the public key in hex
	 * @return the address
	 */
	public static String getAddressFromPublicKey(final String publicKey) {
		final byte network;
		switch (NodeSettings.getNetwork()) {
		case "mainnet":
			network = 0x68;
			break;
		case "mijin":
			network = 0x60;
			break;
		default:
			network = (byte) 0x98;
		}
		final byte[] body = Arrays.prepend(digest(new RIPEMD160Digest(), digest(new KeccakDigest(256), Hex.decode(publicKey))), network);
		return new Base32().encodeAsString(Arrays.concatenate(body, Arrays.copyOf(digest(new KeccakDigest(256), body), 4)));
	}

	private static byte[] digest(final Digest digest, final byte[] input) {
		final byte[] output = new byte[digest.getDigestSize()];
		digest.update(input, 0, input.length);
		digest.doFinal(output, 0);
		return output;
	}
}
