/*
 * initViews attaches a horizontal theme list and a vertical studio list, initData fills the themes
 * from an asset JSON, and initActions wires the taps. onResume rebuilds the studio list from the
 * studio folder every time the screen comes back, so newly saved videos appear. A tapped studio
 * video, or one picked through the system picker, opens TrimVideoActivity with its file path.
 */
package com.allefen.videoeditor.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.videoeditor.R;
import com.allefen.videoeditor.adapter.AllMyStudioAdapter;
import com.allefen.videoeditor.adapter.ThemeAdapter;
import com.allefen.videoeditor.base.BaseActivity;
import com.allefen.videoeditor.data.ThemeModel;
import com.allefen.videoeditor.model.VideoItem;
import com.allefen.videoeditor.ui.trim_video.TrimVideoActivity;
import com.allefen.videoeditor.utils.MediaDurationHelper;
import com.allefen.videoeditor.utils.StorageUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import kotlin.Unit;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The themes, the videos made so far (My Studio), and a way to pick a video to trim.
 */
public final class HomeActivity extends BaseActivity {
    private static final String THEMES_FILE = "themes.json";
    /**
     * Matched in onActivityResult to tell this pick apart from other results.
     */
    private static final int REQUEST_PICK_VIDEO = 1001;

    private final ThemeAdapter themeAdapter = new ThemeAdapter();
    private final AllMyStudioAdapter studioAdapter = new AllMyStudioAdapter();

    @Override
    public int getContentResId() {
        return R.layout.activity_home;
    }

    @Override
    public void initViews() {
        RecyclerView themeList = findViewById(R.id.themeListView);
        themeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        themeList.setAdapter(themeAdapter);
        RecyclerView studioList = findViewById(R.id.studioListView);
        studioList.setLayoutManager(new LinearLayoutManager(this));
        studioList.setAdapter(studioAdapter);
    }

    @Override
    public void initData() {
        // try-with-resources closes the asset reader on both paths; a read failure shows its
        // message as a toast and leaves the theme list empty.
        try (Reader reader = new InputStreamReader(getAssets().open(THEMES_FILE))) {
            ArrayList<ThemeModel> themes = new Gson().fromJson(reader, new TypeToken<ArrayList<ThemeModel>>() {}.getType());
            themeAdapter.setItems(themes);
        } catch (IOException e) {
            showToast(e.getMessage());
        }
    }

    @Override
    public void initActions() {
        themeAdapter.setListener(theme -> {
            themeAdapter.setSelectedTheme(theme.getFileName());
            // Kotlin function types return Unit, so Java lambdas must return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        studioAdapter.setOnItemClick(video -> {
            TrimVideoActivity.Companion.start(this, video.getPath());
            return Unit.INSTANCE;
        });
        findViewById(R.id.buttonPickVideo).setOnClickListener(view ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_PICK_VIDEO));
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadStudio();
    }

    /**
     * The studio folder's videos, newest first.
     */
    private void loadStudio() {
        // listFiles gives null when the folder is missing or unreadable, which yields an empty
        // list; only plain .mp4 files count.
        File[] files = new File(StorageUtils.INSTANCE.getStudioDir()).listFiles(file -> file.isFile() && file.getName().endsWith(".mp4"));
        ArrayList<VideoItem> videos = new ArrayList<>();
        if (files != null) {
            // Newest first: files modified at 300 and 100 come out as 300, then 100.
            Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
            for (File file : files) {
                videos.add(new VideoItem(file.getAbsolutePath(), file.lastModified(), MediaDurationHelper.INSTANCE.getDuration(file.getAbsolutePath())));
            }
        }
        studioAdapter.setItems(videos);
        studioAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled picker and an empty answer are ignored.
        if (requestCode != REQUEST_PICK_VIDEO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = filePath(data.getData());
        // A Uri that can't be turned into a path opens nothing.
        if (path != null) {
            TrimVideoActivity.Companion.start(this, path);
        }
    }

    private String filePath(Uri uri) {
        // A file Uri already holds the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Otherwise the MediaStore DATA column is read; try-with-resources accepts the null cursor
        // query may return, and a null or empty cursor gives null.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
