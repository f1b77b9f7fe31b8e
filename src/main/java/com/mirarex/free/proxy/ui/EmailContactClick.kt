/*
 * For each TextView received on the actor channel, it opens a chooser of apps that can send mail
 * to the contact address stored in string resources, then pauses one second before taking the next
 * click.
 */
package com.mirarex.free.proxy.ui

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.mirarex.free.proxy.R
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

class EmailContactClick(private val activity: MainActivity) {
    suspend operator fun invoke(scope: ActorScope<TextView>) {
        for (view in scope.channel) {

            // Send e-mail to contact
            val email = activity.getString(R.string.email_to_contact)
            try {
                // The address goes into a mailto URI, and ACTION_SENDTO with that URI limits the
                // chooser to e-mail apps.
                val uri = Uri.parse("mailto:$email")
                val sendIntent = Intent(Intent.ACTION_SENDTO, uri).apply {
                    putExtra(Intent.EXTRA_EMAIL, uri)
                }
                val chooserTitle = activity.resources.getString(R.string.base_action_email_title)
                activity.startActivity(Intent.createChooser(sendIntent, chooserTitle))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            delay(1000)
        }
    }

}
