package de.zalriza.android.adc.timeline.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.timeline.ui.TimelineItemAdapter
import de.zalriza.android.adc.timeline.Timeline

/**
 * The timeline's search panel: the list of its filter presets; choosing one filters the timeline.
 */
class TimelineChildFragment : Fragment() {

    private var timeline: Timeline? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            timeline?.let { adapter = TimelineItemAdapter(it) }
        }
    }

    companion object {
        fun newInstance(timeline: Timeline): TimelineChildFragment =
            TimelineChildFragment().also { it.timeline = timeline }
    }
}
