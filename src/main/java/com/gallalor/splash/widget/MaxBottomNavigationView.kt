/*
 * Lets a bottom navigation bar hold up to ten items instead of the library's smaller default. It
 * raises the limit reported by getMaxItemCount. It also swaps the menu view's private per-item
 * width array, through reflection, for one sized to that limit, doing this once just before the
 * first measure. If a field cannot be found or set, the error is swallowed and the stock array
 * stays in place.
 */
package com.gallalor.splash.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView

class MaxBottomNavigationView : BottomNavigationView {

    companion object {
        /**
         * Used both as the reported item limit and as the length of the replacement width array,
         * so the two always agree.
         */
        private const val MAX_ITEM_COUNT = 10
    }

    /**
     * Guards fixInit so the reflective swap runs at most once per view instance.
     */
    private var isInit = false

    override fun getMaxItemCount(): Int {
        return MAX_ITEM_COUNT
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    // Resizes the menu view's internal width buffer so it can hold MAX_ITEM_COUNT items
    private fun fixInit() {
        try {
            val menuViewField = NavigationBarView::class.java
                .getDeclaredField("menuView")
            menuViewField.isAccessible = true
            // If the menu view has not been created yet there is nothing to patch, and because
            // isInit is already set, no later retry happens.
            val menuView = menuViewField[this] ?: return
            val tempChildWidthsField = BottomNavigationMenuView::class.java
                .getDeclaredField("tempChildWidths")
            tempChildWidthsField.isAccessible = true
            tempChildWidthsField[menuView] = IntArray(MAX_ITEM_COUNT)
        } catch (t: Throwable) {
            // ignored
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Runs before super.onMeasure so the enlarged array is already in place when the menu view
        // measures its children.
        if (!isInit) {
            isInit = true
            fixInit()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
