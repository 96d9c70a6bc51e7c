/*
 * Boots a Spring Boot web service and wires its servlet filters, MVC interceptors, CORS and
 * Swagger docs around settings from an external properties file named by the configPath system
 * property. The container customizer loads that file into configurationProperties and applies
 * server-level values (context path, port, trusted IPs, upload limits). Once the context is up,
 * run() copies the NEM and storage settings into the shared WSEnvironmentProperties and probes the
 * configured NEM hosts. It then starts a background task that repeats the probe every three hours
 * and rebuilds the XpxEnvironmentLoader environment from the result. Across all these steps the
 * value "undefined" counts the same as a missing key.
 */
package io.nem.xpx.main;

import io.nem.apps.builders.TransferTransactionBuilder;
import io.nem.apps.util.JsonUtils;
import io.nem.apps.util.NemNetworkResponse;
import io.nem.xpx.core.model.NemNodeInfo;
import io.nem.xpx.core.model.ProximaxCoreConstants;
import io.nem.xpx.environment.XpxEnvironment;
import io.nem.xpx.environment.XpxEnvironmentLoader;
import io.nem.xpx.environment.model.XpxDaemonProcessType;
import io.nem.xpx.environment.model.XpxNemConfig;
import io.nem.xpx.utils.HttpUtil;
import io.nem.xpx.ws.filters.DownloadInterceptor;
import io.nem.xpx.ws.filters.ExperimentalFeatureFilter;
import io.nem.xpx.ws.filters.NemNodeCheckFilter;
import io.nem.xpx.ws.filters.PrivateOnlyValidationFilter;
import io.nem.xpx.ws.filters.RequestLoggingFilter;
import io.nem.xpx.ws.filters.UploadIngestAndValidationFilter;
import io.nem.xpx.ws.filters.UploadInterceptor;
import io.nem.xpx.ws.main.config.WSEnvironmentProperties;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.nem.core.crypto.KeyPair;
import org.nem.core.crypto.PrivateKey;
import org.nem.core.crypto.PublicKey;
import org.nem.core.model.Account;
import org.nem.core.model.primitive.Amount;
import org.nem.core.node.NodeEndpoint;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.embedded.EmbeddedServletContainerCustomizer;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.builders.ResponseMessageBuilder;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.Contact;
import springfox.documentation.service.ResponseMessage;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * The Class Application.
 *
 */
