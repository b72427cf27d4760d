package com.fenbetor.dukhbhanjanisahib;

import static com.fenbetor.dukhbhanjanisahib.GlobalVariables.*;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

/**
 * Serves as the navigation drawer's item listener; every other listener is attached in onCreate,
 * and the handlers use the fields below directly, so they rely on onCreate having assigned them
 * first.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private AppBarLayout appBarLayout;
    private TabLayout _tabs;
    private Toolbar _toolbarBottom;
    /**
     * Audience Network interstitial; on exit and at the end of the track it is checked before the
     * Google one, so the Google ad shows only when this one is missing or not loaded.
     */
    private InterstitialAd _interstitialAd;
    /**
     * Google interstitial built by newGoogleInterstitialAd in onCreate; its close callback leaves
     * for the landing page through previousActivity.
     */
    private com.google.android.gms.ads.InterstitialAd _mInterstitialAdGoogle;
    /**
     * Assigned in onCreate. The same object is passed to requestAudioFocus and abandonAudioFocus,
     * which is how the AudioManager matches the release to the earlier request.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener;
    AudioManager audioManager;
    /**
     * Created with the activity on the main thread, so progressRunnable runs on the UI thread and
     * may touch views. onDestroy removes its pending tick.
     */
    Handler handler = new Handler();
    private FloatingActionButton fab;
    private ViewPager viewPager;
    /**
     * Set by both loadBannerAd and loadGoogleBannerAd to the same container view;
     * show_hide_BannerAd and the full-screen methods toggle its visibility.
     */
    LinearLayout bannerAdContainer;
    /**
     * Registered for call-state changes at the end of onCreate and unregistered in onDestroy.
     */
    ListenToPhoneState customPhoneListener;

    /**
     * One tick of playback progress: it saves the current position to the PathTime preference,
     * moves the seekbar and refreshes the elapsed label. When the end is detected it resets
     * everything the way Stop does, but also zeroes both saved positions, so the next Play starts
     * from the beginning without the resume dialog.
     */
    final Runnable progressRunnable = new Runnable() {
        public void run() {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Storing on every tick means PathTime lags the real position by at most about one
            // second; Stop copies this value rather than reading the player.
            editor.putInt("PathTime", _player.getCurrentPosition());
            editor.apply();

            seekbar1.setProgress(_player.getCurrentPosition());
            _songCurrentDurationLabel.setText(milliSecondsToTimer(_player.getCurrentPosition()));
            // The end is detected either when the seekbar progress equals the track duration in
            // milliseconds or when the elapsed label reads exactly "36:06"; both tests use values
            // refreshed just above in this tick.
            if (seekbar1.getProgress() == _player.getDuration() || _songCurrentDurationLabel.getText().equals("36:06")) {
                // With PathTime and PathTimeWhenStopped both 0, showResumePathAlert skips its
                // dialog and calls PlayPath with 0.
                setPathTime();
                seekbar1.setProgress(0);
                seekbar1.setVisibility(View.GONE);
                _songCurrentDurationLabel.setVisibility(View.GONE);
                _songTotalDurationLabel.setVisibility(View.GONE);
                _player.stop();
                _player.release();
                // A MediaPlayer cannot start again after stop() without being prepared. A fresh
                // player is created from the same raw resource and replaces the released one, so
                // the next Play works.
                _player = MediaPlayer.create(seekbar1.getContext(), R.raw.audiofile);
                _toolbarBottom.getMenu().getItem(0).setIcon(R.drawable.ic_play_white);
                _toolbarBottom.getMenu().getItem(0).setTitle("Play");

                isStopped = true;
                isPlaying = false;
                isPaused = false;
                showSeekbar = false;
                // Releases the focus taken when playback began, so the focus listener no longer
                // receives changes for this finished track.
                audioManager.abandonAudioFocus(afChangeListener);
                Toast.makeText(seekbar1.getContext(), "Path is Stopped", Toast.LENGTH_SHORT).show();
                // The activity finishes while the ad is on screen; the ad's dismiss or close
                // callback then opens the landing page through previousActivity.
                if (_interstitialAd != null && _interstitialAd.isAdLoaded()) {
                    _interstitialAd.show();
                    finish();
                } else if (_mInterstitialAdGoogle != null && _mInterstitialAdGoogle.isLoaded()) {
                    _mInterstitialAdGoogle.show();
                    finish();
                }
            }
            // The runnable reposts itself every second while the track plays. Each place that
            // starts it removes a pending tick first, so there is one chain of ticks.
            if (isPlaying) handler.postDelayed(this, 1000);
        }
    };

    /**
     * Static, so it holds no reference to the activity. Each page comes from
     * page1.newInstance(position); as a FragmentStatePagerAdapter it drops pages far from the
     * current one and keeps only their saved state.
     */
    public static class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return page1.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Show 49 total pages.
            return (position + 1) + "/" + "49";
        }

        @Override
        public int getCount() {
            // Must agree with the fixed "49" in getPageTitle, otherwise the last title and the
            // page count disagree.
            return 49;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // setTheme must come before setContentView, or the inflated views keep the manifest theme.
        // The stored resource id wins; MyTheme is only the fallback when nothing has been saved.
        setTheme(sharedPreferences.getInt("Theme", MyTheme));

        setContentView(R.layout.main);
        // Runs before ads and views are set up; it only builds a dialog from stored preferences,
        // so it needs no views from the layout.
        GetAppVersionAndCheck();

        // Initialise Audience Network SDK
        AudienceNetworkAds.initialize(this);
        // Placement ids come from preferences stored under the ...FromWebApi keys, falling back to
        // the string resources when those keys are absent.
        String bannerAdPlacementId = sharedPreferences.getString("BannerAdIdFromWebApi", getString(R.string.live_banner_ad_unit_id));
        String interstitialAdPlacementId = sharedPreferences.getString("InterstitialAdIdFromWebApi", getString(R.string.live_interstitial_ad_unit_id));
        loadBannerAd(bannerAdPlacementId);
        loadInterstitialAd(interstitialAdPlacementId);

        // The Google interstitial is created and its listener attached first, because
        // loadGoogleInterstitialAd loads into the field set here.
        _mInterstitialAdGoogle = newGoogleInterstitialAd();
        loadGoogleInterstitialAd();

        appBarLayout = findViewById(R.id.appbar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's hamburger icon to the drawer; syncState draws the icon for
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        CoordinatorLayout coordinatorLayout = findViewById(R.id.main_coordinatelayout);
        _toolbarBottom = findViewById(R.id.toolbar_bottom);
        // The bottom toolbar's menu is addressed by index across the class: item 0 flips between
        // Play and Pause, item 3 is ZoomIn, item 4 is ZoomOut and item 5 is NightMode. The click
        // handler switches on the item title, so changing a title with setTitle changes which case
        // the next tap runs.
        _toolbarBottom.inflateMenu(R.menu.player_menu_items);
        // Night mode is stored as the string "Yes"; any other value, including the default "No",
        // gets the light colours.
        if (sharedPreferences.getString("NightMode", "No").equals("Yes")) {
            coordinatorLayout.setBackgroundColor(getResources().getColor(R.color.blackColor));
            navigationView.setBackgroundColor(getResources().getColor(R.color.blackColor));
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.offWhite)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.offWhite)));
            _toolbarBottom.getMenu().getItem(5).setIcon(R.drawable.ic_nightmode_on_white);
            _toolbarBottom.getMenu().getItem(5).setTitle("NightMode");
            toolbar.setPopupTheme(R.style.ThemeOverlay_AppCompat_Dark);
        } else {
            coordinatorLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
            navigationView.setBackgroundColor(getResources().getColor(R.color.whiteColor));
            navigationView.setItemTextColor(ColorStateList.valueOf(Color.BLACK));
            navigationView.setItemIconTintList(ColorStateList.valueOf(Color.BLACK));
            _toolbarBottom.getMenu().getItem(5).setIcon(R.drawable.ic_nightmode_white);
            _toolbarBottom.getMenu().getItem(5).setTitle("NightMode");
            toolbar.setPopupTheme(R.style.ThemeOverlay_AppCompat_Light);
        }

        //get status bar height
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no such dimension, in which case
        // statusBarHeight stays 0 and the header image gets no extra margin.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // setting image in navigation drawer
        View navigationHeaderView = navigationView.getHeaderView(0);
        ImageView imageView = navigationHeaderView.findViewById(R.id.imageView);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)imageView.getLayoutParams();
        // Pushes the drawer header image down by the status bar height so it is not drawn under
        // the status bar.
        marginLayoutParams.topMargin = statusBarHeight;
        imageView.setLayoutParams(marginLayoutParams);

        // SectionsPagerAdapter that will provide
        // fragments for each of the sections.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // The ViewPager that will host the section contents.
        viewPager = findViewById(R.id.viewpager);
        // Tab Layouts
        _tabs = findViewById(R.id.tabs);

        // Set up the ViewPager with the sections adapter.
        viewPager.setAdapter(mSectionsPagerAdapter);
        // Gives the tab strip one tab per adapter page, labelled by getPageTitle, and keeps the
        // selected tab and the current page in step.
        _tabs.setupWithViewPager(viewPager);
        viewPager.setPageTransformer(true, new RotateDownTransformer());
        // Keeps three pages on each side of the current one alive, so findViewWithTag can still
        // find their views when the font is reapplied.
        viewPager.setOffscreenPageLimit(3);
        // Restores the page saved by onPageSelected, onDestroy or the menu handlers; a first run
        // starts at page 0.
        viewPager.setCurrentItem(sharedPreferences.getInt("PageNumberDukhBhanjaniSahib", 0), true);

        // Read once here; the page listener and the end of onCreate write this same value back
        // through saveLanguage, which also sets localechanged to true each time.
        final String language = sharedPreferences.getString("Language", "pa");
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Pages are found by the tag "myview" plus their index. If the view is not
                // attached, findViewWithTag returns null and gettextviews_dynamic skips the
                // styling. onPageScrolled fires many times during one swipe, so the font and size
                // are reapplied repeatedly.
                View view = viewPager.findViewWithTag("myview" + viewPager.getCurrentItem());
                // The size comes from preferences, so a ZoomIn or ZoomOut on another page reaches
                // this page here.
                gettextviews_dynamic(view, sharedPreferences.getFloat("fontsize", fontsize));
                saveLanguage(language);
            }

            @Override
            public void onPageSelected(int position) {
                View view = viewPager.findViewWithTag("myview" + viewPager.getCurrentItem());
                gettextviews_dynamic(view, sharedPreferences.getFloat("fontsize", fontsize));

                SharedPreferences.Editor editor = sharedPreferences.edit();
                // This saved index is what onCreate restores and what the Meaning, GoToPage and
                // language dialogs see as the current page.
                editor.putInt("PageNumberDukhBhanjaniSahib", position);
                editor.apply();
                // apply updates the in-memory preferences at once, so this reads back the position
                // just stored and moves to the page that is already selected.
                viewPager.setCurrentItem(sharedPreferences.getInt("PageNumberDukhBhanjaniSahib", position));
                saveLanguage(language);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The same toolbar view assigned earlier; the labels and seekbar after it are statically
        // imported views shared with the other methods.
        _toolbarBottom = findViewById(R.id.toolbar_bottom);
        _songCurrentDurationLabel = findViewById(R.id.songCurrentDurationLabel);
        _songTotalDurationLabel = findViewById(R.id.songTotalDurationLabel);
        seekbar1 = findViewById(R.id.seekBar1);

        // The seekbar background is the drawable saved by setNightMode, or seekbar_drawable when
        // none is stored.
        int seekbarTheme = sharedPreferences.getInt("SeekbarTheme", seekbar_drawable);
        seekbar1.setBackgroundResource(seekbarTheme);
        // The imported flags can still be set when this activity is recreated, for example by
        // setNightMode or the Home drawer item while a track plays. The UI is then redrawn to
        // match, and the tick chain is restarted on this instance's new handler.
        if (isPlaying) {
            _toolbarBottom.getMenu().getItem(0).setIcon(R.drawable.ic_pause_white);
            _toolbarBottom.getMenu().getItem(0).setTitle("Pause");

            seekbar1.setVisibility(View.VISIBLE);
            _songCurrentDurationLabel.setVisibility(View.VISIBLE);
            _songTotalDurationLabel.setVisibility(View.VISIBLE);
            _songCurrentDurationLabel.setText(milliSecondsToTimer(_player.getCurrentPosition()));
            _songTotalDurationLabel.setText(milliSecondsToTimer(_player.getDuration()));
            handler.postDelayed(progressRunnable, 1000);
        } else if (isPaused) {
            _toolbarBottom.getMenu().getItem(0).setIcon(R.drawable.ic_play_white);
            _toolbarBottom.getMenu().getItem(0).setTitle("Play");

            seekbar1.setVisibility(View.VISIBLE);
            _songCurrentDurationLabel.setVisibility(View.VISIBLE);
            _songTotalDurationLabel.setVisibility(View.VISIBLE);
            _songCurrentDurationLabel.setText(milliSecondsToTimer(_player.getCurrentPosition()));
            _songTotalDurationLabel.setText(milliSecondsToTimer(_player.getDuration()));
        } else {
            // By default create Dukh Bhanjani Sahib Paath, releasing a stopped one left from before
            if (_player != null) _player.release();
            _player = MediaPlayer.create(this, R.raw.audiofile);
            seekbar1.setVisibility(View.GONE);
            _songCurrentDurationLabel.setVisibility(View.GONE);
            _songTotalDurationLabel.setVisibility(View.GONE);
        }
        // Runs in all three branches, so the seekbar maximum equals the duration of whichever
        // player is now current.
        PrepareSeekbar();
        seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // This fires both for user drags and for setProgress calls from progressRunnable. Only
            // a drag seeks the player; the label is refreshed in both cases.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Update the current duration label
                if (fromUser) { // Change and update only if the user changes the value and not internally
                    _player.seekTo(seekBar.getProgress());
                    _songCurrentDurationLabel.setText(milliSecondsToTimer(_player.getCurrentPosition()));
                }
                _songCurrentDurationLabel.setText(milliSecondsToTimer(_player.getCurrentPosition()));
                // Same end test and reset as progressRunnable, so the end can be caught by a tick
                // or by the user dragging the seekbar to its end.
                if (seekBar.getProgress() == _player.getDuration() || _songCurrentDurationLabel.getText().equals("36:06")) {
                    setPathTime();
                    seekBar.setProgress(0);
                    seekBar.setVisibility(View.GONE);
                    _songCurrentDurationLabel.setVisibility(View.GONE);
                    _songTotalDurationLabel.setVisibility(View.GONE);
                    _player.stop();
                    _player.release();
                    _player = MediaPlayer.create(seekBar.getContext(), R.raw.audiofile);
                    _toolbarBottom.getMenu().getItem(0).setIcon(R.drawable.ic_play_white);
                    _toolbarBottom.getMenu().getItem(0).setTitle("Play");

                    isStopped = true;
                    isPlaying = false;
                    isPaused = false;
                    showSeekbar = false;
                    audioManager.abandonAudioFocus(afChangeListener);
                    Toast.makeText(seekBar.getContext(), "Path is Stopped", Toast.LENGTH_SHORT).show();
                    if (_interstitialAd != null && _interstitialAd.isAdLoaded()) {
                        _interstitialAd.show();
                        finish();
                    } else if (_mInterstitialAdGoogle != null && _mInterstitialAdGoogle.isLoaded()) {
                        _mInterstitialAdGoogle.show();
                        finish();
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // Font size runs in steps of 2 between 14 and 50. The exact comparisons work because every
        // stored value comes from the default plus or minus 2. At a limit the matching zoom item
        // is disabled and tinted grey with a MULTIPLY filter; otherwise it is enabled and tinted
        // white.
        float fontSize = sharedPreferences.getFloat("fontsize", fontsize);
        if (fontSize == 50) {
            _toolbarBottom.getMenu().getItem(3).setEnabled(false);
            _toolbarBottom.getMenu().getItem(3).getIcon().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            _toolbarBottom.getMenu().getItem(3).setEnabled(true);
            _toolbarBottom.getMenu().getItem(3).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }
        if (fontSize == 14) {
            _toolbarBottom.getMenu().getItem(4).setEnabled(false);
            _toolbarBottom.getMenu().getItem(4).getIcon().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            _toolbarBottom.getMenu().getItem(4).setEnabled(true);
            _toolbarBottom.getMenu().getItem(4).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }

        // for audio focus
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Permanent loss stops and releases the player; short losses, including those that would
        // allow ducking, pause it. Regaining focus calls Play, which only resumes a paused track.
        afChangeListener = focusChange -> {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                Stop();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                Pause();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                Pause();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // Your app has been granted audio focus again
                Play();
            }
        };

        // The case is chosen by the tapped item's current title, so the Play and Pause cases are
        // the same toolbar item in two states. Every path returns true, marking the click as
        // handled.
        _toolbarBottom.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getTitle().toString()) {
                case "Stop":
                    // Same steps as Stop(). The pending tick ends its chain on its own, because
                    // isPlaying is false by the time it checks.
                    if (_player != null && (_player.isPlaying() || isPaused)) {
                        int pathTime = sharedPreferences.getInt("PathTime", PathTime);
                        // Copies the last value written by progressRunnable, not the player's live
                        // position, since the player is released a few lines below.
                        editor.putInt("PathTimeWhenStopped", pathTime);
                        editor.apply();

                        seekbar1.setProgress(0);
                        seekbar1.setVisibility(View.GONE);
                        _songCurrentDurationLabel.setVisibility(View.GONE);
                        _songTotalDurationLabel.setVisibility(View.GONE);
                        _player.stop();
                        _player.release();
                        _player = MediaPlayer.create(this, R.raw.audiofile);
                        _toolbarBottom.getMenu().getItem(0).setIcon(R.drawable.ic_play_white);
                        _toolbarBottom.getMenu().getItem(0).setTitle("Play");

                        isStopped = true;
                        isPlaying = false;
                        isPaused = false;
                        showSeekbar = false;
                        show_hide_BannerAd();
                        audioManager.abandonAudioFocus(afChangeListener);
                        Toast.makeText(this, "Path is Stopped", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Path is not Playing", Toast.LENGTH_SHORT).show();
                    }
                    return true;

                case "Play":
                    // Resuming a pause continues from the player's current position without a
                    // resume dialog and without a new focus request, since focus is still held
                    // from the start.
                    if (isPaused) {
                        PrepareSeekbar();
                        seekbar1.setVisibility(View.VISIBLE);
                        _songCurrentDurationLabel.setVisibility(View.VISIBLE);
                        _songTotalDurationLabel.setVisibility(View.VISIBLE);

                        _player.start();
                        handler.removeCallbacks(progressRunnable);
                        handler.postDelayed(progressRunnable, 1000);
                        menuItem.setIcon(R.drawable.ic_pause_white);
                        menuItem.setTitle("Pause");
                        isPlaying = true;
                        isPaused = false;
                        isStopped = false;
                        showSeekbar = true;
                        show_hide_BannerAd();
                        Toast.makeText(this, "Path is Playing", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        int result = 0;
                        if(audioManager != null) {
                            result = audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                        }
                        // requestAudioFocus returns AUDIOFOCUS_REQUEST_GRANTED or
                        // AUDIOFOCUS_REQUEST_FAILED, so the loss tests below never match. Play()
                        // only acts while isPaused, which is false in this branch. The track
                        // therefore starts from showResumePathAlert, and only when focus was
                        // granted.
                        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            Play();
                            showResumePathAlert(menuItem);
                        } else if (result == AudioManager.AUDIOFOCUS_LOSS) {
                            Pause();
                        } else if (result == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                            Pause();
                        } else if (result == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            Pause();
                        }
                    }
                    return true;

                case "Pause":
                    // Pausing needs both the flag and the player's own state; a tap while nothing
                    // is playing changes nothing.
                    if (isPlaying && _player.isPlaying()) {
                        _player.pause();
                        menuItem.setIcon(R.drawable.ic_play_white);
                        menuItem.setTitle("Play");
                        isPaused = true;
                        isPlaying = false;
                        isStopped = false;
                        showSeekbar = true;
                        show_hide_BannerAd();
                        Toast.makeText(this, "Path is Paused", Toast.LENGTH_SHORT).show();
                    }
                    return true;

                case "Meaning": {
                    // Any earlier dialog fragment tagged "dialog" is removed first so only one
                    // shows. Adding to the back stack lets Back close the dialog before it leaves
                    // the activity.
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);

                    PageMeaning upFragment = PageMeaning.newInstance(null);
                    upFragment.show(ft, "dialog");
                    // The selected tab index is stored under SelectedMeaningPage once the dialog
                    // has been shown.
                    editor.putInt("SelectedMeaningPage", _tabs.getSelectedTabPosition());

                    editor.apply();
                }
                return true;

                case "ZoomIn": {
                    // Trace: 46 goes to the last branch and becomes 48; at 48 the first branch
                    // makes it 50 and disables ZoomIn; at 50 or above ZoomIn is only disabled.
                    // ZoomOut (item 4) is re-enabled on every step that grows the text.
                    float fontSize1 = sharedPreferences.getFloat("fontsize", fontsize);
                    if (fontSize1 == 48) {
                        menuItem.setEnabled(false);
                        menuItem.getIcon().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        _toolbarBottom.getMenu().getItem(4).setEnabled(true);
                        _toolbarBottom.getMenu().getItem(4).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        fontSize1 += 2;
                        editor.putFloat("fontsize", fontSize1);
                    } else if (fontSize1 >= 50) {
                        menuItem.setEnabled(false);
                        menuItem.getIcon().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    } else {
                        _toolbarBottom.getMenu().getItem(4).setEnabled(true);
                        _toolbarBottom.getMenu().getItem(4).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        fontSize1 += 2;
                        editor.putFloat("fontsize", fontSize1);
                    }
                    // Only the current page is resized at once. Other pages take the stored size
                    // when the pager's listener reapplies it, which is why the new value is also
                    // written to preferences.
                    View v = viewPager.findViewWithTag("myview" + viewPager.getCurrentItem());
                    gettextviews_dynamic(v, fontSize1);

                    editor.apply();
                }
                return true;

                case "ZoomOut": {
                    // Trace: 20 becomes 18; at 16 it becomes 14 and ZoomOut disables itself; at 14
                    // nothing changes. ZoomIn (item 3) is re-enabled on every step that shrinks
                    // the text.
                    float fontSize1 = sharedPreferences.getFloat("fontsize", fontsize);
                    if (fontSize1 == 16) {
                        menuItem.setEnabled(false);
                        menuItem.getIcon().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        _toolbarBottom.getMenu().getItem(3).setEnabled(true);
                        _toolbarBottom.getMenu().getItem(3).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        fontSize1 -= 2;
                        editor.putFloat("fontsize", fontSize1);
                    } else if (fontSize1 == 14) {
                    } else {
                        _toolbarBottom.getMenu().getItem(3).setEnabled(true);
                        _toolbarBottom.getMenu().getItem(3).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        fontSize1 -= 2;
                        editor.putFloat("fontsize", fontSize1);
                    }
                    View v = viewPager.findViewWithTag("myview" + viewPager.getCurrentItem());
                    gettextviews_dynamic(v, fontSize1);

                    editor.apply();
                }
                return true;

                case "NightMode":
                    showNightModePopup();
                    return true;
            }
            return true;
        });

        saveLanguage(language);
        // The count is raised before showRateAppDialogIfNeeded reads it, so the thresholds include
        // this launch. Every creation of this activity counts, including the restarts done by
        // setNightMode and the Home drawer item.
        AppPreferences.getInstance(getApplicationContext()).incrementLaunchCount();
        showRateAppDialogIfNeeded();

        // The floating button is the only way out of full screen because the toolbars are hidden
        // then; it stays invisible until Enter_FullScreen shows it.
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> Exit_FullScreen());
        fab.setVisibility(View.INVISIBLE);

        // The listener is an inner class and calls this activity's Play and Pause directly.
        // onDestroy unregisters it.
        customPhoneListener = new ListenToPhoneState(this);
        // Registering with LISTEN_CALL_STATE delivers the current call state right away, which the
        // listener handles without starting a track.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Fallback banner, called from the Audience Network banner's onError. It adds a second ad view
     * to the same container, and its callbacks show or hide the container as the ad loads, fails
     * or closes.
     */
    void loadGoogleBannerAd() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String bannerAdUnitId = sharedPreferences.getString("GoogleBannerAdIdFromWebApi", getString(R.string.google_live_banner_ad_unit_id));

        // Loading Google Banner Ad
        bannerAdContainer = findViewById(R.id.banner_container);
        AdView googleAdView = new AdView(this);
        googleAdView.setAdSize(AdSize.BANNER);
        googleAdView.setAdUnitId(bannerAdUnitId);
        AdRequest request = new AdRequest.Builder().build();
        googleAdView.loadAd(request);
        // MATCH_PARENT in both directions makes the ad fill the container that the Audience
        // Network banner was sized for.
        googleAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        bannerAdContainer.addView(googleAdView);
        googleAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                show_hide_BannerAd();
                bannerAdContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                show_hide_BannerAd();
                bannerAdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                show_hide_BannerAd();
                bannerAdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }

    /**
     * Builds, but does not load, the Google interstitial. Its unit id comes from preferences with
     * a string resource as fallback. Closing the ad opens the landing page, which is how the exit
     * paths that finish the activity while showing it reach that page.
     */
    private com.google.android.gms.ads.InterstitialAd newGoogleInterstitialAd() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String googleinterstitialAdUnitId = sharedPreferences.getString("GoogleInterstitialAdIdFromWebApi", getString(R.string.google_live_banner_ad_unit_id));

        com.google.android.gms.ads.InterstitialAd googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        googleInterstitialAd.setAdUnitId(googleinterstitialAdUnitId);
        googleInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                previousActivity();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

        });
        return googleInterstitialAd;
    }

    /**
     * Loads into the field, so newGoogleInterstitialAd must already have been assigned to
     * _mInterstitialAdGoogle.
     */
    private void loadGoogleInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        _mInterstitialAdGoogle.loadAd(adRequest);
    }

    /**
     * Adds a 50dp-high Audience Network banner to the banner container and requests it. A failure
     * hides the container and falls back to loadGoogleBannerAd; success re-runs the layout margins
     * and shows the container.
     */
    void loadBannerAd(String placementId) {
        // Instantiate an AdView view
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, placementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bannerAdContainer = findViewById(R.id.banner_container);
        bannerAdContainer.addView(adView);

        // Set a listener to get notified on changes or when the user interact with the ad.
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                show_hide_BannerAd();
                bannerAdContainer.setVisibility(View.GONE);
                loadGoogleBannerAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                show_hide_BannerAd();
                bannerAdContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Request an ad
        adView.loadAd();
    }

    /**
     * Replaces the Audience Network interstitial field and starts loading it; the listener is
     * attached before loadAd so no callback is missed. Dismissing the ad opens the landing page.
     */
    public void loadInterstitialAd(String placementId) {
        _interstitialAd = new InterstitialAd(this, placementId);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                previousActivity();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        _interstitialAd.setAdListener(interstitialAdListener);
        _interstitialAd.loadAd();
    }

    /**
     * Opens the landing page and finishes this activity. It is reached after either interstitial
     * is closed, or from onBackPressed when no ad is ready.
     */
    void previousActivity() {
        Intent in = new Intent(MainActivity.this, landingpage.class);
        startActivity(in);
        finish();
    }

    /**
     * Resumes only a paused track; from a stopped state it does nothing, so fresh starts go
     * through showResumePathAlert and PlayPath. It removes any pending tick before posting one, so
     * there is only one chain, and it does not request audio focus.
     */
    public void Play()
    {
        if (isPaused) {
            PrepareSeekbar();
            seekbar1.setVisibility(View.VISIBLE);
            _songCurrentDurationLabel.setVisibility(View.VISIBLE);
            _songTotalDurationLabel.setVisibility(View.VISIBLE);

            _player.start();
            handler.removeCallbacks(progressRunnable);
            handler.postDelayed(progressRunnable, 1000);
            _toolbarBottom.getMenu().getItem(0).setIcon(R.drawable.ic_pause_white);
            _toolbarBottom.getMenu().getItem(0).setTitle("Pause");

            isPlaying = true;
            isPaused = false;
            isStopped = false;
            showSeekbar = true;
            show_hide_BannerAd();
            Toast.makeText(this, "Path is Playing", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by the focus listener and the phone-call listener. It keeps the seekbar visible
     * (showSeekbar true) so show_hide_BannerAd keeps room for it while paused.
     */
    public void Pause()
    {
        if (isPlaying && _player.isPlaying()) {
            _player.pause();
            _toolbarBottom.getMenu().getItem(0).setIcon(R.drawable.ic_play_white);
            _toolbarBottom.getMenu().getItem(0).setTitle("Play");
            isPaused = true;
            isPlaying = false;
            isStopped = false;
            showSeekbar = true;
            show_hide_BannerAd();
            Toast.makeText(this, "Path is Paused", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops only a playing or paused track. The last saved PathTime is copied to
     * PathTimeWhenStopped, and the player is released and replaced by a freshly created one so a
     * later PlayPath can seek and start. Audio focus is given up at the end.
     */
    public void Stop()
    {
        if (_player != null && (_player.isPlaying() || isPaused)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // PathTime is both the preference key and the imported static used as the fallback
            // when the key is missing.
            int pathTime = sharedPreferences.getInt("PathTime", PathTime);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("PathTimeWhenStopped", pathTime);
            editor.apply();

            seekbar1.setProgress(0);
            seekbar1.setVisibility(View.GONE);
            _songCurrentDurationLabel.setVisibility(View.GONE);
            _songTotalDurationLabel.setVisibility(View.GONE);
            _player.stop();
            _player.release();
            _player = MediaPlayer.create(this, R.raw.audiofile);
            _toolbarBottom.getMenu().getItem(0).setIcon(R.drawable.ic_play_white);
            _toolbarBottom.getMenu().getItem(0).setTitle("Play");

            isStopped = true;
            isPlaying = false;
            isPaused = false;
            showSeekbar = false;
            show_hide_BannerAd();
            audioManager.abandonAudioFocus(afChangeListener);
            Toast.makeText(this, "Path is Stopped", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores isFullScreen as "Yes", then hides the app bar, tabs, bottom toolbar, banner, seekbar
     * and labels with INVISIBLE, which keeps their layout space, and shows the exit button.
     */
    public void Enter_FullScreen()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("isFullScreen", "Yes");
        editor.apply();

        appBarLayout.setVisibility(View.INVISIBLE);
        _tabs.setVisibility(View.INVISIBLE);
        _toolbarBottom.setVisibility(View.INVISIBLE);
        bannerAdContainer.setVisibility(View.INVISIBLE);
        seekbar1.setVisibility(View.INVISIBLE);
        _songCurrentDurationLabel.setVisibility(View.INVISIBLE);
        _songTotalDurationLabel.setVisibility(View.INVISIBLE);
        fab.setVisibility(View.VISIBLE);

        if(sharedPreferences.getString("NightMode", "No").equals("Yes")) {
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.whiteColor)));
            fab.setImageResource(R.drawable.ic_fullscreen_exit_black);
        } else {
            // In the light theme the button takes the text colour stored by setNightMode, falling
            // back to the imported txtView_TextColor.
            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(sharedPreferences.getString("txtViewTextColor", txtView_TextColor))));
            fab.setImageResource(R.drawable.ic_fullscreen_exit_white);
        }
    }

    /**
     * Undoes Enter_FullScreen and stores isFullScreen as "No". The seekbar and time labels come
     * back only when a track is playing or paused, matching their visibility before full screen.
     */
    public void Exit_FullScreen()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("isFullScreen", "No");
        editor.apply();

        appBarLayout.setVisibility(View.VISIBLE);
        _tabs.setVisibility(View.VISIBLE);
        _toolbarBottom.setVisibility(View.VISIBLE);
        bannerAdContainer.setVisibility(View.VISIBLE);
        if(isPlaying || isPaused) {
            seekbar1.setVisibility(View.VISIBLE);
            _songCurrentDurationLabel.setVisibility(View.VISIBLE);
            _songTotalDurationLabel.setVisibility(View.VISIBLE);
        }
        fab.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts the current player at path_time milliseconds (0 starts from the beginning). menuItem
     * must be the Play/Pause toolbar item, since its title becomes "Pause" and the click handler
     * then routes the next tap to the Pause case. Any pending tick is removed before the first one
     * is posted.
     */
    public void PlayPath(MenuItem menuItem, int path_time)
    {
        Toast.makeText(this, "Path is Playing", Toast.LENGTH_SHORT).show();

        // The seekbar and player positions are set before start so that playback and the first
        // tick begin at the chosen point.
        seekbar1.setProgress(path_time);
        _player.seekTo(path_time);
        _songCurrentDurationLabel.setText(milliSecondsToTimer(_player.getCurrentPosition()));
        _player.start();

        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, 1000);
        PrepareSeekbar();
        seekbar1.setVisibility(View.VISIBLE);
        _songCurrentDurationLabel.setVisibility(View.VISIBLE);
        _songTotalDurationLabel.setVisibility(View.VISIBLE);

        menuItem.setIcon(R.drawable.ic_pause_white);
        menuItem.setTitle("Pause");
        isPlaying = true;
        isPaused = false;
        isStopped = false;
        showSeekbar = true;
        show_hide_BannerAd();
    }

    /**
     * Picks the resume position from the two stored values. Trace: PathTime 0 and
     * PathTimeWhenStopped 90000 gives 90000; both nonzero, e.g. 60000 and 90000, gives the larger,
     * 90000; both 0 gives 0, which starts from the beginning without a dialog. A nonzero choice
     * lets the user resume there or start anew.
     */
    private void showResumePathAlert(MenuItem menuItem) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int pathTime = sharedPreferences.getInt("PathTime", PathTime);
        int pathTimeWhenStopped = sharedPreferences.getInt("PathTimeWhenStopped", PathTime);
        if (pathTime == 0 && pathTimeWhenStopped != 0) {
            pathTime = pathTimeWhenStopped;
        } else if (pathTime != 0 && pathTimeWhenStopped == 0) {
            pathTime = pathTime;
        } else if (pathTime != 0 && pathTimeWhenStopped != 0) {
            pathTime = (pathTime >= pathTimeWhenStopped) ? pathTime : pathTimeWhenStopped;
        }
        // Stored in the imported static so the Resume button's lambda reads it when tapped, after
        // this method has returned.
        PathTime = pathTime;

        if (pathTime != 0) {
            TextView message=new TextView(this);
            final SpannableString s = new SpannableString(getString(R.string.resumePlay_Message));
            Linkify.addLinks(s, Linkify.WEB_URLS);
            message.setText(s);
            message.setMovementMethod(LinkMovementMethod.getInstance());
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            message.setTextColor(Color.parseColor("#468ED0"));

            message.setPadding(70, 20, 20, 20);

            TextView title = new TextView(this);
            title.setText(getString(R.string.resumePlay_Title));
            title.setPadding(70, 30, 20, 30);
            title.setTextSize(20);

            AlertDialog.Builder builder;
            if(sharedPreferences.getString("NightMode", "No").equals("Yes")) {
                builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustomDark));
                title.setTextColor(Color.WHITE);
            } else {
                builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustomLight));
                title.setTextColor(Color.BLACK);
            }
            // Both buttons call PlayPath; the dialog closes itself after either tap.
            builder.setPositiveButton(getString(R.string.resumePlay_btnResume),(dialog, which) -> PlayPath(menuItem, PathTime));

            builder.setNeutralButton(getString(R.string.resumePlay_btnNew), (dialog, which) -> PlayPath(menuItem, 0));

            builder.setView(message);
            builder.setCustomTitle(title);
            builder.create();
            builder.show();
        } else {
            PlayPath(menuItem, 0);
        }
    }

    /**
     * "Yes" switches to the dark theme and "No" to the yellow one, updating both the imported
     * statics and the stored theme id, seekbar and button drawables, text colour and three primary
     * colours. Any other value only stores NightMode. The activity is then restarted, because a
     * theme only takes effect when set before the layout inflates in onCreate.
     */
    public void setNightMode(String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(value.equals("Yes")) {
            setTheme(R.style.Theme_DarkMode);

            MyTheme = R.style.Theme_DarkMode;
            seekbar_drawable = R.drawable.seekbarprogress_darkmode;
            button_drawable = R.drawable.button_style_darkmode;
            txtView_TextColor = "#778899";

            editor.putInt("Theme", R.style.Theme_DarkMode);
            editor.putInt("SeekbarTheme", R.drawable.seekbarprogress_darkmode);
            editor.putInt("ButtonDrawable", R.drawable.button_style_darkmode);
            editor.putString("txtViewTextColor", "#778899");
            editor.putString("PrimaryColor1", "#23282d");
            editor.putString("PrimaryColor2", "#47515b");
            editor.putString("PrimaryColor3", "#778899");
            editor.apply();
        }
        if (value.equals("No")) {
            setTheme(R.style.Theme_Yellow);

            MyTheme = R.style.Theme_Yellow;
            seekbar_drawable = R.drawable.seekbarprogress_yellow;
            button_drawable = R.drawable.button_style_yellow;
            txtView_TextColor = "#d57401";

            editor.putInt("Theme", R.style.Theme_Yellow);
            editor.putInt("SeekbarTheme", R.drawable.seekbarprogress_yellow);
            editor.putInt("ButtonDrawable", R.drawable.button_style_yellow);
            editor.putString("txtViewTextColor", "#d57401");
            editor.putString("PrimaryColor1", "#b26b00");
            editor.putString("PrimaryColor2", "#4c2e00");
            editor.putString("PrimaryColor3", "#FF9A00");
            editor.apply();
        }
        // Stored separately from the branch writes, so the NightMode key changes even for values
        // other than "Yes" and "No".
        editor.putString("NightMode", value);
        editor.apply();

        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        startActivity(mainActivityIntent);
        finish();
    }

    /**
     * Hides the soft keyboard, then offers a switch to the opposite mode: the positive button
     * calls setNightMode with the other value and the neutral button only closes the dialog. The
     * dialog uses the current mode's style, light when night mode is off and dark when it is on.
     */
    public void showNightModePopup() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        View currentFocusedView = findViewById(android.R.id.content);
        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if(sharedPreferences.getString("NightMode", "No").equals("No")) {
            TextView message = new TextView(this);
            final SpannableString s = new SpannableString(getString(R.string.NightMode_Message));
            Linkify.addLinks(s, Linkify.WEB_URLS);
            message.setText(s);
            message.setMovementMethod(LinkMovementMethod.getInstance());
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            message.setTextColor(Color.parseColor("#468ED0"));

            message.setPadding(70, 20, 20, 20);

            TextView title = new TextView(this);
            title.setText(getString(R.string.NightMode_Title));
            title.setPadding(70, 30, 20, 30);
            title.setTextSize(20);
            title.setTextColor(Color.BLACK);

            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustomLight));

            builder.setPositiveButton(getString(R.string.NightMode_btnYes), (dialog, which) -> setNightMode("Yes"));

            builder.setNeutralButton(getString(R.string.NightMode_btnNo), (dialog, which) -> dialog.dismiss());

            builder.setView(message);
            builder.setCustomTitle(title);
            builder.create();
            builder.show();
        } else {
            TextView message = new TextView(this);
            final SpannableString s = new SpannableString(getString(R.string.NightMode_Message1));
            Linkify.addLinks(s, Linkify.WEB_URLS);
            message.setText(s);
            message.setMovementMethod(LinkMovementMethod.getInstance());
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            message.setTextColor(Color.parseColor("#468ED0"));

            message.setPadding(70, 20, 20, 20);

            TextView title = new TextView(this);
            title.setText(getString(R.string.NightMode_Title1));
            title.setPadding(70, 30, 20, 30);
            title.setTextSize(20);
            title.setTextColor(Color.WHITE);

            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustomDark));

            builder.setPositiveButton(getString(R.string.NightMode_btnYes), (dialog, which) -> setNightMode("No"));

            builder.setNeutralButton(getString(R.string.NightMode_btnNo),(dialog, which) -> dialog.dismiss());

            builder.setView(message);
            builder.setCustomTitle(title);
            builder.create();
            builder.show();
        }
    }

    /**
     * Zeroes both saved positions, which makes the next start skip the resume dialog; called only
     * when the end of the track is detected.
     */
    public void setPathTime() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("PathTime", 0);
        editor.putInt("PathTimeWhenStopped", 0);
        editor.apply();
    }

    /**
     * True when there is an active network that is connected or still connecting; false when there
     * is no ConnectivityManager or no active network.
     */
    public boolean checkInternetConnectivity() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = null;
        if (conMgr != null) {
            activeInfo = conMgr.getActiveNetworkInfo();
        }
        return activeInfo != null && activeInfo.isConnectedOrConnecting();
    }

    /**
     * Sets bottom margins in pixels so the toolbar, timer and seekbar sit above the banner. Trace:
     * seekbar shown and online gives 150, 312, 312; seekbar shown and offline gives 0, 168, 168;
     * stopped and online gives 150, 0, 0; anything else gives all zeros. The banner container is
     * shown only while online.
     */
    public void show_hide_BannerAd() {
        RelativeLayout toolbarLayout = findViewById(R.id.RelativeLayout_toolbar);
        ViewGroup.MarginLayoutParams toolbarParams = (ViewGroup.MarginLayoutParams)toolbarLayout.getLayoutParams();
        RelativeLayout timerLayout = findViewById(R.id.timerDisplay);
        ViewGroup.MarginLayoutParams timerParams = (ViewGroup.MarginLayoutParams)timerLayout.getLayoutParams();
        RelativeLayout seekbarLayout = findViewById(R.id.relativeSeekbar);
        ViewGroup.MarginLayoutParams seekbarParams = (ViewGroup.MarginLayoutParams)seekbarLayout.getLayoutParams();

        // showSeekbar is true while playing or paused, so the first two branches cover every
        // loaded track and the third covers a stopped one.
        if (showSeekbar && checkInternetConnectivity()) {
            toolbarParams.bottomMargin = 150;
            timerParams.bottomMargin = 312;
            seekbarParams.bottomMargin = 312;
        } else if (showSeekbar && !checkInternetConnectivity()) {
            toolbarParams.bottomMargin = 0;
            timerParams.bottomMargin = 168;
            seekbarParams.bottomMargin = 168;
        } else if (!isPlaying && !isPaused &&  checkInternetConnectivity()){
            toolbarParams.bottomMargin = 150;
            timerParams.bottomMargin = 0;
            seekbarParams.bottomMargin = 0;
        } else {
            toolbarParams.bottomMargin = 0;
            timerParams.bottomMargin = 0;
            seekbarParams.bottomMargin = 0;
        }
        toolbarLayout.setLayoutParams(toolbarParams);
        timerLayout.setLayoutParams(timerParams);
        seekbarLayout.setLayoutParams(seekbarParams);

        if(checkInternetConnectivity()) {
            bannerAdContainer.setVisibility(View.VISIBLE);
        } else {
            bannerAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The maximum is the duration in milliseconds, so seekbar progress shares units with seekTo
     * and getCurrentPosition. The elapsed label is reset only when nothing is playing or paused.
     */
    public void PrepareSeekbar() {
        seekbar1.setMax(_player.getDuration());
        if (!isPlaying && !isPaused) {
            _songCurrentDurationLabel.setText("00.00");
        }
        _songTotalDurationLabel.setText(milliSecondsToTimer(_player.getDuration()));
    }

    /**
     * Formats milliseconds as [h:]mm:ss using integer division. Trace: 3725000 gives hours 1, then
     * 125000 left gives minutes 2 and seconds 5, so "1:02:05"; 65000 gives "01:05". Hours appear
     * only when above 0 and are not padded.
     */
    public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0){
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;}

        finalTimerString = finalTimerString + (minutes < 10 ? "0"+minutes : ""+minutes) + ":" + secondsString;

        // return timer string
        return  finalTimerString;
    }

    @Override
    public void onBackPressed() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Setting SavePathTime to "No" stops onDestroy from saving the position again, since it is
        // written here already.
        editor.putString("SavePathTime", "No");
        editor.putString("isFullScreen", "No");
        if (isPlaying || isPaused) {
            editor.putInt("PathTime", _player.getCurrentPosition());
            editor.putInt("PathTimeWhenStopped", _player.getCurrentPosition());
        }
        editor.apply();
        // Either the Audience Network ad, then the Google ad, is shown while the activity
        // finishes, with the ad's close callback opening the landing page; with neither ready,
        // previousActivity opens it at once.
        if (_interstitialAd != null && _interstitialAd.isAdLoaded()) {
            // Show the ad
            _interstitialAd.show();
            finish();
        } else if (_mInterstitialAdGoogle != null && _mInterstitialAdGoogle.isLoaded()) {
            // Show the ad
            _mInterstitialAdGoogle.show();
            finish();
        } else {
            previousActivity();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The selected tab index is the page onCreate restores next time.
        editor.putInt("PageNumberDukhBhanjaniSahib", _tabs.getSelectedTabPosition());
        editor.putString("isFullScreen", "No");
        // A missing key counts as "Yes". After this save the key reads "No", so later destroys
        // skip the save while it stays that way.
        if (!sharedPreferences.getString("SavePathTime", "Yes").equals("No")) {
            if(isPlaying || isPaused) {
                editor.putString("SavePathTime", "No");
                editor.putInt("PathTime", _player.getCurrentPosition());
                editor.putInt("PathTimeWhenStopped", _player.getCurrentPosition());
            }
        }
        editor.apply();
        // Removing the pending tick keeps progressRunnable from running after the activity is
        // gone.
        handler.removeCallbacks(progressRunnable);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // LISTEN_NONE unregisters the call listener so it no longer calls Play or Pause on
            // this destroyed activity.
            telephonyManager.listen(customPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.right_menu_drawer, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The notification item shows unless the stored flag is "N"; a missing flag reads as "N",
        // so the item stays hidden until a value is stored.
        MenuItem item = menu.findItem(R.id.notification);
        if(item != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String isShowMessage = sharedPreferences.getString("IsShowMessageFromWebApi", "N");
            if (isShowMessage.equals("N")) {
                item.setVisible(false);
            } else {
                item.setVisible(true);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            // Stores the current page before showing the GoToPage dialog, replacing any earlier
            // fragment tagged "dialog". This case returns true directly; the others fall through
            // to the superclass call.
            case R.id.go:
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("PageNumberDukhBhanjaniSahib", _tabs.getSelectedTabPosition());
                editor.apply();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                GoToPage dialogFragment = GoToPage.newInstance(null);
                dialogFragment.show(ft, "dialog");
                return true;

            case R.id.share:
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                // Any exception from building or starting the chooser is caught and dropped, so
                // the menu click still completes.
                try {
                    share.putExtra(Intent.EXTRA_SUBJECT, "Install Dukh Bhanjani Sahib Paath with Audio");
                    share.putExtra(Intent.EXTRA_TEXT, "Download app by clicking on the link\n https://play.google.com/store/apps/details?id=com.fenbetor.dukhbhanjanisahib");
                    share.setType("text/plain");
                    startActivity(Intent.createChooser(share, "Choose a Share client :"));
                } catch (Exception e) {
                }
                break;

            case R.id.fullScreen:
                Enter_FullScreen();
                break;

            case R.id.notification:
                ShowMessageFetchedFromWebApi();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Most items open another activity and finish this one; Home restarts this same activity.
        // The drawer is closed at the end on every path.
        if (id == R.id.home) {
            Intent homeActivity = new Intent(MainActivity.this, MainActivity.class);
            startActivity(homeActivity);
            finish();
        } else if (id == R.id.aboutus) {
            Intent intent = new Intent(MainActivity.this, aboutus.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.language) {
            // Stores the current page, then shows the language dialog, replacing any earlier
            // fragment tagged "dialog".
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("PageNumberDukhBhanjaniSahib", _tabs.getSelectedTabPosition());
            editor.apply();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            language_selection dialogFragment = language_selection.newInstance(null);
            dialogFragment.show(ft, "dialog");
        } else if (id == R.id.theme) {
            Intent intent = new Intent(MainActivity.this, themechanger.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.feedback) {
            Intent intent = new Intent(MainActivity.this, feedback.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.rateus) {
            // Tries the store app's market scheme first; if no app handles it, the same listing
            // opens as a web page.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenbetor.dukhbhanjanisahib"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fenbetor.dukhbhanjanisahib"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if (id == R.id.aboutapp) {
            Intent intent = new Intent(MainActivity.this, aboutapp.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.moreapps) {
            // Same two-step pattern as Rate Us: the store app's search first, then the web search
            // when no app handles the market scheme.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Publisher"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=example+publisher&c=apps"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if (id == R.id.privacypolicy) {
            Intent intent = new Intent(MainActivity.this, privacypolicy.class);
            startActivity(intent);
            finish();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    // Set text dynamic
    public void gettextviews_dynamic(View view, Float ViewTextSize) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The typeface follows the stored language: "pa" and "hi" load their font files from
        // assets, "en" uses the default font, and any other value also leaves it null.
        // textSizeChanged is set even when no view was found to style.
        final String language = sharedPreferences.getString("Language", locale);
        Typeface typeface = null;
        switch (language)
        {
            case "pa":
                // Apply custom font
                typeface = Typeface.createFromAsset(getAssets(), path);
                break;
            case "hi":
                // Apply custom font
                typeface = Typeface.createFromAsset(getAssets(), pathHindi);
                break;
            case "en":
                typeface = null;
                break;
        }
        if (view != null) {
            LinearLayout linearLayout = view.findViewById(R.id.linear_layout1);
            if (linearLayout != null) {
                TextView textView = linearLayout.findViewById(R.id.page1_data);
                // Clearing the typeface before setting the new one resets any earlier font on that
                // text view.
                textView.setTypeface(null);
                textView.setTypeface(typeface);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ViewTextSize);
            }
        }
        textSizeChanged = true;
    }

    /**
     * Writes the language and sets localechanged to true on every call, including the many calls
     * made while a page scrolls.
     */
    private void saveLanguage(String language) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Language", language);
        editor.putBoolean("localechanged", true);
        editor.apply();
    }

    /**
     * Non-static, so it can call this activity's Play and Pause; it reads the imported isPlaying
     * flag when a call starts.
     */
    public class ListenToPhoneState extends PhoneStateListener
    {
        Context context;
        /**
         * Remembers whether a call interrupted playback, so the end of the call resumes only that
         * playback.
         */
        boolean pausedForCall = false;
        //Constructor to make a Context object available throughout the class
        ListenToPhoneState(Context context)
        {
            this.context = context;
        }
        //Overriding the onCallStateChanged() function of PhoneStateListener
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing or an active call pauses only while playing. When the call state becomes
            // idle, Play() resumes only a track that a call paused, so the idle state reported at
            // registration leaves a track the user paused as it was.
            switch(state) {
                case TelephonyManager.CALL_STATE_IDLE :
                    if (pausedForCall) Play();
                    pausedForCall = false;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK :
                case TelephonyManager.CALL_STATE_RINGING :
                    // The OR keeps the flag set when ringing is followed by going off-hook,
                    // because by then isPlaying is already false after the first pause.
                    pausedForCall = pausedForCall || isPlaying;
                    Pause();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the rating dialog only when the launch count equals one of 5, 15, 35, 55, 75 or 85;
     * all other counts show nothing. "Ask later" resets the count, so the thresholds can be
     * reached again.
     */
    private void showRateAppDialogIfNeeded() {
        // get an instance of AppPreferences
        AppPreferences appPreferences = AppPreferences.getInstance(getApplicationContext());

        // get how  many times the app has been launched
        int launch_count = appPreferences.getLaunchCount();

        // check for thresholds and show the dialog

        if (launch_count == 5 || launch_count == 15 || launch_count == 35 || launch_count == 55 || launch_count == 75 || launch_count == 85) {
            AlertDialog.Builder builder = createAppRatingDialog(getString(R.string.rate_app_title), getString(R.string.rate_app_message));
            builder.show();
        }
    }

    /**
     * Returns a builder for the caller to show. The title and dialog follow the current night
     * mode. The rate button opens the store listing and calls setAppRate, and the later button
     * resets the launch count.
     */
    private AlertDialog.Builder createAppRatingDialog(String title, String message) {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        View currentFocusedView = findViewById(android.R.id.content);
        if (inputManager != null) {
            // Hides any open soft keyboard through the content view's window token before the
            // dialog appears.
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        TextView messageView=new TextView(this);
        final SpannableString s = new SpannableString(message);
        Linkify.addLinks(s, Linkify.WEB_URLS);
        messageView.setText(s);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        messageView.setTextColor(Color.parseColor("#468ED0"));

        messageView.setPadding(70, 20, 20, 20);

        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setPadding(70, 30, 20, 30);
        titleView.setTextSize(20);

        AlertDialog.Builder builder;
        if (sharedPreferences.getString("NightMode", "No").equals("Yes")) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustomDark));
            titleView.setTextColor(Color.WHITE);
        } else {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustomLight));
            titleView.setTextColor(Color.BLACK);
        }

        builder.setPositiveButton(getString(R.string.dialog_app_rate), (dialog, which) -> {
            openAppInPlayStore(this);
            AppPreferences.getInstance(getApplicationContext()).setAppRate();
        });
        builder.setNeutralButton(getString(R.string.dialog_ask_later), (dialog, which) -> {
            dialog.dismiss();
            AppPreferences.getInstance(getApplicationContext()).resetLaunchCount();
        });
        builder.setView(messageView);
        builder.setCustomTitle(titleView);
        builder.create();
        return builder;
    }

    /**
     * Static, taking any Context. NEW_TASK lets a non-activity context start the store; if no app
     * handles the market scheme, the web listing opens instead.
     */
    public static void openAppInPlayStore(Context context) {
        String url = "https://play.google.com/store/apps/details?id=com.fenbetor.dukhbhanjanisahib";
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenbetor.dukhbhanjanisahib"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Shows a message dialog only when the stored flag is exactly "Y", with its title and body
     * read from preferences and empty text when a key is missing. Web links in the body are
     * clickable, and the Ok button only closes the dialog.
     */
    private void ShowMessageFetchedFromWebApi() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String isShowMessage = sharedPreferences.getString("IsShowMessageFromWebApi", "N");
        if(isShowMessage.equals("Y")) {
            TextView messageView = new TextView(this);
            final SpannableString s = new SpannableString(sharedPreferences.getString("MessageBodyFromWebApi", ""));
            Linkify.addLinks(s, Linkify.WEB_URLS);
            messageView.setText(s);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            messageView.setTextColor(Color.parseColor("#468ED0"));

            messageView.setPadding(70, 20, 20, 20);

            TextView titleView = new TextView(this);
            titleView.setText(sharedPreferences.getString("MessageTitleFromWebApi", ""));
            titleView.setPadding(70, 30, 20, 30);
            titleView.setTextSize(20);

            AlertDialog.Builder builder;
            if(sharedPreferences.getString("NightMode", "No").equals("Yes")) {
                builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustomDark));
                titleView.setTextColor(Color.WHITE);
            } else {
                builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustomLight));
                titleView.setTextColor(Color.BLACK);
            }

            builder.setPositiveButton("Ok", (dialog, which) -> {

            });

            builder.setView(messageView);
            builder.setCustomTitle(titleView);
            builder.create();
            builder.show();
        }
    }

    /**
     * When the stored update flag is true and the stored current version differs from the
     * installed version name with letters and hyphens removed, a dialog asks for an update. Trace:
     * an installed "2.1-beta" becomes "2.1", so a stored "2.1" shows nothing. The button opens the
     * stored update URL through redirectStore.
     */
    public void GetAppVersionAndCheck() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean IsUpdateRequiredFromWebApi = sharedPreferences.getBoolean("IsUpdateRequiredFromWebApi", false);
        if (IsUpdateRequiredFromWebApi) {
            String appVersion = getAppVersion(getApplicationContext());
            String CurrentVersionFromWebApi = sharedPreferences.getString("CurrentVersionFromWebApi", "");
            if (!TextUtils.equals(CurrentVersionFromWebApi, appVersion)) {
                TextView messageView = new TextView(this);
                final SpannableString s = new SpannableString("Please update the app to latest version to get the new features.");
                Linkify.addLinks(s, Linkify.WEB_URLS);
                messageView.setText(s);
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                messageView.setTextColor(Color.parseColor("#468ED0"));

                messageView.setPadding(70, 20, 20, 20);

                TextView titleView = new TextView(this);
                titleView.setText("New update available!");
                titleView.setPadding(70, 30, 20, 30);
                titleView.setTextSize(20);

                AlertDialog.Builder builder;
                if (sharedPreferences.getString("NightMode", "No").equals("Yes")) {
                    builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustomDark));
                    titleView.setTextColor(Color.WHITE);
                } else {
                    builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustomLight));
                    titleView.setTextColor(Color.BLACK);
                }
                builder.setPositiveButton("Update Now", (dialog, which) -> redirectStore(sharedPreferences.getString("UpdateUrlFromWebApi", "")));
                builder.setView(messageView);
                builder.setCustomTitle(titleView);
                builder.create();
                builder.show();
            }
        }
    }

    /**
     * Opens the given address in whatever app handles ACTION_VIEW for it; NEW_TASK is added as for
     * the other store links.
     */
    public void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private String getAppVersion(Context context) {
        String result = "";
        try {
            result = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionName;
            // The pattern removes every letter and every hyphen, leaving digits, dots and any
            // other characters.
            result = result.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Returns an empty string when the package lookup fails.
        return result;
    }
}
