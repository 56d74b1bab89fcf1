/*
 * Stand-in for the OSM sign-in (OAuth 2), a service outside the app that is not rebuilt here: it asks
 * the token endpoint beside the configured API (OsmApiServer) for a token, with no user interaction.
 */
package standin;

import net.dravovel.osmfocus.service.osm.SignIn;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

public class SignInStandIn implements SignIn {
    private final Supplier<String> apiBaseUrl;

    public SignInStandIn(Supplier<String> apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
    }

    @Override
    public String signIn() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(new URL(apiBaseUrl.get()), "/oauth2/token").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Sends no client id or secret, which OSM's token endpoint requires; OsmApiServer
            // accepts any POST.
            connection.getOutputStream().write("grant_type=client_credentials".getBytes(StandardCharsets.UTF_8));
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Sign-in refused: " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("access_token");
            }
        } catch (Exception e) {
            throw new IllegalStateException("Sign-in failed", e);
        }
    }
}
