/*
 * Exposes three GET endpoints under /search that find an account's public resources by keywords,
 * by name, or by one metadata key/value pair. Each handler passes the x-pubkey header to a private
 * search method. That method turns the key into an address, fetches the account's transactions
 * with a page size of 100, and keeps only transfer transactions that pass the mosaic check and
 * carry a plain message. It reads each such payload as a ResourceHashMessage, applies its own
 * match test, and converts hits with toEntity. The result is a JSON array sent with 202 Accepted,
 * while checked fetch errors become a 400 response.
 */
package io.nem.xpx.ws.controllers;

import io.nem.apps.api.TransactionApi;
import io.nem.apps.util.JsonUtils;
import io.nem.apps.util.KeyConvertor;
import io.nem.xpx.core.model.buffers.ResourceHashMessage;
import io.nem.xpx.core.model.json.ResourceHashMessageJsonEntity;
import io.nem.xpx.core.service.search.SearchService;
import io.nem.xpx.ws.model.GenericResponseMessage;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;
import org.nem.core.model.TransferTransaction;
import org.nem.core.model.ncc.TransactionMetaDataPair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Spring serves this controller at /search and Swagger documents it under the Search tag, with
 * every endpoint producing JSON.
 */
@RestController
@RequestMapping(value = "/search")
@EnableAsync
@Api(value = "Search", produces = MediaType.APPLICATION_JSON_VALUE, tags = { "Search" })
public class SearchController extends AbstractController {

	// Logs only the name of each entry point and search method as it is called, at info level.
	private final static Logger LOGGER = Logger.getLogger(SearchController.class.getName());

	@Autowired
	private SearchService searchService;

	/**
	 * Searches the public resources of the account for any of the given keywords.
	 * 
	 * @param publicKey The sender or receiver's public key
	 * @param keywords Comma delimited keywords
	 * @return The response containing the JSON list of matching resources
	 */
	@RequestMapping(method = { RequestMethod.GET }, path = "/by/keywords/{keywords}", produces = MediaType.APPLICATION_JSON_VALUE)
	@ApiOperation(
			value = "Search through all the owners documents to find a content that matches the text specified.",
			notes = "This endpoint can only be used to look up publicly available resources (PLAIN Message Types).",
			response = ResourceHashMessageJsonEntity[].class)
	public ResponseEntity<String> searchTransactionWithKeyword(
			@ApiParam(
					value = "The Sender or Receiver's Public Key",
					required = true)
			@RequestHeader(
					value = "x-pubkey",
					required = true)
			String publicKey,
			@ApiParam(
					value = "Comma delimited Keyword that will be match to the files available",
					required = true)
			@PathVariable(
					required = true)
			String keywords) {
		LOGGER.info("searchTransactionWithKeyword");

		// On success the status is 202 Accepted, not 200, and the body is the JSON array built by
		// the search method. It is an empty array when nothing matches.
		try {
			return ResponseEntity.accepted().body(searchAllPublicTransactionWithKeyword(publicKey, keywords));
		} catch (InterruptedException | ExecutionException | UnsupportedEncodingException e) {
			// Only the checked exceptions thrown while fetching transactions reach this branch.
			// The body is the JSON form of a GenericResponseMessage carrying the exception
			// message.
			return ResponseEntity.badRequest()
					.body(new GenericResponseMessage(HttpStatus.BAD_REQUEST, e.getMessage()).toJsonString());
		}
	}
	

