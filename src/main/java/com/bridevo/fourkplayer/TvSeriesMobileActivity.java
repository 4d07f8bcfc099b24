/*
 * The phone's series screen: the same screen as TvSeriesOneActivity, whose series open the
 * phone's detail screen.
 */
package com.bridevo.fourkplayer;

public class TvSeriesMobileActivity extends TvSeriesOneActivity {
    @Override
    public Class<?> detailClass() {
        return TvSeriesMobileDetailActivity.class;
    }
}
