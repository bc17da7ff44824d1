// Stand-in for the "rain.coder" photo picker library, which no package registry serves: only the members this app calls.
package rain.coder.photopicker.photoView;

/**
 * Told when an image has been shown.
 */
public interface k {

    void update();
}
