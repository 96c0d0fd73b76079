/*
 * Mutable pair of string ids, pid and pm_id, with no behavior.
 */
package com.obnotro.pure.model

class PayssionRequest(var pid: String, var pm_id: String)
