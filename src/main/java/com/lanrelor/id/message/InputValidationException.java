/*
 * Checked exception for a message that fails verification. getMessage returns exactly the text
 * given to the constructor.
 */
package com.lanrelor.id.message;

public class InputValidationException extends Exception {

	private static final long serialVersionUID = 3723975504658608776L;

	private String message;

	public InputValidationException(String message) {
		super(message);
		this.message = message;
	}

	@Override
	public String getMessage() {
		return this.message;
	}
}
