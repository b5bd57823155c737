// Stand-in for Forge's ForgeRegistry: values by id, in both directions; an unknown id gives the default entry, if any.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements Registry<V> {
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> idOf = new HashMap<>();
    @Nullable
    private final ResourceLocation defaultKey;

    public ForgeRegistry() {
        this(null);
    }

    public ForgeRegistry(@Nullable ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    public void register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        byId.put(id, value);
        // A value registered under a second id gets that later id from getKey in this stub,
        // whereas Forge rejects an object registered twice.
        idOf.put(value, id);
    }

    @Nullable
    public V getValue(ResourceLocation id) {
        return byId.containsKey(id) ? byId.get(id) : byId.get(defaultKey);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Nullable
    public ResourceLocation getKey(V value) {
        return idOf.get(value);
    }

    @Override
    public V m_7745_(ResourceLocation id) {
        return getValue(id);
    }
}
