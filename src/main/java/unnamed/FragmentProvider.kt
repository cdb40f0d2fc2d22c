/*
 * Supplies a Fragment on request; the result may be null.
 */
package unnamed

import androidx.fragment.app.Fragment

interface FragmentProvider {
    fun getFragment(): Fragment?
}
