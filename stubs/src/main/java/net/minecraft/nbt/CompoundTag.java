// Stand-in for Minecraft's CompoundTag: named values; a missing or other-typed key reads as empty.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    private <T> T read(String key, Class<T> type, T fallback) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : fallback;
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, value);
    }

    public boolean m_128471_(String key) {
        return read(key, Boolean.class, false);
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    /**
     * Only a stored int reads back; the game converts any stored number.
     */
    public int m_128451_(String key) {
        return read(key, Integer.class, 0);
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public long m_128454_(String key) {
        return read(key, Long.class, 0L);
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public String m_128461_(String key) {
        return read(key, String.class, "");
    }

    public void m_128362_(String key, UUID value) {
        values.put(key, value);
    }

    /**
     * A missing key gives null here; the game's getUUID throws.
     */
    public UUID m_128342_(String key) {
        return read(key, UUID.class, null);
    }

    public boolean m_128403_(String key) {
        return values.get(key) instanceof UUID;
    }

    public void m_128388_(String key, long[] value) {
        values.put(key, value.clone());
    }

    public long[] m_128467_(String key) {
        return read(key, long[].class, new long[0]).clone();
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }
}
