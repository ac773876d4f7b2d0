/*
 * Runs a settings-style screen whose rows share the app, open its store page, show an about dialog
 * or open the privacy policy, each wired to a click handler in onCreate. onCreate also initializes
 * Mobile Ads, loads a banner into the layout's adView and requests an interstitial that is shown
 * as soon as it loads. The banner follows the activity lifecycle through onPause, onResume and
 * onDestroy. Both ad requests carry the same network extras, a bundle with "max_ad_content_rating"
 * set to "MA".
 */
package com.app.sticki.NewPackage;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.sticki.PrivacyPolicyActivity;
import com.app.sticki.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class ActivityMore extends AppCompatActivity {

    LinearLayout shareLayout, rateUsLayout, updateLayout, aboutUsLayout, privacyPolicyLayout;
    Context context;
    /**
     * Holds the same instance as context; the about-us handler passes it to the dialog builder,
     * because inside an anonymous listener "this" would be the listener.
     */
    ActivityMore activity;
    AdView adView;
    InterstitialAd interstitialAd;
    TextView headerText;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        // setupHeader needs only views from the inflated layout, so it must come after
        // setContentView but may run before the fields below are set.
        setupHeader();

        activity = this;
        context = this;

        aboutUsLayout = findViewById(R.id.LL_AboutUs);
        shareLayout = findViewById(R.id.LL_Share);
        rateUsLayout = findViewById(R.id.LL_RateUs);
        updateLayout = findViewById(R.id.LL_Update);
        privacyPolicyLayout = findViewById(R.id.LL_PrivacyPolicy);

        // Mobile Ads is initialized before either ad is requested.
        MobileAds.initialize(this, getString(R.string.app_ad_id));

        loadBannerAd();

        //Share App
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appName = getPackageName();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // For an app whose package name is "com.example.app", the link ends in
                // "details?id=com.example.app", so the shared text always points at this app's own
                // store page.
                String message = "Create, Share your own WhatsApp Sticker and Download WhatsApp Status with " + getResources().getString(R.string.app_name) + ".\n"
                        + "Download the app now" + "\n" + "https://play.google.com/store/apps/details?id=" + appName;
                intent.putExtra(Intent.EXTRA_TEXT, message);
                intent.setType("text/plain");
                // The send intent has no explicit target or chooser, so the system decides which
                // app receives the text.
                startActivity(intent);
            }
        });

        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String package_name = getPackageName();
                // The market scheme opens a store app directly; when no activity can handle it,
                // ActivityNotFoundException is thrown and the same page is opened as a web URL
                // instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_name)));
                }
            }
        });

        // Does exactly what the rate-us handler does, so both rows lead to the same store page.
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String package_name = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_name)));
                }
            }
        });
        aboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.b.a.a_2.a_3 dialog = new com.b.a.a_2.a_3(activity)
                        .f("About Us")
                        .g("Sticki V2.0.1\nby Sample Studio ")
                        .b(R.color.colorNegative)
                        .e("Cancel")
                        .a(new com.b.a.a_2.b() {
                            @Override
                            public void a(View dialogView, Dialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .y();
                dialog.a(com.b.a.a_2.d.CENTER);
                dialog.a("lato_bold.ttf");
                dialog.b("lato_bold.ttf");
                dialog.c("lato_bold.ttf");
                dialog.z();
            }
        });

        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityMore.this, PrivacyPolicyActivity.class);
                startActivity(i);
            }
        });

        // The interstitial gets its own extras bundle with the same rating as the banner, so both
        // requests apply the same content limit.
        Bundle extras = new Bundle();

        extras.putString("max_ad_content_rating", "MA");

        // Prepare the Interstitial Ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        // Prepare the Ad Request
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        // Make an ad request
        interstitialAd.loadAd(adRequest);

        // Prepare an Interstitial Ad Listener
        interstitialAd
                .setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                    }
                });
    }

    /**
     * isLoaded guards show, so a call before the ad is ready does nothing.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded())
            interstitialAd.show();
    }

    //Banner ad
    public void loadBannerAd() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "MA");

        // The banner view comes from the layout, and adView stays null until this method runs,
        // which is why the lifecycle methods check it.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        // Every callback here is empty apart from the super call in onAdClosed, so a failed banner
        // load is silently ignored.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });

        adView.loadAd(adRequest);
    }


    public void setupHeader() {
        headerText = findViewById(R.id.tv_HeaderName);
        backButton = findViewById(R.id.im_back);
        headerText.setText("More");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy so it releases its resources while the
        // activity is still alive.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // Pausing before super and resuming after super keeps the banner inactive while the
            // activity is not in the foreground.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
