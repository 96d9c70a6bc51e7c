package io.nem.xpx.ws.model;

import io.nem.apps.util.JsonUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;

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

	/**
	 * Answers the message as the response's JSON body, with its status.
	 *
	 * @param response the response
	 * @throws IOException when the body cannot be written
	 */
	public void writeTo(HttpServletResponse response) throws IOException {
		response.setStatus(status);
		response.setContentType(MediaType.APPLICATION_JSON_VALUE);
		response.getWriter().write(toJsonString());
	}
}
