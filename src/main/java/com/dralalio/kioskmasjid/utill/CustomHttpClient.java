package com.dralalio.kioskmasjid.utill;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Form-encoded HTTP POST over HttpURLConnection.
 */
public class CustomHttpClient {

    /**
     * Connect and read timeout in milliseconds, so a silent server counts as no answer.
     */
    private static final int TIMEOUT = 30000;

    /**
     * Posts the pairs form-encoded in UTF-8 and returns the response body, or null when no
     * answer comes (any exception, or a status outside 2xx); callers read null as no connection.
     */
    public static String executeHttpPost(String url, ArrayList<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are joined in list order as name=value with '&', and an empty list sends an
            // empty body. A null name or value throws inside URLEncoder and ends in the null
            // return.
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            // The body is built before connecting, so its exact byte count is known for
            // fixed-length streaming.
            byte[] body = form.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Exactly body.length bytes must then be written; any other count fails the request.
            connection.setFixedLengthStreamingMode(body.length);

            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            int status = connection.getResponseCode();
            // Checked before getInputStream, which throws for error statuses.
            if (status < 200 || status >= 300) {
                return null;
            }

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                response.write(buffer, 0, read);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the server declares.
            return response.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, the early null return included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
