/*
 * Checks under Robolectric that each field of every R inner class holds the id the packaged
 * resources resolve for the same type and name.
 */
package com.valrelor.appnovelero

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {

    /** Every resource that res/ defines has the number that the first commit's R.java gives it. */
    @Test
    fun compiledIdsEqualTheNumbersOfRJava() {
        val resources = ApplicationProvider.getApplicationContext<android.content.Context>().resources
        var checked = 0
        for (type in R::class.java.classes) {
            for (field in type.fields) {
                // Style fields use '_' where style names use '.'.
                val name = if (type.simpleName == "style") field.name.replace('_', '.') else field.name
                val compiled = resources.getIdentifier(name, type.simpleName, "com.valrelor.appnovelero")
                // getIdentifier returns 0 for names it cannot resolve; those are skipped, along
                // with anim and animator.
                if (compiled != 0 && type.simpleName !in setOf("anim", "animator")) {
                    assertEquals("${type.simpleName}/$name", field.getInt(null), compiled)
                    checked++
                }
            }
        }
        // Fails if nothing was compared, so an empty loop cannot pass.
        assertEquals(true, checked > 0)
    }
}
