/*
 * Tests the city picker. The full list groups cities by initial letter, and a letter bar on the
 * side jumps to a group. Typing in the search box swaps in a filtered list. A pick or a back press
 * finishes the screen with RESULT_OK and the chosen name, or an empty one on back. Helpers read
 * groups through the ExpandableListAdapter and send touches to the letter bar at a computed
 * height.
 */
package com.ralreno.yrkj.ui.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.data.AppState;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class SelectCityTest extends AppTestSupport {

    private SelectCityActivity screen;

    /**
     * Linear search over the groups; it returns -1 when no group has that letter, which group()
     * turns into null.
     */
    private static int index(ExpandableListAdapter groups, String letter) {
        for (int g = 0; g < groups.getGroupCount(); g++) {
            if (((LetterGroup) groups.getGroup(g)).letter.equals(letter)) return g;
        }
        return -1;
    }

    private static List<String> group(ExpandableListAdapter groups, String letter) {
        int g = index(groups, letter);
        if (g < 0) return null;
        List<String> names = new ArrayList<>();
        for (int c = 0; c < groups.getChildrenCount(g); c++) names.add(((CityItem) groups.getChild(g, c)).name);
        return names;
    }

    private void touchLetter(String letter, int action) {
        View bar = screen.findViewById(R.id.right_letter);
        // Aims at the middle of the letter's slot, because the bar is split evenly among
        // AppState.letters; e.g. with 20 letters and a 400 px bar, index 3 gives (3 + 0.5) * 400 /
        // 20 = 70.
        float y = (Arrays.asList(AppState.letters).indexOf(letter) + 0.5f) * bar.getHeight() / AppState.letters.length;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, y, 0));
        // Idling the main looper runs whatever the touch posted before the caller checks the list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String result() {
        // Only meaningful once the screen has finished itself.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getStringExtra("result");
    }

    @Test
    public void citiesGroupedByInitialWithLetterBarAndPick() {
        screen = launch(SelectCityActivity.class);
        ExpandableListView list = screen.findViewById(R.id.list_view);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(Arrays.asList("北京"), group(groups, "B"));
        // Sets are compared because the test does not fix the order of cities inside a group.
        assertEquals(new HashSet<>(Arrays.asList("哈尔滨", "海口", "杭州", "合肥", "呼和浩特")), new HashSet<>(group(groups, "H")));
        assertEquals(new HashSet<>(Arrays.asList("西安", "西宁")), new HashSet<>(group(groups, "X")));
        // No group exists for I, so it is later used as a letter with nothing to jump to.
        assertEquals(null, group(groups, "I"));

        touchLetter("N", MotionEvent.ACTION_DOWN);
        int n = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(index(groups, "N")));
        assertEquals(n, list.getFirstVisiblePosition());
        assertEquals("N", text(screen.getWindow().getDecorView(), R.id.tv_mid_letter));
        touchLetter("N", MotionEvent.ACTION_UP);
        // Touching a letter with no group must leave the list where it was.
        touchLetter("I", MotionEvent.ACTION_DOWN);
        assertEquals(n, list.getFirstVisiblePosition());
        touchLetter("I", MotionEvent.ACTION_UP);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_mid_letter).getVisibility());

        // The child view is built from the adapter rather than taken from the screen, so group B
        // need not be expanded or visible.
        View row = groups.getChildView(index(groups, "B"), 0, false, null, list);
        row.findViewById(R.id.name).performClick();
        assertEquals("北京", result());
    }

    @Test
    public void searchFiltersAndReturnsPick() {
        screen = launch(SelectCityActivity.class);
        ListView found = screen.findViewById(R.id.filter_list_view);
        type(screen, R.id.input_ev, "州");
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.list_view).getVisibility());
        ListAdapter rows = found.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) names.add((String) rows.getItem(i));
        List<String> expected = new ArrayList<>();
        // Expected is every entry of R.array.city that contains 州, so both the members and the
        // count, duplicates included, must match.
        for (String city : screen.getResources().getStringArray(R.array.city)) if (city.contains("州")) expected.add(city);
        assertEquals(new HashSet<>(expected), new HashSet<>(names));
        assertEquals(expected.size(), names.size());

        type(screen, R.id.input_ev, "纽约");
        // rows is the same adapter object as before, so its count follows the new filter.
        assertEquals(0, rows.getCount());
        type(screen, R.id.input_ev, "");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.list_view).getVisibility());
        assertEquals(View.GONE, found.getVisibility());

        type(screen, R.id.input_ev, "州");
        // Picks the third match; names.get(2) from the first read still applies because the same
        // text was typed again.
        rows.getView(2, null, found).findViewById(R.id.name).performClick();
        assertEquals(names.get(2), result());
    }

    @Test
    public void backReturnsEmptyResult() {
        screen = launch(SelectCityActivity.class);
        click(screen.getWindow().getDecorView(), R.id.back_btn);
        // Back also finishes with RESULT_OK, returning an empty name.
        assertEquals("", result());
    }
}
