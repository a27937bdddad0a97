/*
 * The crest states a cockatiel can show, with byId turning a stored integer back into a state; any
 * id outside 0 to 4 falls back to RELAXED.
 */
package PelraNex.guaniao.content.bird.cockatiel;

public enum CockatielCrestState {
  RELAXED,
  CURIOUS,
  ALERT,
  AFRAID,
  HAPPY;

  private static final CockatielCrestState[] VALUES = values();

  public static CockatielCrestState byId(final int id) {
    return id >= 0 && id < VALUES.length ? VALUES[id] : RELAXED;
  }
}
