/*
 * Basket screen whose whole content is the basket string resource, shown as a title.
 */
package com.brareza.armanwood;

import android.os.Bundle;

public class Cart extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(R.string.basket));
    }
}
