/*
 * Schedules one-shot alarms that come back to this receiver as broadcasts, then acts on them by
 * request code. Request code 1 is a cache run, which posts an EmptyEvent when the screen is on and
 * otherwise reschedules itself. Request code 2 is an eviction check, which clears the file list
 * cache when the screen is off and otherwise retries. AlarmScheduler builds the PendingIntents and
 * sets the alarms. Shared static counters record received alarms, and the evictionScheduled flag
 * keeps at most one eviction alarm pending.
 */
package de.zalriza.android.one.nas.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import app.events.EmptyEvent
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.one.OneApplication
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class NasAlarm : BroadcastReceiver() {

	/**
	 * Set at the start of onReceive; both handlers dereference it with !!, so they must only run
	 * after onReceive has stored the context.
	 */
	private var context: Context? = null

	object AlarmScheduler {

		@JvmStatic
		fun cancelCacheRun(context: Context) {
			(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(createCacheRunIntent(context))
		}

		@JvmStatic
		fun scheduleCacheRun(context: Context) {
			// Nothing is scheduled before the application reports ready, so a cache run that
			// arrives earlier while the screen is off stops its retry chain.
			if (OneApplication.isAppReady) {
				logAndResetCounters("cache service run", 120000L)
				scheduleAlarm(context, 120000L, createCacheRunIntent(context))
			}
		}

		/**
		 * Schedule the eviction service to remove requested evictions from the cache.
		 *
		 * For subsequent evictions, the alarm is scheduled only once
		 * (other callers return immediately while the alarm is pending,
		 * without trying to schedule it again).
		 */
		@JvmStatic
		fun scheduleEvictionCheck(context: Context) {
			// compareAndSet lets only the caller that flips false to true set the alarm;
			// handleEvictionCheck clears the flag again when the alarm fires.
			if (OneApplication.isAppReady && evictionScheduled.compareAndSet(false, true)) {
				logAndResetCounters("eviction queue check", 60000L)
				scheduleAlarm(context, 60000L, createEvictionIntent(context))
			}
		}

		private fun logAndResetCounters(actionName: String, delay: Long) {
			// The counter is only checked while scheduling, so the log appears on the first
			// scheduling call after the 101st received alarm, and then all three counts restart
			// from zero.
			if (receivedAlarms.get() > 100) {
				Logger.d("NasAlarm", "$cacheRunCount NAS cache checks, $evictionCheckCount cache eviction checks")
				receivedAlarms.set(0)
				cacheRunCount.set(0)
				evictionCheckCount.set(0)
			}
		}

		private fun scheduleAlarm(context: Context, delay: Long, pendingIntent: PendingIntent) {
			val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
			// RTC uses wall-clock time and does not wake the device, so the alarm may fire later
			// than now plus delay.
			val scheduledTime = System.currentTimeMillis() + delay
			alarmManager.set(AlarmManager.RTC, scheduledTime, pendingIntent)
		}

		private fun createCacheRunIntent(context: Context): PendingIntent {
			return createBroadcast(context, 1, createAlarmIntent(context))
		}

		private fun createEvictionIntent(context: Context): PendingIntent {
			return createBroadcast(context, 2, createAlarmIntent(context))
		}

		private fun createAlarmIntent(context: Context): Intent {
			val result = Intent()
			result.setClass(context, NasAlarm::class.java)
			return result
		}

		/**
		 * The request code is both the PendingIntent identity and the extra that onReceive reads,
		 * so codes 1 and 2 stay separate alarms; FLAG_UPDATE_CURRENT replaces the extras of a
		 * matching pending alarm.
		 */
		private fun createBroadcast(context: Context, requestCode: Int, intent: Intent): PendingIntent {
			intent.putExtra("requestCode", requestCode)
			return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
		}
	}

	override fun onReceive(context: Context, intent: Intent) {
		this.context = context
		FileCacheManager.initialize(context.applicationContext)
		// A missing extra defaults to 0, which reaches the unknown-alarm log branch.
		val requestCode = intent.getIntExtra("requestCode", 0)
		receivedAlarms.incrementAndGet()
		when (requestCode) {
			1 -> handleCacheRun()
			2 -> handleEvictionCheck()
			else -> Logger.e("NasAlarm", "Unknown alarm ID $requestCode")
		}
	}

	private fun handleEvictionCheck() {
		evictionCheckCount.incrementAndGet()
		// Cleared before rescheduling so that the scheduleEvictionCheck call below can pass its
		// compareAndSet; if the cache is empty, no new alarm is set.
		evictionScheduled.set(false)
		if (!NasFileListCache.isEmpty()) {
			if (!isScreenOn()) NasFileListCache.clearAllInBackground()
			else AlarmScheduler.scheduleEvictionCheck(context!!)
		}
	}

	private fun handleCacheRun() {
		cacheRunCount.incrementAndGet()
		// While the screen is on, the event is posted once and no follow-up alarm is scheduled
		// here.
		if (isScreenOn()) EventBusHolder.eventBus.post(EmptyEvent())
		else AlarmScheduler.scheduleCacheRun(context!!)
	}

	fun isScreenOn(): Boolean {
		return (OneApplication.context?.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive
	}

	companion object {
		/**
		 * Kept in the companion because each broadcast may arrive on a fresh receiver instance, so
		 * state must outlive one onReceive.
		 */
		private val evictionScheduled = AtomicBoolean(false)
		private val receivedAlarms = AtomicInteger(0)
		private val cacheRunCount = AtomicInteger(0)
		private val evictionCheckCount = AtomicInteger(0)
	}
}
