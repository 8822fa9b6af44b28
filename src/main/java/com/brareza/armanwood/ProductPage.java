/*
 * Product screen that shows only the "productTitle" extra, which ProductVerticalAdapter sets on a
 * tap.
 */
package com.brareza.armanwood;

import android.os.Bundle;

public class ProductPage extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getIntent().getStringExtra("productTitle"));
    }
}
