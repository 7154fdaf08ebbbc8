// Stand-in for the ad network's banner, which is not rebuilt here: a plain placeholder with a word on it,
// shown once an ad is asked for. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 193, 7));
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void loadAd(AdRequest request) {
        setText("Anuncio");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
