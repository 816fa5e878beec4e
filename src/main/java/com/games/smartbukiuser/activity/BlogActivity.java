/*
 * Main screen showing a list of blog posts, with a navigation drawer and double-back-to-exit.
 * onCreate sets up Fresco, the toolbar, the drawer and the version header, then calls getBlogs.
 * getBlogs fetches the blog list from the server, turns each entry into a BlogsModel and hands the
 * filled list to BlogsAdapter. The adapter is attached only when the list is not empty. A first
 * back press arms a two-second window in which a second press closes every activity in the task.
 */
package com.games.smartbukiuser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.games.smartbukiuser.R;
import com.games.smartbukiuser.adapter.BlogsAdapter;
import com.games.smartbukiuser.model.BlogsModel;
import com.games.smartbukiuser.utils.CustomProgressDialog;
import com.games.smartbukiuser.utils.DatabaseNumber;
import com.games.smartbukiuser.utils.DisplayMessage;
import com.games.smartbukiuser.utils.SessionManager;
import com.games.smartbukiuser.utils.VolleyApi;
import com.games.smartbukiuser.utils.VolleyResultListner;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawerLayout;
    Toolbar toolbar;
    ActionBarDrawerToggle drawerToggle;
    NavigationView navigationView;
    Context context;

    ProgressDialog progressDialog;
    SessionManager sessionManager;
    DatabaseNumber databaseNumber;
    DisplayMessage displayMessage;
    RelativeLayout rlRoot;

    /**
     * Raw list of BlogsModel items. The same instance is handed to the adapter, so clearing it
     * also clears what the adapter holds.
     */
    ArrayList blogsList;
    RecyclerView rvBlogs;
    BlogsAdapter blogsAdapter;

    /**
     * Set by the first back press and cleared two seconds later by a delayed runnable.
     */
    boolean doublePressForExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fresco must be initialised before setContentView inflates any drawee views used by the
        // list.
        Fresco.initialize(this);
        setContentView(R.layout.activity_blog);

        drawerLayout = findViewById(R.id.drawerLayout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("SMART BUKI");

        // syncState makes the toolbar icon match the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        navigationView = findViewById(R.id.navigationView);
        View viewHeader = navigationView.inflateHeaderView(R.layout.layout_nav_header);
        navigationView.setNavigationItemSelectedListener(this);
        try {
            // If the package info cannot be read, the version label keeps its layout text and the
            // screen still opens.
            String current_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            AppCompatTextView txtVersion = viewHeader.findViewById(R.id.txtVersion);
            txtVersion.setText("Version " + current_version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        databaseNumber = new DatabaseNumber(context);
        displayMessage = new DisplayMessage();
        rlRoot = findViewById(R.id.rlRoot);

        blogsList = new ArrayList();
        rvBlogs = findViewById(R.id.rvBlogs);
        blogsAdapter = new BlogsAdapter(context);

        getBlogs();

    }

    private void getBlogs() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The request sends no parameters.
        VolleyApi volleyApi = new VolleyApi(context, "https://app.example/user7/getBlogList/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                // Clearing first means a repeated call replaces the list instead of adding to it.
                blogsList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "blogs" array, or any entry without one of the five keys, throws
                    // JSONException. The catch then skips the adapter update, so nothing new is
                    // shown, and only the dialog is dismissed.
                    JSONArray jsonArrayBlogs = jsonObject.getJSONArray("blogs");

                    for (int i = 0; i < jsonArrayBlogs.length(); i++) {
                        JSONObject jsonObjectBlogs = jsonArrayBlogs.getJSONObject(i);

                        BlogsModel blogsModel = new BlogsModel(
                                jsonObjectBlogs.getString("id"),
                                jsonObjectBlogs.getString("blog_title"),
                                jsonObjectBlogs.getString("blog_image"),
                                jsonObjectBlogs.getString("blog_description"),
                                jsonObjectBlogs.getString("date")
                        );
                        blogsList.add(blogsModel);
                    }

                    // With zero blogs the adapter is never attached, so the list stays as it was,
                    // with no message shown.
                    if (blogsList.size() > 0) {
                        // The list is assigned straight to the adapter's field rather than passed
                        // through a method.
                        blogsAdapter.blogsList = blogsList;
                        rvBlogs.setAdapter(blogsAdapter);
                    }

                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, error);
            }
        });
        volleyApi.getResponse();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every drawer item only closes the drawer; none of them opens another screen.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (doublePressForExit) {
            // finishAffinity closes this activity and every activity below it in the same task.
            finishAffinity();
        } else {
            doublePressForExit = true;
            // Each first press posts its own reset, so the flag clears two seconds after the most
            // recent arming press.
            Toast.makeText(this, "Press again to exit.", Toast.LENGTH_LONG).show();

            // Second back press within two seconds exits the app
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doublePressForExit = false;
                }
            }, 2000);
        }
    }

}
