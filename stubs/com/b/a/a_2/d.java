// Stand-in for a dialog library that cannot be had here: where a_3 places its button.
package com.b.a.a_2;

import android.view.Gravity;

public enum d {
    CENTER(Gravity.CENTER);

    final int gravity;

    d(int gravity) {
        this.gravity = gravity;
    }
}
