/*
 * Runs a catalogue sync on the IntentService worker thread, one intent at a time. onHandleIntent
 * checks connectivity, then runs four steps in a fixed order, each announcing its start and end
 * with broadcasts limited to this package. syncCategories reconciles the stored category list,
 * syncCategoryMovies rewrites each category's movie links from a checksum feed and upserts those
 * movies, syncMovies fetches details in batches of 50 for movies the repository reports as needing
 * an update, and syncAirings replaces the stored airings for known movies. Each step reads rows
 * that an earlier step wrote, and any exception stops the remaining steps and broadcasts
 * sync_error.
 */
package com.welravel.skymovies.sync;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.config.SkyMoviesConfigModel;
import com.welravel.skymovies.gallery.model.GalleryDAO;
import com.welravel.skymovies.gallery.model.GalleryDataWrapper;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.data.SearchDao;
import com.welravel.skymovies.model.AiringDao;
import com.welravel.skymovies.model.CategoryDao;
import com.welravel.skymovies.model.ContentModel;
import com.welravel.skymovies.model.GenreDao;
import com.welravel.skymovies.model.MovieRepository;
import com.welravel.skymovies.model.v2.Airing;
import com.welravel.skymovies.model.v2.Category;
import com.welravel.skymovies.model.v2.Image;
import com.welravel.skymovies.model.v2.Movie;
import com.welravel.skymovies.model.v2.Video;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SyncService extends IntentService {

    /**
     * These endpoints are parsed from the config in onCreate, which runs before any intent is
     * handled, and the sync steps read them.
     */
    public Uri categoryListUri;
    public Uri categoryMappingsUri;
    public Uri movieListUri;
    public Uri airingsListUri;

	public SyncService() {
		super("SyncService");
	}

    /**
     * Returns date plus minutes as epoch millis, and uses 360 minutes when minutes is zero or
     * negative. For example, 0 from 12:00 gives 18:00, and 90 gives 13:30.
     */
    private long calculateExpiry(Date date, int minutes) {
        int minsToAdd = minutes > 0 ? minutes : 6 * 60;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, minsToAdd);
        return calendar.getTimeInMillis();
    }

    /**
     * Null or empty input gives null. One image returns index 0, two return index 1, and five
     * return index 2.
     */
    private Image pickKeyArt(Image[] images) {
        if (images == null || images.length == 0) {
            return null;
        }

        // use the third image if available, otherwise the last one
        return images.length <= 2 ? images[images.length - 1] : images[2];
    }

	/**
	 * Reconciles stored categories with the server list. Each category's position in the response
	 * becomes its ordering, ids not stored yet are queued for insert, stored ids are updated in
	 * place, and stored ids missing from the response lose their movie links and their row.
	 * Updates and deletions run inside one transaction, and the queued new rows are inserted after
	 * that transaction ends.
	 */
	private void syncCategories() throws IOException {

		Intent statusIntent = new Intent("categories_downloading");
		statusIntent.setPackage(getPackageName());
		sendBroadcast(statusIntent); 

		// Holds the stored categories keyed by external id, without shortlist. This decides which
		// incoming ids count as new.
		HashMap<String, Category> categoryMap = loadCategories();
		HashMap<String, Category> dependentCategoryMap = new HashMap<>();

		// Connect and read timeouts are 30 seconds each. A timeout throws IOException, which ends
		// the whole sync with sync_error.
		URL categoryListUrl = new URL(categoryListUri.toString());
		HttpURLConnection connection = (HttpURLConnection) categoryListUrl.openConnection();
		connection.addRequestProperty("Accept", "application/json");
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);

		List<ContentValues> contentValues = new ArrayList<>();
		int order = 1;

		Gson gson = new Gson();

		// Streams the array one element at a time, so each category's position is known as it
		// arrives.
		JsonReader reader = new JsonReader(new InputStreamReader(connection.getInputStream()));
		reader.beginArray();

		CategoryDao categoryDao = new CategoryDao(this);
		categoryDao.beginTransaction();
		try {

		while (reader.hasNext()) {
			Category category = gson.fromJson(reader, Category.class);
			Category alreadyExisting = categoryMap.get(category.getCategoryId());

            if (alreadyExisting == null) {
                ContentValues values = new ContentValues();
                values.put("external_id", category.getCategoryId());
                values.put("title", category.getTitle());
                // Ordering follows the position in the response, so the third element gets 3.
                values.put("ordering", order);
                contentValues.add(values);
            }
            else {
                categoryDao.updateCategory(category.getCategoryId(), category.getTitle(), order);
            }

			// Serves only as the set of received ids. Its values are always null.
			dependentCategoryMap.put(category.getCategoryId(), null);
			order++;
		}

		reader.endArray();
		reader.close();

		Set<String> existingCategoryKeySet =  categoryMap.keySet();
		// remove the categories stored on the device that were not received.
		for (String categoryId : existingCategoryKeySet) {
			if (!dependentCategoryMap.containsKey(categoryId)) {
				// The category's movie links, keyed by the same external id, are removed before
				// the category row itself.
				categoryDao.deleteCategoryMoviesByExternalId(categoryId);
				categoryDao.deleteCategory(categoryId);
			}
		}

        categoryDao.setTransactionSuccessful();
        } finally {
        categoryDao.endTransaction();
        }

		// dependentCategoryMap is empty only when the response array was empty, and then
		// contentValues is empty too.
		if (dependentCategoryMap.size() > 0) {
			categoryDao.insertCategories(contentValues);
		}

		statusIntent = new Intent("categories_downloaded");
		statusIntent.setPackage(getPackageName());
		sendBroadcast(statusIntent); 

	}

    /**
     * Parses the viewing window's yyyy-MM-dd start and end strings into epoch millis and leaves 0
     * for a missing date. Both parses share one try, so a failed start parse also leaves the end
     * date at 0. The caller checks that getViewingWindow is non-null.
     */
    private void putViewingWindow(DateFormat inFormat, Movie movie, ContentValues values) {
        long startDate = 0;
        long endDate = 0;

        try {
            if (movie.getViewingWindow().getStartDate() != null) {
                Date date = inFormat.parse(movie.getViewingWindow().getStartDate());
                if (date != null)
                    startDate = date.getTime();
            }
            if (movie.getViewingWindow().getEndDate() != null) {
                Date date = inFormat.parse(movie.getViewingWindow().getEndDate());
                if (date != null)
                    endDate = date.getTime();
            }
        }
        catch (ParseException ex) {
            ex.printStackTrace();
        }

        String onNextCategory = movie.getViewingWindow().getWayToWatch();
        String wayToWatchTitle = movie.getViewingWindow().getTitle();

        values.put("on_next_start_date", startDate);
        values.put("on_next_category", onNextCategory);
        values.put("way_to_watch", onNextCategory);
        values.put("way_to_watch_title", wayToWatchTitle);
        values.put("on_next_end_date", endDate);

    }

	/**
	 * Fetches full details for one batch of bundles in a single request and builds one row per
	 * returned movie. It then writes the rows, genres, cast, directors and videos between
	 * startBatch and endBatch. Each bundle carries movieId (the local _id) and externalId. The
	 * first loop writes the genres, cast and directors into the matching bundle, so the second
	 * loop can apply them by local id.
	 */
	private void syncMovieBatch(Bundle[] items) throws IOException {
		// now make a query to get those movies.
		String[] ids = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			ids[i] = items[i].getString("externalId");
		}

		HashMap<String, ContentValues[]> videoMap = new HashMap<>();

		// The response may hold fewer movies than ids, or list them in another order, so rows are
		// built per returned movie rather than per bundle.
		Movie[] movies = fetchMovies(ids);
		ContentValues[] moviesContentValues = new ContentValues[movies.length];
		// The window dates are parsed with a fixed pattern and an English locale, so the device
		// locale does not change the parsing.
		SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

		for (int i = 0; i < movies.length; i++) {
			Movie movie = movies[i];
			ContentValues values = new ContentValues();
			values.put("external_id", movie.getMovieId());
			values.put("title", movie.getTitle());
            values.put("class", movie.getMovieClass());
			values.put("galleries", movie.getGalleryJsonData());
			if (movie.getSynopsis() != null) {
				values.put("synopsis", movie.getSynopsis());
			}
			if (movie.getCertificate() != null) {
				values.put("certificate", movie.getCertificate());
			}
			values.put("duration", movie.getDuration());
			values.put("release_year", movie.getReleaseYear());
			if (movie.getQuote() != null) {
				values.put("quote", movie.getQuote());
			}
			if (movie.getSkyGoVideoId() != null) {
				values.put("sky_go_video_id", movie.getSkyGoVideoId());
			}

			if (movie.getViewingWindow() != null) {
				putViewingWindow(inFormat, movie, values);
            }

			if (movie.getKeyArtImages() != null) {
				Image keyArtImage = pickKeyArt(movie.getKeyArtImages());
				if (keyArtImage != null) {
					values.put("key_art_url", keyArtImage.getImageUrl());
					values.put("key_art_width", keyArtImage.getWidth());
					values.put("key_art_height", keyArtImage.getHeight());
				}
			}
			if (movie.getCardImages() != null) {
				Image[] cardImages = pickCardImages(movie.getCardImages());
				Image cardPortraitImage = cardImages[0];
				Image cardLandscapeImage = cardImages[1];
				if (cardPortraitImage != null) {
					values.put("card_port_url", cardPortraitImage.getImageUrl());
					values.put("card_port_width", cardPortraitImage.getWidth());
					values.put("card_port_height", cardPortraitImage.getHeight());
				}
				if (cardLandscapeImage != null) {
					values.put("card_land_url", cardLandscapeImage.getImageUrl());
					values.put("card_land_width", cardLandscapeImage.getWidth());
					values.put("card_land_height", cardLandscapeImage.getHeight());
				}
			}

			// The update flag is reset to 0 only on rows built from fetched movies. An id with no
			// movie in the response produces no row.
			values.put("update_required", 0);
			
			if (movie.getChecksum() != null) {
				values.put("checksum", movie.getChecksum());
			}

			moviesContentValues[i] = values;

			// Only the names are kept. A movie with no cast leaves this null, and replaceActors is
			// then skipped for it below.
			String[] castArray = null;
			Movie.Person[] castMembers = movie.getCast();
			if (castMembers != null) {
				castArray = new String[castMembers.length];
				for (int j = 0; j < castArray.length; j++) {
					castArray[j] = castMembers[j].getName();
				}
			}

			String[] directorArray = null;
			Movie.Person[] directors = movie.getDirectors();
			if (directors != null) {
				directorArray = new String[directors.length];
				for (int j = 0; j < directorArray.length; j++) {
					directorArray[j] = directors[j].getName();
				}
			}

			// Videos are keyed by external id because the local movieId exists only on the bundle.
			// The second loop looks them up by the bundle's externalId.
			Video[] videos = movie.getVideos();
            if (videos != null) {
                ContentValues[] videoValues = new ContentValues[videos.length];
                for (int j = 0; j < videos.length; j++) {
                    final Video video = videos[j];
                    ContentValues videoRow = new ContentValues();
                    videoRow.put("video_title", video.getTitle());
                    videoRow.put("thumbnail_url", video.getThumbnailUrl());
                    videoRow.put("video_url", video.getVideoUrl());
                    videoRow.put("type", video.getType());
                    videoValues[j] = videoRow;
                }
                // associate video details with movie external Id.
                videoMap.put(movie.getMovieId(), videoValues);
            }

			// Matches by external id. A bundle with no returned movie keeps no genres, cast or
			// directors, so replaceGenres gets null for it.
			for (Bundle bundle : items) {
				if (bundle.getString("externalId", "").equals(movie.getMovieId())) {
					bundle.putStringArray("genres", movie.getGenres());
					bundle.putStringArray("cast", castArray);
					bundle.putStringArray("directors", directorArray);
					break;
				}
			}
		}

		// The movie rows and every per-movie write below happen between startBatch and endBatch,
		// with markBatchSuccessful called just before endBatch.
		MovieRepository movieDbDao = new MovieRepository(this);
		movieDbDao.startBatch();
		movieDbDao.updateMovies(moviesContentValues);
		GenreDao genreDao = new GenreDao(this);
        final ContentModel videoDbDao = new ContentModel(this);
		for (Bundle item : items) {
			genreDao.replaceGenres(item.getLong("movieId"), item.getStringArray("genres"));
			String[] castArray = item.getStringArray("cast");
			// A null array skips replacement, so this code leaves the actors of a movie without
			// cast data unchanged. Directors are handled the same way below.
			if (castArray != null) {
				movieDbDao.replaceActors(item.getLong("movieId"), castArray);
			}
			String[] directorArray = item.getStringArray("directors");
			if (directorArray != null) {
				movieDbDao.replaceDirectors(item.getLong("movieId"), directorArray);
			}
            final ContentValues[] videoValues = videoMap.get(item.getString("externalId"));
            if (videoValues != null) {
                videoDbDao.setVideos(item.getLong("movieId"), videoValues);
            }
		}

		movieDbDao.markBatchSuccessful();
		movieDbDao.endBatch();
	}

	
	/**
	 * Deletes stored galleries whose stored checksum is null or differs from the feed's checksum.
	 * This includes galleries absent from the feed, for which findChecksum gives null. For
	 * example, a stored abc against a feed abd is deleted, and abc against abc is kept. Ids are
	 * collected while the cursor is open and removed in one deleteIds call after it closes.
	 */
	private void removeChangedGalleries(CategoryHashInfo[] categories) {
        GalleryDAO galleryDAO = new GalleryDAO(this);
        Cursor cursor = galleryDAO.loadIdHash();
		int colIndex = cursor.getColumnIndex("GALLERY_ID");
		int hashIndex = cursor.getColumnIndex("CHECKSUM");
        List<String> idsToDelete = new ArrayList<>();
        while (cursor.moveToNext()) {
			String checksum = cursor.getString(hashIndex);
			String externalId = cursor.getString(colIndex);
            String galleryChecksum = CategoryHashInfo.findChecksum(categories, externalId);
            if (checksum == null || !checksum.equals(galleryChecksum)) {
                idsToDelete.add(externalId);
            }
        }
        cursor.close();

        if (!idsToDelete.isEmpty()) {
            galleryDAO.deleteIds(idsToDelete);
        }
    }
	
	/**
	 * Requests all ids in one GET, joining them with commas into the ids parameter and adding
	 * exclude=body. The reader is closed before the connection is disconnected, and both happen
	 * even when parsing throws.
	 */
	private Movie[] fetchMovies(String[] ids) throws IOException {
		Uri.Builder builder = movieListUri.buildUpon();
		builder.appendQueryParameter("ids", TextUtils.join(",", ids));
		builder.appendQueryParameter("exclude", "body");

		URL url = new URL(builder.build().toString());
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.addRequestProperty("Accept", "application/json");
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);

        // GalleryDataWrapper values go through the registered deserializer, and the other Movie
        // fields use Gson's default mapping.
        Gson gson = (new GsonBuilder()).registerTypeAdapter(GalleryDataWrapper.class, new GalleryDataWrapper.Deserializer()).create();

        Movie[] movies;
        try {
            JsonReader reader = new JsonReader(new InputStreamReader(connection.getInputStream()));
            try {
                movies = gson.fromJson(reader, Movie[].class);
            } finally {
                reader.close();
            }
        } finally {
            connection.disconnect();
        }

        return movies;

	}

	/**
	 * Maps external_id to a Category holding the local _id and title for each unsuppressed row,
	 * skipping shortlist. If an id repeats, the first row wins, and an empty cursor gives an empty
	 * map.
	 */
	private HashMap<String,Category> loadCategories() {
        SearchDao searchDao = new SearchDao(this);
        Cursor cursor = searchDao.queryUnsuppressed(new String[] {"_id", "external_id", "title"});
        int idIndex = cursor.getColumnIndex("_id");
        int colIndex = cursor.getColumnIndex("external_id");
        int titleIndex = cursor.getColumnIndex("title");

        HashMap<String,Category> categories = new HashMap<>();

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(idIndex);
                String catId = cursor.getString(colIndex);
                if ("shortlist".equals(catId)) {
                    cursor.moveToNext();
                    continue;
                }
                String title = cursor.getString(titleIndex);
                if (!categories.containsKey(catId)) {
                    Category c = new Category();
                    c.setId(id);
                    c.setCategoryId(catId);
                    c.setTitle(title);
                    categories.put(catId, c);
                }

                cursor.moveToNext();
            }
        }
        cursor.close();

        return categories;
	}

	/**
	 * Splits images by orientation, treating width greater than height as landscape, so square
	 * images count as portrait. Each list is sorted with ImageWidthComparator and its last element
	 * is taken. The result has two slots, portrait first, and a slot is null when no image has
	 * that orientation. For example, 300x400, 600x800 and 800x450 give the last sorted of the two
	 * portraits and the 800x450 landscape.
	 */
	private Image[] pickCardImages(Image[] from) {

        List<Image> portraitImages = new ArrayList<>();
        List<Image> landscapeImages = new ArrayList<>();
        
        for (Image image : from) {
			if (image.getWidth() > image.getHeight()) {
				landscapeImages.add(image);
			}
			else {
				portraitImages.add(image);
			}
		}

        ImageWidthComparator imgComparator = new ImageWidthComparator(this);
        Collections.sort(landscapeImages, imgComparator);
        Collections.sort(portraitImages, imgComparator);
        // Both branches of the ternary come down to the last element of the sorted list, and an
        // empty list gives null.
        Image largestPortrait = portraitImages.size() > 1 ? portraitImages.get(portraitImages.size()-1) : portraitImages.size() > 0 ? portraitImages.get(0) : null;
        Image largestLandscape = landscapeImages.size() > 1 ? landscapeImages.get(landscapeImages.size()-1) : landscapeImages.size() > 0 ? landscapeImages.get(0) : null;

        Image[] result = new Image[2];
        result[0] = largestPortrait;
        result[1] = largestLandscape;
        
        return result;
        
	}

	
	/**
	 * Downloads the category-to-asset feed and first drops galleries whose checksums changed.
	 * Then, for each feed category that exists locally, it upserts that category's movies with
	 * their checksums and replaces its movie links with their ids. Feed categories unknown locally
	 * are skipped and get no progress broadcast. Movies still left in movieLkpById after the loop
	 * appear in no processed category and are deleted.
	 */
	private void syncCategoryMovies() throws IOException {
		Intent statusIntent = new Intent("category_movies_downloading");
		statusIntent.setPackage(getPackageName());
		sendBroadcast(statusIntent); 

		// Read after syncCategories has stored the current list, so categories it deleted are
		// absent here.
		HashMap<String, Category> categories = loadCategories();

		CategoryDao categoryDao = new CategoryDao(this);
		URL hashListUrl = new URL(categoryMappingsUri.toString());
		HttpURLConnection connection = (HttpURLConnection) hashListUrl.openConnection();
		connection.addRequestProperty("Accept", "application/json");
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);

		Gson gson = new Gson();
		CategoryHashInfo[] items;
		try {
			JsonReader reader = new JsonReader(new InputStreamReader(connection.getInputStream()));
			try {
				items = gson.fromJson(reader, CategoryHashInfo[].class);
			} finally {
				reader.close();
			}
		} finally {
			connection.disconnect();
		}

        removeChangedGalleries(items);
        // Starts with every stored movie. Each id seen in a processed category is removed below,
        // so what remains is the set to delete.
        HashMap<String, Long> movieLkpById = loadMovieIds();

		MovieRepository movieRepo = new MovieRepository(this);
		for (CategoryHashInfo item : items) {
			Category category = categories.get(item.category);
			if (category != null) {

				statusIntent = new Intent("category_movies_progress");
				statusIntent.setPackage(getPackageName());
				statusIntent.putExtra(Intent.EXTRA_TITLE, category.getTitle());
				sendBroadcast(statusIntent); 

				// The rows built here carry only external_id and checksum.
				SyncItem[] movies = item.assets;
				ContentValues[] contentValues = new ContentValues[movies.length];
				for (int j = 0; j < contentValues.length; j++) {
					SyncItem scripMovie = movies[j];
					ContentValues values = new ContentValues();
					values.put("external_id", scripMovie.itemId);
					values.put("checksum", scripMovie.checksum);
					contentValues[j] = values;
				}

                // Relies on upsertMovies putting "_id" into every entry. A missing _id
                // makes the unboxing to long throw.
                movieRepo.upsertMovies(contentValues);
				long[] ids = new long[contentValues.length];
				for (int i = 0; i < contentValues.length; i++) {
					ids[i] = contentValues[i].getAsLong("_id");
                    // Only ids from locally known categories are removed, so a movie listed only
                    // under a skipped category stays in the map and is deleted.
                    movieLkpById.remove(contentValues[i].getAsString("external_id"));
                }

				// Links are replaced as a whole: all old links for the category are deleted before
				// the new ids are inserted.
				categoryDao.deleteCategoryMoviesByExternalId(category.getCategoryId());
				categoryDao.insertMoviesByExternalId(category.getCategoryId(), ids);
			}
		}

        // delete movies that no longer belong to any category
        if (items.length > 0) {
            // This runs only when the feed is non-empty, so an empty response deletes no movies.
            movieRepo.deleteMovies(new ArrayList<Long>(movieLkpById.values()));
        }

		statusIntent = new Intent("category_movies_downloaded");
		statusIntent.setPackage(getPackageName());
		sendBroadcast(statusIntent); 
	}

	/**
	 * Collects every movie the repository reports as needing an update and fetches them through
	 * syncMovieBatch in groups of 50. Cumulative progress is broadcast after each full group, but
	 * not after the final partial group. For example, 120 movies give batches of 50, 50 and 20,
	 * with progress 50/120 and then 100/120. movies_downloading is sent only when there is
	 * something to fetch, while movies_downloaded is always sent.
	 */
	private void syncMovies() throws IOException {

		MovieRepository movieRepo = new MovieRepository(this);
		Cursor movieCursor = movieRepo.getMoviesNeedingUpdate(new String[] {"_id", "external_id"});
		List<Bundle> movies = new ArrayList<>();
		if (movieCursor.getCount() > 0) {

			Intent statusIntent = new Intent("movies_downloading");
			statusIntent.setPackage(getPackageName());
			statusIntent.putExtra("total", movieCursor.getCount());
			sendBroadcast(statusIntent); 

			movieCursor.moveToFirst();
			while (!movieCursor.isAfterLast()) {
				Bundle bundle = new Bundle();
				// Each bundle carries both ids, so syncMovieBatch can request by external id and
				// write by local id.
				bundle.putLong("movieId", movieCursor.getLong(movieCursor.getColumnIndex("_id")));
				bundle.putString("externalId", movieCursor.getString(movieCursor.getColumnIndex("external_id")));
				movies.add(bundle);
				movieCursor.moveToNext();
			}
		}
		movieCursor.close();

		if (movies.size() > 0) {

			List<Bundle> workSet = new ArrayList<>(50);
			int count = 0;
			for (Bundle movie : movies) {
				workSet.add(movie);
				if (workSet.size() == 50) {
					syncMovieBatch(workSet.toArray(new Bundle[workSet.size()]));
					count += workSet.size();
					Intent statusIntent = new Intent("movies_progress");
					statusIntent.setPackage(getPackageName());
					statusIntent.putExtra("count", count);
					statusIntent.putExtra("total", movies.size());
					sendBroadcast(statusIntent); 

					workSet.clear();
				}
			}
			if (workSet.size() > 0) {
				syncMovieBatch(workSet.toArray(new Bundle[workSet.size()]));
			}

		}

		Intent statusIntent = new Intent("movies_downloaded");
		statusIntent.setPackage(getPackageName());
		sendBroadcast(statusIntent); 
	}

	/**
	 * Replaces all stored airings with the downloaded list and keeps only airings whose movie id
	 * maps to a stored movie. A response other than 200 skips the whole step, including the
	 * airings_downloaded broadcast, without throwing.
	 */
	private void syncAirings() throws IOException {

		Intent statusIntent = new Intent("airings_downloading");
		statusIntent.setPackage(getPackageName());
		sendBroadcast(statusIntent); 

		// Built before the request, so the lookups reflect the movies that syncCategoryMovies
		// kept.
		HashMap<String, Long> movieMap = loadMovieIds();

		URL hashListUrl = new URL(airingsListUri.toString());

		HttpURLConnection connection = (HttpURLConnection) hashListUrl.openConnection();
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);
		try {

		if (connection.getResponseCode() == 200) {

			new Date().getTime();

			AiringDao airingDao = new AiringDao(this);
			// The insert statement is prepared before the transaction and released in the finally
			// block once the transaction ends.
			airingDao.prepareInsertStatement();
			airingDao.beginTransaction();
			try {
			// Old airings are cleared inside the transaction before the new stream is read.
			airingDao.deleteAiringData();

			JsonReader reader = new JsonReader(new InputStreamReader(connection.getInputStream()));
			reader.beginArray();

			Gson gson = new Gson();
			while (reader.hasNext()) {
				Airing airing = gson.fromJson(reader, Airing.class);
				// Airings whose movie is not stored locally are dropped.
				Long movieId = movieMap.get(airing.getMovieId());
				if (movieId != null) {
					airingDao.insertAiring(airing, movieId);
				}
			}
			reader.endArray();
			reader.close();
			airingDao.setTransactionSuccessful();
			} finally {
			airingDao.endTransaction();
			airingDao.releaseInsertStatement();
			}

			new Date().getTime();

			statusIntent = new Intent("airings_downloaded");
			statusIntent.setPackage(getPackageName());
			sendBroadcast(statusIntent); 
		}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Later rows with the same external id overwrite earlier ones, and an empty cursor gives an
	 * empty map.
	 */
	private HashMap<String, Long> loadMovieIds() {
		// build a map of movie external id -> _id
		MovieRepository movieRepo = new MovieRepository(this);
		Cursor movieCursor = movieRepo.getMovieIds(false);
		HashMap<String, Long> movies = new HashMap<>();
		if (movieCursor.getCount() > 0) {
			movieCursor.moveToFirst();
			while (!movieCursor.isAfterLast()) {
				movies.put(movieCursor.getString(movieCursor.getColumnIndex("external_id")), movieCursor.getLong(movieCursor.getColumnIndex("_id")));
				movieCursor.moveToNext();
			}
		}
		movieCursor.close();
		return movies;
	}

    /**
     * Only the sync_full path sets this flag, and nothing in this class clears it.
     */
    private void markFullSyncDone() {
        SharedPreferences.Editor editor = getSharedPreferences("SkyMovies", MODE_PRIVATE).edit();
        editor.putBoolean("FullSyncDone", true);
        editor.apply();
    }

    /**
     * Stores the current time plus the configured interval as NextSyncTime in millis. The interval
     * falls back to 6 hours when the configured value is not positive.
     */
    private void scheduleNextSync() {
        // store the time of the next sync.
        SharedPreferences.Editor editor = getSharedPreferences("SkyMovies", MODE_PRIVATE).edit();
        final Calendar now = Calendar.getInstance();

        SkyMoviesConfigModel configCache = SkyApplication.getInstance().getConfigManager().getConfig();
        editor.putLong("NextSyncTime", calculateExpiry(now.getTime(), configCache.minutesBetweenMovieSyncs));
        editor.apply();
    }

    /**
     * Listens for sync_status while the service exists: it is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver statusReceiver = new RunningFlagReceiver(this);
	
	@Override
	public void onCreate() {
		super.onCreate();

        // The application context must be a StreamingApplication, or this cast throws.
        SkyMoviesConfigModel configCache = ((StreamingApplication) getApplicationContext()).getConfigManager().getConfig();
        categoryListUri = Uri.parse(configCache.configUrl.categoryListUrl);
        categoryMappingsUri = Uri.parse(configCache.configUrl.categoryMappingsUrl);
        movieListUri = Uri.parse(configCache.configUrl.movieListUrl);
        airingsListUri = Uri.parse(configCache.configUrl.airingsListUrl);

        registerReceiver(statusReceiver, new IntentFilter("sync_status"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        unregisterReceiver(statusReceiver);
	}

	/**
	 * sync_full and sync_movies run the same four steps, and only sync_full also sets
	 * FullSyncDone. Any other action does nothing and broadcasts nothing.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        //test for connection
        if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnected()) {
            Intent statusIntent = new Intent("sync_error");
			statusIntent.setPackage(getPackageName());
            statusIntent.putExtra(Intent.EXTRA_TEXT, "Unable to download movies catalogue. Are you connected to the internet?");
			sendBroadcast(statusIntent);
			return;
        }

        try {
			// The step order matters: syncCategoryMovies looks up the categories just stored,
			// syncMovies reads the movies just upserted, and syncAirings maps to the movie ids
			// that remain.
			if (intent.getAction().equals("sync_full")) {
				syncCategories();
				syncCategoryMovies();
                syncMovies();
				syncAirings();

                // Reached only when all four steps succeed. A failure goes to the catch and leaves
                // the flag and NextSyncTime unchanged.
                markFullSyncDone();

				scheduleNextSync();

				Intent statusIntent = new Intent("sync_complete");
				statusIntent.setPackage(getPackageName());
				sendBroadcast(statusIntent); 
			}
			else if (intent.getAction().equals("sync_movies")) {
				syncCategories();
				syncCategoryMovies();
				syncMovies();
				syncAirings();

				scheduleNextSync();

				Intent statusIntent = new Intent("sync_complete");
				statusIntent.setPackage(getPackageName());
				sendBroadcast(statusIntent); 
			}
		}
		catch (Exception e) {
			// Every failure, including HTTP and parse errors, is reported with the same
			// connectivity message as the offline case.
			e.printStackTrace();

            Intent statusIntent = new Intent("sync_error");
			statusIntent.setPackage(getPackageName());
            statusIntent.putExtra(Intent.EXTRA_TEXT, "Unable to download movies catalogue. Are you connected to the internet?");
			sendBroadcast(statusIntent);
		}

	}

}
