/*
 * Sends one session request per createRequest call, on the calling thread, after configure has
 * stored the gateway URL and the credentials; PlacetopayApi calls configure in its constructor.
 */
package com.norvelor.app.redirection;

import com.google.gson.Gson;
import com.norvelor.app.redirection.Contracts.Authentication;
import com.norvelor.app.redirection.Contracts.Client;
import com.norvelor.app.redirection.Entities.RedirectRequest;
import com.norvelor.app.redirection.Entities.RedirectResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Client over HTTP: createRequest posts {"auth": ..., plus the request's map} as JSON to
 * <URL>/api/session and reads the gateway's reply, also on an error status.
 */
public class RedirectClient implements Client {
    private String URL;
    private Authentication authentication;

    @Override
    public void configure(String URL, Authentication authentication) {
        this.URL = URL;
        this.authentication = authentication;
    }

    @Override
    public RedirectResponse createRequest(RedirectRequest requestParam) {
        Map<String, Object> body = requestParam.toMap();
        // auth goes in as a sibling of payment, and authentication.toMap() runs on every call, so
        // each request gets a new nonce and seed.
        body.put("auth", authentication.toMap());

        try {
            // The path is appended as is, so a URL already ending in "/" gives a double slash
            // before api/session.
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(URL + "/api/session").openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
            outputStream.close();

            // Codes 400 and up are read from the error stream, so the gateway's JSON status and
            // message still reach RedirectResponse.
            InputStream inputStream = httpURLConnection.getResponseCode() < 400
                    ? httpURLConnection.getInputStream() : httpURLConnection.getErrorStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String result = "";
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            bufferedReader.close();
            httpURLConnection.disconnect();
            return new RedirectResponse(result);
        } catch (IOException e) {
            // A network error becomes a FAILED response whose message is the exception text, so
            // callers get a response instead of an exception.
            return new RedirectResponse(e.toString());
        }
    }
}
