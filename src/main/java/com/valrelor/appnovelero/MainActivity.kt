/*
 * Builds the screen from ActivityMainBinding, makes the toolbar the action bar, and connects both
 * the toolbar and the bottom bar to the NavController of the nav_host_fragment_content_main host.
 * onCreate must assign binding and appBarConfiguration before onSupportNavigateUp reads
 * appBarConfiguration. A bottom-bar tap opens the destination whose id matches the menu item, and
 * each destination change checks the matching item.
 */
package com.valrelor.appnovelero

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import com.valrelor.appnovelero.databinding.ActivityMainBinding

/** The signed-in app: toolbar, bottom navigation and the navigation host of every screen. */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var appBarConfiguration: AppBarConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        // The cast throws if that container holds no NavHostFragment.
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment
        val navController = navHost.navController
        // The four bottom-bar destinations are top level, so the action bar shows no Up arrow on
        // them.
        appBarConfiguration = AppBarConfiguration(
            setOf(R.id.navigation_explorar, R.id.navigation_biblioteca, R.id.navigation_publicar, R.id.navigation_perfil)
        )
        setupActionBarWithNavController(navController, appBarConfiguration)
        // Material 1.2's BottomNavigationView predates NavigationUI's setupWithNavController for it
        binding.navView.setOnNavigationItemSelectedListener { NavigationUI.onNavDestinationSelected(it, navController) }
        // Keeps the checked item in step when navigation comes from elsewhere, such as Back; a
        // destination with no matching menu item leaves the check unchanged.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            binding.navView.menu.findItem(destination.id)?.isChecked = true
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment
        // Falls back to the activity's own Up handling when the controller has nothing to pop.
        return navHost.navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }
}
