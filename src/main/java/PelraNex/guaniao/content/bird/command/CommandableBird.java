package PelraNex.guaniao.content.bird.command;

public interface CommandableBird {
  String COMMAND_MODE_NBT_KEY = "CommandMode";

  BirdCommandMode getBirdCommandMode();

  void setBirdCommandMode(BirdCommandMode mode);

  /**
   * When true, the current command mode is not enforced. Implementations may override this.
   */
  default boolean isBirdEmergencyOverrideActive() {
    return false;
  }

  default boolean isBirdCommandMode(final BirdCommandMode mode) {
    return this.getBirdCommandMode() == mode;
  }
}
