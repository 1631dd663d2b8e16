/*
 * An Activity whose whole content is one ValsaFenView built from a default config in onCreate.
 * When the starting intent carries a data URI, it becomes the player's single source. Host
 * lifecycle calls are passed on to the view after the framework call, and the getter lets tests
 * reach the view.
 */
package com.valsafen.android.example;

import android.app.Activity;
import android.os.Bundle;

import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.ValsaFenView;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.TypedSource;

/**
 * The README's example: a ValsaFenView filling an Activity, playing the URL the Activity was
 * started with, and told of the Activity's lifecycle.
 */
public class ExampleActivity extends Activity {
    private ValsaFenView valsaFenView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        valsaFenView = new ValsaFenView(this, new ValsaFenConfig.Builder().build());
        setContentView(valsaFenView);
        // Null when the intent has no data URI; the view is then shown with no source set.
        String url = getIntent().getDataString();
        if (url != null) {
            valsaFenView.getPlayer().setSource(
                    new SourceDescription.Builder(new TypedSource.Builder(url).build()).build());
        }
    }

    public ValsaFenView getValsaFenView() {
        return valsaFenView;
    }

    @Override
    protected void onPause() {
        super.onPause();
        valsaFenView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        valsaFenView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on onCreate having created the view, which the framework calls first.
        valsaFenView.onDestroy();
    }
}
