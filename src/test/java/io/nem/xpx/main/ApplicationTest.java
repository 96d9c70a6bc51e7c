package io.nem.xpx.main;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import io.nem.xpx.core.model.ProximaxCoreConstants;
import io.nem.xpx.environment.XpxEnvironment;

import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Starting the node with its config file, and its API description.
 */
public class ApplicationTest extends NodeTestSupport {

	@Test
	public void startsOnTheConfiguredPortAndContextWithTheNemNodeThatAnswers() {
		assertEquals(HttpStatus.OK, REST.getForEntity(nodeUrl + "/v2/api-docs", String.class).getStatusCode());
		assertEquals("http://localhost:" + nemPort, XpxEnvironment.env.getNemConfig().getEndpoint().toString());
		assertEquals(String.valueOf(nemPort), ProximaxCoreConstants.NODE_ENV_PROPERTIES.getNem().getPort());
	}

	@Test
	public void apiDocsDescribeTheThreeSearches() {
		final ResponseEntity<String> docs = REST.getForEntity(nodeUrl + "/v2/api-docs", String.class);
		assertThat(docs.getBody(), containsString("\"title\":\"Storage Node API\""));
		assertThat(docs.getBody(), containsString("\"version\":\"0.1.0\""));
		assertThat(docs.getBody(), containsString("\"/search/by/keywords/{keywords}\""));
		assertThat(docs.getBody(), containsString("\"/search/by/name/{name}\""));
		assertThat(docs.getBody(), containsString("\"/search/by/metadata\""));
	}
}
