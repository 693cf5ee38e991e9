/*
 * Extends HttpClient's default redirect handling in two ways. A redirect whose Location header is
 * a private IP is refused with a ProtocolException. The Authorization header is dropped when a
 * redirect leads to a different host. The client asks isRedirected before getRedirect, so the
 * private-IP check comes before any redirect request is built.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.util.WorkEngineUtil;

import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.DefaultRedirectStrategy;
import org.apache.http.protocol.HttpContext;

public class RedirectionStrategyProvider extends DefaultRedirectStrategy {

    private static final Logger LOGGER = Logger.getLogger(RedirectionStrategyProvider.class.getName());

    @Override
    public HttpUriRequest getRedirect(HttpRequest request, HttpResponse response, HttpContext context) throws ProtocolException {
        // The default strategy resolves the Location into the new request; the code below only
        // adjusts its headers.
        HttpUriRequest redirectRequest = super.getRedirect(request, response, context);
        Header authorization = request.getFirstHeader("Authorization");
        if (authorization != null) {
            try {
                URIBuilder requestURL = new URIBuilder(request.getRequestLine().getUri());
                URIBuilder redirectionURL = new URIBuilder(redirectRequest.getRequestLine().getUri());
                // For example, api.a.example redirecting to cdn.b.example drops the credentials. A
                // same-host redirect is returned exactly as the default strategy built it.
                if (!requestURL.getHost().equals(redirectionURL.getHost())) {
                    request.removeHeader(authorization);
                    // Authorization is removed from the original request, and then all of the
                    // original's remaining headers are copied onto the redirect, so it carries
                    // them minus the credentials.
                    redirectRequest.setHeaders(request.getAllHeaders());
                }

            } catch (URISyntaxException uriEx) {
                LOGGER.log(Level.SEVERE, "Error While parsing request or redirection URL", uriEx);
                throw new ProtocolException("Error While parsing request or redirection URL");
            }
        }
        return redirectRequest;
    }

    @Override
    public boolean isRedirected(HttpRequest request, HttpResponse response, HttpContext context) throws ProtocolException {
        boolean isDefaultRedirected = super.isRedirected(request, response, context);
        
        // The check runs whenever a Location header exists, even when the default strategy would
        // not redirect, such as a 201 with Location.
        Header locationHeader = response.getFirstHeader("location");
        if(locationHeader != null) {
            String location = locationHeader.getValue();
            if(WorkEngineUtil.isPrivateIP(location)) {
                LOGGER.log(Level.SEVERE, "{0} is a privateIP", new String[]{location});
                throw new ProtocolException("Local IP range are not allowed to access");
            }
        }
        return isDefaultRedirected;
    }

}
