/*
 * Runs, as a receiver lambda on a FritzBoxClient, the LoginManager's website login with that
 * client.
 */
package de.zalriza.android.one.login

import client.FritzBoxClient

internal class LoginAndOpenGuiCoroutine(private val loginManager: LoginManager) : suspend FritzBoxClient.() -> Unit {
	override suspend fun invoke(client: FritzBoxClient) {
		loginManager.loginToWebsite(client)
	}
}
