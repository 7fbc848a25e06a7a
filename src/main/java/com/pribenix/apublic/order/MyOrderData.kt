/*
 * Gives order lists the name MyOrderData for the StudentClassBean type.
 */
package com.pribenix.apublic.order

import com.pribenix.base.bean.StudentClassBean

typealias MyOrderData = StudentClassBean
