// Stand-in for the NEM library's transaction API: an account's transfers, fetched from the NEM node.
package io.nem.apps.api;

import io.nem.apps.util.JsonUtils;
import io.nem.apps.util.NodeSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.nem.core.model.Transaction;
import org.nem.core.model.TransferTransaction;
import org.nem.core.model.ncc.TransactionMetaDataPair;
import org.springframework.web.client.RestTemplate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads transactions from the NEM node of {@link NodeSettings}.
 */
public class TransactionApi {

	private static final RestTemplate REST = new RestTemplate();

	/**
	 * Fetches the newest transfers that an account sent or received, asynchronously, and waits for them.
	 *
	 * @param address the account's address
	 * @param pageSize how many at the most
	 * @return the transactions, transfers (type 257) as {@link TransferTransaction}
	 * @throws InterruptedException when the wait is interrupted
	 * @throws ExecutionException when the fetch fails
	 */
	public static List<TransactionMetaDataPair> getAllTransactionsWithPageSize(final String address, final String pageSize)
			throws InterruptedException, ExecutionException {
		final String json = CompletableFuture.supplyAsync(() -> REST.getForObject(
				NodeSettings.getEndpoint() + "/account/transfers/all?address={address}&pageSize={pageSize}",
				String.class, address, pageSize)).get();
		final List<TransactionMetaDataPair> pairs = new ArrayList<>();
		for (final JsonElement pair : new JsonParser().parse(json).getAsJsonObject().getAsJsonArray("data")) {
			final JsonObject transaction = pair.getAsJsonObject().getAsJsonObject("transaction");
			final Class<? extends Transaction> type = transaction.get("type").getAsInt() == 257
					? TransferTransaction.class : Transaction.class;
			pairs.add(new TransactionMetaDataPair(JsonUtils.fromJson(transaction.toString(), type)));
		}
		return pairs;
	}
}
