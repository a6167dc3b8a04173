/*
 * Shows the theme choices, each with a name, an icon, a download marker and a highlight for the
 * selected theme. The row whose key is "none" gets a bundled icon and no download marker. Every
 * other row loads its icon from the assets folder and checks whether its video file exists in the
 * theme directory. The selected theme is a file-name string set through setSelectedTheme, which
 * redraws all rows. Taps go to an optional listener set by the caller.
 */
package com.allefen.videoeditor.adapter;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.allefen.videoeditor.R;
import com.allefen.videoeditor.base.BaseAdapter;
import com.allefen.videoeditor.base.BaseViewHolder;
import com.allefen.videoeditor.data.ThemeModel;
import com.allefen.videoeditor.utils.StorageUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public final class ThemeAdapter extends BaseAdapter<ThemeModel> {
    private boolean hideBgAlpha;
    /**
     * When null, taps on rows do nothing.
     */
    @Nullable
    private Function1<? super ThemeModel, Unit> listener;
    /**
     * Compared exactly, case included, with each theme's file name. The starting value highlights
     * only a theme whose file name is exactly "None".
     */
    @NotNull
    private String selectedTheme = "None";

    private static final void handleItemClick(ThemeAdapter themeAdapter, ThemeModel theme, View view) {
        Intrinsics.checkNotNullParameter(theme, "$item");
        Function1<ThemeModel, Unit> listener = themeAdapter.getListener();
        if (listener != null) {
            listener.invoke(theme);
        }
    }

    /**
     * Takes a file name, not a key or a display name. It redraws every row so the old highlight
     * disappears.
     */
    public final void setSelectedTheme(@NotNull String themeFileName) {
        Intrinsics.checkNotNullParameter(themeFileName, "themeFileName");
        this.selectedTheme = themeFileName;
        notifyDataSetChanged();
    }

    /**
     * Only affects rows whose video is not on disk. It does not trigger a redraw, so it applies
     * from the next bind.
     */
    public final void setHideBgAlpha(boolean hideBgAlpha) {
        this.hideBgAlpha = hideBgAlpha;
    }

    @Nullable
    public final Function1<ThemeModel, Unit> getListener() {
        return (Function1<ThemeModel, Unit>) this.listener;
    }

    public final boolean getHideBgAlpha() {
        return this.hideBgAlpha;
    }

    @Override
    public void onBindViewHolder(@NotNull BaseViewHolder baseViewHolder, int position) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
        View view = baseViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        ThemeModel theme = getMItemList().get(position);
        Intrinsics.checkNotNullExpressionValue(theme, "mItemList[position]");
        ((AppCompatTextView) view.findViewById(R.id.themeName)).setText(theme.getName());
        // The none entry is matched by its key and gets a fixed drawable instead of an asset icon.
        if (Intrinsics.areEqual(theme.getKey(), "none")) {
            ((AppCompatImageView) view.findViewById(R.id.themeIcon)).setImageResource(R.drawable.ic_none);
            ((AppCompatImageView) view.findViewById(R.id.iconDownload)).setVisibility(View.GONE);
        } else {
            Log.e("Adapter", Intrinsics.stringPlus("onBindViewHolder: ", theme.getFileName()));
            // theme1 and theme2 ship their icons as jpg, the others as png
            if (StringsKt.equals(theme.getFileName(), "theme1", true) || StringsKt.equals(theme.getFileName(), "theme2", true)) {
                // Example: file name "Theme2" matches, because this check ignores case, and loads
                // theme-icon/Theme2.jpg from the assets folder.
                Glide.with(view.getContext()).load(Uri.parse("file:///android_asset/theme-icon/" + theme.getFileName() + ".jpg")).into((AppCompatImageView) view.findViewById(R.id.themeIcon));
            } else {
                Glide.with(view.getContext()).load(Uri.parse("file:///android_asset/theme-icon/" + theme.getFileName() + ".png")).into((AppCompatImageView) view.findViewById(R.id.themeIcon));
            }
            // a theme counts as downloaded once its video exists locally
            if (new File(StorageUtils.INSTANCE.getThemeDir() + "/" + theme.getFileName() + ".mp4").exists()) {
                ((AppCompatImageView) view.findViewById(R.id.iconDownload)).setVisibility(View.GONE);
                // A downloaded theme hides both the download icon and the bgAlpha view, whatever
                // hideBgAlpha says.
                view.findViewById(R.id.bgAlpha).setVisibility(View.GONE);
            } else {
                ((AppCompatImageView) view.findViewById(R.id.iconDownload)).setVisibility(View.VISIBLE);
                // A theme not yet downloaded shows the download icon. hideBgAlpha then decides
                // whether bgAlpha is shown too.
                if (this.hideBgAlpha) {
                    view.findViewById(R.id.bgAlpha).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.bgAlpha).setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs for every row, the none row included, and matches by file name rather than key, so
        // the stroke follows selectedTheme.
        if (Intrinsics.areEqual(this.selectedTheme, theme.getFileName())) {
            view.findViewById(R.id.strokeBg).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.strokeBg).setVisibility(View.GONE);
        }
        // Hands the captured ThemeModel to handleItemClick, which forwards it to the listener if
        // one is set.
        view.setOnClickListener(v -> handleItemClick(this, theme, v));
    }

    public final void setListener(@Nullable Function1<? super ThemeModel, Unit> listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_theme_in_home;
    }
}
