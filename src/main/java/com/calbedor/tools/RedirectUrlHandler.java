/*
 * Follows HTTP redirects with the default rules while logging each hop and recording the resolved
 * target on the HttpUtility that owns the request.
 */
package com.calbedor.tools;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

final public class RedirectUrlHandler extends DefaultRedirectHandler {

    final HttpUtility httpUtility;
    /**
     * 记录重定向地址到 HttpUtility
     *
     * @param utility the HttpUtility that receives the redirect url
     */
    public RedirectUrlHandler(HttpUtility utility) {
        super();
        this.httpUtility = utility;
    }

    @Override
    public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
        final URI uri = super.getLocationURI(response, context);
        HttpUtility.log("Redirect response status: " + response.getStatusLine());
        HttpUtility.log("Redirect: " + uri.toString());
        // Each hop overwrites the field, so after a chain of redirects it holds the last target.
        this.httpUtility.redirectUrl = uri.toString();
        return uri;
    }
}
