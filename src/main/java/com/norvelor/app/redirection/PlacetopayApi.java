package com.norvelor.app.redirection;

import com.norvelor.app.redirection.Contracts.Authentication;
import com.norvelor.app.redirection.Contracts.Client;
import com.norvelor.app.redirection.Entities.RedirectRequest;
import com.norvelor.app.redirection.Entities.RedirectResponse;

/**
 * The gateway's entry point: made from its URL, login and secret, it passes a RedirectRequest to
 * the HTTP client and returns the gateway's RedirectResponse.
 */
public class PlacetopayApi {
    private Client client = new RedirectClient();

    public PlacetopayApi(String url, String login, String secret) {
        client.configure(url, new Authentication(login, secret));
    }

    public RedirectResponse request(RedirectRequest redirectRequest) {
        return client.createRequest(redirectRequest);
    }
}
