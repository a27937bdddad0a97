// Stand-in for Minecraft's MultiBufferSource, with only the members this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface MultiBufferSource {
    /** getBuffer: the buffer that draws with the given render type. */
    VertexConsumer m_6299_(RenderType type);

    /** immediate: every render type draws into the one builder. */
    static BufferSource m_109898_(final BufferBuilder builder) { return new BufferSource(builder, new HashMap<>()); }

    /** Buffers by render type; a render type without its own buffer shares the common builder. */
    class BufferSource implements MultiBufferSource {
        /** builder */
        protected final BufferBuilder f_109904_;
        /** fixedBuffers */
        protected final Map<RenderType, BufferBuilder> f_109905_;
        /** lastState */
        protected Optional<RenderType> f_109906_ = Optional.empty();
        /** startedBuffers */
        protected final Set<BufferBuilder> f_109907_ = new HashSet<>();
        private final Map<RenderType, Integer> drawn = new HashMap<>();

        protected BufferSource(final BufferBuilder builder, final Map<RenderType, BufferBuilder> fixedBuffers) {
            this.f_109904_ = builder;
            this.f_109905_ = fixedBuffers;
        }

        @Override
        public VertexConsumer m_6299_(final RenderType type) {
            if (!this.f_109905_.containsKey(type) && this.f_109906_.isPresent() && this.f_109906_.get() != type) this.end(this.f_109906_.get());
            final BufferBuilder buffer = this.f_109905_.getOrDefault(type, this.f_109904_);
            if (!this.f_109905_.containsKey(type)) this.f_109906_ = Optional.of(type);
            this.f_109907_.add(buffer);
            return buffer;
        }

        /** endBatch: every started buffer is drawn (its vertices counted by render type) and cleared. */
        public void m_109911_() {
            this.f_109906_.ifPresent(this::end);
            this.f_109906_ = Optional.empty();
            this.f_109905_.keySet().forEach(this::end);
        }

        private void end(final RenderType type) {
            final BufferBuilder buffer = this.f_109905_.getOrDefault(type, this.f_109904_);
            if (buffer.vertices() > 0) this.drawn.merge(type, buffer.vertices(), Integer::sum);
            buffer.m_85730_();
            this.f_109907_.remove(buffer);
        }

        /** The vertices drawn so far, by render type. */
        public Map<RenderType, Integer> drawn() { return this.drawn; }
    }
}
