/*
 * Lets the user apply one bundled audio asset as the phone ringtone, notification sound, alarm
 * sound or one contact's custom ringtone, and offers share and rate actions. onCreate reads the
 * asset index from the launching intent into position, and every action uses it to look up the
 * file name in Globals.mediaFiles. The call, SMS and reminder cards go through applyRingtoneAt,
 * which checks permissions and then calls installRingtone. installRingtone copies the asset from
 * the_media_files/ to myRingtonFolder/Audio on external storage, registers it with MediaStore and
 * makes it the system default. The contact card opens a contact picker, and onActivityResult
 * copies the same asset and writes its file URI into the picked contact's CUSTOM_RINGTONE column.
 */
package com.ixbetro.for_Omar_and_zain.quran_firest_app;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class setting_ringtone_activity extends AppCompatActivity
{

    /**
     * Each card gets its click handler in onCreate; they are also the targets of the entrance
     * animation there.
     */
    CardView callCard, smsCard, reminderCard, shareCard, customRingCard, rateCard;
    TextView fileNameText;
    ImageView previewImage;
    /**
     * Index into Globals.mediaFiles, set once in onCreate from the "pos" extra, with 0 as the
     * default; an index past the end of the list makes every get(position) call throw.
     */
    int position = 0;

    /**
     * On Lollipop and later, lays the content out under the system bars, makes the status and
     * navigation bars transparent and sets the window background drawable so it shows behind them;
     * on older versions the window is left as it is.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void makeWindowTransparent(Activity activity)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.quran_app_disease_backy);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }



    /**
     * Shared by the bulk request in checkAndRequestPermissions and the single storage request in
     * checkWriteStoragePermission.
     */
    int permissionRequestCode = 1;

    /**
     * Asks in one request for only those of the four storage and contacts permissions that are not
     * yet granted. For example, if only WRITE_CONTACTS is missing, a one-element array is
     * requested. Returns true only when all four are already granted; otherwise it returns false
     * at once, without waiting for the user's answer, so the user has to repeat the action after
     * granting.
     */
    private boolean checkAndRequestPermissions()
    {
        int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readContactsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int writeContactsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (readStoragePermission != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (readContactsPermission != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }

        if (writeContactsPermission != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
        }

        if (!listPermissionsNeeded.isEmpty())
        {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), permissionRequestCode);
            return false;
        }
        return true;
    }

    /**
     * Deletes the MediaStore rows in the external files table whose DATA column equals the file's
     * absolute path, and runs the delete a second time if the file still exists on disk. Returns
     * whether the file is gone, so a path with no file gives true. installRingtone uses it to
     * clear any earlier row for a path before that file is rewritten and inserted again.
     */
    public static boolean deleteMediaFile(final Context context, final File file)
    {
        final String where = MediaStore.MediaColumns.DATA + "=?";
        final String[] selectionArgs = new String[]{file.getAbsolutePath()};
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri filesUri = MediaStore.Files.getContentUri("external");
        contentResolver.delete(filesUri, where, selectionArgs);
        if (file.exists())
        {
            Log.e("yes_file_del=", file.getPath());
            contentResolver.delete(filesUri, where, selectionArgs);
        }
        return !file.exists();
    }


    /**
     * The position parameter shadows the field. On Marshmallow and later, a missing storage
     * permission shows the request dialog and returns, and a missing "modify system settings"
     * grant opens that settings screen for this package and also returns without installing, so
     * the user must tap again afterwards. Below Marshmallow it installs directly. Callers set
     * exactly one of the three flags.
     */
    void applyRingtoneAt(int position, boolean isRingtone, boolean isNotification, boolean isAlarm)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (!checkWriteStoragePermission())
            {
                return;
            }
            else
            {
                // Changing the default ringtone needs the "modify system settings" permission
                if (!Settings.System.canWrite(this))
                {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getBaseContext().getPackageName()));
                    startActivity(intent);
                }
                else
                {
                    installRingtone(Globals.mediaFiles.get(position).getFileName(), isRingtone, isNotification, isAlarm);
                }
            }
        }
        else
        {
            installRingtone(Globals.mediaFiles.get(position).getFileName(), isRingtone, isNotification, isAlarm);
        }
    }

    /**
     * Plain SweetAlert dialog shown on every failure path in this activity.
     */
    void showErrorDialog(String title, String content)
    {
        SweetAlertDialog dialog = new SweetAlertDialog(this);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.show();
    }


    /**
     * Copies the asset to external storage, registers the copy as audio with the given type flags,
     * and makes it the default sound for the chosen type. A copy failure shows an error and ends
     * the method before any MediaStore or settings change.
     */
    void installRingtone(String fileName, boolean isRingtone, boolean isNotification, boolean isAlarm)
    {
        final File folder = new File(Environment.getExternalStorageDirectory(), "/myRingtonFolder/Audio/");

        if (!folder.exists())
        {
            // The result of mkdirs is not checked; if the folder cannot be made, the
            // FileOutputStream below throws and the error dialog is shown.
            folder.mkdirs();
        }
        // outFile and saveToPath name the same file, built in two different ways.
        final File outFile = new File(Environment.getExternalStorageDirectory() + "/myRingtonFolder/Audio/" + fileName);
        deleteMediaFile(getBaseContext(), outFile);

        String source = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myRingtonFolder/Audio/";
        File saveToPath = new File(source, fileName);
        ContentResolver cr = getContentResolver();
        InputStream is = null;
        OutputStream os = null;


        byte[] audioBytes;
        // Copy the bundled audio from the assets to external storage
        try
        {
            int read;
            // The loop writes only the bytes returned by each read, so the last chunk is not
            // padded. For example, a 2500-byte asset is copied as 1024, 1024 and 452 bytes.
            audioBytes = new byte[1024];
            is = getBaseContext().getAssets().open("the_media_files/" + fileName);
            os = new FileOutputStream(saveToPath);
            while ((read = is.read(audioBytes)) != -1)
            {
                os.write(audioBytes, 0, read);
            }
            os.close();
        }
        catch (IOException e)
        {
            // A copy failure is reported here and stops the steps below.
            showErrorDialog("err", e.toString());
            return;
        }
        finally
        {
            // Closes both streams, also when a read or write threw.
            try
            {
                if (is != null)
                {
                    is.close();
                }
                if (os != null)
                {
                    os.close();
                }
            }
            catch (IOException ignored)
            {
            }
        }


        // Describes the copied file for MediaStore. SIZE is read after the copy, so it counts the
        // bytes actually written. The MIME type is fixed, IS_MUSIC is cleared, and the three type
        // flags come straight from the caller.
        ContentValues newValues = new ContentValues();
        newValues.put(MediaStore.MediaColumns.DATA, saveToPath.getAbsolutePath());
        newValues.put(MediaStore.MediaColumns.TITLE, fileName);
        newValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        newValues.put(MediaStore.MediaColumns.SIZE, saveToPath.length());
        newValues.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        newValues.put(MediaStore.Audio.Media.IS_RINGTONE, isRingtone);
        newValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, isNotification);
        newValues.put(MediaStore.Audio.Media.IS_ALARM, isAlarm);
        newValues.put(MediaStore.Audio.Media.IS_MUSIC, false);


        // Chooses the MediaStore audio table from the file path; for a path on external storage
        // this is the external audio content URI.
        Uri ringtoneUri =
                MediaStore.Audio.Media.getContentUriForPath(saveToPath.getAbsolutePath());

        Log.e("pathhhhh=", String.valueOf(ringtoneUri));


        // If the insert returns null, uri.toString() below throws, and the catch turns that into
        // an error dialog.
        Uri uri = cr.insert(ringtoneUri, newValues);


        // The default is the ringtone type and setting. Alarm is checked last, so it wins if both
        // later flags are true. For example, (false, true, false) gives TYPE_NOTIFICATION with
        // NOTIFICATION_SOUND.
        int ringtoneType = RingtoneManager.TYPE_RINGTONE;
        String settingName = Settings.System.RINGTONE;

        if (isNotification)
        {
            ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
            settingName = Settings.System.NOTIFICATION_SOUND;
        }
        if (isAlarm)
        {
            ringtoneType = RingtoneManager.TYPE_ALARM;
            settingName = Settings.System.ALARM_ALERT;
        }

        try
        {
            // Sets the default through RingtoneManager and also writes the same URI string to the
            // settings key. Any failure, including a security error, is caught below and shown as
            // an error instead of a success.
            RingtoneManager.setActualDefaultRingtoneUri(this, ringtoneType, uri);
            Settings.System.putString(cr, settingName, uri.toString());

            showResultDialog("ok", getString(R.string.successful));

        }
        catch (Throwable t)
        {
            showErrorDialog("err", t.toString());
            Log.e("t==", t.toString());

        }
    }

    /**
     * Every call shows a "done" toast and a success-styled dialog.
     */
    void showResultDialog(String title, String content)
    {
        Toast.makeText(getBaseContext(), "done", Toast.LENGTH_SHORT).show();
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.show();
    }

    /**
     * Returns true when running below Marshmallow or when write storage is granted. Otherwise it
     * shows a dialog whose OK button requests the permission and returns false right away, before
     * the user answers, so the calling action stops and has to be repeated.
     */
    public boolean checkWriteStoragePermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
            {
                Log.e("", "Permission is granted");
                return true;
            }
            else
            {

                new android.app.AlertDialog.Builder(this)
                        .setTitle(getString(R.string.allow_app))
                        .setMessage(getString(R.string.request_save_file_to_use_asringtone))
                        .setPositiveButton("ok", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                ActivityCompat.requestPermissions(setting_ringtone_activity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);

                            }
                        })
                        .setNegativeButton("no", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                dialog.dismiss();

                            }
                        }).create().show();

                Log.e("", "Permission is revoked");
                return false;
            }
        }
        else
        {
            Log.e("", "Permission is granted");
            return true;
        }
    }

    int pickContactRequestCode = 2;

    /**
     * reqCode is not checked: any OK result that carries a data URI is treated as a contact pick.
     * In this activity, only the contact card starts an activity for a result.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        super.onActivityResult(reqCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK)
        {
            // A pick without a data URI leaves no contact to update.
            if (data.getData() == null)
            {
                return;
            }
            String source = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myRingtonFolder/Audio/";
            final File folder = new File(source);

            if (!folder.exists())
            {
                folder.mkdirs();
            }
            // Repeats the asset copy from installRingtone but adds no MediaStore row; the contact
            // is given a file URI to this copy instead.
            File saveToPath = new File(source, Globals.mediaFiles.get(position).getFileName());


            byte[] audioBytes;
            InputStream is = null;
            OutputStream os = null;
            try
            {
                int read;
                audioBytes = new byte[1024];
                is = getBaseContext().getAssets().open("the_media_files/" + Globals.mediaFiles.get(position).getFileName());
                os = new FileOutputStream(saveToPath);
                while ((read = is.read(audioBytes)) != -1)
                {
                    os.write(audioBytes, 0, read);
                }
                os.close();
            }
            catch (IOException e)
            {
                showErrorDialog("err", e.toString());
                return;
            }
            finally
            {
                // Closes both streams, also when a read or write threw.
                try
                {
                    if (is != null)
                    {
                        is.close();
                    }
                    if (os != null)
                    {
                        os.close();
                    }
                }
                catch (IOException ignored)
                {
                }
            }


            String name = "";
            Uri contactData = data.getData();
            // The order matters, because getLookupUri below reads columns 0 and 1 by index;
            // reordering the projection would pass the wrong values.
            String[] projection =
                    {ContactsContract.Contacts._ID,
                            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                            ContactsContract.Contacts.DISPLAY_NAME};

            Cursor cursor =
                    getContentResolver().query(contactData, projection, null, null, null);

            // The return value of moveToFirst is not checked; with an empty cursor, getLong throws
            // inside the try and the generic catch shows the error.
            cursor.moveToFirst();
            try
            {
                // Builds the contact's lookup URI from its _ID and lookup key, and that URI is the
                // target of the update.
                Uri lookupUri =
                        ContactsContract.Contacts.getLookupUri(
                                cursor.getLong(0), cursor.getString(1));

                // Nothing can be assigned without it. The finally block still closes the cursor.
                if (lookupUri == null)
                {
                    showErrorDialog("err", contactData.toString());
                    return;
                }
                else
                {

                    // Point the picked contact's custom ringtone at the copied file
                    Uri uri = Uri.fromFile(saveToPath);
                    ContentValues values =
                            new ContentValues(1);

                    String filePath = uri.toString();
                    values.put(ContactsContract.Contacts.CUSTOM_RINGTONE,
                            filePath);

                    // The updated row count is not checked. The display name is read only after
                    // the update, for the success message.
                    getContentResolver().update(lookupUri, values, null, null);
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));


                }

            }

            catch (IllegalArgumentException i)
            {
                // The specific catches come before the general one. Each shows the error and
                // returns, so the success dialog is skipped, while finally still closes the
                // cursor.
                showErrorDialog("err", i.toString());
                return;
            }
            catch (NullPointerException n)
            {
                showErrorDialog("err", n.toString());
                return;
            }

            catch (Exception e)
            {
                showErrorDialog("err", e.toString());
                return;
            }


            finally
            {
                // Runs on every path, including the early returns.
                cursor.close();

            }
            // Reached only when the update went through.
            showResultDialog("تم بنجاح", " تم تعيين نغمه مخصصه ل  " + name);

        }

    }


    /**
     * Globals.loadMediaFiles must run before any mediaFiles.get(position) call, and setContentView
     * must run before the findViewById lookups.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_app_usa_temp_card_amr);
        Globals.loadMediaFiles(this);
        position = getIntent().getIntExtra("pos", 0);
        fileNameText = findViewById(R.id.txt_file_name);
        fileNameText.setText(Globals.mediaFiles.get(position).getFileName());

        callCard = findViewById(R.id.card_for_call);
        smsCard = findViewById(R.id.card_for_sms);
        reminderCard = findViewById(R.id.card_for_reminder);
        shareCard = findViewById(R.id.card_for_share);
        customRingCard = findViewById(R.id.card_for_custom_ring_contact);
        rateCard = findViewById(R.id.card_for_rate);


        previewImage = findViewById(R.id.img1);


        // Called after the layout is set, so the window background drawable shows behind the
        // transparent bars.
        makeWindowTransparent(this);

        // Checks the four storage and contacts permissions first. If any is missing, the request
        // has already been issued, so the handler shows an explanation and stops. On Marshmallow
        // and later it then needs write storage and the system settings grant, opening the
        // settings screen and returning if that grant is missing. Only after all checks does it
        // open the contact picker.
        customRingCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {


                if (!checkAndRequestPermissions())
                {
                    showErrorDialog("يرجى منح  الصلاحيه", getString(R.string.for_friendscontact));
                    return;
                }

                // Each card plays the shared click animation from Globals before it runs its
                // action.
                Globals.getClickAnimation(setting_ringtone_activity.this).setInterpolator(Globals.clickInterpolator);
                v.startAnimation(Globals.getClickAnimation(setting_ringtone_activity.this));

                Intent intent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (!checkWriteStoragePermission())
                    {
                        return;
                    }
                    else
                    {
                        if (!Settings.System.canWrite(getBaseContext()))
                        {
                            intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getBaseContext().getPackageName()));
                            startActivity(intent);
                            return;

                        }
                        else
                        {
                            intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        }

                    }
                }
                else
                {
                    intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

                }


                startActivityForResult(intent, pickContactRequestCode);
            }
        });


        // Opens the store page for this package. If no installed app handles the view intent, the
        // exception is shown as an error.
        rateCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Globals.getClickAnimation(setting_ringtone_activity.this).setInterpolator(Globals.clickInterpolator);
                v.startAnimation(Globals.getClickAnimation(setting_ringtone_activity.this));
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));

                }
                catch (android.content.ActivityNotFoundException anfe)
                {
                    showErrorDialog("err", anfe.toString());

                }
            }
        });


        // Call card: installs the current asset as the phone ringtone.
        callCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Globals.getClickAnimation(setting_ringtone_activity.this).setInterpolator(Globals.clickInterpolator);
                v.startAnimation(Globals.getClickAnimation(setting_ringtone_activity.this));
                applyRingtoneAt(position, true, false, false);
            }
        });


        // SMS card: installs the current asset as the notification sound.
        smsCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Globals.getClickAnimation(setting_ringtone_activity.this).setInterpolator(Globals.clickInterpolator);
                v.startAnimation(Globals.getClickAnimation(setting_ringtone_activity.this));
                applyRingtoneAt(position, false, true, false);
            }
        });

        // Reminder card: installs the current asset as the alarm sound.
        reminderCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Globals.getClickAnimation(setting_ringtone_activity.this).setInterpolator(Globals.clickInterpolator);
                v.startAnimation(Globals.getClickAnimation(setting_ringtone_activity.this));
                applyRingtoneAt(position, false, false, true);

            }
        });

        // Shares a plain-text store link for this package through a chooser. Any exception is
        // swallowed, so a failure shows nothing.
        shareCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Globals.getClickAnimation(setting_ringtone_activity.this).setInterpolator(Globals.clickInterpolator);
                v.startAnimation(Globals.getClickAnimation(setting_ringtone_activity.this));
                try
                {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String link = "\n\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, link);
                    startActivity(Intent.createChooser(i, "choose one"));
                }
                catch (Exception e)
                {
                }

            }
        });


        // Entrance animation of the cards and the image
        d.b.a.a.d.h(callCard).w(-700, 0).a(0, 1).b(smsCard).w(700, 0).a(0, 1).
                b(shareCard).v(1000, 0).a(0, 1).
                b(reminderCard).w(700, 0).a(1, 0).a(0, 1).
                b(previewImage).a(0, 1).w(-1000, 0).e().a(0, 1).n().t().d(1000).b(customRingCard).a(0, 1).w(1000, 0).e().a(0, 1).
                b(rateCard).a(0, 1).w(2000, 0).e().a(0, 1).f().x().d(2000).s();

    }


}
