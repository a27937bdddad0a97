package PelraNex.guaniao.content.bird.brain;

import net.minecraft.world.entity.PathfinderMob;

/** A bird's senses and motivations (fear and hunger), read by its goals; the bird ticks it on the server. */
public final class BirdBrain {
    private static final float FEAR_DECAY = 0.01f;
    private static final float HUNGER_GROWTH = 0.0005f;
    private final BirdSpeciesProfile profile;
    private final BirdSenses senses;
    private final Motivation motivation = new Motivation();

    public BirdBrain(final PathfinderMob bird, final BirdSpeciesProfile profile) {
        this.profile = profile;
        this.senses = new BirdSenses(bird);
    }

    public void tick() {
        this.senses.tick();
        this.motivation.fear = Math.max(0.0f, this.motivation.fear - FEAR_DECAY);
        this.motivation.hunger = Math.min(1.0f, this.motivation.hunger + HUNGER_GROWTH);
    }

    public BirdSpeciesProfile profile() {
        return this.profile;
    }

    public BirdSenses senses() {
        return this.senses;
    }

    public Motivation motivation() {
        return this.motivation;
    }

    public boolean wantsForage() {
        return this.profile.wantsForage(this);
    }

    /** 0 to 1: the bird's fear together with its unease, weighed by how wary the species is. */
    public float computeRiskScore() {
        final float unease = 1.0f - this.profile.computeComfort(this.senses);
        return Math.min(1.0f, this.motivation.fear * 0.5f + unease * (0.5f + this.profile.baseWariness() * 0.5f));
    }

    /** Eating stills hunger by the food's worth. */
    public void onEat(final float nutrition) {
        this.motivation.hunger = Math.max(0.0f, this.motivation.hunger - nutrition);
    }

    public static final class Motivation {
        private float fear;
        private float hunger = 0.5f;

        public float fear() {
            return this.fear;
        }

        public float hunger() {
            return this.hunger;
        }

        /** A fright raises fear by the amount, up to 1. */
        public void frighten(final float amount) {
            this.fear = Math.min(1.0f, this.fear + amount);
        }
    }
}
