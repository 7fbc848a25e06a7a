/*
 * Makes the public module's NetUtils reachable under this package as an alias.
 */
package com.pribenix.live.utils

typealias NetUtils = com.pribenix.apublic.utils.NetUtils
