/*
 * Clickable span on one link of the GdprDialog policy text. A tap calls
 * ConsentManager.openMopubPolicy with the dialog's context.
 */
package com.galvitor.easy.dialog;

import android.text.style.ClickableSpan;
import android.view.View;

import com.galvitor.easy.core.ConsentManager;

class MopubPolicySpan extends ClickableSpan {

  final GdprDialog dialog;

  MopubPolicySpan(GdprDialog baseDialog) {
    dialog = baseDialog;
  }

  @Override
  public void onClick(View widget) {
    ConsentManager.openMopubPolicy(dialog.getContext());
  }
}
