package fentazo.in.shopapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.android.internal.telephony.ISms;

import stubs.ShopBackend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ShopBackend backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = Backend.fresh();
        Backend.signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
    }

    private void open(int item) {
        shadowOf(main).clickMenuItem(item);
        shadowOf(getMainLooper()).idle();
    }

    private EditText field(int id) {
        return (EditText) main.findViewById(id);
    }

    private void fill(String... values) {
        int[] ids = {R.id.input_pass, R.id.input_pass1, R.id.input_pass2};
        for (int i = 0; i < values.length; i++) {
            field(ids[i]).setText(values[i]);
        }
    }

    private void click() throws Exception {
        main.findViewById(R.id.btn_signup).performClick();
        Backend.settle();
    }

    @Test
    public void menuMovesBetweenTheThreeScreens() {
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NotificationFragment);
        assertEquals("Notifications", main.getTitle().toString());
        open(R.id.nav_sms);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SMSFragment);
        assertEquals("Send SMS", main.getTitle().toString());
        open(R.id.nav_cpassword);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CPasswordFragment);
        assertEquals("Change Password", main.getTitle().toString());
        open(R.id.nav_notification);
        assertEquals("Notifications", main.getTitle().toString());
    }

    private void answerSmsPermission(int answer) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        open(R.id.nav_sms);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.SEND_SMS, asked.requestedPermissions[0]);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        }
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer});
    }

    private ShadowSmsManager.TextMultipartParams sent() {
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    @Test
    public void sendSms() throws Exception {
        // The phone's SMS service, which SmsManager asks for the subscription when it splits a text.
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createNullProxy(ISms.class));
        TelephonyManager.disableServiceHandleCaching();
        answerSmsPermission(PackageManager.PERMISSION_DENIED);
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
        fill("9876543210", "Sale today");
        click();
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
        answerSmsPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals("Permission granted..", ShadowToast.getTextOfLatestToast());

        click();
        assertEquals("Enter Mobile No", field(R.id.input_pass).getError().toString());
        fill("98765", "Sale today");
        click();
        assertEquals("Enter Valid Mobile No", field(R.id.input_pass).getError().toString());
        fill("9876543210", " ");
        click();
        assertEquals("Enter something..", field(R.id.input_pass1).getError().toString());
        assertNull(sent());

        fill("9876543210", "Sale today");
        click();
        assertEquals("9876543210", sent().getDestinationAddress());
        assertEquals(Arrays.asList("Sale today"), sent().getParts());
        assertEquals("", field(R.id.input_pass).getText().toString());
        assertEquals("SMS Sent..!", ShadowToast.getTextOfLatestToast());

        String longText = String.join("", Collections.nCopies(20, "Sale today"));
        fill("9876543210", longText);
        click();
        assertEquals(2, sent().getParts().size());
        assertEquals(longText, String.join("", sent().getParts()));
    }

    @Test
    public void changePassword() throws Exception {
        open(R.id.nav_cpassword);
        click();
        assertEquals("Enter old Password", field(R.id.input_pass).getError().toString());
        fill("x");
        click();
        assertEquals("Enter New Password", field(R.id.input_pass1).getError().toString());
        fill("x", "new1");
        click();
        assertEquals("Enter New Password Again", field(R.id.input_pass2).getError().toString());
        fill("x", "new1", "new2");
        click();
        assertEquals("Enter same password", ShadowToast.getTextOfLatestToast());

        fill("wrong", "new1", "new1");
        click();
        assertEquals("Old Password is Wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(ShopBackend.PASSWORD, backend.shops.get(0).get("password"));

        fill(ShopBackend.PASSWORD, "new1", "new1");
        click();
        assertEquals("new1", backend.shops.get(0).get("password"));
        assertEquals("Password Updated", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        fill("new1", "new2", "new2");
        main.findViewById(R.id.btn_signup).performClick();
        open(R.id.nav_notification);
        Backend.settle();
        assertEquals("new2", backend.shops.get(0).get("password"));
    }
}
