/*
 * The movies and series of an M3U playlist (TV and tablet; the phone and series names reuse it):
 * the groups of the active playlist and the entries of the chosen group, whose click plays the
 * entry's URL in the VOD player that the playerPreferences/appplayer preference picks.
 */
package com.bridevo.fourkplayer.M3uVod;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridevo.fourkplayer.ExoNewMoviesPlayerActivity;
import com.bridevo.fourkplayer.IjkBoxPlayerActivity;
import com.bridevo.fourkplayer.R;
import com.bridevo.fourkplayer.VlcM3uMoviesActivity;

import java.util.Vector;

import app.adapter.CategoryTextAdapter;
import app.model.Channel3;
import app.model.ChannelGroup;
import app.network.AppCache;
import app.network.LocaleContextWrapper;

/**
 * Shows the playlist's groups from AppCache.channelGroups in one list and, once a group is
 * clicked, that group's entries in a second list; clicking an entry starts a player screen picked
 * from a stored preference. The entries and titles vectors are kept in step, so a position in the
 * entry list indexes the same Channel3 in entries. The entry list stays empty until a group is
 * chosen.
 */
public class M3uMoviesActivity extends AppCompatActivity {
    public Vector<Channel3> entries = new Vector<>();
    public Vector<String> titles = new Vector<>();
    public CategoryTextAdapter entryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m3u_vod);
        // Names are copied in the order of AppCache.channelGroups, so a clicked group position is
        // also that group's index there.
        Vector<String> groups = new Vector<>();
        for (ChannelGroup group : AppCache.channelGroups) {
            groups.add(group.name);
        }
        ListView groupList = findViewById(R.id.cat_list);
        groupList.setAdapter(new CategoryTextAdapter(this, groups, 0));
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both vectors are cleared and refilled together, so titles.get(i) is always the
                // title of entries.get(i), which the entry click relies on.
                entries.clear();
                titles.clear();
                entries.addAll(AppCache.channelGroups.get(position).channels);
                for (Channel3 entry : entries) {
                    titles.add(entry.title);
                }
                entryAdapter.notifyDataSetChanged();
            }
        });
        ListView entryList = findViewById(R.id.chan_list);
        // This runs before any click can reach the group listener, so entryAdapter is set by the
        // time that listener notifies it.
        entryAdapter = new CategoryTextAdapter(this, titles, 0);
        entryList.setAdapter(entryAdapter);
        entryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(entries.get(position), position);
            }
        });
    }

    public void play(Channel3 entry, int position) {
        String player = getSharedPreferences("playerPreferences", MODE_PRIVATE).getString("appplayer", "vodexoplayer");
        // "vodijkplayer" opens the Ijk player, "vodexoplayer" (also the default when nothing is
        // stored) opens the Exo player, and any other stored string opens the VLC screen.
        Intent intent = new Intent(this, player.equals("vodijkplayer") ? IjkBoxPlayerActivity.class
                : player.equals("vodexoplayer") ? ExoNewMoviesPlayerActivity.class : VlcM3uMoviesActivity.class);
        intent.putExtra("url", entry.url);
        intent.putExtra("name", entry.title);
        intent.putExtra("orgName", entry.title);
        intent.putExtra("logo", entry.logo);
        intent.putExtra("vodOrSeries", "vod");
        // The position is within the chosen group's entries, not the whole playlist.
        intent.putExtra("mIndex", position);
        startActivity(intent);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }
}
