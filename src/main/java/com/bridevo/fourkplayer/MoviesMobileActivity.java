/*
 * The phone's movies screen: the same screen as MoviesOneActivity, whose movies open the phone's
 * detail screen.
 */
package com.bridevo.fourkplayer;

public class MoviesMobileActivity extends MoviesOneActivity {
    @Override
    public Class<?> detailClass() {
        return MoviesM3uDetailActivity.class;
    }
}
