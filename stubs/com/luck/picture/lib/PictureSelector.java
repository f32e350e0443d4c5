// Stand-in for com.luck.picture.lib.PictureSelector (PictureSelector 2.x, android.support API; not served as
// used). Picking goes through the system's file picker or camera; obtainMultipleResult turns the picked
// files into LocalMedia, after the items that were already selected (selectionMedia), up to maxSelectNum.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    // The picking under way: the system picker's result intent carries only the picked uris.
    private static Context context;
    private static List<LocalMedia> selected = new ArrayList<>();
    private static int maxSelectNum;
    private static File cameraFile;

    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    /** The result comes back to the fragment's onActivityResult. */
    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, fragment, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, fragment, true);
    }

    static void begin(Activity activity, List<LocalMedia> alreadySelected, int max, File photo) {
        context = activity.getApplicationContext();
        selected = alreadySelected;
        maxSelectNum = max;
        cameraFile = photo;
    }

    /**
     * The result is built from the static state that begin stored, not read from extras of data as
     * the library does; with data null the earlier selection still comes back, plus the camera
     * photo if one was written.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // Items passed to selectionMedia always stay at the head of the result, since the system
        // picker cannot show or unselect them, whereas the library's own screen shows them checked
        // and lets the user drop them.
        List<LocalMedia> result = new ArrayList<>(selected);
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (cameraFile != null && cameraFile.length() > 0) {
            uris.add(Uri.fromFile(cameraFile));
        }
        for (Uri uri : uris) {
            if (result.size() >= maxSelectNum) break;
            try {
                LocalMedia media = new LocalMedia();
                String type = context.getContentResolver().getType(uri);
                media.setPath(toFile(uri, type).getAbsolutePath());
                media.setPictureType(type != null ? type
                        : MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())));
                media.setNum(result.size() + 1);
                result.add(media);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /** A file uri is used where it is; other content is copied into the selector's cache directory. */
    private static File toFile(Uri uri, String type) throws IOException {
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file = new File(PictureFileUtils.cacheDir(context), System.nanoTime() + (ext == null ? "" : "." + ext));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("cannot read " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file;
    }
}
