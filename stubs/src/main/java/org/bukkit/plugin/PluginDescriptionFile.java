// Stands in for the server API's plugin description: plugin.yml, read with snakeyaml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream stream) { yaml = new Yaml().load(stream); }

    public PluginDescriptionFile(String name, String version, String mainClass) {
        yaml = new LinkedHashMap<>(Map.of("name", name, "version", version, "main", mainClass));
    }

    /**
     * A missing key gives the string "null" here, whereas Bukkit rejects a plugin.yml that lacks
     * name, version or main.
     */
    public String getName() { return String.valueOf(yaml.get("name")); }
    public String getVersion() { return String.valueOf(yaml.get("version")); }
    public String getMain() { return String.valueOf(yaml.get("main")); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Map.of());
    }

    @SuppressWarnings("unchecked")
    public List<Permission> getPermissions() {
        List<Permission> out = new ArrayList<>();
        ((Map<String, Map<String, Object>>) yaml.getOrDefault("permissions", Map.of())).forEach((name, p) -> out.add(
                new Permission(name, (String) p.get("description"),
                        PermissionDefault.getByName(String.valueOf(p.getOrDefault("default", "op"))))));
        return out;
    }
}
