package com.network;

/**
 * Turns the body of a response into data. The returned object becomes the event's data; an
 * exception makes the request fail with a parse status.
 */
public interface ResponseParser {
    Object parse(String body, Object context) throws Exception;
}
