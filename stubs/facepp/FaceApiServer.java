// Stand-in for the Face++ web API (https://api-us.faceplusplus.com/facepp/v3: detect, compare, face/analyze), which
// cannot be reached here: an HTTPS server on this machine with a self-signed certificate that keytool makes at start.
// Not a face analyser: faces and their points come from the ML Vision detector stand-in (the shape that stands out from
// the plain background); the attributes and compare's confidence are worked out from the uploaded image's pixels.
package facepp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceContour;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class FaceApiServer {
    /** Face++ landmark name, the detector stand-in's contour it is taken from, and the point (-1: the contour's centre). */
    private static final Object[][] MARKS = {
            {"left_eye_center", FirebaseVisionFaceContour.LEFT_EYE, -1},
            {"right_eye_center", FirebaseVisionFaceContour.RIGHT_EYE, -1},
            {"left_eyebrow_upper_left_quarter", FirebaseVisionFaceContour.LEFT_EYEBROW_TOP, 1},
            {"right_eyebrow_upper_right_quarter", FirebaseVisionFaceContour.RIGHT_EYEBROW_TOP, 3},
            {"mouth_left_corner", FirebaseVisionFaceContour.UPPER_LIP_TOP, 0},
            {"mouth_right_corner", FirebaseVisionFaceContour.UPPER_LIP_TOP, 10},
            {"mouth_lower_lip_left_contour2", FirebaseVisionFaceContour.LOWER_LIP_BOTTOM, 2},
            {"mouth_lower_lip_right_contour2", FirebaseVisionFaceContour.LOWER_LIP_BOTTOM, 6},
            {"nose_bridge1", FirebaseVisionFaceContour.NOSE_BRIDGE, 0},
            {"nose_left_contour3", FirebaseVisionFaceContour.NOSE_BOTTOM, 0},
            {"nose_middle_contour", FirebaseVisionFaceContour.NOSE_BOTTOM, 1},
            {"nose_right_contour3", FirebaseVisionFaceContour.NOSE_BOTTOM, 2}};
    private static final String[] EMOTIONS = {"anger", "disgust", "fear", "happiness", "neutral", "sadness", "surprise"};
    private static final char[] PASS = "facepp".toCharArray();
    private static byte[] store;

    private record Upload(Bitmap image, Rect box) {
    }

    private final String apiKey;
    private final String apiSecret;
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final FirebaseVisionFaceDetector detector = new FirebaseVisionFaceDetector(new FirebaseVisionFaceDetectorOptions
            .Builder().setContourMode(FirebaseVisionFaceDetectorOptions.ALL_CONTOURS).build());
    private SSLContext ssl;
    private HttpsServer server;

    /** Takes the api_key and api_secret it accepts (the app's string resources). */
    public FaceApiServer(String apiKey, String apiSecret) {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL for the app (system property facepp.base). */
    public String start() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new ByteArrayInputStream(keyStore()), PASS);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/facepp/v3/", this::handle);
        server.start();
        return "https://localhost:" + server.getAddress().getPort() + "/facepp/v3";
    }

    /** The key pair and certificate for localhost, made once per run. */
    private static synchronized byte[] keyStore() throws Exception {
        if (store == null) {
            File file = File.createTempFile("facepp", ".p12");
            file.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "facepp", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                    "-validity", "2", "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(PASS))
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            store = Files.readAllBytes(file.toPath());
            file.delete();
        }
        return store;
    }

    /** Sockets that trust this server's certificate (for HttpsURLConnection.setDefaultSSLSocketFactory). */
    public SSLSocketFactory socketFactory() {
        return ssl.getSocketFactory();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            Map<String, String> form = form(exchange);
            String path = exchange.getRequestURI().getPath();
            if (!apiKey.equals(form.get("api_key")) || !apiSecret.equals(form.get("api_secret"))) {
                status = 401;
                answer = Map.of("error_message", "AUTHENTICATION_ERROR");
            } else if (path.endsWith("/detect")) {
                // Landmarks come only for return_landmark=2, and then as the twelve names in
                // MARKS, where the service gives 83 points for 1 and 106 for 2.
                answer = Map.of("faces", faces(image(form, "image_file"), "2".equals(form.get("return_landmark")),
                        form.get("return_attributes")));
            } else if (path.endsWith("/compare")) {
                // Only uploaded files are compared; the service's other inputs, such as
                // face_token1 or image_url1, are not read here.
                answer = compare(faces(image(form, "image_file1"), false, null), faces(image(form, "image_file2"), false, null));
            } else if (path.endsWith("/face/analyze")) {
                answer = Map.of("faces", analyze(form));
            } else {
                status = 404;
                answer = Map.of("error_message", "API_NOT_FOUND");
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            answer = Map.of("error_message", e.getMessage());
        }
        // Replies carry no request_id or time_used, which every answer of the service includes.
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Multipart or urlencoded fields; a file part's value holds its bytes as ISO-8859-1 characters. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = new HashMap<>();
        if (type.startsWith("multipart/form-data")) {
            for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
                if (head > 0 && name.find() && name.start() < head) {
                    form.put(name.group(1), part.substring(head + 4, part.length() - 2));
                }
            }
        } else {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    private static Bitmap image(Map<String, String> form, String field) {
        byte[] data = form.getOrDefault(field, "").getBytes(StandardCharsets.ISO_8859_1);
        Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (image == null) {
            throw new IllegalArgumentException((data.length == 0 ? "MISSING_ARGUMENTS: " : "INVALID_IMAGE: ") + field);
        }
        return image;
    }

    private List<Map<String, Object>> faces(Bitmap image, boolean landmarks, String attributes) {
        List<Map<String, Object>> faces = new ArrayList<>();
        for (FirebaseVisionFace face : detector.detectInImage(FirebaseVisionImage.fromBitmap(image)).getResult()) {
            Rect box = face.getBoundingBox();
            String token = UUID.randomUUID().toString().replace("-", "");
            uploads.put(token, new Upload(image, box));
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("face_token", token);
            json.put("face_rectangle", Map.of("top", box.top, "left", box.left, "width", box.width(), "height", box.height()));
            if (landmarks) {
                Map<String, Object> points = new LinkedHashMap<>();
                for (Object[] mark : MARKS) {
                    List<FirebaseVisionPoint> contour = face.getContour((Integer) mark[1]).getPoints();
                    int i = (Integer) mark[2];
                    // An index of -1 averages the whole contour, so the left eye centre is the
                    // mean of the left eye's 16 points.
                    List<FirebaseVisionPoint> used = i < 0 ? contour : contour.subList(i, i + 1);
                    float x = 0, y = 0;
                    for (FirebaseVisionPoint p : used) {
                        x += p.getX() / used.size();
                        y += p.getY() / used.size();
                    }
                    points.put((String) mark[0], Map.of("x", Math.round(x), "y", Math.round(y)));
                }
                json.put("landmark", points);
            }
            if (attributes != null) {
                json.put("attributes", attributes(uploads.get(token), attributes));
            }
            faces.add(json);
        }
        return faces;
    }

    private List<Map<String, Object>> analyze(Map<String, String> form) {
        List<Map<String, Object>> faces = new ArrayList<>();
        for (String token : form.getOrDefault("face_tokens", "").split(",")) {
            Upload upload = uploads.get(token);
            if (upload == null) {
                throw new IllegalArgumentException("INVALID_FACE_TOKEN: " + token);
            }
            faces.add(Map.of("face_token", token, "attributes", attributes(upload, form.getOrDefault("return_attributes", ""))));
        }
        return faces;
    }

    /** Both faces' middles shrunk to 16x16 grey: confidence falls from 100 as their mean difference grows. */
    private Map<String, Object> compare(List<Map<String, Object>> faces1, List<Map<String, Object>> faces2) {
        Map<String, Object> json = new LinkedHashMap<>();
        if (!faces1.isEmpty() && !faces2.isEmpty()) {
            int[] a = grey16(uploads.get((String) faces1.get(0).get("face_token")));
            int[] b = grey16(uploads.get((String) faces2.get(0).get("face_token")));
            double diff = 0;
            for (int i = 0; i < a.length; i++) {
                diff += Math.abs(a[i] - b[i]) / (double) a.length;
            }
            // A mean grey difference of 32 gives 100-32*100/128 = 75, and 128 or more gives 0; the
            // service also sends a thresholds map, absent here.
            json.put("confidence", Math.round(Math.max(0, 100 - diff * 100 / 128) * 1000) / 1000.0);
        }
        json.put("faces1", faces1);
        json.put("faces2", faces2);
        return json;
    }

    private static int[] grey16(Upload upload) {
        Rect box = upload.box();
        Bitmap face = Bitmap.createScaledBitmap(Bitmap.createBitmap(upload.image(), box.left, box.top, box.width(), box.height()), 16, 16, true);
        int[] grey = new int[256];
        face.getPixels(grey, 0, 16, 0, 0, 16, 16);
        for (int i = 0; i < grey.length; i++) {
            grey[i] = grey(grey[i]);
        }
        return grey;
    }

    /**
     * From the middle half of the face box: mean colour and brightness give the ethnicity (dark BLACK, middle INDIA,
     * yellowish ASIAN, else WHITE), the box's shape the gender, the brightness spread the skin health, and the seven
     * emotions are the colour figures' shares. The quality (0..100) is half how sharp the region is (the root mean
     * square difference between neighbouring pixels, which a blur lowers) and half how well it is lit (mean brightness
     * near the middle grey).
     */
    private static Map<String, Object> attributes(Upload upload, String wanted) {
        Rect box = upload.box();
        int w = box.width() / 2, h = box.height() / 2;
        int[] px = new int[w * h];
        upload.image().getPixels(px, 0, w, box.left + w / 2, box.top + h / 2, w, h);
        double r = 0, g = 0, b = 0, sq = 0;
        for (int p : px) {
            r += (p >> 16 & 255) / (double) px.length;
            g += (p >> 8 & 255) / (double) px.length;
            b += (p & 255) / (double) px.length;
            sq += Math.pow(((p >> 16 & 255) + (p >> 8 & 255) + (p & 255)) / 3.0, 2) / px.length;
        }
        double light = (r + g + b) / 3, spread = Math.sqrt(Math.max(0, sq - light * light)), sharp = 0;
        for (int i = 0; i < px.length; i++) {
            sharp += (i % w + 1 < w ? Math.pow(grey(px[i]) - grey(px[i + 1]), 2) : 0)
                    + (i + w < px.length ? Math.pow(grey(px[i]) - grey(px[i + w]), 2) : 0);
        }
        sharp = Math.sqrt(sharp / (2.0 * px.length));
        Map<String, Object> json = new LinkedHashMap<>();
        // Only these five names give an entry; age, smiling and the service's other attributes are
        // dropped without error, facequality lacks the threshold the service sends, and skinstatus
        // holds only health.
        for (String name : wanted.split(",")) {
            if (name.equals("ethnicity")) {
                json.put(name, Map.of("value", light < 80 ? "BLACK" : light < 130 ? "INDIA" : g - b > 40 ? "ASIAN" : "WHITE"));
            } else if (name.equals("gender")) {
                json.put(name, Map.of("value", box.height() > 1.3 * box.width() ? "Female" : "Male"));
            } else if (name.equals("facequality")) {
                json.put(name, Map.of("value", round(50 * sharp / (sharp + 16) + 50 * (1 - Math.abs(light - 128) / 128))));
            } else if (name.equals("skinstatus")) {
                json.put(name, Map.of("health", round(Math.max(0, 100 - spread))));
            } else if (name.equals("emotion")) {
                // The seven figures always add to r+g+b+510, as light and spread cancel, so the
                // shares sum to 100 before rounding; with r=g=b=light=120 and spread=20, anger
                // gets 100*120/870, rounded to 13.793.
                double[] figures = {r, g, b, light, 255 - spread, 255 - light, spread};
                double sum = r + g + b + light + 255 - spread + 255 - light + spread;
                Map<String, Object> emotion = new LinkedHashMap<>();
                for (int i = 0; i < EMOTIONS.length; i++) {
                    emotion.put(EMOTIONS[i], round(100 * figures[i] / sum));
                }
                json.put(name, emotion);
            }
        }
        return json;
    }

    private static int grey(int pixel) {
        return ((pixel >> 16 & 255) + (pixel >> 8 & 255) + (pixel & 255)) / 3;
    }

    private static double round(double value) {
        return Math.round(value * 1000) / 1000.0;
    }
}
