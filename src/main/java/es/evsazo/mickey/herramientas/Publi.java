/*
 * Wraps one banner and one interstitial for an activity. ShowBanner adds the banner to the
 * activity's R.id.publi group, so it needs the layout already set, and then requests an ad.
 * loadIntersicial requests the interstitial, and showInterstitial shows it only once a load has
 * finished. Start, Stop, resume and destroy act on the banner only.
 */
package es.evsazo.mickey.herramientas;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import es.evsazo.mickey.R;

public class Publi {

    private final Activity mActivity;
    private final AdView mBanner;
    private final InterstitialAd mInterstitial;

    public Publi(Activity activity) {
        mActivity = activity;
        mBanner = new AdView(activity);
        mInterstitial = new InterstitialAd(activity);
    }

    public void ShowBanner() {
        ((ViewGroup) mActivity.findViewById(R.id.publi)).addView(mBanner);
        mBanner.loadAd(new AdRequest.Builder().build());
    }

    public void loadIntersicial() {
        mInterstitial.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitial() {
        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
    }

    public void Start() {
        mBanner.resume();
    }

    public void Stop() {
        mBanner.pause();
    }

    public void resume() {
        mBanner.resume();
    }

    public void destroy() {
        mBanner.destroy();
    }
}
