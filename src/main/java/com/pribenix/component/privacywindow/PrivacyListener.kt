/*
 * Receives the user's answer from the privacy dialog: agree or reject.
 */
package com.pribenix.component.privacywindow

interface PrivacyListener {
    fun onAgreed()
    fun onReject()
}
