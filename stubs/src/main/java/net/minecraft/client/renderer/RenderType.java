// Stand-in for Minecraft: a render type, kept as its kind, its texture and its vertex layout.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/**
 * Keeps only kind, texture and vertex layout. The game's render types also carry shader, texture
 * and transparency state and set it up around each draw; these set up nothing.
 */
public class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();
    private final String kind;
    private final ResourceLocation texture;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    private RenderType(String kind, ResourceLocation texture, VertexFormat format, VertexFormat.Mode mode) {
        this.kind = kind;
        this.texture = texture;
        this.format = format;
        this.mode = mode;
    }

    /** One instance per kind and texture, as the game memoises its render types. */
    private static RenderType of(String kind, ResourceLocation texture) {
        return TYPES.computeIfAbsent(kind + "(" + texture + ")",
                k -> new RenderType(kind, texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS));
    }

    public static RenderType m_110452_(ResourceLocation texture) {
        return of("entity_cutout", Objects.requireNonNull(texture));
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return of("entity_cutout_no_cull", Objects.requireNonNull(texture));
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return of("entity_translucent", Objects.requireNonNull(texture));
    }

    public static RenderType m_110488_(ResourceLocation texture) {
        return of("eyes", Objects.requireNonNull(texture));
    }

    public String kind() {
        return kind;
    }

    public ResourceLocation texture() {
        return texture;
    }

    public VertexFormat m_110508_() {
        return format;
    }

    public VertexFormat.Mode m_173186_() {
        return mode;
    }

    @Override
    public String toString() {
        return kind + "(" + texture + ")";
    }
}
