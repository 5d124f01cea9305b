/*
 * Builds a multipart/form-data body as an Apache HttpEntity from text fields and files. Each put
 * records a field in an insertion-ordered map and drops the cached entity. getEntity builds a
 * MultipartFormEntity that encodes every header and separator to UTF-8 bytes at once, but keeps
 * each file as a File reference and adds its size to the content length. writeTo then writes the
 * byte parts and reads each file in order, so the files are read at send time and must still hold
 * the size they had when the entity was built.
 */
package cn.com.telvotix.util.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;

/**
 * Text and file parameters sent as a multipart/form-data body. A key that is put again replaces
 * its earlier value. The entity is built once and reused until the next put.
 */
public class MultipartRequestParams {

    private static final String CRLF = "\r\n";
    private static final String CHARSET = "UTF-8";
    /**
     * The 64 characters allowed in the random part of the boundary; each can appear in the
     * Content-Type header without quoting.
     */
    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * Insertion order is kept, and putting an existing key again keeps its first position; all
     * text parts are written before any file part.
     */
    private Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private Map<String, File> fileParams = new LinkedHashMap<String, File>();
    private String boundary = null;
    private MultipartFormEntity entity = null;

    public MultipartRequestParams() {
        // 24 random picks from 64 characters give 144 bits, so the boundary is very unlikely to
        // occur inside field or file data; it stays fixed for the life of this object.
        StringBuilder sb = new StringBuilder("----TelvotixFormBoundary");
        SecureRandom rand = new SecureRandom();
        for (int i = 0; i < 24; i++) {
            sb.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        boundary = sb.toString();
    }

    public void put(String key, String value) {
        // A null key or value is ignored, and any cached entity is left in place.
        if (key != null && value != null) {
            urlParams.put(key, value);
            // Dropping the cached entity makes the next getEntity rebuild with this value
            // included.
            entity = null;
        }
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            fileParams.put(key, file);
            entity = null;
        }
    }

    public HttpEntity getEntity() {
        // The same instance is returned until a put changes the fields, so its parts and length
        // match the fields as they were at build time.
        if (entity == null) {
            entity = new MultipartFormEntity();
        }
        return entity;
    }

    private static byte[] getBytes(String s) {
        try {
            return s.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Quotes and line breaks would end the header value, so they are percent-encoded as browsers
     * do.
     */
    private static String escape(String s) {
        // For example, a name a"b becomes a%22b, and a line break becomes %0A.
        return s.replace("\"", "%22").replace("\r", "%0D").replace("\n", "%0A");
    }

    private class MultipartFormEntity extends AbstractHttpEntity {

        /**
         * Byte parts and files in writing order; a File stands for its content.
         */
        private List<Object> parts = new ArrayList<Object>();
        /**
         * The sum of every byte part plus each file's size at build time; writeTo must emit
         * exactly this many bytes.
         */
        private long contentLength = 0;

        MultipartFormEntity() {
            setContentType("multipart/form-data; boundary=" + boundary);
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                // Each text part is a boundary line, a disposition with the escaped name, a UTF-8
                // text/plain type, a blank line, then the raw value and CRLF.
                addPart("--" + boundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + escape(entry.getKey()) + "\"" + CRLF
                        + "Content-Type: text/plain; charset=" + CHARSET + CRLF
                        + CRLF
                        + entry.getValue() + CRLF);
            }
            for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                File file = entry.getValue();
                // The type is guessed from the file name's extension; a name with no known mapping
                // falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                if (type == null) {
                    type = "application/octet-stream";
                }
                addPart("--" + boundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + escape(entry.getKey())
                        + "\"; filename=\"" + escape(file.getName()) + "\"" + CRLF
                        + "Content-Type: " + type + CRLF
                        + CRLF);
                // The File itself is stored, not its bytes, so its content is read only in
                // writeTo.
                parts.add(file);
                // Uses the file's size at this moment, which is what getContentLength will
                // declare.
                contentLength += file.length();
                addPart(CRLF);
            }
            // The closing delimiter is the boundary followed by "--"; with no fields at all, the
            // body is just this line.
            addPart("--" + boundary + "--" + CRLF);
        }

        private void addPart(String s) {
            byte[] b = getBytes(s);
            parts.add(b);
            contentLength += b.length;
        }

        @Override
        public boolean isRepeatable() {
            // Repeatable because writeTo re-emits the stored bytes and re-reads each file on every
            // call.
            return true;
        }

        @Override
        public long getContentLength() {
            return contentLength;
        }

        @Override
        public InputStream getContent() throws IOException {
            // Buffers the whole body, file contents included, in memory; writeTo streams it
            // instead.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeTo(out);
            return new ByteArrayInputStream(out.toByteArray());
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            if (out == null) {
                throw new IllegalArgumentException("Output stream may not be null");
            }
            // Parts go out in build order: each header, then that file's bytes, then the CRLF
            // after it.
            for (Object part : parts) {
                if (part instanceof File) {
                    InputStream in = new FileInputStream((File) part);
                    try {
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    out.write((byte[]) part);
                }
            }
            out.flush();
        }

        @Override
        public boolean isStreaming() {
            // False because the content is not a one-shot stream and can be written again.
            return false;
        }
    }

}
