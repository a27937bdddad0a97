// Stand-in for Minecraft's DataSlot: one int a menu keeps in step with the client's copy, with only the members this mod calls.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    /** get */
    public abstract int m_6501_();

    /** set */
    public abstract void m_6422_(int value);

    /** standalone: a slot holding its own value */
    public static DataSlot m_39401_() {
        return new DataSlot() {
            private int value;

            @Override
            public int m_6501_() { return this.value; }

            @Override
            public void m_6422_(final int value) { this.value = value; }
        };
    }
}
