// Stand-in for Mojang authlib's GameProfile: a player's id and name, no sign-in.
package com.mojang.authlib;

import java.util.UUID;

public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(final UUID id, final String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return this.id; }

    public String getName() { return this.name; }
}
