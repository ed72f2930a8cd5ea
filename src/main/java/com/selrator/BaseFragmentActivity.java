/*
 * Base activity that swaps screens in one container, which subclasses name through
 * getFragmentContainerViewId, and shows progress and confirmation dialogs as
 * GenericDialogFragments. Fragments are tagged by their FragmentInfoProvider tag or by their class
 * name, and every transaction commits allowing state loss. The progress dialog is kept in a field,
 * so a second show is ignored and a hide dismisses that same dialog.
 */
package com.selrator;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selrator.maincontroller.R;

/**
 * An activity that shows one fragment at a time in its container, with a progress dialog and
 * confirmation dialogs.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    /**
     * A fragment that names the tag it is shown under.
     */
    public interface FragmentInfoProvider {
        String getFragmentTag();
    }

    private GenericDialogFragment progressDialog;

    public abstract int getFragmentContainerViewId();

    public void initToolbar(String title) {
        View toolbar = findViewById(R.id.toolbar);
        // Only a view with id toolbar that is a Toolbar becomes the action bar; otherwise no title
        // is set. A null title shows as empty.
        if (toolbar instanceof Toolbar) {
            setSupportActionBar((Toolbar) toolbar);
            getSupportActionBar().setTitle(title == null ? "" : title);
        }
    }

    public void openFragment(Fragment fragment, boolean addToBackStack) {
        // The same tag also names the back-stack entry.
        String tag = fragment instanceof FragmentInfoProvider ? ((FragmentInfoProvider) fragment).getFragmentTag() : fragment.getClass().getName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(getFragmentContainerViewId(), fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // Committing with state loss allowed lets this run after the activity has saved its state,
        // but such a change can be lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
    }

    public Fragment getCurrentSupportFragment() {
        return getSupportFragmentManager().findFragmentById(getFragmentContainerViewId());
    }

    public void removeFragment() {
        Fragment fragment = getCurrentSupportFragment();
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public void openProgressDialogFragment(boolean show) {
        // Showing while a dialog is already shown, or hiding when none is, does nothing.
        if (show && progressDialog == null) {
            progressDialog = dialog(GenericDialogFragment.MessageType.PROGRESS, new Bundle());
        } else if (!show && progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    public void openConfirmationDialogFragment(String title, String message, String positiveAction, String negativeAction) {
        Bundle arguments = new Bundle();
        arguments.putString(GenericDialogFragment.ARG_TITLE, title);
        arguments.putString(GenericDialogFragment.ARG_MESSAGE, message);
        arguments.putString(GenericDialogFragment.ARG_ACTION_POSITIVE, positiveAction);
        arguments.putString(GenericDialogFragment.ARG_ACTION_NEGATIVE, negativeAction);
        dialog(GenericDialogFragment.MessageType.CONFIRMATION, arguments);
    }

    private GenericDialogFragment dialog(GenericDialogFragment.MessageType type, Bundle arguments) {
        // The dialog reads its type from the arguments as the enum ordinal, and the type's name
        // serves as its fragment tag.
        arguments.putInt(GenericDialogFragment.ARG_MESSAGE_TYPE, type.ordinal());
        GenericDialogFragment dialog = new GenericDialogFragment();
        dialog.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(dialog, type.name()).commitAllowingStateLoss();
        return dialog;
    }
}
