/*
 * Builds one page per gallery in code: a FrameLayout holding a centre-cropped AsyncImageView with
 * the first image's URL and a white title strip along the bottom. setData replaces the whole array
 * and notifies the pager, and because getItemPosition answers POSITION_NONE, every existing page
 * is destroyed and rebuilt from the new data. A tap on a page forwards that page's gallery to
 * whichever listener is set at that moment, if any.
 */
package com.welravel.skymovies.gallery.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravel.skymovies.gallery.model.Gallery;
import com.welravel.skymovies.gallery.model.GalleryDataWrapper;
import com.welravel.skymovies.model.v2.Image;
import com.welravel.skymovies.views.asyncimgview.AsyncImageView;

/**
 * One page per gallery of a movie: the gallery's first image with its title over it. Tapping a
 * page opens that gallery.
 */
public class GalleryAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Starts empty, so getCount is 0 until setData is called.
     */
    private Gallery[] galleries = new Gallery[0];
    private OnGallerySelectedListener galleryClickListener;

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows the galleries of the wrapper; null shows none.
     */
    public void setData(GalleryDataWrapper wrapper) {
        // A wrapper whose galleries array is null also shows no pages.
        galleries = wrapper == null || wrapper.getGalleries() == null ? new Gallery[0] : wrapper.getGalleries();
        notifyDataSetChanged();
    }

    public void setGalleryClickListener(OnGallerySelectedListener listener) {
        this.galleryClickListener = listener;
    }

    @Override
    public int getCount() {
        return galleries.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Final so that the click listener below keeps this page's gallery even after setData
        // swaps the array.
        final Gallery gallery = galleries[position];
        FrameLayout page = new FrameLayout(context);
        AsyncImageView cover = new AsyncImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(context);
        title.setText(gallery.getTitle());
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x99000000);
        // setPadding takes pixels, so this padding does not scale with screen density.
        title.setPadding(6, 4, 6, 4);
        page.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        Image[] images = gallery.getImages();
        // A gallery with a null or empty image array passes null as the cover URL.
        cover.setUrl(images != null && images.length > 0 ? images[0].getImageUrl() : null);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a listener set after the pages were built
                // still gets the tap.
                if (galleryClickListener != null) {
                    galleryClickListener.openGallery(gallery);
                }
            }
        });
        // The pager only gets the returned object, and isViewFromObject finds the page by
        // comparing that object with the container's views, so the page must be added here.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt whenever the galleries change.
        return POSITION_NONE;
    }
}
