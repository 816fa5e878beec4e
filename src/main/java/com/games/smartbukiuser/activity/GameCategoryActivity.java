/*
 * Shows a menu of game category tiles, made visible according to the digits in the "category"
 * extra passed by the caller. Tapping a tile forwards the caller's game extras plus a
 * category_type code to one of two amount-entry screens. Digits 1 to 4 lead to
 * WriteAmountNewActivity, digits 5 to 7 lead to WriteAmountNewSDTActivity, and each group has a
 * combined tile that passes "0".
 */
package com.games.smartbukiuser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.games.smartbukiuser.R;

public class GameCategoryActivity extends BaseActivity {

    Context context;

    /**
     * This code only ever makes these tiles visible and never hides them, so any tile not enabled
     * below keeps the visibility set in the layout.
     */
    RelativeLayout rlCategoryDhai, rlCategoryHaru, rlCategoryDouble, rlCategoryTeenpatti, rlCategoryDhaiHaruDoubleTeenpatti, rlCategorySp, rlCategoryDp, rlCategoryTp, rlCategorySpDpTp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_category);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setTitle(getIntent().getStringExtra("gamename"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;

        rlCategoryDhai = findViewById(R.id.rlCategoryDhai);
        rlCategoryHaru = findViewById(R.id.rlCategoryHaru);
        rlCategoryDouble = findViewById(R.id.rlCategoryDouble);
        rlCategoryTeenpatti = findViewById(R.id.rlCategoryTeenpatti);
        rlCategoryDhaiHaruDoubleTeenpatti = findViewById(R.id.rlCategoryDhaiHaruDoubleTeenpatti);

        rlCategorySp = findViewById(R.id.rlCategorySp);
        rlCategoryDp = findViewById(R.id.rlCategoryDp);
        rlCategoryTp = findViewById(R.id.rlCategoryTp);
        rlCategorySpDpTp = findViewById(R.id.rlCategorySpDpTp);

        // Each check is a plain substring test on this string. For example, "1,3,6" shows
        // Teenpatti, Dhai and Dp, plus both combined tiles, because the separators are ignored.
        String category = getIntent().getStringExtra("category");

        if (category.contains("1")) {
            rlCategoryTeenpatti.setVisibility(View.VISIBLE);
        }
        if (category.contains("2")) {
            rlCategoryDouble.setVisibility(View.VISIBLE);
        }
        if (category.contains("3")) {
            rlCategoryDhai.setVisibility(View.VISIBLE);
        }
        if (category.contains("4")) {
            rlCategoryHaru.setVisibility(View.VISIBLE);
        }
        // The combined tile appears when at least one of digits 1 to 4 is present.
        if (category.contains("1") || category.contains("2") || category.contains("3") || category.contains("4")) {
            rlCategoryDhaiHaruDoubleTeenpatti.setVisibility(View.VISIBLE);
        }

        if (category.contains("5")) {
            rlCategorySp.setVisibility(View.VISIBLE);
        }
        if (category.contains("6")) {
            rlCategoryDp.setVisibility(View.VISIBLE);
        }
        if (category.contains("7")) {
            rlCategoryTp.setVisibility(View.VISIBLE);
        }
        // The same rule applies to the second group: any of 5, 6 or 7 shows the combined tile.
        if (category.contains("5") || category.contains("6") || category.contains("7")) {
            rlCategorySpDpTp.setVisibility(View.VISIBLE);
        }

        // Each single tile passes its own digit, matching the visibility checks above: Dhai 3,
        // Haru 4, Double 2 and Teenpatti 1.
        rlCategoryDhai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPlayGameOCDT("3");
            }
        });
        rlCategoryHaru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPlayGameOCDT("4");
            }
        });
        rlCategoryDouble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPlayGameOCDT("2");
            }
        });
        rlCategoryTeenpatti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPlayGameOCDT("1");
            }
        });
        // Both combined tiles pass "0" rather than a digit list, so the next screen receives the
        // full "category" string to tell which options exist.
        rlCategoryDhaiHaruDoubleTeenpatti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPlayGameOCDT("0");
            }
        });
        rlCategorySp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPlayGameSDT("5");
            }
        });
        rlCategoryDp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPlayGameSDT("6");
            }
        });
        rlCategoryTp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPlayGameSDT("7");
            }
        });
        rlCategorySpDpTp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPlayGameSDT("0");
            }
        });

    }

    /**
     * Copies gameid, gamename, starttime, endtime and category unchanged from this screen's own
     * intent, and adds the tapped tile's code as category_type.
     */
    private void goPlayGameOCDT(String category_type) {

        Intent game = new Intent (context, WriteAmountNewActivity.class);
        game.putExtra ("gameid", getIntent ().getStringExtra ("gameid"));
        game.putExtra ("gamename", getIntent ().getStringExtra ("gamename"));
        game.putExtra ("starttime", getIntent ().getStringExtra ("starttime"));
        game.putExtra ("endtime", getIntent ().getStringExtra ("endtime"));
        game.putExtra ("category", getIntent ().getStringExtra ("category"));
        game.putExtra ("category_type", category_type);
        // Here context is this activity, so this is the same as calling startActivity directly.
        context.startActivity (game);

    }

    /**
     * Identical to goPlayGameOCDT except for the target screen, which handles digits 5 to 7.
     */
    private void goPlayGameSDT(String category_type) {

        Intent game = new Intent (context, WriteAmountNewSDTActivity.class);
        game.putExtra ("gameid", getIntent ().getStringExtra ("gameid"));
        game.putExtra ("gamename", getIntent ().getStringExtra ("gamename"));
        game.putExtra ("starttime", getIntent ().getStringExtra ("starttime"));
        game.putExtra ("endtime", getIntent ().getStringExtra ("endtime"));
        game.putExtra ("category", getIntent ().getStringExtra ("category"));
        game.putExtra ("category_type", category_type);
        context.startActivity (game);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow is treated as back.
        if (item.getItemId () == android.R.id.home) {
            onBackPressed ();
        }
        return super.onOptionsItemSelected(item);

    }

}
