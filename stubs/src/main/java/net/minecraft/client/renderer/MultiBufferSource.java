// Stand-in for Minecraft: hands out a vertex buffer per render type; BufferSource records each finished batch.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();
        private final List<Batch> drawn = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // Each type gets its own builder, and asking for another type ends no batch; the
            // game's source shares one builder among unfixed types and ends the previous batch on
            // a switch.
            BufferBuilder builder = builders.computeIfAbsent(type, t -> new BufferBuilder(256));
            if (!builder.m_85732_()) {
                builder.m_166779_(type.m_173186_(), type.m_110508_());
            }
            return builder;
        }

        public void m_109911_() {
            for (RenderType type : builders.keySet()) {
                m_109912_(type);
            }
        }

        public void m_109912_(RenderType type) {
            BufferBuilder builder = builders.get(type);
            if (builder != null && builder.m_85732_()) {
                BufferBuilder.RenderedBuffer rendered = builder.m_231175_();
                if (!rendered.m_231199_()) {
                    drawn.add(new Batch(type, rendered));
                }
            }
        }

        /** The batches drawn so far, in the order they were ended. */
        public List<Batch> drawn() {
            return drawn;
        }

        public record Batch(RenderType type, BufferBuilder.RenderedBuffer buffer) {
        }
    }
}
