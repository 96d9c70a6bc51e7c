/*
 * Announces eight transactions to the local NEM node, then queries the keyword, name and metadata
 * searches as the owner account and checks which resource names come back. Only Alpha, beta and
 * Gamma are meant to be found; the other five each differ from a searchable transfer in one
 * respect, and most carry keyword a and metadata k=v, so their absence from the matching searches
 * shows what is excluded. The last test points the environment at a port where nothing listens and
 * restores it afterwards.
 */
package io.nem.xpx.ws.controllers;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.empty;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import io.nem.apps.util.KeyConvertor;
import io.nem.xpx.core.model.buffers.ResourceHashMessage;
import io.nem.xpx.environment.XpxEnvironment;
import io.nem.xpx.environment.XpxEnvironmentLoader;
import io.nem.xpx.environment.model.XpxDaemonProcessType;
import io.nem.xpx.environment.model.XpxNemConfig;
import io.nem.xpx.main.NodeTestSupport;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.junit.BeforeClass;
import org.junit.Test;
import org.nem.core.node.NodeEndpoint;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.gson.Gson;

/**
 * The three searches, over transfers announced to the stand-in NEM node.
 */
public class SearchControllerTest extends NodeTestSupport {

	private static final String OWNER = "3ee2eaf4b597f7a7c8c3d75fc7c6c08e50f72a99832bdbf5f05bed1a3a5c64b9";

	private static final String OTHER = "d7bb3d8bb3e9e6a2b1f2c1d9a7e6b5c4d3e2f1a0b9c8d7e6f5a4b3c2d1e0f9a8";

	/**
	 * One XPX mosaic of quantity 1; its id prx:xpx is the one AbstractController checks for.
	 */
	private static final String XPX = "[{\"mosaicId\":{\"namespaceId\":\"prx\",\"name\":\"xpx\"},\"quantity\":1}]";

	/**
	 * Announces the owner's resources, and transfers that no search may return.
	 */
	@BeforeClass
	public static void announceTransfers() {
		// Received by the owner, so it is searchable, with keywords a and x and metadata k=v.
		announce(257, OTHER, OWNER, 1, resource("a,x", "Alpha", "{\"k\":\"v\"}"), XPX);
		// Sent by the owner to the other account; it is searchable and matches keyword b and the
		// lowercase name search.
		announce(257, OWNER, OTHER, 1, resource("b", "beta", "{\"k\":\"w\"}"), XPX);
		// Has no metadata, so only the name search can find it.
		announce(257, OWNER, OWNER, 1, resource("c", "Gamma", null), XPX);
		// Excluded: its mosaic list is empty, so it carries no XPX.
		announce(257, OWNER, OWNER, 1, resource("a", "NoMosaic", "{\"k\":\"v\"}"), "[]");
		// Excluded: its message type is 2 instead of 1.
		announce(257, OWNER, OWNER, 2, resource("a", "Secure", "{\"k\":\"v\"}"), XPX);
		// Excluded: its payload is not an encoded resource.
		announce(257, OWNER, OWNER, 1, "not a resource".getBytes(StandardCharsets.UTF_8), XPX);
		// Excluded: type 4100 is not the transfer type 257.
		announce(4100, OWNER, OWNER, 1, resource("a", "NotTransfer", "{\"k\":\"v\"}"), XPX);
		// Excluded: neither its signer nor its recipient is the owner.
		announce(257, OTHER, OTHER, 1, resource("a", "OtherAccount", "{\"k\":\"v\"}"), XPX);
	}

	@Test
	public void keywordsFindResourcesWithAnyOfThem() {
		// a matches Alpha's a,x and b matches beta, while Gamma's c matches neither.
		assertThat(names("/by/keywords/a,b"), containsInAnyOrder("Alpha", "beta"));
	}

	@Test
	public void nameFindsResourcesWhoseNameHoldsTheTextCaseSensitive() {
		// Lowercase a occurs in Alpha, beta and Gamma, but capital A only starts Alpha.
		assertThat(names("/by/name/a"), containsInAnyOrder("Alpha", "beta", "Gamma"));
		assertThat(names("/by/name/A"), containsInAnyOrder("Alpha"));
	}

