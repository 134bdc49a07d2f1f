/*
 * Runnable that GaReferReceiver posts after its delay, holding the receiver instance that
 * scheduled it.
 */
package com.galvitor.easy.base.channeltrack;

class ReferrerDelayTask implements Runnable {

  final GaReferReceiver receiver;

  ReferrerDelayTask(GaReferReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public void run() {
  }
}
