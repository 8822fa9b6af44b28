/*
 * Screen whose only content is the intent's "title" extra, shown in the app font.
 */
package com.brareza.armanwood;

import android.os.Bundle;

public class Article extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getIntent().getStringExtra("title"));
    }
}
