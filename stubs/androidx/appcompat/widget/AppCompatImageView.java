// Stand-in for androidx.appcompat's AppCompatImageView, which no registry here serves: a plain
// ImageView with the one constructor that TileView calls.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ImageView;

public class AppCompatImageView extends ImageView {
    public AppCompatImageView(Context context) {
        super(context);
    }
}
