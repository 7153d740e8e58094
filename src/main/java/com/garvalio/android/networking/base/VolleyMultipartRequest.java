/*
 * Builds a multipart POST by hand. The constructor reads the whole file into memory and fixes a
 * boundary, and getBodyContentType and getBody both use that boundary. getHeaders adds the stored
 * credentials. The reply body becomes a String for the listener, after an optional header hook
 * sees the raw response.
 */
package com.garvalio.android.networking.base;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garvalio.android.storage.AuthO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs multipart/form-data: one text part per param, then the file. The file is read when the
 * request is built, so an unreadable file fails at the caller. The reply is a plain string.
 */
public class VolleyMultipartRequest extends Request<String> {
    /**
     * Fixed once per request, so the content type and the body always name the same boundary.
     * Multipart framing requires that this text not appear inside the file or any param.
     */
    private final String boundary = "garvalio" + System.currentTimeMillis();
    private final Response.Listener<String> listener;
    private final Map<String, String> params;
    /**
     * The whole file is held in memory, so the body costs about the file size plus the text parts.
     */
    private final byte[] fileData;
    private final String fileName;
    private final String partName;
    private final AuthO authO;
    private HeaderParsingListener headerParsingListener;

    public VolleyMultipartRequest(Context context, String url, Map<String, String> params, File file,
                                  String fileName, String partName, Response.ErrorListener errorListener,
                                  Response.Listener<String> listener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.params = params;
        this.fileName = fileName;
        this.partName = partName;
        this.authO = new AuthO(context);
        try {
            // An IOException is rethrown as an unchecked IllegalArgumentException from the
            // constructor, so the request is never built or queued.
            this.fileData = readFile(file);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + file, e);
        }
    }

    /**
     * Copies the file in 8192-byte chunks until read returns -1. The finally block closes the
     * stream even when a read fails.
     */
    private static byte[] readFile(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    public void registerHeaderParser(HeaderParsingListener headerParsingListener) {
        this.headerParsingListener = headerParsingListener;
    }

    /**
     * X-Key and X-Me go only when stored; Volley sets the Content-Type from getBodyContentType.
     */
    @Override
    public Map<String, String> getHeaders() {
        // Builds a fresh map on each call. With no stored key or id the map stays empty, and the
        // request goes out without those headers.
        Map<String, String> headers = new HashMap<String, String>();
        if (authO.getUserKey() != null)
            headers.put("X-Key", authO.getUserKey());
        if (authO.getUserId() != null)
            headers.put("X-Me", authO.getUserId());
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Needs a non-null map; an empty one leaves only the file part. The text parts follow the
        // map's iteration order.
        for (Map.Entry<String, String> param : params.entrySet()) {
            write(out, "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                    + param.getValue() + "\r\n");
        }
        // Example with params {a=1}, partName pic, fileName x.jpg and boundary B: "--B", the
        // header naming a, a blank line and "1"; then "--B", the header naming pic with filename
        // x.jpg, the octet-stream type, a blank line and the file bytes; then "--B--". Every line
        // ends in CRLF.
        write(out, "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + partName + "\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n");
        out.write(fileData, 0, fileData.length);
        // The CRLF before the closing delimiter belongs to the delimiter, so the file bytes are
        // sent unchanged.
        write(out, "\r\n--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        // UTF-8 is used so that names and values outside ASCII are encoded the same way on every
        // device.
        byte[] bytes = text.getBytes(Charset.forName("UTF-8"));
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        if (headerParsingListener != null) {
            headerParsingListener.parseNetworkResponseListener(response);
        }
        // The body is decoded with the platform default charset, and the cache entry is built from
        // the response headers.
        return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Volley calls this on the main thread, and only for a successful response.
        listener.onResponse(response);
    }
}
