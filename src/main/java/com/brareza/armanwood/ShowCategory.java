package com.brareza.armanwood;

import android.content.Intent;
import android.os.Bundle;

/**
 * A page with children: opens its product list with the sub-category strip (LevelId) and closes.
 */
public class ShowCategory extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uniqueId = getIntent().getStringExtra("uniqueId");
        Intent i = new Intent(this, CategoryProducts.class);
        i.putExtra("categoryUrlExtra", "&page_id=" + uniqueId);
        i.putExtra("pageTitle", getIntent().getStringExtra("categoryTitle"));
        i.putExtra("order", "new");
        i.putExtra("LevelId", uniqueId);
        startActivity(i);
        finish();
    }
}
