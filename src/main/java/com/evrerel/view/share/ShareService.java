package com.evrerel.view.share;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evrerel.view.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Provides the share service.  The responsibilities of the service
 * will be to select between a social or email share then launch a share intent.
 */
public class ShareService {
  public final AppCompatActivity context;
  public ShareFragment shareFragment;
  public Intent[] shareIntents = new Intent[3];
  public HashMap<ShareType, ShareModel> shareMap;

  /**
   * Constructs a ShareService with the supplied context.  Also adds a share fragment using the
   * context to provide share activities to the app.
   *
   * @param context Activity hosting the share fragment
   */
  public ShareService(AppCompatActivity context) {
    this.context = context;

    // Index 0 is the email intent and index 1 the plain text one. The listener tells them apart by
    // these positions.
    shareIntents[0] = new Intent(android.content.Intent.ACTION_SEND);
    shareIntents[0].setType("message/rfc822");
    shareIntents[1] = new Intent(android.content.Intent.ACTION_SEND);
    shareIntents[1].setType("text/plain");


    FragmentManager fm = this.context.getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();

    // Reuses a fragment already registered under the tag, such as one restored after recreation,
    // so only one is added. Listeners go on whichever instance is used.
    shareFragment = (ShareFragment) fm.findFragmentByTag(ShareFragment.SHARE_FRAGMENT_TAG);
    if (shareFragment == null) {
      shareFragment = ShareFragment.create(shareIntents, R.style.ShareDialog);
      ft.add(shareFragment, ShareFragment.SHARE_FRAGMENT_TAG);
    }

    shareFragment.setActivitySelectedListener(new ShareFragment.IntentActivitySelection() {
      @Override
      public void onIntentActivitySelected(Intent intent) {
        ShareModel shareModel = null;

        // The chosen intent is matched by its MIME type. With no share map, or no model for that type,
        // nothing is launched.
        if (shareIntents[0].getType().equals(intent.getType()) && shareMap != null) {
          shareModel = shareMap.get(ShareType.Email);
        } else if (shareIntents[1].getType().equals(intent.getType()) && shareMap != null) {
          shareModel = shareMap.get(ShareType.Other);
        }

        // nothing to share for the selected intent
        if (shareModel == null) {
          return;
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, shareModel.subject);

        String body;
        // The message is read as HTML and reduced to plain text. The flag overload needs API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          body = Html.fromHtml(shareModel.message, Html.FROM_HTML_MODE_COMPACT).toString();
        } else {
          body = Html.fromHtml(shareModel.message).toString();
        }

        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(intent);
      }
    });

    shareFragment.setInstanceStateChangeListener(new ShareFragment.IntentActivityInstanceStateChange() {
      @Override
      public void onInstanceStateChange(Bundle savedInstanceState) {

      }
    });

    ft.commit();
  }

  /**
   * Stores the text to share and shows the share dialog.
   *
   * @param subject Subject of post
   * @param text    Contents of the post
   */
  public void shareText(String subject, String text) {
    HashMap<ShareType, ShareModel> textMap = new HashMap<>();
    textMap.put(ShareType.Other, new ShareModel(subject, text));
    textMap.put(ShareType.Email, new ShareModel(subject, text));

    // Replaces the whole map, so content from an earlier share is dropped.
    shareMap = textMap;

    if (shareFragment != null) {
      shareFragment.showDialog();
    }
  }

  /** Provides a simple mechanism for sharing data between the sharing functions. */
  public static class ShareModel implements Serializable {
    public final String subject;
    public final String message;

    public ShareModel(String subject, String message) {
      this.subject = subject;
      this.message = message;
    }
  }
}
