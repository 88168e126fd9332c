/*
 * Welcome screen that loads the page at ApplicationStateManager.KarsilamaContentUrl in a WebView
 * with JavaScript and DOM storage turned on. It offers two close buttons, and both lead to the
 * main screen.
 */
package com.lanvanex.mobiltvyayini;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;

public class KarsilamaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_karsilama);

        WebView webView = findViewById(R.id.KarsilamaContentWebView);
        webView.setWebChromeClient(new WebChromeClient());

        if (webView != null)
        {
            // Uses hardware layer rendering from KitKat on and software rendering on older
            // versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            else {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            // Clears SSL error choices that the WebView remembered before the page loads.
            webView.clearSslPreferences();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);

            webView.loadUrl(ApplicationStateManager.KarsilamaContentUrl);
        }

        ImageButton btnKapatTop = findViewById(R.id.btnKarsilamaKapat);
        Button btnKapatBottom = findViewById(R.id.btnKarsilamaKapatBottom);

        // Each button is wired only if the layout has it; both do the same thing.
        if (btnKapatTop != null) {
            btnKapatTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KarsilamaKapat();
                }
            });
        }

        if (btnKapatBottom != null) {
            btnKapatBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KarsilamaKapat();
                }
            });
        }
    }

    /**
     * Opens MainActivity and finishes this screen so Back does not return to the welcome page.
     */
    private void KarsilamaKapat(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