	/**
	 * Searches the public resources of the account for names containing the given text.
	 * 
	 * @param publicKey The sender or receiver's public key
	 * @param name The text to look for in resource names
	 * @return The response containing the JSON list of matching resources
	 */
	@RequestMapping(method = { RequestMethod.GET }, path = "/by/name/{name}", produces = MediaType.APPLICATION_JSON_VALUE)
	@ApiOperation(
			value = "Search through all the owners documents to find a content that matches the text specified.",
			notes = "This endpoint can only be used to look up publicly available resources (PLAIN Message Types).",
			response = ResourceHashMessageJsonEntity[].class)
	public ResponseEntity<String> searchTransactionWithName(
			@ApiParam(
					value = "The Sender or Receiver's Public Key",
					required = true)
			@RequestHeader(
					value = "x-pubkey",
					required = true)
			String publicKey,
			@ApiParam(
					value = "Comma delimited Keyword that will be match to the files available",
					required = true)
			@PathVariable(
					required = true)
			String name) {
		LOGGER.info("searchTransactionWithKeyword");

		try {
			// The name path variable is matched as a plain substring of each resource name, so a
			// partial name finds every resource containing it.
			return ResponseEntity.accepted().body(searchAllPublicTransactionWithName(publicKey, name));
		} catch (InterruptedException | ExecutionException | UnsupportedEncodingException e) {
			return ResponseEntity.badRequest()
					.body(new GenericResponseMessage(HttpStatus.BAD_REQUEST, e.getMessage()).toJsonString());
		}
	}
	
	
	/**
	 * Searches the public resources of the account for a metadata entry with the given key and value.
	 * 
	 * @param publicKey The sender or receiver's public key
	 * @param key The metadata key
	 * @param value The metadata value
	 * @return The response containing the JSON list of matching resources
	 */
	@RequestMapping(method = { RequestMethod.GET }, path = "/by/metadata", produces = MediaType.APPLICATION_JSON_VALUE)
	@ApiOperation(
			value = "Search through all the owners documents to find a key that matches the specified parameter key",
			notes = "This endpoint can only be used to look up publicly available resources (PLAIN Message Types).",
			response = ResourceHashMessageJsonEntity[].class)
	public ResponseEntity<String> searchTransactionWithMetadata(
			@ApiParam(
					value = "The Sender or Receiver's Public Key",
					required = true)
			@RequestHeader(
					value = "x-pubkey",
					required = true)
			String publicKey,
			@ApiParam(
					value = "Meta key",
					required = false)
			@RequestParam(required = false) String key,
			@ApiParam(
					value = "Meta value",
					required = false)
			@RequestParam(required = false) String value) {
		LOGGER.info("searchTransactionWithMetadata");

		try {
			// Both key and value are optional request parameters and are passed through as given,
			// so either may be null here.
			return ResponseEntity.accepted().body(searchAllPublicTransactionWithkeyValuePair(publicKey, key, value));
		} catch (InterruptedException | ExecutionException | UnsupportedEncodingException e) {
			return ResponseEntity.badRequest()
					.body(new GenericResponseMessage(HttpStatus.BAD_REQUEST, e.getMessage()).toJsonString());
		}
	}

