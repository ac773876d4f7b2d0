// Stand-in for a dialog library that cannot be had here: the listener of a_3's negative button.
package com.b.a.a_2;

import android.app.Dialog;
import android.view.View;

public interface b {
    void a(View dialogView, Dialog dialog);
}
