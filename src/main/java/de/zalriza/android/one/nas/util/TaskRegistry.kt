/*
 * Holds the currently registered FTP tasks, keyed by device address and task class, together with
 * the names of every task class ever registered. It also stores two static listener slots.
 */
package de.zalriza.android.one.nas.util

import android.annotation.SuppressLint
import app.ftp.FtpTask
import app.ftp.FtpUploadTask as NasListener
import app.ftp.FtpDownloadTask as SecondaryNasListener
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

object TaskRegistry {
	@SuppressLint("StaticFieldLeak")
	var primaryListener: NasListener? = null
	@SuppressLint("StaticFieldLeak")
	var secondaryListener: SecondaryNasListener? = null

	private val tasksV2 = ConcurrentHashMap<String, FtpTask>(16, 0.9f, 1)
	private val activeTaskNames = Collections.synchronizedSet<String?>(HashSet<String?>())

	/**
	 * A null mac yields a key starting with "null@", so all tasks without an address share that
	 * prefix.
	 */
	private fun buildKey(mac: String?, taskType: String) = "$mac@$taskType"

	fun registerTask(mac: String?, task: FtpTask) {
		val taskType = task.javaClass.toString()
		val key = buildKey(mac, taskType)
		// Registering a second task of the same class for the same address replaces the first one.
		tasksV2[key] = task
		activeTaskNames.add(taskType)
	}

	fun unregisterTask(mac: String?, task: FtpTask) {
		// This only removes the map entry; the class name stays in activeTaskNames.
		tasksV2.remove(buildKey(mac, task.javaClass.toString()))
	}
}
