/*
 * Sends one blocking HTTP request through HttpURLConnection and returns the whole response body as
 * bytes. The caller picks GET or POST, optional request headers, a body that is written only for
 * POST, and connect and read timeouts in milliseconds. Only a 200 response yields data; any other
 * code returns null, while connection and I/O errors propagate to the caller. The connection is
 * disconnected on the way out, whether the call succeeds or throws.
 */
package com.priralio.onetouch.framework.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class HttpUtil {
    public static final String TAG = HttpUtil.class.getSimpleName();
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";

    public static byte[] requestUrl(String sUrl, String requestMethod,
            Map<String, String> headerParameters, byte[] outputData, int connectionTimeout,
            int socketTimeout) throws MalformedURLException, IOException {
        // Logs the identity string of outputData, not its content.
        LoggerA.d(TAG, "requestUrl(): -url:" + sUrl + ", -requestMethod: " + requestMethod
                + ", -send data: " + outputData);

        byte[] baRet = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(socketTimeout);
            connection.setDoInput(true);
            connection.setRequestMethod(requestMethod);
            // setDoOutput has to be set before the output stream is opened; it is set only for
            // POST, so a body passed with GET is never sent.
            if (requestMethod.equals(METHOD_POST)) {
                connection.setDoOutput(true);
            }

            // parameter set if exists
            if (headerParameters != null && headerParameters.size() > 0) {
                // Headers are set before the request is sent, since request properties cannot be
                // changed once the connection is open.
                String[] keys = headerParameters.keySet().toArray(
                        new String[headerParameters.size()]);
                for (String key : keys) {
                    connection.setRequestProperty(key, headerParameters.get(key));
                }
            }
            // write data if POST
            if (requestMethod.equals(METHOD_POST) && outputData != null) {
                OutputStream os = new BufferedOutputStream(connection.getOutputStream());
                os.write(outputData);
                os.flush();
                // The body text is logged only for payloads over 1024 bytes, decoded with the
                // default charset.
                if (outputData.length > 1024) {
                    LoggerA.d(TAG, "wrote data: " + new String(outputData));
                }
            }

            // getResponseCode sends the request if it has not been sent yet, and blocks until the
            // status line arrives or the read timeout fires.
            int responseCode = connection.getResponseCode();
            LoggerA.d(TAG, "response code: " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // read response
                InputStream is = new BufferedInputStream(connection.getInputStream());
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;
                // Reads in 1024-byte chunks until end of stream, so a 200 response with an empty
                // body returns an empty array, not null.
                while ((length = is.read(buffer)) > -1) {
                    bos.write(buffer, 0, length);
                }
                baRet = bos.toByteArray();

            } else {
                LoggerA.e(TAG, "requestUrl() failed.");
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return baRet;
    }

    public static void main(String[] args) {

    }
}
