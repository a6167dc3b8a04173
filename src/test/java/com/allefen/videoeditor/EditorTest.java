/*
 * Exercises the text editor and the small editor widgets under Robolectric. editor builds a
 * TextEditorView around an optional text, sets it as the content and lays it out, so clicks and
 * row lookups behave as on screen. The tests cover icon switching and styling in the editor, how a
 * text is returned or restored on commit, the sticker and text-sticker adapters, and the duration
 * seek bar's touch handling. The last test checks the one-second auto-advance timer and the
 * observable tool holder.
 */
package com.allefen.videoeditor;

import static com.allefen.videoeditor.TestSupport.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.videoeditor.adapter.StickerAdapter;
import com.allefen.videoeditor.adapter.TextStickerAdapter;
import com.allefen.videoeditor.base.AutoAdvanceTimer;
import com.allefen.videoeditor.base.BaseSlideShow;
import com.allefen.videoeditor.base.SlideShowToolHolder;
import com.allefen.videoeditor.custom_view.SetDurationSeekBar;
import com.allefen.videoeditor.custom_view.StyledEditText;
import com.allefen.videoeditor.custom_view.TextEditorView;
import com.allefen.videoeditor.editor.tools.ToolType;
import com.allefen.videoeditor.model.TextStickerAddedDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * null opens the editor with a fresh text to type. A non-null text is the one being edited.
     */
    private TextEditorView editor(StyledEditText editText) {
        TextEditorView view = new TextEditorView(activity, editText);
        activity.setContentView(view);
        TestSupport.layout(view);
        return view;
    }

    /**
     * Reads which drawable resource the ImageView was given, through Robolectric's shadow, so
     * tests can tell active icons from default ones.
     */
    private int iconOf(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static StyledEditText textOf(TextEditorView view) {
        // The text being typed is expected as the first child of textContainer.
        return (StyledEditText) ((LinearLayout) view.findViewById(R.id.textContainer)).getChildAt(0);
    }

    @Test
    public void toolsSwitchPanelsAndStyleTheText() {
        TextEditorView view = editor(null);
        StyledEditText text = textOf(view);
        // A fresh editor opens on the keyboard tool, so only its icon is active.
        assertEquals(R.drawable.ic_keyboard_active, iconOf(view, R.id.icKeyboard));
        assertEquals(R.drawable.ic_color_default, iconOf(view, R.id.icColor));

        view.findViewById(R.id.icColor).performClick();
        assertEquals(R.drawable.ic_color_active, iconOf(view, R.id.icColor));
        assertEquals(R.drawable.ic_keyboard_default, iconOf(view, R.id.icKeyboard));
        RecyclerView colors = view.findViewById(R.id.textColorListView);
        // Tapping palette row 2 colors the text and marks that row. The row lifts by 20 px and
        // shows its inner stroke, while the other rows hide it.
        row(colors, 2).performClick();
        assertEquals(Color.parseColor("#F44336"), text.getCurrentTextColor());
        assertEquals(-20f, row(colors, 2).getTranslationY(), 0f);
        assertEquals(View.VISIBLE, row(colors, 2).findViewById(R.id.strokeInColor).getVisibility());
        assertEquals(View.GONE, row(colors, 1).findViewById(R.id.strokeInColor).getVisibility());

        view.findViewById(R.id.icFonts).performClick();
        RecyclerView fonts = view.findViewById(R.id.fontsListView);
        // Only one font is listed, and its name is its resource entry name.
        assertEquals(1, fonts.getAdapter().getItemCount());
        assertEquals("archivo_medium", ((TextView) row(fonts, 0).findViewById(R.id.fontName)).getText().toString());
        row(fonts, 0).performClick();
        assertEquals(R.font.archivo_medium, text.getTextAttrData().getFontId());

        view.findViewById(R.id.icStyle).performClick();
        assertEquals(R.drawable.ic_font_style_active, iconOf(view, R.id.icStyle));
        view.findViewById(R.id.icTextAlignLeft).performClick();
        // Only the horizontal gravity bits are compared, since getGravity also carries vertical
        // gravity.
        assertEquals(Gravity.START, text.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        view.findViewById(R.id.icTextAlignRight).performClick();
        assertEquals(Gravity.END, text.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        view.findViewById(R.id.textStyleBoldItalic).performClick();
        assertEquals(Typeface.BOLD_ITALIC, text.getTextAttrData().getStyle());
        view.findViewById(R.id.textStyleRegular).performClick();
        assertEquals(Typeface.NORMAL, text.getTextAttrData().getStyle());
        view.findViewById(R.id.textStyleUnderline).performClick();
        view.findViewById(R.id.textStyleStrike).performClick();
        // Underline and strike toggle independently. After underline then strike, underline is
        // still set, and a second strike tap removes only the strike.
        assertTrue((text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        view.findViewById(R.id.textStyleStrike).performClick();
        assertEquals(0, text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        // With nothing typed, getEditTextView gives null and prompts with a toast.
        assertNull(view.getEditTextView());
        assertEquals("Type your text", ShadowToast.getTextOfLatestToast());
        text.setText("Hello");
        // Once text exists, the same view is returned and, as the child count shows, taken out of
        // the editor's container.
        assertSame(text, view.getEditTextView());
        assertEquals(0, ((LinearLayout) view.findViewById(R.id.textContainer)).getChildCount());
    }

    @Test
    public void aTextBeingEditedGetsItsLookBackWhenCommitted() {
        StyledEditText placed = new StyledEditText(activity, null);
        placed.setText("Placed");
        placed.applyTextColor(Color.BLUE);
        TextEditorView view = editor(placed);
        // The color set after the editor opened is undone on commit, so the text gets back the
        // blue it had before.
        placed.applyTextColor(Color.GREEN);
        assertSame(placed, view.commitEditText());
        assertEquals(Color.BLUE, placed.getCurrentTextColor());
        assertEquals(0, ((LinearLayout) view.findViewById(R.id.textContainer)).getChildCount());

        TextEditorView fresh = editor(null);
        // An editor opened without a text has nothing to commit or detach.
        assertNull(fresh.commitEditText());
        assertNull(fresh.detachEditor());
    }

    @Test
    public void stickerRowsShowTheirDrawableAndPassTheItemBack() {
        AtomicReference<String> tapped = new AtomicReference<>();
        // The Kotlin callback returns Unit, so the Java lambda must return Unit.INSTANCE.
        StickerAdapter adapter = new StickerAdapter(item -> { tapped.set(item); return Unit.INSTANCE; });
        // Items are drawable resource ids written as strings. A row is expected to show that
        // drawable and to hand back the same string when tapped.
        adapter.setItems(new ArrayList<>(Arrays.asList(String.valueOf(R.drawable.ic_play), String.valueOf(R.drawable.ic_none))));
        RecyclerView list = TestSupport.showList(adapter);
        assertEquals(R.drawable.ic_none, iconOf(row(list, 1), R.id.previewSticker));
        row(list, 1).performClick();
        assertEquals(String.valueOf(R.drawable.ic_none), tapped.get());
    }

    @Test
    public void textStickersKeepOneSelectedRow() {
        List<TextStickerAddedDataModel> reported = new ArrayList<>();
        TextStickerAdapter adapter = new TextStickerAdapter(reported::add);
        TextStickerAddedDataModel first = new TextStickerAddedDataModel(1, "first", false);
        TextStickerAddedDataModel second = new TextStickerAddedDataModel(2, "second", true);
        adapter.addItem(first);
        adapter.addItem(second);
        // Adding an item flagged as selected makes it the adapter's selected item.
        assertSame(second, adapter.getSelectedItem());
        RecyclerView list = TestSupport.showList(adapter);
        assertEquals("first", ((TextView) row(list, 0).findViewById(R.id.textContent)).getText().toString());

        // Tapping a row reports its item, selects it and clears the other. Only the selected row
        // shows the gray background.
        row(list, 0).performClick();
        assertEquals(Arrays.asList(first), reported);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.grayBg).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.grayBg).getVisibility());
        assertTrue(first.isSelected() && !second.isSelected());
        // findItemById looks items up by the model's first constructor argument.
        assertSame(second, adapter.findItemById(2));

        // clearSelection hides every highlight. Removing items and clearing the list then shrink
        // what findItemById and getItemCount see.
        adapter.clearSelection();
        assertNull(adapter.getSelectedItem());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.grayBg).getVisibility());
        adapter.removeItem(first);
        assertNull(adapter.findItemById(1));
        adapter.clearItems();
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void durationBarSnapsToTheNearestOfTenSlotsAndReportsChanges() {
        SetDurationSeekBar bar = new SetDurationSeekBar(activity);
        List<String> heard = new ArrayList<>();
        bar.setDurationChangeListener(p -> { heard.add("change " + p); return Unit.INSTANCE; }, p -> { heard.add("up " + p); return Unit.INSTANCE; });
        // the bar sits 200 px in from the screen's left edge
        FrameLayout parent = new FrameLayout(activity);
        parent.setPadding(200, 0, 0, 0);
        parent.addView(bar, new FrameLayout.LayoutParams(1000, ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        parent.layout(0, 0, 1200, parent.getMeasuredHeight());
        // The bitmap is at least 1 px tall because createBitmap rejects a height of 0.
        bar.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1000, Math.max(1, bar.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 260}, {MotionEvent.ACTION_MOVE, 440}, {MotionEvent.ACTION_MOVE, 470},
                {MotionEvent.ACTION_MOVE, -300}, {MotionEvent.ACTION_MOVE, 5000}, {MotionEvent.ACTION_UP, 5000}}) {
            // Both times are now, y is 5 and meta state is 0, so only the action and x vary
            // between steps. x is in the parent's coordinates and dispatch shifts it by the 200 px
            // offset. A bar reading screen x instead would see every value 200 px off and pick
            // different slots.
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), step[0], step[1] + 200, 5, 0);
            parent.dispatchTouchEvent(event);
            event.recycle();
        }
        bar.setCurrentDuration(4);
        // 440 and 470 land in the same slot, 5, so only one change is heard, and the press itself
        // adds no entry. -300 and 5000 clamp to 1 and 10, the release reports the final 10, and
        // setCurrentDuration from code reports nothing.
        assertArrayEquals(new String[]{"change 5", "change 1", "change 10", "up 10"}, heard.toArray());
    }

    /**
     * Minimal slide show that records each onDelayElapsed value. It is created with new rather
     * than launched, so its layout id and setup hooks stay empty.
     */
    public static class Show extends BaseSlideShow {
        final List<Boolean> elapsed = new ArrayList<>();

        @Override
        public void onDelayElapsed(boolean isElapsed) {
            elapsed.add(isElapsed);
        }

        @Override
        public int getContentResId() {
            return 0;
        }

        @Override
        public void initViews() {
        }

        @Override
        public void initData() {
        }

        @Override
        public void initActions() {
        }
    }

    @Test
    public void theTimerCallsTheShowAfterOneSecondAndTheToolHolderIsObservable() {
        Show show = new Show();
        new AutoAdvanceTimer(show).start();
        // Nothing has arrived at 900 ms, and one call with true has arrived by 1100 ms, so the
        // timer fires about a second after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(show.elapsed.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList(true), show.elapsed);

        SlideShowToolHolder holder = new SlideShowToolHolder();
        List<ToolType> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner, and the set value reaches the observer before
        // setValue returns.
        holder.observeForever(seen::add);
        holder.setValue(ToolType.TEXT);
        assertEquals(Arrays.asList(ToolType.TEXT), seen);
    }
}
