/*
 * Holds one video's title and URL, read from a content row by `LoadVideosTask`, together with its
 * fragment.
 */
package com.welravel.skymovies.fragments;

class VideoLink {
    final CardDetailFragment owner;
    String title;
    String url;

    public VideoLink(CardDetailFragment cardDetailFragment, String title, String url) {
        owner = cardDetailFragment;
        this.title = title;
        this.url = url;
    }
}
