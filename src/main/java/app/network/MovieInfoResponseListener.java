/*
 * Fills the movie details screen from a JSON string response. Fields from the info object are
 * copied into the activity, with n/a for each missing key. The watch-progress bar, poster, text
 * views and rating bar are then updated from those activity fields. Each stage has its own try
 * block, so a failure in one stage, such as a missing info object or a position that cannot be
 * parsed, still lets the later stages run with whatever values the activity already holds.
 */
package app.network;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.bridevo.fourkplayer.MoviesOneActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bridevo.fourkplayer.R;

import org.json.JSONObject;

public final class MovieInfoResponseListener implements com.android.volley.Response.Listener {
    public final MoviesOneActivity activity;

    public MovieInfoResponseListener(MoviesOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        String reply = (String) response;
        try {
            JSONObject jsonObject = new JSONObject(reply);
            JSONObject info = null;

            try {
                // If info is missing, this throws before any field is set, so all nine fields stay
                // empty, as loadMovieInfo left them.
                info = jsonObject.getJSONObject("info");
                if (info.has("movie_image")) {
                    this.activity.movieImage = info.getString("movie_image");
                } else {
                    // The n/a default is tested again below for the poster and the rating, so a
                    // missing key leads to the placeholder image and a zero rating.
                    this.activity.movieImage = "n/a";
                }
                if (info.has("genre")) {
                    this.activity.genre = info.getString("genre");
                } else {
                    this.activity.genre = "n/a";
                }
                if (info.has("plot")) {
                    this.activity.plot = info.getString("plot");
                } else {
                    this.activity.plot = "n/a";
                }
                if (info.has("cast")) {
                    this.activity.cast = info.getString("cast");
                } else {
                    this.activity.cast = "n/a";
                }
                if (info.has("rating")) {
                    this.activity.rating = info.getString("rating");
                } else {
                    this.activity.rating = "n/a";
                }
                if (info.has("director")) {
                    this.activity.director = info.getString("director");
                } else {
                    this.activity.director = "n/a";
                }
                if (info.has("releasedate")) {
                    this.activity.releaseDate = info.getString("releasedate");
                } else {
                    this.activity.releaseDate = "n/a";
                }
                if (info.has("duration")) {
                    this.activity.duration = info.getString("duration");
                } else {
                    this.activity.duration = "n/a";
                }
                if (info.has("age")) {
                    this.activity.age = info.getString("age");
                } else {
                    this.activity.age = "n/a";
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            try {
                if (this.activity.watchProgressStore != null) {
                    // Progress is shown only for a movie in the watched ids. Position and duration
                    // are parsed as longs from stored strings, and a non-numeric value throws into
                    // the catch, leaving the bar as it was.
                    if (this.activity.watchProgressStore.getNames().contains(this.activity.movieName)) {
                        long position = Long.parseLong(this.activity.watchProgressStore.getPosition(this.activity.movieName));
                        long duration = Long.parseLong(this.activity.watchProgressStore.getDuration(this.activity.movieName));

                        int progress = this.activity.progressHelper.calculate(position, duration);

                        this.activity.progressBar.setProgress(progress);
                        this.activity.progressContainer.setVisibility(View.VISIBLE);
                    } else {
                        // Unwatched movies get the bar reset and hidden. When watchProgressStore
                        // is null neither branch runs and the bar is not touched.
                        this.activity.progressBar.setProgress(0);
                        this.activity.progressContainer.setVisibility(View.GONE);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            try {
                RequestBuilder<Drawable> request;
                // A null, empty or n/a image value, in any letter case, uses only the placeholder
                // drawable. Any other value uses the movieImage string, with the placeholder
                // passed to placeholder.
                if (this.activity.movieImage == null || this.activity.movieImage.isEmpty() || this.activity.movieImage.equalsIgnoreCase("n/a")) {
                    request = Glide.with(this.activity).load(R.drawable.placeholderblue1);
                } else {
                    request = Glide.with(this.activity).load(this.activity.movieImage).placeholder(R.drawable.placeholderblue1);
                }
                request.into(this.activity.posterView);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            this.activity.titleView.setText(this.activity.movieName);
            // Joining with an empty string turns a null field into the text "null" instead of
            // passing null to setText.
            this.activity.ageView.setText("" + this.activity.age);
            this.activity.genreView.setText(this.activity.genre);
            this.activity.releaseDateView.setText(this.activity.releaseDate);
            this.activity.durationView.setText(this.activity.duration);
            this.activity.directorView.setText("" + this.activity.director);
            this.activity.castView.setText("" + this.activity.cast);
            this.activity.plotView.setText(this.activity.plot);
            try {
                Log.d("MoviesOneActivity", "onCreateView: " + this.activity.rating);
                // Null, the literal string "null", an empty string or N/A all give zero stars. Any
                // other value is parsed and halved, so "7.4" becomes 3.7. Text that is not a
                // number throws, and the bar keeps its old rating.
                if (this.activity.rating == null || "null".equals(this.activity.rating) || this.activity.rating.isEmpty()) {
                    this.activity.ratingBar.setRating(0.0f);
                } else {
                    if (!this.activity.rating.equalsIgnoreCase("N/A")) {
                        float stars = Float.parseFloat(this.activity.rating) / 2.0f;
                        Log.d("MoviesOneActivity", "onCreateView: " + stars);
                        this.activity.ratingBar.setRating(stars);
                    } else {
                        this.activity.ratingBar.setRating(0.0f);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
