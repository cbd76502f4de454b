package com.ke.retailheroes.io.request;

/**
 * Enumeration that presents REST types
 */
public enum RESTType {
    /**
     * The HTTP methods a request may use; only these two exist.
     */
    POST,
    GET,
}
