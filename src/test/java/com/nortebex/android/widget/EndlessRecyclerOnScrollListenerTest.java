/*
 * Builds a two-column grid in a Robolectric activity, attaches an EndlessRecyclerOnScrollListener
 * that records each page it asks for, and checks when it asks. The adapter's count is raised
 * mid-test as if a page had loaded, and the listener is then expected to move from page 2 to page
 * 3.
 */
package com.nortebex.android.widget;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A product grid that loads page 1 itself and the next pages through the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerOnScrollListenerTest {

    /**
     * The count field is left mutable so the test can grow the list from 20 to 40 items.
     */
    private static class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count = 20;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // A fixed 100-pixel height makes 20 items in two columns ten rows of 1000 pixels, so a
            // 10000-pixel scroll reaches the end.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void asksForTheNextPageOnceTheListIsScrolledToItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView recyclerView = new RecyclerView(activity);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        final List<Integer> pages = new ArrayList<>();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                pages.add(currentPage);
            }
        });
        activity.setContentView(recyclerView);
        ItemAdapter adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        // Runs the pending layout; the first layout alone must not make the listener ask for
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<Integer>(), pages);

        recyclerView.scrollBy(0, 10000);
        // A second scroll while already at the end must not ask again, so page 2 is requested
        // once.
        recyclerView.scrollBy(0, 10000);
        assertEquals(Arrays.asList(2), pages);

        adapter.count = 40;
        adapter.notifyDataSetChanged();
        // Lays out the 20 new rows before scrolling, so the next scroll moves over them to the new
        // end.
        shadowOf(Looper.getMainLooper()).idle();
        recyclerView.scrollBy(0, 10000);
        assertEquals(Arrays.asList(2, 3), pages);
    }
}
