/*
 * Shows one movie's article card: its title, a landscape image, and a review split into a lead
 * quote and a body. newInstance sets the movie id, and onResume starts a CardLoadTask that fills
 * the card fields from the database and then calls populateViews. populateViews sizes the title,
 * loads the image, and either shows the stored review or fetches it with a ReviewLoader, whose
 * callback calls showReview. onDestroy cancels whichever task is still running.
 */
package com.welravel.skymovies.fragments;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravel.skymovies.BaseFragment;
import com.welravel.skymovies.R;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.tasks.ReviewLoader;
import com.welravel.skymovies.utils.images.ImageLoader;
import com.welravel.skymovies.views.DogCardClickListener;

public class ArticleCardDetailFragment extends BaseFragment implements DogCardClickListener {
	private TextView titleView;
	private ImageView imageView;
	private TextView quoteView;
	private TextView reviewView;
	
	private String reviewUrl;
	/**
	 * These package-private fields are written by CardLoadTask and ReviewLoadCallback, which also
	 * clear the two task fields when they finish.
	 */
	long movieId;
	String externalId;
	String title;
	String review;
	String cardLandUrl;
	int cardLandWidth;
	int cardLandHeight;

	CardLoadTask cardLoadTask;
	ReviewLoader reviewLoadTask;
	
	private Spanned buildHtml(String template, String articleContent) {
		String content = "";
		// A template's %CONTENT% marker is replaced by the article; without a template the article
		// is used alone. Each newline becomes two breaks, so "Great\nFilm" renders as
		// "Great<br/><br/>Film".
		if (!TextUtils.isEmpty(template)) {
			content = template.replace("%CONTENT%", (TextUtils.isEmpty(articleContent) ? "" : articleContent.replace("\n",
					"<br/><br/>")));
		} else if (!TextUtils.isEmpty(articleContent)) {
			content = articleContent.replace("\n", "<br/><br/>");
		}
		Log.d("ArticleCardDetailFragment", "HTML Content >> " + articleContent);
		return Html.fromHtml(content);
	}

	public static ArticleCardDetailFragment newInstance(long movieId) {
		ArticleCardDetailFragment fragment = new ArticleCardDetailFragment();
		fragment.movieId = movieId;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The review endpoint comes from the application's config, so the application context must
		// be a StreamingApplication or this cast throws.
		reviewUrl = ((StreamingApplication)getActivity().getApplicationContext()).getConfigManager().getConfig().configUrl.movieReviewUrl;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_article_detail, null);
		titleView = (TextView) root.findViewById(R.id.card_detail_title_textview);
		imageView = (ImageView) root.findViewById(R.id.card_detail_image);
		quoteView = (TextView) root.findViewById(R.id.card_detail_quote_textview);
		reviewView = (TextView) root.findViewById(R.id.card_detail_review);
		return root;
	}

	@Override
	public void onDestroy() {
		if (null != cardLoadTask) {
			cardLoadTask.cancel(true);
			cardLoadTask = null;
		}
		if (null != reviewLoadTask) {
			reviewLoadTask.cancel(true);
			reviewLoadTask = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// externalId stays null until CardLoadTask has read a row, so resuming after a successful
		// load does not query again.
		if (null == externalId)
			startCardLoad();
	}

	void showReview(String review) {
		if (null != review) {
			// The first line becomes the quote and the rest, including its leading newline,
			// becomes the body. For "Bold.\nLong text" the quote is "Bold." and the body is built
			// from "\nLong text", which renders as two breaks before the text.
			int splitpos = review.indexOf("\n");
			if (splitpos != -1) {
				quoteView.setText(review.substring(0, splitpos));
				reviewView.setText(buildHtml(null, review.substring(splitpos)));
			} else {
				quoteView.setText(buildHtml(null, review));
				reviewView.setText("");
			}
		} else {
			quoteView.setText("Test");
			reviewView.setText(this.review);
		}
	}
	
	private void startCardLoad() {
		// Any earlier task is cancelled first, so only one load writes the card fields. No new
		// task starts once the fragment is detached.
		if (null != cardLoadTask) {
			cardLoadTask.cancel(true);
			cardLoadTask = null;
		}
		
		if (!isDetached()) {
			cardLoadTask = new CardLoadTask(this, getActivity());
			cardLoadTask.execute();
		}
	}
	
	final void populateViews() {
		titleView.setText(title);
		
		int font = getActivity().getResources().getInteger(R.integer.title_font_size_change_limit);
		
		// Titles longer than the title_font_size_change_limit integer resource get the long-title
		// dimension instead; both sizes are applied in pixels.
		if (title.length() > font) {
			int fontsize = getActivity().getResources().getDimensionPixelSize(R.dimen.article_detail_header_movie_title_font_size_long_title);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		} else {
			int fontsize = getActivity().getResources().getDimensionPixelSize(R.dimen.article_detail_header_movie_title_font_size);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		}
		

		// A plain rectangle, sized to the card's landscape width and height and filled with the
		// default background colour, holds the image's space. ImageLoader is asked for the picture
		// only when a URL exists; otherwise the rectangle stays.
		ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());		
		shapeDrawable.setIntrinsicWidth(cardLandWidth);
		shapeDrawable.setIntrinsicHeight(cardLandHeight);
		shapeDrawable.getPaint().setColor(getActivity().getResources().getColor(R.color.article_default_image_background_colour));
		imageView.setImageDrawable(shapeDrawable);
		
		ImageLoader imageCachingManager = new ImageLoader(getActivity());
		if (null != cardLandUrl) {
			imageCachingManager.loadImage(cardLandUrl, imageView);
		}
		
		// A review already read from the database is shown at once. Otherwise ReviewLoader fetches
		// it by externalId and ReviewLoadCallback shows it.
		if (null == review) {
			reviewLoadTask = new ReviewLoader(reviewUrl);
			reviewLoadTask.setListener(new ReviewLoadCallback(this));
			reviewLoadTask.execute(externalId);
		} else {
			showReview(review);
		}
	}

	@Override
	public void onDogCardClick() {
	}
}
