/*
 * Sends one HTTP request per call and returns the response body decoded as UTF-8. sendGet sends no
 * body, sendPost sends a JSON body, and both pass the method name straight to the connection. Any
 * status outside 200 to 299, a timeout or a network error surfaces as an IOException, and the
 * connection is disconnected on every path.
 */
package br.com.weldemex.midiaslocativas.webservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Cliente HTTP do WebService: envia as requisicoes e devolve o corpo da resposta.
 */
public class HttpClient {

    /**
     * Fifteen seconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15 * 1000;

    public String sendGet(String url, String method) throws IOException {
        return send(url, null, method);
    }

    public String sendPost(String url, String json, String method) throws IOException {
        return send(url, json, method);
    }

    private String send(String url, String json, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("Accept", "application/json");
            // Only a non-null body turns on output; sendGet passes null, so it never opens the
            // output stream.
            if (json != null) {
                //Envia o corpo em JSON
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            // Reading the status code sends the request and waits for the reply; a 404, for
            // example, makes the check below throw IOException with the text HTTP 404 followed by
            // the URL.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " em " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies the stream in 4096-byte chunks until read returns -1, so bodies of any length
            // are collected.
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
