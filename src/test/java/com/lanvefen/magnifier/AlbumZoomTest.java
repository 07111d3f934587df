/*
 * Drives the album magnifier end to end under Robolectric: the home screen's album button asks for
 * storage permission, then starts a picker for result, and a picked content URI, backed by a
 * registered PNG, is handed to ZoomAlbumActivity. Both tests check that the SeekBar and the
 * PhotoView's scale stay linked, by a bar drag in one direction and by a pinch in the other.
 */
package com.lanvefen.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumZoomTest {

    @Test
    public void aPickedPictureIsShownAndZoomedByTheBarUpToTwelveTimes() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imageMagnigier).performClick();
        // The click only asks for permission, with this request code, which the result call below
        // must repeat.
        assertEquals(HomeActivity.IMAGEMAGNIFIERER, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A result of 0 is PackageManager.PERMISSION_GRANTED, and after it the home screen starts
        // the picker for result.
        home.onRequestPermissionsResult(HomeActivity.IMAGEMAGNIFIERER, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{0});
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;

        Uri picked = Uri.parse("content://media/external/images/media/42");
        Bitmap picture = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Without a registered stream the content resolver could not open the picked URI, so no
        // picture would load.
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        Intent zoom = null;
        // Drains every started activity and keeps the last one with an explicit component;
        // implicit intents have a null component and are skipped.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            zoom = started.getComponent() != null ? started : zoom;
        }
        assertEquals(ZoomAlbumActivity.class.getName(), zoom.getComponent().getClassName());

        ZoomAlbumActivity album = Robolectric.buildActivity(ZoomAlbumActivity.class, zoom).setup().get();
        // Runs the work posted to the main looper during setup before the drawable is checked.
        shadowOf(Looper.getMainLooper()).idle();
        PhotoView photo = (PhotoView) album.findViewById(R.id.photoView);
        assertNotNull(photo.getDrawable());
        SeekBar bar = (SeekBar) album.findViewById(R.id.seekBar);
        assertEquals(110, bar.getMax());
        float right = bar.getWidth() - bar.getPaddingRight();
        // Dragging 10 px past the track's right end pins the bar at its max; progress 110 maps to
        // scale 1 + 110 / 10 = 12.
        Gestures.drag(bar, bar.getPaddingLeft(), bar.getHeight() / 2f, right + 10, bar.getHeight() / 2f);
        assertEquals(110, bar.getProgress());
        assertEquals(12f, photo.getScale(), 0.01f);
    }

    @Test
    public void pinchingThePictureMovesTheBar() {
        Uri picked = Uri.parse("content://media/external/images/media/43");
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Skips the home screen and passes the URI in the imageUri extra.
        ZoomAlbumActivity album = Robolectric.buildActivity(ZoomAlbumActivity.class,
                new Intent().putExtra("imageUri", picked)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PhotoView photo = (PhotoView) album.findViewById(R.id.photoView);
        Gestures.pinch(photo, 180, 340);
        assertTrue(photo.getScale() > 1.3f);
        int progress = ((SeekBar) album.findViewById(R.id.seekBar)).getProgress();
        // The bar follows the scale as progress = (scale - 1) * 10, truncated, so a pinch to scale
        // 1.5 allows a progress from 1 to 5.
        assertTrue(progress > 0 && progress <= (int) ((photo.getScale() - 1) * 10));
    }
}
