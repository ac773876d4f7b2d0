// Stand-in for an image-loading library that cannot be had here: e_2.a(context).a(path).a(view)
// loads the image file at path into the ImageView.
package com.a.a;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class e_2 {
    private String path;

    public static e_2 a(Context context) {
        return new e_2();
    }

    public e_2 a(String path) {
        this.path = path;
        return this;
    }

    public void a(ImageView imageView) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
