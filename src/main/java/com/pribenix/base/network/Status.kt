/*
 * The three states a network request can be in: succeeded, failed or still running.
 */
package com.pribenix.base.network

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
