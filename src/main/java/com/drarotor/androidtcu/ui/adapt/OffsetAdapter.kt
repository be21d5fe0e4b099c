/*
 * Wraps another RecyclerView adapter and shows its items rotated: display position p shows inner
 * item (p + offset) mod n. View types, binding and stable ids all go through map, while holder
 * creation and lifecycle callbacks are forwarded to the inner adapter unchanged. The inner adapter
 * keeps its own data order. Any change it reports, and every offset change, becomes a full
 * notifyDataSetChanged.
 */
package com.drarotor.androidtcu.ui.adapt

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class OffsetAdapter<VH : RecyclerView.ViewHolder>(
    private val inner: RecyclerView.Adapter<VH>
) : RecyclerView.Adapter<VH>() {

    // The number of elements that the outer adapter displays is equal to the number of
    // elements defined by the inner adapter.
    override fun getItemCount(): Int = inner.itemCount

    // [outPos, outPos + 1, ...] are mapped to inner data:
    // [offset, offset + 1, ..., offset + n - 1] % n
    private var offset: Int = 0

    init {
        // The inner adapter's stable-id setting is copied once, here. setHasStableIds throws once
        // observers are registered, and none are registered yet during init.
        setHasStableIds(inner.hasStableIds())

        // When the inner adapter notifies us of any changes,
        // the outer one has to do the same
        inner.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Range notifications carry inner positions, which point to different rows once
            // rotated, so every one is widened to a full refresh. Offset is not renormalized when
            // the count changes, but map applies % n on every call.
            override fun onChanged() {
                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                notifyDataSetChanged()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                notifyDataSetChanged()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                notifyDataSetChanged()
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                notifyDataSetChanged()
            }
        })
    }
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        inner.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        inner.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        inner.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        inner.onViewDetachedFromWindow(holder)
    }
    // Maps an outer (displayed) position to the inner adapter's position
    fun map(pos: Int): Int {
        // With n = 5 and offset = 4, position 0 maps to 4 and position 1 maps to 0. An empty inner
        // adapter maps everything to 0.
        val n = itemCount
        if (n == 0) return 0
        return (pos + offset) % n
    }

    public fun setOffset(newOffset: Int) {
        val n = itemCount
        // The double modulo keeps offset within 0..n-1 even for negative input. For n = 5, -1
        // becomes 4 and 7 becomes 2.
        offset = if (n == 0) 0 else ((newOffset % n) + n) % n
        notifyDataSetChanged()
    }

    /**
     * Setting offset to n - 1 puts the inner adapter's last item in the first display slot, with
     * the others following in order. The inner data itself is not moved.
     */
    public fun moveLastToFirstViewOnly() {
        val n = itemCount
        if (n > 0) setOffset(n - 1)
    }

    public fun resetOrder() = setOffset(0)


    /**
     * The view type is taken from the mapped position, so the holder created for it matches the
     * item later bound there.
     */
    override fun getItemViewType(position: Int): Int =
        inner.getItemViewType(map(position))

    /**
     * viewType already comes from the mapped position, so it is passed through without
     * translation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        inner.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) =
        inner.onBindViewHolder(holder, map(position))

    override fun onBindViewHolder(
        holder: VH,
        position: Int,
        payloads: MutableList<Any>
    ) = inner.onBindViewHolder(holder, map(position), payloads)

    /**
     * With stable ids, each id follows the inner item rather than the display slot, so rotating
     * does not change an item's id.
     */
    override fun getItemId(position: Int): Long =
        if (hasStableIds()) inner.getItemId(map(position))
        else super.getItemId(position)
}
