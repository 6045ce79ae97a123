/*
 * Sends a RequestParams as a multipart/form-data POST over HttpURLConnection and collects the
 * status, the body or the thrown exception into an HttpResult. The body has the file parts first
 * and then the text parts. Each part opens with the shared boundary line and its headers, and the
 * closing boundary ends the body. Only a 2xx reply has its body read. An IOException inside a part
 * is logged, and writing continues with the next part.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

final class MultipartHttpClient {
    private static final byte[] crlf = "\r\n".getBytes();
    /**
     * The boundary text here, in closingBoundary and in the Content-Type header of post must stay
     * identical, or the parts can't be split apart.
     */
    private static final byte[] boundaryLine = "--WFxd9eMHN7IjLC2KgBBYWXZ0hXvG9J4w\r\n".getBytes();
    private static final byte[] closingBoundary = "--WFxd9eMHN7IjLC2KgBBYWXZ0hXvG9J4w--\r\n".getBytes();
    private static final byte[] binaryHeader = "Content-Transfer-Encoding: binary\r\n".getBytes();

    /**
     * Every stream close goes through here, so a failing close only prints a stack trace, and a
     * null argument is ignored.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or missing file writes nothing, not even a boundary, so that part is simply absent
     * from the body.
     */
    private static void writePart(OutputStream output, String fileKey, FilePart part) {
        File fileToUpload = part.getFile();
        if (fileToUpload != null) {
            if (fileToUpload.exists()) {

                try {
                    output.write(boundaryLine);
                    String text = "Content-Disposition: form-data; name=\"" +
                            fileKey + "\"; filename=\"" + part.getFileName() + "\"\r\n";
                    output.write(text.getBytes());
                    output.write(contentTypeHeader(part.getMimeType()));
                    output.write(binaryHeader);
                    // This empty line ends the part's headers, and the raw file bytes follow it
                    // directly.
                    output.write(crlf);

                    int count = 0;
                    int maxBufferSize = 4096;
                    byte[] buffer = new byte[maxBufferSize];
                    FileInputStream fis = new FileInputStream(fileToUpload);
                    // The file is copied in 4096-byte chunks, so the whole image is never held in
                    // memory.
                    while ((count = fis.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                    }
                    // This CRLF ends the file data before the next boundary line.
                    output.write(crlf);

                    closeQuietly(fis);
                } catch (IOException e) {
                    Log.e("HttpClient", "addPart ByteArrayOutputStream exception", e);
                }

            }
        }
    }

    /**
     * Builds the Content-Type header line, using application/octet-stream when the MIME type is
     * null.
     */
    private static byte[] contentTypeHeader(String mimeType) {
        String text = "Content-Type: " + mimeOrDefault(mimeType) + "\r\n";
        return text.getBytes();
    }

    private static String mimeOrDefault(String mimeType) {
        return mimeType == null ? "application/octet-stream" : mimeType;
    }

    /**
     * post never throws. Any Exception is stored in error, and statusCode stays 0 if the failure
     * came before a reply.
     */
    private static HttpResult post(String url, RequestParams params) {
        HttpResult httpResult = new HttpResult();
        HttpURLConnection conn = null;
        try {
            URL address = new URL(url);
            conn = (HttpURLConnection) address.openConnection();
            // Connecting and each read of the reply time out after 10 s.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=WFxd9eMHN7IjLC2KgBBYWXZ0hXvG9J4w"); //同boundaryLine

            // Parts are written in the maps' iteration order, which a HashMap does not fix, with
            // all file parts before any text part.
            DataOutputStream output = new DataOutputStream(conn.getOutputStream());
            Set fileParamsKeys = params.getFileParams().keySet();
            for (Object fileParamsKey : fileParamsKeys) {
                String key = (String) fileParamsKey;
                writePart(output, key, (FilePart) params.getFileParams().get(key));
            }

            Set textParamsKeys = params.getTextParams().keySet();
            for (Object textParamsKey : textParamsKeys) {
                String key = (String) textParamsKey;
                String value = (String) params.getTextParams().get(key);

                try {
                    output.write(boundaryLine);
                    String text = "Content-Disposition: form-data; name=\"" +
                            key + "\"\r\n";
                    output.write(text.getBytes());

                    // Text parts use the same header layout as file parts, with a text/plain UTF-8
                    // type.
                    output.write(contentTypeHeader("text/plain;charset=utf-8"));
                    output.write(binaryHeader);
                    output.write(crlf);

                    output.write(value.getBytes());
                    output.write(crlf);



                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The closing boundary must follow every part. Flushing and closing push the whole
            // body out before the response code is asked for.
            output.write(closingBoundary);
            try {
                output.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            closeQuietly(output);

            httpResult.statusCode = conn.getResponseCode();
            // A non-2xx reply keeps its status code but gets no body, so the body stays null.
            if (!HttpResult.isSuccessStatus(httpResult.statusCode)) {
                conn.disconnect();
                return httpResult;
            }
            InputStream is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line terminators, so a multi-line body is joined into one line.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            httpResult.body = sb.toString();
            closeQuietly(reader);
            closeQuietly(is);
            conn.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
            httpResult.error = e;
            // disconnect also closes the streams that the failure skipped.
            if (conn != null)
                conn.disconnect();
        }
        return httpResult;
    }

    /**
     * send is the client's only entry point and simply delegates to post.
     */
    final HttpResult send(String url, RequestParams params) {
        return post(url, params);
    }
}
