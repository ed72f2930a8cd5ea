/*
 * Builds either a progress spinner or a confirmation alert from the fragment's argument Bundle and
 * reports button presses back to the host. The ARG_* keys name the Bundle entries, and the message
 * type travels as a MessageType ordinal. Whichever onAttach overload runs stores the host as
 * listener when it implements Interaction, and onDetach clears it. onCreateDialog needs arguments
 * to be set before the dialog is shown, or it throws.
 */
package com.selrator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import androidx.fragment.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrator.maincontroller.R;

public class GenericDialogFragment extends DialogFragment
{
	/**
	 * Keys carry the class name as a prefix so they cannot collide with other entries in a shared
	 * Bundle.
	 */
	public static final String ARG_TITLE = GenericDialogFragment.class.getName() + ".arg_title";
	public static final String ARG_MESSAGE = GenericDialogFragment.class.getName() + ".arg_msg";
	public static final String ARG_ACTION_POSITIVE = GenericDialogFragment.class.getName() + ".arg_action_pos";
	public static final String ARG_ACTION_NEGATIVE = GenericDialogFragment.class.getName() + ".arg_action_neg";
	public static final String ARG_ACTION_REQ_CODE = GenericDialogFragment.class.getName() + ".arg_action_req_code";
	/**
	 * Holds a MessageType ordinal, so reordering the enum changes what stored arguments mean.
	 */
	public static final String ARG_MESSAGE_TYPE = GenericDialogFragment.class.getName() + ".arg_msg_type";
	
	public enum MessageType
	{
		CONFIRMATION,
		PROGRESS;
	}
	
	public interface Interaction
	{
		void onDialogFragmentConfirmationEvent(final String action, final int requestCode);
	}
	
	/**
	 * Stays null when the host does not implement Interaction; both button handlers check for that
	 * before calling it.
	 */
	public Interaction listener;
	
	/**
	 * Older overload kept alongside onAttach(Context); both assign the same listener.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		if (activity instanceof Interaction)
		{
			listener = (Interaction)activity;
		}
	}
	
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		final Bundle arguments = getArguments();
		if (arguments == null)
		{
			throw new IllegalArgumentException("No arguments to construct dialog! Use newInstance(...) to construct dialog.");
		}

		final Activity activity = getActivity();
		if (activity == null)
		{
			return null;
		}

		// A missing type falls back to CONFIRMATION; an int outside the enum's range throws
		// ArrayIndexOutOfBoundsException.
		final MessageType messageType = MessageType.values()[arguments.getInt(ARG_MESSAGE_TYPE, MessageType.CONFIRMATION.ordinal())];
		if (messageType == MessageType.PROGRESS)
		{
			// Replaces the default content with the progress_bar layout on a transparent window
			// and blocks dismissal by touching outside it.
			final ProgressDialog pd = ProgressDialog.show(activity, null, null);
			pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			pd.setContentView(R.layout.progress_bar);
			pd.setCanceledOnTouchOutside(false);
			return pd;
		}
		else if (messageType == MessageType.CONFIRMATION)
		{
			final String title = arguments.getString(ARG_TITLE);
			final String message = arguments.getString(ARG_MESSAGE);
			final String positiveBtnText = arguments.getString(ARG_ACTION_POSITIVE);
			final String negativeBtnText = arguments.getString(ARG_ACTION_NEGATIVE);
			// Defaults to 0 when the caller sets no request code.
			final int reqCode = arguments.getInt(ARG_ACTION_REQ_CODE);

			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			if (!TextUtils.isEmpty(title))
			{
				builder.setTitle(title);
			}

			if (!TextUtils.isEmpty(message))
			{
				builder.setMessage(message);
			}

			if (!TextUtils.isEmpty(positiveBtnText))
			{
				// The button's own label is sent as the action, so the host tells buttons apart by
				// their text plus the request code.
				builder.setPositiveButton(positiveBtnText,
						new DialogInterface.OnClickListener()
						{
							public void onClick(final DialogInterface dialog, final int id)
							{
								if (listener != null)
								{
									listener.onDialogFragmentConfirmationEvent(positiveBtnText, reqCode);
								}

								dismiss();
							}
						});
			}

			// The negative button appears when it has text, or when neither button has text. In
			// that case it is labelled "Close", so the dialog always has at least one button; for
			// example, positive "OK" with no negative text shows only OK.
			if (!TextUtils.isEmpty(negativeBtnText) || (TextUtils.isEmpty(positiveBtnText) && TextUtils.isEmpty(negativeBtnText)))
			{
				final String btnText = (TextUtils.isEmpty(positiveBtnText) && TextUtils.isEmpty(negativeBtnText)) ? "Close" : negativeBtnText;
				builder.setNegativeButton(btnText,
						new DialogInterface.OnClickListener()
						{
							public void onClick(final DialogInterface dialog, final int id)
							{
								if (listener != null)
								{
									listener.onDialogFragmentConfirmationEvent(btnText, reqCode);
								}

								dismiss();
							}
						});
			}

			final AlertDialog ad = builder.create();
			ad.setCanceledOnTouchOutside(false);
			return ad;
		}

		// With the two current MessageType values this return is never reached.
		return null;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Dropping the host here stops a click after detach from calling into a detached activity.
		listener = null;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		if (context instanceof Interaction)
		{
			listener = (Interaction)context;
		}
	}
}
