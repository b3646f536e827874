/*
 * Builds a splash screen from the ordered layers of a SplashScreenConfig by adding image and video
 * children and placing the progress throbber and message that already exist in the layout.
 * setSplash, setSplashConfig and setSplashAssetManager must all be called before
 * setFinishedListener. That call tears down and rebuilds the children, then reports finished at
 * once or, if a video layer was added, leaves that to SplashVideoCallback. Children tagged with
 * their SplashScreenLayer are placed in onMeasure, where posX and posY percentages become left and
 * top margins. hide frees bitmaps and media players and empties the view.
 */
package com.welravel.skymovies.splashscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravel.skymovies.R;
import com.welravel.skymovies.splashscreen.SplashScreenLayer.ScaleType;
import com.welravel.skymovies.views.AspectRatioImageView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Dynamically builds a splash screen defined by a set of content layers.
 */
public class DynamicSplashView extends RelativeLayout implements SplashView {

    private SplashConfig splash;
    private SplashScreenConfig splashConfig;
    private SplashAssetManager splashAssetManager;
    private ProgressBar progressBar;
    private TextView progressMessage;
    /**
     * Inflated container of the progress views; it is raised above all layers after each rebuild.
     */
    private View progressLayout;

    /**
     * Package-private so SplashVideoCallback can read it. It is stored on every
     * setFinishedListener call, even when the view is not configured.
     */
    SplashFinishedListener listener;
    /**
     * One callback shared by every video layer, so each video's ready, completion or error reports
     * through the same listener.
     */
    private SplashVideoListener videoListener = new SplashVideoCallback ( this );

