// Stand-in NEM node: answers /node/info, /account/transfers/all and /transaction/announce on this machine.
package standin;

import io.nem.apps.util.KeyConvertor;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A NEM node that keeps the transactions announced to it, or loaded from a file, in memory.
 */
public class NemNodeServer {

	/**
	 * Starts the node.
	 *
	 * @param args the port (7890 when left out) and, optionally, a JSON file holding an array of transactions
	 * @throws IOException when the port or the file cannot be had
	 */
	public static void main(final String[] args) throws IOException {
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 7890;
		start(port, args.length > 1 ? args[1] : null);
		System.out.println("Stand-in NEM node at http://localhost:" + port);
	}

	/**
	 * Starts the node on localhost.
	 *
	 * @param port the port
	 * @param file a JSON file holding an array of transactions, or null
	 * @return the running server
	 * @throws IOException when the port or the file cannot be had
	 */
	public static HttpServer start(final int port, final String file) throws IOException {
		final List<JsonObject> transactions = new ArrayList<>();
		if (file != null) {
			for (final JsonElement transaction : new JsonParser()
					.parse(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonArray()) {
				transactions.add(transaction.getAsJsonObject());
			}
		}
		final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/node/info", exchange -> reply(exchange,
				"{\"endpoint\":{\"protocol\":\"http\",\"host\":\"localhost\",\"port\":" + port + "}}"));
		server.createContext("/account/transfers/all", exchange -> {
			final Map<String, String> query = new HashMap<>();
			for (final String parameter : exchange.getRequestURI().getQuery().split("&")) {
				query.put(parameter.split("=")[0], parameter.split("=")[1]);
			}
			final String address = query.get("address");
			final int pageSize = Integer.parseInt(query.getOrDefault("pageSize", "25"));
			final JsonArray data = new JsonArray();
			// Newest first: the account's transfers, received or sent.
			for (int i = transactions.size() - 1; i >= 0 && data.size() < pageSize; i--) {
				final JsonObject transaction = transactions.get(i);
				if ((transaction.has("recipient") && address.equals(transaction.get("recipient").getAsString()))
						|| (transaction.has("signer") && address.equals(
								KeyConvertor.getAddressFromPublicKey(transaction.get("signer").getAsString())))) {
					final JsonObject pair = new JsonObject();
					pair.add("meta", new JsonObject());
					pair.getAsJsonObject("meta").addProperty("id", i + 1);
					pair.add("transaction", transaction);
					data.add(pair);
				}
			}
			reply(exchange, "{\"data\":" + data + "}");
		});
		server.createContext("/transaction/announce", exchange -> {
			transactions.add(new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
					.getAsJsonObject());
			reply(exchange, "{\"message\":\"SUCCESS\"}");
		});
		server.start();
		return server;
	}

	private static void reply(final HttpExchange exchange, final String json) throws IOException {
		final byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
