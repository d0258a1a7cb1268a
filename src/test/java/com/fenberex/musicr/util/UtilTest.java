/*
 * Robolectric unit tests for two helpers. One checks the easing curves at fixed times against
 * known values. The other lays out a two-column grid with the GridRec decoration and checks the
 * child view bounds.
 */
package com.fenberex.musicr.util;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void easingsRunFromStartValueToEndValue() {
        // start 10, change 20, duration 4: start, middle and end of each curve
        assertEquals(10.01f, AnimatorFunction.easeInOutExpo(0, 10, 20, 4), 0.01f);
        // At half the duration, both in-out curves reach start plus half the change: 10 + 20/2 =
        // 20.
        assertEquals(20f, AnimatorFunction.easeInOutExpo(2, 10, 20, 4), 0.001f);
        // The expo curve's ends are checked only to within 0.01 of 10.01 and 29.99.
        assertEquals(29.99f, AnimatorFunction.easeInOutExpo(4, 10, 20, 4), 0.01f);
        assertEquals(10f, AnimatorFunction.easeInOutQuad(0, 10, 20, 4), 0.001f);
        // At a quarter of the time, quadratic in-out has covered a quarter of the first half: 10 +
        // 20/2 × (1/2)² = 12.5.
        assertEquals(12.5f, AnimatorFunction.easeInOutQuad(1, 10, 20, 4), 0.001f);
        assertEquals(20f, AnimatorFunction.easeInOutQuad(2, 10, 20, 4), 0.001f);
        assertEquals(30f, AnimatorFunction.easeInOutQuad(4, 10, 20, 4), 0.001f);
        assertEquals(10f, AnimatorFunction.easeOutQuad(0, 10, 20, 4), 0.001f);
        // Ease-out moves fast early: at half the time it has covered three quarters of the change,
        // 10 + 20 × 0.75 = 25.
        assertEquals(25f, AnimatorFunction.easeOutQuad(2, 10, 20, 4), 0.001f);
        assertEquals(30f, AnimatorFunction.easeOutQuad(4, 10, 20, 4), 0.001f);
    }

    @Test
    public void gridRecSpacesItemsByLeftRightAndBottom() {
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());
        // Two spans over a 200-pixel width give each cell 100 pixels.
        grid.setLayoutManager(new GridLayoutManager(grid.getContext(), 2));
        grid.addItemDecoration(new GridRec(10));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        grid.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // The view is never attached to a window, so measure and layout must be called by hand
        // before children exist.
        grid.layout(0, 0, 200, 400);

        // Two rows of 50-pixel items plus 10-pixel gaps fit in 400 pixels, so all four items are
        // laid out.
        assertEquals(4, grid.getChildCount());
        // each cell is 100 wide: 10 left and right of an 80 wide item; no top space, 10 below each row
        View first = grid.getChildAt(0), second = grid.getChildAt(1), third = grid.getChildAt(2);
        assertEquals(10, first.getLeft());
        assertEquals(90, first.getRight());
        assertEquals(0, first.getTop());
        // The second column starts at 100, and its 10-pixel left inset puts the item at 110.
        assertEquals(110, second.getLeft());
        assertEquals(0, second.getTop());
        // The bottom gap of 10 separates the first row from the second.
        assertEquals(first.getBottom() + 10, third.getTop());
    }
}