@SpringBootApplication
@ServletComponentScan
@Configuration
@ComponentScan(basePackages={"io.nem.xpx.*"})
@EnableConfigurationProperties({WSEnvironmentProperties.class})
@EnableSwagger2
 public class Application extends WebMvcConfigurerAdapter implements CommandLineRunner {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = Logger.getLogger(Application.class.getName());
	
	/** Properties from external file */
	private Properties configurationProperties = new Properties();
	
	/**
	 * Properties based on super node property.
	 */
	@Autowired
	private WSEnvironmentProperties serverProperties;
	
	/**
	 * The main method.
	 *
	 * @param args the arguments
	 */
	public static void main(String[] args) {
		// Starting the context builds the container, which runs containerCustomizer, and then
		// calls run() through CommandLineRunner, so the external file is loaded before run() reads
		// it.
		SpringApplication.run(Application.class, args);
	}


	/**
	 * Filter experimental validation bean.
	 *
	 * @return the filter registration bean
	 */
	/*
	 * Experimental Validation
	 */
	@Bean
	public FilterRegistrationBean filterExperimentalValidationBean() {
		// ExperimentalFeatureFilter is mapped to this one exact path only.
		FilterRegistrationBean bean = new FilterRegistrationBean(new ExperimentalFeatureFilter());
		bean.addUrlPatterns("/upload/dir/extract");
		return bean;
	}

	/**
	 * Filter DataHash validation bean.
	 *
	 * @return the filter registration bean
	 */
	/*
	 * Data Hash Validation
	 */
	@Bean
	public FilterRegistrationBean filterDataHashValidationBean() {
		// A servlet pattern without a wildcard matches only that exact path, so requests under
		// /upload/ with further segments skip this filter.
		FilterRegistrationBean bean = new FilterRegistrationBean(new UploadIngestAndValidationFilter());
		bean.addUrlPatterns("/upload/");
		return bean;
	}


	/**
	 * Filter private validation bean.
	 *
	 * @return the filter registration bean
	 */
	/*
	 * Private Interface Access Validation
	 */
	@Bean
	public FilterRegistrationBean filterPrivateValidationBean() {
		FilterRegistrationBean bean = new FilterRegistrationBean(new PrivateOnlyValidationFilter());
		// No address is trusted when node.trusted.ips is absent from the loaded file.
		bean.addInitParameter("trustedips", configurationProperties.getProperty("node.trusted.ips", ""));
		bean.addUrlPatterns("/upload/generate-sign");
		bean.addUrlPatterns("/upload/sign/announce");
		bean.addUrlPatterns("/upload/local/*");
		bean.addUrlPatterns("/download/secure/binary");
		bean.addUrlPatterns("/download/secure/file");
		bean.addUrlPatterns("/download/direct/nemHash/*");
		bean.addUrlPatterns("/node/set/blockchain/connection");
		bean.addUrlPatterns("/by/keywords/*");
		bean.addUrlPatterns("/by/metadata/*");
		return bean;
	}

	/**
	 * Filter logging bean.
	 *
	 * @return the filter registration bean
	 */
	/*
	 * Request Logging
	 */
	@Bean
	public FilterRegistrationBean filterRequestLoggingBean() {
		FilterRegistrationBean bean = new FilterRegistrationBean(new RequestLoggingFilter());
		bean.addUrlPatterns("/*");
		return bean;
	}

	/**
	 * Filter NEM node check bean.
	 *
	 * @return the filter registration bean
	 */
	/*
	 * NEM node check
	 */
	@Bean
	public FilterRegistrationBean filterNemNodeCheckBean() {
		FilterRegistrationBean bean = new FilterRegistrationBean(new NemNodeCheckFilter());
		// Passes the raw comma-separated host list, or the default hosts when node.nem.hosts is
		// absent from the loaded file.
		bean.addInitParameter("nodes", configurationProperties.getProperty("node.nem.hosts",
				String.join(",", serverProperties.getNem().getHosts())));
		// Only transaction endpoints get the NEM host check.
		bean.addUrlPatterns("/transaction/*");
		return bean;
	}
	
	/**
	 * Container customizer.
	 *
	 * @return the embedded servlet container customizer
	 */
	@Bean
	public EmbeddedServletContainerCustomizer containerCustomizer() {
		// The lambda runs when the embedded container is built, which is before run(), so the
		// values set here decide the context path and port the server listens on.
		return (container -> {
			try {
				// Without -DconfigPath the path is empty, opening it throws a
				// FileNotFoundException, and the catch below only logs it, leaving
				// configurationProperties empty so every later lookup falls back to the
				// WSEnvironmentProperties defaults.
				try (FileReader reader = new FileReader(new File(System.getProperty("configPath", "")))) {
					configurationProperties.load(reader);
				}
			} catch (IOException e) {
				LOGGER.severe("ConfigPath (-DconfigPath) is not available.");
				e.printStackTrace();
			}
			
			// A key left as the literal "undefined" is ignored just like a missing one; this check
			// repeats for every key in this method and in run().
			if(configurationProperties.getProperty("node.context.uri") != null
				&& !configurationProperties.getProperty("node.context.uri").equals("undefined")) {
				serverProperties.setContextUri(configurationProperties.getProperty("node.context.uri"));
			}
			
			if(configurationProperties.getProperty("node.port") != null
				&& !configurationProperties.getProperty("node.port").equals("undefined")) {
				serverProperties.setPort(configurationProperties.getProperty("node.port"));
			}
			
			if(configurationProperties.getProperty("node.trusted.ips") != null
				&& !configurationProperties.getProperty("node.trusted.ips").equals("undefined")) {
				final String ipsString = configurationProperties.getProperty("node.trusted.ips");
				final String[] ips = ipsString.split(",");
				serverProperties.setTrustedIps(ips);
			}
			
			if(configurationProperties.getProperty("node.max.file.size") != null
					&& !configurationProperties.getProperty("node.max.file.size").equals("undefined")) {
				// Exposed as a system property so Spring's multipart settings can read the limit
				// under its own key.
				System.setProperty("spring.http.multipart.max-file-size", configurationProperties.getProperty("node.max.file.size"));
			}
				
			
			if(configurationProperties.getProperty("node.max.request.size") != null
				&& !configurationProperties.getProperty("node.max.request.size").equals("undefined")) {
				System.setProperty("spring.http.multipart.max-request-size", configurationProperties.getProperty("node.max.request.size"));
			}
			
			// These read serverProperties, so its defaults apply whenever the file did not
			// override them.
			container.setContextPath(serverProperties.getContextUri());
			// The port is stored as a string; a non-numeric value throws NumberFormatException
			// here and the container is not configured.
			container.setPort(Integer.valueOf(serverProperties.getPort()));
        });
	}
	
	/**
	 * Adds the cors mappings.
	 *
	 * @param registry the registry
	 */
	@Override
	public void addCorsMappings(CorsRegistry registry) {
		// Allows these methods from any origin on every path; maxAge 3600 lets browsers cache a
		// preflight answer for one hour.
		registry.addMapping("/**").allowedMethods("OPTIONS", "POST", "GET", "PUT", "HEAD").maxAge(3600);
	}
	

	/**
	 * Applies the external configuration and starts the NEM node checker.
	 *
	 * @param strings the strings
	 * @throws Exception the exception
	 */
	@Override
	public void run(final String... strings) throws Exception {
		
		// Runs after the context has started, so configurationProperties already holds whatever
		// containerCustomizer managed to load.
		if(configurationProperties.getProperty("node.nem.privatekey") != null
				&& !configurationProperties.getProperty("node.nem.privatekey").equals("undefined")) {
			serverProperties.getNem().setAccountPrivateKey(configurationProperties.getProperty("node.nem.privatekey"));
		}
		
		if(configurationProperties.getProperty("node.context.uri") != null
			&& !configurationProperties.getProperty("node.context.uri").equals("undefined")) {
			serverProperties.setContextUri(configurationProperties.getProperty("node.context.uri"));
		}
		
		
		if(configurationProperties.getProperty("node.nem.hosts") != null
				&& !configurationProperties.getProperty("node.nem.hosts").equals("undefined")) {
			final String nemNodeInfoEndpoint = "/node/info";
			final String hostString = configurationProperties.getProperty("node.nem.hosts");
			final String[] hosts = hostString.split(",");
			// The full host list is stored before probing so the periodic checker later reprobes
			// the same list.
			serverProperties.getNem().setHosts(hosts);
			// The first host that answers without error and with a body wins and the loop breaks;
			// a host that throws is skipped, and if none answers, the default host and port stay
			// as they were.
			for (final String host : hosts) {
				try {
					final NemNetworkResponse nodeInfoResponse = HttpUtil
							.get(host + nemNodeInfoEndpoint);
					if (!nodeInfoResponse.isError()) {
						if (nodeInfoResponse.getResponse() != null) {
							final NemNodeInfo nemNodeInfo = JsonUtils.fromJson(nodeInfoResponse.getResponse(),
									NemNodeInfo.class);
							// The IP comes from the endpoint the node reports about itself, while
							// the default host keeps the configured URL string.
							serverProperties.getNem().setDefaultHostIp(nemNodeInfo.getEndpoint().getHost());
							serverProperties.getNem().setDefaultHost(host);
							serverProperties.getNem().setPort(nemNodeInfo.getEndpoint().getPort());
							break;
						}
					}
				} catch (final Exception e) {}
			}
		}
		
		
		
		// Applied after the host probe, so an explicit node.nem.port overrides the port the node
		// reported.
		if(configurationProperties.getProperty("node.nem.port") != null
			&& !configurationProperties.getProperty("node.nem.port").equals("undefined")) {
			final String port = configurationProperties.getProperty("node.nem.port");
			LOGGER.info("Connected to Nem Port : " + port);	
			serverProperties.getNem().setPort(port);
		}
		
		if(configurationProperties.getProperty("node.nem.network") != null
			&& !configurationProperties.getProperty("node.nem.network").equals("undefined")) {
			final String network = configurationProperties.getProperty("node.nem.network");
			LOGGER.info("Connected to Nem Network : " + network);	
			serverProperties.getNem().setDefaultNetwork(network);
		}
		
		if(configurationProperties.getProperty("node.ipfs.sync.gateways") != null
				&& !configurationProperties.getProperty("node.ipfs.sync.gateways").equals("undefined")) {
				
			final String gatewaysString = configurationProperties.getProperty("node.ipfs.sync.gateways");
			// Same plain comma split as the other list keys, with no trimming.
			final String[] gateways = gatewaysString.split(",");
			serverProperties.setSyncGateways(gateways);
			
		}
		
		if(configurationProperties.getProperty("node.ipfs.multiaddr.gateway.api") != null
				&& !configurationProperties.getProperty("node.ipfs.multiaddr.gateway.api").equals("undefined")) {
			final String gatewayApi = configurationProperties.getProperty("node.ipfs.multiaddr.gateway.api");
			serverProperties.getPeerNetworkStorage().setGatewayApi(gatewayApi);	
		}
		
		// Started last so the checker's first run, which begins at once, sees every override
		// applied above.
		initiateNodeChecker();		
	}
	

	/**
	 * Gets the default response messages.
	 *
	 * @return the default response messages
	 */
	private List<ResponseMessage> getDefaultResponseMessages() {
		// Fixed list of statuses documented on every endpoint in place of Swagger's defaults.
		List<HttpStatus> responseStatus = new ArrayList<>();
		Collections.addAll(responseStatus,
				HttpStatus.OK,
				HttpStatus.BAD_REQUEST,
				HttpStatus.UNAUTHORIZED,
				HttpStatus.NOT_FOUND,
				HttpStatus.NOT_ACCEPTABLE,
				HttpStatus.METHOD_NOT_ALLOWED,
				HttpStatus.PAYLOAD_TOO_LARGE,
				HttpStatus.UNSUPPORTED_MEDIA_TYPE,
				HttpStatus.PRECONDITION_FAILED,
				HttpStatus.INTERNAL_SERVER_ERROR);
		// Each status becomes a message with its numeric code and standard reason phrase, e.g.
		// NOT_FOUND becomes 404 "Not Found".
		return responseStatus.stream().map(o ->
				new ResponseMessageBuilder().code(o.value()).
				message(o.getReasonPhrase()).build()).
				collect(Collectors.toList());
	}

	/**
	 * Gets the protocols.
	 *
	 * @return the protocols
	 */
	private Set<String> getProtocols() {
		// A set, so the order in which the documented schemes come back is not fixed.
		HashSet<String> protocols = new HashSet<>();
		protocols.add("https");
		protocols.add("http");
		return protocols;
	}

	/**
	 * Gets the api info.
	 *
	 * @return the api info
	 */
	private ApiInfo getApiInfo() {
		// Title, description and version come from serverProperties, so they follow the bound
		// configuration.
		return new ApiInfoBuilder()
				.title(serverProperties.getApiTitle())
				.description(serverProperties.getApiDescription())
				.version(serverProperties.getApiVersion())
				.contact(new Contact("Example Storage Limited", "https://storage.example", "contact@storage.example"))
				.build();
	}

	/**
	 * Api.
	 *
	 * @return the docket
	 */
	@Bean
	public Docket api() {
		// Documents only handlers in the controllers package; the custom messages replace the
		// defaults for POST and GET only, while useDefaultResponseMessages(false) removes the
		// defaults for every method.
		return new Docket(DocumentationType.SWAGGER_2)
				.select()
				.apis(RequestHandlerSelectors.basePackage("io.nem.xpx.ws.controllers"))
				.paths(PathSelectors.any())
				.build()
				.globalResponseMessage(RequestMethod.POST, getDefaultResponseMessages())
				.globalResponseMessage(RequestMethod.GET, getDefaultResponseMessages())
				.useDefaultResponseMessages(false)
				.protocols(getProtocols())
				.apiInfo(getApiInfo());
	}

	/**
	 * Customize interceptors
	 */
	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		registry.addInterceptor(new DownloadInterceptor()).addPathPatterns("/download/**");
		registry.addInterceptor(new UploadInterceptor()).addPathPatterns("/upload/**");
	}
	
	/**
	 * Announces this node's peer ID through a NEM transfer transaction.
	 *
	 * @throws IOException 
	 */
	private void peerDetectAndGroupAssignment() throws IOException {
		/*
		 *  Get a Peer ID
		 */
		
		final Object peerObject = XpxEnvironment.env.getSpfsStoreInstance().config.show().get("Identity");
		final String peerId = peerObject.toString();
		final String privateKey = configurationProperties.getProperty("p2p.node.nem.privatekey");
		
		
		TransferTransactionBuilder.sender(new Account(new KeyPair(PrivateKey.fromHexString(privateKey))))
			.recipient(new Account(new KeyPair(PublicKey.fromHexString("3ee2eaf4b597f7a7c8c3d75fc7c6c08e50f72a99832bdbf5f05bed1a3a5c64b9"))))
			.amount(Amount.fromNem(1))
			.version(2)
			.message("PEER: " + peerId, 1)
			.buildAndSendTransaction();
		
	}
	
	/**
	 * Every 3 hours, looks for a reachable NEM host and reloads the environment with it.
	 */
	private void initiateNodeChecker() {
		// A single thread runs the checks one after another, and the first run starts with no
		// delay.
		final ScheduledExecutorService ses = Executors.newScheduledThreadPool(1);
		
		ses.scheduleAtFixedRate(new Runnable() {
		    public void run() {
		    	
		    	LOGGER.info("Checking NEM Node.......");
		    	
		    	// The probe follows the same first-answer-wins rule as run(), over the host list
		    	// stored there.
		    	if(serverProperties != null) {
		    		final String nemNodeInfoEndpoint = "/node/info";
					final String[] hosts = serverProperties.getNem().getHosts();
					serverProperties.getNem().setHosts(hosts);
		    		
					for (final String host : hosts) {
						try {
							final NemNetworkResponse nodeInfoResponse = HttpUtil
									.get(host + nemNodeInfoEndpoint);
							if (!nodeInfoResponse.isError()) {
								if (nodeInfoResponse.getResponse() != null) {
									final NemNodeInfo nemNodeInfo = JsonUtils.fromJson(nodeInfoResponse.getResponse(),
											NemNodeInfo.class);
									LOGGER.info("Connected to Nem Host : " + host);	
									// Unlike run(), the default host here becomes the host name
									// the node reports, not the configured URL.
									serverProperties.getNem().setDefaultHost(nemNodeInfo.getEndpoint().getHost());
									serverProperties.getNem().setPort(nemNodeInfo.getEndpoint().getPort());
									break;
								}
							}
						} catch (final Exception e) {
						
						}
					}
		    	}
		    	
		    	// Runs on every tick, even when no host answered, rebuilding the environment from
		    	// the current network, host and port; if the port is not numeric, Integer.valueOf
		    	// throws and the scheduler cancels all later runs.
		    	XpxEnvironmentLoader.set(XpxDaemonProcessType.LOCAL, new XpxNemConfig(serverProperties.getNem().getDefaultNetwork(), new NodeEndpoint("http", serverProperties.getNem().getDefaultHost(), Integer.valueOf(serverProperties.getNem().getPort())),serverProperties.getPeerNetworkStorage().getUri()));
		    	
		    	// Publishes the shared properties object through a static field so code outside
		    	// Spring injection can read the current settings.
		    	ProximaxCoreConstants.NODE_ENV_PROPERTIES = serverProperties;
		    }
		}, 0, 3, TimeUnit.HOURS);
	}
}