	// Keeps a resource if any comma-separated keyword occurs as a substring of its keywords
	// string. The match is case-sensitive and no whitespace is trimmed.
	private String searchAllPublicTransactionWithKeyword(String publicKey, String commaSeparatedkeywords) throws InterruptedException, ExecutionException, UnsupportedEncodingException {
		LOGGER.info("searchAllPublicTransactionWithKeyword");

		// The address is derived from the supplied public key, and the page size is passed as the
		// string "100".
		final List<TransactionMetaDataPair> listOfTransactionMetadataPair = TransactionApi
				.getAllTransactionsWithPageSize(KeyConvertor.getAddressFromPublicKey(publicKey), "100");

		final List<ResourceHashMessageJsonEntity> matchingResources = new ArrayList<>();
		for (TransactionMetaDataPair tmp : listOfTransactionMetadataPair) {

			// Other transaction kinds in the returned list are skipped without being examined.
			if (tmp.getEntity() instanceof TransferTransaction) {

				TransferTransaction transferTransaction = (TransferTransaction) tmp.getEntity();

				// Transactions that fail the mosaic check are not treated as resources and are
				// never decoded.
				if (checkIfTxnHaveXPXMosaic(transferTransaction)) {
					// Any failure while reading one transaction, such as a payload that is not
					// valid Base64 or a null field, is swallowed here. That transaction is skipped
					// and the rest of the search carries on.
					try {
						// 1 = plain (unencrypted) message
						if (transferTransaction.getMessage().getType() == 1) {
							
							boolean found = false; 
							
							// The message payload holds Base64 text. It is decoded to bytes,
							// wrapped in a ByteBuffer and read as the root ResourceHashMessage.
							ResourceHashMessage resourceMessage = ResourceHashMessage.getRootAsResourceHashMessage(
									ByteBuffer.wrap(Base64.decodeBase64(transferTransaction.getMessage().getDecodedPayload())));
							
							// The keyword list is split again for every transaction. Trailing
							// empty entries are dropped by String.split, so "cat,dog," yields two
							// keywords.
							String  [] commaSeparatedkeywordsSplit = commaSeparatedkeywords.split(",");
							for(String keyword  : commaSeparatedkeywordsSplit) {
								// This is a substring test on the whole keywords string, not an
								// exact token match. For example, searching "dog" matches a
								// resource whose keywords are "hotdog,food". The loop stops at the
								// first keyword that hits.
								if(resourceMessage.keywords().contains(keyword)) {
									found = true;
									break;
								}
							}
							
							if (found) {
								matchingResources.add(toEntity(resourceMessage));
							}
						
						}
					} catch (Exception e) {
						// Ignore exception, if the data cannot be traversed.
					}
				}
			}
		}
		// Serializes the collected entities in the order the transactions were returned.
		return JsonUtils.toJson(matchingResources);
	}
	
	
	// Keeps a resource when the requested text occurs anywhere in its name, using a case-sensitive
	// substring test. For example, "port" matches "report.pdf".
	private String searchAllPublicTransactionWithName(String publicKey, String name) throws InterruptedException, ExecutionException, UnsupportedEncodingException {
		LOGGER.info("searchAllPublicTransactionWithKeyword");

		final List<TransactionMetaDataPair> listOfTransactionMetadataPair = TransactionApi
				.getAllTransactionsWithPageSize(KeyConvertor.getAddressFromPublicKey(publicKey), "100");

		final List<ResourceHashMessageJsonEntity> matchingResources = new ArrayList<>();
		for (TransactionMetaDataPair tmp : listOfTransactionMetadataPair) {

			if (tmp.getEntity() instanceof TransferTransaction) {

				TransferTransaction transferTransaction = (TransferTransaction) tmp.getEntity();

				if (checkIfTxnHaveXPXMosaic(transferTransaction)) {
					try {
						// 1 = plain (unencrypted) message
						if (transferTransaction.getMessage().getType() == 1) {
							
							boolean found = false; 
							
							ResourceHashMessage resourceMessage = ResourceHashMessage.getRootAsResourceHashMessage(
									ByteBuffer.wrap(Base64.decodeBase64(transferTransaction.getMessage().getDecodedPayload())));
							
							 // A resource with a null name throws here. The catch below then skips
							 // that transaction.
							 if (resourceMessage.name().contains(name)) {
									found = true;
							 }
							
							if (found) {
								matchingResources.add(toEntity(resourceMessage));
							}
						}
					} catch (Exception e) {
						// Ignore exception, if the data cannot be traversed.
					}
				}
			}
		}
		return JsonUtils.toJson(matchingResources);
	}

	
	// Keeps a resource when its metadata JSON contains the given key mapped to a value equal to
	// the given value.
	private String searchAllPublicTransactionWithkeyValuePair(String publicKey, String key, String value) throws InterruptedException, ExecutionException, UnsupportedEncodingException {
		LOGGER.info("searchAllPublicTransactionWithkeyValuePair");

		final List<TransactionMetaDataPair> listOfTransactionMetadataPair = TransactionApi
				.getAllTransactionsWithPageSize(KeyConvertor.getAddressFromPublicKey(publicKey), "100");

		final List<ResourceHashMessageJsonEntity> matchingResources = new ArrayList<>();
		for (TransactionMetaDataPair tmp : listOfTransactionMetadataPair) {

			if (tmp.getEntity() instanceof TransferTransaction) {

				TransferTransaction transferTransaction = (TransferTransaction) tmp.getEntity();

				if (checkIfTxnHaveXPXMosaic(transferTransaction)) {
					try {
						// Prints the message type to standard output for every transaction that
						// passes the mosaic check, including encrypted ones, before the type
						// filter runs.
						System.out.println( transferTransaction.getMessage().getType());
						// 1 = plain (unencrypted) message
						if (transferTransaction.getMessage().getType() == 1) {
							
							boolean found = false; 
							
							ResourceHashMessage resourceMessage = ResourceHashMessage.getRootAsResourceHashMessage(
									ByteBuffer.wrap(Base64.decodeBase64(transferTransaction.getMessage().getDecodedPayload())));

							// Resources without metadata can never match and are skipped without
							// parsing.
							if(resourceMessage.metaData() != null) {
								// The metadata string is parsed as a JSON object into a raw Map,
								// so the value types are not checked at compile time.
								Map<String,String> jsonToMap = JsonUtils.fromJson(resourceMessage.metaData(), Map.class);
								
								// Both key and value must match exactly and case-sensitively. With
								// metadata {"category":"invoice"}, key=category and value=invoice
								// match, but value=Invoice does not. A parse failure is caught
								// below, its stack trace is printed, and the transaction is
								// skipped.
								if(jsonToMap.containsKey(key) && jsonToMap.get(key).equals(value)) {
									found = true;
								}
							}
							
							if (found) {
								matchingResources.add(toEntity(resourceMessage));
							}
						}
					} catch (Exception e) {
						// Skip the transaction, if the data cannot be traversed.
						e.printStackTrace();
					}
				}
			}
		}
		return JsonUtils.toJson(matchingResources);
	}
	
	
	// Copies the seven fields of the decoded message one to one into the JSON entity returned to
	// clients, without changing any of them.
	private ResourceHashMessageJsonEntity toEntity(ResourceHashMessage resourceMessage) {
		
		ResourceHashMessageJsonEntity resourceHashMessageJsonEntity = new ResourceHashMessageJsonEntity();
		resourceHashMessageJsonEntity.setDigest(resourceMessage.digest());
		resourceHashMessageJsonEntity.setHash(resourceMessage.hash());
		resourceHashMessageJsonEntity.setKeywords(resourceMessage.keywords());
		resourceHashMessageJsonEntity.setMetaData(resourceMessage.metaData());
		resourceHashMessageJsonEntity.setName(resourceMessage.name());
		resourceHashMessageJsonEntity.setTimestamp(resourceMessage.timestamp());
		resourceHashMessageJsonEntity.setType(resourceMessage.type());
		return resourceHashMessageJsonEntity;
	}
	
}
