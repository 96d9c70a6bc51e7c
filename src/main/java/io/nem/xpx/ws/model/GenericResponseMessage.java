package io.nem.xpx.ws.model;

import io.nem.apps.util.JsonUtils;

import org.springframework.http.HttpStatus;

/**
 * A status code and a message, answered as JSON.
 */
public class GenericResponseMessage {

	private final int status;

	private final String message;

	public GenericResponseMessage(HttpStatus status, String message) {
		this.status = status.value();
		this.message = message;
	}

	/**
	 * Writes the message as JSON.
	 *
	 * @return {"status":code,"message":..}
	 */
	public String toJsonString() {
		return JsonUtils.toJson(this);
	}
}
