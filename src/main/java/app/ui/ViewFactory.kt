/*
 * Base type for objects that build a View for a given parent ViewGroup.
 */
package app.ui

import android.view.View
import android.view.ViewGroup

abstract class ViewFactory {
    abstract fun createView(parent: ViewGroup): View
}
