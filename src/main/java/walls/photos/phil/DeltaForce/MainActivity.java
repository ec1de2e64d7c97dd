/*
 * Shows a swipeable pager of 28 wallpapers stored as drawables named "ii1" to "ii28", lets the
 * user set the shown one as the device wallpaper, and mixes in ads along the way. onCreate sets up
 * the ad SDK and starts a repeating timer whose task posts ad attempts through uiHandler to the
 * main thread. It then builds the pager and counts launches in preferences to decide when to offer
 * a rating dialog. The static paused flag, set by onPause, onResume and onBackPressed, is what
 * keeps timer-driven ads from showing while the activity is not in front. appContext is static so
 * the page fragments can look up drawables by this package's name.
 */
package walls.photos.phil.DeltaForce;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity {

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    /**
     * Set by getItem to the 1-based number of the most recently built page fragment; since the
     * pager also builds neighbouring pages, this need not be the page on screen.
     */
    static int currentPage = 1;
    /**
     * Pages whose 1-based number is a multiple of this trigger an ad when selected, so 4, 8, 12
     * and so on.
     */
    final int adInterval = 4;
    /**
     * Static so the timer's posted runnable can read it; true means the activity is in the
     * background or leaving.
     */
    static boolean paused;

    final String devId = "YOUR_DEV_ID";
    final String appId = "YOUR_APP_ID";

    //code for StartApp
    private StartAppAd startAppAd = new StartAppAd(this);

    //click button to view the developer's other apps in the store
    public void getMore(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample Studio"));
        startActivity(intent);
    }

    int runCount;
    int rateInterval = 4;
    static Context appContext;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created on the main thread so that anything posted to it runs there; it must exist
        // before startAdTimer, because the first timer tick fires at once.
        uiHandler = new Handler();
        appContext = this;
        paused = false;

        StartAppSDK.init(this, devId, appId, true);

        //Splash screen with ad...
        StartAppAd.showSplash(this, savedInstanceState);

        startAdTimer();//timer to automatically show ads

        setContentView(R.layout.activity_slide);

        viewPager = (ViewPager) findViewById(R.id.Viewpager);

        pagerAdapter = new WallpaperPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // scroll state changed
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            // page scrolled
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
            // page selected
            @Override
            public void onPageSelected(int position) {
                // Position is 0-based, so position 7 gives 8 % 4 == 0 and shows an ad, while
                // position 4 gives 5 and does not.
                if((position+1) % adInterval ==0) {
                    showAd();
                }
            }
        });

        runCount = incrementRunCount();

        // With rateInterval 4, the 4th, 8th, 12th launch and so on offer the rating dialog.
        if(runCount % rateInterval == 0) { //every 4 runs, bring up the dialog
            showRateDialog();
        }
    }

    void showRateDialog(){
        AlertDialog.Builder alert;

        // Uses the static appContext, which onCreate set to this activity, so the dialog is tied
        // to this window.
        alert = new AlertDialog.Builder(appContext);

        alert.setTitle("Rate?")
                .setMessage("Rate this wallpaper?")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        final Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("market://details?id=" + appContext.getPackageName()));
                        startActivity(goToMarket);
                    }
                });

        alert.show();
    }

    static Handler uiHandler;
    private Timer adTimer;

    void startAdTimer(){
        // With a delay of 0, one ad attempt fires right away, then one every 45000 ms, which is 45
        // s.
        // onDestroy cancels it, so a destroyed activity shows no more ads.
        adTimer = new Timer();
        adTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    uiHandler.post(new Runnable(){
                        public void run() {
                            // Ticks while paused are dropped rather than queued, and any failure
                            // in the ad calls is ignored so the timer keeps running.
                            if(!paused) {
                                try {
                                    startAppAd.showAd();
                                    startAppAd.loadAd();

                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        },0,45000);//show an ad every 45 seconds
    }


    /**
     * The stored count defaults to 0, so the first launch returns 1; commit writes synchronously
     * before the value is returned.
     */
    int incrementRunCount(){
        final SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        int count = prefs.getInt("runscounts", 0);
        count++;
        prefs.edit().putInt("runscounts", count).commit();
        return count;
    }


    public void setWpaper(View v)
    {
        // Decoding and setting the bitmap run off the calling thread, and a failure is shown in a
        // toast.
        Thread t = new Thread()
        {
            public void run()
            {
                // Pager positions are 0-based and the drawables are 1-based, so position 0 maps to
                // "ii1".
                int id = viewPager.getCurrentItem() + 1;

                String img = "ii" + id;

                WallpaperManager wpm = WallpaperManager.getInstance(getApplicationContext());
                Bitmap image = BitmapFactory.decodeResource(getResources(), getDrawableId(img));

                try
                {
                    wpm.setBitmap(image);
                }
                catch(Exception e){
                    runOnUiThread(new Runnable(){
                        public void run() {
                            Toast.makeText(MainActivity.this, "Could not set the wallpaper", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        t.start();
        // The ad is requested straight after the thread starts, without waiting for the wallpaper
        // to be set.
        showAd();
    }

    void showAd(){
        startAppAd.showAd();
        startAppAd.loadAd();
    }

    private class WallpaperPagerAdapter extends FragmentStatePagerAdapter {
        public WallpaperPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        // page fragment for the given position
        @Override
        public Fragment getItem(int i) {


            // Shifted to 1-based because the fragment builds its drawable name "ii" + index from
            // this number.
            currentPage = i + 1;

            WallpaperPageFragment fragment = new WallpaperPageFragment();
            fragment.setPageIndex(currentPage);
            return fragment;
        }
        // page count
        @Override
        public int getCount() {
            // Has to match the number of "ii" drawables, or pages past the last one find no image.
            return 28; //number of files
        }
        // page title
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles use the raw 0-based position, one less than the drawable number on the same
            // page.
            return (position) + " (Swipe Image)";
        }
    }

    private int getDrawableId(String img){
        // getIdentifier returns 0 when no drawable of that name exists in this package.
        int id = getResources().getIdentifier(img, "drawable", getPackageName());
        return id;
    }

    @Override
    public void onBackPressed() {
        startAppAd.onBackPressed();
        paused = true;
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;

        startAppAd.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the repeating ad task so that no further ticks are posted for this activity.
        adTimer.cancel();
        // Cleared only if it still refers to this instance, so a newer activity that has already
        // stored itself keeps its reference.
        if (appContext == this) {
            appContext = null;
        }
        super.onDestroy();
    }
}
