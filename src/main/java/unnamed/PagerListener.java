package unnamed;

/**
 * Offers three callbacks. A call to onClose() with no arguments resolves to the no-argument
 * method, not to the varargs overload.
 */
public interface PagerListener {
    void onClose();

    void onBackPager();

    void onClose(String... args);
}
