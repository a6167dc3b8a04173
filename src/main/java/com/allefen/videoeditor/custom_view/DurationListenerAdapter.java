/*
 * Wraps two Kotlin function values as a SetDurationSeekBar.DurationChangeListener, boxing each int
 * slot number into an Integer and passing it to the matching function; setDurationChangeListener
 * builds one per call.
 */
package com.allefen.videoeditor.custom_view;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DurationListenerAdapter implements SetDurationSeekBar.DurationChangeListener {
    final Function1<? super Integer, Unit> onChange;
    final Function1<? super Integer, Unit> onTouchUp;

    DurationListenerAdapter(Function1<? super Integer, Unit> onChange, Function1<? super Integer, Unit> onTouchUp) {
        this.onChange = onChange;
        this.onTouchUp = onTouchUp;
    }

    @Override
    public void onChange(int position) {
        this.onChange.invoke(Integer.valueOf(position));
    }

    @Override
    public void onTouchUp(int position) {
        this.onTouchUp.invoke(Integer.valueOf(position));
    }
}
