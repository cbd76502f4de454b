package com.ke.retailheroes.io.request;

/**
 * Checked exception carrying a message when a response cannot be parsed.
 */
public class ParsingException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParsingException(String mMsg) {
        super(mMsg);
    }
}
