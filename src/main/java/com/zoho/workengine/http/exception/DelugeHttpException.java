/*
 * Formats one fixed message per error kind with MessageFormat.
 */
package com.zoho.workengine.http.exception;

import java.text.MessageFormat;

/**
 * A mistake in a script's HTTP call that the layer checks for. The message is the constant's text
 * with the arguments filled in.
 */
public class DelugeHttpException extends Exception {

    public enum DelugeHttpExceptionMessages {
        BLOCKED_LOCAL_IPS("Calls to local or private IP addresses are not allowed"),
        INVALID_URL("The URL is not valid"),
        /**
         * The doubled apostrophe is MessageFormat's escape for a single quote.
         */
        UNSUPPORTED_PROTOCOL("The URL''s protocol is not supported"),
        INVALID_RESPONSE_TYPE("The response type is not valid"),
        CONTENT_LENGHT_EXCEEDED("The response is larger than the allowed size"),
        UNEXPECTED_FILE_RESPONSE("The response is a file; ask for it as a file"),
        IMPROPER_BODY_CONTENT("The body content is not proper"),
        /**
         * Callers pass the allowed list as the first argument and the part name as the second.
         */
        ENTITY_BODY_PART_MISMATCHES("The body part ''{1}'' must be one of {0}"),
        ENTITY_BODY_MISMATCHES("The body must be one of {0}");

        private final String message;

        DelugeHttpExceptionMessages(String message) {
            this.message = message;
        }
    }

    public DelugeHttpException(DelugeHttpExceptionMessages exceptionMessage) {
        // A message with placeholders that is formatted with no arguments keeps "{0}" literally.
        this(exceptionMessage, new String[0]);
    }

    public DelugeHttpException(DelugeHttpExceptionMessages exceptionMessage, String[] args) {
        // The cast passes the array as the varargs list itself rather than as a single argument.
        super(MessageFormat.format(exceptionMessage.message, (Object[]) args));
    }
}
