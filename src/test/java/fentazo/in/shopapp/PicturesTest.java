package fentazo.in.shopapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import net.gotev.uploadservice.UploadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fentazo.in.shopapp.API.APICall;
import stubs.ShopBackend;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

    private ShopBackend backend;
    private AddNotificationActivity add;

    @Before
    public void setUp() throws Exception {
        backend = Backend.fresh();
        Backend.signIn();
        add = Robolectric.buildActivity(AddNotificationActivity.class).setup().get();
        Backend.settle();
    }

    /** Taps the slot, answers the chooser with the data, and runs the upload service if started. */
    private void pick(int slot, Intent data) throws Exception {
        add.findViewById(slot).performClick();
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, data);
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (upload != null) {
            int uploaded = backend.files.size();
            Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
            for (int i = 0; i < 100 && backend.files.size() == uploaded; i++) {
                Thread.sleep(50);
            }
        }
    }

    private byte[] pickFile(int slot, String content) throws Exception {
        File picture = File.createTempFile("picture", ".jpg");
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        Files.write(picture.toPath(), bytes);
        pick(slot, new Intent().setData(Uri.fromFile(picture)));
        return bytes;
    }

    @Test
    public void picturesAreUploadedAndShownInTheList() throws Exception {
        Map<String, String> n = backend.notifications.get(0);
        byte[] first = pickFile(R.id.imageView1, "first picture");
        add.findViewById(R.id.txtload1).performClick();
        byte[] second = pickFile(R.id.imageView2, "second picture");
        assertArrayEquals(first, backend.files.get(n.get("image1")));
        assertArrayEquals(second, backend.files.get(n.get("image2")));

        new APICall().postNotification1(n.get("notification_id"), "With pictures", "", "10", "03/08/2026");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.listview);
        Backend.settle();
        shadowOf(list).populateItems();
        ImageView row = (ImageView) list.getChildAt(0).findViewById(R.id.imageView);
        for (int i = 0; i < 100 && !(row.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue(row.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aChooserAnswerWithoutDataUploadsNothing() throws Exception {
        pick(R.id.imageView1, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals("", backend.notifications.get(0).get("image1"));
        assertTrue(backend.files.isEmpty());
    }
}
