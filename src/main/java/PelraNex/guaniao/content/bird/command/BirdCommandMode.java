/*
 * Command modes for a bird. next() cycles FREE, FOLLOW, STAY, ROOST and wraps back to FREE; byId
 * maps any out-of-range id to FREE. translationKey builds keys such as
 * message.guaniao.bird_command.roost.
 */
package PelraNex.guaniao.content.bird.command;

import java.util.Locale;

public enum BirdCommandMode {
  FREE,
  FOLLOW,
  STAY,
  ROOST;

  private static final BirdCommandMode[] VALUES = values();

  public BirdCommandMode next() {
    return VALUES[(this.ordinal() + 1) % VALUES.length];
  }

  public String translationKey() {
    return "message.guaniao.bird_command." + this.name().toLowerCase(Locale.ROOT);
  }

  public static BirdCommandMode byId(final int id) {
    return id >= 0 && id < VALUES.length ? VALUES[id] : FREE;
  }
}
