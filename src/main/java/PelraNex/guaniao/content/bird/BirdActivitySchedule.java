package PelraNex.guaniao.content.bird;

/**
 * When a kind of bird is about and when it rests, in ticks of the day (0 is sunrise, 6000 noon, 12000 sunset,
 * 18000 midnight). Between the two windows (dusk or dawn) a bird is neither.
 */
public enum BirdActivitySchedule {
    /** Up from dawn to dusk, asleep through the night. */
    DIURNAL(23000, 12000, 13000, 23000),
    /** Up from dusk to dawn, resting through the day. */
    NOCTURNAL_CREPUSCULAR(11000, 1000, 2000, 10000),
    /** Up a little longer than land birds, resting late at night. */
    COASTAL_DIURNAL(22500, 13000, 14000, 22000);

    private static final long DAY = 24000L;
    private final int activeFrom;
    private final int activeTo;
    private final int restFrom;
    private final int restTo;

    BirdActivitySchedule(final int activeFrom, final int activeTo, final int restFrom, final int restTo) {
        this.activeFrom = activeFrom;
        this.activeTo = activeTo;
        this.restFrom = restFrom;
        this.restTo = restTo;
    }

    public boolean isActiveTime(final long dayTime) {
        return within(dayTime, this.activeFrom, this.activeTo);
    }

    public boolean isRestTime(final long dayTime) {
        return within(dayTime, this.restFrom, this.restTo);
    }

    private static boolean within(final long dayTime, final int from, final int to) {
        final long time = Math.floorMod(dayTime, DAY);
        return from <= to ? time >= from && time < to : time >= from || time < to;
    }
}
