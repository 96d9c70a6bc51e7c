/*
 * Forwards a request only when its remote address is exactly one of the configured trusted
 * addresses, and otherwise answers 401 with a JSON message.
 */
package io.nem.xpx.ws.filters;

import io.nem.xpx.ws.model.GenericResponseMessage;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Lets only the trusted addresses (init parameter trustedips, a comma list) through.
 */
public class PrivateOnlyValidationFilter extends OncePerRequestFilter {

	/**
	 * Comma-separated list matched as whole strings without trimming, so a space after a comma
	 * becomes part of the next address; it must be set before the first request.
	 */
	private String trustedips;

	public void setTrustedips(String trustedips) {
		this.trustedips = trustedips;
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {
		// getRemoteAddr gives the address of the direct peer, so behind a proxy it is the proxy's
		// address that is compared.
		if (Arrays.asList(trustedips.split(",")).contains(request.getRemoteAddr())) {
			filterChain.doFilter(request, response);
			return;
		}
		new GenericResponseMessage(HttpStatus.UNAUTHORIZED,
				"Only trusted addresses may use this endpoint").writeTo(response);
	}
}
