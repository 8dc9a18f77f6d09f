package layaair.game.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the LayaAir runtime's configuration: the properties the app ships in
 * assets/config.ini, read once the engine knows its context.
 */
public class config {
    private static final config instance = new config();
    private final Properties properties = new Properties();

    public static config GetInstance() {
        return instance;
    }

    public void init(Context context) {
        try (InputStream in = context.getAssets().open("config.ini")) {
            properties.load(in);
        } catch (IOException e) {
            System.err.println("config.ini not readable: " + e);
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
