/*
 * Keeps every DownloadingRequest answer and only changes the label that toString prints.
 */
package de.zalriza.android.one.nas.util

/**
 * Uploading policy.
 */
class UploadPolicy : DownloadingRequest() {
	init {
		this.label = "Uploading"
	}
}
