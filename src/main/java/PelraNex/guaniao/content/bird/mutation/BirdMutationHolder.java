/*
 * Declares a get-and-set pair for reading and replacing a bird's mutation.
 */
package PelraNex.guaniao.content.bird.mutation;

public interface BirdMutationHolder {
    BirdMutation getBirdMutation();

    void setBirdMutation(BirdMutation mutation);
}
