package com.allefen.videoeditor.adapter;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.b_2;
import com.allefen.videoeditor.R;
import com.allefen.videoeditor.Res;
import com.allefen.videoeditor.base.BaseAdapter;
import com.allefen.videoeditor.base.BaseViewHolder;
import com.allefen.videoeditor.data.ThemeModel;
import com.allefen.videoeditor.utils.StorageUtils;

import f.c3.v.l;
import f.c3.w.k0;
import f.k2;
import f.l3.s;

import j.c.a.d_2;
import j.c.a.e_2;

import java.io.File;

/**
 * Lists themes. A row counts as selected when its file name equals selectedTheme, and as
 * downloaded when its video file exists in the theme directory.
 */
public final class ThemeAdapter extends BaseAdapter<ThemeModel> {
    private boolean hideBgAlpha;
    @e_2
    private l<? super ThemeModel, k2> listener;
    @d_2
    private String selectedTheme = "None";

    private static final void handleItemClick(ThemeAdapter themeAdapter, ThemeModel theme, View view) {
        k0.p(themeAdapter, "this$0");
        k0.p(theme, "$item");
        l<ThemeModel, k2> listener = themeAdapter.getListener();
        if (listener != null) {
            listener.z(theme);
        }
    }

    /**
     * Pass the theme's file name; the key will not match any row.
     */
    public final void setSelectedTheme(@d_2 String themeFileName) {
        k0.p(themeFileName, "themeFileName");
        this.selectedTheme = themeFileName;
        j();
    }

    /**
     * Does not refresh the rows; the new value takes effect the next time a row is bound.
     */
    public final void setHideBgAlpha(boolean hideBgAlpha) {
        this.hideBgAlpha = hideBgAlpha;
    }

    @e_2
    public final l<ThemeModel, k2> getListener() {
        return (l<ThemeModel, k2>) this.listener;
    }

    public final boolean getHideBgAlpha() {
        return this.hideBgAlpha;
    }

    @Override
    public void u(@d_2 BaseViewHolder baseViewHolder, int position) {
        k0.p(baseViewHolder, "holder");
        View view = baseViewHolder.a;
        k0.o(view, "holder.itemView");
        Object obj = getMItemList().get(position);
        k0.o(obj, "mItemList[position]");
        ThemeModel theme = (ThemeModel) obj;
        ((AppCompatTextView) view.findViewById(Res.id.themeName)).setText(theme.getName());
        // The row with key "none" gets a built-in icon and never shows the download icon.
        if (k0.g(theme.getKey(), "none")) {
            ((AppCompatImageView) view.findViewById(Res.id.themeIcon)).setImageResource(R.drawable.ic_none);
            ((AppCompatImageView) view.findViewById(Res.id.iconDownload)).setVisibility(8);
        } else {
            Log.e("Adapter", k0.C("onBindViewHolder: ", theme.getFileName()));
            // theme1 and theme2 ship their icons as jpg, the others as png
            if (s.K1(theme.getFileName(), "theme1", true) || s.K1(theme.getFileName(), "theme2", true)) {
                b_2.D(view.getContext()).d(Uri.parse("file:///android_asset/theme-icon/" + theme.getFileName() + ".jpg")).B1((AppCompatImageView) view.findViewById(Res.id.themeIcon));
            } else {
                b_2.D(view.getContext()).d(Uri.parse("file:///android_asset/theme-icon/" + theme.getFileName() + ".png")).B1((AppCompatImageView) view.findViewById(Res.id.themeIcon));
            }
            // a theme counts as downloaded once its video exists locally
            if (new File(StorageUtils.INSTANCE.getThemeDir() + "/" + theme.getFileName() + ".mp4").exists()) {
                ((AppCompatImageView) view.findViewById(Res.id.iconDownload)).setVisibility(8);
                view.findViewById(Res.id.bgAlpha).setVisibility(8);
            } else {
                ((AppCompatImageView) view.findViewById(Res.id.iconDownload)).setVisibility(0);
                // Only themes that are not yet downloaded consult hideBgAlpha; downloaded themes
                // always hide the overlay.
                if (this.hideBgAlpha) {
                    view.findViewById(Res.id.bgAlpha).setVisibility(8);
                } else {
                    view.findViewById(Res.id.bgAlpha).setVisibility(0);
                }
            }
        }
        if (k0.g(this.selectedTheme, theme.getFileName())) {
            view.findViewById(Res.id.strokeBg).setVisibility(0);
        } else {
            view.findViewById(Res.id.strokeBg).setVisibility(8);
        }
        view.setOnClickListener(v -> handleItemClick(this, theme, v));
    }

    public final void setListener(@e_2 l<? super ThemeModel, k2> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.item_theme_in_home;
    }
}
