/*
 * Carries one resource's description as a plain bean with a getter and a setter for each of its
 * seven fields, so a JSON mapper can read and write every field; the search tests read only the
 * name field of each answered object.
 */
package io.nem.xpx.core.model.json;

/**
 * A resource description, as the searches answer it.
 */
public class ResourceHashMessageJsonEntity {

	private String digest;

	private String hash;

	/**
	 * Comma-separated keywords as stored, for example a,x; a keyword search for a,b matches that
	 * resource through a.
	 */
	private String keywords;

	/**
	 * Held as raw text; the tests store a JSON object such as {"k":"v"} here or give a resource no
	 * metadata at all.
	 */
	private String metaData;

	private String name;

	private long timestamp;

	private String type;

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getMetaData() {
		return metaData;
	}

	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
