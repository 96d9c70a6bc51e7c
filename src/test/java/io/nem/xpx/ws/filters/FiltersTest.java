/*
 * Checks each filter's refusal in two ways: through the running node, with requests from the test,
 * and directly on a mock request, where the status and JSON body are compared. assertRefused gives
 * the filter a MockFilterChain, so a filter that passed the request would leave the default status
 * 200 and fail the check.
 */
package io.nem.xpx.ws.filters;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import io.nem.xpx.main.NodeTestSupport;

import java.io.IOException;

import javax.servlet.ServletException;

import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * The filters that Application registers, on the patterns it gives them.
 */
public class FiltersTest extends NodeTestSupport {

	@Test
	public void privateOnlyLetsOnlyTrustedAddressesThrough() throws Exception {
		// Through the node, a local request passes the trusted-address check and answers 404
		// rather than 401.
		assertEquals(HttpStatus.NOT_FOUND, status("GET", "/upload/generate-sign"));
		final PrivateOnlyValidationFilter filter = new PrivateOnlyValidationFilter();
		filter.setTrustedips("127.0.0.1");
		final MockHttpServletRequest request = new MockHttpServletRequest("GET", "/upload/generate-sign");
		// This address is outside the trusted list, so the filter must answer 401.
		request.setRemoteAddr("192.0.2.7");
		assertRefused(filter, request, HttpStatus.UNAUTHORIZED);
	}

	@Test
	public void nemNodeCheckPassesOnlyWhileANodeAnswers() throws Exception {
		// The NEM node answers /node/info, so the request passes the check and ends at 404 rather
		// than 503.
		assertEquals(HttpStatus.NOT_FOUND, status("GET", "/transaction/announce"));
		final NemNodeCheckFilter filter = new NemNodeCheckFilter();
		// Nothing listens on a free port, so the single /node/info call fails and the filter
		// answers 503.
		filter.setNodes("http://localhost:" + freePort());
		assertRefused(filter, new MockHttpServletRequest("GET", "/transaction/announce"), HttpStatus.SERVICE_UNAVAILABLE);
	}

	@Test
	public void experimentalFeaturesAndEmptyUploadsAreRefused() {
		assertEquals(HttpStatus.FORBIDDEN, status("GET", "/upload/dir/extract"));
		// A POST without a body has no positive content length, so the upload filter answers 400.
		assertEquals(HttpStatus.BAD_REQUEST, status("POST", "/upload/"));
	}

	private static HttpStatus status(String method, String path) {
		// A null entity sends no body and no extra headers.
		return REST.exchange(nodeUrl + path, org.springframework.http.HttpMethod.valueOf(method), null, String.class)
				.getStatusCode();
	}

	private static void assertRefused(OncePerRequestFilter filter, MockHttpServletRequest request, HttpStatus status)
			throws ServletException, IOException {
		final MockHttpServletResponse response = new MockHttpServletResponse();
		// doFilter is the entry point of OncePerRequestFilter, which calls doFilterInternal.
		filter.doFilter(request, response, new MockFilterChain());
		assertEquals(status.value(), response.getStatus());
		assertThat(response.getContentAsString(), containsString("{\"status\":" + status.value() + ",\"message\":"));
	}
}