	@Test
	public void metadataFindsResourcesWithTheKeyMappedToTheValue() {
		assertThat(names("/by/metadata?key=k&value=v"), containsInAnyOrder("Alpha"));
		// A key without a value matches nothing, rather than every resource that has the key.
		assertThat(names("/by/metadata?key=k"), empty());
	}

	@Test
	public void searchesAnswerCrossOriginRequests() {
		// The answer echoes the Origin header that search() sends.
		assertEquals("http://example.org", search("/by/name/a").getHeaders().getAccessControlAllowOrigin());
	}

	@Test
	public void requestWithoutPublicKeyIsRefused() {
		// Without the x-pubkey header, the search answers 400.
		assertEquals(HttpStatus.BAD_REQUEST, REST.getForEntity(nodeUrl + "/search/by/name/a", String.class).getStatusCode());
	}

	@Test
	public void unreachableNemNodeAnswersBadRequestWithTheError() throws IOException {
		final XpxNemConfig running = XpxEnvironment.env.getNemConfig();
		// Loads an environment on a free port where nothing listens, keeping the storage URI; set
		// also repoints NodeSettings, which TransactionApi reads, so the search's fetch fails.
		XpxEnvironmentLoader.set(XpxDaemonProcessType.LOCAL,
				new XpxNemConfig("testnet", new NodeEndpoint("http", "localhost", freePort()), running.getStorageUri()));
		try {
			final ResponseEntity<String> answer = search("/by/name/a");
			assertEquals(HttpStatus.BAD_REQUEST, answer.getStatusCode());
			assertThat(answer.getBody(), containsString("\"status\":400,\"message\":\""));
			// The refused connection's message reaches the body.
			assertThat(answer.getBody(), containsString("Connection refused"));
		} finally {
			// Restores the running config so later tests reach the NEM node again.
			XpxEnvironmentLoader.set(XpxDaemonProcessType.LOCAL, running);
		}
	}

	private static ResponseEntity<String> search(String path) {
		final HttpHeaders headers = new HttpHeaders();
		// Searches as the owner through its public key; the Origin header draws the cross-origin
		// answer headers.
		headers.set("x-pubkey", OWNER);
		headers.setOrigin("http://example.org");
		return REST.exchange(nodeUrl + "/search" + path, HttpMethod.GET, new HttpEntity<>(headers), String.class);
	}

	@SuppressWarnings("unchecked")
	private static List<String> names(String path) {
		final ResponseEntity<String> answer = search(path);
		// A successful search answers 202, not 200.
		assertEquals(HttpStatus.ACCEPTED, answer.getStatusCode());
		// The body is a JSON array of resource objects, and only their name field is kept.
		return ((List<Map<String, Object>>) new Gson().fromJson(answer.getBody(), List.class)).stream()
				.map(resource -> (String) resource.get("name")).collect(Collectors.toList());
	}

	private static byte[] resource(String keywords, String name, String metaData) {
		final FlatBufferBuilder builder = new FlatBufferBuilder();
		// Offset 0 leaves the metadata field out of the buffer; every other field is a string
		// created before the table is built, as FlatBuffers requires, with timestamp 1 and type
		// text/plain.
		builder.finish(ResourceHashMessage.createResourceHashMessage(builder, builder.createString("digest"),
				builder.createString("hash"), builder.createString(keywords),
				metaData == null ? 0 : builder.createString(metaData), builder.createString(name), 1L,
				builder.createString("text/plain")));
		// The payload is the Base64 text of the buffer, which announce hex-encodes again.
		return Base64.encodeBase64(builder.sizedByteArray());
	}

	private static void announce(int type, String signer, String recipientKey, int messageType, byte[] payload, String mosaics) {
		final HttpHeaders headers = new HttpHeaders();
		headers.set("Content-Type", "application/json");
		// Builds the NEM node's JSON by concatenation: the recipient is the address derived from
		// recipientKey, and the payload is hex text.
		REST.postForObject("http://localhost:" + nemPort + "/transaction/announce", new HttpEntity<>("{\"type\":" + type
				+ ",\"signer\":\"" + signer + "\",\"recipient\":\"" + KeyConvertor.getAddressFromPublicKey(recipientKey)
				+ "\",\"message\":{\"type\":" + messageType + ",\"payload\":\"" + Hex.toHexString(payload) + "\"},\"mosaics\":"
				+ mosaics + "}", headers), String.class);
	}
}
