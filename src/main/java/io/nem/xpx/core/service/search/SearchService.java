package io.nem.xpx.core.service.search;

import org.springframework.stereotype.Service;

/**
 * The search service of the search endpoints.
 */
@Service
public class SearchService {
}
