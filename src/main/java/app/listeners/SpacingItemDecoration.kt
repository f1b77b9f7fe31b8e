/*
 * Item decoration that gives every RecyclerView item the same vertical spacing.
 */
package app.listeners

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spaceInDp = 5f // 5dp space above and below each item
        // The dp value is converted with the display density and truncated, for example 5dp at
        // density 2.0 is 10 px and at density 1.5 is 7.5, which becomes 7 px.
        val spaceInPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, spaceInDp, recyclerView.resources.displayMetrics
        ).toInt()
        outRect.set(0, spaceInPx, 0, spaceInPx)
    }
}
