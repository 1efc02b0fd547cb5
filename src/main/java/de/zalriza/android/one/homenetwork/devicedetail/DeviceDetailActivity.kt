/*
 * Hosts the device detail screen for one device. createIntent stores a device address string under
 * the "networkDevice" extra. onCreate reads that same key back and places a DeviceDetailFragment
 * built from it into fragment_container. If the extra is missing, no fragment is added and only
 * the toolbar frame is shown.
 */
package de.zalriza.android.one.homenetwork.devicedetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.databinding.ToolbarFrameBinding
import app.extensions.setupToolbar
import app.util.applyMarginInsets
import app.util.applyWindowColors

/**
 * This activity shows all details about a specific device
 */
class DeviceDetailActivity : AppCompatActivity() {

    companion object {

        /**
         * Creates intent, that launches this activity
         */
        fun createIntent(context: Context, deviceMacAddress: String): Intent {
            val intent = Intent(context, DeviceDetailActivity::class.java)
            // This key must match the one read in readDeviceMacAddress; the fragment also reuses
            // it for its own argument.
            intent.putExtra("networkDevice", deviceMacAddress)
            return intent
        }
    }

    private fun readDeviceMacAddress(): String? {
        // read the MAC address passed with the intent
        return this.intent?.extras?.getString("networkDevice")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        applyWindowColors()
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ToolbarFrameBinding>(this, R.layout.activity_device_connection_detail)
        setupToolbar(binding.toolbar, R.string.device_detail_title)
        binding.container.applyMarginInsets(top = true, left = true, right = true)

        // This runs on every onCreate, including recreation, so replace swaps any fragment the
        // manager restored for a new instance instead of stacking a second one.
        readDeviceMacAddress()?.let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, DeviceDetailFragment.newInstance(it))
                .commit()
        }
    }
}
