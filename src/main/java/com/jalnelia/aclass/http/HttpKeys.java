package com.jalnelia.aclass.http;

/**
 * Setting keys of the HTTP layer.
 */
public class HttpKeys {
    /**
     * Turns the mock redirection of MockInterceptor on; the interceptor reads the same key.
     */
    public static final String MOCK_API = "is_mock";
}
