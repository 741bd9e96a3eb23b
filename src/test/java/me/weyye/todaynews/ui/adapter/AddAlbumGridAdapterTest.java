/*
 * Checks the picked-picture grid adapter inside a three-column RecyclerView. Each path shows as
 * its decoded, downscaled picture. A cell's delete button removes that path from the very list
 * handed to the adapter, records the position tapped and calls the refresh callback. Here that
 * callback counts its calls and redraws the grid.
 */
package me.weyye.todaynews.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cfkj.dushixinwen.R;

import me.weyye.todaynews.ui.activity.TWActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** A grid of picked paths with a delete button in each cell. */
@RunWith(RobolectricTestRunner.class)
public class AddAlbumGridAdapterTest {
    private RecyclerView grid;

    @Test
    public void showsPicturesAndDeleteRefreshes() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<Object> paths = new ArrayList<>();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            paths.add(TWActivityTest.picture("p" + i + ".png", colors[i]).getPath());
        }
        AddAlbumGridAdapter adapter = new AddAlbumGridAdapter(activity, paths, false);
        int[] refreshed = {0};
        // Without notifyDataSetChanged in this callback the grid would keep its old cells after a
        // delete.
        adapter.setiRefresh(() -> {
            refreshed[0]++;
            adapter.notifyDataSetChanged();
        });
        grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        layout();
        assertEquals(3, grid.getChildCount());
        Bitmap first = bitmap(0);
        assertEquals(Color.RED, first.getPixel(0, 0));
        // sampled down for the 80dp cell
        assertTrue(first.getWidth() < 400 && first.getWidth() >= 80);

        // Deleting the red first cell shifts green and blue up, so after layout the first cell is
        // green.
        grid.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(1, refreshed[0]);
        assertEquals(0, adapter.getSelectIndex());
        layout();
        assertEquals(2, grid.getChildCount());
        assertEquals(Color.GREEN, bitmap(0).getPixel(0, 0));

        // the position is read when tapped: the last cell is now at 1
        grid.getChildAt(1).findViewById(R.id.delete).performClick();
        assertEquals(1, adapter.getSelectIndex());
        layout();
        assertEquals(1, grid.getChildCount());
        assertEquals(Color.GREEN, bitmap(0).getPixel(0, 0));
        // The adapter removed both entries from the test's own list, leaving only the green path.
        assertEquals(1, paths.size());
        assertEquals(2, refreshed[0]);
    }

    private void layout() {
        // An OR of a size and EXACTLY, equal to MeasureSpec.makeMeasureSpec for these sizes, fixes
        // the grid at 1080 by 1600 so all cells are laid out.
        grid.measure(1080 | View.MeasureSpec.EXACTLY, 1600 | View.MeasureSpec.EXACTLY);
        grid.layout(0, 0, 1080, 1600);
    }

    private Bitmap bitmap(int cell) {
        ImageView image = (ImageView) grid.getChildAt(cell).findViewById(R.id.image_view);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }
}
