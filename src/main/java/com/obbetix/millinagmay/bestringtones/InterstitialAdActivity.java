package com.obbetix.millinagmay.bestringtones;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base for activities that show one interstitial ad. Subclasses call showInterstitialAd and pass a
 * listener to run their follow-up action when the ad is closed.
 */
public class InterstitialAdActivity extends AppCompatActivity {

    /**
     * The listener to subscribe for AdMob AdListener callback method.
     */
    AdListener adListener;


    InterstitialAd mInterstitialAd;

    /**
     * Initializes the interstitial ad and sets its listener
     * and does a new {@link #requestNewInterstitial()} call
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial();
                // The next ad is requested before the caller's listener runs. The listener is the
                // one passed most recently to showInterstitialAd.
                if (adListener != null) adListener.onAdClosed();
            }

        });
        // The first load starts at creation. isLoaded() stays false until it finishes, and until
        // then showInterstitialAd returns false.
        requestNewInterstitial();
    }


    /**
     * If the interstitial ad is shown, true is returned
     */
    protected boolean showInterstitialAd(AdListener listener) {
        // The listener is stored even when nothing is shown. On a false return the caller runs its
        // action inline, as MainActivity does in both branches.
        this.adListener = listener;
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        } else
            return false;
    }

    /**
     * Requests and loads a new interstitial ad
     */
    private void requestNewInterstitial() {
        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("EC7D4A2303F0A3F7A3BCD5EB6C5D7867")
                .build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);
    }



    public interface AdClosedListener {
        void onAdClosed();
    }
}
