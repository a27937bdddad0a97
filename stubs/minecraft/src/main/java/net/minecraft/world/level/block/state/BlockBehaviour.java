// Stand-in for Minecraft's BlockBehaviour, with only the members this mod calls.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected final boolean hasCollision;

    protected BlockBehaviour(final Properties properties) {
        this.hasCollision = properties.hasCollision;
    }

    public boolean hasCollision() { return this.hasCollision; }

    public static class Properties {
        boolean hasCollision = true;

        /** of */
        public static Properties m_284310_() { return new Properties(); }

        /** noCollission */
        public Properties m_60910_() {
            this.hasCollision = false;
            return this;
        }
    }
}
