/*
 * Hosts the app's screens in one container. It shows the map first and stacks each further screen
 * above it, so back returns to the earlier one.
 */
package net.dravovel.osmfocus

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import net.dravovel.osmfocus.databinding.ActivityMainBinding
import net.dravovel.osmfocus.view.MapFragment

class MainActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        // After recreation, the fragment manager restores the current fragment itself; adding it
        // again would put a second map on top.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, MapFragment()).commit()
        }
    }

    /** Opens a screen above the current one; back returns. */
    fun navigate(fragment: Fragment) {
        // Because of the back stack entry, pressing back undoes the replace.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit()
    }
}
