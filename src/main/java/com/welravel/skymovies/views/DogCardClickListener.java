package com.welravel.skymovies.views;

/**
 * A listener for click events on a DOG card.
 */
public interface DogCardClickListener {
    /**
     * Called with no arguments when the card's container is clicked.
     */
    void onDogCardClick();
}
