/*
 * Single-method callback that receives a URL string to navigate to.
 */
package unnamed;

public interface PageNavigator {
    void navigate(String url);
}
