/*
 * Unchecked argument exception, visible only within its package, carrying a message.
 */
package com.jalriza.buymedicine.utils.base64;

@SuppressWarnings("serial")
class InvalidBase64CharacterException extends IllegalArgumentException {

	InvalidBase64CharacterException(final String message) {
		super(message);
	}
}
