package PelraNex.guaniao.content.bird.flight;

/** A bird that flies, as its flight shows to shared code (animation, head look, commands). */
public interface BirdFlightAware {
    BirdFlightProfile birdFlightProfile();

    boolean isBirdFlightActive();

    boolean isBirdLanding();

    boolean isBirdEscaping();
}
