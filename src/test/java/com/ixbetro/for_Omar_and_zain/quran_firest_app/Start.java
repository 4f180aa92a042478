/*
 * Test helpers that the activity tests use to start the screen and act as the user, plus one
 * runnable test that prints the screen and the outcome of a single tap. open registers the
 * in-memory providers, launches the screen and idles the looper. grant must come before any tap
 * that needs a permission. pickContact needs the picker intent still queued from the tap. The
 * start test reads the pos and card system properties and reports started intents, the picked
 * contact, the latest SweetAlertDialog and the three tone settings.
 */
package com.ixbetro.for_Omar_and_zain.quran_firest_app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import host.MemoryProvider;

/**
 * The start launcher, the host's part: Android (here Robolectric) starts the manifest's launcher
 * activity at the entry -Dpos names, the screen is printed, and -Dcard=<card id> taps that card as a
 * user who allows what is asked. Run: mvn -q test -Dtest=Start -Dpos=1 -Dcard=card_for_call
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    /**
     * Card ids in the order they are printed. The start test assumes each card is a ViewGroup
     * whose first child is a TextView label.
     */
    static final int[] CARDS = {R.id.card_for_call, R.id.card_for_sms, R.id.card_for_reminder,
            R.id.card_for_custom_ring_contact, R.id.card_for_share, R.id.card_for_rate};

    /**
     * Puts the stand-ins in place of the host's media and contacts providers, then starts the
     * manifest's launcher activity with the given "pos" extra, as Android does.
     */
    static setting_ringtone_activity open(int pos)
    {
        // Registered before the activity is built, so the activity's first resolver calls already
        // reach MemoryProvider. "media" is MediaStore's authority.
        Robolectric.setupContentProvider(MemoryProvider.class, "media");
        Robolectric.setupContentProvider(MemoryProvider.class, ContactsContract.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager. If the manifest declares no launcher
        // activity it is null, and putExtra then throws NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("pos", pos);
        // setup() takes the activity through create, start and resume before the looper is idled.
        setting_ringtone_activity activity = Robolectric.buildActivity(setting_ringtone_activity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void grant(String... permissions)
    {
        // Grants on the application, so activities that are already open see the grant when a
        // later tap checks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Adds a contact to the contacts stand-in and answers the started picker with it. */
    static Uri pickContact(Activity activity, String name)
    {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        contact.put(ContactsContract.Contacts.LOOKUP_KEY, "key-" + name);
        Uri uri = activity.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
        // Takes, and so removes, the next pending request. If another activity was started after
        // the picker, that one would be answered instead.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Returns RESULT_OK to the activity for the picker's request, with the new contact's uri
        // as the data.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        return uri;
    }

    @Test
    public void start()
    {
        // Integer.getInteger falls back to 0 when the pos property is missing or is not a number.
        setting_ringtone_activity activity = open(Integer.getInteger("pos", 0));
        System.out.println("screen: " + activity.fileNameText.getText());
        for (int id : CARDS)
        {
            ViewGroup card = activity.findViewById(id);
            System.out.println("  [" + activity.getResources().getResourceEntryName(id) + "] "
                    + ((TextView) card.getChildAt(0)).getText());
        }
        // Without -Dcard, the run only prints the screen.
        String card = System.getProperty("card");
        if (card == null)
        {
            return;
        }
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        System.out.println("tap " + card);
        // The -Dcard value is looked up as an id resource name in this package, such as
        // card_for_call.
        activity.findViewById(activity.getResources().getIdentifier(card, "id", activity.getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // peek leaves the intent queued, which the custom-ring branch below relies on when
        // pickContact takes the picker.
        Intent started = shadowOf(activity).peekNextStartedActivity();
        if (started != null)
        {
            // A chooser carries its real intent in EXTRA_INTENT. For other intents inner is null,
            // and only the outer intent is printed.
            Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("started: " + started.toUri(0) + (inner != null ? " with " + inner.toUri(0) : ""));
        }
        if (card.equals("card_for_custom_ring_contact"))
        {
            Cursor contact = activity.getContentResolver().query(pickContact(activity, "Zain"),
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null);
            contact.moveToFirst();
            System.out.println("picked " + contact.getString(0) + ", custom ringtone " + contact.getString(1));
            contact.close();
        }
        // Only a SweetAlertDialog is printed. If a plain AlertDialog is the latest dialog, nothing
        // is printed here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof SweetAlertDialog)
        {
            System.out.println("dialog: " + ((SweetAlertDialog) dialog).getTitleText() + " / " + ((SweetAlertDialog) dialog).getContentText());
        }
        // Prints all three tone settings, so settings the tap left unset show as null.
        for (String setting : new String[]{Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT})
        {
            System.out.println(setting + " = " + Settings.System.getString(activity.getContentResolver(), setting));
        }
    }
}
