/*
 * Shows one blog post from intent extras: the title as text, the image loaded from a server URL,
 * and the description as HTML in a WebView. The HTML is wrapped in a fixed head that styles images
 * to the full width and sets the font, color and spacing. An empty description hides the WebView.
 */
package com.games.smartbukiuser.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.games.smartbukiuser.R;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.WrapContentDraweeView;

public class BlogDetailActivity extends BaseActivity {

    Context context;
    AppCompatTextView txtTitle;
    WrapContentDraweeView imgBlog;
    WebView wvDescription;

    /**
     * Wrapper placed before the description. It scales images to the view width and loads the
     * montserrat font from the app's resources.
     */
    String open_tag_regular = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}@font-face{font-family: montserrat;src: url(\"file:///android_res/font/montserrat.ttf\")}body{font-family: montserrat; color: #000000; text-align: justify; line-height:20px; font-size:15px;}</style></head><body>";
    String close_tag = "</body></html>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Blog Detail");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;

        txtTitle = findViewById(R.id.txtTitle);
        imgBlog = findViewById(R.id.imgBlog);
        wvDescription = findViewById(R.id.wvDescription);

        txtTitle.setText(getIntent().getStringExtra("title"));
        // The image extra is a server-relative path. It is joined to the host, passed through
        // VolleyApi.serverUrl, then parsed into a URI for the drawee view.
        Uri uri = Uri.parse(VolleyApi.serverUrl("https://app.example/" + getIntent().getStringExtra("image")));
        imgBlog.setImageURI(uri);

        WebSettings webSettings = wvDescription.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The "description" extra must be present: a null extra throws on equals before the empty
        // check.
        if (!getIntent().getStringExtra("description").equals("")) {
            String description = open_tag_regular + getIntent().getStringExtra("description") + close_tag;
            // A null base URL and an explicit utf-8 encoding make the WebView render the wrapped
            // string as a local HTML page.
            wvDescription.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
        } else {
            wvDescription.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
