/*
 * Starts the app's own screens with explicit intents. Each method pairs a custom action string,
 * which tells the target which flow to run, with a ComponentName naming the gallery, picture
 * viewer or main camera activity. It then adds data, a MIME type or extras. The methods hold no
 * state and can be called in any order. Most start the activity and return, but
 * changeImageToCollage and pickImage use startActivityForResult, so the chosen image comes back to
 * the caller's onActivityResult under the given requestCode.
 */
package com.pg.hcamera.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pg.hcamera.camera.MainActivity;
import com.pg.hcamera.gallery.common.GalleryActivity;
import com.pg.hcamera.image.PictureViewActivity;
import com.pg.hcamera.pip.activity.pip.PipRealTimeCameraActivity;

import java.util.ArrayList;

public class ActivityLauncher {

    /**
     * Setting the component makes the intent explicit, so the custom action reaches
     * GalleryActivity without having to match any intent filter.
     */
    public static void launchPickToEdit(Context context) {
        Intent intent = new Intent("com.pg.hcamera.action.PICK_TO_EDIT");
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        context.startActivity(intent);
    }

    public static void launchPickToPipEdit(Context context) {
        Intent intent = new Intent("com.pg.hcamera.action.PICK_TO_PIP_EDIT");
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        context.startActivity(intent);
    }

    public static void viewPictureInNewTask(Context context, Uri photoUri) {
        Intent intent = new Intent("com.pg.hcamera.action.MOTION_VIEW_AND_SHARE");
        intent.setComponent(new ComponentName(context, PictureViewActivity.class));
        intent.setData(photoUri);
        // FLAG_ACTIVITY_NEW_TASK lets this be called from a non-Activity context, such as a
        // service or the application; viewPicture below lacks the flag and so expects an Activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void viewPicture(Context context, Uri photoUri) {
        Intent intent = new Intent("com.pg.hcamera.action.MOTION_VIEW_AND_SHARE");
        intent.setComponent(new ComponentName(context, PictureViewActivity.class));
        intent.setData(photoUri);
        context.startActivity(intent);
    }

    public static void selectImageToCollage(Context context) {
        Intent intent = new Intent("com.pg.hcamera.action.SELECT_IMAGE_TO_COLLAGE");
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        intent.setType("image/*");
        context.startActivity(intent);
    }

    /**
     * The raw list goes into a parcelable list extra, so its elements must be Parcelable, such as
     * Uri; a null list just omits the extra.
     */
    public static void selectScreenLockBackground(Context context, ArrayList extraUriArray) {
        Intent intent = new Intent("com.pg.hcamera.action.SELECT_SCREEN_LOCK_BG");
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        if (extraUriArray != null) {
            intent.putParcelableArrayListExtra("com.pg.hcamera.extra.URI_ARRAY", extraUriArray);
        }
        intent.setType("image/*");
        context.startActivity(intent);
    }

    public static void changeImageToCollage(Activity activity, int requestCode) {
        Intent intent = new Intent("com.pg.hcamera.action.CHANGE_IMAGE_TO_COLLAGE");
        intent.setComponent(new ComponentName(activity, GalleryActivity.class));
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void captureToEditAndPublish(Context context, boolean isBeautyOn, int topicId, int functionId) {
        Intent intent = new Intent("com.pg.hcamera.action.CAPTURE_TO_EDIT_AND_PUBLISH");
        intent.setComponent(new ComponentName(context, MainActivity.class));
        // The capture flow opens MainActivity with PAGE set to 1 and carries the beauty flag,
        // topic id and function id as extras.
        intent.putExtra("com.pg.hcamera.extra.PAGE", 1);
        intent.putExtra("com.pg.hcamera.extra.BEAUTY_ON", isBeautyOn);
        intent.putExtra("com.pg.hcamera.extra.TOPIC_ID", topicId);
        intent.putExtra("com.pg.hcamera.extra.FUNCTION_ID", functionId);
        context.startActivity(intent);
    }

    public static void pickToEditAndPublish(Context context, int topicId) {
        Intent intent = new Intent("com.pg.hcamera.action.PICK_TO_EDIT_AND_PUBLISH");
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        intent.putExtra("com.pg.hcamera.extra.TOPIC_ID", topicId);
        context.startActivity(intent);
    }

    public static void pickToAddStickerEdit(Activity activity,String packageName) {
        Intent intent = new Intent("com.pg.hcamera.action.PICK_TO_ADD_STICKER_EDIT");
        intent.setComponent(new ComponentName(activity, GalleryActivity.class));
        intent.setType("image/*");
        intent.putExtra("com.pg.hcamera.extra.PACKAGE_NAME", packageName);
        activity.startActivity(intent);
    }

    public static void pickImage(Activity activity, int requestCode) {
        // The standard pick action is pinned to the in-app gallery, so no system chooser appears.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setComponent(new ComponentName(activity, GalleryActivity.class));
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, if MainActivity is already in the task, the activities
        // above it are finished and it receives this intent through onNewIntent instead of being
        // recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * pipPackName is used only when isPipMode is true, and func only when it is false; each branch
     * hands off to the target activity's own static starter.
     */
    public static void startCamera(Activity activity, boolean isPipMode, String pipPackName, String func) {
        if (isPipMode) {
            PipRealTimeCameraActivity.startWithPipPackName(activity, pipPackName);
        } else {
            MainActivity.startCameraWithFilter(activity, func);
        }
    }

}
