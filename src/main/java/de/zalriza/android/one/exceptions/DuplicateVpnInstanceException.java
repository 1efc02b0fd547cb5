/*
 * Checked exception that carries no message or cause, only its type.
 */
package de.zalriza.android.one.exceptions;

public class DuplicateVpnInstanceException extends Exception {

	public DuplicateVpnInstanceException() {
		super();
	}
}
