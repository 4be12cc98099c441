/*
 * Drives one drag around a laid-out CircularSeekBar and records each listener callback as a
 * string, so a single list equality checks both the values and their order.
 */
package com.vallaza.wahyudi.simplemp3downloader3.utils;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CircularSeekBarTest {

    @Test
    public void touchSetsProgressFromTheAngleAndCallsBackInOrder() {
        CircularSeekBar bar = new CircularSeekBar(RuntimeEnvironment.getApplication());
        // The 200 by 200 bounds put the four touches below at the top, right, bottom and left
        // edges, around the centre (100, 100).
        bar.layout(0, 0, 200, 200);
        List<String> calls = new ArrayList<String>();
        bar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
                calls.add("changed " + progress + " " + fromUser);
            }

            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                calls.add("stop " + seekBar.getProgress());
            }

            public void onStartTrackingTouch(CircularSeekBar seekBar) {
                calls.add("start " + seekBar.getProgress());
            }
        });

        // The expected progress is 0 at the top and grows by 25 per quarter turn clockwise: 25 at
        // the right, 50 at the bottom, 75 at the left.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 100, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 200, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 100, 0));

        // Down and up produce only start and stop, never a changed call, so the 75 from the up
        // shows only through stop and getProgress.
        assertEquals(List.of("start 0", "changed 25 true", "changed 50 true", "stop 75"), calls);
        assertEquals(75, bar.getProgress());
    }
}
