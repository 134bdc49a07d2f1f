/*
 * Full-screen consent dialog that builds one formatted policy text containing five tappable links,
 * each opening a policy through ConsentManager. Yes dismisses the dialog, grants app and partner
 * consent, and saves. No opens a TwoButtonDialog wired to AgreeAction and DeclineAction, where the
 * final choice is made. The back key is swallowed, so the two buttons are the only way out.
 */
package com.galvitor.easy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvitor.easy.core.ConsentManager;
import android.support.v7.appcompat.R;

/**
 * Gdpr政策隐私确认框
 */
public class GdprDialog extends Dialog implements View.OnClickListener {

  private Activity activity;
  private ViewGroup rootView;
  private TextView policyText;

  public GdprDialog(Activity context) {
    super(context, R.style.ThemeOverlay_AppCompat_ActionBar);
    activity = context;
    // The layout must be set before initViews, because findViewById resolves against it. The
    // window is then stretched to fill the screen.
    setContentView(com.galvitor.math.photo.easy.R.layout.layout_dialog_gdpr);
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    initViews();
  }

  @Override
  public void show() {
    // Avoids attaching a dialog window to an activity that is already finishing.
    if (activity.isFinishing()) {
      return;
    }
    super.show();
  }

  private void initViews() {
    rootView = findViewById(com.galvitor.math.photo.easy.R.id.root_view);
    policyText = findViewById(com.galvitor.math.photo.easy.R.id.policy_tv);
    String txt_date_of_policy = getContext().getString(com.galvitor.math.photo.easy.R.string.gdpr_policy_date);
    String txt_own_privacy = getContext().getString(com.galvitor.math.photo.easy.R.string.gdpr_own_policy);
    String txt_MoPub = getContext().getString(com.galvitor.math.photo.easy.R.string.gdpr_mopub);
    String txt_partners = getContext().getString(com.galvitor.math.photo.easy.R.string.gdpr_partners);
    String txt_MoPub_privacy = getContext().getString(com.galvitor.math.photo.easy.R.string.gdpr_mopub_policy);
    String txt_partners_policy = getContext().getString(com.galvitor.math.photo.easy.R.string.gdpr_other_policy);
    int color = getContext().getResources().getColor(com.galvitor.math.photo.easy.R.color.gdpr_privacy_text_link_color);
    // The date string is a format taking the five link texts in this order. Each text must appear
    // in the result for its span to be placed.
    SpannableString spannableString = new SpannableString(
        String.format(txt_date_of_policy, txt_own_privacy, txt_MoPub, txt_partners, txt_MoPub_privacy, txt_partners_policy));
    applyLinkSpan(spannableString, txt_own_privacy, color, new OwnPolicySpan(this));
    applyLinkSpan(spannableString, txt_MoPub, color, new MopubSpan(this));
    applyLinkSpan(spannableString, txt_partners, color, new PartnersSpan(this));
    applyLinkSpan(spannableString, txt_MoPub_privacy, color, new MopubPolicySpan(this));
    applyLinkSpan(spannableString, txt_partners_policy, color, new OtherPolicySpan(this));
    policyText.setText(spannableString);
    // LinkMovementMethod routes taps to the ClickableSpans. Without it the links are drawn but do
    // nothing.
    policyText.setMovementMethod(LinkMovementMethod.getInstance());
    findViewById(com.galvitor.math.photo.easy.R.id.btn_yes).setOnClickListener(this);
    findViewById(com.galvitor.math.photo.easy.R.id.btn_no).setOnClickListener(this);
  }

  /**
   * Underlines, colours and makes clickable the first occurrence of txt. If one link text also
   * appears earlier inside another, that earlier spot gets the span. If txt is absent, start is -1
   * and setSpan rejects the range.
   */
  private void applyLinkSpan(SpannableString ss, String txt, int linkColor, Object span) {
    int start = ss.toString().indexOf(txt);
    int end = start + txt.length();
    ss.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ss.setSpan(new ForegroundColorSpan(linkColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  /**
   * The empty body stops the back key from dismissing the dialog.
   */
  @Override
  public void onBackPressed() {
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == com.galvitor.math.photo.easy.R.id.btn_yes) {
      // Dismisses first, then records full consent.
      dismiss();
      ConsentManager.getInstance().setAppConsent(true);
      ConsentManager.getInstance().setPartnerConsent(true);
      ConsentManager.getInstance().saveConsent();
    } else if (id == com.galvitor.math.photo.easy.R.id.btn_no) {
      // The confirmation dialog is built on the activity, not on this dialog, so it stays on
      // screen after the dismiss below.
      showDeclineConfirm();
      dismiss();
    }
  }

  private void showDeclineConfirm() {
    TwoButtonDialog twoButtonDialog = new TwoButtonDialog(activity, com.galvitor.math.photo.easy.R.layout.layout_dialog_gdpr_waring);
    // Outside taps cannot close it, which forces a choice between the two buttons.
    twoButtonDialog.setCanceledOnTouchOutside(false);
    twoButtonDialog.setYesButton(com.galvitor.math.photo.easy.R.string.gdpr_sure, new AgreeAction(this));
    twoButtonDialog.setCancelButton(com.galvitor.math.photo.easy.R.string.gdpr_cancel, new DeclineAction(this));
    twoButtonDialog.show();
  }

}
