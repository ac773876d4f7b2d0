// Stand-in for the ads service's mediation adapter: only its class is used, as the key of the
// network extras in an AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
