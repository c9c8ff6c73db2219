/*
 * The constructor opens the connection and its body stream at once, so parts are streamed as they
 * are added rather than buffered. Text goes through the PrintWriter and file bytes straight into
 * the raw stream beneath it, which is why every write is flushed before switching between the two.
 * Call addFormField and addFilePart in any order, then call finish exactly once: it writes the
 * closing boundary, closes the body, and only then reads the status and response.
 */
package app.face.landmark;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST over HttpURLConnection: add fields and files, then finish() sends
 * it and returns the response lines. A status other than 200 throws IOException.
 */
public class MultipartRequest {
    private static final String LINE = "\r\n";
    /**
     * One boundary per request, taken from the clock; it must not occur inside any part's content.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final String charset;
    private final HttpURLConnection connection;
    private final OutputStream output;
    private final PrintWriter writer;

    public MultipartRequest(String requestUrl, String charset) throws IOException {
        this.charset = charset;
        connection = (HttpURLConnection) new URL(requestUrl).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        output = connection.getOutputStream();
        // Auto-flush on a PrintWriter acts only on println, printf and format, not on append, so
        // the methods below flush by hand.
        writer = new PrintWriter(new OutputStreamWriter(output, charset), true);
    }

    public void addFormField(String name, String value) {
        // Each part is a dash-dash boundary line, its headers, a blank line, the value, and a CRLF
        // before the next delimiter.
        writer.append("--").append(boundary).append(LINE)
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE)
                .append("Content-Type: text/plain; charset=").append(charset).append(LINE)
                .append(LINE).append(value).append(LINE);
        writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        // A name with no recognised extension gives null, and the part is then labelled
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(fileName);
        writer.append("--").append(boundary).append(LINE)
                .append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE)
                .append("Content-Type: ").append(type != null ? type : "application/octet-stream").append(LINE)
                .append("Content-Transfer-Encoding: binary").append(LINE)
                .append(LINE);
        // The headers must be flushed before raw bytes go to output, or the file data would land
        // ahead of its own headers.
        writer.flush();
        try (InputStream input = new FileInputStream(uploadFile)) {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        }
        // The trailing CRLF is written only after the raw bytes are flushed, which keeps it after
        // the file content.
        output.flush();
        writer.append(LINE);
        writer.flush();
    }

    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<>();
        // The closing delimiter adds two dashes after the boundary and marks the end of the body.
        writer.append("--").append(boundary).append("--").append(LINE);
        // Closing the writer also closes the body stream; getResponseCode then blocks until the
        // status arrives.
        writer.close();
        int status = connection.getResponseCode();
        // Any status but 200, including other 2xx codes, disconnects and throws without reading
        // the body.
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }
        // The body is decoded with the charset given to the constructor, one list entry per line
        // without line terminators.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset))) {
            String line;
            while ((line = reader.readLine()) != null) {
                response.add(line);
            }
        }
        connection.disconnect();
        return response;
    }
}
