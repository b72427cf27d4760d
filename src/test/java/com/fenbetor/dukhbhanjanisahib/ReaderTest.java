package com.fenbetor.dukhbhanjanisahib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ReaderTest extends AppTestBase {
    static TextView pageText(MainActivity reader, int position) {
        return reader.findViewById(R.id.viewpager).findViewWithTag("myview" + position).findViewById(R.id.page1_data);
    }

    @Test
    public void pagesShowTheirTextInTheSavedSizeAndTheLastPageReopens() {
        prefs().edit().putFloat("fontsize", 20f).apply();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity reader = controller.get();
        idle();
        TabLayout tabs = reader.findViewById(R.id.tabs);
        assertEquals(49, tabs.getTabCount());
        assertEquals("1/49", tabs.getTabAt(0).getText().toString());
        assertEquals("49/49", tabs.getTabAt(48).getText().toString());
        assertEquals(6, ((Toolbar) reader.findViewById(R.id.toolbar_bottom)).getMenu().size());
        TextView first = pageText(reader, 0);
        assertEquals("Page 1 of the text in Punjabi (placeholder)", first.getText().toString());
        assertEquals(20f, first.getTextSize() / reader.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertNotNull(first.getTypeface());

        ((ViewPager) reader.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        assertEquals("Page 2 of the text in Punjabi (placeholder)", pageText(reader, 1).getText().toString());
        assertEquals(1, prefs().getInt("PageNumberDukhBhanjaniSahib", 0));

        controller.pause().stop().destroy();
        MainActivity reopened = openReader();
        assertEquals(1, ((ViewPager) reopened.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void hindiShowsTheLastPageInHindi() {
        prefs().edit().putString("Language", "hi").putInt("PageNumberDukhBhanjaniSahib", 48).apply();
        MainActivity reader = openReader();
        assertEquals("Page 49 of the text in Hindi (placeholder)", pageText(reader, 48).getText().toString());
    }

    @Test
    public void bothBannerNetworksFailOverWithoutAnAd() {
        MainActivity reader = openReader();
        LinearLayout banner = reader.findViewById(R.id.banner_container);
        assertEquals(2, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertTrue(banner.getChildAt(1) instanceof com.google.android.gms.ads.AdView);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void zoomStepsByTwoAndStopsAtFourteenAndFifty() {
        prefs().edit().putFloat("fontsize", 48f).apply();
        MainActivity reader = openReader();
        Menu menu = ((Toolbar) reader.findViewById(R.id.toolbar_bottom)).getMenu();
        tap(reader, 3);
        assertEquals(50f, prefs().getFloat("fontsize", 0), 0);
        assertFalse(menu.getItem(3).isEnabled());
        tap(reader, 3);
        assertEquals(50f, prefs().getFloat("fontsize", 0), 0);
        for (int i = 0; i < 20; i++) tap(reader, 4);
        assertEquals(14f, prefs().getFloat("fontsize", 0), 0);
        assertFalse(menu.getItem(4).isEnabled());
        assertTrue(menu.getItem(3).isEnabled());
        assertEquals(14f, pageText(reader, 0).getTextSize() / reader.getResources().getDisplayMetrics().scaledDensity, 0.01);
    }

    @Test
    public void fullScreenHidesTheBarsAndTheButtonBringsThemBack() {
        MainActivity reader = openReader();
        shadowOf(reader).clickMenuItem(R.id.fullScreen);
        View fab = reader.findViewById(R.id.fab);
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.appbar).getVisibility());
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.toolbar_bottom).getVisibility());
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.appbar).getVisibility());
        assertEquals(View.INVISIBLE, fab.getVisibility());
    }

    @Test
    public void shareOffersTheAppsLink() {
        MainActivity reader = openReader();
        shadowOf(reader).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.fenbetor.dukhbhanjanisahib"));
    }
}
