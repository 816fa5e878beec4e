package com.games.smartbukiuser.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the ad service behind the banners (imgBanner, imgBanner2): the ad network is not
 * part of this app, so a tap opens the named banner's page in the browser.
 */
public class BannerAdsLoader {
    public static final String BANNER_PAGE = "https://ads.example/banner/";

    public BannerAdsLoader(Context context, String name) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BANNER_PAGE + name));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
