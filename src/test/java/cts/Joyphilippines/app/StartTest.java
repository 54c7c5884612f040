/*
 * Starts the app against the default server data and checks the first screen. It expects three
 * favorite tabs, with Morning Prayer first, and three drawer menu groups, the first of which is
 * titled with text that contains Radio.
 */
package cts.Joyphilippines.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public CmsServerRule cms = new CmsServerRule();

    @Test
    public void startShowsTheDataMenusAndFavorites() {
        MainActivity main = new AppDriver().startApp();

        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Morning Prayer", String.valueOf(tabs.getTabAt(0).getText()));
        ExpandableListView drawer = main.findViewById(R.id.drawerMenuExpandableListView);
        assertEquals(3, drawer.getExpandableListAdapter().getGroupCount());
        // The group row is built straight from the adapter to read its category name.
        assertTrue(((TextView) drawer.getExpandableListAdapter().getGroupView(0, false, null, drawer)
            .findViewById(R.id.categoryNameTextView)).getText().toString().contains("Radio"));
    }
}
