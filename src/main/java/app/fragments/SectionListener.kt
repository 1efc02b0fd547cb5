/*
 * Callbacks handed to every fragment that FragmentSwitcher shows.
 */
package app.fragments

interface SectionListener {
  
  fun onSuccess()
  
  fun onHomeSelected()
  
  fun onSettingsSelected()
  
  fun onNetworkSelected()
}
