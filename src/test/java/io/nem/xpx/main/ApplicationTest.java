/*
 * Starts the node through NodeTestSupport with its config file and checks that it serves its API
 * description, points its environment at the local NEM node, and turns the file's size limit into
 * the multipart limit. A second run without the file checks the defaults.
 */
package io.nem.xpx.main;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import io.nem.xpx.core.model.ProximaxCoreConstants;
import io.nem.xpx.environment.XpxEnvironment;
import io.nem.xpx.ws.main.config.WSEnvironmentProperties;

import javax.servlet.MultipartConfigElement;

import org.junit.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Starting the node with its config file, and its API description.
 */
public class ApplicationTest extends NodeTestSupport {

	@Test
	public void startsOnTheConfiguredPortAndContextWithTheNemNodeThatAnswers() {
		assertEquals(HttpStatus.OK, REST.getForEntity(nodeUrl + "/v2/api-docs", String.class).getStatusCode());
		// The environment that the node checker loads must name the NEM node's host and port from
		// node.nem.hosts.
		assertEquals("http://localhost:" + nemPort, XpxEnvironment.env.getNemConfig().getEndpoint().toString());
		assertEquals(String.valueOf(nemPort), ProximaxCoreConstants.NODE_ENV_PROPERTIES.getNem().getPort());
		// node.max.file.size=1KB in the config file becomes 1 × 1024 = 1024 bytes.
		assertEquals(1024, application.getBean(MultipartConfigElement.class).getMaxFileSize());
	}

	@Test
	public void startsWithTheDefaultsWithoutAConfigFile() throws Exception {
		// clearProperty returns the old path, which startNode set, so it can be put back in
		// finally; without the property the second node runs on its defaults.
		final String configPath = System.clearProperty("configPath");
		final XpxEnvironment environment = XpxEnvironment.env;
		final WSEnvironmentProperties properties = ProximaxCoreConstants.NODE_ENV_PROPERTIES;
		final int port = freePort();
		try (ConfigurableApplicationContext defaults = SpringApplication.run(Application.class, "--xpx.port=" + port)) {
			assertEquals(HttpStatus.OK, REST.getForEntity("http://localhost:" + port + "/xpx/v2/api-docs", String.class).getStatusCode());
			// Waits up to 100 × 100 ms, ten seconds in all, for the second node to publish its own
			// settings, so its checker has run before the saved state is put back.
			for (int i = 0; i < 100 && ProximaxCoreConstants.NODE_ENV_PROPERTIES == properties; i++) {
				Thread.sleep(100);
			}
		} finally {
			// Restores the first node's path, environment and settings, which the second node
			// replaced, so later tests still see the first node.
			System.setProperty("configPath", configPath);
			XpxEnvironment.env = environment;
			ProximaxCoreConstants.NODE_ENV_PROPERTIES = properties;
		}
	}

	@Test
	public void apiDocsDescribeTheThreeSearches() {
		// The search paths appear as quoted JSON keys in the description, hence the quoted strings
		// below.
		final ResponseEntity<String> docs = REST.getForEntity(nodeUrl + "/v2/api-docs", String.class);
		assertThat(docs.getBody(), containsString("\"title\":\"Storage Node API\""));
		assertThat(docs.getBody(), containsString("\"version\":\"0.1.0\""));
		assertThat(docs.getBody(), containsString("\"/search/by/keywords/{keywords}\""));
		assertThat(docs.getBody(), containsString("\"/search/by/name/{name}\""));
		assertThat(docs.getBody(), containsString("\"/search/by/metadata\""));
	}
}
