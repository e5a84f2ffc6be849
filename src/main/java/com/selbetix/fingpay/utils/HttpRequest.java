package com.selbetix.fingpay.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.selbetix.fingpay.data.FingPayUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP calls to the FingPay service. Every call carries the super merchant id as the
 * superMerchantId header and asks for JSON.
 */
public class HttpRequest {

    private static final String HEADER_SUPER_MERCHANT_ID = "superMerchantId";
    private static final int CONNECT_TIMEOUT_MS = 30000;
    private static final int READ_TIMEOUT_MS = 60000;

    private static HttpURLConnection open(String url, String superMerchId) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(FingPayUtils.serviceUrl(url)).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        connection.setRequestProperty("Accept", "application/json");
        if (Utils.isValidString(superMerchId)) {
            connection.setRequestProperty(HEADER_SUPER_MERCHANT_ID, superMerchId);
        }
        return connection;
    }

    /** The reply body; for an error status the error body (empty when there is none). */
    private static byte[] readBody(HttpURLConnection connection, int statusCode) throws IOException {
        InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        return out.toByteArray();
    }

    /**
     * GET of the URL. Returns the status line and the body as an HttpResponse, or null when the
     * server could not be reached.
     */
    public static HttpResponse getInputStreamFromUrl(String url, Context context, String superMerchId) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, superMerchId);
            connection.setRequestMethod("GET");
            int statusCode = connection.getResponseCode();
            byte[] body = readBody(connection, statusCode);
            String reason = connection.getResponseMessage();
            BasicHttpResponse response = new BasicHttpResponse(
                    new BasicStatusLine(HttpVersion.HTTP_1_1, statusCode, reason != null ? reason : ""));
            ByteArrayEntity entity = new ByteArrayEntity(body);
            String contentType = connection.getContentType();
            if (contentType != null) {
                entity.setContentType(contentType);
            }
            response.setEntity(entity);
            return response;
        } catch (IOException e) {
            Utils.logE(url + " : " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * POST of the JSON body. The reply is read as JSON into an object of the class; null when the
     * server could not be reached or the reply is not JSON of that shape.
     */
    public static Object postTransactionData(String url, String json, Context context, Class<?> cls,
                                             String superMerchId) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, superMerchId);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            byte[] payload = json.getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(payload.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(payload);
            } finally {
                out.close();
            }
            int statusCode = connection.getResponseCode();
            String body = new String(readBody(connection, statusCode), StandardCharsets.UTF_8);
            Utils.logD(statusCode + " " + body);
            if (body.trim().isEmpty()) {
                return null;
            }
            return new Gson().fromJson(body, cls);
        } catch (IOException | RuntimeException e) {
            Utils.logE(url + " : " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
