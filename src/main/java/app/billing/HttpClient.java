package app.billing;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP GET. The system property "wikipedia.url" (for example "http://localhost:8080"), when
 * set, takes the place of https://en.wikipedia.org in every address.
 */
public class HttpClient {

    /**
     * Returns the body of the response; throws when the server answers with an error.
     */
    public String fetch(String address) throws IOException {
        String base = System.getProperty("wikipedia.url");
        if (base != null) {
            address = address.replace("https://en.wikipedia.org", base);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + address);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
