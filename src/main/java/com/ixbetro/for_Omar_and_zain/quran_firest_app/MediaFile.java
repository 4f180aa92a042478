/*
 * Wraps one asset file name under the_media_files, kept as given and never changed after
 * construction.
 */
package com.ixbetro.for_Omar_and_zain.quran_firest_app;

/**
 * One bundled audio entry: a file under assets/the_media_files.
 */
public class MediaFile
{
    private final String fileName;

    public MediaFile(String fileName)
    {
        this.fileName = fileName;
    }

    public String getFileName()
    {
        return fileName;
    }
}
