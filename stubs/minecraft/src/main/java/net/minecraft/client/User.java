// Stand-in for Minecraft's User: the signed-in account, with only the members this mod calls.
package net.minecraft.client;

public class User {
    private final String name;

    public User(final String name) {
        this.name = name;
    }

    /** getName */
    public String m_92546_() { return this.name; }
}