    public DynamicSplashView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initViews ();
    }

    /**
     * Unscaled image layer. addView without params gives RelativeLayout's wrap-content default,
     * and the tag lets onMeasure move the layer by posX and posY.
     */
    private void addOriginalImageLayer(final SplashScreenLayer layer) {
        ImageView imageView = new ImageView ( getContext () );
        imageView.setTag ( layer );
        splashAssetManager.loadImage ( splash, splashConfig, layer.getUrl (), imageView );
        addView ( imageView );
    }

    /**
     * Full-screen image layer, centered. It is tagged like the other layers, but positionLayer
     * skips FILL_SCREEN, so its placement comes from CENTER_IN_PARENT and the view's own
     * measurement.
     */
    private void addFillImageLayer(final SplashScreenLayer layer) {
        AspectRatioImageView imageView = new AspectRatioImageView ( getContext () );
        imageView.setTag ( layer );
        splashAssetManager.loadImage ( splash, splashConfig, layer.getUrl (), imageView );
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT );
        params.addRule ( RelativeLayout.CENTER_IN_PARENT );
        addView ( imageView, params );
    }

    /**
     * Adds a video only when the screen's shape is close to the config's. The difference is 1
     * minus the smaller ratio over the larger, so it is 0 for equal shapes and grows toward 1.
     * Both it and the tolerance are floored to two decimals before comparing. Example: a 1080x2160
     * screen gives 0.5 against a 720x1280 config's 0.5625, so the difference is 1 - 0.5/0.5625 =
     * 0.111, floored to 0.11. A tolerance of 0.1 rejects it and 0.15 accepts it. Returns whether a
     * video view was added.
     */
    private boolean addVideoLayer(final SplashScreenLayer layer) {
        double aspectRatio = getAspectRatio ();
        double configAspectRatio = splashConfig.getAspectRatio ();
        double aspectRatioDifference = 1 - Math.min(aspectRatio, configAspectRatio) / Math.max(aspectRatio, configAspectRatio);
        double tolerance = splash.getAspectRatioTolerance();

        boolean addVideoLayer = false;

        aspectRatioDifference = BigDecimal.valueOf( aspectRatioDifference )
                                          .setScale ( 2, RoundingMode.FLOOR )
                                          .doubleValue ();
        tolerance  = BigDecimal.valueOf( tolerance )
                               .setScale ( 2, RoundingMode.FLOOR )
                               .doubleValue ();

        // A tolerance of 0 or below never allows video, not even for identical ratios. That
        // includes a tolerance absent from the JSON, which stays 0.
        if ( tolerance > 0 && aspectRatioDifference <= tolerance ) {
            SplashVideoView videoView = new SplashVideoView ( getContext () );
            videoView.setSplash ( splash );
            videoView.setSplashConfig ( splashConfig );
            videoView.setSplashLayer ( layer );
            videoView.setSplashAssetManager ( splashAssetManager );
            // init creates the video view's MediaPlayer and surface callback; playback begins
            // later, when the surface is created.
            videoView.init ( videoListener );

            // FILL_SCREEN video fills this view; ORIGINAL video is tagged and placed by posX and posY.
            if ( layer.getScaleType () == ScaleType.FILL_SCREEN ) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT );
                params.addRule ( RelativeLayout.CENTER_IN_PARENT );
                addView ( videoView, params );
            }
            else if ( layer.getScaleType () == ScaleType.ORIGINAL ) {
                videoView.setTag ( layer );
                addView ( videoView, createWrapParams () );
            }

            addVideoLayer = true;
        }

        return addVideoLayer;
    }

    /**
     * Clears all children and re-inflates the static layout. After each rebuild the progress views
     * and progressLayout are new objects, and views from an earlier build are detached.
     */
    private void initViews() {
        removeAllViews ();

        LayoutInflater.from ( getContext () ).inflate ( R.layout.view_splash_static, this );
        progressLayout = findViewById ( R.id.loading_progress_layout );
        progressBar = (ProgressBar) findViewById ( R.id.loading_progress_throbber );
        progressMessage = (TextView) findViewById ( R.id.loading_message_text_view );
    }

    /**
     * Only pauses video children that are playing; it adds, shows or starts nothing.
     */
    @Override
    public void show() {
        int childCount = getChildCount ();
        for ( int i = 0; i < childCount; i++ ) {
            View child = getChildAt ( i );
            if ( child instanceof SplashVideoView ) {
                ( (SplashVideoView) child ).pause ();
            }
        }
    }

    /**
     * Sets margins so that the point posX% across and posY% down the child lands at the same
     * percentages of this view. Example: in a parent 1000 px wide, a child 200 px wide with posX
     * 50 gets xPos 500 and xDimen 100, so its left margin is 400 and it spans 400 to 600,
     * centered. posX 0 puts it at the left edge and 100 at the right. Untagged views and
     * FILL_SCREEN layers are left alone. Both this view's and the child's measured sizes are
     * needed, so onMeasure calls it after measuring.
     */
    protected void positionLayer(View view) {
        SplashScreenLayer splashLayer = (SplashScreenLayer) view.getTag ();
        if ( splashLayer != null && splashLayer.getScaleType () != ScaleType.FILL_SCREEN ) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams ();
            int width = getMeasuredWidth ();
            int height = getMeasuredHeight ();
            int viewWidth = view.getMeasuredWidth ();
            int viewHeight = view.getMeasuredHeight ();

            int xPos = (int) ( width / 100.0 * splashLayer.getPosX () );
            int yPos = (int) ( height / 100.0 * splashLayer.getPosY () );
            int xDimen = (int) ( viewWidth / 100.0 * splashLayer.getPosX () );
            int yDimen = (int) ( viewHeight / 100.0 * splashLayer.getPosY () );

            // All four margins are replaced, with right and bottom set to 0.
            layoutParams.setMargins ( xPos - xDimen, yPos - yDimen, 0, 0 );
        }
    }

    /**
     * Rebuilds the splash only when all three parts are set. Otherwise it just stores the listener
     * and never calls it.
     */
    @Override
    public void setFinishedListener(final SplashFinishedListener listener) {
        this.listener = listener;
        if (  splash != null && splashConfig != null && splashAssetManager != null ) {

            // hide runs before initViews so that bitmaps and media players from a previous build
            // are released before their views are removed.
            hide ();
            initViews ();

            boolean addedVideoLayer = false;

            // Layers are added in list order, so later layers draw over earlier ones.
            for ( SplashScreenLayer layer : splashConfig.getLayers () ) {
                // An incomplete layer ends the loop: it and every layer after it are skipped,
                // while layers already added stay. hasValidLayers tests the same two fields.
                if ( layer.getScaleType () == null || layer.getContentType () == null ) {
                    break;
                }

                switch ( layer.getContentType () ) {
                    case IMAGE:
                    if ( layer.getScaleType () == ScaleType.ORIGINAL ) {
                        addOriginalImageLayer ( layer );
                    }
                    else if ( layer.getScaleType () == ScaleType.FILL_SCREEN ) {
                        addFillImageLayer ( layer );
                    }
                    break;

                    case VIDEO:
                    // The |= keeps the flag true once any video is added, so a later rejected
                    // video cannot make the splash finish at once.
                    addedVideoLayer |= addVideoLayer ( layer );
                    break;

                    case PROGRESS_BAR:
                    // The progress views are not added again. They get the tag and wrap-content
                    // params so that onMeasure positions them like layers.
                    progressBar.setTag ( layer );
                    progressBar.setLayoutParams ( createWrapParams () );
                    break;

                    case PROGRESS_MESSAGE:
                    progressMessage.setTag ( layer );
                    progressMessage.setLayoutParams ( createWrapParams () );
                    break;
                }
            }

            // Raised after all layers are added so the progress views stay above images and
            // videos.
            progressLayout.bringToFront();

            // With no video nothing will report later, so finishing is signalled here. With a
            // video, SplashVideoCallback signals it when the video view reports ready or complete.
            if ( !addedVideoLayer ) {
                listener.onSplashFinished();
            }

        }
    }

    /**
     * Frees image memory by recycling bitmaps held by child image views and releases each video's
     * MediaPlayer. It then removes every child, including the progress layout, which only a fully
     * configured setFinishedListener re-inflates.
     */
    @Override
    public void hide() {
        int childCount = getChildCount ();
        for ( int i = 0; i < childCount; i++ ) {
            View child = getChildAt ( i );
            if ( child instanceof ImageView ) {
                ImageView imageView = (ImageView) child;
                Drawable drawable = imageView.getDrawable ();
                if ( drawable instanceof BitmapDrawable ) {
                    Bitmap bitmap = ( (BitmapDrawable) drawable ).getBitmap ();
                    if ( bitmap != null ) {
                        bitmap.recycle ();
                    }
                    // Clearing the drawable stops the view from drawing the recycled bitmap.
                    imageView.setImageDrawable ( null );
                }
            }
            else if ( child instanceof SplashVideoView ) {
                ( (SplashVideoView) child ).releaseMediaPlayer ();
            }
        }
        removeAllViews ();
    }

    protected RelativeLayout.LayoutParams createWrapParams () {
        return new RelativeLayout.LayoutParams (
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT );
    }

    /**
     * Uses the display's pixel size, not this view's, so the check in addVideoLayer does not
     * depend on layout. For example, 1080x1920 gives 0.5625.
     */
    protected double getAspectRatio() {
        return (double) getContext ().getResources ().getDisplayMetrics ().widthPixels
                / (double) getContext ().getResources ().getDisplayMetrics ().heightPixels;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public TextView getProgressMessage() {
        return progressMessage;
    }

    /**
     * Measures twice. The first pass gives this view the size that positionLayer needs for its
     * percentages. The second RelativeLayout pass then lays out the children with the margins just
     * set.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure ( widthMeasureSpec, heightMeasureSpec );

        int childCount = getChildCount ();
        for ( int i = 0; i < childCount; i++ ) {
            View child = getChildAt ( i );
            if ( child.getTag () instanceof SplashScreenLayer ) {
                measureChild ( child, widthMeasureSpec, heightMeasureSpec );
                positionLayer ( child );
            }
        }
        // The progress views are measured and positioned explicitly. positionLayer leaves them
        // alone until setFinishedListener has tagged them.
        measureChild ( progressBar, widthMeasureSpec, heightMeasureSpec );
        measureChild ( progressMessage, widthMeasureSpec, heightMeasureSpec );
        positionLayer ( progressBar );
        positionLayer ( progressMessage );

        super.onMeasure ( widthMeasureSpec, heightMeasureSpec );
    }

    /**
     * This setter and the other two must be called before setFinishedListener, or no layers are
     * built.
     */
    public void setSplash(final SplashConfig splash) {
        this.splash = splash;
    }

    public void setSplashAssetManager(final SplashAssetManager splashAssetManager) {
        this.splashAssetManager = splashAssetManager;
    }

    public void setSplashConfig(final SplashScreenConfig splashConfig) {
        this.splashConfig = splashConfig;
    }
}
