/*
 * Drives the screen through Start.open under Robolectric, taps its cards and checks what a user's
 * tap causes: files copied out of the assets, tone settings pointing at inserted media rows, a
 * contact's ringtone, started intents and dialogs. Permissions are granted with Start.grant before
 * the taps that need them. Every tap drains the main looper before anything is asserted. Entries
 * are chosen by index into Globals.mediaFiles, which is expected to be filled once an activity has
 * opened.
 */
package com.ixbetro.for_Omar_and_zain.quran_firest_app;

import static com.ixbetro.for_Omar_and_zain.quran_firest_app.Start.grant;
import static com.ixbetro.for_Omar_and_zain.quran_firest_app.Start.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingRingtoneActivityTest
{
    /**
     * Clicks the card and then drains the main looper, so work posted during the click, such as
     * showing a dialog, has run before the test asserts.
     */
    private static void tap(setting_ringtone_activity activity, int card)
    {
        activity.findViewById(card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assumes the latest dialog is a SweetAlertDialog. A plain AlertDialog shown last would make
     * this cast throw ClassCastException.
     */
    private static SweetAlertDialog latestSweetDialog()
    {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The place the tests expect the activity to copy an entry to: myRingtonFolder/Audio under the
     * external storage directory, under the asset's own name.
     */
    private static File copied(String fileName)
    {
        return new File(Environment.getExternalStorageDirectory(), "myRingtonFolder/Audio/" + fileName);
    }

    /**
     * Compares the whole asset with the copied file byte for byte, so a truncated copy fails as
     * well as a missing one.
     */
    private static void assertCopiedByteForByte(setting_ringtone_activity activity, String fileName) throws Exception
    {
        try (InputStream asset = activity.getAssets().open("the_media_files/" + fileName))
        {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copied(fileName).toPath()));
        }
    }

    @Test
    public void opensTheChosenEntryAndAnimatesTheCardsIn() throws Exception
    {
        // Opening with pos 0 and pos 1 checks that the pos extra picks the entry by its index in
        // the asset listing. This relies on the listing keeping the same order on every call.
        setting_ringtone_activity first = open(0);
        setting_ringtone_activity second = open(1);
        String[] assets = first.getAssets().list("the_media_files");
        assertEquals(assets[0], first.fileNameText.getText().toString());
        assertEquals(assets[1], second.fileNameText.getText().toString());
        assertEquals(Color.TRANSPARENT, second.getWindow().getStatusBarColor());

        // Three seconds of looper time let the entrance animators finish, so every animated view
        // must rest at full alpha and zero offset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (View view : Arrays.asList(second.callCard, second.smsCard, second.reminderCard, second.shareCard,
                second.customRingCard, second.rateCard, second.previewImage))
        {
            assertEquals(1f, view.getAlpha(), 0f);
            assertEquals(0f, view.getTranslationX(), 0f);
            assertEquals(0f, view.getTranslationY(), 0f);
        }
    }

    @Test
    public void callSmsAndReminderCardsSetTheirTone() throws Exception
    {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each row pairs a card with the Settings.System key it must write and the MediaStore flag
        // column it must set on the row it inserts.
        Object[][] cards = {
                {R.id.card_for_call, Settings.System.RINGTONE, MediaStore.Audio.Media.IS_RINGTONE},
                {R.id.card_for_sms, Settings.System.NOTIFICATION_SOUND, MediaStore.Audio.Media.IS_NOTIFICATION},
                {R.id.card_for_reminder, Settings.System.ALARM_ALERT, MediaStore.Audio.Media.IS_ALARM}};
        // The copy fails (a folder stands at the file's path): the error is shown and no tone is set.
        setting_ringtone_activity failing = open(1);
        // The directory is created at the exact target path. assertTrue on mkdirs also proves that
        // no earlier copy was left at that path.
        File blocked = copied(Globals.mediaFiles.get(1).getFileName());
        assertTrue(blocked.mkdirs());
        tap(failing, R.id.card_for_call);
        assertEquals(SweetAlertDialog.NORMAL_TYPE, latestSweetDialog().getAlertType());
        assertNull(Settings.System.getString(failing.getContentResolver(), Settings.System.RINGTONE));
        // The folder is removed so the loop below can copy to the same path. delete succeeds only
        // because the folder is empty.
        assertTrue(blocked.delete());

        for (Object[] card : cards)
        {
            // A fresh activity for each card. Each iteration reads only its own settings key, so
            // values left by earlier cards do not affect the check.
            setting_ringtone_activity activity = open(1);
            String fileName = Globals.mediaFiles.get(1).getFileName();
            tap(activity, (Integer) card[0]);

            assertCopiedByteForByte(activity, fileName);
            ContentResolver resolver = activity.getContentResolver();
            // The setting holds the uri of the media row the activity inserted. The query goes to
            // MemoryProvider, which picks the row by the uri's trailing id.
            Uri row = Uri.parse(Settings.System.getString(resolver, (String) card[1]));
            Cursor cursor = resolver.query(row, new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, (String) card[2]}, null, null, null);
            assertTrue(cursor.moveToFirst());
            assertEquals(copied(fileName).getAbsolutePath(), cursor.getString(0));
            assertEquals(fileName, cursor.getString(1));
            assertEquals("audio/mp3", cursor.getString(2));
            assertEquals(copied(fileName).length(), cursor.getLong(3));
            // The stored value comes back as it was put, so a Boolean true and the text "true"
            // both read as "true" through getString.
            assertEquals("true", cursor.getString(4));
            cursor.close();
            // The success dialog is checked after the copy and the settings write, so it must be
            // the latest dialog once both have happened.
            assertEquals(activity.getString(R.string.successful), latestSweetDialog().getContentText());
        }
    }

    @Test
    public void customRingCardGivesThePickedContactTheTone() throws Exception
    {
        // Both storage and contacts permissions are granted. guardsAskForWhatIsMissing shows that
        // a missing contacts grant stops this card at a permission request.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        setting_ringtone_activity activity = open(1);
        tap(activity, R.id.card_for_custom_ring_contact);
        // peek leaves the picker intent queued, because pickContact below takes it with
        // getNextStartedActivityForResult in order to answer it.
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());

        // Inserts the contact and delivers RESULT_OK with its uri to the activity. The activity
        // then copies the entry and writes the contact's ringtone.
        Uri contact = Start.pickContact(activity, "Zain");
        String fileName = Globals.mediaFiles.get(1).getFileName();
        assertCopiedByteForByte(activity, fileName);
        Cursor cursor = activity.getContentResolver().query(contact,
                new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null);
        assertTrue(cursor.moveToFirst());
        // The contact's ringtone is expected as a file uri of the copied file, not as a media row
        // uri.
        assertEquals(Uri.fromFile(copied(fileName)).toString(), cursor.getString(0));
        cursor.close();
        // Only the end of the text is checked, so the dialog may put any wording before the
        // contact's name.
        assertTrue(latestSweetDialog().getContentText().endsWith("Zain"));
    }

    @Test
    public void shareCardOffersTheStoreLink()
    {
        setting_ringtone_activity activity = open(0);
        tap(activity, R.id.card_for_share);
        // The started activity is the chooser, and the SEND intent travels inside its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // contains rather than equals, so the share text may hold more than the store link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
    }

    @Test
    public void rateCardOpensTheStorePage()
    {
        setting_ringtone_activity activity = open(0);
        tap(activity, R.id.card_for_rate);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()), view.getData());
    }

    @Test
    public void guardsAskForWhatIsMissing()
    {
        // Storage refused: the explaining dialog, whose "ok" asks for it.
        setting_ringtone_activity activity = open(0);
        // Nothing has been granted yet, so the tap must stop at the explaining dialog instead of
        // copying.
        tap(activity, R.id.card_for_call);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.allow_app), shadowOf(dialog).getTitle().toString());
        // Clicking the positive button and then idling lets the dialog's handler issue the
        // permission request, which is checked below.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));

        // Contacts refused on the custom-ring card: a request for just those, and the error dialog.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage is granted now, so this card fails only on contacts, and the request names just
        // the two contacts permissions.
        tap(activity, R.id.card_for_custom_ring_contact);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(activity.getString(R.string.for_friendscontact), latestSweetDialog().getContentText());

        // "Modify system settings" not allowed: this package's page of that setting.
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // MODE_ERRORED makes the write-settings check fail while storage stays granted, so this
        // tap reaches the settings guard.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(),
                activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        tap(activity, R.id.card_for_call);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.getData());
        // The ringtone setting is still unset, so the guard must act before any settings write.
        assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void deleteMediaFileRemovesThePathsRows() throws Exception
    {
        setting_ringtone_activity activity = open(0);
        ContentResolver resolver = activity.getContentResolver();
        // A real temporary file, plus a media row that holds its path.
        File onDisk = File.createTempFile("tone", ".mp3");
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, onDisk.getAbsolutePath());
        // The row goes in at the same external files uri that is queried afterwards, with only its
        // DATA path set.
        resolver.insert(MediaStore.Files.getContentUri("external"), row);

        // The expected results are false for the existing file, whose row must still be gone, and
        // true for a path that never existed.
        assertFalse(setting_ringtone_activity.deleteMediaFile(activity, onDisk));
        Cursor left = resolver.query(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns.DATA + "=?", new String[]{onDisk.getAbsolutePath()}, null);
        assertEquals(0, left.getCount());
        left.close();
        assertTrue(setting_ringtone_activity.deleteMediaFile(activity, new File(onDisk.getParent(), "never-there.mp3")));
    }
}
