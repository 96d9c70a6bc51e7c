/*
 * Forwards an upload only when it declares a positive content length; any other upload gets 400
 * with a JSON message.
 */
package io.nem.xpx.ws.filters;

import io.nem.xpx.ws.model.GenericResponseMessage;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Refuses an upload with an empty body.
 */
public class UploadIngestAndValidationFilter extends OncePerRequestFilter {

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {
		// getContentLengthLong gives -1 when the length is unknown, so a body sent without a
		// Content-Length header, as in a chunked upload, is refused along with an empty one.
		if (request.getContentLengthLong() > 0) {
			filterChain.doFilter(request, response);
			return;
		}
		new GenericResponseMessage(HttpStatus.BAD_REQUEST,
				"The upload has no content").writeTo(response);
	}
}
