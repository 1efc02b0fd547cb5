/*
 * Shows log output in a RecyclerView bound to a LogViewModel. onCreate builds the model with a
 * LogProvider, registers a property callback, inflates the data-bound layout, passes the intent
 * extras to the model and fills the action bar from the model's title and subtitle. The callback
 * reacts only to scrollPosition changes, handing the new position to the layout manager; onDestroy
 * unregisters it.
 */
package de.zalriza.fundamentals.logger

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.LogActivityBinding
import logviewer.LogProvider
import logviewer.LogViewModel
import resources.BR
import resources.Layouts

class LogActivity : AppCompatActivity() {

    private lateinit var binding: LogActivityBinding
    private lateinit var viewModel: LogViewModel

    private val viewModelCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            when (propertyId) {
                BR.scrollPosition ->
                    binding.recyclerView.layoutManager?.G1(viewModel.scrollPosition)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = LogViewModel()
        viewModel.setLogProvider(LogProvider())
        viewModel.addOnPropertyChangedCallback(viewModelCallback)
        binding = DataBindingUtil.setContentView(this, Layouts.log_activity)
        binding.setViewModel(viewModel)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        // Extras are handled only after the binding and layout manager are set, so a scroll
        // position the model publishes here can reach the list.
        viewModel.handleExtras(intent.extras)
        setupActionBar()
    }

    private fun setupActionBar() {
        supportActionBar?.A(viewModel.title)
        supportActionBar?.s(viewModel.subtitle)
        supportActionBar?.t(true)
    }

    override fun onDestroy() {
        // Removing the callback stops the view model from holding a reference to this destroyed
        // activity.
        viewModel.removeOnPropertyChangedCallback(viewModelCallback)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object
}
