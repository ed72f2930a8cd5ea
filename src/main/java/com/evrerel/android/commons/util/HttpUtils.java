/*
 * Sends one HTTP request and returns the response body as a string. It works in three stages: it
 * opens and configures the connection, writes the body if there is one, then reads the response or
 * error stream. A failure in each stage is wrapped with its own message, and the connection is
 * disconnected after a write failure or once reading ends.
 */
package com.evrerel.android.commons.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils {

    public static String invokeHttpRequest(URL url, String method, Map<String, String> headers, byte[] body) throws Exception {
        HttpURLConnection con = null;
        DataOutputStream wr = null;
        InputStream inputStream = null;
        BufferedReader rd = null;
        String result = null;
        StringBuffer response = null;
        String inputLine = null;


        try {
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod(method);
            if (headers != null) {
                for(String key:headers.keySet()){
                    con.setRequestProperty(key,headers.get(key));
                }
            }

            con.setUseCaches(false);
            con.setDoInput(true);
            // Output is enabled only for a non-empty body; body must not be null, and an empty
            // array sends no body.
            con.setDoOutput(body.length > 0);
        } catch (Exception e) {
            throw new Exception("Cannot create connection. " +e.getMessage(),e );
        }


        try {
            // Send request if present
            if (body.length>0) {
                wr = new DataOutputStream(con.getOutputStream());
                wr.write(body);
                wr.flush();
                wr.close();
            }
        } catch (Exception e) {
            if (wr != null) {
                try {
                    wr.close();
                } catch (IOException ignored) {
                }
            }
            con.disconnect();
            // Write failures surface as an unchecked RuntimeException, while the other two stages
            // throw a checked Exception.
            throw new RuntimeException("Request failed. " + e.getMessage(), e);
        }

        try {
            try {
                // HttpURLConnection throws IOException here for error statuses such as 404, so the
                // error stream is read instead and its body is returned as a normal result.
                inputStream = con.getInputStream();
            } catch (IOException e) {
                inputStream = con.getErrorStream();
            }
            rd = new BufferedReader(new InputStreamReader(inputStream));
            response = new StringBuffer();
            while ((inputLine = rd.readLine()) != null) {
                // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
                response.append(inputLine);
            }
            rd.close();

            result = response.toString();
        } catch (Exception e) {
            throw new Exception("Request failed. " + e.getMessage(),e );
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

        return result;

    }

}
