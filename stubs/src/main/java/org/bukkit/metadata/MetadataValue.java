// Stand-in for the Bukkit API: a value stored on an entity by a plug-in.
package org.bukkit.metadata;

public abstract class MetadataValue {
    private final Object value;

    protected MetadataValue(Object value) {
        this.value = value;
    }

    public long asLong() {
        return ((Number) value).longValue();
    }

    public String asString() {
        return String.valueOf(value);
    }
}
