/*
 * Shows an about screen that fills a version label and a contact line from string resources, then
 * makes the toolbar the action bar with a return icon whose clicks go to a DismissClickListener
 * built on this activity.
 */
package com.mirarex.free.proxy.ui

import android.os.Bundle
import base.BaseActivity
import com.mirarex.free.proxy.R
import app.ui.binding.AboutUsBinding
import listener.DismissClickListener
import util.StatusBarUtil

class AboutActivity : BaseActivity() {
    private lateinit var binding: AboutUsBinding
    override fun onBackPressed() {
        // Back, from the key or the toolbar arrow, leaves through ExitHelper.exit(), which
        // finishes this screen.
        ExitHelper.exit()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AboutUsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The version shown is the fixed literal passed here into the current_version format
        // string.
        binding.version.text = getString(R.string.current_version, "1.4.0")
        // The email is itself a string resource, nested as the argument of the contact_details
        // format.
        binding.email.text = getString(
            R.string.contact_details,
            getString(R.string.email_to_contact)
        )
        StatusBarUtil.setStatusBar(this, true, binding.toolbar)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.mipmap.ic_return)
        binding.toolbar.setNavigationOnClickListener(
            DismissClickListener(this@AboutActivity)
        )
    }
}
