package com.games.smartbukiuser.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the home screen, which shows its popup only when it comes from here.
 */
public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("from", "splash");
        startActivity(intent);
        finish();
    }
}
