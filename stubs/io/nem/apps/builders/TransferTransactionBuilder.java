// Stand-in for the NEM library's transfer builder: writes the transfer's JSON and announces it to the NEM node.
package io.nem.apps.builders;

import io.nem.apps.util.KeyConvertor;
import io.nem.apps.util.NodeSettings;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.util.encoders.Hex;
import org.nem.core.model.Account;
import org.nem.core.model.primitive.Amount;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

import com.google.gson.JsonObject;

/**
 * Builds a transfer (type 257) and announces it.
 */
public class TransferTransactionBuilder {

	private final JsonObject transaction = new JsonObject();

	private TransferTransactionBuilder(final Account sender) {
		transaction.addProperty("type", 257);
		transaction.addProperty("signer", sender.getKeyPair().getPublicKey().toString());
	}

	/**
	 * Starts a transfer from the sender.
	 *
	 * @param sender the sender
	 * @return the builder
	 */
	public static TransferTransactionBuilder sender(final Account sender) {
		return new TransferTransactionBuilder(sender);
	}

	/**
	 * Sets the recipient, by the address of its public key.
	 *
	 * @param recipient the recipient
	 * @return the builder
	 */
	public TransferTransactionBuilder recipient(final Account recipient) {
		transaction.addProperty("recipient",
				KeyConvertor.getAddressFromPublicKey(recipient.getKeyPair().getPublicKey().toString()));
		return this;
	}

	public TransferTransactionBuilder amount(final Amount amount) {
		transaction.addProperty("amount", amount.getNumMicroNem());
		return this;
	}

	public TransferTransactionBuilder version(final int version) {
		transaction.addProperty("version", version);
		return this;
	}

	/**
	 * Sets the message, its text hex-encoded as the payload.
	 *
	 * @param message the text
	 * @param type 1 plain, 2 secure
	 * @return the builder
	 */
	public TransferTransactionBuilder message(final String message, final int type) {
		final JsonObject messageJson = new JsonObject();
		messageJson.addProperty("type", type);
		messageJson.addProperty("payload", Hex.toHexString(message.getBytes(StandardCharsets.UTF_8)));
		transaction.add("message", messageJson);
		return this;
	}

	/**
	 * Announces the transfer to the NEM node.
	 *
	 * @return the node's answer
	 */
	public String buildAndSendTransaction() {
		final HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		return new RestTemplate().postForObject(NodeSettings.getEndpoint() + "/transaction/announce",
				new HttpEntity<>(transaction.toString(), headers), String.class);
	}
}
