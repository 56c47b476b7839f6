@file:JvmName("FragmentKt")

package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

// Stand-in for navigation-fragment-ktx 2.3.5 (not served by the registry; navigation-fragment 2.3.5 is).
fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
