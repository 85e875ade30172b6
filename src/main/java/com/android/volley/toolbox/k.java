/*
 * Runs a request over HttpURLConnection and returns the status, all response headers and a body
 * stream. The request's own headers are applied first, and additionalHeaders override them on
 * equal keys. The HTTP verb comes from methodName. A request implementing h is rewritten by
 * writeMultipart into a multipart body built from its url-encoded form body and its files, while
 * any other request sends getBody unchanged. Responses that cannot carry a body are disconnected
 * at once. For all other responses the input stream, or the error stream for error statuses, is
 * left open for the caller to read.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The upload queue's stack: performs a request with HttpURLConnection. A request implementing h
 * goes out as multipart/form-data: one text part per form field (getParams), then one part named
 * "file" per file. Any other request sends its normal body.
 */
public class k extends BaseHttpStack {

    /**
     * Line terminator required between the headers, blank lines and content of each multipart
     * part.
     */
    private static final String CRLF = "\r\n";

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        // The same request timeout bounds both connecting and each read.
        connection.setConnectTimeout(request.getTimeoutMs());
        connection.setReadTimeout(request.getTimeoutMs());
        connection.setUseCaches(false);
        connection.setDoInput(true);

        Map<String, String> headers = new HashMap<String, String>();
        if (request.getHeaders() != null) {
            headers.putAll(request.getHeaders());
        }
        // Merging both sources into one map lets an entry from additionalHeaders replace a request
        // header of the same name.
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }

        byte[] body = request.getBody();
        // The method is chosen from the body, so for DEPRECATED_GET_OR_POST a non-null body
        // selects POST and a null body selects GET.
        connection.setRequestMethod(methodName(request.getMethod(), body));
        if (request instanceof h) {
            String contentType = request.getBodyContentType();
            // The form-field charset comes from the body content type. For example,
            // "application/x-www-form-urlencoded; charset=UTF-8" gives "UTF-8", because the text
            // after "charset=" is trimmed; a type without "charset=" falls back to UTF-8.
            int charset = contentType.indexOf("charset=");
            writeMultipart(connection, (h) request, body,
                    charset < 0 ? "UTF-8" : contentType.substring(charset + "charset=".length()).trim());
        } else if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", request.getBodyContentType());
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }

        int code = connection.getResponseCode();
        // getResponseCode returns -1 when the reply is not valid HTTP. Turning that into an
        // IOException lets the caller handle it as a network failure.
        if (code == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        List<Header> responseHeaders = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection reports the status line under a null key; skipping it keeps only
            // real headers. Each value of a repeated header becomes its own Header.
            if (field.getKey() != null) {
                for (String value : field.getValue()) {
                    responseHeaders.add(new Header(field.getKey(), value));
                }
            }
        }
        // HEAD responses, 1xx, 204 and 304 have no body by definition, so the connection is
        // released and a response without content is returned.
        if (request.getMethod() == Request.Method.HEAD || (code >= 100 && code < 200)
                || code == HttpURLConnection.HTTP_NO_CONTENT || code == HttpURLConnection.HTTP_NOT_MODIFIED) {
            connection.disconnect();
            return new HttpResponse(code, responseHeaders);
        }
        InputStream in;
        // getInputStream throws for error statuses such as 404 or 500. The error stream then
        // supplies the server's error body, and it may be null.
        try {
            in = connection.getInputStream();
        } catch (IOException e) {
            in = connection.getErrorStream();
        }
        // getContentLength is -1 when the length is unknown. The connection stays open while the
        // returned stream is read.
        return new HttpResponse(code, responseHeaders, connection.getContentLength(), in);
    }

    /**
     * Maps the request's method constant to an HTTP verb. An unknown constant fails with
     * IllegalStateException rather than sending a guessed verb.
     */
    private static String methodName(int method, byte[] body) {
        switch (method) {
            case Request.Method.GET:
                return "GET";
            case Request.Method.POST:
                return "POST";
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.DELETE:
                return "DELETE";
            case Request.Method.HEAD:
                return "HEAD";
            case Request.Method.OPTIONS:
                return "OPTIONS";
            case Request.Method.TRACE:
                return "TRACE";
            case Request.Method.DEPRECATED_GET_OR_POST:
                return body != null ? "POST" : "GET";
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * The form fields come from the request's url-encoded body (its getParams), decoded again with
     * the charset its body content type names.
     */
    private static void writeMultipart(HttpURLConnection connection, h request, byte[] body, String encoding)
            throws IOException {
        // The boundary includes the current time so it changes per request. By the multipart
        // format, it must not occur inside any part's content.
        String boundary = "----VolleyMultipart" + System.currentTimeMillis();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());

        // A null or empty body writes no field parts, so the request carries only file parts.
        if (body != null && body.length > 0) {
            // Example: the body "uid=7&name=a%20b" yields the fields uid = "7" and name = "a b". A
            // pair without '=', such as "flag", becomes a field named flag with an empty value.
            for (String pair : new String(body, encoding).split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), encoding);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), encoding);
                // Each field part is a boundary line, a Content-Disposition naming the field, a
                // text/plain type with the same charset and a blank line, followed by the value
                // and CRLF.
                out.write(("--" + boundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF
                        + "Content-Type: text/plain; charset=" + encoding + CRLF + CRLF).getBytes(encoding));
                out.write(value.getBytes(encoding));
                out.write(CRLF.getBytes(encoding));
            }
        }

        // getFile is written first, then getFiles in its order with null entries skipped. Every
        // file goes under the single part name "file".
        List<File> files = new ArrayList<File>();
        if (request.getFile() != null) {
            files.add(request.getFile());
        }
        if (request.getFiles() != null) {
            for (File file : request.getFiles()) {
                if (file != null) {
                    files.add(file);
                }
            }
        }
        // Files are streamed in 8 KB chunks instead of being read whole into memory.
        byte[] buffer = new byte[8192];
        for (File file : files) {
            out.write(("--" + boundary + CRLF
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + CRLF
                    + "Content-Type: application/octet-stream" + CRLF + CRLF).getBytes(encoding));
            InputStream in = new FileInputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // The file stream is closed even when writing fails, and the IOException still
                // propagates to the caller.
                in.close();
            }
            out.write(CRLF.getBytes(encoding));
        }
        // The closing boundary with its trailing "--" ends the multipart body. Closing the stream
        // completes the request body.
        out.write(("--" + boundary + "--" + CRLF).getBytes(encoding));
        out.close();
    }
}
