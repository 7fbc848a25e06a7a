// Small replacement, written from its callers, for RxPermissions (not served here): asks for the
// permissions through a headless Fragment of the Activity and emits whether all were granted.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class RxPermissions(private val activity: FragmentActivity) {

    /**
     * A call with no permissions emits true in this stub, unlike RxPermissions, which throws
     * IllegalArgumentException when it is given none.
     */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            emitter.onNext(true)
            emitter.onComplete()
        } else {
            val fm = activity.supportFragmentManager
            val fragment = fm.findFragmentByTag(TAG) as? PermissionsFragment
                ?: PermissionsFragment().also { fm.beginTransaction().add(it, TAG).commitNow() }
            fragment.request(arrayOf(*permissions), emitter)
        }
    }

    class PermissionsFragment : Fragment() {
        private val pending = mutableMapOf<Int, ObservableEmitter<Boolean>>()
        private var nextCode = 1

        fun request(permissions: Array<String>, emitter: ObservableEmitter<Boolean>) {
            val code = nextCode++ and 0xFF
            pending[code] = emitter
            requestPermissions(permissions, code)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            pending.remove(requestCode)?.apply {
                onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
                onComplete()
            }
        }
    }

    companion object {
        private const val TAG = "RxPermissions"
    }
}
