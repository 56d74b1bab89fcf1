/*
 * Drives the about screen under Robolectric. It opens settings from the map's button, then the
 * about row, and then clicks each row in turn. The issue and source rows must start a view of the
 * project's pages. The version row must open a dialog listing version, code, build type and
 * flavour, and the coffee row a dialog with the donation text. The more-info row must open a
 * screen whose web view loads the bundled info page.
 */
package net.dravovel.osmfocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import java.util.List;

import net.dravovel.osmfocus.view.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Clicks the text's parent, which is the view that carries the row's click, then idles the
     * main looper once so the events the click posts run.
     */
    private static void click(MainActivity activity, int rowText) {
        ((View) activity.findViewById(rowText).getParent()).performClick();
        Helpers.waitFor(() -> true);
    }

    @Test
    public void eachRowLeadsToItsScreenDialogOrPage() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            Helpers.waitFor(() -> true);
            ((MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getBinding().settingsBtn.performClick();
            Helpers.waitFor(() -> activity.findViewById(R.id.about) != null);
            click(activity, R.id.about);
            Helpers.waitFor(() -> activity.findViewById(R.id.coffee) != null);

            click(activity, R.id.issue);
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // intent started by the preceding click.
            assertEquals("https://github.com/example-maintainer/osmfocus/issues", shadowOf(activity).getNextStartedActivity().getDataString());
            click(activity, R.id.sourceCode);
            assertEquals("https://github.com/example-maintainer/osmfocus", shadowOf(activity).getNextStartedActivity().getDataString());

            click(activity, R.id.appVersion);
            Dialog version = ShadowDialog.getLatestDialog();
            // The first eight texts are label and value pairs, in this order.
            assertEquals(List.of("Version", "1.0", "Version code", "1", "Build type", "debug", "Flavour", "standard"),
                Helpers.visibleTexts(version.findViewById(R.id.custom)).subList(0, 8));
            version.dismiss();

            click(activity, R.id.coffee);
            assertTrue(Helpers.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.donation_options_text)));
            ShadowDialog.getLatestDialog().dismiss();

            click(activity, R.id.moreInfo);
            Helpers.waitFor(() -> activity.findViewById(R.id.info) != null);
            assertEquals("file:///android_asset/info.html", shadowOf((WebView) activity.findViewById(R.id.info)).getLastLoadedUrl());
        }
    }
}
