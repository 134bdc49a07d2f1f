/*
 * Handles a tap on the confirmation dialog's yes button: it grants both app and partner consent,
 * then saves them. invoke forwards to onAgree, which returns null.
 */
package com.galvitor.easy.dialog;

import android.view.View;

import com.galvitor.easy.core.ConsentManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class AgreeAction implements Function1<View, Unit> {

  final GdprDialog dialog;

  AgreeAction(GdprDialog baseDialog) {
    dialog = baseDialog;
  }

  @Override
  public Unit invoke(View it) {
    return onAgree(it);
  }

  public Unit onAgree(View it) {
    ConsentManager.getInstance().setAppConsent(true);
    ConsentManager.getInstance().setPartnerConsent(true);
    ConsentManager.getInstance().saveConsent();
    return null;
  }
}
