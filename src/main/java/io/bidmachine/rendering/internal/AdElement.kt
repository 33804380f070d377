package io.bidmachine.rendering.internal

/**
 * A piece of an ad that the library's caller hands in to be executed by an [io.bidmachine.rendering.internal.controller.AdElementTask].
 */
interface AdElement {

    fun execute()

}
