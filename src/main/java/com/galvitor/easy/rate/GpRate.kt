package com.galvitor.easy.rate

internal val mEssagewhat = GpRateDialog::javaClass
