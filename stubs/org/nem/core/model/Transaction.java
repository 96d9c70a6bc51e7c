// Stand-in for NEM's org.nem.core transaction: a transaction that is not a transfer.
package org.nem.core.model;

/**
 * A NEM transaction, read from a node's JSON.
 */
public class Transaction {
}
