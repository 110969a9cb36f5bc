package me.solrivia.throwntnt.update;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import me.solrivia.throwntnt.ThrownTNT;

/** Reads the newest released version, as plain text, from updateChecker.url. */
public final class UpdateChecker {

    private final ThrownTNT plugin;
    private volatile String latestVersion;

    public UpdateChecker(ThrownTNT plugin) {
        this.plugin = plugin;
    }

    /** Runs on the scheduler's async thread; a failure is logged, never thrown. */
    public void checkAsync() {
        String url = plugin.getConfig().getString("updateChecker.url", "");
        if (!plugin.getConfig().getBoolean("updateChecker.enabled", true) || url.isBlank()) {
            return;
        }
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            try (InputStream in = URI.create(url.trim()).toURL().openStream()) {
                latestVersion = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            } catch (Exception ex) {
                plugin.getLogger().warning("Could not check for updates: " + ex);
            }
        });
    }

    /** Null until a check has succeeded. */
    public String latestVersion() {
        return latestVersion;
    }

    /** Compares number by number, so 1.0.10 is newer than 1.0.9. */
    public boolean isOutdated() {
        String latest = latestVersion;
        if (latest == null) {
            return false;
        }
        String[] newer = latest.split("\\.");
        String[] current = plugin.getDescription().getVersion().split("\\.");
        for (int i = 0; i < Math.max(newer.length, current.length); i++) {
            int a = number(newer, i);
            int b = number(current, i);
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    /** The leading digits of part i ("0-SNAPSHOT" gives 0); 0 when there are none. */
    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
