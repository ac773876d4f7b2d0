// Stand-in for the ads service's request. No ad is ever served, so the extras go nowhere.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    /** The answer every load gets from this stand-in: no ad to show. */
    static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        /**
         * Ignores the extras; the real builder keeps them for the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
