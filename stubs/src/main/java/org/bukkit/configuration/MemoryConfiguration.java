// Stands in for the server API's in-memory configuration.
package org.bukkit.configuration;

import java.util.Map;

public class MemoryConfiguration extends ConfigurationSection {
    public MemoryConfiguration() { super(Map.of()); }
    public MemoryConfiguration(Map<?, ?> values) { super(values); }
}
