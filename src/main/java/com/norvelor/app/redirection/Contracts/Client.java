/*
 * Declares a redirection client that receives a URL and Authentication through configure and turns
 * a RedirectRequest into a RedirectResponse.
 */
package com.norvelor.app.redirection.Contracts;

import com.norvelor.app.redirection.Entities.RedirectRequest;
import com.norvelor.app.redirection.Entities.RedirectResponse;

public interface Client {
    public void configure(String URL, Authentication authentication);

    public RedirectResponse createRequest(RedirectRequest requestParam);
}
