/*
 * Shows the images of a Gallery that arrives serialized in the starting Intent, one ViewPager page
 * per image, with a "position / total" counter. onCreate reads the extra that createIntent writes,
 * then fills images and counterView and starts the ImageLoader before the pager gets its adapter,
 * because the adapter and showCounter read those fields. Each page is a fresh ImageView whose load
 * starts in instantiateItem and is cancelled by URL in destroyItem, and the page-change listener
 * keeps the counter in step with the visible page.
 */
package com.welravel.skymovies.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyActivity;
import com.welravel.skymovies.gallery.model.Gallery;
import com.welravel.skymovies.model.v2.Image;
import com.welravel.skymovies.utils.images.ImageLoader;

import java.util.Locale;

/**
 * Shows the images of one gallery, one page each, with the gallery's title and the page number.
 */
public class GalleryActivity extends SkyActivity {

    /**
     * Shared by createIntent and onCreate; a caller that puts no Gallery under this key gets an
     * empty pager and the activity's own title.
     */
    static final String EXTRA_GALLERY = "com.welravel.skymovies.gallery.EXTRA_GALLERY";

    private Image[] images;
    private TextView counterView;
    private ImageLoader imageLoader;

    public static Intent createIntent(Context context, Gallery gallery) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(EXTRA_GALLERY, gallery);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        Gallery gallery = (Gallery) getIntent().getSerializableExtra(EXTRA_GALLERY);
        // A missing extra or a gallery without images gives an empty array, so getCount is 0 and
        // showCounter writes an empty string instead of "1 / 0".
        images = gallery == null || gallery.getImages() == null ? new Image[0] : gallery.getImages();
        String title = gallery == null ? null : gallery.getTitle();
        // Locale.ENGLISH keeps the upper-casing the same whatever the device language is.
        getTitleView().setText(title == null ? getTitle() : title.toUpperCase(Locale.ENGLISH));
        // With no action bar, both calls are skipped and only the title view shows the title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        imageLoader = new ImageLoader(this);
        imageLoader.init();

        counterView = (TextView) findViewById(R.id.gallery_counter);
        ViewPager pager = (ViewPager) findViewById(R.id.gallery_view_pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCounter(position);
            }
        });
        // ViewPager does not report its first page through onPageSelected, so the counter for page
        // 0 is set here.
        showCounter(0);
    }

    private void showCounter(int position) {
        // position is zero-based, so the third of five images shows "3 / 5".
        counterView.setText(images.length == 0 ? "" : (position + 1) + " / " + images.length);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One full-size image per page.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(GalleryActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // position is always below getCount, which is images.length, so this index is in
            // range.
            imageLoader.loadImage(images[position].getImageUrl(), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Stops a load still running for a page that is being removed, matched by the same URL
            // it was started with.
            imageLoader.cancelLoad(images[position].getImageUrl());
            container.removeView((View) object);
        }
    }
}
