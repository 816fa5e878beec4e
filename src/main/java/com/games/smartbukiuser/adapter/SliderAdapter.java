/*
 * Supplies ViewPager pages from sliderList. instantiateItem inflates a custom_slider
 * SimpleDraweeView for the SliderModel at the position, loads its image, attaches a tap handler,
 * adds the view to the container and returns the view itself as the page key. isViewFromObject
 * depends on that by comparing identity, and destroyItem removes that same view. A tap on a page
 * with a non-empty link opens the link in a Custom Tab tinted with colorPrimary.
 */
package com.games.smartbukiuser.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.games.smartbukiuser.R;
import com.games.smartbukiuser.model.SliderModel;
import com.games.smartbukiuser.utils.VolleyApi;

import java.util.ArrayList;

/**
 * The home slider's pages: each shows its image, and a tap opens its link, if any, in a Custom Tab.
 */
public class SliderAdapter extends PagerAdapter {

    private Context context;
    /**
     * Every element must be a SliderModel. The pager reads the page count through getCount, so the
     * owner must call notifyDataSetChanged after filling the list.
     */
    public ArrayList sliderList = new ArrayList();

    public SliderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return sliderList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view as its key, so an identity check is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final SliderModel sliderModel = (SliderModel) sliderList.get(position);
        SimpleDraweeView imgSlider = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.custom_slider, container, false);
        // As with the home popup, an image path without http is relative to the server's host.
        imgSlider.setImageURI(sliderModel.getImage().startsWith("http") ? sliderModel.getImage() : VolleyApi.serverUrl("https://backend.example/" + sliderModel.getImage()));
        imgSlider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty link makes the page do nothing on tap. getLink must not return null.
                if (!sliderModel.getLink().equals("")) {
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                            .setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary)).build();
                    // launchUrl can fail, for example when no app can open the link. The exception
                    // is only logged, and the tap then has no effect.
                    try {
                        customTabsIntent.launchUrl(context, Uri.parse(sliderModel.getLink()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        container.addView(imgSlider);
        return imgSlider;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the view that instantiateItem returned, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }
}
