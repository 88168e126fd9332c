/*
 * Runs on the classes named by the intents the app gives, so one run follows the launcher path as
 * a device would. It stops after the first screen unless that screen is MainActivity. On
 * MainActivity it first waits for the shown list and for image requests, then reads the toolbar,
 * the tab and the rows. texts() turns each row into a flat list of its visible strings, and the
 * decor view is drawn last.
 */
package com.lanvanex.mobiltvyayini;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app from its launcher, Splash, against the data server of stubs/, doing
 * only the device's part (it opens each activity the app starts), then prints what the main
 * screen shows and saves a picture of it as target/ana-ekran.png.
 * Run with: mvn -q test -Dtest=StartApp (add -DListeGosterimSekli=grid for the grid)
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // The property is copied into the app's setting only when it is given, so a run without
        // -DListeGosterimSekli leaves that setting as it is.
        if (System.getProperty("ListeGosterimSekli") != null) {
            setting("ListeGosterimSekli", System.getProperty("ListeGosterimSekli"));
        }
        // The returned intent's component names the screen to open next, and the next line builds
        // that class.
        Intent next = splashUntilNext(new Intent(Intent.ACTION_MAIN));
        // asSubclass throws ClassCastException if the named class is not an Activity, and setup()
        // takes the activity through create, start and resume before it is read.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Açılan ekran: " + screen.getClass().getSimpleName());
        // Any other first screen, such as the welcome screen, ends the run after the print and
        // saves no picture.
        if (!(screen instanceof MainActivity)) {
            return;
        }
        // Rows are read only once the adapter exists and has at least one row, because an empty
        // adapter would print nothing.
        waitFor(() -> shownList(screen).getAdapter() != null && shownList(screen).getAdapter().getCount() > 0);
        // Counts requests for .png files recorded by the data server, so at least three images
        // have been fetched before the screen is drawn.
        waitFor(() -> server.received.stream().filter(r -> r.path.endsWith(".png")).count() >= 3);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        BottomNavigationView navigation = screen.findViewById(R.id.navigation);
        System.out.println("Başlık: " + toolbar.getTitle());
        // findItem is looked up by the selected id, so a selected id with no menu item would throw
        // here.
        System.out.println("Seçili sekme: " + navigation.getMenu().findItem(navigation.getSelectedItemId()).getTitle());
        Adapter adapter = shownList(screen).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            // A null convertView makes getView inflate a new row for each position, and the list
            // is passed as parent for layout parameters.
            texts(adapter.getView(i, null, shownList(screen)), texts);
            // A row that yields no visible text is printed as an ad slot that got no ad.
            System.out.println((i + 1) + ". " + (texts.isEmpty() ? "(reklam alanı, reklam gelmedi)" : String.join(" | ", texts)));
        }
        waitFor(() -> true);
        View root = screen.getWindow().getDecorView();
        // The window is 400dp by 720dp at xhdpi, a scale of 2, so the bitmap is about 800 by 1440
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/ana-ekran.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Ekran resmi: " + png.getAbsolutePath());
    }

    /**
     * Collects depth-first in child order. Visibility is tested only on TextViews, so children of
     * a hidden ViewGroup are still searched. Empty TextViews are skipped.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
