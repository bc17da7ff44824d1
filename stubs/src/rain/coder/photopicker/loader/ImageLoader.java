// Stand-in for the "rain.coder" photo picker library, which no package registry serves: only the members this app calls.
package rain.coder.photopicker.loader;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Shows the picture at a path in the picker's cells; given by the app through the request
 * builder (a_2.b). resize asks for a cell-sized picture rather than the whole one.
 */
public interface ImageLoader extends Serializable {

    void displayImage(Context context, String path, ImageView imageView, boolean resize);

    void clearMemoryCache();
}
