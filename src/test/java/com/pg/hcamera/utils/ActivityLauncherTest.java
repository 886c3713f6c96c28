/*
 * Checks each ActivityLauncher entry point by calling it on a MainActivity that Robolectric has
 * set up, then popping the intent it started from the activity's shadow queue. next checks target
 * class and action for plain starts, and nextForResult also checks the request code. Extras are
 * read back under the shared extra prefix. Each pop consumes one intent, so the checks must follow
 * the launcher calls one for one and in the same order. The last test covers ViewRotator, whose
 * rotation advances only as the main looper's clock moves.
 */
package com.pg.hcamera.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.pg.hcamera.camera.MainActivity;
import com.pg.hcamera.gallery.common.GalleryActivity;
import com.pg.hcamera.image.PictureViewActivity;
import com.pg.hcamera.pip.activity.pip.PipRealTimeCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {
    /**
     * Prefixes of the app's custom action and extra keys; the launcher sets, for example, ACTION +
     * "PICK_TO_EDIT".
     */
    private static final String ACTION = "com.pg.hcamera.action.";
    private static final String EXTRA = "com.pg.hcamera.extra.";

    /**
     * setup runs the activity through create, start and resume, so launches made from it are
     * recorded by its shadow.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ShadowActivity shadow = shadowOf(activity);

    /**
     * Pops the oldest recorded plain start and fails unless its component and action match;
     * passing null checks that no action was set.
     */
    private Intent next(Class<?> target, String action) {
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
        return intent;
    }

    /**
     * Same check for startActivityForResult, plus the request code the launcher was given.
     */
    private Intent nextForResult(Class<?> target, String action, int requestCode) {
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(target.getName(), started.intent.getComponent().getClassName());
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    @Test
    public void galleryLaunchersSetActionTypeAndExtras() {
        ActivityLauncher.launchPickToEdit(activity);
        next(GalleryActivity.class, ACTION + "PICK_TO_EDIT");
        ActivityLauncher.launchPickToPipEdit(activity);
        next(GalleryActivity.class, ACTION + "PICK_TO_PIP_EDIT");
        ActivityLauncher.selectImageToCollage(activity);
        assertEquals("image/*", next(GalleryActivity.class, ACTION + "SELECT_IMAGE_TO_COLLAGE").getType());

        ArrayList<Uri> uris = new ArrayList<Uri>(Arrays.asList(Uri.parse("content://a/1")));
        ActivityLauncher.selectScreenLockBackground(activity, uris);
        Intent background = next(GalleryActivity.class, ACTION + "SELECT_SCREEN_LOCK_BG");
        assertEquals(uris, background.getParcelableArrayListExtra(EXTRA + "URI_ARRAY"));
        assertEquals("image/*", background.getType());
        // A null URI list leaves the URI_ARRAY extra out instead of adding an empty one.
        ActivityLauncher.selectScreenLockBackground(activity, null);
        assertFalse(next(GalleryActivity.class, ACTION + "SELECT_SCREEN_LOCK_BG").hasExtra(EXTRA + "URI_ARRAY"));

        // The topic id travels as an int extra; 0 is only the default the read falls back to, so 5
        // proves it was set.
        ActivityLauncher.pickToEditAndPublish(activity, 5);
        assertEquals(5, next(GalleryActivity.class, ACTION + "PICK_TO_EDIT_AND_PUBLISH").getIntExtra(EXTRA + "TOPIC_ID", 0));
        ActivityLauncher.pickToAddStickerEdit(activity, "sticker.pkg");
        Intent sticker = next(GalleryActivity.class, ACTION + "PICK_TO_ADD_STICKER_EDIT");
        assertEquals("sticker.pkg", sticker.getStringExtra(EXTRA + "PACKAGE_NAME"));
        assertEquals("image/*", sticker.getType());

        // Changing a collage image and plain picking both go through startActivityForResult with
        // the caller's request code, 7 and 9 here, and both restrict the type to images.
        ActivityLauncher.changeImageToCollage(activity, 7);
        assertEquals("image/*", nextForResult(GalleryActivity.class, ACTION + "CHANGE_IMAGE_TO_COLLAGE", 7).getType());
        ActivityLauncher.pickImage(activity, 9);
        assertEquals("image/*", nextForResult(GalleryActivity.class, Intent.ACTION_PICK, 9).getType());
    }

    @Test
    public void pictureAndCameraLaunchersSetDataFlagsAndExtras() {
        Uri photo = Uri.parse("file:///sdcard/p.jpg");
        ActivityLauncher.viewPictureInNewTask(activity, photo);
        Intent newTask = next(PictureViewActivity.class, ACTION + "MOTION_VIEW_AND_SHARE");
        assertEquals(photo, newTask.getData());
        // The new-task variant sets exactly FLAG_ACTIVITY_NEW_TASK, while the plain variant below
        // sets no flags at all.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, newTask.getFlags());
        ActivityLauncher.viewPicture(activity, photo);
        Intent view = next(PictureViewActivity.class, ACTION + "MOTION_VIEW_AND_SHARE");
        assertEquals(photo, view.getData());
        assertEquals(0, view.getFlags());

        ActivityLauncher.captureToEditAndPublish(activity, true, 3, 4);
        Intent capture = next(MainActivity.class, ACTION + "CAPTURE_TO_EDIT_AND_PUBLISH");
        // Called with true, 3 and 4, captureToEditAndPublish yields PAGE 1, BEAUTY_ON true,
        // TOPIC_ID 3 and FUNCTION_ID 4; PAGE is set even though it is not an argument.
        assertEquals(1, capture.getIntExtra(EXTRA + "PAGE", 0));
        assertTrue(capture.getBooleanExtra(EXTRA + "BEAUTY_ON", false));
        assertEquals(3, capture.getIntExtra(EXTRA + "TOPIC_ID", 0));
        assertEquals(4, capture.getIntExtra(EXTRA + "FUNCTION_ID", 0));

        ActivityLauncher.openMainActivity(activity);
        // openMainActivity sets no action and combines three flags, so an existing MainActivity at
        // the top is reused instead of a second one being stacked.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                next(MainActivity.class, null).getFlags());
    }

    @Test
    public void startCameraOpensThePipCameraInPipModeAndTheFilterCameraOtherwise() {
        // In pip mode the package name goes to PipRealTimeCameraActivity; otherwise MainActivity
        // gets the function string instead.
        ActivityLauncher.startCamera(activity, true, "com.pg.hcamera.pipframe.square", "beauty");
        assertEquals("com.pg.hcamera.pipframe.square",
                next(PipRealTimeCameraActivity.class, null).getStringExtra(EXTRA + "PACKAGE_NAME"));
        ActivityLauncher.startCamera(activity, false, "com.pg.hcamera.pipframe.square", "beauty");
        assertEquals("beauty", next(MainActivity.class, null).getStringExtra(EXTRA + "FUNCTION"));
    }

    @Test
    public void rotateAnimatesTheViewsRotation() {
        View view = new View(activity);
        // Animates from 0 to 90 degrees: the view still reads 0 right after the call and reads 90
        // once 300 ms of looper time have passed.
        ViewRotator.rotate(view, 0f, 90f);
        assertEquals(0f, view.getRotation(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(90f, view.getRotation(), 0f);
    }
}
