// Stand-in for NEM's org.nem.core amount: a count of micro-NEM.
package org.nem.core.model.primitive;

/**
 * An amount of NEM, held in micro-NEM.
 */
public class Amount {

	private final long microNem;

	private Amount(final long microNem) {
		this.microNem = microNem;
	}

	/**
	 * The amount of whole NEM given.
	 *
	 * @param nem the whole NEM
	 * @return the amount
	 */
	public static Amount fromNem(final long nem) {
		return new Amount(nem * 1000000L);
	}

	public long getNumMicroNem() {
		return microNem;
	}
}
