// Stand-in for the Facebook SDK 3's web dialog: a plain Dialog with no page in it. Cancelling it
// reports FacebookOperationCanceledException to its listener.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog
{
	public interface OnCompleteListener
	{
		void onComplete(Bundle values, com.facebook.FacebookException error);
	}

	WebDialog(Context context, String action, Bundle parameters, final OnCompleteListener listener)
	{
		super(context);
		Log.i("WebDialog", action + " " + parameters);
		setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				if (listener != null)
				{
					listener.onComplete(null, new FacebookOperationCanceledException());
				}
			}
		});
	}

	public static class Builder
	{
		private final Context mContext;
		private final String mAction;
		private final Bundle mParameters;
		private OnCompleteListener mListener;

		/**
		 * The session is ignored here; the Facebook SDK's builder uses it for the dialog's access
		 * token.
		 */
		public Builder(Context context, Session session, String action, Bundle parameters)
		{
			mContext = context;
			mAction = action;
			mParameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener)
		{
			mListener = listener;
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(mContext, mAction, mParameters, mListener);
		}
	}
}
