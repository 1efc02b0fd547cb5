/*
 * Hosts a RecyclerView that lists a timeline's items and reloads them when an OptionalEntryEvent
 * reaches the timeline's event hub. Setup needs both a timeline from newInstance and a view
 * signalled by initLayout; setupAdapter runs on each of these calls and proceeds only once both
 * are present. The refresh handler runs on the UI context and is unsubscribed in onPause and
 * subscribed again in onResume, so events published while paused never reach it.
 */
package de.zalriza.android.adc.timeline.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.timeline.ui.TimelineItemAdapter
import fragment.base.BaseFragment
import de.zalriza.android.adc.timeline.EventHandler
import de.zalriza.android.adc.timeline.EventHub
import de.zalriza.android.adc.timeline.Timeline
import de.zalriza.android.adc.timeline.TimelineEntryTypes
import de.zalriza.android.adc.timeline.TimelineIds
import app.timeline.events.OptionalEntryEvent

/**
 * Simple fragment holding the infrastructure for displaying and managing
 * a timeline.
 */
class TimelineFragment2 : BaseFragment() {

    /**
     * Set in initLayout; it keeps setupAdapter from calling requireView before a view exists.
     */
    private var viewInitialized = false

    private var timeline: Timeline? = null

    private var adapter: TimelineItemAdapter? = null

    private lateinit var refreshEventHandler: EventHandler<OptionalEntryEvent>

    private var eventHub: EventHub? = null

    private fun setupAdapter() {
        val timeline = this.timeline ?: return

        if (!viewInitialized) {
            return
        }

        // Handler() binds to the calling thread's Looper, here the thread running the fragment
        // callbacks.
        timeline.handler = Handler()
        val adapter = TimelineItemAdapter(timeline)

        setHasOptionsMenu(true)
        this.adapter = adapter
        val view = requireView()
        val recyclerView = view.findViewById<RecyclerView>(TimelineIds.timelineList)
        val context = context
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // The type token must equal the published event's class exactly, because EventHub matches
        // on class equality and not on subtypes. Reading this.adapter when the handler runs makes
        // the reload a no-op after onDestroyView clears it.
        val refresh = EventHandler<OptionalEntryEvent>(
            executionContext = EventHandler.ExecutionContext.UI,
            typeToken = EventTypeToken().typeArgument,
            handle = {
                this.adapter?.reloadItems()
            }
        )
        this.refreshEventHandler = refresh
        val eventHub = timeline.eventHub
        this.eventHub = eventHub
        // A timeline without a hub leaves the handler unsubscribed, and onResume then does nothing
        // either because eventHub stays null.
        if (eventHub != null) {
            eventHub.subscribe(refresh)
        }
    }

    private fun setTimeline(timeline: Timeline) {
        this.timeline = timeline
        setupAdapter()
    }

    companion object {

        fun newInstance(timeline: Timeline): TimelineFragment2 {
            val fragment = TimelineFragment2()
            fragment.setTimeline(timeline)
            return fragment
        }
    }

    override val fragmentLayoutResId: Int
        get() = TimelineEntryTypes.timelineFragment

    override fun initLayout(view: View, savedInstanceState: Bundle?) {
        viewInitialized = true
        setupAdapter()
    }

    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The isInitialized check covers a pause before setupAdapter has created the handler.
        if (::refreshEventHandler.isInitialized) {
            eventHub?.unsubscribe(refreshEventHandler)
        }
    }

    override fun onResume() {
        super.onResume()
        if (::refreshEventHandler.isInitialized) {
            eventHub?.subscribe(refreshEventHandler)
        }
    }

}
