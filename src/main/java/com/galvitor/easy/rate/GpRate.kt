/*
 * Defines the key whose hash identifies the delayed rate message.
 */
package com.galvitor.easy.rate

internal val rateMessageKey = GpRateDialog::javaClass
