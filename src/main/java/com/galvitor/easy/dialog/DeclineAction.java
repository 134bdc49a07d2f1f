/*
 * Handles a tap on the confirmation dialog's cancel button: it withdraws both app and partner
 * consent, then saves, so the stored state records refusal. invoke forwards to onDecline, which
 * returns null.
 */
package com.galvitor.easy.dialog;

import android.view.View;

import com.galvitor.easy.core.ConsentManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class DeclineAction implements Function1<View, Unit> {

  final GdprDialog dialog;

  DeclineAction(GdprDialog baseDialog) {
    dialog = baseDialog;
  }

  @Override
  public Unit invoke(View it) {
    return onDecline(it);
  }

  public Unit onDecline(View it) {
    ConsentManager.getInstance().setAppConsent(false);
    ConsentManager.getInstance().setPartnerConsent(false);
    ConsentManager.getInstance().saveConsent();
    return null;
  }
}
