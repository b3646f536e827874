package com.welravel.skymovies.views;

/**
 * A listener for click events on a DOG card.
 */
public interface DogCardClickListener {
    /**
     * Called with no arguments when the card's container is clicked.
     */
    void onDogCardClick();

    /**
     * Whether the card takes clicks; a listener that does not say otherwise takes them.
     */
    default boolean isCardEnabled() {
        return true;
    }
}
