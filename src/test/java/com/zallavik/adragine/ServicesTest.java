/*
 * Covers what ZallavikRenderer offers the engine besides ads and purchases: preferences, dialogs
 * that ask for text or a two-button choice, device information and opening a URL. Dialog answers
 * go to static tia fields, which the engine polls through tiaGetIdentifier, tiaGetAnswer and
 * tiaWasAnswered and which reach nativeTextInputAlertCallback on the next frame; tiaReset clears
 * them. Values given to preferencesStore become visible to preferencesRestore only after
 * preferencesCommit.
 */
package com.zallavik.adragine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

/** Preferences, text-input dialogs, device information and open URL, as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest
{
	@Test
	public void preferencesAreSavedOnlyByCommit()
	{
		Host.start();
		// Commit returns 0 when nothing is pending and 1 after a store, so the third commit
		// returns 0 again.
		assertEquals(0, ZallavikRenderer.preferencesCommit());
		ZallavikRenderer.preferencesStore("score", "12");
		assertEquals("none", ZallavikRenderer.preferencesRestore("score", "none"));
		assertEquals(1, ZallavikRenderer.preferencesCommit());
		assertEquals("12", ZallavikRenderer.preferencesRestore("score", "none"));
		assertEquals(0, ZallavikRenderer.preferencesCommit());
	}

	static AlertDialog dialog()
	{
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * Clicks a button of the latest dialog and runs posted work so that the answer is recorded.
	 */
	static void press(int button)
	{
		dialog().getButton(button).performClick();
		Host.idle();
	}

	@Test
	public void textAnswerReachesEngineOnceOnNextFrame()
	{
		Host.startWithSurface();
		Host.engine();
		// Ask returns 1 when it opens a dialog and 0 while an earlier question is still open. Its
		// arguments are identifier, title, message, negative label, positive label and two flags.
		assertEquals(1, ZallavikRenderer.tiaAsk("name", "Your name", "For the scores", "Later", "OK", 0, 0));
		assertEquals(0, ZallavikRenderer.tiaAsk("other", "?", "?", "No", "Yes", 0, 0));
		AlertDialog dialog = dialog();
		assertEquals("Your name", shadowOf(dialog).getTitle().toString());
		assertEquals("For the scores", shadowOf(dialog).getMessage().toString());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		((EditText) shadowOf(dialog).getView()).setText("Bug");
		press(AlertDialog.BUTTON_POSITIVE);

		assertEquals("name", ZallavikRenderer.tiaGetIdentifier());
		assertEquals("Bug", ZallavikRenderer.tiaGetAnswer());
		assertEquals(1, ZallavikRenderer.tiaWasAnswered());
		// The answer reaches the engine in the first frame only; the second frame is plain.
		Host.frames(2);
		List<String> twoFrames = FrameLoopTest.frame("nativeTextInputAlertCallback(name, 1, Bug, 0)");
		twoFrames.addAll(FrameLoopTest.FRAME);
		assertEquals(twoFrames, Host.engine());

		// tiaReset empties the identifier and answer and clears the answered flag.
		ZallavikRenderer.tiaReset();
		assertEquals("", ZallavikRenderer.tiaGetIdentifier());
		assertEquals("", ZallavikRenderer.tiaGetAnswer());
		assertEquals(0, ZallavikRenderer.tiaWasAnswered());
	}

	@Test
	public void textDialogVariantsAndCancel()
	{
		Host.start();
		// A 1 as the sixth argument masks the text as a password, and the negative button records
		// no answer.
		ZallavikRenderer.tiaAsk("pin", "PIN", "", "Cancel", "OK", 1, 0);
		EditText input = (EditText) shadowOf(dialog()).getView();
		assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, ZallavikRenderer.tiaWasAnswered());
		assertEquals("", ZallavikRenderer.tiaGetAnswer());

		// With 7 as the last argument, the input type becomes text with the email-address
		// variation.
		ZallavikRenderer.tiaAsk("mail", "Mail", "", "Cancel", "OK", 0, 7);
		input = (EditText) shadowOf(dialog()).getView();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, input.getInputType());
		press(AlertDialog.BUTTON_NEGATIVE);

		// Without a text field, the positive button gives "1" and keeps the identifier; the
		// negative gives "0" and empties the identifier. Both count as answered.
		assertEquals(1, ZallavikRenderer.tiaAskWithoutTextInput("quit", "Quit?", "", "No", "Yes"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("quit", "1", 1), Arrays.asList(ZallavikRenderer.tiaGetIdentifier(), ZallavikRenderer.tiaGetAnswer(), ZallavikRenderer.tiaWasAnswered()));
		ZallavikRenderer.tiaAskWithoutTextInput("quit", "Quit?", "", "No", "Yes");
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("", "0", 1), Arrays.asList(ZallavikRenderer.tiaGetIdentifier(), ZallavikRenderer.tiaGetAnswer(), ZallavikRenderer.tiaWasAnswered()));

		// Back or a tap outside answers as the second button does.
		ZallavikRenderer.tiaAskWithoutTextInput("quit", "Quit?", "", "No", "Yes");
		dialog().cancel();
		Host.idle();
		assertEquals(Arrays.asList("", "0", 1), Arrays.asList(ZallavikRenderer.tiaGetIdentifier(), ZallavikRenderer.tiaGetAnswer(), ZallavikRenderer.tiaWasAnswered()));
		ZallavikRenderer.tiaAsk("pin", "PIN", "", "Cancel", "OK", 1, 0);
		dialog().cancel();
		Host.idle();
		// A cancel closes the question, so a new ask opens a dialog and returns 1.
		assertEquals(1, ZallavikRenderer.tiaAsk("pin", "PIN", "", "Cancel", "OK", 1, 0));

		// Characters that stand for UTF-8 bytes become the text they encode.
		ZallavikRenderer.tiaAlert("Saved", "Sp\u00C3\u00A4ter", "OK");
		assertEquals("Sp\u00E4ter", shadowOf(dialog()).getMessage().toString());
		// The alert leaves the identifier of the still open pin question unchanged.
		assertEquals("pin", ZallavikRenderer.tiaGetIdentifier());
	}

	@Test
	public void deviceInformation()
	{
		// The locale is set before start, so the language code is "fr" and the country code "CA".
		RuntimeEnvironment.setQualifiers("fr-rCA");
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("3544");
		shadowOf(tm).setSimSerialNumber("8901");
		ShadowBuild.setManufacturer("Bugs");
		ShadowBuild.setModel("Bugs Phone");
		ShadowBuild.setProduct("bp");
		ShadowBuild.setTags("test-keys");
		FullscreenActivity activity = Host.start().get();

		String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The device ID is a UUID whose high half is the hash of the Android ID and whose low half
		// is the device ID's hash shifted left 32, OR'd with the SIM serial's hash. Prefixing ""
		// turns a null Android ID into "null" instead of throwing.
		assertEquals(new UUID(("" + androidId).hashCode(), ((long) "3544".hashCode() << 32) | "8901".hashCode()).toString(),
				ZallavikRenderer.getDeviceID());
		// A model is prefixed with the manufacturer unless it already starts with it, and the
		// product follows in parentheses: "Bugs Phone" becomes "Bugs Phone (bp)" and "X1" becomes
		// "Bugs X1 (bp)".
		assertEquals("Bugs Phone (bp)", ZallavikRenderer.getDeviceModel());
		ShadowBuild.setModel("X1");
		assertEquals("Bugs X1 (bp)", ZallavikRenderer.getDeviceModel());
		assertEquals("android-35", ZallavikRenderer.getOSVersion());
		assertEquals("fr", ZallavikRenderer.getLanguageCode());
		assertEquals("CA", ZallavikRenderer.getCountryCode());
		assertEquals("com.zallavik.happybugs", ZallavikRenderer.getPackageName());
		assertEquals("1.0", ZallavikRenderer.getAppVersion());
		// test-keys in the build tags counts as rooted, and getLAD then returns 42; release-keys
		// gives false and 0.
		assertTrue(ZallavikRenderer.isDeviceRooted());
		assertEquals(42, ZallavikRenderer.getLAD());
		ShadowBuild.setTags("release-keys");
		assertFalse(ZallavikRenderer.isDeviceRooted());
		assertEquals(0, ZallavikRenderer.getLAD());

		// openURL starts an ACTION_VIEW activity with the URL parsed as its data.
		ZallavikRenderer.openURL("https://bugs.test/help");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://bugs.test/help"), intent.getData());
		// No app opens the link: nothing starts, and the caller goes on.
		shadowOf(app).checkActivities(true);
		ZallavikRenderer.openURL("https://bugs.test/help");
	}
}
