package layaair.game.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the absent LayaAir game engine's settings: the key=value lines (UTF-8) of the
 * stream given to init, empty until then. Entries in overrides win over the file; tests and the
 * start command use them to point settings such as StatUrl at this machine.
 */
public class config {
    private static final config instance = new config();
    public static final Map<String, String> overrides = new HashMap<>();

    public boolean m_bCheckNetwork = true;
    private final Map<String, String> mValues = new HashMap<>();

    public static config GetInstance() {
        return instance;
    }

    public void init(InputStream in) {
        mValues.clear();
        if (in == null) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0 && !line.trim().startsWith("#")) {
                    mValues.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The value, or null if absent. */
    public String getProperty(String key) {
        String value = overrides.get(key);
        return value != null ? value : mValues.get(key);
    }
}
