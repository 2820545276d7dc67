/*
 * Provides a string callback whose invoke ignores every value it receives.
 */
package com.veltavio.tasks

private object DisabledTextFieldCallback : (String) -> Unit {
    override fun invoke(value: String) {}
}
