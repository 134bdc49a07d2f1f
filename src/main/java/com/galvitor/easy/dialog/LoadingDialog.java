/*
 * Dialog using the AppCompat action bar overlay theme that only shows the dialog_loading layout.
 * Callers decide when to show and dismiss it.
 */
package com.galvitor.easy.dialog;

import android.app.Dialog;
import android.content.Context;

import android.support.v7.appcompat.R;

public class LoadingDialog extends Dialog {

  public LoadingDialog(Context context) {
    super(context, R.style.ThemeOverlay_AppCompat_ActionBar);
    initView();
  }

  private void initView() {
    setContentView(com.galvitor.math.photo.easy.R.layout.dialog_loading);
  }
}
