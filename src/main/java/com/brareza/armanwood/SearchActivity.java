/*
 * Search screen whose whole content is the search string resource, shown as a title text.
 */
package com.brareza.armanwood;

import android.os.Bundle;

public class SearchActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(R.string.search));
    }
}
