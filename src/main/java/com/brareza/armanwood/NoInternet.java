package com.brareza.armanwood;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Shown when a product list got no answer; retry opens the list again with the extras it had.
 */
public class NoInternet extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_internet);
    }

    public void retry(View view) {
        Intent i = new Intent(this, CategoryProducts.class);
        i.putExtras(getIntent());
        startActivity(i);
        finish();
    }
}
