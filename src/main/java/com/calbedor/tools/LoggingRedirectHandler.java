/*
 * Logs the status line and target of each HTTP redirect through HttpUtility.log while keeping the
 * default redirect handling.
 */
package com.calbedor.tools;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * 记录重定向信息
 */
public final class LoggingRedirectHandler extends DefaultRedirectHandler {
    @Override
    public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
        // The default handler resolves the Location header and throws ProtocolException when it is
        // missing or invalid, so nothing is logged in that case.
        final URI uri = super.getLocationURI(response, context);
        HttpUtility.log("Redirect response status: " + response.getStatusLine());
        HttpUtility.log("Redirect: " + uri.toString());
        return uri;
    }
}
