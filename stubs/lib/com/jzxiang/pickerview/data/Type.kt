// Small replacement, written from SelectTimeActivity's calls, for the jzxiang time picker (not served here):
// which fields the picker offers.
package com.jzxiang.pickerview.data

enum class Type { MONTH_DAY_HOUR_MIN }
