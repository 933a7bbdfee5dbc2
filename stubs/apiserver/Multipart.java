/*
 * Replacement for the app's server, for local runs and tests: reads the multipart/form-data body
 * of the app's photo uploads (a part named "file", plus plain fields such as "userIds") through
 * commons-fileupload's streaming API.
 */
package apiserver;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.UploadContext;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Multipart {

    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fields = new HashMap<>();

    static Multipart parse(final String contentType, final byte[] body) throws Exception {
        Multipart out = new Multipart();
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
            return out;
        }
        FileItemIterator it = new FileUpload().getItemIterator(new UploadContext() {
            @Override
            public long contentLength() {
                return body.length;
            }

            @Override
            public String getCharacterEncoding() {
                return "UTF-8";
            }

            @Override
            public String getContentType() {
                return contentType;
            }

            @Override
            @Deprecated
            public int getContentLength() {
                return body.length;
            }

            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(body);
            }
        });
        while (it.hasNext()) {
            FileItemStream item = it.next();
            try (InputStream in = item.openStream()) {
                byte[] data = ApiServer.readAll(in);
                if (item.isFormField()) {
                    out.fields.put(item.getFieldName(), new String(data, StandardCharsets.UTF_8));
                } else {
                    out.files.put(item.getFieldName(), data);
                }
            }
        }
        return out;
    }
}
